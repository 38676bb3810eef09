/*
 * Bottom-sheet dialog that shows a title, subtitle, description, status line and the app icon
 * during authentication, with a single cancel button. Each close made through dismiss, the cancel
 * button included, cancels the attached CancellationSignal at most once and tells the callback
 * that authentication was cancelled. Every constructor runs setDialogView, so the text setters can
 * be used right after construction.
 */
package net.sytador.qlibrary.biometric;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.os.CancellationSignal;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import net.sytador.qlibrary.R;

public class BiometricDialog extends BottomSheetDialog implements View.OnClickListener {

    private Context mContext;
    private ImageView mLogoImage;
    private TextView mTitle, mSubTitle, mDescription, mStatus;
    private Button mCancelBtn;

    private CancellationSignal mCancellationSignal;
    private BiometricCallback mBiometricCallback;

    public BiometricDialog(@NonNull Context context) {
        super(context, R.style.Theme_Design_BottomSheetDialog);
        // The application context is used only to read the package name for the logo lookup.
        mContext = context.getApplicationContext();

        setDialogView();
    }

    public BiometricDialog(@NonNull Context context, BiometricCallback biometricCallback) {
        super(context, R.style.Theme_Design_BottomSheetDialog);
        mContext = context.getApplicationContext();
        mBiometricCallback = biometricCallback;

        setDialogView();
    }

    /**
     * This constructor sets no callback, so dismiss reports no cancellation.
     */
    protected BiometricDialog(@NonNull Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        mContext = context.getApplicationContext();

        setDialogView();
    }

    private void setDialogView() {
        View view = getLayoutInflater().inflate(R.layout.view_bottom_sheet, null);
        setContentView(view);

        // Views are looked up right after setContentView; the setters use them without null
        // checks, so the layout must contain every one of these ids.
        mCancelBtn = findViewById(R.id.btn_cancel);
        mCancelBtn.setOnClickListener(this);

        mLogoImage = findViewById(R.id.img_logo);
        mTitle = findViewById(R.id.item_title);
        mSubTitle = findViewById(R.id.item_subtitle);
        mDescription = findViewById(R.id.item_description);
        mStatus = findViewById(R.id.item_status);

        updateLogo();
    }

    public void setCancellation(CancellationSignal cancellationSignal) {
        mCancellationSignal = cancellationSignal;
    }

    /**
     * These String overloads fill the custom text views; a call with a CharSequence argument
     * resolves to Dialog's own setTitle instead.
     */
    public void setTitle(String title) {
        mTitle.setText(title);
    }

    public void setSubTitle(String subtitle) {
        mSubTitle.setText(subtitle);
    }

    public void setDescription(String description) {
        mDescription.setText(description);
    }

    public void setNegativeButtonText(String title) {
        mCancelBtn.setText(title);
    }

    public void updateStatus(String status) {
        mStatus.setText(status);
    }

    private void updateLogo() {
        try {
            // Uses the app's own icon; if the lookup fails, the stack trace is printed and the
            // image keeps its layout default.
            Drawable logo = getContext().getPackageManager().getApplicationIcon(mContext.getPackageName());
            mLogoImage.setImageDrawable(logo);

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        // The cancel button only dismisses, so it shares the cancel and callback handling in
        // dismiss.
        dismiss();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Clearing the signal after cancelling it stops repeated dismiss calls from cancelling it
        // again, but the callback hears of a cancellation on every dismiss, whatever the reason
        // for closing.
        if (mCancellationSignal != null) {
            mCancellationSignal.cancel();
            mCancellationSignal = null;
        }
        if (mBiometricCallback != null) {
            mBiometricCallback.onAuthenticationCancelled();
        }
    }
}
