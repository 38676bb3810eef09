package net.sytador.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import net.sytador.common.AppInitializer;
import net.sytador.common.R;
import net.sytador.common.TestApp;
import net.sytador.common.activitys.IntroBannerActivity;
import net.sytador.common.jsonentity.AppResourceInfoData;
import net.sytador.common.newweb.RelatedLoginActivity;
import net.sytador.common.newweb.ShoppingWebActivity;
import net.sytador.common.shopping.activities.SelectNationActivity;
import net.sytador.common.shopping.activities.SettingActivity;
import net.sytador.common.utils.database.DefaultDataManager;
import net.sytador.common.utils.database.PreferenceManager;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.utils.network.api.GetSelectNationList;
import net.sytador.common.views.SettingSiteSelectDialog;
import net.sytador.qlibrary.web.QooJsBridge;
import net.sytador.shopserver.ShopServer;

/** Job 5: changing the service nation re-initializes the app with that nation's contents and data. */
@RunWith(RobolectricTestRunner.class)
public class ServiceNationChangeTest {
    private ShopServer server;

    @Before
    public void startServer() throws Exception {
        server = TestApp.startServer();
    }

    @After
    public void stopServer() {
        server.stop();
        // The nation is kept in a static that outlives the test.
        DefaultDataManager.getInstance(TestApp.context()).setServiceNationType(ServiceNationType.SG);
    }

    static void signIn(Context context) {
        PreferenceLoginManager.getInstance(context).setLoginKeyValue("AK-alice-7f3c", true);
        PreferenceLoginManager.getInstance(context).setLoginInfoValue(
                Base64.encodeToString("{\"cust_nm\":\"Alice Tan\"}".getBytes(), Base64.NO_WRAP), true);
    }

    @Test
    public void changeToIndonesiaInstallsItsContentsAndSwitchesTheData() throws Exception {
        IntroBannerActivity home = TestApp.start();
        Context app = TestApp.context();
        PreferenceManager.getInstance(app).setSearchKeyword("shoes");

        // Fetched ahead, so that the screens' loading views never show: under Robolectric their
        // logo flip would run for ever and keep the main looper from going idle.
        boolean[] fetched = {false};
        GetSelectNationList.getInstance(app).getNationList((list, country) -> fetched[0] = list != null);
        TestApp.waitFor(() -> fetched[0]);

        // The side menu's site row lists the server's sites, the current one first.
        home.findViewById(R.id.side_menu_site).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        Dialog sites = ShadowDialog.getLatestDialog();
        assertTrue(sites instanceof SettingSiteSelectDialog);
        RecyclerView siteList = sites.findViewById(R.id.recyclerView);
        TestApp.waitFor(() -> siteList.getAdapter().getItemCount() == 4);
        siteList.measure(0, 0);
        siteList.layout(0, 0, 1000, 2000);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < siteList.getChildCount(); i++) {
            names.add(((TextView) ((ViewGroup) siteList.getChildAt(i)).getChildAt(0)).getText().toString());
        }
        // The app keeps the server's list in a static, which an earlier test may have reordered.
        assertEquals("Singapore", names.get(0));
        assertEquals(new HashSet<>(Arrays.asList("Singapore", "Malaysia", "Indonesia", "United States")), new HashSet<>(names));
        sites.findViewById(R.id.setting_cancel_btn).performClick();

