/*
 * Builds the rows of a search filter list in a RecyclerView. setData wraps the SearchFilterData in
 * a FilterLayerDataHelper and builds an ordered list of view-type codes, one per row, which
 * getItemCount and getItemViewType read directly. onCreateViewHolder inflates a holder for each
 * code and attaches the shared ChangeFilterListener, and several holders pass their select actions
 * to the AdapterChangeListener to open a sub-filter. The search-result and price holders are kept
 * in fields so their typed text can be read back or reset. Until setData runs the list is empty
 * and no rows show.
 */
package net.sytador.common.shopping.search.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import net.sytador.common.R;
import net.sytador.common.jsonentity.CategoryClassification;
import net.sytador.common.jsonentity.CouponInfoList;
import net.sytador.common.shopping.search.AdapterChangeListener;
import net.sytador.common.shopping.search.FilterLayerDataHelper;
import net.sytador.common.shopping.search.SearchFilterData;
import net.sytador.common.shopping.search.SearchFilterDialog;
import net.sytador.common.shopping.search.filterholders.BrandViewHolder;
import net.sytador.common.shopping.search.filterholders.ClassificationViewHolder;
import net.sytador.common.shopping.search.filterholders.CouponViewHolder;
import net.sytador.common.shopping.main.holders.EmptyViewHolder;
import net.sytador.common.shopping.search.filterholders.FilterViewHolder;
import net.sytador.common.shopping.search.filterholders.GlobalShippingFromViewHolder;
import net.sytador.common.shopping.search.filterholders.PriceViewHolder;
import net.sytador.common.shopping.search.filterholders.SearchResultViewHolder;
import net.sytador.common.shopping.search.filterholders.ShippingFromViewHolder;
import net.sytador.common.shopping.search.filterholders.ShippingTypeViewHolder;
import net.sytador.common.utils.ServiceNationType;
import net.sytador.common.utils.managers.PreferenceLoginManager;

public class SearchFilterAdapter extends RecyclerView.Adapter {
    // View types of the filter rows
    private static final int TYPE_BRAND = 0;
    private static final int TYPE_SEARCHRESULT = 1;
    private static final int TYPE_PRICE = 2;
    private static final int TYPE_COUPON = 3;
    private static final int TYPE_SHIPPING = 4;
    private static final int TYPE_SHIPPINGTYPE = 5;
    private static final int TYPE_TOTAL_EMPTY = 6;
    /**
     * Fixed codes stay below 10, so any code of 10 or more is read as a classification index, e.g.
     * the third classification row has code 12.
     */
    private static final int TYPE_GLOBALSHIPPING = 8;
    // Classification rows use TYPE_FIRSTCLASSIFICATION + index
    private static final int TYPE_FIRSTCLASSIFICATION = 10;

    private Context mContext;
    private SearchFilterData.SearchFilterInfo mSearchInfo;
    private FilterLayerDataHelper mDataHelper;
    /**
     * Row position equals list index, so entry i is the view type of row i.
     */
    private List<Integer> mViewTypeList;
    private FilterViewHolder.ChangeFilterListener mFilterListener;
    /**
     * Kept so getKeyword, getMin, getMax and resetHolderView can reach the live edit fields; bind
     * overwrites these fields with whichever holder RecyclerView hands it.
     */
    private SearchResultViewHolder mResultViewHolder;
    private PriceViewHolder mPriceViewHolder;
    /**
     * Passed through to the search result holder on every bind.
     */
    private int mActivityType;
    private AdapterChangeListener mAdapterChangeListener;

    public SearchFilterAdapter(Context context, int activityType) {
        super();

        this.mViewTypeList = new ArrayList<>();

        this.mContext = context;
        this.mActivityType = activityType;
    }

    /**
     * Replaces the helper and rebuilds the row list but does not notify the adapter, so a caller
     * refreshing an attached list must notify it.
     */
    public void setData(SearchFilterData data) {

        mSearchInfo = data.getSearchInfo();
        mDataHelper = new FilterLayerDataHelper(data);

        setViewTypeList();
    }

