/*
 * Sends non-fatal error reports to Crashlytics. Each report method builds an Exception with a
 * descriptive message and throws and catches it so it carries a stack trace, then logException
 * sends it. initCrashlytics must run first; it also attaches user and settings keys. Static state
 * suppresses repeats: sLogList keeps each no-space key reported once per process, and sIsReported
 * limits the currency report to one.
 */
package net.sytador.common.utils;

import android.content.Context;

import com.crashlytics.android.Crashlytics;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;

import net.sytador.common.utils.database.DefaultDataManager;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.qlibrary.contents.ContentsInitInfoList;
import net.sytador.qlibrary.contents.SytadorFileCheckSumException;

public class CrashlyticsUtil {

    private static boolean sIsReported;
    private static ArrayList<String> sLogList = new ArrayList<>();

    public static void initCrashlytics(Context context) {
        // Fabric is started before the try, so failures while reading user or settings values only
        // skip the custom keys.
        Fabric.with(context, new Crashlytics());

        try {
            if (PreferenceLoginManager.getInstance(context).isLogin()) {
                Crashlytics.setUserIdentifier(PreferenceLoginManager.getInstance(context).getLoginInfoValue().getUserEmail());
            }

            Crashlytics.setString("Service_nation", DefaultDataManager.getInstance(context).getServiceNationType(context).name());
            Crashlytics.setString("Language_code", AppUtils.getLangSettingString(context));
            // Always records "false" here, whatever the build.
            Crashlytics.setString("Debug_mode", String.valueOf(false));
            Crashlytics.setString("Push_type", AppUtils.getPushTypeString(context));
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    public static void leftApiExceptionLog(String message) {
        try {
            throw new Exception("Qoo10 server api Error -> " + message);
        } catch (Exception e) {
            logException(e);
        }
    }

    public static void leftLoginJsonError(String json, String distinguish) {
        try {
            Crashlytics.setString("User_json", json);
            throw new Exception(distinguish);
        } catch (Exception e) {
            logException(e);
        }
    }

    public static void contentsDownCopyError(Exception e, ContentsInitInfoList.ContentsInitInfo info) {
        try {
            // Key is name and version joined by an underscore: contents "banner" at version "3"
            // gives "banner_3".
            String key = info.getContentsName() + "_" + info.getContentsVersion();
            if (e instanceof SytadorFileCheckSumException) {
                throw new Exception("Contents updates have been retried three times by File checksum ---> " + key);
            } else {
                throw new Exception("Contents updates have been retried three times ---> " + key);
            }
        } catch (Exception ex) {
            logException(ex);
        }
    }

    public static void onNoSpaceLeftOnDevice(String keyName) {
        try {
            // Each distinct key is reported once per process; the list only grows.
            if (!sLogList.contains(keyName)) {
                sLogList.add(keyName);
                throw new Exception("NoSpaceLeftOnDevice ---> " + keyName);
            }
        } catch (Exception e) {
            logException(e);
        }
    }

    public static void currencyContentsNull() {
        try {
            if (!sIsReported) {
                sIsReported = true;
                // The raw currency contents are attached as a key before the exception is sent, so
                // the report includes them.
                Crashlytics.setString("Contents currency2", CurrencyDataHelper.getInstance().getContentsRawString());
                throw new Exception("Currency contents includes Null value");
            }
        } catch (Exception e) {
            logException(e);
        }
    }

    /**
     * Any exception raised by the Crashlytics calls is printed rather than passed to the reporting
     * methods' callers.
     */
    private static void logException(Exception e) {
        try {
            Crashlytics.getInstance();
            Crashlytics.logException(e);
        } catch (Exception ce) {
            ThrowableExtension.printStackTrace(ce);
        }
    }
}
