/*
 * Callback contract for the biometric flow: BiometricManager reports an unsupported SDK,
 * unavailable hardware or enrollment and an ungranted permission through it, the V28 prompt
 * adapter forwards success, failure, help and error events, and BiometricDialog reports
 * cancellation when it is dismissed.
 */
package net.sytador.qlibrary.biometric;

public interface BiometricCallback {

    void onSdkVersionNotSupported();

    void onBiometricAuthenticationNotSupported();

    void onBiometricAuthenticationNotAvailable();

    void onBiometricAuthenticationPermissionNotGranted();

    void onBiometricAuthenticationInternalError(String error);

    void onAuthenticationFailed();

    void onAuthenticationCancelled();

    void onAuthenticationSucceeded();

    void onAuthenticationHelp(int helpCode, CharSequence helpString);

    void onAuthenticationError(int errorCode, CharSequence errString);

    void onBiometricKeyInvalidatedException();
}
