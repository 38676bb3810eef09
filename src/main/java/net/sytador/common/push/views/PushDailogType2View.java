package net.sytador.common.push.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import net.sytador.common.R;

/**
 * Push dialog of a small-image message (type SI): the title, a small image above the text, and
 * two buttons.
 */
public class PushDailogType2View extends PushDailogType1View {

    private ImageView mImageView;

    public PushDailogType2View(Context context) {
        this(context, R.layout.view_push_dialog_type2);
    }

    protected PushDailogType2View(Context context, int layoutId) {
        super(context, layoutId);
        mImageView = findViewById(R.id.push_image);
    }

    /**
     * A push without a loaded image shows no image.
     */
    public void setImageBitmap(Bitmap bitmap) {
        mImageView.setImageBitmap(bitmap);
        mImageView.setVisibility(bitmap != null ? VISIBLE : GONE);
    }
}
