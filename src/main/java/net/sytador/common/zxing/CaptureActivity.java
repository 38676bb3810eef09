/*
 * Scans QR codes from the camera preview. The camera opens on resume if the surface already
 * exists, or else in surfaceCreated, and only once the camera permission is granted. initCamera
 * then asks for one preview frame. onPreviewFrame decodes each frame on a new thread and posts the
 * result back through the handler; when no code is found it asks for the next frame, which keeps
 * the loop going. The decoding flag, set when scanning starts and cleared on pause or when a code
 * is read, makes late frames and results be dropped.
 */
package net.sytador.common.zxing;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.io.IOException;
import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

import net.sytador.common.R;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.LanguageContextWrapper;
import net.sytador.common.utils.permission.PermissionUtils;
import net.sytador.common.zxing.camera.CameraManager;

/**
 * QR code scanner. Preview frames are decoded one at a time off the main thread until a code is
 * read; a link opens its page, any other text is shown.
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    private static final String TAG = CaptureActivity.class.getSimpleName();
    /**
     * Must match the code checked in onRequestPermissionsResult, or a granted permission would
     * never open the camera.
     */
    private static final int REQUEST_CAMERA_PERMISSION = 100;

    private CameraManager cameraManager;
    private SurfaceView surfaceView;
    /**
     * True between surfaceCreated and surfaceDestroyed; onResume uses it to choose between opening
     * the camera now and waiting for the surface callback.
     */
    private boolean hasSurface;
    private boolean decoding;
    /**
     * Created with the activity, so decode results posted to it run on the thread that built the
     * activity.
     */
    private final Handler handler = new Handler();
    /**
     * Set up once in onCreate and reset after every decode, so each frame starts without state
     * from the previous one.
     */
    private final MultiFormatReader reader = new MultiFormatReader();

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LanguageContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_capture);

        surfaceView = findViewById(R.id.preview_view);
        findViewById(R.id.close_btn).setOnClickListener(v -> finish());

        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        // Only QR codes are tried, so the reader spends no time on other barcode formats.
        hints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(BarcodeFormat.QR_CODE));
        reader.setHints(hints);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onPause closes the driver, so a resumed activity always finds it closed and gets a fresh
        // manager.
        if (cameraManager == null || !cameraManager.isOpen()) {
            cameraManager = new CameraManager(getApplication());
        }

        SurfaceHolder surfaceHolder = surfaceView.getHolder();
        if (hasSurface) {
            initCamera(surfaceHolder);
        } else {
            // The camera opens in surfaceCreated, once the surface exists.
            surfaceHolder.addCallback(this);
        }
    }

    @Override
    protected void onPause() {
        decoding = false;
        if (cameraManager != null) {
            cameraManager.stopPreview();
            cameraManager.closeDriver();
        }
        // If the surface never appeared, the callback added in onResume is removed so that
        // surfaceCreated cannot open the camera while paused.
        if (!hasSurface) {
            surfaceView.getHolder().removeCallback(this);
        }
        super.onPause();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
    }

    private void initCamera(SurfaceHolder surfaceHolder) {
        // onResume, surfaceCreated and the permission result can each reach this method, and an
        // open camera is not opened twice.
        if (cameraManager.isOpen()) {
            return;
        }
        if (!PermissionUtils.permissionCheck(this, Manifest.permission.CAMERA)) {
            // The result comes back to onRequestPermissionsResult, which calls this method again
            // once the permission is granted.
            PermissionUtils.requestPermission(this, REQUEST_CAMERA_PERMISSION, Manifest.permission.CAMERA);
            return;
        }
        try {
            cameraManager.openDriver(surfaceHolder);
            cameraManager.startPreview();
            cameraManager.startAutoFocus();
            // Set before the first frame is requested; otherwise onPreviewFrame would drop that
            // frame and the loop would never start.
            decoding = true;
            cameraManager.requestPreviewFrame(this);
        } catch (IOException | RuntimeException e) {
            Log.w(TAG, "Unexpected error initializing camera", e);
            // Any failure while opening shows a dialog that finishes the activity when it is
            // confirmed or cancelled.
            displayFrameworkBugMessageAndExit();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CAMERA_PERMISSION) {
            if (PermissionUtils.verifyPermssions(grantResults)) {
                if (hasSurface) {
                    initCamera(surfaceView.getHolder());
                }
            } else {
                // Without the camera there is nothing to scan, so a refused permission closes the
                // scanner.
                finish();
            }
        }
    }

    @Override
    public void onPreviewFrame(final byte[] data, Camera camera) {
        final Camera.Size size = cameraManager.getPreviewSize();
        // A frame that arrives after a pause or after a read stops here without asking for
        // another, which ends the loop.
        if (!decoding || data == null || size == null) {
            return;
        }
        new Thread(() -> {
            final Result result = decode(data, size.width, size.height);
            handler.post(() -> {
                // The pause or an earlier read may have stopped scanning while this frame was
                // being decoded, so its result is dropped.
                if (!decoding) {
                    return;
                }
                if (result != null) {
                    // Cleared before the result is handled so that any result posted later is
                    // ignored.
                    decoding = false;
                    handleDecode(result.getText());
                } else {
                    cameraManager.requestPreviewFrame(CaptureActivity.this);
                }
            });
        }).start();
    }

    /**
     * Reads a QR code from one NV21 preview frame, whose first width * height bytes are the
     * luminance plane.
     *
     * @return null when the frame holds no readable code
     */
    Result decode(byte[] data, int width, int height) {
        // The crop is the whole frame, so a code anywhere in the preview can be read.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
        try {
            return reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException re) {
            return null;
        } finally {
            // In finally so the reader is cleared whether or not a code was found.
            reader.reset();
        }
    }

    /**
     * A link (anything with a scheme) opens like any link of the app; other text is shown, and
     * scanning goes on once it is dismissed.
     */
    private void handleDecode(String text) {
        if (text.contains("://")) {
            AppUtils.startActivityWithUrl(this, text);
            finish();
        } else {
            new AlertDialog.Builder(this)
                    .setMessage(text)
                    .setPositiveButton(R.string.ok_text, null)
                    .setOnDismissListener(dialog -> {
                        // Dismissing the dialog switches decoding back on and asks for a new
                        // frame, because the loop stopped when this code was read.
                        decoding = true;
                        cameraManager.requestPreviewFrame(CaptureActivity.this);
                    })
                    .show();
        }
    }

    private void displayFrameworkBugMessageAndExit() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.app_name));
        builder.setMessage(getString(R.string.msg_camera_framework_bug));
        builder.setPositiveButton(R.string.ok_text, new FinishListener(this));
        // Cancelling with back also finishes, so the user is never left on a scanner without a
        // camera.
        builder.setOnCancelListener(new FinishListener(this));
        builder.show();
    }
}
