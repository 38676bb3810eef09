/*
 * Builds a context whose resources use the app's stored language instead of the system one. wrap
 * combines the stored language code with the system country into a Locale, puts that Locale into
 * the context's configuration, and returns the result wrapped in this class. An empty stored code
 * leaves the context unchanged apart from the wrapping.
 */
package net.sytador.common.utils;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.os.Build;
import android.text.TextUtils;

import java.util.Locale;

import net.sytador.common.utils.database.DefaultDataManager;

public class LanguageContextWrapper extends ContextWrapper {

    public LanguageContextWrapper(Context base) {
        super(base);
    }

    public static ContextWrapper wrap(Context context) {
        String languageCode = DefaultDataManager.getInstance(context).getLanguageType();
        String country = AppUtils.getSystemLocale().getCountry();
        Configuration configuration = context.getResources().getConfiguration();

        if (!languageCode.equals("")) {
            Locale sysLocale;

            if (languageCode.startsWith("zh")) {
                String zhScript;
                // Locale.Builder needs API 21. From 21 on, zh-hk and zh-tw get Hant, and the region
                // comes from the system country.
                if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                    if (languageCode.equals("zh-hk") || languageCode.equals("zh-tw")) {
                        zhScript = "Hant";
                    } else {
                        zhScript = "Hans";
                    }
                    // For example, zh-tw with system country US gives zh-Hant-US, and zh-cn gives
                    // zh-Hans-US.
                    sysLocale = new Locale.Builder().setLanguage("zh").setScript(zhScript).setRegion(country).build();
                } else {
                    String zhLanguageCode = "zh";
                    if (languageCode.equals("zh-hk")) {
                        zhScript = "HK";
                    } else if (languageCode.equals("zh-tw")) {
                        zhScript = "TW";
                    } else {
                        zhScript = "CN";
                    }
                    // Below API 21 the script cannot be set, so the region carries the difference
                    // and replaces the system country. zh-tw becomes zh_TW whatever the device's
                    // country is.
                    languageCode = zhLanguageCode;
                    country = zhScript;
                    sysLocale = new Locale(languageCode, country);
                }

            } else {
                // Other codes keep the system country: en with country SG gives en_SG.
                sysLocale = new Locale(languageCode, country);
            }

            // The JVM default locale is replaced only when the system locale has no country.
            if (TextUtils.isEmpty(AppUtils.getSystemLocale().getCountry())) {
                Locale.setDefault(sysLocale);
            }

            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                configuration.setLocale(sysLocale);
            } else {
                configuration.locale = sysLocale;
            }

            // From API 17 on, a new configured context is created and wrapped. Below that, the
            // base context's resources are updated in place, which affects every holder of those
            // resources.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                context = context.createConfigurationContext(configuration);
            } else {
                context.getResources().updateConfiguration(configuration, context.getResources().getDisplayMetrics());
            }
        }

        return new LanguageContextWrapper(context);
    }


}
