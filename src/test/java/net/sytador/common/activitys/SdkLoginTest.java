/*
 * Tests, run under Robolectric against a shop server started fresh before each test and stopped
 * after it, how a partner app's login link leads to an agreement screen and how login keys saved
 * by web pages move the app on. Helpers follow a link through SchemeInterfaceActivity and read the
 * activity it starts, fetch a page's script bridge, and open the agreement screen once it has
 * finished loading. The first test goes from the login page, through the bridge saving a key and
 * the user's Base64 information, to the agreement and a broadcast to the partner's package. The
 * other tests check that unknown signatures or app keys close the agreement after an alert, that a
 * related login forwards to its next url or to home, and that a browser link uses the login pass
 * only while the server knows the saved key.
 */
package net.sytador.common.activitys;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;

import net.sytador.common.AppInitializer;
import net.sytador.common.R;
import net.sytador.common.TestApp;
import net.sytador.common.newweb.RelatedLoginActivity;
import net.sytador.common.newweb.ShoppingWebActivity;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.qlibrary.web.QooJsBridge;
import net.sytador.shopserver.ShopServer;

/** Job 20: a partner app's login link asks the user to agree, and hands the login on to that app. */
@RunWith(RobolectricTestRunner.class)
public class SdkLoginTest {
    /**
     * The link ends with an empty appSignature so each test appends the signature it needs;
     * callbackUri stays percent-encoded inside the query.
     */
    private static final String LINK = "qoo10h://appLogin?appPkg=com.partner.demo&appKey=TP-demo-app&appCode=demo&sdkVersion=1.0"
            + "&callbackUri=partner%3A%2F%2Fdone&appSignature=";
    private ShopServer server;

