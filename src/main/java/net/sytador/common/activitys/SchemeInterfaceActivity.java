/*
 * Entry point for scheme links. It forwards the link's data string as an explicit broadcast to
 * ShoppingSchemeBroadCastReciever and finishes at once, showing nothing.
 */
package net.sytador.common.activitys;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;

import net.sytador.common.utils.LanguageContextWrapper;
import net.sytador.common.utils.ShoppingSchemeBroadCastReciever;
import net.sytador.qlibrary.Log.QLog;

public class SchemeInterfaceActivity extends Activity {

    public static final String INTENT_MESSAGE_SCHEME_INFO_PARAM = "scheme_info_param";

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LanguageContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is added, so this call comes before
        // super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if(intent != null) {
            String param = intent.getDataString();
            QLog.i(INTENT_MESSAGE_SCHEME_INFO_PARAM, "param = " + param);
            // An empty or absent data string sends no broadcast, but the activity still finishes.
            if(!TextUtils.isEmpty(param)) {
                Intent schemeIntent = new Intent(SchemeInterfaceActivity.this, ShoppingSchemeBroadCastReciever.class);
                schemeIntent.putExtra(INTENT_MESSAGE_SCHEME_INFO_PARAM, param);
                sendBroadcast(schemeIntent);
            }
        }
        finish();
    }
}
