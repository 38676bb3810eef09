/*
 * Turns the given view, which must be a TextView, into a full-size, centered, grey message saying
 * there are no coupons. It has no data to bind and no click handling.
 */
package net.sytador.common.shopping.search.filterholders;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.sytador.common.R;

public class CouponEmptyViewHolder extends RecyclerView.ViewHolder {
    private TextView mTextView;

    public CouponEmptyViewHolder(View itemView) {
        super(itemView);

        mTextView = (TextView) itemView;
        mTextView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        mTextView.setText(R.string.filter_no_coupon);
        mTextView.setGravity(Gravity.CENTER);
        // The size is in scaled pixels, the unit setTextSize(float) uses.
        mTextView.setTextSize(16);
        mTextView.setTextColor(Color.parseColor("#a6a6a6"));
    }
}
