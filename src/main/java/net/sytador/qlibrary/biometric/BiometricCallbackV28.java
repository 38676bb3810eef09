/*
 * Adapts the platform BiometricPrompt callback to BiometricCallback, so Android P prompt events
 * reach the same listener the rest of the flow uses. Each override first runs the platform default
 * and then forwards to the wrapped callback, and only these four events are forwarded.
 */
package net.sytador.qlibrary.biometric;

import android.annotation.TargetApi;
import android.hardware.biometrics.BiometricPrompt;
import android.os.Build;

@TargetApi(Build.VERSION_CODES.P)
public class BiometricCallbackV28 extends BiometricPrompt.AuthenticationCallback {

    private BiometricCallback mBiometricCallback;

    public BiometricCallbackV28(BiometricCallback biometricCallback) {
        mBiometricCallback = biometricCallback;
    }

    @Override
    public void onAuthenticationError(int errorCode, CharSequence errString) {
        super.onAuthenticationError(errorCode, errString);
        mBiometricCallback.onAuthenticationError(errorCode, errString);
    }

    @Override
    public void onAuthenticationHelp(int helpCode, CharSequence helpString) {
        super.onAuthenticationHelp(helpCode, helpString);
        mBiometricCallback.onAuthenticationHelp(helpCode, helpString);
    }

    @Override
    public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
        super.onAuthenticationSucceeded(result);
        // The AuthenticationResult is dropped, so the listener learns only that authentication
        // succeeded and gets no result data.
        mBiometricCallback.onAuthenticationSucceeded();
    }

    @Override
    public void onAuthenticationFailed() {
        super.onAuthenticationFailed();
        mBiometricCallback.onAuthenticationFailed();
    }
}
