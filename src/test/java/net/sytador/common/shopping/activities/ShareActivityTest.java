/*
 * Drives the share sheet under Robolectric against a local shop server started for each test. A
 * sheet is built either from the intent another screen starts or from a hand-made intent carrying
 * a JSON payload. Its buttons are then clicked, and the activities it starts are popped off the
 * application's started-activity queue. drain() empties that queue before the step being checked,
 * and started() waits for the next entry. The after-hook puts the stored service nation back to SG
 * because one test switches it to US.
 */
package net.sytador.common.shopping.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowPackageManager;

import net.sytador.common.AppInitializer;
import net.sytador.common.R;
import net.sytador.common.TestApp;
import net.sytador.common.activitys.IntroBannerActivity;
import net.sytador.common.utils.ServiceNationType;
import net.sytador.common.utils.database.DefaultDataManager;
import net.sytador.common.utils.network.NetworkTimer;
import net.sytador.shopserver.ShopServer;

/** Job 15: the share sheet, its short urls from the server and its hand-offs to the share targets. */
@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {
    private ShopServer server;

    @Before
    public void startServer() throws Exception {
        server = TestApp.startServer();
    }

    @After
    public void stopServer() {
        server.stop();
        // The nation is stored through DefaultDataManager rather than held by the test, so it is
        // reset here after the server stops, keeping a US setting from one test out of the next.
        DefaultDataManager.getInstance(TestApp.context()).setServiceNationType(ServiceNationType.SG);
    }

    /**
     * Shadow of the running application, whose queue records the activities started through it.
     */
    private static ShadowApplication app() {
        return Shadows.shadowOf(RuntimeEnvironment.getApplication());
    }

    /**
     * The loop body is empty because getNextStartedActivity removes the entry it returns, so
     * polling until null leaves the queue empty for a later started().
     */
    private static void drain() {
        while (app().getNextStartedActivity() != null) {
            // drops what the start opened
        }
    }

    /**
     * The data extra is JSON built by plain concatenation, with url and title inserted unescaped,
     * so a test must pass values without quotes or backslashes.
     */
    private static Intent sheetIntent(String url, String title) {
        return new Intent(TestApp.context(), ShareActivity.class).putExtra("type", ShareActivity.TYPE_NORMAL)
                .putExtra("data", "{\"url\":\"" + url + "\",\"title\":\"" + title + "\",\"image\":\"\"}");
    }

    /**
     * Because ArrayList.add returns true, the first poll that pops an intent ends the wait, so
     * exactly that intent is returned and any started after it stay queued.
     */
    private static Intent started() throws InterruptedException {
        List<Intent> got = new ArrayList<>();
        TestApp.await(() -> {
            Intent next = app().getNextStartedActivity();
            return next != null ? got.add(next) : !got.isEmpty();
        });
        return got.get(0);
    }

    @Test
    public void bestSellerShareMakesAShortUrlAndOffersTheTargets() throws Exception {
        IntroBannerActivity home = TestApp.start();
        // Frame callbacks are held from here on, so only the looper steps the test drives move the
        // screens along.
        ShadowChoreographer.setPaused(true);
        drain();
        BestSellerActivity best = Robolectric.buildActivity(BestSellerActivity.class,
                new Intent(home, BestSellerActivity.class)).setup().get();
        // Advances the main looper 600 ms so work posted with a delay during setup has run before
        // the share button is clicked.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        best.findViewById(R.id.bottom_view).findViewById(R.id.btnShare).performClick();
        Intent share = started();
        String page = AppInitializer.sApplicationInfo.getWebSiteUrl() + "/gmkt.inc/Mobile/BestSellers/Default.aspx";
        // The payload the best-seller screen hands to the sheet must name its page on the
        // configured website.
        assertTrue(share.getStringExtra("data").contains(page));

        ShareActivity sheet = Robolectric.buildActivity(ShareActivity.class, share).setup().get();
        assertEquals(TestApp.context().getString(R.string.qoo10_name) + " Bestseller",
                ((TextView) sheet.findViewById(R.id.contentsText1)).getText().toString());
        TextView copy = sheet.findViewById(R.id.copy_url_text);
        // Short urls are expected under the server's /s/ path, derived by swapping /api in the
        // base url for /s/.
        String base = server.baseUrl().replace("/api", "/s/");
        // The short url arrives asynchronously from the server, so the copy field is polled until
        // it holds one.
        TestApp.await(() -> copy.getText().toString().startsWith(base));
        String shortUrl = copy.getText().toString();
        HttpURLConnection follow = (HttpURLConnection) new URL(shortUrl).openConnection();
        // Redirects are not followed, so the 302 and its Location header can be checked directly
        // against the shared page.
        follow.setInstanceFollowRedirects(false);
        assertEquals(302, follow.getResponseCode());
        assertEquals(page, follow.getHeaderField("Location"));

        // Without the Facebook app, its web sharer gets the short url.
        sheet.findViewById(R.id.btnShareFaceBook).performClick();
        Uri facebook = started().getData();
        assertEquals("/sharer/sharer.php", facebook.getPath());
        assertEquals(shortUrl, facebook.getQueryParameter("u"));

        // "Other" hands the message and short url to Android's own chooser.
        sheet.findViewById(R.id.btnShareEtc).performClick();
        Intent chooser = started();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(" " + shortUrl));
        // The chooser is expected to carry no extra initial targets.
        assertNull(chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS));
    }

    /**
     * Registers a package with the shadow package manager; when sends is true it also adds an
     * activity named pkg + ".Send" whose filter accepts ACTION_SEND of text/plain in the default
     * category, so the package resolves as a share target.
     */
    private static void install(ShadowPackageManager pm, String pkg, boolean sends) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new android.content.pm.ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        pm.installPackage(info);
        if (sends) {
            ComponentName send = new ComponentName(pkg, pkg + ".Send");
            pm.addActivityIfNotPresent(send);
            IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            try {
                filter.addDataType("text/plain");
            } catch (IntentFilter.MalformedMimeTypeException e) {
                // The MIME type is a fixed literal, so this branch only satisfies the checked
                // exception.
                throw new AssertionError(e);
            }
            pm.addIntentFilterForActivity(send, filter);
        }
    }

    @Test
    public void installedAppsTakeTheShareAndKakaoReportsItsFailure() throws Exception {
        TestApp.start();
        ShadowChoreographer.setPaused(true);
        // With the US nation and the packages installed below, the sheet is expected to show the
        // Kakao and Line buttons and hide the Twitter one.
        DefaultDataManager.getInstance(TestApp.context()).setServiceNationType(ServiceNationType.US);
        ShadowPackageManager pm = Shadows.shadowOf(TestApp.context().getPackageManager());
        // The Kakao package is installed without a send activity; the Facebook, Twitter and Line
        // packages get one.
        install(pm, "com.kakao.talk", false);
        install(pm, "com.facebook.katana", true);
        install(pm, "com.twitter.android", true);
        install(pm, "jp.naver.line.android", true);
        drain();

        ShareActivity sheet = Robolectric.buildActivity(ShareActivity.class, sheetIntent("https://m.example.invalid/goods?no=1", "Red bag")).setup().get();
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.btnShareKakao).getVisibility());
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.btnShareLine).getVisibility());
        assertEquals(View.GONE, sheet.findViewById(R.id.btnShareTwitter).getVisibility());
        TextView copy = sheet.findViewById(R.id.copy_url_text);
        // Waits for the asynchronous short url before any target is tried, since each target's
        // text includes it.
        TestApp.await(() -> copy.getText().toString().contains("/s/"));
        String shortUrl = copy.getText().toString();

        sheet.findViewById(R.id.btnShareFaceBook).performClick();
        Intent facebook = started();
        // With the package installed the share goes straight to it, carrying the title, a space
        // and the short url.
        assertEquals("com.facebook.katana", facebook.getPackage());
        assertEquals("Red bag " + shortUrl, facebook.getStringExtra(Intent.EXTRA_TEXT));

        // A guest without Qtalk is sent to its web page.
        sheet.findViewById(R.id.btnShareQtalk).performClick();
        assertEquals(AppInitializer.sApplicationInfo.getWebSiteUrl() + "/gmkt.inc/Mobile/qtalk/qtalk.aspx",
                started().getDataString());

        // KakaoTalk is installed but its link service (a stand-in here) fails: the sheet says so.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        sheet.findViewById(R.id.btnShareKakao).performClick();
        TestApp.await(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
        AlertDialog kakao = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(TestApp.context().getString(R.string.share_kakao_fail), Shadows.shadowOf(kakao).getMessage().toString());
    }

    @Test
    public void shortUrlFailureShowsTheNetworkError() throws Exception {
        TestApp.start();
        ShadowChoreographer.setPaused(true);
        // Allows the network-error dialog; the assertFalse at the end shows the sheet clears this
        // flag once it has shown the dialog.
        NetworkTimer.canVisibleNetworkDialog = true;
        drain();

        // The server refuses a share without a url; the sheet keeps it and tells of the failure.
        ShareActivity sheet = Robolectric.buildActivity(ShareActivity.class, sheetIntent("", "No link")).setup().get();
        TestApp.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // The dialog's own view is the message TextView, so its text is read from there.
        TextView message = (TextView) Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
        assertEquals(TestApp.context().getString(R.string.network_connection_fail), message.getText().toString());
        assertEquals("", ((TextView) sheet.findViewById(R.id.copy_url_text)).getText().toString());
        assertFalse(NetworkTimer.canVisibleNetworkDialog);
        // After the failure the sheet has started no activity.
        assertNull(Shadows.shadowOf(sheet).getNextStartedActivity());
    }
}
