/*
 * Builds a vertical layout in code: a bordered image in a fixed 60dp-high box, then a single-line
 * title that ends in an ellipsis when too long. Each setOneButton fills both from a brand item and
 * stores its action, and the view listens to its own clicks to open that action as a URL.
 */
package net.sytador.common.views;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.sytador.common.jsonentity.DataList;
import net.sytador.common.shopping.main.data.BrandZone;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.ContentImage;

/**
 * One brand button of a brand grid: the brand's image above its name. A tap opens the brand's
 * link.
 */
public class ItemBrandView extends LinearLayout implements View.OnClickListener {

    private BorderImageView mImageView;
    private TextView mTitleView;
    private String mAction;

    public ItemBrandView(Context context) {
        super(context);
        init();
    }

    public ItemBrandView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);

        mImageView = new BorderImageView(getContext());
        mImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Auto resize is off so the image stays in the fixed 60dp box instead of following the
        // drawable's aspect ratio.
        mImageView.setIsAutoResize(false);
        addView(mImageView, new LayoutParams(LayoutParams.MATCH_PARENT, AppUtils.dipToPx(getContext(), 60)));

        mTitleView = new TextView(getContext());
        mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        mTitleView.setTextColor(Color.parseColor("#333333"));
        mTitleView.setGravity(Gravity.CENTER);
        mTitleView.setSingleLine(true);
        mTitleView.setEllipsize(TextUtils.TruncateAt.END);
        LayoutParams titleParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        titleParams.topMargin = AppUtils.dipToPx(getContext(), 4);
        addView(mTitleView, titleParams);

        // The whole view takes the tap, not only the image.
        setOnClickListener(this);
    }

    /**
     * Home brand zone item; a relative image path is read from the downloaded contents folder.
     */
    public void setOneButton(BrandZone.BrandZoneList item, String contentsDirPath) {
        new ContentImage().display(mImageView, contentsDirPath, item.getIconImage());
        mTitleView.setText(item.getTitle());
        // Kept for onClick; a later setOneButton replaces it.
        mAction = item.getAction();
    }

    /**
     * Category featured brand item, whose image is a URL.
     */
    public void setOneButton(DataList.DataItem item) {
        new ContentImage().display(mImageView, null, item.getIconImage());
        mTitleView.setText(item.getTitle());
        mAction = item.getAction();
    }

    @Override
    public void onClick(View v) {
        // Until an item with a non-empty action is set, taps do nothing.
        if (!TextUtils.isEmpty(mAction)) {
            AppUtils.startActivityWithUrl(getContext(), mAction);
        }
    }
}
