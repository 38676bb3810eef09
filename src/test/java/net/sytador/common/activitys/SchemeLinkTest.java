/*
 * Checks the path from a link in the app's own scheme to the screen or broadcast it produces. A
 * link sent as a VIEW intent must resolve to SchemeInterfaceActivity, which finishes at once.
 * Plain actions pass to IntroBannerActivity, whose doSchemeAction turns them into
 * ShoppingWebActivity or CaptureActivity starts. Login and payment links are answered with a
 * started screen and a broadcast. Started screens are read from the application's queue in order,
 * so each test first drains what the app start itself opened.
 */
package net.sytador.common.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowApplication;

import net.sytador.common.AppInitializer;
import net.sytador.common.R;
import net.sytador.common.TestApp;
import net.sytador.common.newweb.ShoppingWebActivity;
import net.sytador.common.zxing.CaptureActivity;
import net.sytador.shopserver.ShopServer;

/** Job 18: links in the app's scheme, from the VIEW intent Android delivers to the screen they open. */
@RunWith(RobolectricTestRunner.class)
public class SchemeLinkTest {
    private ShopServer server;

    @Before
    public void startServer() throws Exception {
        server = TestApp.startServer();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static ShadowApplication app() {
        return Shadows.shadowOf(RuntimeEnvironment.getApplication());
    }

    private static String scheme() {
        return TestApp.context().getString(R.string.app_scheme);
    }

    /** Opens a link as Android does: the VIEW intent goes to the activity whose filter takes it. */
    private static void open(String link) throws InterruptedException {
        // The BROWSABLE category is what a link tapped in a browser carries, so resolving with it
        // tests the same filter match.
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE);
        ResolveInfo target = TestApp.context().getPackageManager().resolveActivity(view, 0);
        // Fails if the manifest sends the scheme anywhere other than SchemeInterfaceActivity.
        assertEquals(SchemeInterfaceActivity.class.getName(), target.activityInfo.name);
        // Makes the intent explicit by naming the resolved activity, as it is when Android
        // delivers it.
        view.setClassName(target.activityInfo.packageName, target.activityInfo.name);
        assertTrue(Robolectric.buildActivity(SchemeInterfaceActivity.class, view).setup().get().isFinishing());
        // Lets work posted during the start run, so the starts and broadcasts it queues are
        // recorded before the caller reads them.
        TestApp.idle(100);
    }

    private static Intent next(Class<?> screen) {
        // Takes the oldest unread start off the application's queue, so successive calls read
        // starts in order; when nothing was started, the getComponent call throws.
        Intent started = app().getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
        return started;
    }

    @Test
    public void schemeLinkOpensItsScreen() throws Exception {
        TestApp.start();
        String link = scheme() + "://search?keyword=red%20shoes";
        open(link);

        Intent home = next(IntroBannerActivity.class);
        // The whole link, still encoded, goes to the home screen as an extra, and the home screen
        // parses it itself.
        assertEquals(link, home.getStringExtra(SchemeInterfaceActivity.INTENT_MESSAGE_SCHEME_INFO_PARAM));
        IntroBannerActivity main = Robolectric.buildActivity(IntroBannerActivity.class, home).setup().get();
        Intent page = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(ShoppingWebActivity.class.getName(), page.getComponent().getClassName());
        // The %20 is decoded and the keyword enters the search URL unencoded: red%20shoes becomes
        // keyword=red shoes after the site's search path.
        assertEquals(AppInitializer.sApplicationInfo.getWebSiteUrl() + "/gmkt.inc/Search/Default.aspx?keyword=red shoes",
                page.getStringExtra("url"));
    }

