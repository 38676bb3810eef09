/*
 * Opens no UI of its own: on creation it asks AppUtils.moveToOtherApplication to switch to the
 * package named here.
 */
package net.sytador.common.activitys;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.LanguageContextWrapper;

public class ShareQtalkActivity extends Activity {

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LanguageContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.moveToOtherApplication(getApplicationContext(), "net.sytador.qpost");
        // Finishing right away keeps this activity off the back stack.
        finish();
    }
}
