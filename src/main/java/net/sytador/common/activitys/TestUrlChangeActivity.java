/*
 * Lets the user override the web site base address kept by DefaultDataManager. The edit box starts
 * with the stored override, or with the default web site URL when the stored value is empty. Clear
 * only empties the box; change trims the text, adds a scheme if none is found, saves it, shows it
 * in a toast and finishes.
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

public class TestUrlChangeActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.comm_activity_test_url_change);

        final EditText testUrlEdit = (EditText) findViewById(R.id.test_url_edit);

        testUrlEdit.setText(!TextUtils.isEmpty(DefaultDataManager.getInstance(getApplicationContext()).getCurrentTestUrl()) ?
                DefaultDataManager.getInstance(getApplicationContext()).getCurrentTestUrl() : AppInitializer.sApplicationInfo.getWebSiteUrl());

        Button clearBtn = (Button) findViewById(R.id.test_clear_btn);
        Button changeBtn = (Button) findViewById(R.id.test_change_btn);

        clearBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                testUrlEdit.setText("");
            }
        });
        changeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String changeUrl = testUrlEdit.getText().toString().trim();
                // Empty input stores an empty string, which the initial-text check treats as
                // unset, and the toast shows the default address instead.
                if (TextUtils.isEmpty(changeUrl)) {
                    DefaultDataManager.getInstance(getApplicationContext()).setCurrentTestUrl("");
                    changeUrl = AppInitializer.sApplicationInfo.getWebSiteUrl();
                } else {
                    if (!changeUrl.contains("http://") && !changeUrl.contains("https://")) {
                        changeUrl = "http://" + changeUrl;
                    }
                    DefaultDataManager.getInstance(getApplicationContext()).setCurrentTestUrl(changeUrl);
                }
                Toast.makeText(getApplicationContext(), changeUrl, Toast.LENGTH_LONG).show();
                finish();
            }
        });
    }
}
