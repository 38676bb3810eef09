/*
 * Shows a link preview as a thumbnail image with a title line and a URL line, all inflated from
 * one layout into this RelativeLayout. Callers use bindData when a thumbnail is available; it
 * loads the image asynchronously through the shared image loader and swaps scale types as loading
 * progresses. Callers use noThumbBindData when there is no thumbnail; it hides the image and fills
 * only the two text lines. Both methods do nothing on null data, so whatever was bound before
 * stays on screen.
 */
package net.sytador.common.camera.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import net.sytador.common.R;
import net.sytador.common.camera.data.LinkThumbData;
import net.sytador.common.utils.Qoo10ImageLoader;

public class BigThumbNailView extends RelativeLayout {

    private ImageView mImageView;
    private TextView mTitleTextView, mUrlTextView;

    public BigThumbNailView(Context context) {
        super(context);
        init();
    }

    public BigThumbNailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Passing this view as the root with attachToRoot true adds the inflated children to it,
        // so the findViewById lookups below can resolve; both constructors call this before any
        // bind method can run.
        LayoutInflater.from(getContext()).inflate(R.layout.view_upload_link_bigthumb, this, true);
        mImageView = (ImageView) findViewById(R.id.big_thumb_image);
        mTitleTextView = (TextView) findViewById(R.id.big_thumb_title);
        mUrlTextView = (TextView) findViewById(R.id.big_thumb_text);
    }

    public void bindData(LinkThumbData data) {
        if (null != data) {
            // The image is made visible again here because an earlier noThumbBindData call on the
            // same view may have set it to GONE.
            mImageView.setVisibility(VISIBLE);
            Qoo10ImageLoader.getInstance().displayImage(data.getThumbImageUrl(), mImageView, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {
                    // The placeholder is centered rather than cropped so the loading graphic keeps
                    // its own size; a failed load shows the same placeholder the same way.
                    mImageView.setImageResource(R.drawable.loading_l);
                    mImageView.setScaleType(ImageView.ScaleType.CENTER);
                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {
                    mImageView.setImageResource(R.drawable.loading_l);
                    mImageView.setScaleType(ImageView.ScaleType.CENTER);
                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                    // Only a successful load switches to CENTER_CROP so the image fills the frame;
                    // a cancelled load leaves the previous image and scale type in place.
                    mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                }

                @Override
                public void onLoadingCancelled(String s, View view) {
                }
            });
            mTitleTextView.setText(data.getThumbTitle());
            // The domain is preferred, and an empty or null domain falls back to the full URL; for
            // example, a null getThumbDomain() shows getThumbUrl() instead.
            if (!TextUtils.isEmpty(data.getThumbDomain())) {
                mUrlTextView.setText(data.getThumbDomain());
            } else {
                mUrlTextView.setText(data.getThumbUrl());
            }
        }
    }

    public void noThumbBindData(LinkThumbData data) {
        if (null != data) {
            mImageView.setVisibility(GONE);
            mTitleTextView.setText(data.getThumbTitle());
            // Unlike bindData, this always shows the full URL and ignores the domain.
            mUrlTextView.setText(data.getThumbUrl());
        }
    }
}
