/*
 * Shows the coupon filter row with a title taken from a string resource. bindData writes the
 * chosen coupon's name in red, or the filter_any text in grey when there is none. A tap on the
 * contents text leaves the next step to the abstract goCouponSelect.
 */
package net.sytador.common.shopping.search.filterholders;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import net.sytador.common.R;
import net.sytador.common.jsonentity.CouponInfoList;

public abstract class CouponViewHolder extends FilterViewHolder {
    private TextView mSelectTextView;

    public CouponViewHolder(View itemView) {
        super(itemView);

        String title = getContext().getResources().getString(R.string.filter_coupon);
        setTitleText(title);

        mSelectTextView = (TextView) findViewById(R.id.contents_text_view);
        mSelectTextView.setOnClickListener((view) -> goCouponSelect());
    }

    /**
     * A null item means no coupon is chosen. The row then returns to the grey default text and the
     * _n arrow.
     */
    public void bindData(CouponInfoList.CouponInfo item) {
        if (item != null) {
            mSelectTextView.setText(item.getCouponName());
            mSelectTextView.setTextColor(Color.parseColor("#ff3f47"));
            mSelectTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.search_category_arrow_s, 0);
        } else {
            String text = getContext().getResources().getString(R.string.filter_any);
            mSelectTextView.setText(text);
            mSelectTextView.setTextColor(Color.parseColor("#484848"));
            mSelectTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.search_category_arrow_n, 0);
        }
    }

    public abstract void goCouponSelect();
}
