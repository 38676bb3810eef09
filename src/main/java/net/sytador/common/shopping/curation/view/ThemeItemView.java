/*
 * Theme row, left abstract so that a subclass opens the page. bindData fills the texts and starts
 * the image load. onMeasure sizes the image to the row's inner width times mImageRatio before the
 * normal measure runs. A tap on a row bound with a non-empty url first stores tracking data and
 * then calls nextPage.
 */
package net.sytador.common.shopping.curation.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.shopping.curation.data.QstyleData;
import net.sytador.common.utils.database.PreferenceManager;

/**
 * One theme (or banner) of the curation list: its picture, title, curator and post count. A tap
 * opens the theme's page, which learns from the tracking data the category it came from.
 */
public abstract class ThemeItemView extends LinearLayout {
    private ImageView mImageView;
    private TextView mTitleText;
    private TextView mCuratorText;
    private TextView mCountText;
    /**
     * Image height as a share of the width.
     */
    private float mImageRatio = 1.0f;
    private QstyleData mData;

    public ThemeItemView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        LayoutInflater.from(context).inflate(R.layout.view_theme_item, this, true);
        mImageView = findViewById(R.id.theme_image);
        mTitleText = findViewById(R.id.theme_title);
        mCuratorText = findViewById(R.id.theme_curator);
        mCountText = findViewById(R.id.theme_post_count);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mData != null && !TextUtils.isEmpty(mData.getUrl())) {
                    // The tracking data is written before nextPage so that it is already stored
                    // when the next page reads it.
                    PreferenceManager.getInstance(getContext()).setTrackingData("2361", mData.getCategoryIndex());
                    nextPage(mData.getUrl());
                }
            }
        });
    }

    public void setImageRatio(float ratio) {
        // The ratio takes effect only in onMeasure, so a new layout pass is requested.
        mImageRatio = ratio;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // This is the inner width: a 1080 px spec with 24 px padding on each side gives 1032, and
        // a ratio of 0.5 gives an image 516 px high.
        int width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        LayoutParams params = (LayoutParams) mImageView.getLayoutParams();
        int imageHeight = (int) (width * mImageRatio);
        // A width of 0 or less, as in some measure passes, leaves the earlier height in place
        // instead of collapsing the image. The height is set directly because super.onMeasure in
        // this same pass reads it.
        if (width > 0 && params.height != imageHeight) {
            params.height = imageHeight;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void bindData(QstyleData data) {
        mData = data;
        if (data == null) {
            return;
        }
        mTitleText.setText(data.getTitle());
        mCuratorText.setText(data.getCuratorName());
        // GONE removes the curator line's space when there is no name.
        mCuratorText.setVisibility(TextUtils.isEmpty(data.getCuratorName()) ? GONE : VISIBLE);
        // A count of 1234 shows as "1,234" followed by the post_count string.
        mCountText.setText(String.format("%,d %s", data.getPostCount(), getResources().getString(R.string.post_count)));
        // Clearing first keeps a reused row from showing the previous theme's picture while the
        // new one loads.
        mImageView.setImageDrawable(null);
        CommApplication.getUniversalImageLoader().displayImage(data.getImageUrl(), mImageView);
    }

    public abstract void nextPage(String url);
}
