/*
 * Tests the QR scanner activity under Robolectric, with a local shop server and camera permission
 * granted before each test. The scanner helper builds CaptureActivity and then calls
 * surfaceCreated on each callback of its preview's fake surface holder, as Android does once the
 * surface exists. The frame helper builds NV21 preview frames with a QR code drawn into them. The
 * tests open the scanner from a web page's JavaScript bridge with no camera, feed frames straight
 * to onPreviewFrame, and grant the camera in the middle of a permission question.
 */
package net.sytador.common.zxing;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.webkit.WebView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.lang.reflect.Field;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;

import net.sytador.common.AppInitializer;
import net.sytador.common.R;
import net.sytador.common.TestApp;
import net.sytador.common.newweb.ShoppingWebActivity;
import net.sytador.common.zxing.camera.CameraManager;
import net.sytador.qlibrary.web.QooJsBridge;
import net.sytador.shopserver.ShopServer;

/** Job 21 (QR scan): a page opens the scanner; a code read from a preview frame opens its link. */
@RunWith(RobolectricTestRunner.class)
public class CaptureTest {
    private ShopServer server;

    @Before
    public void startServer() throws Exception {
        server = TestApp.startServer();
        // Granted up front so the scanner can reach the camera; the last test withdraws it again.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Opens the scanner as Android does: the activity, then its preview surface. */
    private static CaptureActivity scanner(Intent intent) {
        // setup runs create, start and resume.
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, intent).setup().get();
        SurfaceView view = capture.findViewById(R.id.preview_view);
        // The fake surface holder never calls its callbacks by itself, so they are called here
        // with the real holder.
        for (SurfaceHolder.Callback callback : shadowOf(view).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(view.getHolder());
        }
        return capture;
    }

    /** A preview frame (NV21, 640x480 as chosen here) showing the text as a QR code, or blank. */
    private static byte[] frame(String text) throws Exception {
        // Frame size: 640 × 480 = 307200 luma bytes plus half as many chroma bytes, 460800 in all.
        byte[] frame = new byte[640 * 480 * 3 / 2];
        // 255 makes every luma pixel white, so a frame with no text carries nothing to read.
        Arrays.fill(frame, (byte) 255);
        if (text != null) {
            // The code is rendered as a 400 × 400 module matrix.
            BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 400, 400);
            for (int y = 0; y < 400; y++) {
                for (int x = 0; x < 400; x++) {
                    // Only the luma plane is written. Black is 0, and the offsets centre the
                    // square: (640 − 400) / 2 = 120 and (480 − 400) / 2 = 40. The last index, 439
                    // × 640 + 519 = 281479, stays inside 307200.
                    if (code.get(x, y)) frame[(y + 40) * 640 + x + 120] = 0;
                }
            }
        }
        return frame;
    }

    @Test
    public void pageOpensScannerWhichSaysThereIsNoCamera() throws Exception {
        TestApp.start();
        // The page is opened on the site's own URL, the one the app info holds.
        Intent intent = new Intent(TestApp.context(), ShoppingWebActivity.class).putExtra("url", AppInitializer.sApplicationInfo.getWebSiteUrl());
        ShoppingWebActivity page = Robolectric.buildActivity(ShoppingWebActivity.class, intent).setup().get();
        ((QooJsBridge) shadowOf((WebView) page.findViewById(R.id.webview)).getJavascriptInterface("sytador")).executeScan();

        // The intent the page started is the one that opens the scanner.
        CaptureActivity capture = scanner(shadowOf(page).getNextStartedActivity());
        // No CameraInfo was added in this test, so opening the camera fails and the scanner shows
        // the framework-bug message.
        AlertDialog alert = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(capture.getString(R.string.msg_camera_framework_bug), shadowOf(alert).getMessage().toString());
        // The positive button ends the scanner; 50 ms of idle time lets the finish happen.
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestApp.idle(50);
        assertTrue(capture.isFinishing());
    }

    @Test
    public void framesAreReadUntilACodeOpensItsLink() throws Exception {
        TestApp.start();
        // Adds camera 0 so the scanner has a camera to open.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        CaptureActivity capture = scanner(new Intent(TestApp.context(), CaptureActivity.class));

        // A frame without a code is passed over; text is shown, and scanning goes on after it.
        Dialog before = ShadowAlertDialog.getLatestDialog();
        // A blank frame is fed. After 300 ms the latest dialog is still the same object, so
        // nothing was shown.
        capture.onPreviewFrame(frame(null), null);
        TestApp.idle(300);
        assertSame(before, ShadowAlertDialog.getLatestDialog());
        // A frame holding plain text should produce an alert with that text as its message.
        capture.onPreviewFrame(frame("TICKET-1234"), null);
        TestApp.waitFor(() -> ShadowAlertDialog.getLatestDialog() != before);
        AlertDialog shown = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("TICKET-1234", shadowOf(shown).getMessage().toString());
        // Dismissing the alert and idling lets the scanner read frames again.
        shown.dismiss();
        TestApp.idle(50);

        // A link on the site's own host is expected to close the scanner and open a page.
        String link = AppInitializer.sApplicationInfo.getWebSiteUrl() + "/gmkt.inc/Mobile/Goods/Goods.aspx?goodscode=100001";
        capture.onPreviewFrame(frame(link), null);
        TestApp.waitFor(capture::isFinishing);
        // startsWith allows extra text after the link in the url extra.
        assertTrue(shadowOf(capture).getNextStartedActivity().getStringExtra("url").startsWith(link));
    }

    @Test
    public void cameraAllowedWhenAskedIsLetGoOnLeaving() throws Exception {
        TestApp.start();
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        // Denied so that the scanner has to ask for the camera.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        ActivityController<CaptureActivity> controller = Robolectric.buildActivity(CaptureActivity.class,
                new Intent(TestApp.context(), CaptureActivity.class)).setup();
        CaptureActivity capture = controller.get();
        SurfaceView view = capture.findViewById(R.id.preview_view);
        for (SurfaceHolder.Callback callback : shadowOf(view).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(view.getHolder());
        }

        // The question pauses the scanner; the camera, allowed, opens before the scanner resumes.
        controller.pause();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // The grant is delivered with request code 100.
        capture.onRequestPermissionsResult(100, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        // The private cameraManager field is read by reflection to reach the open camera.
        Field manager = CaptureActivity.class.getDeclaredField("cameraManager");
        manager.setAccessible(true);
        Camera camera = ((CameraManager) manager.get(capture)).getOpenCamera().getCamera();
        // A resume and a pause after the grant must end with the camera released.
        controller.resume().pause();
        assertTrue(shadowOf(camera).isReleased());
    }
}
