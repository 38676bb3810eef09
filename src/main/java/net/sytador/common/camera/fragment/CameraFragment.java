/*
 * Shows a live camera preview on a SurfaceView, lets the user choose a flash mode and switch
 * between front and back cameras, and on capture writes the JPEG to a temp file, stamps an EXIF
 * orientation on it and opens CameraDetailActivity with that file's Uri. The camera is opened only
 * when a surface exists and the fragment is visible. onResume opens it directly when hasSurface or
 * needInitCamera is set; otherwise it registers as SurfaceHolder callback so that surfaceCreated
 * opens it later. onPause and hiding close the camera, and showing the fragment again reruns
 * onResume. While the camera is open, the orientation listener keeps exifOrientation current, and
 * PhotoCallback reads it at capture time.
 */
package net.sytador.common.camera.fragment;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.hardware.Camera;
import android.hardware.SensorManager;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.OrientationEventListener;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.camera.activity.CameraActivity;
import net.sytador.common.camera.activity.CameraDetailActivity;
import net.sytador.common.camera.util.UpLoadImageDataHelper;
import net.sytador.common.camera.view.MenuLayout;
import net.sytador.common.utils.ImageUtils;
import net.sytador.common.utils.permission.PermissionUtils;
import net.sytador.common.zxing.FinishListener;
import net.sytador.common.zxing.camera.CameraManager;
import net.sytador.common.zxing.camera.open.OpenCamera;

/**
 * Description : 카메라 화면
 */

public class CameraFragment extends Fragment implements SurfaceHolder.Callback, View.OnClickListener {

    private final static String TAG = "CameraFragment";

    /**
     * Sent as the "FragmentType" extra to the detail activity; nothing in this class changes it
     * from 0.
     */
    private int RESULT_CAMERA = 0;
    /**
     * Set when a preview surface exists (in surfaceCreated or onResume) and cleared in
     * surfaceDestroyed; onResume uses it to decide between opening the camera now and waiting for
     * the surface callback.
     */
    private boolean hasSurface;

    /**
     * Mirrors the fragment's hidden state from onHiddenChanged, so onResume and surfaceCreated
     * don't open the camera while hidden.
     */
    private boolean isHidden = false;

    private SurfaceView surfaceView;

    private CameraManager cameraManager;
    private OrientationEventListener orientationEventListener;
    /**
     * EXIF orientation constant for the device's last sensed rotation, written by the listener and
     * read when a photo is taken; it stays 0 until the listener first fires.
     */
    private int exifOrientation;

    private MenuLayout flashMenu;
    private ImageButton mFlashAutoBtn;
    private ImageButton mFlashOnBtn;
    private ImageButton mFlashOffBtn;
    /**
     * Last chosen flash mode string ("on", "auto" or "off"); it is empty until the first
     * initCamera sets "auto", which is why initCamera tests it.
     */
    private String currentFlashMode;

    private ImageButton takePhotoBtn;
    private ImageButton switchBtn;

