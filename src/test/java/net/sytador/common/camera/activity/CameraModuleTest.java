package net.sytador.common.camera.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.webkit.WebView;
import android.widget.GridView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import net.sytador.common.AppInitializer;
import net.sytador.common.R;
import net.sytador.common.TestApp;
import net.sytador.common.camera.util.UpLoadImageDataHelper;
import net.sytador.common.crop.CropImageView;
import net.sytador.common.crop.UpLoadImageCropActivity;
import net.sytador.common.newweb.ShoppingWebActivity;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.qlibrary.web.QooJsBridge;
import net.sytador.shopserver.ShopServer;

/** Job 21: a page's camera module picks a picture from the gallery, crops it and sends it for upload. */
@RunWith(RobolectricTestRunner.class)
public class CameraModuleTest {
    /** The device's media store, holding one picture. */
    public static class MediaStore extends ContentProvider {
        static File picture;

        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor rows = new MatrixCursor(new String[]{"_id", "_data"});
            // A file path it has not indexed has no row.
            if (!"_data=?".equals(selection) || picture.getPath().equals(args[0])) rows.addRow(new Object[]{7, picture.getPath()});
            return rows;
        }

        public boolean onCreate() { return true; }
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues values) { return null; }
        public int delete(Uri uri, String selection, String[] args) { return 0; }
        public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    private ShopServer server;

    @Before
    public void startServer() throws Exception {
        server = TestApp.startServer();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** The screen the activity started for a result. */
    public static <T extends Activity> T forResult(Activity from, Class<T> cls) {
        ShadowActivity.IntentForResult next = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(cls.getName(), next.intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, next.intent).setup().get();
    }

    /** Starts the app with one picture in the media store, and opens a review page. */
    public static QooJsBridge reviewPage() throws Exception {
        // The file provider keeps the paths of the first test's files in a static.
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        TestApp.start();
        MediaStore.picture = new File(TestApp.context().getCacheDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(MediaStore.picture)) {
            Bitmap.createBitmap(2000, 1000, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Robolectric.setupContentProvider(MediaStore.class, "media");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Intent intent = new Intent(TestApp.context(), ShoppingWebActivity.class)
                .putExtra("url", AppInitializer.sApplicationInfo.getWebSiteUrl() + "/gmkt.inc/Mobile/Review/Write.aspx");
        page = Robolectric.buildActivity(ShoppingWebActivity.class, intent).setup().get();
        return (QooJsBridge) shadowOf((WebView) page.findViewById(R.id.webview)).getJavascriptInterface("sytador");
    }

    public static ShoppingWebActivity page;

    @Test
    public void pickedPictureIsCroppedAndSentForUpload() throws Exception {
        // The page opens the camera module on its gallery tab, for one picture.
        reviewPage().openQsquareItem("GP", "B", "", "", "onPhotoUploaded", "review", "/review", "800", "600");
        CameraActivity camera = forResult(page, CameraActivity.class);

        ((GridView) camera.findViewById(R.id.gallery_grid)).performItemClick(null, 0, 0);
        CameraDetailActivity detail = forResult(camera, CameraDetailActivity.class);

        detail.findViewById(R.id.bottom_layout).findViewWithTag("CROP").performClick();
        UpLoadImageCropActivity crop = forResult(detail, UpLoadImageCropActivity.class);
        // The picture is read in the background; the crop frame is set on it afterwards.
        TestApp.waitFor(() -> ((CropImageView) crop.findViewById(R.id.crop_image)).highlightViews.size() == 1);
        crop.findViewById(R.id.bottom_layout).findViewWithTag("COMPLETION").performClick();
        TestApp.waitFor(crop::isFinishing);

        // The crop, the whole picture by default, is taken from the picture sampled down to the
        // screen (2000 px / 470 px: a quarter) and replaces the pick.
        File cropped = new File(UpLoadImageDataHelper.getInstance(camera).getCropImage("7").getPath());
        BitmapFactory.Options size = new BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(cropped.getPath(), size);
        assertEquals("500x250", size.outWidth + "x" + size.outHeight);

        detail.findViewById(R.id.bottom_layout).findViewWithTag("UPLOAD").performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        shadowOf(camera).receiveResult(detail.getIntent(), Activity.RESULT_OK, null);

        // The upload server keeps the crop, and the page's function gets where.
        TestApp.waitFor(camera::isFinishing);
        shadowOf(page).receiveResult(camera.getIntent(), Activity.RESULT_OK, shadowOf(camera).getResultIntent());
        String call = shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl();
        assertTrue(call, call.startsWith("javascript:if(window.onPhotoUploaded)onPhotoUploaded('[{") && call.contains("\"conv_width\":\"500\"")
                && call.contains("\"path\":\"" + server.baseUrl().replace("/api", "/upload/review/1.jpg") + "\""));
    }

    @Test
    public void signedInUsersSiteLinkOpensInTheBrowser() throws Exception {
        // The page opens the camera module on its tab of the user's items, a site page.
        QooJsBridge bridge = reviewPage();
        String site = AppInitializer.sApplicationInfo.getWebSiteUrl();
        bridge.openQsquareItem("I", "B", "", site + "/gmkt.inc/Mobile/Review/MyItems.aspx", "onPhotoUploaded", "review", "/review", "800", "600");
        CameraActivity camera = forResult(page, CameraActivity.class);
        PreferenceLoginManager.newInstance(camera).setLoginKeyValue("AK-alice-7f3c", true);

        // A signed-in user's link to a site page for another app goes to the browser.
        WebView web = camera.findViewById(R.id.scroll_view);
        String link = site.replace("https:", "intent:") + "/gmkt.inc/Mobile/Event/Sale.aspx#Intent;scheme=https;end";
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link));
        Intent browser = shadowOf(camera).getNextStartedActivity();
        assertNotNull(browser);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(link, browser.getDataString());
    }
}
