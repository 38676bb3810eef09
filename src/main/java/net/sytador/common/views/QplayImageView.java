package net.sytador.common.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.Qoo10ImageLoader;

/**
 * Square goods image with an optional tag in its top-left corner: the global shop flag for
 * gallery cells, or a coupon label for search cells.
 */
public class QplayImageView extends SquareImageView {

    private static final String COUPON_TEXT = "COUPON";

    private Drawable mGlobalTag;
    private boolean isGlobal;
    private boolean isCoupon;
    private final Paint mCouponBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mCouponTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public QplayImageView(Context context) {
        super(context);
        init();
    }

    public QplayImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public QplayImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        mCouponBgPaint.setColor(Color.parseColor("#ff3f47"));
        mCouponTextPaint.setColor(Color.WHITE);
        mCouponTextPaint.setTextSize(AppUtils.dipToPx(getContext(), 10));
        mCouponTextPaint.setFakeBoldText(true);
    }

    /**
     * Shows the global shop flag for global goods and hides any coupon label.
     */
    public void initTag(boolean global) {
        isGlobal = global;
        isCoupon = false;
        if (isGlobal && mGlobalTag == null) {
            mGlobalTag = ContextCompat.getDrawable(getContext(), R.drawable.globalqshop_flg);
        }
        invalidate();
    }

    /**
     * Shows the coupon label when the seller offers a coupon, and hides the global flag.
     */
    public void initSearchTag(boolean sellerCoupon) {
        isCoupon = sellerCoupon;
        isGlobal = false;
        invalidate();
    }

    /**
     * Loads the image; adult goods stay hidden unless the last login allowed them.
     */
    public void setImage(String url, boolean isAdult) {
        Qoo10ImageLoader.getInstance().displayImage(getContext(), url, this,
                CommApplication.getUniversalDisplayImageOptions(), isAdult);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isGlobal && mGlobalTag != null) {
            mGlobalTag.setBounds(0, 0, mGlobalTag.getIntrinsicWidth(), mGlobalTag.getIntrinsicHeight());
            mGlobalTag.draw(canvas);
        } else if (isCoupon) {
            int pad = AppUtils.dipToPx(getContext(), 4);
            float textWidth = mCouponTextPaint.measureText(COUPON_TEXT);
            Paint.FontMetrics fm = mCouponTextPaint.getFontMetrics();
            float textHeight = fm.descent - fm.ascent;
            canvas.drawRect(new RectF(0, 0, textWidth + pad * 2, textHeight + pad), mCouponBgPaint);
            canvas.drawText(COUPON_TEXT, pad, pad / 2f - fm.ascent, mCouponTextPaint);
        }
    }
}
