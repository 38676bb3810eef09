/*
 * A two-button message dialog built from a fixed layout. Its setters write text and click
 * listeners straight into the views looked up in the constructor.
 */
package net.sytador.common.views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import net.sytador.common.R;

public class UserReviewDialog extends Dialog {

    private TextView mTitle;
    private TextView mMessage;
    private Button mPositiveBtn;
    private Button mNegativeBtn;

    private View.OnClickListener mPositiveBtnListener;
    private View.OnClickListener mNegativeBtnListener;

    public UserReviewDialog(@NonNull Context context) {
        super(context);
        init();
    }

    private void init() {
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The platform requires the title feature to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.user_review_dialog);

        mTitle = findViewById(R.id.text_title);
        mMessage = findViewById(R.id.text_contents);
        mPositiveBtn = findViewById(R.id.btn_okay);
        mNegativeBtn = findViewById(R.id.btn_later);
    }

    /**
     * This String overload fills the layout's title view rather than the window title, which the
     * no-title feature has removed.
     */
    public void setTitle(String title) {
        mTitle.setText(title);
    }

    public void setMessage(String message) {
        mMessage.setText(message);
    }

    /**
     * The listener replaces any earlier one, and the button does not close the dialog by itself,
     * so the listener must call dismiss if closing is wanted.
     */
    public void setPositiveButton(String text, View.OnClickListener listener) {
        mPositiveBtn.setText(text);
        mPositiveBtn.setOnClickListener(listener);
    }

    public void setNegativeButton(String text, View.OnClickListener listener) {
        mNegativeBtn.setText(text);
        mNegativeBtn.setOnClickListener(listener);
    }

}
