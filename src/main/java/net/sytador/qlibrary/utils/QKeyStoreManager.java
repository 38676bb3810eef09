/*
 * Keeps one process-wide wrapper around the Android Keystore that encrypts and decrypts short
 * strings with keys that stay inside the keystore. On API 23 and above, encryptWithSytador uses an
 * AES-CBC key under ALIAS_SYTADOR and returns the Base64 IV as the pair's key and the Base64
 * ciphertext as its value. Below API 23 it uses an RSA pair under ALIAS_SYTADOR_RSA and returns an
 * empty key. decryptWithSytador takes the same branch, so the caller must store both strings and
 * pass the IV back as strKey. Keys are created lazily on first use, and getBiometricKeyStore keeps
 * a separate AES key that needs user authentication.
 */
package net.sytador.qlibrary.utils;

import android.content.Context;
import android.os.Build;
import android.security.KeyPairGeneratorSpec;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.support.annotation.RequiresApi;
import android.util.Base64;

import java.io.IOException;
import java.math.BigInteger;
import java.security.InvalidAlgorithmParameterException;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.cert.CertificateException;
import java.util.Calendar;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.security.auth.x500.X500Principal;

public class QKeyStoreManager {

    public static final String ANDROID_KEY_STORE = "AndroidKeyStore";
    public static final String ALIAS_FINGERPRINT = "sytador_fingerprint";
    /**
     * Created on the first getInstance call and kept for the life of the process, so every caller
     * shares the same mKeyStore.
     */
    private static QKeyStoreManager sInstance;

    public static QKeyStoreManager getInstance() {
        if (sInstance == null) {
            sInstance = new QKeyStoreManager();
        }
        return sInstance;
    }


    private final String ALIAS_SYTADOR = "sytador_personal_info";
    private final String ALIAS_SYTADOR_RSA = "sytador_personal_info_rsa";
    public final String ALGORITHM_SPEC_RSA = "RSA/ECB/PKCS1Padding";
    private String ALGORITHM_SPEC_AES = "AES/CBC/PKCS7Padding";
    /**
     * Loaded once in the constructor and replaced by removeKey; the AES key getters read through
     * it and return null when it is null.
     */
    private KeyStore mKeyStore;

    private QKeyStoreManager() {
        try {
            mKeyStore = KeyStore.getInstance(ANDROID_KEY_STORE);
            // The AndroidKeyStore provider is opened by loading with a null parameter, because its
            // entries are not read from a stream. Failures are only printed, so the singleton is
            // still constructed.
            mKeyStore.load(null);
        } catch (KeyStoreException e) {
            e.printStackTrace();
        } catch (CertificateException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the AES key stored under ALIAS_FINGERPRINT, generating it inside the keystore on the
     * first call, and returns null when mKeyStore is null. Because the spec requires user
     * authentication, a cipher built on this key can only be used after the user authenticates,
     * for example through a fingerprint prompt. A missing provider or a rejected spec reaches the
     * caller as NoSuchProviderException or InvalidAlgorithmParameterException.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    public SecretKey getBiometricKeyStore() throws Exception {
        SecretKey key = null;

        if (mKeyStore != null) { // ks init error
            key = (SecretKey) mKeyStore.getKey(ALIAS_FINGERPRINT, null);

            if (key == null) {
                KeyGenerator keyGenerator = null;
                try {
                    keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, ANDROID_KEY_STORE);
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                } catch (NoSuchProviderException e) {
                    throw new NoSuchProviderException();
                }

                KeyGenParameterSpec.Builder keyGenParameterSpecBuilder =
                        new KeyGenParameterSpec.Builder(
                                ALIAS_FINGERPRINT,
                                KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                                .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                                .setUserAuthenticationRequired(true)
                                .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7);

                // On API 24 and above, enrolling a new fingerprint invalidates this key. The
                // lookup above only tests for null, so it still returns the old key; a caller can
                // call removeKey(ALIAS_FINGERPRINT) to make the next call generate a fresh one.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    keyGenParameterSpecBuilder.setInvalidatedByBiometricEnrollment(true);
                }

                try {
                    keyGenerator.init(keyGenParameterSpecBuilder.build());
                } catch (InvalidAlgorithmParameterException e) {
                    throw new InvalidAlgorithmParameterException();
                }
                // generateKey with the AndroidKeyStore provider stores the key under the alias, so
                // the getKey lookup finds it on later calls.
                key = keyGenerator.generateKey();
            }
        }

        return key;
    }

