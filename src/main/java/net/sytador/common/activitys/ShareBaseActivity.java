/*
 * Base for share screens: it wraps the base context with LanguageContextWrapper, and
 * startShareActionView passes a URL to AppUtils.sendIntentActionView and then finishes the
 * activity.
 */
package net.sytador.common.activitys;

import android.app.Activity;
import android.content.Context;

import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.LanguageContextWrapper;

public class ShareBaseActivity extends Activity {

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LanguageContextWrapper.wrap(newBase));
    }

    protected void startShareActionView(String url) {
        AppUtils.sendIntentActionView(getApplicationContext(), url);
        finish();
    }
}
