/*
 * Reduces the stream of BiometricCallback events to at most one of four outcomes: succeeded,
 * cancelled, locked out, or biometrics changed. Availability, help and non-match events are
 * ignored. After the first outcome, isOneTimeCallback latches, and every later outcome event is
 * dropped. Nothing here resets it, so each instance serves a single attempt.
 */
package net.sytador.qlibrary.biometric;

import android.hardware.biometrics.BiometricPrompt;

public abstract class BiometricSimpleListener implements BiometricCallback {
    /**
     * Becomes true after the first outcome hook runs, for example so that a success arriving after
     * a cancellation is ignored.
     */
    protected boolean isOneTimeCallback = false;

    @Override
    public void onSdkVersionNotSupported() {
        // nothing
    }

    @Override
    public void onBiometricAuthenticationNotSupported() {
        // nothing
    }

    @Override
    public void onBiometricAuthenticationNotAvailable() {
        // nothing
    }

    @Override
    public void onBiometricAuthenticationPermissionNotGranted() {
        // nothing
    }

    @Override
    public void onBiometricAuthenticationInternalError(String error) {
        // nothing
    }

    @Override
    public void onAuthenticationFailed() {
        // nothing
    }

    @Override
    public void onAuthenticationCancelled() {
        if (!isOneTimeCallback) {
            onCancelled();
            isOneTimeCallback = true;
        }
    }

    @Override
    public void onAuthenticationSucceeded() {
        if (!isOneTimeCallback) {
            onSucceeded();
            isOneTimeCallback = true;
        }
    }

    @Override
    public void onAuthenticationError(int errorCode, CharSequence errString) {
        // Only lockout errors become onFailed, passing the platform code through. Every other
        // error code is ignored.
        if (errorCode == BiometricPrompt.BIOMETRIC_ERROR_LOCKOUT
                || errorCode == BiometricPrompt.BIOMETRIC_ERROR_LOCKOUT_PERMANENT) {
            if (!isOneTimeCallback) {
                onFailed(errorCode);
                isOneTimeCallback = true;
            }
        }
    }

    @Override
    public void onAuthenticationHelp(int helpCode, CharSequence helpString) {

    }

    @Override
    public void onBiometricKeyInvalidatedException() {
        if (!isOneTimeCallback) {
            onBiometricChanged();
            isOneTimeCallback = true;
        }
    }

    /**
     * Each of these hooks runs at most once per instance, and only one of the four ever runs.
     */
    public abstract void onSucceeded();

    public abstract void onCancelled();

    public abstract void onFailed(int errorCode);

    public abstract void onBiometricChanged();
}