    /**
     * Returns the AES-CBC key under ALIAS_SYTADOR, creating it on the first encrypt or decrypt,
     * and returns null when mKeyStore is null. Unlike the biometric key it needs no user
     * authentication, so encryptAES and decryptAES can use it without prompting.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    private SecretKey getSecretKey() throws Exception {
        SecretKey key = null;

        if (mKeyStore != null) { // ks init error
            key = (SecretKey) mKeyStore.getKey(ALIAS_SYTADOR, null);

            if (key == null) {
                KeyGenerator keyGenerator = null;
                try {
                    keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, ANDROID_KEY_STORE);
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                } catch (NoSuchProviderException e) {
                    e.printStackTrace();
                }

                KeyGenParameterSpec.Builder keyGenParameterSpecBuilder =
                        new KeyGenParameterSpec.Builder(
                                ALIAS_SYTADOR,
                                KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                                .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                                .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7);

                try {
                    keyGenerator.init(keyGenParameterSpecBuilder.build());
                } catch (InvalidAlgorithmParameterException e) {
                    e.printStackTrace();
                }
                key = keyGenerator.generateKey();
            }
        }

        return key;
    }


    /**
     * Returns the RSA entry under ALIAS_SYTADOR_RSA, generating the pair first when the alias is
     * absent. It opens its own keystore instance, so it does not depend on mKeyStore.
     */
    private KeyStore.PrivateKeyEntry getRsaKeyEntry(Context context) throws Exception {
        KeyStore keyStore = KeyStore.getInstance(ANDROID_KEY_STORE);
        keyStore.load(null);

        if (!keyStore.containsAlias(ALIAS_SYTADOR_RSA)) {
            final KeyPairGenerator generator = KeyPairGenerator.getInstance(KeyProperties.KEY_ALGORITHM_RSA, ANDROID_KEY_STORE);

            // Date range of validity for the generated pair.
            Calendar start = Calendar.getInstance();
            Calendar end = Calendar.getInstance();
            end.add(Calendar.YEAR, 1);

            // The pre-API 23 spec needs a subject, a serial number and a validity range for the
            // self-signed certificate that carries the public key; here the certificate is valid
            // from now for one year.
            KeyPairGeneratorSpec spec = new KeyPairGeneratorSpec.Builder(context)
                    .setAlias(ALIAS_SYTADOR_RSA)
                    .setSubject(new X500Principal("CN=" + ALIAS_SYTADOR_RSA))
                    .setSerialNumber(BigInteger.ONE)
                    .setStartDate(start.getTime())
                    .setEndDate(end.getTime())
                    .build();
            generator.initialize(spec);

            generator.generateKeyPair();
        }

        // encryptRSA uses the public key from this entry's certificate, and decryptRSA uses its
        // private key.
        return (KeyStore.PrivateKeyEntry) keyStore.getEntry(ALIAS_SYTADOR_RSA, null);
    }