    @Test
    public void eachSchemeActionOpensItsScreen() throws Exception {
        IntroBannerActivity home = TestApp.start();
        String site = AppInitializer.sApplicationInfo.getWebSiteUrl();
        String s = scheme() + "://";
        // Empties the queue, because each later next() call must see only the start its own action
        // caused.
        while (app().getNextStartedActivity() != null) {
            // drop what the start opened
        }

        // The url parameter is decoded once into the page to open; the index does not appear in
        // the URL.
        home.doSchemeAction(s + "moveTab?index=2&url=https%3A%2F%2Fm.example.invalid%2Ftab%3Fa%3D1");
        assertEquals("https://m.example.invalid/tab?a=1", next(ShoppingWebActivity.class).getStringExtra("url"));

        home.doSchemeAction(s + "execute?type=new&url=https%3A%2F%2Fm.example.invalid%2Fx&script=show()");
        Intent execute = next(ShoppingWebActivity.class);
        assertEquals("https://m.example.invalid/x", execute.getStringExtra("url"));
        // The script travels as its own extra rather than inside the URL.
        assertEquals("show()", execute.getStringExtra("script"));

        // Encoded values are decoded once: %26 is a literal "&", "+" a space.
        home.doSchemeAction(s + "search?keyword=bag%26belt+red");
        assertEquals(site + "/gmkt.inc/Search/Default.aspx?keyword=bag&belt red", next(ShoppingWebActivity.class).getStringExtra("url"));

        home.doSchemeAction(s + "searchCategory?group_cd=3&gdlc_cd=100000045&keyword=tv");
        Uri category = Uri.parse(next(ShoppingWebActivity.class).getStringExtra("url"));
        assertEquals("/gmkt.inc/Category/Default.aspx", category.getPath());
        // group_cd is renamed g in the category URL, while gdlc_cd and keyword keep their names;
        // gdmc_cd was not in the link, so it is absent rather than empty.
        assertEquals("3", category.getQueryParameter("g"));
        assertEquals("100000045", category.getQueryParameter("gdlc_cd"));
        assertEquals("tv", category.getQueryParameter("keyword"));
        assertNull(category.getQueryParameter("gdmc_cd"));

        // A scan action opens the capture screen; here next() checks only its class.
        home.doSchemeAction(s + "scanQR");
        next(CaptureActivity.class);

        // A pay link without a protocol gets https.
        home.doSchemeAction(s + "linepay?url=pay.example.invalid%2Fdone");
        assertEquals("https://pay.example.invalid/done", next(ShoppingWebActivity.class).getStringExtra("url"));

        // params is encoded twice. Reading the query decodes it once, to amt%3D10%26cur%3DSGD, and
        // it is decoded again, to amt=10&cur=SGD, which starts the payment page's query, followed
        // by sign and from_where=APP. appPkg and appKey do not appear in the URL.
        home.doSchemeAction(s + "appPay?appPkg=com.example.app&appKey=K1&orderNo=O9&params=amt%253D10%2526cur%253DSGD&sign=S1");
        Intent pay = next(ShoppingWebActivity.class);
        assertEquals(site + "/gmkt.inc/Mobile/AppPayment/MobilePayment.aspx?amt=10&cur=SGD&sign=S1&from_where=APP",
                pay.getStringExtra("url"));
        // The order number travels as its own extra, O9 here.
        assertEquals("O9", pay.getStringExtra("orderNo"));
        assertTrue(pay.getBooleanExtra("appPayFromScheme", false));
        // A pay link without params still opens the payment page.
        home.doSchemeAction(s + "appPay?appPkg=com.example.app&appKey=K1&orderNo=O8&sign=S2");
        assertEquals("O8", next(ShoppingWebActivity.class).getStringExtra("orderNo"));

        // Actions the home leaves to the receiver, and unknown ones, open nothing here.
        home.doSchemeAction(s + "kakaolink?url=https%3A%2F%2Fm.example.invalid");
        home.doSchemeAction(s + "unknownAction?url=https%3A%2F%2Fm.example.invalid");
        assertNull(app().getNextStartedActivity());
    }

    @Test
    public void receiverAnswersLoginAndPaymentLinks() throws Exception {
        TestApp.start();
        String s = scheme() + "://";
        while (app().getNextStartedActivity() != null) {
            // drop what the start opened
        }

        // A guest asked to log in for another app gets the login page, with that app's details.
        open(s + "appLogin?appPkg=com.example.app&appKey=K1&appCode=C1&sdkVersion=2&appSignature=SIG&callbackUri=ex%3A%2F%2Fback");
        // The URL is exactly the app information's login URL; the other app's details travel only
        // as extras.
        Intent login = next(ShoppingWebActivity.class);
        assertEquals(AppInitializer.sApplicationInfo.getLoginUrl(), login.getStringExtra("url"));
        assertTrue(login.getBooleanExtra("loginFromScheme", false));
        assertEquals("com.example.app", login.getStringExtra("appPkg"));
        assertEquals("ex://back", login.getStringExtra("callbackUri"));

        // A login result for this nation's site reopens the web page and hands the key on.
        String next = AppInitializer.sApplicationInfo.getWebSiteUrl() + "/my";
        // Uri.encode turns next_url into a single query value, so its colon and slashes stay
        // inside that value until the receiver decodes it.
        open(s + "appLoginResult?auth_key=KEY1&org_nation_cd=SG&next_url=" + Uri.encode(next));
        next(ShoppingWebActivity.class);
        // The Login_with_App broadcast carries the auth_key value as its key extra.
        Intent result = lastBroadcast("Login_with_App");
        assertEquals("KEY1", result.getStringExtra("key"));
        // The key goes to this app only.
        assertEquals(TestApp.context().getPackageName(), result.getPackage());
        assertEquals(next, result.getStringExtra("nextUrl"));

        open(s + "appPaymentCallback?txnrefld=T77");
        // The txnrefld value comes back under payResult, both in the started screen and in the
        // payment callback broadcast.
        assertEquals("T77", next(ShoppingWebActivity.class).getStringExtra("payResult"));
        assertEquals("T77", lastBroadcast("PAY_LAH_CALL_BACK").getStringExtra("payResult"));

        // Another nation's login result, and an unknown action, are dropped.
        int broadcasts = app().getBroadcastIntents().size();
        // This login result has no org_nation_cd, and its next_url points to another nation's
        // site.
        open(s + "appLoginResult?auth_key=KEY2&next_url=" + Uri.encode("https://www.shop-id.example.invalid/my"));
        open(s + "nothing?url=https%3A%2F%2Fm.example.invalid");
        assertNull(app().getNextStartedActivity());
        // Together the two links still add two broadcasts, though neither starts a screen.
        assertEquals(broadcasts + 2, app().getBroadcastIntents().size());
    }

    private static Intent lastBroadcast(String action) {
        // Keeps the last matching broadcast by reducing each pair to its second member; get()
        // throws if no broadcast has the action.
        return app().getBroadcastIntents().stream().filter(i -> action.equals(i.getAction())).reduce((a, b) -> b).get();
    }
}
