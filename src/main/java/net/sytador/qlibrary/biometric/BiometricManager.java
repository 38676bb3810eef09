/*
 * Entry point for an authentication run: setters store prompt texts and the invalidation flag in
 * fields inherited from BiometricManagerV28, and authenticate checks preconditions before handing
 * off to the platform prompt path or the V23 path.
 */
package net.sytador.qlibrary.biometric;

import android.content.Context;

public class BiometricManager extends BiometricManagerV28 {

    public BiometricManager(Context context) {
        mContext = context;
        init();
    }

    public void authenticate(BiometricCallback biometricCallback) {
        // Checks run in order and stop at the first failure, which is then the only callback
        // fired: SDK first, then hardware or enrollment (either one reports not-available), then
        // permission; a prompt is shown only when all of them pass.
        if (!BiometricUtils.isSdkVersionSupported()) {
            biometricCallback.onSdkVersionNotSupported();

        } else if (!BiometricUtils.isHardwareSupported(mContext) || !BiometricUtils.isFingerprintAvailable(mContext)) {
            biometricCallback.onBiometricAuthenticationNotAvailable();

        } else if (!BiometricUtils.isPermissionGranted(mContext)) {//위험한 권한 처리
            biometricCallback.onBiometricAuthenticationPermissionNotGranted();

        } else {
            displayBiometricDialog(biometricCallback);
        }
    }

    private void displayBiometricDialog(BiometricCallback biometricCallback) {
        // Chooses the platform BiometricPrompt path when BiometricUtils enables it, and otherwise
        // falls back to the V23 path.
        if (BiometricUtils.isBiometricPromptEnabled()) { // Android P 이상
            displayBiometricPromptV28(biometricCallback);
        } else { // Android M - O
            displayBiometricPromptV23(biometricCallback);
        }
    }

    // Set Data
    public void setTitle(String mTitle) {
        this.mTitle = mTitle;
    }

    public void setSubTitle(String mSubTitle) {
        this.mSubTitle = mSubTitle;
    }

    public void setDescription(String mDescription) {
        this.mDescription = mDescription;
    }

    public void setNegativeButtonText(String mButtonText) {
        this.mButtonText = mButtonText;
    }

    public void setInvalidatedByBiometricEnrolled(boolean mInvalidatedByBiometricEnrolled) {
        this.mInvalidatedByBiometricEnrolled = mInvalidatedByBiometricEnrolled;
    }
}