    private void setViewTypeList() {

        // Clearing first keeps repeated setData calls from appending duplicate rows.
        mViewTypeList.clear();

        // Classification rows and the brand row exclude each other; with three classifications the
        // list starts 10, 11, 12 and no brand row is added.
        if (mDataHelper.hasClassificationList()) {
            int classCnt = mDataHelper.getClassificationList().size();
            for (int i = 0; i < classCnt; i++) {
                mViewTypeList.add(TYPE_FIRSTCLASSIFICATION + i);
            }
        } else if (mDataHelper.hasSearchBrandList()) {
            mViewTypeList.add(TYPE_BRAND);
        }

        // Search result, price and shipping type rows are added unconditionally, so the list
        // always has at least three rows after setData.
        mViewTypeList.add(TYPE_SEARCHRESULT);
        mViewTypeList.add(TYPE_PRICE);

        // Login state is read only when the list is built, so a later login adds no coupon row
        // until setData runs again.
        if (PreferenceLoginManager.getInstance(mContext).isLogin()) {
            mViewTypeList.add(TYPE_COUPON);
        }

        // The global shipping row needs both a matching nation and a non-empty ship-to list from
        // the helper.
        if (ServiceNationType.containsTargetNation(ServiceNationType.SG, ServiceNationType.US)) {
            if (mDataHelper.hasShippingToList()) {
                mViewTypeList.add(TYPE_GLOBALSHIPPING);
            }
        }

        if (mDataHelper.hasShippingFromList()) {
            mViewTypeList.add(TYPE_SHIPPING);
        }
        mViewTypeList.add(TYPE_SHIPPINGTYPE);
    }

    /**
     * Null or empty lists are ignored; setData must have run because the helper is used. When the
     * user is not logged in there is no coupon row, getPosition gives -1 and no refresh happens.
     */
    public void setCouponData(CouponInfoList list) {
        if (list != null && list.size() > 0) {
            mDataHelper.setCouponInfoList(list);
            int position = getPosition(TYPE_COUPON);
            if (position >= 0) {
                notifyItemChanged(position);
            }
        }
    }

    /**
     * Returns the same holder so creation and listener attachment fit in one return statement.
     */
    private FilterViewHolder getAttachedViewHolder(FilterViewHolder holder) {
        holder.setListeners(mFilterListener);
        return holder;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        if (viewType == TYPE_BRAND) {
            // Each branch matches a code produced by setViewTypeList; the anonymous subclasses
            // route select taps to the change listener, which may be null.
            return getAttachedViewHolder(new BrandViewHolder(getInflatedView(R.layout.search_filter_brand_view, parent, viewType)) {
                @Override
                public void goBrandSelect() {
                    if (mAdapterChangeListener != null) {
                        mAdapterChangeListener.changeBrandFilterAdapter();
                    }
                }
            });
        } else if (viewType == TYPE_SEARCHRESULT) {
            // Storing the new holder lets getKeyword read this row's text.
            mResultViewHolder = new SearchResultViewHolder(getInflatedView(R.layout.search_filter_searchresult_view, parent, viewType));
            return getAttachedViewHolder(mResultViewHolder);
        } else if (viewType == TYPE_PRICE) {
            mPriceViewHolder = new PriceViewHolder(getInflatedView(R.layout.search_filter_price_view, parent, viewType));

            return getAttachedViewHolder(mPriceViewHolder);
        } else if (viewType == TYPE_COUPON) {
            return getAttachedViewHolder(new CouponViewHolder(getInflatedView(R.layout.search_filter_coupon_view, parent, viewType)) {
                @Override
                public void goCouponSelect() {
                    if (mAdapterChangeListener != null) {
                        mAdapterChangeListener.changeCouponFilterAdapter();
                    }
                }
            });
        } else if (viewType == TYPE_GLOBALSHIPPING) {
            // Global shipping and ship-from rows share one layout but use different holders and
            // callbacks.
            return getAttachedViewHolder(new GlobalShippingFromViewHolder(getInflatedView(R.layout.search_filter_shipping_view, parent, viewType)) {
                @Override
                public void goShippingSelect() {
                    if (mAdapterChangeListener != null) {
                        mAdapterChangeListener.changeShipAvailableFilterAdapter();
                    }
                }
            });
        } else if (viewType == TYPE_SHIPPING) {
            return getAttachedViewHolder(new ShippingFromViewHolder(getInflatedView(R.layout.search_filter_shipping_view, parent, viewType)) {
                @Override
                public void goShippingSelect() {
                    if (mAdapterChangeListener != null) {
                        mAdapterChangeListener.changeShipFromFilterAdapter();
                    }
                }
            });
        } else if (viewType == TYPE_SHIPPINGTYPE) {
            return getAttachedViewHolder(new ShippingTypeViewHolder(getInflatedView(R.layout.search_filter_shipping_type_view, parent, viewType)));
        } else if (viewType == TYPE_TOTAL_EMPTY) {
            // The empty row is a bare View with no listener attached.
            return new EmptyViewHolder(new View(mContext));
        } else if (viewType >= TYPE_FIRSTCLASSIFICATION) {
            // viewType is final so the callback can pass the row's own code back, letting the
            // listener compute which classification was tapped, e.g. 11 is index 1.
            return getAttachedViewHolder(new ClassificationViewHolder(getInflatedView(R.layout.search_filter_brand_view, parent, viewType)) {
                @Override
                public void goClassSelect(CategoryClassification selectedClass) {
                    if (mAdapterChangeListener != null) {
                        mAdapterChangeListener.changeClassFilterAdapter(selectedClass, viewType);
                    }
                }
            });
        }

        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The holder is chosen by the row's code, so each cast must match the holder built for
        // that code.
        int viewType = getItemViewType(position);

        if (viewType == TYPE_BRAND) {
            ((BrandViewHolder) holder).bindData(this.mSearchInfo.getSelectedBrandList());
        } else if (viewType == TYPE_SEARCHRESULT) {
            // Reassigned on bind so the field follows the holder currently showing this row.
            mResultViewHolder = (SearchResultViewHolder) holder;
            mResultViewHolder.bindData(this.mSearchInfo.getKeywords(), mActivityType);
        } else if (viewType == TYPE_PRICE) {
            mPriceViewHolder = (PriceViewHolder) holder;
            mPriceViewHolder.bindData(mSearchInfo.getMinPrice(), mSearchInfo.getMaxPrice());
        } else if (viewType == TYPE_COUPON) {
            ((CouponViewHolder) holder).bindData(mSearchInfo.getCouponInfo());
        } else if (viewType == TYPE_GLOBALSHIPPING) {
            ((GlobalShippingFromViewHolder) holder).bindGlobalData(mDataHelper.getShippingToList(),
                    mSearchInfo.getShipTo(), mSearchInfo.isPartialMatchOnOff());
        } else if (viewType == TYPE_SHIPPING) {
            ((ShippingFromViewHolder) holder).bindData(mSearchInfo.getNationInfo());
        } else if (viewType == TYPE_SHIPPINGTYPE) {
            ((ShippingTypeViewHolder) holder).bindData(mSearchInfo.getTypeCheckArray());
        } else if (viewType >= TYPE_FIRSTCLASSIFICATION) {
            ((ClassificationViewHolder) holder).bindData(mDataHelper.getClassificationList().get(viewType - TYPE_FIRSTCLASSIFICATION), mSearchInfo.getClassPropertyNoList());
        }
    }

