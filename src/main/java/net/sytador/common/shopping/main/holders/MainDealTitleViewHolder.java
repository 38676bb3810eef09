package net.sytador.common.shopping.main.holders;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import net.sytador.common.R;
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter;
import net.sytador.common.shopping.main.activities.DailyDealActivity;
import net.sytador.common.shopping.main.activities.GroupBuyActivity;
import net.sytador.common.shopping.main.activities.TimeSaleActivity;

/**
 * Title row of a deal block on home, with a "see all" button that opens the block's deal page.
 * Type 0 heads the today's-sale block, type 1 the group-buy block.
 */
public class MainDealTitleViewHolder extends MainBaseRecyclerViewAdapter<Integer> {
    public static final int TYPE_TODAYS_SALE = 0;
    public static final int TYPE_GROUP_BUY = 1;

    private TextView mTitle;
    private int mTitleType;
    private Class<?> mTargetActivity;

    public MainDealTitleViewHolder(View itemView, int titleType) {
        super(itemView);
        mTitleType = titleType;
        mTitle = findViewById(R.id.title);

        // Reads the target at tap time, so it follows the last bind.
        findViewById(R.id.btn_see_all).setOnClickListener(view -> {
            if (mTargetActivity != null) {
                getContext().startActivity(new Intent(getContext(), mTargetActivity));
            }
        });
    }

    /**
     * Today's-sale title. 0 means the block opens with time-sale rows, 1 with daily-deal rows; the
     * title and "see all" follow the first rows.
     */
    public void bind(Integer firstDealType) {
        if (mTitleType == TYPE_GROUP_BUY) {
            bind();
        } else if (firstDealType != null && firstDealType == 1) {
            mTitle.setText(R.string.menu_daily_deal);
            mTargetActivity = DailyDealActivity.class;
        } else {
            mTitle.setText(R.string.menu_time_sale);
            mTargetActivity = TimeSaleActivity.class;
        }
    }

    /**
     * Group-buy title.
     */
    public void bind() {
        mTitle.setText(R.string.menu_group_buy);
        mTargetActivity = GroupBuyActivity.class;
    }
}
