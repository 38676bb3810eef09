package net.sytador.common.newweb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Map;

import net.sytador.common.AppInitializer;
import net.sytador.common.R;
import net.sytador.common.TestApp;
import net.sytador.common.activitys.IntroBannerActivity;
import net.sytador.common.newweb.kcp.KcpConstants;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.database.PreferenceManager;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.views.option.OptionView;
import net.sytador.qlibrary.web.QooJsBridge;
import net.sytador.qlibrary.web.QooJsReturnBridge;
import net.sytador.shopserver.ShopServer;

/** Job 14: shopping web pages, their headers, the page's calls on the JavaScript bridge and what the app does in answer. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingWebView.class)
public class ShoppingWebTest {
    private static final String ALICE = "AK-alice-7f3c";
    private static final String ALICE_INFO = "{\"cust_nm\":\"Alice Tan\",\"gender\":\"F\",\"enc_cust_no\":\"C1\"}";
    private ShopServer server;

    @Before
    public void startServer() throws Exception {
        server = TestApp.startServer();
        RecordingWebView.loads.clear();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Taps the first home row that opens a goods page, once the server's feed shows one, and returns the Intent it started. */
    static Intent openGoodsFromHome(IntroBannerActivity home) throws Exception {
        Intent[] open = new Intent[1];
        TestApp.waitFor(() -> (open[0] = tapGoodsRow(home)) != null);
        return open[0];
    }

    private static Intent tapGoodsRow(IntroBannerActivity home) {
        RecyclerView rv = findRecycler(home.findViewById(R.id.contents_view));
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 20000);
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(i);
            if (h == null) continue;
            h.itemView.performClick();
            Intent next = Shadows.shadowOf(home).getNextStartedActivity();
            if (next != null && String.valueOf(next.getStringExtra("url")).contains("Goods.aspx")) return next;
        }
        return null;
    }

    static RecyclerView findRecycler(View v) {
        if (v instanceof RecyclerView) return (RecyclerView) v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            RecyclerView r = findRecycler(((ViewGroup) v).getChildAt(i));
            if (r != null) return r;
        }
        return null;
    }

    /** Opens a url as the app does (AppUtils.startActivityWithUrl) and starts the screen it asks for. */
    static ShoppingWebActivity open(Activity from, String url) {
        AppUtils.startActivityWithUrl(from, url);
        Intent next = Shadows.shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(ShoppingWebActivity.class, next).setup().get();
    }

    static WebView webView(Activity web) {
        return web.findViewById(R.id.webview);
    }

    static QooJsBridge bridge(Activity web) {
        return (QooJsBridge) Shadows.shadowOf(webView(web)).getJavascriptInterface("sytador");
    }

    static String base64(String json) {
        return Base64.encodeToString(json.getBytes(), Base64.NO_WRAP);
    }

    @Test
    public void goodsPageFromHomeLogsInThroughTheBridge() throws Exception {
        IntroBannerActivity home = TestApp.start();
        Intent open = openGoodsFromHome(home);
        assertEquals(ShoppingWebActivity.class.getName(), open.getComponent().getClassName());
        String goodsUrl = open.getStringExtra("url");

        ShoppingWebActivity web = Robolectric.buildActivity(ShoppingWebActivity.class, open).setup().get();
        WebView webView = webView(web);
        ShadowWebView page = Shadows.shadowOf(webView);
        // The page is loaded with the app's headers: language, currency and network.
        String loaded = RecordingWebView.find("Goods.aspx");
        assertTrue(loaded, loaded.startsWith(goodsUrl));
        Map<String, String> headers = page.getLastAdditionalHttpHeaders();
        assertEquals("en", headers.get("Sytador-Lang-Code"));
        assertEquals(AppInitializer.sApplicationInfo.getCurrencyCode(), headers.get("Sytador-Currency"));
        page.getWebViewClient().onPageFinished(webView, loaded);

        // The login page hands the key and the member info to the app.
        QooJsBridge bridge = bridge(web);
        bridge.saveLoginKeyValue(ALICE, true, base64(ALICE_INFO));
        PreferenceLoginManager login = PreferenceLoginManager.getInstance(web);
        assertTrue(login.isLogin());
        assertEquals(ALICE, login.getLoginKeyValue());
        // The server's count of Alice's cart reaches the header badge.
        TestApp.waitFor(() -> PreferenceManager.getInstance(web).getCurrentCartCount() == 2);
        TextView badge = web.findViewById(R.id.side_order_badge);
        assertEquals("2", badge.getText().toString());

        bridge.addCartCnt(1);
        assertEquals(3, PreferenceManager.getInstance(web).getCurrentCartCount());
        bridge.showOptionView();
        assertEquals(View.VISIBLE, web.findViewById(R.id.view_option).getVisibility());
    }

    @Test
    public void logoutAndSignOutFromThePageClearTheLogin() throws Exception {
        IntroBannerActivity home = TestApp.start();
        String site = AppInitializer.sApplicationInfo.getWebSiteUrl();
        ActivityController<ShoppingWebActivity> controller = Robolectric.buildActivity(ShoppingWebActivity.class,
                new Intent(home, ShoppingWebActivity.class).putExtra("url", site + "/gmkt.inc/Mobile/My/Navigation.aspx")).setup();
        ShoppingWebActivity web = controller.get();
        QooJsBridge bridge = bridge(web);
        PreferenceLoginManager login = PreferenceLoginManager.getInstance(web);

        bridge.saveLoginKeyValue(ALICE, true, base64(ALICE_INFO));
        // The page's logout, called on the WebView's bridge thread, loads the site's logout page off screen on the
        // main thread; when it is done the app forgets the member and reloads.
        Thread script = new Thread(bridge::logout);
        script.start();
        script.join();
        TestApp.idle(50);
        WebView logoutPage = RecordingWebView.last;
        assertTrue(Shadows.shadowOf(logoutPage).getLastLoadedUrl().equals(site + "/gmkt.inc/Mobile/Login/Logout.aspx"));
        assertTrue(login.isLogin());
        Shadows.shadowOf(logoutPage).getWebViewClient().onPageFinished(logoutPage, site + "/gmkt.inc/Mobile/Login/Logout.aspx");
        assertFalse(login.isLogin());
        assertEquals("", login.getLoginKeyValue());
        assertEquals(1, Shadows.shadowOf(webView(web)).getReloadInvocations());

        // A page of the site saying nobody is logged in logs the app out.
        bridge.saveLoginKeyValue(ALICE, true, base64(ALICE_INFO));
        bridge.setIsLogin(true);
        assertTrue(login.isLogin());
        bridge.setIsLogin(false);
        assertFalse(login.isLogin());

        // signOut logs out at once; back on the page after a logout elsewhere, the screen starts anew.
        bridge.saveLoginKeyValue(ALICE, true, base64(ALICE_INFO));
        Shadows.shadowOf(webView(web)).getWebViewClient().onPageFinished(webView(web), site + "/gmkt.inc/Mobile/My/Navigation.aspx");
        bridge.signOut();
        assertFalse(login.isLogin());
        controller.pause().resume();
        ShadowActivity shadow = Shadows.shadowOf(web);
        assertEquals(web.getIntent().getStringExtra("url"), shadow.getNextStartedActivity().getStringExtra("url"));
        assertTrue(web.isFinishing());
    }

    /** A goods page opened from home, its load finished. */
    private static ShoppingWebActivity goodsPage() throws Exception {
        Intent open = openGoodsFromHome(TestApp.start());
        ShoppingWebActivity web = Robolectric.buildActivity(ShoppingWebActivity.class, open).setup().get();
        RecordingWebView.loads.clear();
        Shadows.shadowOf(webView(web)).getWebViewClient().onPageFinished(webView(web), open.getStringExtra("url"));
        TestApp.idle(100);
        return web;
    }

    @Test
    public void optionDrawerFollowsTheGoodsPage() throws Exception {
        ShoppingWebActivity web = goodsPage();
        // On a goods page the app asks the page for its goods code and its option data.
        assertNotNull(RecordingWebView.find("$('#gd_no').val()", "returnResult(100,"));
        assertNotNull(RecordingWebView.find("Common.GetInitData()", "returnResult(97,"));

        QooJsReturnBridge answer = (QooJsReturnBridge) Shadows.shadowOf(webView(web)).getJavascriptInterface("sytador_return");
        answer.returnResult(100, "100014");
        answer.returnResult(97, "{\"goodsData\":{\"gdType\":\"N\"},"
                + "\"optionDataList\":[{\"level\":0,\"selNo\":\"1\",\"selName\":\"Color\",\"selClientName\":\"Color\",\"optionDatailList\":["
                + "{\"selNo\":\"11\",\"selValue\":\"R\",\"selClientValue\":\"Red\",\"selPrice\":0},"
                + "{\"selNo\":\"12\",\"selValue\":\"B\",\"selClientValue\":\"Blue\",\"selPrice\":1.5}]}],"
                + "\"multiOptionData\":{\"selectedOptionCnt\":\"0\",\"selectedOptionList\":[]},"
                + "\"qtyData\":{\"currentQty\":\"1\",\"minOrderQty\":\"2\",\"enableQtyChange\":\"Y\",\"purchaseUnit\":\"1\",\"orderLimitCnt\":\"10\"}}");
        bridge(web).showOptionView();
        assertEquals(View.VISIBLE, web.findViewById(R.id.view_option).getVisibility());

        // The user opens the option list and picks Blue: the app checks it and adds it to the order,
        // at the minimum order quantity (2) rather than the page's current one (1).
        OptionView options = web.findViewById(R.id.optionView);
        options.getChildAt(0).performClick();
        ListView list = (ListView) options.getChildAt(1);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(2, list.getCount());
        list.performItemClick(null, 1, 1);
        TestApp.idle(100);
        assertNotNull(RecordingWebView.find("Common.Option.CheckOption(12)", "returnResultForBool(92,"));
        String add = RecordingWebView.find("AddMultiOptionFromApp(");
        assertTrue(add, add.contains("AddMultiOptionFromApp(2, '', '', '', '', '', '', 'Color$$', '12$$', '1.5$$', 'Blue$$'"));
        assertTrue(add, add.contains("returnResultForBool(94,"));

        // The page takes it and sends the chosen list back: the drawer lists it with its quantity.
        answer.returnResultForBool(94, true);
        TestApp.idle(100);
        assertNotNull(RecordingWebView.find("Common.GetInitData()", "returnResult(95,"));
        answer.returnResult(95, "{\"multiOptionData\":{\"selectedOptionCnt\":\"1\",\"selectedOptionList\":"
                + "[{\"index\":0,\"dispSelText\":\"Color#C!C#Blue\",\"price\":\"11.50\",\"qty\":\"2\"}]},"
                + "\"qtyData\":{\"currentQty\":\"2\",\"minOrderQty\":\"2\",\"enableQtyChange\":\"Y\",\"purchaseUnit\":\"1\",\"orderLimitCnt\":\"10\"}}");
        assertTrue(((TextView) web.findViewById(R.id.handleText)).getText().toString().endsWith(" (1)"));
        EditText qty = web.findViewById(R.id.qty_edit);
        assertEquals("2", qty.getText().toString());

        // + asks the page for one more; the page's answer sets the row's quantity.
        web.findViewById(R.id.plus_btn).performClick();
        TestApp.idle(100);
        assertNotNull(RecordingWebView.find("checkSelectedQty(0, 3)", "returnResult(96,"));
        answer.returnResult(96, "{\"result\":\"true\",\"index\":0,\"price\":\"17.25\",\"qty\":\"3\"}");
        assertEquals("3", ((EditText) web.findViewById(R.id.qty_edit)).getText().toString());
        assertEquals("17.25", ((TextView) web.findViewById(R.id.price_text)).getText().toString());
    }

    @Test
    public void soldOutSizeClosesTheOptionList() throws Exception {
        ShoppingWebActivity web = goodsPage();
        QooJsReturnBridge answer = (QooJsReturnBridge) Shadows.shadowOf(webView(web)).getJavascriptInterface("sytador_return");
        answer.returnResult(97, "{\"goodsData\":{\"gdType\":\"N\"},"
                + "\"inventoryDataList\":[{\"level\":0,\"selNo\":\"1\",\"selName\":\"Size\",\"selClientName\":\"Size\",\"optionDatailList\":["
                + "{\"selNo\":\"21\",\"selValue\":\"S\",\"selClientValue\":\"Small\",\"inventoryYn\":\"Y\"},"
                + "{\"selNo\":\"22\",\"selValue\":\"L\",\"selClientValue\":\"Large\",\"inventoryYn\":\"N\"}]}],"
                + "\"multiOptionData\":{\"selectedOptionCnt\":\"0\",\"selectedOptionList\":[]},"
                + "\"qtyData\":{\"currentQty\":\"1\",\"minOrderQty\":\"1\",\"enableQtyChange\":\"Y\",\"purchaseUnit\":\"1\",\"orderLimitCnt\":\"10\"}}");
        bridge(web).showOptionView();

        // Large is sold out: the user is told so, and the size list closes.
        OptionView options = web.findViewById(R.id.optionView);
        options.getChildAt(0).performClick();
        ListView list = (ListView) options.getChildAt(1);
        list.performItemClick(null, 1, 1);
        assertEquals(web.getString(R.string.option_not_enough_msg),
                Shadows.shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
        assertEquals(View.GONE, list.getVisibility());
    }

    @Test
    public void paymentHandOffsReportFailureAndNeverPay() throws Exception {
        IntroBannerActivity home = TestApp.start();
        String site = AppInitializer.sApplicationInfo.getWebSiteUrl();
        ActivityController<ShoppingWebActivity> controller = Robolectric.buildActivity(ShoppingWebActivity.class,
                new Intent(home, ShoppingWebActivity.class).putExtra("url", site + "/gmkt.inc/Mobile/Order/Order.aspx")).setup();
        ShoppingWebActivity web = controller.get();
        QooJsBridge bridge = bridge(web);

        // Alipay is absent: the order fails and the payment window closes.
        bridge.sendProductInfoToAlipay("sign", "partner", "T-1", "Bag", "Bag", "10.00");
        assertEquals("javascript:self.close();", RecordingWebView.loads.get(RecordingWebView.loads.size() - 1));

        // WeChat is not installed: no payment request, so a later pay broadcast reaches no page callback.
        bridge.requestWxPay("{\"appid\":\"wx1\",\"prepayid\":\"P1\",\"callback\":\"wxDone\"}");
        web.sendBroadcast(new Intent("wx_pay_call_back").putExtra("result", 0));
        TestApp.idle(100);
        assertNull(RecordingWebView.find("wxDone"));

        // NETs: without its app the store page opens; with it, a failed payment reaches the page as status N.
        String nets = "{\"qr_data\":\"QR1\",\"callback\":\"netsDone\"}";
        bridge.requestNETSPayInApp(nets);
        for (ShadowActivity.IntentForResult started; (started = Shadows.shadowOf(web).getNextStartedActivityForResult()) != null; ) {
            assertFalse("com.nets.netspay.action.BILL_PAY".equals(started.intent.getAction()));
        }
        PackageInfo netsApp = new PackageInfo();
        netsApp.packageName = "com.nets.netspay";
        Shadows.shadowOf(web.getPackageManager()).installPackage(netsApp);
        bridge.requestNETSPayInApp(nets);
        ShadowActivity.IntentForResult pay = Shadows.shadowOf(web).getNextStartedActivityForResult();
        assertEquals("com.nets.netspay.action.BILL_PAY", pay.intent.getAction());
        Shadows.shadowOf(web).receiveResult(pay.intent, Activity.RESULT_OK, new Intent()
                .putExtra("com.nets.netspay.intent.extra.TXN_STATUS", false).putExtra("com.nets.enets.view.extra.ERROR_CODE", "5103"));
        TestApp.idle(100);
        String netsResult = RecordingWebView.find("netsDone(");
        assertTrue(netsResult, netsResult.contains("\"status\":\"N\"") && netsResult.contains("\"errorCode\":\"5103\""));

        // PayLah: after the page opens its app, the app's own pay result broadcast reaches the page's callback as one string.
        bridge.execApp("dbspaylah://pay?ref=T1");
        web.sendBroadcast(new Intent("PAY_LAH_CALL_BACK").putExtra("payResult", "{'status':'OK'}"));
        TestApp.idle(0);
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        String paid = RecordingWebView.find("appPaymentCallback(");
        assertTrue(paid, paid.endsWith("appPaymentCallback('{\\'status\\':\\'OK\\'}');"));
        // Other apps cannot send it.
        assertTrue(Shadows.shadowOf(web.getApplication()).getRegisteredReceivers().stream().anyMatch((ShadowApplication.Wrapper r) ->
                r.intentFilter.hasAction("PAY_LAH_CALL_BACK") && (r.flags & Context.RECEIVER_NOT_EXPORTED) != 0));

        // KCP: an ISP answer other than 0000 loads no result page when the screen comes back.
        KcpConstants.getInstance().m_uriResult = Uri.parse("qoo10h://kcppay?isp_res_cd=3001&a=x");
        controller.pause().stop().restart().start().resume();
        assertNull(RecordingWebView.find("smpay"));
        assertNull(KcpConstants.getInstance().m_uriResult);
        // An ISP answer 0000 loads the card result page over https, its parameter kept whole.
        KcpConstants.getInstance().m_uriResult = Uri.parse("qoo10h://kcppay?isp_res_cd=0000&a=r%26s");
        Bundle state = new Bundle();
        controller.pause().stop().saveInstanceState(state).restart().start().resume();
        String result = RecordingWebView.find("smpay");
        assertTrue(result, result.startsWith("https://smpay.kcp.co.kr/") && result.endsWith("a=r%26s"));
        // While the screen was away, Android saved its views' state.
        assertNotNull(state.getBundle("android:viewHierarchyState"));
    }

    @Test
    public void pageDialogWindowWithoutSizeOptionsOpens() throws Exception {
        IntroBannerActivity home = TestApp.start();
        ShoppingWebActivity web = open(home, AppInitializer.sApplicationInfo.getWebSiteUrl() + "/gmkt.inc/Mobile/Event/Sale.aspx");
        WebView webView = webView(web);
        // The page opens a dialog window, as WebView asks for it: it shows at 90% of the display's width.
        WebView.WebViewTransport transport = webView.new WebViewTransport();
        Message window = Message.obtain(new Handler(Looper.getMainLooper()), 0, transport);
        assertTrue(Shadows.shadowOf(webView).getWebChromeClient().onCreateWindow(webView, true, true, window));
        assertTrue(ShadowDialog.getLatestDialog() instanceof WebDialog && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0.9 * web.getResources().getDisplayMetrics().widthPixels, transport.getWebView().getLayoutParams().width, 1);
    }

    @Test
    public void biometricLoginWithoutTheDevice() throws Exception {
        IntroBannerActivity home = TestApp.start();
        ShoppingWebActivity web = open(home, AppInitializer.sApplicationInfo.getWebSiteUrl() + "/gmkt.inc/Mobile/Login/Login.aspx");
        QooJsBridge bridge = bridge(web);

        // The page is told the device has no biometric support.
        bridge.getBiometricTotalConfig("cfgDone");
        String cfg = RecordingWebView.find("cfgDone(");
        assertTrue(cfg, cfg.contains("\"biometricsDeviceEnabled\":false"));

        // Asking for a fingerprint shows no prompt and unlocks nothing.
        bridge.requestBiometricAuth("QCOIN", "authDone");
        bridge.saveBiometricInfo("Y", "QCOIN", "secret", "saveDone");
        TestApp.idle(100);
        assertNull(RecordingWebView.find("authDone("));
        assertNull(RecordingWebView.find("saveDone("));
        assertFalse(ShadowDialog.getLatestDialog() instanceof net.sytador.qlibrary.biometric.BiometricDialog);

        // Keeping a password without biometrics needs a key, a value and a login.
        bridge.saveAuthInfoWithoutBiometric("", "pw", "keepDone");
        assertTrue(RecordingWebView.find("keepDone(").contains("\"return_code\":\"-3\""));
        bridge.saveAuthInfoWithoutBiometric("QCOIN", "pw", "keepDone");
        assertTrue(RecordingWebView.find("keepDone(").contains("\"return_code\":\"-1\""));
        bridge.getAuthInfoWithoutBiometric("QCOIN", "loadDone");
        assertTrue(RecordingWebView.find("loadDone(").contains("\"return_code\":\"-1\""));
    }

    @Test
    public void reviewImageUploadFromThePage() throws Exception {
        IntroBannerActivity home = TestApp.start();
        ShoppingWebActivity web = open(home, AppInitializer.sApplicationInfo.getWebSiteUrl() + "/gmkt.inc/Mobile/Review/Write.aspx");
        Shadows.shadowOf(web.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        QooJsBridge bridge = bridge(web);

        // The page asks for a photo: the app offers camera or album, and the album opens the gallery.
        bridge.uploadReviewImage("size=50&ext=jpg&folder=review", "uploadDone", "img1");
        AlertDialog choose = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(2, choose.getListView().getCount());
        Shadows.shadowOf(choose).clickOnItem(1);
        ShadowActivity.IntentForResult pick = Shadows.shadowOf(web).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals("image/*", pick.intent.getType());
        // A video upload asks for a video straight from the gallery when the page says so.
        bridge.uploadReviewImage("size=50&ext=mp4", "uploadDone", "vid1", "G");
        assertEquals("video/*", Shadows.shadowOf(web).getNextStartedActivityForResult().intent.getType());

        // The picked photo is bigger than the page allows (50 bytes): the app says so and sends nothing.
        File photo = new File(web.getCacheDir(), "photo.png");
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Shadows.shadowOf(web).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        AlertDialog tooBig = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(web.getString(R.string.upload_file_size_limit), Shadows.shadowOf(tooBig).getMessage().toString());
        assertNull(RecordingWebView.find("uploadDone("));

        // A page that gives the size limit alone has it read too: the photo, within it, is sent.
        bridge.uploadReviewImage("size=10000000", "uploadDone", "img2");
        Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        pick = Shadows.shadowOf(web).getNextStartedActivityForResult();
        Shadows.shadowOf(web).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        TestApp.waitFor(() -> RecordingWebView.find("uploadDone('OK'", "img2") != null);

        // A photo from a gallery that gives no file path is sent as well. The loading logo is laid
        // out by now, so frames are paused (see TestApp.await).
        ShadowChoreographer.setPaused(true);
        Uri gallery = Uri.parse("content://media/external/images/media/7");
        byte[] png = Files.readAllBytes(photo.toPath());
        Shadows.shadowOf(web.getContentResolver()).registerInputStreamSupplier(gallery, () -> new ByteArrayInputStream(png));
        bridge.uploadReviewImage("size=10000000", "uploadDone", "img3");
        Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        pick = Shadows.shadowOf(web).getNextStartedActivityForResult();
        Shadows.shadowOf(web).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(gallery));
        TestApp.await(() -> RecordingWebView.find("uploadDone('OK'", "img3") != null);
    }

    @Test
    public void browserLinksAndResetCarryTheLogin() throws Exception {
        IntroBannerActivity home = TestApp.start();
        String site = AppInitializer.sApplicationInfo.getWebSiteUrl();
        ShoppingWebActivity web = open(home, site + "/gmkt.inc/Mobile/My/Navigation.aspx");
        WebView webView = webView(web);
        QooJsBridge bridge = bridge(web);
        bridge.saveLoginKeyValue(ALICE, true, base64(ALICE_INFO));
        Shadows.shadowOf(webView).getWebViewClient().onPageFinished(webView, site + "/gmkt.inc/Mobile/My/Coupon.aspx");

        // resetLogin logs the page in again through MobilePass, at most once a minute.
        bridge.resetLogin();
        String pass = RecordingWebView.loads.get(RecordingWebView.loads.size() - 1);
        Uri passUri = Uri.parse(pass);
        assertEquals("/gmkt.inc/Mobile/MobilePass.aspx", passUri.getPath());
        assertEquals(ALICE, passUri.getQueryParameter("key_value"));
        assertEquals(site + "/gmkt.inc/Mobile/My/Coupon.aspx", passUri.getQueryParameter("next_url"));
        bridge.resetLogin();
        assertEquals(pass, RecordingWebView.loads.get(RecordingWebView.loads.size() - 1));

        // A site link for the phone's browser: the server checks the key, and the browser gets MobilePass with it.
        String link = site + "/gmkt.inc/Mobile/Event/Sale.aspx?GO_FRONT_SAFARI=Y";
        assertTrue(Shadows.shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, link));
        TestApp.waitFor(() -> Shadows.shadowOf(web.getApplication()).peekNextStartedActivity() != null);
        Uri browser = Shadows.shadowOf(web.getApplication()).getNextStartedActivity().getData();
        assertEquals("/gmkt.inc/Mobile/MobilePass.aspx", browser.getPath());
        assertEquals(ALICE, browser.getQueryParameter("key_value"));
        assertEquals(link, browser.getQueryParameter("next_url"));

        // A key the server does not know ends the app's login and reloads the page.
        PreferenceLoginManager.getInstance(web).setLoginKeyValue("AK-stale");
        int reloads = RecordingWebView.loads.size();
        Shadows.shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, link);
        TestApp.waitFor(() -> RecordingWebView.loads.size() > reloads);
        assertEquals("", PreferenceLoginManager.getInstance(web).getLoginKeyValue());
        assertTrue(RecordingWebView.loads.get(RecordingWebView.loads.size() - 1).contains("/gmkt.inc/Mobile/My/Navigation.aspx"));
    }

    @Test
    public void relatedLoginHandsTheLoginToAnotherNation() throws Exception {
        IntroBannerActivity home = TestApp.start();
        PreferenceLoginManager login = PreferenceLoginManager.getInstance(home);
        login.setLoginKeyValue(ALICE);
        login.setLoginInfoValue(base64(ALICE_INFO), true);
        // On a device making a WebView allows CookieSyncManager.getInstance(); Robolectric's WebView does not.
        CookieSyncManager.createInstance(home);
        boolean[] finished = {false};
        // As ServiceNationChanger does after a nation change: an off-screen page logs in with the old nation's key.
        new LoginLogOutWebHolder(home) {
            @Override
            protected void actionFinished() {
                finished[0] = true;
            }
        }.relatedLogin("SG");
        WebView page = RecordingWebView.last;
        Uri url = Uri.parse(Shadows.shadowOf(page).getLastLoadedUrl());
        assertEquals("/gmkt.inc/Mobile/Login/RelatedLoginByApp.aspx", url.getPath());
        assertEquals(ALICE, url.getQueryParameter("key_value"));
        assertEquals("Alice Tan", url.getQueryParameter("cust_nm"));
        assertEquals("SG", url.getQueryParameter("request_nation_cd"));

        ((QooJsBridge) Shadows.shadowOf(page).getJavascriptInterface("sytador")).saveLoginKeyValue("AK-alice-my", true, base64(ALICE_INFO));
        assertEquals("AK-alice-my", login.getLoginKeyValue());
        Shadows.shadowOf(page).getWebViewClient().onPageFinished(page, url.toString());
        assertTrue(finished[0]);
        assertTrue(Shadows.shadowOf(page).wasDestroyCalled());
    }
}
