/*
 * Callbacks asking an implementer to refresh one filter adapter each; the classification call also
 * passes an item and its position.
 */
package net.sytador.common.shopping.search;

import net.sytador.common.jsonentity.CategoryClassification;

public interface AdapterChangeListener {
    public void changeSearchFilterAdapter();
    public void changeBrandFilterAdapter();
    public void changeCouponFilterAdapter();
    public void changeClassFilterAdapter(CategoryClassification item, int pos);
    public void changeShipFromFilterAdapter();
    public void changeShipAvailableFilterAdapter();
}
