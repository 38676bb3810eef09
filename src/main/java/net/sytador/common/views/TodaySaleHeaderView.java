/*
 * Header row that inflates four tab labels for time sale, daily deal, group buy and Q special.
 * Clicks are only forwarded to the moveListItemListener, if one is set. The highlight changes
 * solely through changeHeaderImageText, which first resets all four tabs to their normal icons and
 * grey text, then marks one tab with its selected icon and colour. Four boolean flags start true,
 * and each setter sets its own flag and resets the other three to true, so at most one flag is
 * false at a time.
 */
package net.sytador.common.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.sytador.common.R;

public class TodaySaleHeaderView extends LinearLayout implements View.OnClickListener {

    private TextView mTimeSale;
    private TextView mDailyDeal;
    private TextView mGroupBuy;

    private TextView mQspecial;

    private moveListItemListener mMoveListener;

    /**
     * Only the four setters below change these flags, and each one leaves the other three true.
     */
    private boolean timeSaleFlag = true;
    private boolean dailyDealFlag = true;
    private boolean groupBuyFlag = true;
    private boolean qspecialFlag = true;

    /**
     * Callbacks fired by a tab click, one per tab.
     */
    public interface moveListItemListener {
        public void moveTimeSaleList();

        public void moveDailyDealList();

        public void moveGruopBuyList();

        public void moveQspecialList();
    }

    public void setMoveListener(moveListItemListener listener) {
        this.mMoveListener = listener;
    }

    public TodaySaleHeaderView(Context context) {
        super(context);
        init();
    }

    public TodaySaleHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {

        // Inflates with attachToRoot true, so the layout's views become children of this view. The
        // four ids must exist in it as TextViews, because the click listeners are set on them
        // straight away.
        LayoutInflater.from(getContext()).inflate(R.layout.shopping_todays_sale_header, this, true);
        mTimeSale = (TextView) findViewById(R.id.time_sale_text);
        mDailyDeal = (TextView) findViewById(R.id.daily_deal_text);
        mGroupBuy = (TextView) findViewById(R.id.group_buy_text);
        mQspecial = (TextView) findViewById(R.id.qspecial_text);

        mTimeSale.setOnClickListener(this);
        mDailyDeal.setOnClickListener(this);
        mGroupBuy.setOnClickListener(this);
        mQspecial.setOnClickListener(this);
    }

    /**
     * The target is compared by reference. Example: passing mDailyDeal resets all four tabs, then
     * gives daily deal its selected drawable and its own colour. Any view that is not one of the
     * four leaves every tab in the reset state.
     */
    public void changeHeaderImageText(View targetView) {

        resetHeaderImagetext();

        if (targetView == mTimeSale) {
            mTimeSale.setCompoundDrawablesWithIntrinsicBounds(null,
                    getResources().getDrawable(R.drawable.tosale_btn_timesale_s), null, null);
            mTimeSale.setTextColor(Color.parseColor("#52b1ff"));

        } else if (targetView == mDailyDeal) {

            mDailyDeal.setCompoundDrawablesWithIntrinsicBounds(null,
                    getResources().getDrawable(R.drawable.tosale_btn_dailydeal_s), null, null);
            mDailyDeal.setTextColor(Color.parseColor("#ff5075"));

        } else if (targetView == mGroupBuy) {
            mGroupBuy.setCompoundDrawablesWithIntrinsicBounds(null,
                    getResources().getDrawable(R.drawable.tosale_btn_groupbuy_s), null, null);
            mGroupBuy.setTextColor(Color.parseColor("#ff7e00"));

        } else if (targetView == mQspecial) {
            mQspecial.setCompoundDrawablesWithIntrinsicBounds(null,
                    getResources().getDrawable(R.drawable.tosale_btn_qspecials_s), null, null);
            mQspecial.setTextColor(Color.parseColor("#07d0ce"));

        }

    }

