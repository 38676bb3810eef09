/*
 * Drives the settings flows of the app under Robolectric against a local shop server that is
 * started before and stopped after each test. A few helpers do the steps a user would take. One
 * taps a titled row in an expandable list. One records which API methods finished through Volley's
 * finished-request listener. One opens the settings screen from the side menu. One finds the
 * newest promotion push dialog. The tests check the values stored after each choice, the push flag
 * sent to and read from the server, and when the app restarts itself.
 */
package net.sytador.common.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.android.volley.RequestQueue;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import net.sytador.common.AppInitializer;
import net.sytador.common.R;
import net.sytador.common.TestApp;
import net.sytador.common.activitys.IntroBannerActivity;
import net.sytador.common.shopping.activities.SettingActivity;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.database.DefaultDataManager;
import net.sytador.common.utils.database.PreferenceManager;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.utils.network.VolleyRequestHelper;
import net.sytador.shopserver.ShopServer;

/** Job 4: language, currency and ship-to settings, and the push flags of the settings screen. */
@RunWith(RobolectricTestRunner.class)
public class SettingTest {
    private ShopServer server;

    @Before
    public void startServer() throws Exception {
        // Each test gets its own server from TestApp, so flags changed on the server by one test
        // do not reach the next.
        server = TestApp.startServer();
    }

    @After
    public void stopServer() {
        // JUnit runs @After even when the test fails, so the server is stopped in every case.
        server.stop();
    }

