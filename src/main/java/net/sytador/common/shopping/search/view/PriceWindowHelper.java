/*
 * Shows a floating price bubble over the activity window while a price slider moves. The
 * constructor builds a styled TextView and WRAP_CONTENT window params, and records the screen
 * size. moveContentsView adds the bubble on its first call, then repositions it, switching the
 * bubble background, horizontal gravity and margin when the view type changes. removeContentsView
 * detaches the bubble and clears the added flag, so the next move adds it again; setText formats
 * prices through PriceUtils.
 */
package net.sytador.common.shopping.search.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;

import net.sytador.common.R;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.PriceUtils;

/**
 * 검색 - price slider
 */
public class PriceWindowHelper {

    /**
     * These values match the viewType argument of moveContentsView; any value other than 0 or 1 is
     * handled as the right style.
     */
    private static final int TYPE_LEFT = 0;
    private static final int TYPE_CENTER = 1;
    private static final int TYPE_RIGHT = 2;

    private Context mContext;
    private TextView mPriceText;
    private WindowManager.LayoutParams mWindowParams;
    private WindowManager mWindowManager;

    private boolean added = false;
    private int mScreenHeightPx;
    private int mScreenWidthPx;

    private int viewType;
    private int priceTextMargin;

    /**
     * The initial viewType TYPE_LEFT and margin 30 match the default bubble background and START
     * gravity set by the two builders, so the first left move needs no restyle.
     */
    public PriceWindowHelper(Activity activity) {
        mPriceText = getContentsTextView(activity);
        mWindowParams = getWindowParams();
        mWindowManager = activity.getWindow().getWindowManager();
        mContext = activity.getApplicationContext();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        mScreenWidthPx = displayMetrics.widthPixels;
        mScreenHeightPx = displayMetrics.heightPixels;
        priceTextMargin = 30;
        viewType = TYPE_LEFT;
    }

    private TextView getContentsTextView(Context context) {
        TextView textView = new TextView(context);
        textView.setBackgroundColor(Color.TRANSPARENT);
        textView.setTextSize(14f);
        textView.setTextColor(Color.parseColor("#fa4a4a"));
        textView.setGravity(Gravity.CENTER);
        textView.setBackgroundResource(R.drawable.pricesearch_pricebubble);
        return textView;
    }

    private WindowManager.LayoutParams getWindowParams() {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();

        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        // With these flags the bubble ignores touches and focus, so drags reach the slider
        // underneath.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        params.format = PixelFormat.TRANSPARENT;
        params.gravity = Gravity.START;
        return params;
    }

    public void setText(String price) {
        if (mPriceText != null) {
            String mainPrice = PriceUtils.getCurrencyPrice(mContext, price);
            // "-1" is shown as the filter_max label instead of a formatted price.
            if ("-1".equals(price)) {
                mainPrice = mContext.getString(R.string.filter_max);
            }
            mPriceText.setText(mainPrice);
        }
    }

    public void showContentsView() {
        if (mPriceText != null) {
            mWindowManager.addView(mPriceText, mWindowParams);
        }
    }

    public void moveContentsView(final int x, final int y, int viewType) {

        // Background, gravity and margin are reset only when the type changes, not on every move.
        if (this.viewType != viewType) {
            this.viewType = viewType;

            if (this.viewType == TYPE_LEFT) {
                // sale price left
                mPriceText.setBackgroundResource(R.drawable.pricesearch_pricebubble);
                mWindowParams.gravity = Gravity.START;
                priceTextMargin = 30;
            } else if (this.viewType == TYPE_CENTER) {
                // sale price center
                mPriceText.setBackgroundResource(R.drawable.pricesearch_pricebubble_c);
                mWindowParams.gravity = Gravity.END;
                priceTextMargin = 50;
            } else {
                // sale price right
                mPriceText.setBackgroundResource(R.drawable.pricesearch_pricebubble_re);
                mWindowParams.gravity = Gravity.END;
                priceTextMargin = 25;
            }
        }

        if (mPriceText != null) {

            mWindowParams.x = convertWindowWidthPos(x);
            mWindowParams.y = convertWindowHeightPos(y);

            // The added flag makes addView run once; updateViewLayout then works on the attached
            // view.
            if (!added) {
                added = true;
                showContentsView();
            }

            mWindowManager.updateViewLayout(mPriceText, mWindowParams);
        }
    }

    /**
     * With START gravity, x counts from the left edge plus the margin. With END gravity, it counts
     * from the right edge: width 1080, x 600 and a 50dp margin at density 2 (100px) give 1080 -
     * 700 = 380.
     */
    private int convertWindowWidthPos(int x) {
        if (viewType == TYPE_LEFT) {
            return x + AppUtils.dipToPx(mContext, priceTextMargin);
        } else {
            return mScreenWidthPx - (x + AppUtils.dipToPx(mContext, priceTextMargin));
        }
    }

    /**
     * The params set no vertical gravity, so y is an offset from the screen center: height 1920, y
     * 1200 and a 72px status bar give 1200 - 960 - 24 = 216.
     */
    private int convertWindowHeightPos(int y) {
        return (y - getHalfSize(mScreenHeightPx) - AppUtils.getStatusBarHeight(mContext) / 3);
    }

    private int getHalfSize(int pixcelSize) {
        return pixcelSize / 2;
    }


    /**
     * Clearing added first means the next moveContentsView adds the view again before updating it.
     */
    public void removeContentsView() {
        added = false;
        mWindowManager.removeView(mPriceText);
    }

    public boolean isAddedWindow() {
        return added;
    }

}