        // Side menu settings, then the country button: the nation list comes from the server.
        home.findViewById(R.id.main_side_btn_setting).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class,
                Shadows.shadowOf(home).getNextStartedActivity()).setup().get();
        settings.findViewById(R.id.setting_country_change_btn).performClick();
        Intent pick = Shadows.shadowOf(settings).getNextStartedActivity();
        SelectNationActivity nations = Robolectric.buildActivity(SelectNationActivity.class, pick).setup().get();
        RecyclerView list = nations.findViewById(R.id.recycler_view);
        TestApp.waitFor(() -> list.getAdapter().getItemCount() == 4);
        TestApp.pickNation(nations, "ID");
        TestApp.waitForContents();

        assertEquals(ServiceNationType.ID, DefaultDataManager.getInstance(app).getServiceNationType(app));
        assertTrue(AppInitializer.sApplicationInfo instanceof AppResourceInfoData.Id);
        assertEquals("https://www.shop-id.example.invalid", AppInitializer.sApplicationInfo.getWebSiteUrl());
        // Indonesia's own language contents, and the site's language, currency and ship-to.
        List<String> languages = new ArrayList<>();
        LanguageDataHelper.getInstance().getContents(app, l -> l.forEach(lang -> languages.add(lang.getTitle())));
        TestApp.waitFor(() -> !languages.isEmpty());
        assertEquals(Arrays.asList("Bahasa Indonesia", "English"), languages);
        assertEquals("id", DefaultDataManager.getInstance(app).getLanguageType());
        assertEquals("IDR", AppInitializer.sApplicationInfo.getCurrencyCode());
        assertEquals("ID", AppUtils.getFirstShipToNation(app));
        // Each nation keeps its own data; the developer test API is cleared with the change.
        assertEquals("", PreferenceManager.getInstance(app).getSearchKeyword());
        assertEquals("", DefaultDataManager.getInstance(app).getCurrentTestApi());

        // Signed out: the change ends once the new site's logout page has loaded, and home opens again.
        assertEquals("https://www.shop-id.example.invalid/gmkt.inc/Mobile/Login/Logout.aspx?noalert=Y", TestApp.finishHiddenPage());
        TestApp.waitFor(nations::isFinishing);
        assertEquals(IntroBannerActivity.class.getName(),
                Shadows.shadowOf(nations).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void loginKeyFromAUsPageIsKeptWithoutUserInformation() throws Exception {
        // A first start on the US site, with no language picked and nobody signed in.
        TestApp.firstStart("US");
        ShoppingWebActivity page = Robolectric.buildActivity(ShoppingWebActivity.class, new Intent(TestApp.context(),
                ShoppingWebActivity.class).putExtra("url", AppInitializer.sApplicationInfo.getLoginUrl())).setup().get();

        // The login page hands over only the key, as the page's script calls "sytador".
        QooJsBridge bridge = (QooJsBridge) Shadows.shadowOf((WebView) page.findViewById(R.id.webview)).getJavascriptInterface("sytador");
        bridge.saveLoginKeyValue("AK-alice-7f3c");
        assertEquals("AK-alice-7f3c", PreferenceLoginManager.getInstance(page).getLoginKeyValue());
    }

    @Test
    public void signedInChangeLogsInThroughTheRelatedLoginOnlyOnTheUsersOwnSites() throws Exception {
        TestApp.start();
        Context app = TestApp.context();
        String api = DefaultDataManager.getInstance(app).getCurrentTestApi();
        // Alice has joined the SG, US and JP sites.
        signIn(app);

        // Indonesia is not hers: she is signed out and sent to its login page with her SG key.
        SelectNationActivity nations = Robolectric.buildActivity(SelectNationActivity.class).setup().get();
        TestApp.pickNation(nations, "ID");
        TestApp.waitFor(nations::isFinishing);
        Intent related = Shadows.shadowOf(nations).getNextStartedActivity();
        assertEquals(RelatedLoginActivity.class.getName(), related.getComponent().getClassName());
        String loginUrl = related.getStringExtra("nextUrl");
        assertTrue(loginUrl, loginUrl.startsWith(
                "https://www.shop-id.example.invalid/gmkt.inc/Mobile/Login/RelatedLoginByApp.aspx?"));
        assertTrue(loginUrl, loginUrl.contains("key_value=AK-alice-7f3c"));
        assertTrue(loginUrl, loginUrl.contains("request_nation_cd=SG"));
        assertTrue(loginUrl, loginUrl.contains("isRelatedLogin=N"));
        assertFalse(PreferenceLoginManager.getInstance(app).isLogin());

        // The US site is hers: signed in on ID, she is logged in there by the related login page.
        DefaultDataManager.getInstance(app).setCurrentTestApi(api);
        signIn(app);
        nations = Robolectric.buildActivity(SelectNationActivity.class).setup().get();
        TestApp.pickNation(nations, "US");
        String page = TestApp.finishHiddenPage();
        assertTrue(page, page.startsWith("https://www.shop-us.example.invalid/gmkt.inc/Mobile/Login/RelatedLoginByApp.aspx?"));
        assertTrue(page, page.contains("request_nation_cd=ID"));
        assertTrue(page, page.contains("isRelatedLogin=Y"));
        TestApp.waitFor(nations::isFinishing);
        assertEquals(IntroBannerActivity.class.getName(),
                Shadows.shadowOf(nations).getNextStartedActivity().getComponent().getClassName());
    }
}
