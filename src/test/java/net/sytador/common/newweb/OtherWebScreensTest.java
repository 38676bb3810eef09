/*
 * Robolectric tests for three kinds of screen: browsable links handled by IndexingWebActivity,
 * popup pages opened from a shopping page's JavaScript bridge, and WebDialog sizing. Before each
 * test a ShopServer starts, and the recorded WebView loads and the app's activity stack are
 * emptied; after each test the server stops. Each hand-off is followed by reading the Intent a
 * screen started from its shadow and then building that Intent's activity. A link, for example,
 * passes from IndexingWebActivity to IntroBannerActivity and then to ShoppingWebActivity. Screens
 * are opened, and their bridges fetched, through ShoppingWebTest's static helpers.
 */
package net.sytador.common.newweb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.LinearLayout;

import java.lang.reflect.Field;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import net.sytador.common.AppInitializer;
import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.TestApp;
import net.sytador.common.activitys.IntroBannerActivity;
import net.sytador.qlibrary.web.QooJsBridge;
import net.sytador.shopserver.ShopServer;

/** Job 25: links from outside (IndexingWebActivity), popup pages (PopupWebViewActivity) and the web dialog. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingWebView.class)
public class OtherWebScreensTest {
    private ShopServer server;

    @Before
    public void startServer() throws Exception {
        server = TestApp.startServer();
        // RecordingWebView.loads is static, so urls loaded in an earlier test would otherwise
        // still be found here.
        RecordingWebView.loads.clear();
        // The app drops its activity stack when the Application terminates, which Robolectric does after each test.
        Field stack = CommApplication.class.getDeclaredField("sActivityStack");
        stack.setAccessible(true);
        // The field is static, so it is set with a null receiver; it is looked up by its private
        // name, so renaming it makes this setup throw NoSuchFieldException.
        stack.set(null, new ArrayList<Activity>());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void linkFromOutsideOpensItsPageThroughHome() throws Exception {
        IntroBannerActivity home = TestApp.start();
        String link = AppInitializer.sApplicationInfo.getWebSiteUrl() + "/app/gmkt.inc/Mobile/Goods/Goods.aspx?goodscode=100014";
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE);
        // Resolving against the manifest checks that a browsable VIEW of this url is routed to
        // IndexingWebActivity.
        ResolveInfo target = home.getPackageManager().resolveActivity(view, 0);
        assertEquals(IndexingWebActivity.class.getName(), target.activityInfo.name);

        // The app's task is not found running, so the link goes to the intro screen, which opens its page.
        view.setClassName(home, target.activityInfo.name);
        IndexingWebActivity indexing = Robolectric.buildActivity(IndexingWebActivity.class, view).setup().get();
        Intent intro = Shadows.shadowOf(indexing).getNextStartedActivity();
        assertEquals(IntroBannerActivity.class.getName(), intro.getComponent().getClassName());
        // startsWith, not equals, lets the forwarded url carry more than the link itself.
        assertTrue(intro.getStringExtra(IndexingWebActivity.APP_INTENT_URL).startsWith(link));
        // Having handed the link on, the link screen closes itself.
        assertTrue(indexing.isFinishing());

        IntroBannerActivity started = Robolectric.buildActivity(IntroBannerActivity.class, intro).setup().get();
        Intent page = Shadows.shadowOf(started).getNextStartedActivity();
        assertEquals(ShoppingWebActivity.class.getName(), page.getComponent().getClassName());
        ShoppingWebActivity web = Robolectric.buildActivity(ShoppingWebActivity.class, page).setup().get();
        // The loaded url is read from this screen's own WebView shadow, not from the shared load
        // list.
        assertTrue(Shadows.shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl().startsWith(link));
    }

    @Test
    public void linksOfTheHomeOrAnotherNation() throws Exception {
        IntroBannerActivity home = TestApp.start();
        // A link naming no page opens home.
        IndexingWebActivity bare = Robolectric.buildActivity(IndexingWebActivity.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse(AppInitializer.sApplicationInfo.getWebSiteUrl() + "/app/")).setClass(home, IndexingWebActivity.class)).setup().get();
        Intent intro = Shadows.shadowOf(bare).getNextStartedActivity();
        assertEquals(IntroBannerActivity.class.getName(), intro.getComponent().getClassName());
        // No forwarded url means the intro screen opens home and no page.
        assertEquals(null, intro.getStringExtra(IndexingWebActivity.APP_INTENT_URL));

        // A link of another nation's site asks first whether to move there.
        IndexingWebActivity other = Robolectric.buildActivity(IndexingWebActivity.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://www.shop-my.example.invalid/app/gmkt.inc/Mobile/Goods/Goods.aspx?goodscode=1")).setClass(home, IndexingWebActivity.class)).setup().get();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(ask.isShowing());
        // Only the ending is checked, so the wording before the nation name may change.
        assertTrue(Shadows.shadowOf(ask).getMessage().toString().endsWith(" to Malaysia?"));
        // The screen stays open while the question waits for an answer.
        assertTrue(!other.isFinishing());
    }

    @Test
    public void popupPageOpensFromAPageAndAnswersItsOpener() throws Exception {
        IntroBannerActivity home = TestApp.start();
        String site = AppInitializer.sApplicationInfo.getWebSiteUrl();
        ShoppingWebActivity opener = ShoppingWebTest.open(home, site + "/gmkt.inc/Mobile/Order/Cart.aspx");
        QooJsBridge bridge = ShoppingWebTest.bridge(opener);

        // window.open of a popup page (or one asking for the popup header) opens the popup screen; another page a web screen.
        bridge.openPopupWebView(site + "/gmkt.inc/Mobile/Popup/Coupon.aspx", "coupon", null);
        // This first Intent is kept to build the popup later; each getNextStartedActivity call
        // consumes the next started Intent in order.
        Intent popupIntent = Shadows.shadowOf(opener).getNextStartedActivity();
        assertEquals(PopupWebViewActivity.class.getName(), popupIntent.getComponent().getClassName());
        bridge.openPopupWebView(site + "/gmkt.inc/Mobile/Event/Summer.aspx", "event", "app_header_type=popup");
        assertEquals(PopupWebViewActivity.class.getName(), Shadows.shadowOf(opener).getNextStartedActivity().getComponent().getClassName());
        bridge.openPopupWebView(site + "/gmkt.inc/Mobile/Event/Summer.aspx", "event", null);
        // The same url without the header parameter opens a web screen, so the choice turns on the
        // /Popup/ path or app_header_type=popup.
        assertEquals(ShoppingWebActivity.class.getName(), Shadows.shadowOf(opener).getNextStartedActivity().getComponent().getClassName());

        PopupWebViewActivity popup = Robolectric.buildActivity(PopupWebViewActivity.class, popupIntent).setup().get();
        assertTrue(Shadows.shadowOf((WebView) popup.findViewById(R.id.webview)).getLastLoadedUrl().contains("/Popup/Coupon.aspx"));
        // The popup calls a function of its opener and closes.
        ShoppingWebTest.bridge(popup).procOpenerFunc("applyCoupon", "Y", "C01", "", "");
        // Running the posted work lets the opener's call arrive before its WebView is checked.
        TestApp.idle(100);
        // The first argument names the function, "Y" does not appear in the script, and the last
        // three become quoted parameters, empty ones kept as ''.
        assertEquals("javascript:applyCoupon('C01', '', '');", Shadows.shadowOf((WebView) opener.findViewById(R.id.webview)).getLastLoadedUrl());
        assertTrue(popup.isFinishing());
    }

    @Test
    public void webDialogFitsTheScreenKeepingThePageShape() throws Exception {
        IntroBannerActivity home = TestApp.start();
        WebDialog dialog = new WebDialog(home);
        WebView page = new WebView(home);
        int screenWidth = home.getWindowManager().getDefaultDisplay().getWidth();
        // A page wider than the screen is shrunk to 90% of its width, keeping its 4:1 shape.
        dialog.addView(page, screenWidth * 2, screenWidth / 2);
        // For a 480-pixel screen the page asks for 960×240; the cast gives width (int) 432.0 =
        // 432.
        int width = (int) (screenWidth * 0.9f);
        assertEquals(width, page.getLayoutParams().width);
        // 2w by w/2 is 4:1, so height is a quarter of the width: 432 gives 108.
        assertEquals((int) (width * 0.25f), page.getLayoutParams().height);
        // The dialog's window takes the same width as the page it holds.
        assertEquals(width, dialog.getWindow().getAttributes().width);
        // The page is wrapped in a LinearLayout rather than added to the window directly.
        assertTrue(page.getParent() instanceof LinearLayout);
        dialog.show();
        // The close button dismisses the dialog, which the next line checks.
        dialog.findViewById(R.id.btnClosePopup).performClick();
        assertTrue(!dialog.isShowing());
    }
}
