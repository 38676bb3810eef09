/*
 * Holds the on/off state of each filter bar button plus the list layout, as one value passed from
 * where the state is computed to where it is drawn. There are no setters, so a snapshot never
 * changes after it is built; a new state means a new object. The getters only return the fields.
 */
package net.sytador.common.shopping.search;

import net.sytador.common.shopping.activities.Searches;

/**
 * Snapshot of the filter bar's button states, built by SearchInfo.getFilerViewStateData and
 * applied by SearchFilterView. The no-argument form is the untouched bar: one-column list, nothing
 * checked.
 */
public class FilterViewStateData {

    /**
     * This initializer matters only for the no-argument form. The full constructor overwrites it
     * with whatever it is given, including null.
     */
    private Searches.ListType viewType = Searches.ListType.oneList;
    private boolean isQxQs;
    private boolean isStorePickUp;
    private boolean isCoupon;
    private boolean isFreeDelivery;
    private boolean isFilterApplied;
    private boolean isCategoryChanged;
    private boolean hasBrandName;

    /**
     * All flags keep Java's default of false here.
     */
    public FilterViewStateData() {
    }

    /**
     * The seven booleans are positional and share one type, so swapping two arguments compiles
     * without complaint. Callers must keep this exact order.
     */
    public FilterViewStateData(Searches.ListType viewType, boolean isQxQs, boolean isStorePickUp, boolean isCoupon,
                               boolean isFreeDelivery, boolean isFilterApplied, boolean isCategoryChanged,
                               boolean hasBrandName) {
        this.viewType = viewType;
        this.isQxQs = isQxQs;
        this.isStorePickUp = isStorePickUp;
        this.isCoupon = isCoupon;
        this.isFreeDelivery = isFreeDelivery;
        this.isFilterApplied = isFilterApplied;
        this.isCategoryChanged = isCategoryChanged;
        this.hasBrandName = hasBrandName;
    }

    public Searches.ListType getViewType() {
        return viewType;
    }

    public boolean isQxQs() {
        return isQxQs;
    }

    public boolean isStorePickUp() {
        return isStorePickUp;
    }

    public boolean isCoupon() {
        return isCoupon;
    }

    public boolean isFreeDelivery() {
        return isFreeDelivery;
    }

    public boolean isFilterApplied() {
        return isFilterApplied;
    }

    public boolean isCategoryChanged() {
        return isCategoryChanged;
    }

    public boolean hasBrandName() {
        return hasBrandName;
    }
}
