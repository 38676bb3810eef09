/*
 * Static helpers for an Android app: mapping the device's primary system locale to a short
 * language code, reading a whole asset or file into a string, opening an email chooser, and
 * building a push-tracking URL whose query values are never null. The methods share no state and
 * can be called in any order.
 */
package net.sytador.qlibrary.utils;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.support.v4.os.ConfigurationCompat;
import android.text.TextUtils;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

public class QUtils {

    public static final String TAG = "QUtils";

    /**
     * @category device language setting
     */
    public static String getLangCodeByDeviceSetting() {
        // Maps the system locale to a code. Chinese becomes zh-cn for the Hans script, zh-hk for
        // Hant, and en otherwise. th, ja, ru, ko, es and vi pass through unchanged, the code in
        // becomes id, and any other or missing language gives en.
        Locale loc = getSystemLocale();

        String currLanguage = null;

        if (loc != null)
            currLanguage = loc.getLanguage();

        if (currLanguage != null) {
            if (currLanguage.equals("zh")) {
                // From API 21 the script comes from Locale.getScript. On older APIs the method
                // searches Locale.toString, for example zh_CN_#Hans, for the script name without
                // regard to case; Hans returns at once, so it wins if both names appear.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    String extLang = "en";
                    if ("Hant".equalsIgnoreCase(loc.getScript())) {
                        extLang = currLanguage + "-hk";
                    }
                    if ("Hans".equalsIgnoreCase(loc.getScript())) {
                        return currLanguage + "-cn";
                    }
                    return extLang;
                } else {
                    String locale = loc.toString();

                    String extLang = "en";

                    if (!TextUtils.isEmpty(locale)) {
                        if (locale.toLowerCase().contains("Hant".toLowerCase())) {
                            extLang = currLanguage + "-hk";
                        }
                        if (locale.toLowerCase().contains("Hans".toLowerCase())) {
                            return currLanguage + "-cn";
                        }
                    }

                    return extLang;
                }
            } else if (currLanguage.equals("th")) {
                return "th";
            } else if (currLanguage.equals("ja")) {
                return "ja";
            } else if (currLanguage.equals("ru")) {
                return "ru";
            } else if (currLanguage.equals("ko")) {
                return "ko";
            } else if (currLanguage.equals("in")) {
                // Java reports Indonesian with the legacy code in, so it is rewritten to the ISO
                // code id.
                return "id";
            } else if (currLanguage.equals("es")) {
                return "es";
            } else if (currLanguage.equals("vi")) {
                return "vi";
            }
        }

        return "en";
    }

    public static Locale getSystemLocale() {
        // Reads from the system Resources rather than an app context, so a locale the app sets on
        // its own configuration does not change the result. Index 0 is the user's first preferred
        // locale.
        Configuration config = Resources.getSystem().getConfiguration();
        // primary locale of the device
        return ConfigurationCompat.getLocales(config).get(0);
    }

    /**
     * Reads the whole asset file as a string; returns an empty string on read errors.
     *
     * @param file asset path
     */
    public static String readAssetJson(Context context, String file) throws IOException {
        // The declared IOException can escape only from close; errors from open and read are
        // printed, and the empty string is returned.
        String jsonString = "";
        InputStream assetFileInputStream = null;
        try {
            AssetManager assetManager = context.getAssets();
            assetFileInputStream = assetManager.open(file);

            // available() is taken as the whole length, one read fills the buffer, and the bytes
            // are decoded with the platform default charset.
            int size = assetFileInputStream.available();
            byte[] buffer = new byte[size];

            assetFileInputStream.read(buffer);
            jsonString = new String(buffer);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (assetFileInputStream != null)
                assetFileInputStream.close();
        }

        return jsonString;
    }

    /**
     * Reads the whole file as a string; returns an empty string on read errors.
     *
     * @param file file path
     */
    public static String readFile(Context context, String file) throws IOException {
        // Same flow as readAssetJson, but file is a filesystem path opened with FileInputStream; a
        // missing file is printed and gives an empty string.
        String jsonString = "";
        InputStream fileInputStream = null;
        try {
            fileInputStream = new FileInputStream(file);
            int size = fileInputStream.available();
            byte[] buffer = new byte[size];

            fileInputStream.read(buffer);
            jsonString = new String(buffer);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fileInputStream != null)
                fileInputStream.close();
        }

        return jsonString;
    }

    public static void sendEmail(Context context, String[] arrAddress, String[] arrCc, String subject, String attachmentInfo) {
        // The message/rfc822 type makes the chooser offer apps that handle that MIME type. Null or
        // empty address and CC arrays are left out of the intent, and attachmentInfo is sent as
        // body text, not as an attachment.
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("message/rfc822");

        if (arrAddress != null && arrAddress.length > 0)
            intent.putExtra(Intent.EXTRA_EMAIL, arrAddress);
        if (arrCc != null && arrCc.length > 0)
            intent.putExtra(Intent.EXTRA_CC, arrCc);
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, attachmentInfo);

        context.startActivity(Intent.createChooser(intent, "Send mail..."));
    }

    public static String safeString(String value) {
        // Turns null and empty into "", so getPushUrl never appends null as a query value.
        if (TextUtils.isEmpty(value))
            return "";
        return value;
    }

    public static String getPushUrl(String hostUrl, String msgSeq, String seq, String deviceId) {
        // Example: a hostUrl with no path, msgSeq 5, seq null and deviceId abc give
        // .../gmkt.inc/Mobile/MobilePush.aspx?msg_seq_no=5&seq_no=&device_token=abc. The empty
        // seq_no comes from safeString, and appendQueryParameter encodes each value.
        Uri.Builder uriBuilder = Uri.parse(hostUrl).buildUpon();
        uriBuilder.appendEncodedPath("gmkt.inc/Mobile/MobilePush.aspx");
        uriBuilder.appendQueryParameter("msg_seq_no", safeString(msgSeq));
        uriBuilder.appendQueryParameter("seq_no", safeString(seq));
        uriBuilder.appendQueryParameter("device_token", safeString(deviceId));

        return uriBuilder.build().toString();
    }
}
