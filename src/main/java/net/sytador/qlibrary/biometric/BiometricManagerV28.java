/*
 * Runs the same keystore-bound cipher through the platform BiometricPrompt on API 28+, instead of
 * the custom dialog. It reuses the strings and the cipher set up by the parent class.
 */
package net.sytador.qlibrary.biometric;

import android.annotation.TargetApi;
import android.hardware.biometrics.BiometricPrompt;
import android.os.Build;
import android.os.CancellationSignal;

public class BiometricManagerV28 extends BiometricManagerV23 {

    @TargetApi(Build.VERSION_CODES.P)
    protected void displayBiometricPromptV28(final BiometricCallback biometricCallback) {
        try {
            // As in the parent, a false result shows nothing and reports nothing.
            if (initCipher()) {
                BiometricPrompt.CryptoObject crypto = new BiometricPrompt.CryptoObject(cipher);
                new BiometricPrompt.Builder(mContext)
                        .setTitle(mTitle)
                        .setSubtitle(mSubTitle)
                        .setDescription(mDescription)
                        .setNegativeButton(mButtonText, mContext.getMainExecutor(), (dialogInterface, which) -> biometricCallback.onAuthenticationCancelled()).build()
                        .authenticate(crypto, new CancellationSignal(), mContext.getMainExecutor(), new BiometricCallbackV28(biometricCallback));
            }
        } catch (BiometricKeyInvalidatedException e) {
            biometricCallback.onBiometricKeyInvalidatedException();
        }
    }
}
