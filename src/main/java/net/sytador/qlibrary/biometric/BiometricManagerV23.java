/*
 * Runs fingerprint authentication on API 23+ tied to an AES key from the keystore, and shows its
 * own dialog while the sensor listens. Call init() after mContext is set, so the dialog strings
 * are loaded before displayBiometricPromptV23 runs. That method prepares the cipher, starts
 * FingerprintManagerCompat.authenticate, and then shows a BiometricDialog that shares the same
 * CancellationSignal. Sensor events update the dialog text and are passed on to the caller's
 * BiometricCallback. initCipher reports keystore key failures as BiometricKeyInvalidatedException,
 * and isChangedBiometricAuth uses that to detect changed enrollment.
 */
package net.sytador.qlibrary.biometric;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.hardware.biometrics.BiometricPrompt;
import android.os.Build;
import android.os.Handler;
import android.security.keystore.KeyPermanentlyInvalidatedException;
import android.security.keystore.KeyProperties;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;
import android.support.v4.os.CancellationSignal;

import java.security.InvalidAlgorithmParameterException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;

import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;

import net.sytador.qlibrary.R;
import net.sytador.qlibrary.utils.QKeyStoreManager;

@TargetApi(Build.VERSION_CODES.M)
public class BiometricManagerV23 {
    public final static String ANDROID_KEY_STORE = "AndroidKeyStore";
    public final static String ALIAS_PERSONAL_INFO = "sytador_personal_info";
    private final static String ALIAS_FINGERPRINT = "sytador_fingerprint";
    /**
     * Fixed plaintext that is encrypted after a match. Only whether doFinal throws matters; its
     * output is discarded.
     */
    private final static String SECRET_MSG = "sytador_msg";

    protected Context mContext;
    protected FingerprintManagerCompat.CryptoObject cryptoObject;
    protected Cipher cipher;
    /**
     * Set to true by init() and read only in the success handler. It decides whether an
     * IllegalBlockSizeException on Android O is reported as key invalidation.
     */
    protected boolean mInvalidatedByBiometricEnrolled;
    /**
     * A new signal is made for each prompt and also given to the dialog, so the dialog can stop
     * the sensor.
     */
    private CancellationSignal mCancellationSignal;
    private BiometricDialog biometricDialog;
    protected String mTitle;
    protected String mSubTitle;
    protected String mDescription;
    protected String mButtonText;


    /**
     * initDialog reads string resources through mContext, so mContext must be non-null before this
     * call.
     */
    protected void init() {
        mInvalidatedByBiometricEnrolled = true;
        initDialog();
    }

    private void initDialog() {
        mTitle = mContext.getString(R.string.biometric_auth_title);
        mSubTitle = mContext.getString(R.string.biometric_auth_sub_title);
        mDescription = mContext.getString(R.string.biometric_auth_description);
        mButtonText = mContext.getString(R.string.cancel_text);
    }