    private ShutterCallback shutterCallback;
    private PhotoCallback photoCallback;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.fragment_camera, container, false);

        surfaceView = (SurfaceView) mView.findViewById(R.id.preview_view);

        flashMenu = (MenuLayout) mView.findViewById(R.id.flashMenu);

        switchBtn = (ImageButton) mView.findViewById(R.id.switchBtn);
        // Both buttons share onClick, which tells them apart by view identity.
        switchBtn.setOnClickListener(this);

        takePhotoBtn = (ImageButton) mView.findViewById(R.id.takePhotoBtn);
        takePhotoBtn.setOnClickListener(this);

        initFlashMenu(flashMenu);

        return mView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        shutterCallback = new ShutterCallback();
        photoCallback = new PhotoCallback();

        isHidden = false;

        // Maps the degree reading into four 90-degree bands; for example 100 fails the first test
        // and passes < 135, giving ORIENTATION_ROTATE_180. The listener is enabled only after
        // initCamera opens the camera and is disabled in stopCamera.
        orientationEventListener = new OrientationEventListener(getActivity(), SensorManager.SENSOR_DELAY_NORMAL) {
            @Override
            public void onOrientationChanged(int orientation) {
                // A device lying flat reports ORIENTATION_UNKNOWN (-1), which lands in this first
                // branch. Readings of 315 and above also land in this first branch.
                if (orientation <= 45 || orientation >= 315) {
                    exifOrientation = ExifInterface.ORIENTATION_ROTATE_90;

                } else if (orientation < 135) {
                    exifOrientation = ExifInterface.ORIENTATION_ROTATE_180;

                } else if (orientation < 225) {
                    exifOrientation = ExifInterface.ORIENTATION_ROTATE_270;

                } else if (orientation < 315) {
                    exifOrientation = ExifInterface.ORIENTATION_NORMAL;
                }
            }
        };
    }

    @Override
    public void onResume() {
        super.onResume();
        // A hidden fragment doesn't take the camera; onHiddenChanged(false) calls onResume again.
        if (isHidden) { return; }

        // The manager is created once and then reused; the switch button shows only when both a
        // front and a back camera exist.
        if (cameraManager == null) {
            cameraManager = new CameraManager(getActivity().getApplication());

            if (cameraManager.hasCamera(Camera.CameraInfo.CAMERA_FACING_FRONT) && cameraManager.hasCamera(Camera.CameraInfo.CAMERA_FACING_BACK)) {
                switchBtn.setVisibility(View.VISIBLE);
            } else {
                switchBtn.setVisibility(View.GONE);
            }
        }

        SurfaceHolder surfaceHolder = surfaceView.getHolder();
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

        // needInitCamera means the surface arrived while the fragment was hidden, so that surface,
        // like an already held one, can be used at once; otherwise the camera opens from
        // surfaceCreated.
        if (hasSurface || needInitCamera) {
            needInitCamera = false;
            hasSurface = true;

            initCamera(surfaceHolder);
        } else {
            surfaceHolder.addCallback(this);
        }
    }

    @Override
    public void onPause() {
        // Releases the camera on each pause; the next onResume opens it again.
        stopCamera();
        super.onPause();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        isHidden = hidden;
        if(!hidden){
            onResume();
        }else{
            stopCamera();
        }
    }

    private void stopCamera(){
        // Acts only when the camera is open, so the calls from both onPause and
        // onHiddenChanged(true) don't repeat the shutdown.
        if (cameraManager != null && cameraManager.isOpen()) {
            cameraManager.stopPreview();
            cameraManager.closeDriver();

            orientationEventListener.disable();

            // With no surface held, this fragment is still registered from onResume; removing it
            // keeps a later surfaceCreated from opening the camera while paused.
            if (!hasSurface) {
                surfaceView.getHolder().removeCallback(this);
            }
        }
    }



    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    /**
     * Set when the surface is created while hidden, so the next onResume opens the camera without
     * waiting for another surfaceCreated.
     */
    boolean needInitCamera = false;
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Only the first surface after a destroy opens the camera, and only while visible.
        if (!hasSurface && !isHidden) {
            hasSurface = true;
            initCamera(holder);
        }

        if (isHidden) {
            needInitCamera = true;
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The next onResume will wait for surfaceCreated instead of opening the camera at once.
        hasSurface = false;
    }


    @Override
    public void onClick(View v) {
        // Clicks that arrive before onResume has created the manager are ignored.
        if (cameraManager == null)
            return;

        if (v == switchBtn) {
            cameraManager.switchCamera();
            // Reruns the open path with the current surface holder so the preview starts on the
            // newly selected camera.
            onResume();

        } else if (v == takePhotoBtn) {
            // Results arrive through ShutterCallback and then PhotoCallback.
            cameraManager.takePicture(shutterCallback, photoCallback);
        }
    }

    private void initFlashMenu(MenuLayout menu) {
        mFlashAutoBtn = getFlashBtn(R.drawable.btn_flash_auto);
        mFlashOffBtn = getFlashBtn(R.drawable.btn_flash_off);
        mFlashOnBtn = getFlashBtn(R.drawable.btn_flash_on);

        // The first order puts auto first, matching the default mode that initCamera applies.
        menu.addItem(flashBtnListener, mFlashAutoBtn, mFlashOffBtn, mFlashOnBtn);
    }

    private ImageButton getFlashBtn(int resId) {
        ImageButton flashBtn = new ImageButton(getActivity());
        flashBtn.setImageResource(resId);
        flashBtn.setBackgroundColor(Color.TRANSPARENT);

        return flashBtn;
    }

    /**
     * Each known mode sets its own holder icon and moves its button to the front of the menu; any
     * other string still updates currentFlashMode but leaves the menu as it was.
     */
    private void setFlashBtn(String flashType) {
        currentFlashMode = flashType;
        if ("on".equals(flashType)) {
            flashMenu.setHolderButton(R.drawable.btn_flashon_on);
            flashMenu.addItem(flashBtnListener, mFlashOnBtn, mFlashAutoBtn, mFlashOffBtn);

        } else if ("auto".equals(flashType)) {
            flashMenu.setHolderButton(R.drawable.btn_flashon_auto);
            flashMenu.addItem(flashBtnListener, mFlashAutoBtn, mFlashOffBtn, mFlashOnBtn);

        } else if ("off".equals(flashType)) {
            flashMenu.setHolderButton(R.drawable.btn_flashon_off);
            flashMenu.addItem(flashBtnListener, mFlashOffBtn, mFlashOnBtn, mFlashAutoBtn);
        }
    }

    private void initCamera(SurfaceHolder surfaceHolder) {
        if (surfaceHolder == null) {
            throw new IllegalStateException("No SurfaceHolder provided");
        }
        // Guards against onResume and surfaceCreated both trying to open the camera.
        if (cameraManager.isOpen()) {
            Log.w(TAG, "initCamera() while already open -- late SurfaceView callback?");
            return;
        }
        // Without camera permission, it asks for it with request code 100 and returns; the camera
        // then opens on a later onResume.
        if (!PermissionUtils.permissionCheck(getActivity(), Manifest.permission.CAMERA)) {
            PermissionUtils.requestPermission(CameraFragment.this, 100, Manifest.permission.CAMERA);
            return;
        }
        try {
            // The driver must be bound to the holder before the preview starts; orientation
            // tracking and autofocus begin only once the preview runs.
            cameraManager.openDriver(surfaceHolder);
            cameraManager.startPreview();
            orientationEventListener.enable();
            cameraManager.startAutoFocus();

            // The default of auto is applied only while no mode has been chosen yet.
            if (TextUtils.isEmpty(currentFlashMode)) {
                cameraManager.changeFlashMode("auto");
                setFlashBtn("auto");
            }

            // When the manager reports a framing rectangle, the SurfaceView is resized to it.
            Rect frameRect = cameraManager.getFramingRectInPreviewScreen();
            if(frameRect!=null){
                surfaceView.getLayoutParams().width = frameRect.width();
                surfaceView.getLayoutParams().height = frameRect.height();
                surfaceView.requestLayout();
            }

        } catch (IOException ioe) {
            // IOException and RuntimeException end in the exit dialog, while any other exception
            // is only logged.
            Log.w(TAG, ioe);
            displayFrameworkBugMessageAndExit();

        } catch (RuntimeException e) {
            Log.w(TAG, "Unexpected error initializing camera", e);
            displayFrameworkBugMessageAndExit();

        } catch (Exception e) {
            Log.w(TAG, "Unexpected exception initializing camera", e);
        }
    }


    /**
     * Display a pop-up message showing a generic error message to be shown
     * when the camera could not be initialized.
     * Confirming or cancelling the dialog shuts down the activity.
     */
    private void displayFrameworkBugMessageAndExit() {
        // Skipped when the fragment is no longer attached to an activity.
        if(getActivity()!=null){
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(getString(R.string.app_name));
            builder.setMessage(getString(R.string.msg_camera_framework_bug));

            builder.setPositiveButton(R.string.ok_text, new FinishListener(getActivity()));
            builder.setOnCancelListener(new FinishListener(getActivity()));
            builder.show();
        }
    }


    /**
     * Updates the menu first and then the camera; a click from any other view falls back to auto.
     */
    private View.OnClickListener flashBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String changedMode = "auto";
            if (v == mFlashAutoBtn) {
                changedMode = "auto";

            } else if (v == mFlashOffBtn) {
                changedMode = "off";

            } else if (v == mFlashOnBtn) {
                changedMode = "on";
            }

            setFlashBtn(changedMode);
            cameraManager.changeFlashMode(changedMode);
        }
    };

    private final class ShutterCallback implements Camera.ShutterCallback {

        @Override
        public void onShutter() {
            // With flash on, the shutter event starts autofocus again.
            if (cameraManager != null && "on".equals(currentFlashMode)) {
                cameraManager.startAutoFocus();
            }
        }
    }

    private final class PhotoCallback implements Camera.PictureCallback {

        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            if (cameraManager != null) {
                OpenCamera cameraObj = cameraManager.getOpenCamera();

                if (cameraObj != null) {
                    // The exifOrientation field starts at 0 (EXIF UNDEFINED) until the orientation listener
                    // has fired. In that case the sensor's mounting rotation is used instead.
                    if (exifOrientation == 0) {
                        exifOrientation = ImageUtils.degreeToOrientation(cameraObj.getOrientation());
                    }
                    // The sensor's mounting rotation as an EXIF constant; saveTempFile compares it
                    // with the device orientation to pick the mirrored orientation for
                    // front-camera shots.
                    int cameraOrientRotate = ImageUtils.degreeToOrientation(cameraObj.getOrientation());

                    // facing is the enum constant's name, which saveTempFile compares
                    // case-insensitively with "front".
                    Uri saveUri = saveTempFile(data, exifOrientation, cameraOrientRotate, cameraObj.getFacing().name());
                    if (saveUri != null) {
                        // Stores the Uri under the "CAMERA" key before launching the detail
                        // screen, whose result goes to the activity under REQUEST_CAMERA_DETAIL.
                        UpLoadImageDataHelper.getInstance(getContext()).putCropImageMap("CAMERA", saveUri);

                        Intent intent = new Intent(getActivity(), CameraDetailActivity.class);
                        intent.putExtra("FragmentType", RESULT_CAMERA);
                        intent.setData(saveUri);

                        getActivity().startActivityForResult(intent, CameraActivity.REQUEST_CAMERA_DETAIL);
                    }
                }
            }
        }
    }


    private Uri saveTempFile(byte[] data, int exifOrientation, int cameraOrientRotate, String facing) {
        if (data != null) {
            // Each capture uses the same file name, so it overwrites the previous capture.
            File file = ImageUtils.getReviewTempImageFile(CommApplication.sAppContext, "cameraTemp.jpg");
            Uri tempFileUri = Uri.fromFile(file);

            File tempFile = new File(tempFileUri.getPath());

            try {
                FileOutputStream fos = new FileOutputStream(tempFile);
                try {
                    fos.write(data);
                } finally {
                    fos.close();
                }

                ExifInterface oldExif = new ExifInterface(tempFileUri.toString().replace("file://", ""));

                // front camera images are mirrored, so use the flipped EXIF orientations
                int fixedExifOrientation = ExifInterface.ORIENTATION_TRANSPOSE;
                // Every path replaces the initial value. For example, a front camera mounted at
                // ROTATE_270 held at ROTATE_90 takes the first branch and gets TRANSVERSE, while
                // device and sensor both at ROTATE_90 gives TRANSPOSE; back-camera shots keep
                // exifOrientation unchanged.
                if ("front".equalsIgnoreCase(facing)) {
                    if (exifOrientation != cameraOrientRotate) {
                        if (exifOrientation == ExifInterface.ORIENTATION_NORMAL) {
                            fixedExifOrientation = ExifInterface.ORIENTATION_FLIP_HORIZONTAL;
                        } else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_90) {
                            fixedExifOrientation = ExifInterface.ORIENTATION_TRANSVERSE;
                        } else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_180) {
                            fixedExifOrientation = ExifInterface.ORIENTATION_FLIP_VERTICAL;
                        } else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_270) {
                            fixedExifOrientation = ExifInterface.ORIENTATION_TRANSPOSE;
                        } else {
                            fixedExifOrientation = exifOrientation;
                        }
                    } else {
                        if (exifOrientation == ExifInterface.ORIENTATION_NORMAL) {
                            fixedExifOrientation = ExifInterface.ORIENTATION_FLIP_VERTICAL;
                        } else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_90) {
                            fixedExifOrientation = ExifInterface.ORIENTATION_TRANSPOSE;
                        } else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_180) {
                            fixedExifOrientation = ExifInterface.ORIENTATION_FLIP_HORIZONTAL;
                        } else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_270) {
                            fixedExifOrientation = ExifInterface.ORIENTATION_TRANSVERSE;
                        } else {
                            fixedExifOrientation = exifOrientation;
                        }
                    }
                } else {
                    fixedExifOrientation = exifOrientation;
                }

                // Only the orientation tag is rewritten, and saveAttributes writes it back into
                // the same file.
                oldExif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(fixedExifOrientation));
                oldExif.saveAttributes();

                return tempFileUri;

            } catch (Exception e) {
                // Any failure is logged and null is returned, so PhotoCallback doesn't start the
                // detail screen.
                ThrowableExtension.printStackTrace(e);
            }
        }

        return null;
    }

}