    /**
     * Deletes the entry under keyName if it is present. A missing alias or a null mKeyStore is a
     * no-op, and errors are only printed. The store is reloaded first, so mKeyStore is replaced by
     * a fresh instance. Removing ALIAS_SYTADOR makes earlier AES ciphertext unreadable, because
     * the next call generates a new key.
     */
    public void removeKey(String keyName) {
        if (mKeyStore != null) { // ks init error
            try {
                mKeyStore = KeyStore.getInstance(ANDROID_KEY_STORE);
                mKeyStore.load(null);

                if (mKeyStore.containsAlias(keyName)) {
                    mKeyStore.deleteEntry(keyName);
                }
            } catch (CertificateException | IOException | NoSuchAlgorithmException | KeyStoreException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Routes by API level the same way as encryptWithSytador. strKey is the Base64 IV from that
     * call and is ignored on the RSA branch. decryptAES and decryptRSA catch their own errors and
     * return an empty string, so a failed decryption usually returns that rather than null.
     */
    public String decryptWithSytador(Context context, String strKey, String strEncryptText) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                return decryptAES(strKey, strEncryptText);
            } else {
                return decryptRSA(context, strEncryptText);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns null when encryption throws. On API 23 and above the result pairs a fresh IV with
     * the ciphertext; below that the key is empty and only the value matters.
     */
    public KeyValuePair encryptWithSytador(Context context, String strText) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                return encryptAES(strText);
            } else {
                return encryptRSA(context, strText);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * PKCS#1 v1.5 padding limits the UTF-8 input to the key size in bytes minus 11, for example
     * 245 bytes for a 2048-bit key. Longer text makes doFinal throw, which encryptWithSytador
     * turns into null. The key field is empty because RSA here needs no IV.
     */
    private KeyValuePair encryptRSA(Context context, String strText) throws Exception {
        byte[] textBytes = strText.getBytes("UTF-8");

        Cipher inputCipher = Cipher.getInstance(ALGORITHM_SPEC_RSA);
        inputCipher.init(Cipher.ENCRYPT_MODE, getRsaKeyEntry(context).getCertificate().getPublicKey());
        byte[] returnvalue = inputCipher.doFinal(textBytes);

        // Base64.DEFAULT inserts a line break every 76 characters and ends with a newline;
        // decryptRSA decodes with the same flag, so the breaks do not matter.
        return new KeyValuePair("", new String(Base64.encode(returnvalue, Base64.DEFAULT)));
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    private KeyValuePair encryptAES(String strText) throws Exception {
        String strEncryptText = "";

        SecretKey key = getSecretKey();
        Cipher inputCipher = Cipher.getInstance(ALGORITHM_SPEC_AES);

        // No IV is passed, so the keystore generates a random one on each call; encrypting the
        // same text twice gives different IVs and different ciphertexts.
        inputCipher.init(Cipher.ENCRYPT_MODE, key);

        // The IV is one AES block of 16 bytes, which Base64.DEFAULT turns into 24 characters plus
        // a newline. It is returned as the pair's key so decryptAES can rebuild the
        // IvParameterSpec.
        String strIv = new String(Base64.encodeToString(inputCipher.getIV(), Base64.DEFAULT));
        strEncryptText = Base64.encodeToString(inputCipher.doFinal(strText.getBytes("UTF-8")), Base64.DEFAULT);

        return new KeyValuePair(strIv, strEncryptText);
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    private String decryptAES(String strKey, String strEncryptText) {
        // strKey must be the IV string that encryptAES returned with this ciphertext. Any
        // exception, such as a padding error from a wrong IV or damaged text, is printed and
        // leaves this empty string as the result.
        String decryptedStr = "";
        try {
            SecretKey key = getSecretKey();
            Cipher outputCipher = Cipher.getInstance(ALGORITHM_SPEC_AES);
            // Base64.DEFAULT, matching the encoding in encryptAES.
            outputCipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(Base64.decode(strKey, Base64.DEFAULT)));
            byte[] decrypted_byte = outputCipher.doFinal(Base64.decode(strEncryptText, Base64.DEFAULT));

            decryptedStr = new String(decrypted_byte, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return decryptedStr;
    }


    public String decryptRSA(Context context, String encryptedContent) {
        // Decrypts Base64 text produced by encryptRSA with the private key and returns the empty
        // string on any failure. new String uses the platform default charset, which is UTF-8 on
        // Android and matches the UTF-8 bytes encrypted by encryptRSA.
        String decryptedStr = "";
        try {
            KeyStore.PrivateKeyEntry privateKeyEntry = getRsaKeyEntry(context);
            Cipher output = Cipher.getInstance(ALGORITHM_SPEC_RSA);
            output.init(Cipher.DECRYPT_MODE, privateKeyEntry.getPrivateKey());
            byte[] values = output.doFinal(Base64.decode(encryptedContent.getBytes("UTF-8"), Base64.DEFAULT));
            decryptedStr = new String(values);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return decryptedStr;
    }
}
