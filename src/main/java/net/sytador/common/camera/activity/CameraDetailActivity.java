/*
 * Shows one taken or picked picture with a bottom bar whose buttons end the screen or open the
 * crop screen. The picture shown is the crop stored under this screen's tag, if any, else the
 * intent's URI; it is decoded with a sample size and turned upright by its EXIF orientation. After
 * a crop it is loaded again.
 */
package net.sytador.common.camera.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;

import java.io.InputStream;

import net.sytador.common.R;
import net.sytador.common.camera.util.UpLoadImageDataHelper;
import net.sytador.common.camera.view.CameraDetailView;
import net.sytador.common.crop.UpLoadImageCropActivity;
import net.sytador.common.utils.ImageUtils;
import net.sytador.common.utils.LanguageContextWrapper;

/**
 * Shows a picture just taken (FragmentType 0) or picked from the gallery (FragmentType 1), to
 * crop, take again, pick more, or upload. Upload and "pick more" end with RESULT_OK, the latter
 * with EXTRA_SHOW_GALLERY; taking again ends with RESULT_CANCELED.
 */
public class CameraDetailActivity extends Activity {

    public static final String EXTRA_SHOW_GALLERY = "showGallery";
    public static final int TYPE_CAMERA = 0;
    public static final int TYPE_GALLERY = 1;
    /**
     * Used only between this screen and the crop screen.
     */
    private static final int REQUEST_CROP = 78;

    private ImageView mImageView;
    private CameraDetailView mBottomLayout;
    /**
     * The key under which this picture's crop is stored and removed; defaults to TAG_CAMERA when
     * the intent gives none.
     */
    private String mTag;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LanguageContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_detail);

        // A missing FragmentType is taken as a camera picture.
        final int type = getIntent().getIntExtra("FragmentType", TYPE_CAMERA);
        mTag = getIntent().getStringExtra("Tag");
        if (TextUtils.isEmpty(mTag)) {
            mTag = ImageUtils.TAG_CAMERA;
        }

        mImageView = findViewById(R.id.detail_image);
        mBottomLayout = findViewById(R.id.bottom_layout);
        if (type == TYPE_GALLERY) {
            mBottomLayout.initGalleryPagerFragment();
        } else {
            mBottomLayout.initPreviewFragment();
        }
        // The bottom bar shows how many pictures are already chosen.
        mBottomLayout.setImageCount(UpLoadImageDataHelper.getInstance(this).getCount());
        mBottomLayout.setCameraDetailBottomListener(tag -> {
            if (mBottomLayout.TAG_RETRY.equals(tag)) {
                // The crop of this picture is discarded, then RESULT_CANCELED makes the camera
                // screen ignore this result.
                UpLoadImageDataHelper.getInstance(this).removeCropImage(mTag);
                setResult(RESULT_CANCELED);
                finish();
            } else if (mBottomLayout.TAG_CROP.equals(tag)) {
                Intent intent = new Intent(this, UpLoadImageCropActivity.class);
                // Cropping again starts from the saved crop, when one exists, not from the
                // original.
                intent.setData(getCurrentUri());
                intent.putExtra("Tag", mTag);
                startActivityForResult(intent, REQUEST_CROP);
            } else if (mBottomLayout.TAG_UPLOAD.equals(tag)) {
                // RESULT_OK without extras makes the camera screen upload all chosen pictures.
                setResult(RESULT_OK);
                finish();
            } else if (mBottomLayout.TAG_GALLERY.equals(tag)) {
                setResult(RESULT_OK, new Intent().putExtra(EXTRA_SHOW_GALLERY, true));
                finish();
            }
        });

        showImage();
    }

    private Uri getCurrentUri() {
        Uri uri = UpLoadImageDataHelper.getInstance(this).getCropImage(mTag);
        // A saved crop takes precedence over the original picture.
        return uri != null ? uri : getIntent().getData();
    }

    /**
     * Shows the picture (or its crop) upright and no larger than the screen needs.
     */
    private void showImage() {
        Uri uri = getCurrentUri();
        if (uri == null) {
            return;
        }
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The sample size is computed before decoding so that large pictures are not loaded at
            // full size.
            options.inSampleSize = ImageUtils.calculateBitmapSampleSize(this, uri);
            Bitmap bitmap;
            try (InputStream is = getContentResolver().openInputStream(uri)) {
                bitmap = BitmapFactory.decodeStream(is, null, options);
            }
            // The EXIF orientation is read from the file path behind the URI, and the bitmap is
            // rotated by the matching degrees.
            int orientation = ImageUtils.getExifOrientation(ImageUtils.getRealPathFromURI(getApplicationContext(), uri));
            mImageView.setImageBitmap(ImageUtils.rotate(bitmap, ImageUtils.exifOrientationToDegrees(orientation)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picture is reloaded whatever the crop screen returned; with no saved crop, the
        // original is shown again.
        if (requestCode == REQUEST_CROP) {
            // The crop, if one was saved, now stands under this picture's tag.
            showImage();
        }
    }
}
