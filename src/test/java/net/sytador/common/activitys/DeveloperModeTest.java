/*
 * Drives the settings screen into developer mode and checks that the developer screens change
 * where the app sends requests and pages. The test API text becomes the base of every open API
 * URL, the test URL text replaces the web site URL, and turning developer mode off clears both
 * along with the logcat and WebView debugging options. Each test runs against its own ShopServer.
 * open() finds every next screen from the intent that the clicked view started, then builds that
 * screen from the same intent.
 */
package net.sytador.common.activitys;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import net.sytador.common.AppInitializer;
import net.sytador.common.R;
import net.sytador.common.TestApp;
import net.sytador.common.shopping.activities.SettingActivity;
import net.sytador.common.utils.database.DefaultDataManager;
import net.sytador.common.utils.network.VolleyRequestHelper;
import net.sytador.shopserver.ShopServer;

/** Job 19: the settings title opens developer mode, whose test API and URL screens change where the app goes. */
@RunWith(RobolectricTestRunner.class)
public class DeveloperModeTest {
    private ShopServer server;

    @Before
    public void startServer() throws Exception {
        // Each test gets a server on a free port, and the app's test API points at it before any
        // screen opens.
        server = TestApp.startServer();
    }

    @After
    public void stopServer() {
        server.stop();
        // Developer mode off clears what the tests set; the app keeps its settings in a static.
        DefaultDataManager.getInstance(TestApp.context()).setDeveloperMode(false);
    }

    /** Clicks the view and opens the screen it starts, which must be of the class given. */
    private static <T extends Activity> T open(Activity from, int view, Class<T> cls) {
        from.findViewById(view).performClick();
        // Runs 300 ms of main-looper time so that a start posted by the click handler is recorded
        // before the intent is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Fails at once on a wrong target, before an activity would be built from an intent meant
        // for another class.
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private static void change(Activity screen, String text) {
        ((EditText) screen.findViewById(R.id.test_url_edit)).setText(text);
        screen.findViewById(R.id.test_change_btn).performClick();
        // Each change is expected to close its screen; later calls open a fresh change screen from
        // the developer screen.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void hiddenMenuChangesTestApiAndUrl() throws Exception {
        SettingActivity setting = open(TestApp.start(), R.id.main_side_btn_setting, SettingActivity.class);
        // Eleven taps on the title come before the developer mode entry is opened; the other test
        // turns the mode on directly through DefaultDataManager instead.
        for (int i = 0; i < 11; i++) {
            setting.findViewById(R.id.title_view).performClick();
        }
        DeveloperModeActivity dev = open(setting, R.id.setting_developer_mode, DeveloperModeActivity.class);

        TestApiChangeActivity api = open(dev, R.id.setting_test_api_change_btn, TestApiChangeActivity.class);
        assertEquals(server.baseUrl(), ((EditText) api.findViewById(R.id.test_url_edit)).getText().toString());
        // The text carries a trailing space and a /v2 path. As the next assertion shows, the space
        // is dropped and an API name is appended after a slash, so GetX maps to the server base
        // plus /v2/GetX.
        change(api, server.baseUrl() + "/v2 ");
        assertEquals(server.baseUrl() + "/v2/GetX", VolleyRequestHelper.getOpenAPIFullUrl("GetX"));
        change(open(dev, R.id.setting_test_url_change_btn, TestUrlChangeActivity.class), "dev.shop.invalid");
        assertEquals("http://dev.shop.invalid", AppInitializer.sApplicationInfo.getWebSiteUrl());

        // onResume is called by hand so the screen rereads the current API after the change screen
        // closed; the label then shows the /v2 base without the trailing space.
        dev.onResume();
        assertEquals("현재API : " + server.baseUrl() + "/v2", ((TextView) dev.findViewById(R.id.setting_current_test_api)).getText().toString());
    }

    @Test
    public void optionsAreStoredAndDeveloperModeOffResetsThem() throws Exception {
        TestApp.start();
        DefaultDataManager data = DefaultDataManager.getInstance(TestApp.context());
        data.setDeveloperMode(true);
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        DeveloperModeActivity dev = open(setting, R.id.setting_developer_mode, DeveloperModeActivity.class);
        dev.findViewById(R.id.setting_logcat).performClick();
        dev.findViewById(R.id.setting_webview_debugging).performClick();
        assertTrue(data.isShowLogcat() && data.isWebViewDebugEnabled());

        change(open(dev, R.id.setting_test_url_change_btn, TestUrlChangeActivity.class), "https://qa.shop.invalid");
        assertEquals("https://qa.shop.invalid/gmkt.inc/Mobile/Login/Login.aspx", AppInitializer.sApplicationInfo.getLoginUrl());
        // Cleared, the site of the contents is back.
        change(open(dev, R.id.setting_test_url_change_btn, TestUrlChangeActivity.class), "");
        // Empty text restores the site of the installed contents.
        assertEquals("https://www.shop-sg.example.invalid", AppInitializer.sApplicationInfo.getWebSiteUrl());

        setting.findViewById(R.id.close_developer_mode).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Lets the confirmation's click handler run before the settings are read back.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(data.isDeveloperMode() || data.isShowLogcat() || data.isWebViewDebugEnabled());
        // The open API URL no longer points at the test server, so turning the mode off also
        // cleared the test API.
        assertNotEquals(server.baseUrl(), AppInitializer.sApplicationInfo.getOpenApiUrl());
        assertEquals(View.GONE, setting.findViewById(R.id.hidden_developer_mode_on).getVisibility());
    }
}
