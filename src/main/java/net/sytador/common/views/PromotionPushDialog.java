/*
 * Shows a title-less promotion prompt with two buttons and reports the user's choice as a boolean
 * through an optional listener. OK reports true, then opens a success alert and closes the prompt.
 * Cancel and the back key both report false and close it. Without a listener, the buttons only
 * close the dialog.
 */
package net.sytador.common.views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import net.sytador.common.R;

public class PromotionPushDialog extends Dialog {

    private Context mContext;

    private PromotionDialogClick mListener;

    private Button mCancelBtn;
    private Button mOkBtn;

    public PromotionPushDialog(Context context) {
        super(context);

        mContext = context;
        init();
    }

    private void init() {
        View layout = LayoutInflater.from(mContext).inflate(R.layout.qbox_setting_promotion_dialog, null, true);

        mCancelBtn = (Button) layout.findViewById(R.id.btnLeft);
        mOkBtn = (Button) layout.findViewById(R.id.btnRight);

        mCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // Cancel reports false before dismissing, the same as the back key below.
                    mListener.buttonClick(false);
                }
                dismiss();
            }
        });
        mOkBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.buttonClick(true);
                }
                // The success alert is built with mContext, not this dialog, so it stays up after
                // the dismiss on the next line.
                showSuccessAlertDialog();
                dismiss();
            }
        });

        // A transparent window background lets the inflated layout's own shape show without the
        // default dialog frame.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The platform requires requestWindowFeature before any content is set, so this call must
        // stay ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(layout);
    }

    private void showSuccessAlertDialog() {
        CustomSuccessAlertDialog dialog = new CustomSuccessAlertDialog(mContext, R.layout.custom_success_alert_dialog);
        dialog.setTitle(mContext.getString(R.string.promotion_deny_success_title));
        dialog.setMessage(mContext.getString(R.string.promotion_deny_success_message));
        dialog.show();
    }

    public void setPromotionDialogClick(PromotionDialogClick listener) {
        mListener = listener;
    }

    /**
     * Overridden so the back key counts as a refusal and the listener hears false, rather than the
     * dialog simply closing.
     */
    @Override
    public void onBackPressed() {
        if (mListener != null) {
            mListener.buttonClick(false);
        }
        dismiss();
    }

    public interface PromotionDialogClick {
        void buttonClick(boolean isOk);
    }

}