    @SuppressLint("MissingPermission")
    protected void displayBiometricPromptV23(final BiometricCallback biometricCallback) {
        try {
            // When initCipher returns false (cipher or provider unsupported), no sensor listening
            // starts, no dialog appears and the callback is never invoked.
            if (initCipher()) {
                cryptoObject = new FingerprintManagerCompat.CryptoObject(cipher);
                mCancellationSignal = new CancellationSignal();
                FingerprintManagerCompat.from(mContext).authenticate(cryptoObject, 0, mCancellationSignal, new FingerprintManagerCompat.AuthenticationCallback() {
                    @Override
                    public void onAuthenticationError(int errMsgId, CharSequence errString) {
                        super.onAuthenticationError(errMsgId, errString);
                        updateStatus(String.valueOf(errString));
                        biometricCallback.onAuthenticationError(errMsgId, errString);

                        // Only the two lockout codes close the dialog, one second later, leaving
                        // the error text from updateStatus visible until then. Other errors leave
                        // the dialog open.
                        if (errMsgId == BiometricPrompt.BIOMETRIC_ERROR_LOCKOUT
                                || errMsgId == BiometricPrompt.BIOMETRIC_ERROR_LOCKOUT_PERMANENT) {
                            // Close the dialog shortly after a lockout error
                            new Handler().postDelayed(() -> {
                                dismissDialog();
                            }, 1000);
                        }
                    }

                    @Override
                    public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
                        super.onAuthenticationHelp(helpMsgId, helpString);
                        updateStatus(String.valueOf(helpString));
                        biometricCallback.onAuthenticationHelp(helpMsgId, helpString);
                    }

                    @Override
                    public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
                        super.onAuthenticationSucceeded(result);
                        // This is the cipher unlocked by the match. Encrypting with it confirms
                        // the key is still usable. If it is null, success is reported without that
                        // check.
                        Cipher cipher = result.getCryptoObject().getCipher();
                        try {
                            if (cipher != null) {
                                cipher.doFinal(SECRET_MSG.getBytes());
                            }
                            biometricCallback.onAuthenticationSucceeded();
                        } catch (Exception e) {
                            // The exception counts as key invalidation only when all three
                            // conditions hold: an IllegalBlockSizeException, the flag set, and SDK
                            // exactly 26. For example, the same exception on SDK 27 is reported as
                            // onAuthenticationFailed.
                            if (e instanceof IllegalBlockSizeException && mInvalidatedByBiometricEnrolled && Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
                                biometricCallback.onBiometricKeyInvalidatedException();
                            } else {
                                biometricCallback.onAuthenticationFailed();
                            }
                        }
                        // Runs after either outcome of the success handler, so a match always
                        // closes the dialog.
                        dismissDialog();
                    }

                    @Override
                    public void onAuthenticationFailed() {
                        super.onAuthenticationFailed();
                        // An unrecognised finger is not final. The dialog stays open and the
                        // sensor keeps listening for another try.
                        updateStatus(mContext.getString(R.string.biometric_auth_failed));
                        biometricCallback.onAuthenticationFailed();
                    }
                }, null);
                // The dialog is built after authenticate has started, and each call replaces any
                // earlier dialog reference.
                displayBiometricDialog(biometricCallback);
            }
        } catch (BiometricKeyInvalidatedException e) {
            biometricCallback.onBiometricKeyInvalidatedException();
        }
    }

    public void dismissDialog() {
        // biometricDialog is null until the first prompt has been displayed.
        if (biometricDialog != null) {
            biometricDialog.dismiss();
        }
    }

    private void displayBiometricDialog(final BiometricCallback biometricCallback) {
        biometricDialog = new BiometricDialog(mContext, biometricCallback);
        biometricDialog.setTitle(mTitle);
        biometricDialog.setSubTitle(mSubTitle);
        biometricDialog.setDescription(mDescription);
        biometricDialog.setNegativeButtonText(mButtonText);
        // Passing the sensor's signal lets the dialog's cancel path stop authentication.
        biometricDialog.setCancellation(mCancellationSignal);
        biometricDialog.show();
    }

    private void updateStatus(String message) {
        // Status updates arriving before any dialog exists are dropped.
        if (biometricDialog != null) {
            biometricDialog.updateStatus(message);
        }
    }

    /**
     * Builds an AES/CBC/PKCS7 cipher and initialises it for encryption with the biometric key,
     * storing it in the cipher field. It returns false when the algorithm, padding, provider or
     * parameters are unavailable. It throws BiometricKeyInvalidatedException for permanent
     * invalidation.
     */
    protected boolean initCipher() throws BiometricKeyInvalidatedException {
        try {
            cipher = Cipher.getInstance(KeyProperties.KEY_ALGORITHM_AES + "/"
                    + KeyProperties.BLOCK_MODE_CBC + "/"
                    + KeyProperties.ENCRYPTION_PADDING_PKCS7);
        } catch (NoSuchAlgorithmException | NoSuchPaddingException e) {
            return false;
        }
        try {
            SecretKey key = QKeyStoreManager.getInstance().getBiometricKeyStore();
            cipher.init(Cipher.ENCRYPT_MODE, key);
            return true;
        } catch (KeyPermanentlyInvalidatedException e) {
            throw new BiometricKeyInvalidatedException();
        } catch (Exception e) {
            if (e instanceof InvalidAlgorithmParameterException || e instanceof NoSuchProviderException) {
                return false;
            }
            // Any other failure while getting or using the key, apart from the two listed types,
            // is also reported as invalidation.
            throw new BiometricKeyInvalidatedException();
        }
    }

    /**
     * Returns true only when initCipher throws. A false return from an unsupported device counts
     * as unchanged. As a side effect, the cipher field is replaced.
     */
    public boolean isChangedBiometricAuth() {
        try {
            initCipher();
        } catch (BiometricKeyInvalidatedException e) {
            return true;
        }
        return false;
    }
}
