/*
 * Shows a picked or captured image for cropping and saves the chosen region as a JPEG under a tag.
 * It decodes the intent's image with sampling and EXIF rotation and writes that upright bitmap to
 * a temporary origin file. It then shows the bitmap with one highlight covering the whole image.
 * On completion it decodes just the highlighted region from that temporary file and writes a
 * resized JPEG to a tag-named temp file. It registers that file's Uri with UpLoadImageDataHelper
 * under the tag and closes. The main-thread handler carries every view update made by the two
 * background steps: building the highlight and saving.
 */
package net.sytador.common.crop;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.CountDownLatch;

import net.sytador.common.R;
import net.sytador.common.activitys.EventBusActivity;
import net.sytador.common.camera.util.UpLoadImageDataHelper;
import net.sytador.common.camera.view.CameraDetailView;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.ImageUtils;
import net.sytador.common.views.CommLoadingDialog;

public class UpLoadImageCropActivity extends EventBusActivity {

    private HighlightView mCropView;
    private CropImageView mCropImage;
    /**
     * Created during activity construction on the main thread, so posted runnables run on the UI
     * thread where view and dialog calls belong.
     */
    private final Handler handler = new Handler();

    private Uri mImageCaptureUri, mImageCroppedUri;
    private String savedFilePath;

    private CameraDetailView mBottomLayout;
    private String mTag;