    @Override
    public int getItemCount() {
        return mViewTypeList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Reads the list directly; a position outside the list throws from ArrayList.
        return mViewTypeList.get(position);
    }

    private View getInflatedView(int layoutId, ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(layoutId, parent, false);
        // The row's view type is kept as the root view's tag.
        view.setTag(viewType);

        return view;
    }

    /**
     * Holders read this listener only when created, so setting it later does not reach holders
     * that already exist.
     */
    public void setChangeFilterListener(FilterViewHolder.ChangeFilterListener changeListener) {
        this.mFilterListener = changeListener;
    }

    /**
     * indexOf gives the first matching row, or -1 when that type has no row.
     */
    public int getPosition(int viewtype) {
        if (mViewTypeList != null) {
            return mViewTypeList.indexOf(viewtype);
        }

        return -1;
    }

    /**
     * Returns an empty string until the search result holder has been created.
     */
    public String getKeyword() {
        if (mResultViewHolder != null) {
            return mResultViewHolder.getKeyword();
        }

        return "";
    }

    /**
     * Returns an empty string until the price holder has been created; getMax below works the same
     * way.
     */
    public String getMin() {
        if (mPriceViewHolder != null) {
            return mPriceViewHolder.getMin();
        }

        return "";
    }

    public String getMax() {
        if (mPriceViewHolder != null) {
            return mPriceViewHolder.getMax();
        }

        return "";
    }

    /**
     * Clears the price and keyword edit fields of whichever of the two holders exist.
     */
    public void resetHolderView() {
        if (mPriceViewHolder != null) {
            mPriceViewHolder.resetEditView();
        }

        if (mResultViewHolder != null) {
            mResultViewHolder.resetEditView();
        }
    }

    /**
     * Only changes the stored search info; rows already drawn are not rebound here.
     */
    public void resetClassification() {
        mSearchInfo.clearClassProperty();
    }

    /**
     * The dialog is stored as the AdapterChangeListener that receives brand, coupon, shipping and
     * classification select actions.
     */
    public void setAdapterChangeable(SearchFilterDialog mAdapterChangeListener) {
        this.mAdapterChangeListener = mAdapterChangeListener;
    }
}
