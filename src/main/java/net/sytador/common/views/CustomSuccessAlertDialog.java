/*
 * Inflates the caller's layout into a dialog with a transparent window and no title bar, and keeps
 * its title and message text views for the setters; the okay button dismisses it.
 */
package net.sytador.common.views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import net.sytador.common.R;

/**
 * One-button notice dialog built from the given layout, which holds text_title, text_contents and
 * btn_okay.
 */
public class CustomSuccessAlertDialog extends Dialog {

    private TextView mTitleView;
    private TextView mMessageView;

    public CustomSuccessAlertDialog(Context context, int layoutResId) {
        super(context);

        // Inflated without a parent, so the layout's root params are not applied.
        View layout = LayoutInflater.from(context).inflate(layoutResId, null);
        mTitleView = (TextView) layout.findViewById(R.id.text_title);
        mMessageView = (TextView) layout.findViewById(R.id.text_contents);
        layout.findViewById(R.id.btn_okay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // requestWindowFeature has to run before setContentView, which is why the content is set
        // last.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(layout);
    }

    /**
     * Writes to the layout's own text_title view, since the window has no title bar.
     */
    public void setTitle(String title) {
        mTitleView.setText(title);
    }

    public void setMessage(String message) {
        mMessageView.setText(message);
    }
}
