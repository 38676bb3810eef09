package net.sytador.qlibrary.crypto;

import android.content.Context;
import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * DES encryption of short texts for the server (DES/CBC/PKCS5Padding, the first 8 bytes of the
 * key serving as key and IV), answered as Base64 without line breaks.
 */
public class CryptDES {

    private static final String TRANSFORMATION = "DES/CBC/PKCS5Padding";

    /**
     * Encrypts text with the given key, which must be at least 8 characters long.
     */
    public static String encryptByKey(String text, String key) throws Exception {
        byte[] keyBytes = key.getBytes("UTF-8");
        SecretKey secretKey = SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(keyBytes));

        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, secretKey, new IvParameterSpec(keyBytes, 0, 8));
        byte[] encrypted = cipher.doFinal(text.getBytes("UTF-8"));
        return Base64.encodeToString(encrypted, Base64.NO_WRAP);
    }

    /**
     * Encrypts text with the app's own key, its package name.
     */
    public static String encrypt(Context context, String text) throws Exception {
        return encryptByKey(text, context.getPackageName());
    }
}