    public void resetHeaderImagetext() {

        mTimeSale.setCompoundDrawablesWithIntrinsicBounds(null,
                getResources().getDrawable(R.drawable.tosale_btn_timesale_n), null, null);
        mDailyDeal.setCompoundDrawablesWithIntrinsicBounds(null,
                getResources().getDrawable(R.drawable.tosale_btn_dailydeal_n), null, null);
        mGroupBuy.setCompoundDrawablesWithIntrinsicBounds(null,
                getResources().getDrawable(R.drawable.tosale_btn_groupbuy_n), null, null);
        mQspecial.setCompoundDrawablesWithIntrinsicBounds(null,
                getResources().getDrawable(R.drawable.tosale_btn_qspecials_n), null, null);

        mTimeSale.setTextColor(Color.parseColor("#999999"));
        mDailyDeal.setTextColor(Color.parseColor("#999999"));
        mGroupBuy.setTextColor(Color.parseColor("#999999"));
        mQspecial.setTextColor(Color.parseColor("#999999"));

    }


    /**
     * Highlights the time sale tab as the initial selection.
     */
    public void startFirstHeader() {

        changeHeaderImageText(mTimeSale);

    }

    /**
     * A click notifies the listener but does not move the highlight; callers use
     * changeHeaderImageText for that.
     */
    @Override
    public void onClick(View view) {

        if (mTimeSale == view) {
            moveTimeSaleList();

        } else if (mDailyDeal == view) {
            moveDailyDealList();

        } else if (mGroupBuy == view) {
            moveGruopBuyList();

        } else if (mQspecial == view) {
            moveQspecialList();
        }

    }


    /**
     * With no listener set, the click is ignored; the other move methods below follow the same
     * rule.
     */
    private void moveTimeSaleList() {
        if (mMoveListener != null) {
            mMoveListener.moveTimeSaleList();
        }
    }

    private void moveDailyDealList() {
        if (mMoveListener != null) {
            mMoveListener.moveDailyDealList();
        }
    }

    private void moveGruopBuyList() {
        if (mMoveListener != null) {
            mMoveListener.moveGruopBuyList();
        }
    }

    private void moveQspecialList() {
        if (mMoveListener != null) {
            mMoveListener.moveQspecialList();
        }
    }

    /**
     * Exposes the tab views, for example so a caller can pass one to changeHeaderImageText.
     */
    public TextView getmTimeSale() {
        return mTimeSale;
    }

    public TextView getmGroupBuy() {
        return mGroupBuy;
    }

    public TextView getmDailyDeal() {
        return mDailyDeal;
    }

    public TextView getmQspecial() {
        return mQspecial;
    }


    public boolean isTimeSaleFlag() {
        return timeSaleFlag;
    }

    public boolean isDailyDealFlag() {
        return dailyDealFlag;
    }

    public boolean isGroupBuyFlag() {
        return groupBuyFlag;
    }

    public boolean isQspecialFlag() {
        return qspecialFlag;
    }

    /**
     * 해당 플래그를 설정하고 나머지 플래그는 true로 되돌린다.
     */
    public void setTimeSaleFlag(boolean timeSaleFlag) {
        this.timeSaleFlag = timeSaleFlag;
        this.dailyDealFlag = true;
        this.groupBuyFlag = true;
        this.qspecialFlag = true;
    }

    /**
     * Same reset pattern as setTimeSaleFlag: only daily deal takes the given value.
     */
    public void setDailyDealFlag(boolean dailyDealFlag) {
        this.timeSaleFlag = true;
        this.dailyDealFlag = dailyDealFlag;
        this.groupBuyFlag = true;
        this.qspecialFlag = true;
    }

    /**
     * Only group buy takes the given value; the other three return to true.
     */
    public void setGroupBuyFlag(boolean groupBuyFlag) {
        this.timeSaleFlag = true;
        this.dailyDealFlag = true;
        this.groupBuyFlag = groupBuyFlag;
        this.qspecialFlag = true;
    }

    /**
     * Only Q special takes the given value; the other three return to true.
     */
    public void setQspecialFlag(boolean qspecialFlag) {
        this.timeSaleFlag = true;
        this.dailyDealFlag = true;
        this.groupBuyFlag = true;
        this.qspecialFlag = qspecialFlag;
    }

}
