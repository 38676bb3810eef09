/*
 * Offers camera capture or gallery pick, checking the needed permission first and launching the
 * system capture or picker intent. Request codes 100 and 102 resume the action when the runtime
 * permission is granted. Code 135 handles a return from the settings screen by using the
 * permission remembered in mRequestPermission. A successful pick sets RESULT_OK with this
 * activity's own launching intent, carrying the picked URI as its data, and finishes.
 */
package net.sytador.common.crop;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import net.sytador.common.R;
import net.sytador.common.activitys.EventBusActivity;
import net.sytador.common.utils.ImageUtils;
import net.sytador.common.utils.permission.PermissionUtils;

public class ImageSearchActivity extends EventBusActivity implements View.OnClickListener {
    private String mImagePV;
    private ImageButton mBtnClose;
    private Button mBtnUploadCamera;
    private Button mBtnUploadGallery;
    /**
     * Static, so it is shared by every instance of this class; each click recomputes it.
     */
    private static Uri mImageCaptureUri;
    private String mRequestPermission;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_search);

        if (getIntent() != null) {
            mImagePV = getIntent().getStringExtra("imagePV");
        }

        mBtnClose = (ImageButton) findViewById(R.id.imagesearch_close_btn);
        mBtnUploadCamera = (Button) findViewById(R.id.camera_btn);
        mBtnUploadGallery = (Button) findViewById(R.id.upload_image_btn);

        mBtnClose.setOnClickListener(this);
        mBtnUploadCamera.setOnClickListener(this);
        mBtnUploadGallery.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Every click, close included, recomputes the temp URI and deletes any earlier file, so a
        // capture writes into an empty target.
        mImageCaptureUri = ImageUtils.getImageFileUri(this, "originTemp.jpg");
        ImageUtils.deleteTempImageFile(mImageCaptureUri);
        if (v == mBtnClose) {
            finish();
        } else if (v == mBtnUploadCamera) {
            doTakePhotoAction();
        } else if (v == mBtnUploadGallery) {
            doTakeAlbumAction();
        }
    }

    private void doTakePhotoAction() {
        if (PermissionUtils.permissionCheck(this, Manifest.permission.CAMERA)) {
            doCameraAction();
        } else {
            mRequestPermission = Manifest.permission.CAMERA;
            PermissionUtils.requestPermission(this, 100, Manifest.permission.CAMERA);
        }
    }

    private void doCameraAction() {
        try {
            Intent takePhotoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The camera writes the full image to the temp URI, while the gallery picker returns
            // its URI in the result data instead.
            takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
            takePhotoIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivityForResult(takePhotoIntent, ImageUtils.PICK_FROM_CAMERA);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void doTakeAlbumAction() {
        if (PermissionUtils.permissionCheck(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            doGalleryAction();
        } else {
            // Remembered so that a return through code 135 knows which action to resume.
            mRequestPermission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
            PermissionUtils.requestPermission(this, 102, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
    }

    private void doGalleryAction() {
        try {
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType("image/*");
            startActivityForResult(intent, ImageUtils.PICK_FROM_ALBUM);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Cleared on any permission answer, so a later return under code 135 resumes nothing
        // unless a new request set it again.
        mRequestPermission = null;
        switch (requestCode) {
            case 100: {
                    if (PermissionUtils.verifyPermssions(grantResults)) {
                        doCameraAction();
                    }
                break;
            }
            case 102: {
                if (PermissionUtils.verifyPermssions(grantResults)) {
                    doGalleryAction();
                }
                break;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        switch (requestCode) {
            // Returning from the permission settings screen
            case 135:
                // The action runs only if the remembered permission is now granted; otherwise the
                // field is kept and nothing happens.
                if (!TextUtils.isEmpty(mRequestPermission)
                        && PermissionUtils.permissionCheck(this, mRequestPermission)) {
                    if (mRequestPermission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        doGalleryAction();
                    } else {
                        doCameraAction();
                    }
                    mRequestPermission = null;
                }
                break;
            case ImageUtils.PICK_FROM_CAMERA:
            case ImageUtils.PICK_FROM_ALBUM: {
                // A cancelled capture or pick leaves this screen open so the user can try again.
                if (resultCode != RESULT_OK) {
                    return;
                }
                // Camera results usually carry no data, so in that case the launching intent is
                // returned unchanged.
                Intent currentIntent = getIntent();
                if (intent != null) {
                    if (intent.getData() != null) {
                        currentIntent.setData(intent.getData());
                    }
                }
                setResult(RESULT_OK, currentIntent);
                finish();
                break;
            }
        }
    }

    @Override
    public void recodeReferer(boolean history) {
    }
}
