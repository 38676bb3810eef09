package net.sytador.common.push.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.sytador.common.R;

/**
 * Push dialog of a small-image message (type SI): the title, a small image above the text, and
 * two buttons.
 */
public class PushDailogType2View extends LinearLayout {

    private TextView mContentTitleText;
    private ImageView mImageView;
    private TextView mContentText;
    private Button mLeftButton;
    private Button mRightButton;

    public PushDailogType2View(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.view_push_dialog_type2, this, true);
        mContentTitleText = findViewById(R.id.push_content_title);
        mImageView = findViewById(R.id.push_image);
        mContentText = findViewById(R.id.push_content_text);
        mLeftButton = findViewById(R.id.push_left_button);
        mRightButton = findViewById(R.id.push_right_button);
    }

    public void setContentTitleText(String text) {
        mContentTitleText.setText(text);
    }

    /**
     * A push without a loaded image shows no image.
     */
    public void setImageBitmap(Bitmap bitmap) {
        mImageView.setImageBitmap(bitmap);
        mImageView.setVisibility(bitmap != null ? VISIBLE : GONE);
    }

    public void setContentText(String text) {
        mContentText.setText(text);
    }

    /**
     * Texts of the confirm (left) and cancel (right) buttons; an empty one keeps the default
     * label.
     */
    public void setButtonsText(String leftText, String rightText) {
        if (!TextUtils.isEmpty(leftText)) {
            mLeftButton.setText(leftText);
        }
        if (!TextUtils.isEmpty(rightText)) {
            mRightButton.setText(rightText);
        }
    }

    public void setOnLeftBtnListener(View.OnClickListener listener) {
        mLeftButton.setOnClickListener(listener);
    }

    public void setOnRightBtnListener(View.OnClickListener listener) {
        mRightButton.setOnClickListener(listener);
    }
}