    @Before
    public void startServer() throws Exception {
        server = TestApp.startServer();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Follows the link as Android hands it to the app; the screen it opens. */
    private static Intent follow(String link) throws Exception {
        // setup() takes the scheme screen through create, start and resume, so it acts on the link
        // at once; the idle step lets queued work run before the application's list of started
        // activities is read.
        Robolectric.buildActivity(SchemeInterfaceActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup();
        TestApp.idle(100);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The object a page's script calls as "sytador". */
    private static QooJsBridge bridge(Activity page) {
        return (QooJsBridge) shadowOf((WebView) page.findViewById(R.id.webview)).getJavascriptInterface("sytador");
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static SdkLoginAgreeActivity agreement(Intent intent) throws Exception {
        // The target is checked before the screen is built, so a wrong route fails here with a
        // plain class-name mismatch.
        assertEquals(SdkLoginAgreeActivity.class.getName(), intent.getComponent().getClassName());
        SdkLoginAgreeActivity screen = Robolectric.buildActivity(SdkLoginAgreeActivity.class, intent).setup().get();
        // Views are read only after the loading layout is gone, that is, once the screen has
        // finished checking the link.
        TestApp.waitFor(() -> screen.findViewById(R.id.loading_layout).getVisibility() == View.GONE);
        return screen;
    }

    @Test
    public void loginThenAgreementHandsLoginToPartner() throws Exception {
        TestApp.start();
        // Nobody is logged in yet, so the link starts the login page, whose intent carries the
        // app's login url as "url".
        Intent login = follow(LINK + "3F:9A:11:C2:DEMO");
        assertEquals(AppInitializer.sApplicationInfo.getLoginUrl(), login.getStringExtra("url"));

        // The login page hands the key and the user's information to the app through its bridge.
        ShoppingWebActivity page = Robolectric.buildActivity(ShoppingWebActivity.class, login).setup().get();
        String info = "{\"cust_nm\":\"Alice Tan\",\"email\":\"alice@shop.invalid\",\"gender\":\"F\",\"buyer_gr\":\"V1\"}";
        // NO_WRAP keeps the encoded user record on one line.
        bridge(page).saveLoginKeyValue("AK-alice-7f3c", false, Base64.encodeToString(info.getBytes(), Base64.NO_WRAP));

        // The agreement is started by the page, so it is read from the page's shadow rather than
        // the application's.
        SdkLoginAgreeActivity screen = agreement(shadowOf(page).getNextStartedActivity());
        assertEquals("Demo Partner", text(screen, R.id.app_title));
        assertEquals("Alice Tan", text(screen, R.id.user_id_text));
        screen.findViewById(R.id.agree_button).performClick();

        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // Only the newest broadcast is checked, since the app may have sent others earlier.
        Intent result = sent.get(sent.size() - 1);
        assertEquals("com.qoo10.sdk.action.DELIVERY_LOGIN_RESULT", result.getAction());
        assertEquals("com.partner.demo", result.getPackage());
        // The app's privacy level is "basic|email": no grade goes out, and the OAuth key is the server's.
        JSONObject given = new JSONObject(result.getStringExtra("loginInfo"));
        assertEquals("alice@shop.invalid Alice Tan", given.getString("email") + " " + given.getString("cust_nm"));
        assertFalse(given.has("buyer_gr"));
        // Only the key's length, 24, is checked, because the server issues the key.
        assertEquals(24, given.getString("oauth_key").length());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void agreementNeedsTheSignatureTheServerKnows() throws Exception {
        TestApp.start();
        String info = "{\"cust_nm\":\"\",\"email\":\"alice@shop.invalid\"}";
        // The stored user has an empty name, which the agreement must replace with the email.
        PreferenceLoginManager.getInstance(TestApp.context()).setLoginInfoValue(Base64.encodeToString(info.getBytes(), Base64.NO_WRAP), true);

        // Logged in, the link goes straight to the agreement; the debug signature is accepted too,
        // and a user without a name is shown by the email.
        SdkLoginAgreeActivity screen = agreement(follow(LINK + "00:11:22:33:DEBUG"));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.agree_button).getVisibility());
        assertEquals("alice@shop.invalid", text(screen, R.id.user_id_text));

        // Two refusals: a signature the server does not know for a known app key, and the known
        // signature under an unknown app key; each must hide the agree button and show the error
        // alert.
        for (String link : new String[]{LINK + "3F:9A:11:C2:OTHER", LINK.replace("TP-demo-app", "TP-unknown") + "3F:9A:11:C2:DEMO"}) {
            screen = agreement(follow(link));
            assertEquals(View.GONE, screen.findViewById(R.id.agree_button).getVisibility());
            AlertDialog alert = (AlertDialog) ShadowAlertDialog.getLatestDialog();
            assertEquals(screen.getString(R.string.sdk_error_alert), shadowOf(alert).getMessage().toString());
            // Pressing OK on the alert is what closes the screen; the idle step lets the dismissal
            // run first.
            alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            TestApp.idle(50);
            assertTrue(screen.isFinishing());
        }
    }

    @Test
    public void relatedLoginGoesOnOnceLoggedIn() throws Exception {
        TestApp.start();
        String site = AppInitializer.sApplicationInfo.getWebSiteUrl();
        String next = site + "/gmkt.inc/Mobile/My/Navigation.aspx";
        // This intent has no "url": the first screen gets a copy with its own login page, the
        // second uses it bare.
        Intent intent = new Intent(TestApp.context(), RelatedLoginActivity.class).putExtra("nextUrl", next);
        RelatedLoginActivity login = Robolectric.buildActivity(RelatedLoginActivity.class,
                new Intent(intent).putExtra("url", site + "/gmkt.inc/Mobile/Login/RelatedLoginByApp.aspx")).setup().get();
        bridge(login).saveLoginKeyValue("AK-bob-19ad");
        // startsWith, because the started url may carry more than nextUrl.
        assertTrue(shadowOf(login).getNextStartedActivity().getStringExtra("url").startsWith(next));
        assertTrue(login.isFinishing());

        // Without a login page of its own, the next url is the login page, and home follows it.
        login = Robolectric.buildActivity(RelatedLoginActivity.class, intent).setup().get();
        assertTrue(shadowOf((WebView) login.findViewById(R.id.webview)).getLastLoadedUrl().startsWith(next));
        // With the second argument true, the next screen is home instead of the next url.
        bridge(login).saveLoginKeyValue("AK-bob-19ad", true);
        assertEquals(IntroBannerActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void browserLinkLogsInThroughTheServerOrLogsOut() throws Exception {
        TestApp.start();
        String site = AppInitializer.sApplicationInfo.getWebSiteUrl();
        ShoppingWebActivity page = Robolectric.buildActivity(ShoppingWebActivity.class,
                new Intent(TestApp.context(), ShoppingWebActivity.class).putExtra("url", site)).setup().get();
        WebView web = page.findViewById(R.id.webview);
        String link = site + "/gmkt.inc/Mobile/Event/Coupon.aspx?GO_FRONT_SAFARI=Y";
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        while (app.getNextStartedActivity() != null) ;

        // A known key: the browser opens the page through the login pass.
        PreferenceLoginManager.getInstance(page).setLoginKeyValue("AK-bob-19ad");
        // Calls the page's WebView client directly, as if the page had navigated to the link.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link);
        // The key is checked with the server in the background, so the browser start is awaited.
        TestApp.waitFor(() -> app.peekNextStartedActivity() != null);
        Uri pass = app.getNextStartedActivity().getData();
        // Only the path is compared here; the key and next url are read as decoded query
        // parameters.
        assertEquals(site + "/gmkt.inc/Mobile/MobilePass.aspx", pass.buildUpon().clearQuery().build().toString());
        assertEquals("AK-bob-19ad", pass.getQueryParameter("key_value"));
        assertEquals(link, pass.getQueryParameter("next_url"));

        // A key the server does not know is dropped, and no browser opens.
        PreferenceLoginManager.getInstance(page).setLoginKeyValue("AK-gone");
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link);
        // The rejected key is cleared to an empty string, which marks that the server's answer has
        // been handled.
        TestApp.waitFor(() -> PreferenceLoginManager.getInstance(page).getLoginKeyValue().isEmpty());
        assertEquals(null, app.getNextStartedActivity());
    }
}
