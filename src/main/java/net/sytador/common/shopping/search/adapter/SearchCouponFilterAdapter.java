/*
 * Lists coupon filter options under a leading row and keeps a single chosen coupon. Position 0 is
 * a "none" row when coupons exist, or an empty-state row when there are none; coupon rows follow
 * it. Selecting either the none row or a coupon sets mSelectedItem and rebinds every row, so only
 * one row appears chosen.
 */
package net.sytador.common.shopping.search.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.sytador.common.R;
import net.sytador.common.jsonentity.CouponInfoList;
import net.sytador.common.shopping.search.filterholders.CouponEmptyViewHolder;
import net.sytador.common.shopping.search.filterholders.CouponItemViewHolder;
import net.sytador.common.shopping.search.filterholders.DefaultItemViewHolder;

public class SearchCouponFilterAdapter extends RecyclerView.Adapter{

    private CouponInfoList mCouponList;
    /**
     * Null means the none row is chosen. onBindViewHolder compares by reference, so a coupon
     * passed to bindData shows as chosen only if it is the same object held in the list.
     */
    private CouponInfoList.CouponInfo mSelectedItem;
    private final int VIEW_TYPE_NONE = 0;
    private final int VIEW_TYPE_COUPON = 1;
    private final int VIEW_TYPE_EMPTY = 2;


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if(viewType == VIEW_TYPE_NONE){
            // Choosing this row clears the coupon selection.
            return new DefaultItemViewHolder(getInflatedView(R.layout.filter_item_brand_view, parent, viewType)) {
                @Override
                public void onSelected() {
                    mSelectedItem = null;
                    notifyDataSetChanged();
                }
            };
        }else if(viewType == VIEW_TYPE_EMPTY){
            // The empty-state row is a bare TextView; onBindViewHolder binds nothing to it.
            TextView textView = new TextView(parent.getContext());
            return new CouponEmptyViewHolder(textView);
        } else {
            return new CouponItemViewHolder(getInflatedView(R.layout.filter_item_coupon_view, parent, viewType)) {
                @Override
                public void onSelectedChanged(CouponInfoList.CouponInfo data) {
                    mSelectedItem = data;
                    notifyDataSetChanged();
                }
            };
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if(holder.getItemViewType() == VIEW_TYPE_NONE){
            ((DefaultItemViewHolder)holder).bindData(mSelectedItem == null);
        }else if(holder.getItemViewType() == VIEW_TYPE_COUPON){

            // Coupon rows sit one below the leading row: with 3 coupons there are 4 rows, and
            // position 2 shows coupon index 1.
            CouponInfoList.CouponInfo data = mCouponList.get(position - 1);

            ((CouponItemViewHolder)holder).bindData(data, (data == mSelectedItem));

        }
    }

    @Override
    public int getItemCount() {
        // A null or empty list gives one row, which getItemViewType turns into the empty-state
        // row.
        if(mCouponList != null)
            return mCouponList.size() + 1;

        return 1;
    }

    @Override
    public int getItemViewType(int position) {

        if(position == 0) {

            if (getItemCount() == 1)
                return VIEW_TYPE_EMPTY;
            else
                return VIEW_TYPE_NONE;
        }else
            return VIEW_TYPE_COUPON;
    }

    public void bindData(CouponInfoList list, CouponInfoList.CouponInfo data) {
        // A null list keeps both the earlier coupons and the earlier selection.
        if(list != null) {
            mCouponList = list;
            mSelectedItem = data;
        }
    }

    private View getInflatedView(int layoutResId, ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false);
        view.setTag(viewType);

        return view;
    }


    public CouponInfoList.CouponInfo getSelectedCouponItem(){
        return mSelectedItem;
    }
}
