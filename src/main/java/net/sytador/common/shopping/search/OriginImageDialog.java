package net.sytador.common.shopping.search;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import net.sytador.common.CommApplication;

/**
 * Shows the image an image search was made with, at full width. A tap anywhere closes it.
 */
public class OriginImageDialog extends Dialog {

    private ImageView mImageView;
    private String mImageUrl;

    public OriginImageDialog(Context context) {
        super(context);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        mImageView = new ImageView(context);
        mImageView.setAdjustViewBounds(true);
        mImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        mImageView.setOnClickListener(v -> dismiss());
        setContentView(mImageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        setCanceledOnTouchOutside(true);
    }

    /**
     * The image is loaded only when the URL changes, so rebinding the same header does not reload
     * it.
     */
    public void setImageUrl(String imageUrl) {
        if (TextUtils.isEmpty(imageUrl) || imageUrl.equals(mImageUrl)) {
            return;
        }

        mImageUrl = imageUrl;
        CommApplication.getUniversalImageLoader().displayImage(mImageUrl, mImageView,
                CommApplication.getUniversalDisplayImageOptions());
    }
}