    /** Taps the row of an open ExpandSettingView list that shows the given title. */
    static void pick(Dialog dialog, int listId, String title) {
        // The list is looked up in the dialog's own view tree, not in an activity.
        ExpandSettingView list = dialog.findViewById(listId);
        // Clicking the selected-item title opens the list so that its rows can be reached.
        list.findViewById(R.id.expand_selected_item_title).performClick();
        RecyclerView rows = list.findViewById(R.id.expand_recycler_view);
        // Robolectric does not lay out views by itself, so without measure and layout the
        // RecyclerView binds no child rows and the loop below finds nothing to click.
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 3000);
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            // Only an exact match of the row's title text counts. The first matching row is
            // clicked and the helper returns at once.
            if (title.equals(((TextView) row.findViewById(R.id.title_text)).getText().toString())) {
                row.performClick();
                return;
            }
        }
        // Reached only when no laid-out row carries the title, which fails the test and names the
        // missing row.
        throw new AssertionError("no row " + title);
    }

    @Test
    public void firstStartSettingDialogChangesLanguageCurrencyAndShipTo() throws Exception {
        IntroBannerActivity home = TestApp.start();
        // A device outside Singapore with no ship-to yet gets the setting dialog on the home screen.
        TestApp.waitFor(() -> ShadowDialog.getLatestDialog() instanceof TotalSettingDialog);
        // This is the dialog the wait above polled for, now read back as a plain Dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Gives the dialog 200 ms of idle time before its lists are used.
        TestApp.idle(200);

        // Titles must match the row text exactly, including the currency symbol in brackets.
        pick(dialog, R.id.setting_language_list, "日本語");
        pick(dialog, R.id.setting_currency_list, "JPY (円)");
        pick(dialog, R.id.setting_ship_to_list, "Japan");
        assertEquals("JPY (円)", ((TextView) dialog.findViewById(R.id.setting_currency_list)
                .findViewById(R.id.expand_selected_item_title)).getText().toString());
        // Saving both closes the dialog and applies all three choices, which the assertions below
        // read back from the stores.
        dialog.findViewById(R.id.setting_save_btn).performClick();

        assertFalse(dialog.isShowing());
        assertEquals("ja", DefaultDataManager.getInstance(home).getLanguageType());
        assertEquals("JPY", AppInitializer.sApplicationInfo.getCurrencyCode());
        assertEquals("円", AppInitializer.sApplicationInfo.getCurrency());
        assertEquals("A", AppInitializer.sApplicationInfo.getCurrencyPosition());
        PreferenceManager prefs = PreferenceManager.getInstance(home);
        // Rates of the Singapore site: SGD_JPY 1.11 per 100 yen, JPY_SGD 0.9 per 100 yen.
        assertEquals(111.0, Double.parseDouble(prefs.getString("currencyExchangeRateString")), 1e-4);
        // JPY_SGD gives 0.9 ÷ 100 = 0.009.
        assertEquals(0.009, Double.parseDouble(prefs.getString("currencyExchangeRateToUSDString")), 1e-6);
        // The ship-to row "Japan" is stored as the nation code "JP".
        assertEquals("JP", prefs.getDeliveryNationCd());

        // The new language restarts the app: the running home hands over to a new intro in Japanese.
        Intent restart = Shadows.shadowOf(home).getNextStartedActivity();
        // The restart targets the intro screen and carries isAppFinish set to true.
        assertEquals(IntroBannerActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue(restart.getBooleanExtra("isAppFinish", false));
        // Robolectric only records started activities and does not deliver them, so onNewIntent is
        // called by reflection to hand the restart intent to the running home.
        ReflectionHelpers.callInstanceMethod(home, "onNewIntent", ClassParameter.from(Intent.class, restart));
        Intent relaunch = Shadows.shadowOf(home).getNextStartedActivity();
        // The intent the home starts in answer carries INTRO_PASS.
        assertTrue(relaunch.getBooleanExtra(IntroBannerActivity.INTRO_PASS, false));
        // Building a fresh activity from that intent shows whether the new locale reaches its
        // resources.
        IntroBannerActivity again = Robolectric.buildActivity(IntroBannerActivity.class, relaunch).setup().get();
        assertEquals("ja", again.getResources().getConfiguration().getLocales().get(0).getLanguage());
    }

    /** Records the API methods whose answers came back. */
    static List<String> finishedCalls() {
        // A copy-on-write list lets the test read and clear it while the listener adds to it,
        // without a ConcurrentModificationException.
        List<String> calls = new CopyOnWriteArrayList<>();
        // The listener is added to the app's shared queue and never removed, so it keeps recording
        // for the rest of the test.
        RequestQueue queue = VolleyRequestHelper.getVolleyRequestQueue();
        queue.addRequestFinishedListener(request -> calls.add(request.getUrl().replaceFirst(".*/", "")));
        return calls;
    }

    private SettingActivity openSettings(IntroBannerActivity home) {
        // The settings button of the side menu's profile header opens the screen after the drawer closes.
        home.findViewById(R.id.main_side_btn_setting).performClick();
        // Advancing the main looper by 300 ms runs the delayed start. Reading the next started
        // activity before this would give null.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        Intent intent = Shadows.shadowOf(home).getNextStartedActivity();
        // The recorded intent is built into a real SettingActivity, since Robolectric does not
        // launch it.
        return Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
    }

    private static PromotionPushDialog promotionDialog() {
        // Walks back from the most recently shown dialog and returns the first
        // PromotionPushDialog. Callers open one just before, so one is there.
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; ; i--) {
            if (shown.get(i) instanceof PromotionPushDialog) return (PromotionPushDialog) shown.get(i);
        }
    }

    @Test
    public void settingScreenShowsAndSendsThePushFlag() throws Exception {
        IntroBannerActivity home = TestApp.start();
        // The login key and the Base64 login info, a JSON object with a customer name encoded
        // without line wraps, make the app count as signed in.
        PreferenceLoginManager.getInstance(home).setLoginKeyValue("AK-alice-7f3c", true);
        PreferenceLoginManager.getInstance(home).setLoginInfoValue(
                Base64.encodeToString("{\"cust_nm\":\"Alice Tan\"}".getBytes(), Base64.NO_WRAP), true);
        // Recording starts before the screen opens, so calls made while it loads are caught too.
        List<String> calls = finishedCalls();

        SettingActivity settings = openSettings(home);
        // A new screen shows the language title and the current currency code from the app info.
        assertEquals("English", ((TextView) settings.findViewById(R.id.setting_language_text)).getText().toString());
        assertEquals(AppInitializer.sApplicationInfo.getCurrencyCode(),
                ((TextView) settings.findViewById(R.id.setting_currency_text)).getText().toString());
        // Alice's flag on the server is "YY": promotion pushes on.
        CheckBox box = settings.findViewById(R.id.setting_promo_push_check);
        // The flag comes from the server asynchronously, so the box is polled until it is checked.
        TestApp.waitFor(box::isChecked);

        // Turning promotions off asks first; confirming sends "NY".
        box.performClick();
        // The right-hand button of the question confirms the change.
        promotionDialog().findViewById(R.id.btnRight).performClick();
        // The flag sent is cached in preferences once the server accepts it, which is what the
        // wait polls.
        TestApp.waitFor(() -> "NY".equals(PreferenceManager.getInstance(home).getPushSettingResult()));
        assertFalse(box.isChecked());

        // A new screen follows the server's flag, now "NY", over a cached "YY".
        PreferenceManager.getInstance(home).setPushSettingResult("YY");
        // Opened after the cache was reset to "YY", so an unchecked box proves the screen took the
        // server's "NY".
        CheckBox again = openSettings(home).findViewById(R.id.setting_promo_push_check);
        TestApp.waitFor(() -> !again.isChecked());

        // Turning promotions on sends "YY" at once; declining the question later keeps them on.
        calls.clear();
        // No question is shown on this click, and the flag goes out straight away.
        again.performClick();
        // The list was cleared first, so only this click's SetPushRecvFlag answer can end the
        // wait.
        TestApp.waitFor(() -> calls.contains("SetPushRecvFlag"));
        assertEquals("YY", PreferenceManager.getInstance(home).getPushSettingResult());
        // Unchecking asks again, and the left-hand button declines.
        again.performClick();
        promotionDialog().findViewById(R.id.btnLeft).performClick();
        assertTrue(again.isChecked());

        // Signed out, the server refuses the flag and the cached one stays.
        AppUtils.appLogOut(home);
        // Cleared so that only the call made after signing out can end the wait.
        calls.clear();
        again.performClick();
        promotionDialog().findViewById(R.id.btnRight).performClick();
        TestApp.waitFor(() -> calls.contains("SetPushRecvFlag"));
        // The cached flag is unchanged because the signed-out request was refused.
        assertEquals("YY", PreferenceManager.getInstance(home).getPushSettingResult());
    }

    @Test
    public void settingScreenRestartsTheAppOnlyForANewLanguage() throws Exception {
        IntroBannerActivity home = TestApp.start();
        SettingActivity settings = openSettings(home);
        TextView language = settings.findViewById(R.id.setting_language_text);

        // Closing the language list without a choice leaves the app as it is.
        settings.findViewById(R.id.setting_language_change_btn).performClick();
        // The language list is closed without a choice.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnClose).performClick();
        // A null next activity means no restart was started.
        assertEquals(null, Shadows.shadowOf(settings).getNextStartedActivity());

        settings.findViewById(R.id.setting_language_change_btn).performClick();
        Dialog languages = ShadowDialog.getLatestDialog();
        RecyclerView rows = languages.findViewById(R.id.recyclerView);
        // The list's adapter is set after the dialog shows, so the rows are laid out only once it
        // exists.
        TestApp.waitFor(() -> rows.getAdapter() != null);
        // Layout is forced so that rows exist. The assertions below expect the fourth row, index
        // 3, to be Korean.
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 2000);
        rows.getChildAt(3).performClick();
        languages.findViewById(R.id.setting_save_btn).performClick();
        // The positive button of the alert that follows confirms the change.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Running all posted main-thread work lets the screen update its text and start the
        // restart before the checks.
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        assertEquals("ko", DefaultDataManager.getInstance(home).getLanguageType());
        assertEquals("한국어", language.getText().toString());
        Intent restart = Shadows.shadowOf(settings).getNextStartedActivity();
        assertEquals(IntroBannerActivity.class.getName(), restart.getComponent().getClassName());
    }
}
