package net.sytador.common.push.views;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.sytador.common.R;

/**
 * Push dialog of a text message (type BS): the app's name, the message title and text, and two
 * buttons.
 */
public class PushDailogType1View extends LinearLayout {

    private TextView mAppTitleText;
    private TextView mContentTitleText;
    private TextView mContentText;
    private Button mLeftButton;
    private Button mRightButton;

    public PushDailogType1View(Context context) {
        this(context, R.layout.view_push_dialog_type1);
    }

    /**
     * For the image types, whose layouts hold the same title, text and buttons (and no app name).
     */
    protected PushDailogType1View(Context context, int layoutId) {
        super(context);
        LayoutInflater.from(context).inflate(layoutId, this, true);
        mAppTitleText = findViewById(R.id.push_app_title);
        mContentTitleText = findViewById(R.id.push_content_title);
        mContentText = findViewById(R.id.push_content_text);
        mLeftButton = findViewById(R.id.push_left_button);
        mRightButton = findViewById(R.id.push_right_button);
    }

    public void setAppTitleText(String text) {
        mAppTitleText.setText(text);
    }

    public void setContentTitleText(String text) {
        mContentTitleText.setText(text);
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
