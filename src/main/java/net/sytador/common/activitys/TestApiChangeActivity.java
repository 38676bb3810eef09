/*
 * Lets the user override the open API base address kept by DefaultDataManager. The edit box starts
 * with the stored override, or with the default open API URL when the stored value is empty. Clear
 * only empties the box; change saves the trimmed text, shows it in a toast and finishes.
 */
package net.sytador.common.activitys;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import net.sytador.common.AppInitializer;
import net.sytador.common.R;
import net.sytador.common.utils.database.DefaultDataManager;

public class TestApiChangeActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.comm_activity_test_url_change);

        final EditText testApiEdit = (EditText) findViewById(R.id.test_url_edit);
        // The same getter is called twice, once for the empty check and once for the value, so an
        // empty stored string shows the default address instead.
        testApiEdit.setText(!TextUtils.isEmpty(DefaultDataManager.getInstance(getApplicationContext()).getCurrentTestApi()) ?
                DefaultDataManager.getInstance(getApplicationContext()).getCurrentTestApi() : AppInitializer.sApplicationInfo.getOpenApiUrl());

        Button clearBtn = (Button) findViewById(R.id.test_clear_btn);
        Button changeBtn = (Button) findViewById(R.id.test_change_btn);

        clearBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                testApiEdit.setText("");
            }
        });
        changeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String changeUrl = testApiEdit.getText().toString().trim();
                // Saving an empty string marks the override as unset, the state that the
                // initial-text check treats as none; the toast then reports the default address
                // now in effect.
                if (TextUtils.isEmpty(changeUrl)) {
                    DefaultDataManager.getInstance(getApplicationContext()).setCurrentTestApi("");
                    changeUrl = AppInitializer.sApplicationInfo.getOpenApiUrl();
                } else {
                    // Non-empty input is stored as typed after trimming, with no scheme or format
                    // check, unlike the web URL screen.
                    DefaultDataManager.getInstance(getApplicationContext()).setCurrentTestApi(changeUrl);
                }
                Toast.makeText(getApplicationContext(), changeUrl, Toast.LENGTH_LONG).show();
                finish();
            }
        });
    }
}