    private CommLoadingDialog mLoadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_upload_image_crop);

        if (getIntent().getData() != null) {
            mImageCaptureUri = getIntent().getData();
        }
        mTag = getIntent().getStringExtra("Tag");

        mBottomLayout = (CameraDetailView) findViewById(R.id.bottom_layout);
        mBottomLayout.initUpLoadImageCrop();
        mBottomLayout.setCameraDetailBottomListener(new CameraDetailView.CameraDetailBottomViewListener() {
            @Override
            public void onClickView(String type) {
                // A second tap while the loading dialog is up is ignored. Otherwise the previous
                // crop file is deleted and its Uri cleared, so a fresh tag-named file is created
                // for this save.
                if (type.equals(mBottomLayout.TAG_COMPLETION)) {
                    if (!mLoadingDialog.isShowing()) {
                        if (mImageCroppedUri != null) {
                            ImageUtils.deleteTempImageFile(mImageCroppedUri);
                        }
                        mImageCroppedUri = null;
                        onSaveClicked();
                    }
                } else if (type.equals(mBottomLayout.TAG_CANCEL)) {
                    onBackPressed();
                }
            }
        });

        findViewById(R.id.cancel_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.title_text)).setText(UpLoadImageDataHelper.getInstance(this).getHeaderViewTitle());

        mCropImage = (CropImageView) findViewById(R.id.crop_image);
        mCropImage.setRecycler(new ImageViewTouchBase.Recycler() {
            @Override
            public void recycle(Bitmap b) {
                // Frees the pixels of bitmaps the crop view gives up, instead of waiting for
                // collection.
                b.recycle();
                System.gc();
            }
        });

        mLoadingDialog = new CommLoadingDialog(this);

        setPickedImage();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.BLACK);
        }
    }

    private void setPickedImage() {
        // Always replaced with the temporary origin file, so the intent's Uri is read again below
        // as the decode source. finish deletes this file.
        mImageCaptureUri = Uri.fromFile(ImageUtils.getReviewTempImageFile(getApplicationContext(), "originTemp.jpg"));
        // 이미지 저장할 파일경로
        File photo = new File(mImageCaptureUri.getPath());

        try {
            Uri croppedUri = mImageCaptureUri;

            Intent intent = getIntent();
            if (intent != null && intent.getData() != null) {
                croppedUri = intent.getData();
            }

            BitmapFactory.Options options = new BitmapFactory.Options();
            // Downsamples large sources, e.g. a sample size of 2 halves each side. The crop
            // rectangle later refers to this sampled, rotated bitmap.
            options.inSampleSize = ImageUtils.calculateBitmapSampleSize(this, croppedUri);
            options.inJustDecodeBounds = false;
            InputStream orgIs = getContentResolver().openInputStream(croppedUri);
            Bitmap orgImage = BitmapFactory.decodeStream(orgIs, null, options);
            ImageUtils.closeSilently(orgIs);
            // With no bitmap, no highlight is built and mCropView stays null, so completion only
            // shows the failure alert.
            if (orgImage == null)
                return;

            // 회전 각도 정보 가져오기
            String path = ImageUtils.getRealPathFromURI(getApplicationContext(), croppedUri);
            int orientation = ImageUtils.getExifOrientation(path);
            int degrees = ImageUtils.exifOrientationToDegrees(orientation);
            Bitmap tempImg = ImageUtils.rotate(orgImage, degrees);

            // The temp file holds exactly the displayed bitmap, so decodeRegionCrop can use the
            // highlight rectangle's coordinates on it without conversion.
            FileOutputStream out = new FileOutputStream(photo);
            tempImg.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
            startCrop(tempImg);

        } catch (Exception e) {
            // Any failure here, such as an unreadable source, closes the activity.
            e.printStackTrace();
            finish();
        }
    }

    /**
     * Returns false for both null and an empty path.
     */
    public boolean isSavedImageFile() {
        return !TextUtils.isEmpty(savedFilePath);
    }

    /**
     * Sets the bitmap on the main thread. A worker thread then posts center and blocks on the
     * latch until it has run, so the highlight is built against the centered view's matrix.
     */
    private void startCrop(final Bitmap bmCroppImage) {
        if (isFinishing()) {
            return;
        }

        mCropImage.setImageRotateBitmapResetBase(bmCroppImage, true);

        startBackgroundJob(new Runnable() {
            public void run() {
                final CountDownLatch latch = new CountDownLatch(1);
                handler.post(new Runnable() {
                    public void run() {
                        mCropImage.center();
                        latch.countDown();
                    }
                });

                try {
                    latch.await();

                } catch (InterruptedException e) {
                    // An interrupted wait ends the worker thread with an unchecked exception
                    // before any highlight is built.
                    throw new RuntimeException(e);
                }

                new Cropper().crop(bmCroppImage);
            }
        });
    }

    private class Cropper {

        /**
         * The default highlight spans the whole bitmap, e.g. a 1000x750 bitmap gives a crop rect
         * of (0,0,1000,750).
         */
        private void makeDefault(Bitmap bmCroppImage) {
            if (bmCroppImage == null) {
                return;
            }

            HighlightView hv = new HighlightView(mCropImage);
            final int width = bmCroppImage.getWidth();
            final int height = bmCroppImage.getHeight();

            Rect imageRect = new Rect(0, 0, width, height);

            RectF cropRect = new RectF(0, 0, width, height);
            hv.setup(mCropImage.getUnrotatedMatrix(), imageRect, cropRect, false, 255);
            mCropImage.add(hv);
        }

        public void crop(final Bitmap bmCroppImage) {
            // Posted back to the main thread because it adds and invalidates views.
            handler.post(new Runnable() {
                public void run() {
                    makeDefault(bmCroppImage);
                    mCropImage.invalidate();
                    // Only a single highlight is taken as the active crop view. It gets focus and
                    // the view's bitmap scale.
                    if (mCropImage.highlightViews.size() == 1) {
                        mCropView = mCropImage.highlightViews.get(0);
                        mCropView.setFocus(true);
                        mCropView.setBitmapScale(mCropImage.getBitmapScale());
                    }
                }
            });
        }
    }

    /**
     * Each job gets its own new thread. Nothing is pooled or joined.
     */
    public static void startBackgroundJob(Runnable job) {
        new Thread(job).start();
    }

    /**
     * Runs on the main thread. The region decode happens here synchronously, and only the file
     * write moves to a worker.
     */
    private void onSaveClicked() {
        if (mCropView == null) {
            AppUtils.showAlertStyle1(this, getApplicationContext().getString(R.string.upload_fail_msg));
            return;
        } else {
            mBottomLayout.setClickable(false);
            mLoadingDialog.show();
        }

        // The rectangle is in the displayed bitmap's pixels, which are the same as the temporary
        // origin file's.
        Rect r = mCropView.getCropRect();

        int width = r.width();
        int height = r.height();

        Bitmap croppedImage = null;
        try {
            croppedImage = decodeRegionCrop(r, width, height);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            finish();
            return;
        }

        // 파일명(savedFilePath) 비움
        savedFilePath = "";
        saveImage(croppedImage);
    }

    private void saveImage(Bitmap croppedImage) {
        // A null bitmap comes from an IOException or OutOfMemoryError caught in decodeRegionCrop.
        // That also closes the activity.
        if (croppedImage != null) {
            startBackgroundJob(new Runnable() {
                public void run() {
                    saveOutput(croppedImage);
                }
            });
        } else {
            finish();
        }
    }

    private Bitmap decodeRegionCrop(Rect rect, int dstWidth, int dstHeight) {
        Bitmap result = null;
        InputStream is = null;
        BitmapRegionDecoder decoder = null;

        try {
            // Named from the tag, e.g. tag "A" gives "AcropTemp.jpg" in the review temp directory.
            if (mImageCroppedUri == null) {
                mImageCroppedUri = Uri.fromFile(ImageUtils.getReviewTempImageFile(getApplicationContext(), mTag + "cropTemp.jpg"));
            }

            is = getContentResolver().openInputStream(mImageCaptureUri);
            decoder = BitmapRegionDecoder.newInstance(is, false);

            // 이미지 로드 및 크롭(crop)
            final int width = decoder.getWidth();
            final int height = decoder.getHeight();

            try {
                result = decoder.decodeRegion(rect, new BitmapFactory.Options());

                if (result != null) {
                    // Scales down only when the target is smaller than the region. For example, an
                    // 800x600 region with a 400x300 target gives factors 0.5 and 0.5.
                    if (rect.width() > dstWidth || rect.height() > dstHeight) {
                        Matrix matrix = new Matrix();
                        matrix.postScale((float) dstWidth / rect.width(), (float) dstHeight / rect.height());
                        result = Bitmap.createBitmap(result, 0, 0, result.getWidth(), result.getHeight(), matrix, true);
                    }
                }
            } catch (IllegalArgumentException e) {
                // Rectangle is outside image
                throw new IllegalArgumentException("Rectangle " + rect + " is outside of the image ("
                        + width + "," + height + ")", e);
            }

        } catch (IOException e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } finally {
            // Runs on every path, including the rethrown exception, so the stream is closed and
            // the decoder's memory released.
            ImageUtils.closeSilently(is);
            if (decoder != null) {
                decoder.recycle();
            }
        }

        return result;
    }

    /**
     * Runs on a worker thread started by saveImage.
     */
    private void saveOutput(Bitmap croppedImage) {
        if (mImageCroppedUri == null) {
            mImageCroppedUri = Uri.fromFile(ImageUtils.getReviewTempImageFile(getApplicationContext(), mTag + "cropTemp.jpg"));
        }
        try {
            File photo = new File(mImageCroppedUri.getPath());
            final FileOutputStream out = new FileOutputStream(photo);
            // Passes the crop to ImageUtils.resize with 1440f before writing it as a quality-100
            // JPEG.
            final Bitmap resizeBitmap = ImageUtils.resize(croppedImage, 1440f);
            resizeBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();

            // Registering the Uri under mTag is how the result leaves this activity. finish is
            // posted so it runs on the main thread.
            if (photo.exists()) {
                UpLoadImageDataHelper.getInstance(this).putCropImageMap(mTag, mImageCroppedUri);

                mLoadingDialog.dismiss();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                });
            } else {
                onSaveFailed();
            }

            // Posted after the finish runnable, so the main thread recycles the resized bitmap
            // only once that has run.
            handler.post(new Runnable() {
                public void run() {
                    resizeBitmap.recycle();
                }
            });
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            onSaveFailed();
        } catch (IOException e) {
            e.printStackTrace();
            onSaveFailed();
        }
    }

    /**
     * Called from the worker thread, so re-enabling the bottom bar and dismissing the dialog go
     * through the handler. The user can then try saving again.
     */
    private void onSaveFailed() {
        handler.post(new Runnable() {
            public void run() {
                mLoadingDialog.dismiss();
                mBottomLayout.setClickable(true);
            }
        });
    }

    /**
     * Cancel, load failures, decode failures and a successful save all end here. The temporary
     * origin file is deleted and the crop view cleared.
     */
    @Override
    public void finish() {
        super.finish();
        if (mImageCaptureUri != null) {
            ImageUtils.deleteTempImageFile(mImageCaptureUri);
        }
        mCropImage.clear();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void recodeReferer(boolean isReopen) {

    }
}
