/*
 * Shows a link preview in a small bar: an inflated layout holds a thumbnail image, a title and a
 * URL. Each constructor runs init, which inflates the layout and finds the three child views.
 * bindData then fills them from a LinkThumbData, with the image loaded asynchronously by the
 * shared image loader and a listener that switches between a placeholder and the photo.
 */
package net.sytador.common.camera.view;

import android.content.Context;
import android.graphics.Bitmap;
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

/**
 * 링크첨부시 selection bar 에 표시될 이미지뷰
 */
public class SmallThumbNailView extends RelativeLayout {

    private ImageView mImageView;
    private TextView mTitleTextView;
    private TextView mUrlTextView;

    public SmallThumbNailView(Context context) {
        super(context);
        init();
    }

    public SmallThumbNailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Passing attachToRoot as true puts the layout's children directly under this
        // RelativeLayout, so the findViewById calls that follow can find them at once.
        LayoutInflater.from(getContext()).inflate(R.layout.view_upload_link_smallthumb, this, true);

        mImageView = (ImageView) findViewById(R.id.small_thumb_image);

        mTitleTextView = (TextView) findViewById(R.id.small_thumb_title);
        mUrlTextView = (TextView) findViewById(R.id.small_thumb_text);
    }

    public void bindData(LinkThumbData linkData) {
        if (linkData != null) {

            // A null linkData leaves whatever was shown before untouched. While the image loads,
            // and if it fails, a centered loading drawable fills the slot.
            Qoo10ImageLoader.getInstance().displayImage(linkData.getThumbImageUrl(), mImageView, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {
                    // CENTER shows the placeholder icon at its own size instead of scaling it to
                    // the view.
                    mImageView.setImageResource(R.drawable.loading_m);
                    mImageView.setScaleType(ImageView.ScaleType.CENTER);
                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {
                    mImageView.setImageResource(R.drawable.loading_m);
                    mImageView.setScaleType(ImageView.ScaleType.CENTER);
                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                    // The loader puts the bitmap into the view itself, so only the scale type
                    // changes here, letting the photo fill the view and be cropped.
                    mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                }

                @Override
                public void onLoadingCancelled(String s, View view) {
                }
            });

            // The texts are set right away and do not wait for the image load.
            mTitleTextView.setText(linkData.getThumbTitle());
            mUrlTextView.setText(linkData.getThumbUrl());
        }
    }

}
