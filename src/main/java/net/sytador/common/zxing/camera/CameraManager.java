package net.sytador.common.zxing.camera;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import java.io.IOException;
import java.util.List;

import net.sytador.common.zxing.camera.open.OpenCamera;

/**
 * Opens the device camera, shows its preview on a surface and serves pictures and preview frames.
 * Used by the photo tab of the camera module and by the QR code scanner.
 */
public final class CameraManager {

    private static final String TAG = CameraManager.class.getSimpleName();

    private final Context context;
    private OpenCamera camera;
    private int requestedFacing = Camera.CameraInfo.CAMERA_FACING_BACK;
    private Camera.Size previewSize;
    private boolean previewing;

    public CameraManager(Context context) {
        this.context = context;
    }

    public boolean hasCamera(int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) {
                return true;
            }
        }
        return false;
    }

    /**
     * Opens the camera of the requested facing and shows its preview on the surface.
     *
     * @throws IOException when there is no camera or the preview cannot use the surface
     */
    public synchronized void openDriver(SurfaceHolder holder) throws IOException {
        OpenCamera theCamera = camera;
        if (theCamera == null) {
            theCamera = OpenCamera.open(requestedFacing);
            if (theCamera == null) {
                throw new IOException("Camera.open() failed to return object from driver");
            }
            camera = theCamera;
        }

        Camera cameraObject = theCamera.getCamera();
        Camera.Parameters parameters = cameraObject.getParameters();
        Point screen = getScreenSize();
        previewSize = findBestSize(parameters.getSupportedPreviewSizes(), screen);
        if (previewSize != null) {
            parameters.setPreviewSize(previewSize.width, previewSize.height);
        }
        Camera.Size pictureSize = findBestSize(parameters.getSupportedPictureSizes(), screen);
        if (pictureSize != null) {
            parameters.setPictureSize(pictureSize.width, pictureSize.height);
        }
        List<String> focusModes = parameters.getSupportedFocusModes();
        if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
        }
        cameraObject.setParameters(parameters);
        cameraObject.setDisplayOrientation(getDisplayOrientation());
        previewSize = cameraObject.getParameters().getPreviewSize();

        cameraObject.setPreviewDisplay(holder);
    }

    public synchronized boolean isOpen() {
        return camera != null;
    }

    public OpenCamera getOpenCamera() {
        return camera;
    }

    public synchronized void closeDriver() {
        if (camera != null) {
            camera.getCamera().release();
            camera = null;
            previewing = false;
        }
    }

    public synchronized void startPreview() {
        if (camera != null && !previewing) {
            camera.getCamera().startPreview();
            previewing = true;
        }
    }

    public synchronized void stopPreview() {
        if (camera != null && previewing) {
            camera.getCamera().stopPreview();
            previewing = false;
        }
    }

    /**
     * Turns to the other camera. An open camera is closed, so the next openDriver opens the new
     * one.
     */
    public synchronized void switchCamera() {
        requestedFacing = requestedFacing == Camera.CameraInfo.CAMERA_FACING_BACK
                ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        stopPreview();
        closeDriver();
    }

    public synchronized void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback jpeg) {
        if (camera != null && previewing) {
            camera.getCamera().takePicture(shutter, null, jpeg);
            // The preview stops while the picture is taken.
            previewing = false;
        }
    }

    public synchronized void startAutoFocus() {
        if (camera != null && previewing
                && Camera.Parameters.FOCUS_MODE_AUTO.equals(camera.getCamera().getParameters().getFocusMode())) {
            try {
                camera.getCamera().autoFocus(null);
            } catch (RuntimeException re) {
                // The camera refuses focus requests while it is busy.
                Log.w(TAG, "Unexpected exception while focusing", re);
            }
        }
    }

    /**
     * @param flashMode "auto", "on" or "off"; a mode the camera lacks is ignored
     */
    public synchronized void changeFlashMode(String flashMode) {
        if (camera == null || TextUtils.isEmpty(flashMode)) {
            return;
        }
        Camera.Parameters parameters = camera.getCamera().getParameters();
        List<String> supported = parameters.getSupportedFlashModes();
        if (supported != null && supported.contains(flashMode)) {
            parameters.setFlashMode(flashMode);
            camera.getCamera().setParameters(parameters);
        }
    }

    /**
     * Asks for the next preview frame, which goes to the callback as NV21 data of the preview
     * size.
     */
    public synchronized void requestPreviewFrame(Camera.PreviewCallback callback) {
        if (camera != null && previewing) {
            camera.getCamera().setOneShotPreviewCallback(callback);
        }
    }

    public Camera.Size getPreviewSize() {
        return previewSize;
    }

    /**
     * The area of the screen that shows the whole preview unstretched: the full screen width, and
     * the height the preview's aspect ratio gives it (its long side runs down the screen).
     *
     * @return null while no camera is open
     */
    public synchronized Rect getFramingRectInPreviewScreen() {
        if (camera == null || previewSize == null) {
            return null;
        }
        Point screen = getScreenSize();
        int longSide = Math.max(previewSize.width, previewSize.height);
        int shortSide = Math.min(previewSize.width, previewSize.height);
        int width = screen.x;
        int height = screen.x * longSide / shortSide;
        return new Rect(0, 0, width, height);
    }

    private Point getScreenSize() {
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = manager.getDefaultDisplay();
        Point screen = new Point();
        display.getSize(screen);
        return screen;
    }

    /**
     * The size whose aspect ratio is closest to the screen's (taken in landscape, as the sensor
     * reports), the larger of equals.
     */
    private static Camera.Size findBestSize(List<Camera.Size> sizes, Point screen) {
        if (sizes == null || sizes.isEmpty()) {
            return null;
        }
        double screenRatio = (double) Math.max(screen.x, screen.y) / Math.max(1, Math.min(screen.x, screen.y));
        Camera.Size best = null;
        double bestDiff = Double.MAX_VALUE;
        for (Camera.Size size : sizes) {
            double ratio = (double) Math.max(size.width, size.height) / Math.max(1, Math.min(size.width, size.height));
            double diff = Math.abs(ratio - screenRatio);
            if (best == null || diff < bestDiff - 0.001
                    || (Math.abs(diff - bestDiff) <= 0.001 && size.width * size.height > best.width * best.height)) {
                best = size;
                bestDiff = diff;
            }
        }
        return best;
    }

    /**
     * How far the preview must turn to stand upright on the current display.
     */
    private int getDisplayOrientation() {
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int degrees;
        switch (manager.getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
            default:
                degrees = 0;
                break;
        }
        if (camera.getFacing() == OpenCamera.Facing.FRONT) {
            // The front camera's picture is mirrored, so its turn is taken the other way.
            return (360 - (camera.getOrientation() + degrees) % 360) % 360;
        }
        return (camera.getOrientation() - degrees + 360) % 360;
    }
}
