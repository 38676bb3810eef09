/*
 * Loads an image handed over by intent data, or a fixed temp file when there is none, decodes it
 * downsampled and upright per its EXIF orientation, and rewrites it to a temp JPEG. It then shows
 * the bitmap in the crop view with a centred default crop box. On search, only the selected region
 * is decoded from that temp file, and the crop is resized and saved to a second temp file on a
 * background thread. That file is uploaded as a multipart POST, and the returned path either opens
 * a category picker or goes straight to image search results. mImageCaptureUri must be written by
 * setPickedImage before decodeRegionCrop reads it, mCropView exists only after the cropper's
 * UI-thread post runs, and finish deletes both temp files.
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
import android.widget.Button;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.CountDownLatch;

import net.sytador.common.AppInitializer;
import net.sytador.common.R;
import net.sytador.common.activitys.EventBusActivity;
import net.sytador.common.shopping.search.SearchInfo;
import net.sytador.common.shopping.search.activity.ImageSearchResultActivity;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.ImageUtils;
import net.sytador.common.utils.database.DefaultDataManager;
import net.sytador.common.views.CommLoadingDialog;
import net.sytador.qlibrary.crypto.CryptDES;
import net.sytador.qlibrary.utils.UriHelper;

public class ImageCropActivity extends EventBusActivity implements View.OnClickListener {
    public static final int SELECT_CATEGORY = 33;
    /**
     * Upload timeout of 20 seconds, passed to the HTTP client's setTimeout.
     */
    private final int TIME_OUT_MS = 20 * 1000;

    private Uri mImageCaptureUri;
    private Button mBtnCancel;
    private Button mBtnSearch;
    private CropImageView mCropImage;
    /**
     * Stays null until Cropper posts the default highlight to the UI thread; onSaveClicked shows
     * the failure alert while it is null.
     */
    private HighlightView mCropView;
    private SearchInfo mCurrentSearch;
    private String searchFromPV;
    /**
     * Set to empty at the start of each upload attempt and filled from the server response;
     * startNewSearchActivity attaches it as the image URL, and isSavedImageFile tests it.
     */
    private String savedFilePath;
    /**
     * Temp file that receives the resized crop; the search click deletes it and resets it to null
     * before each new attempt, and finish deletes it.
     */
    private Uri mImageCroppedUri;
    private CommLoadingDialog mLoadingDialog;
    /**
     * Created on the main thread with the activity, so background jobs and HTTP callbacks post
     * their view and dialog work through it.
     */
    private final Handler handler = new Handler();

    @Override
    public void recodeReferer(boolean history) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_crop);
        getWindow().setWindowAnimations(0);

        if (getIntent().getExtras() != null) {
            mCurrentSearch = getIntent().getExtras().getParcelable("searchHistory");
        }

        if (getIntent() != null) {
            searchFromPV = getIntent().getStringExtra("imagePV");
        }

        mBtnCancel = (Button) findViewById(R.id.cancel_btn);
        mBtnSearch = (Button) findViewById(R.id.search_btn);
        mCropImage = (CropImageView) findViewById(R.id.crop_image);
        // Bitmaps the crop view discards are recycled at once to free their pixel memory.
        mCropImage.setRecycler(new ImageViewTouchBase.Recycler() {
            @Override
            public void recycle(Bitmap b) {
                b.recycle();
                System.gc();
            }
        });

        mBtnCancel.setOnClickListener(this);
        mBtnSearch.setOnClickListener(this);

        mLoadingDialog = new CommLoadingDialog(this);

        setPickedImage();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.BLACK);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == mBtnCancel) {
            finish();
        } else if (v == mBtnSearch) {
            // While the loading dialog shows, an upload is in flight, so repeated taps are
            // ignored; otherwise the old crop file is removed so a fresh one is written.
            if (!mLoadingDialog.isShowing()) {
                if (mImageCroppedUri != null) {
                    ImageUtils.deleteTempImageFile(mImageCroppedUri);
                }
                mImageCroppedUri = null;
                onSaveClicked();
            }
        }
    }

    private void setPickedImage() {
        // The rotated full image is always written to this fixed temp path, even when the intent
        // supplies its own URI, and decodeRegionCrop later reads from this path.
        mImageCaptureUri = Uri.fromFile(ImageUtils.getReviewTempImageFile(getApplicationContext(), "originTemp.jpg"));
        File originFile = new File(mImageCaptureUri.getPath());
        try {
            Uri uri = mImageCaptureUri;
            Intent intent = getIntent();
            if (intent != null) {
                if (intent.getData() != null) {
                    uri = intent.getData();
                }
            }

            BitmapFactory.Options options = new BitmapFactory.Options();
            // The sample size comes from ImageUtils and shrinks the decoded bitmap so large photos
            // fit in memory.
            options.inSampleSize = ImageUtils.calculateBitmapSampleSize(this, uri);
            options.inJustDecodeBounds = false;
            InputStream is = getContentResolver().openInputStream(uri);
            Bitmap bitmap = BitmapFactory.decodeStream(is, null, options);
            ImageUtils.closeSilently(is);

            // A failed decode returns without finishing; no crop box is created, so a later search
            // tap only shows the failure alert.
            if (bitmap == null) {
                return;
            }

            String realFilePath = ImageUtils.getRealPathFromURI(getApplicationContext(), uri);
            String filePath = TextUtils.isEmpty(realFilePath) ? uri.getPath() : realFilePath;
            // The orientation is read from the resolved file path, or from the URI path when none
            // resolves, and the bitmap is turned upright. The file written next then has the same
            // dimensions as the displayed bitmap, so crop coordinates match it.
            int orientation = ImageUtils.getExifOrientation(filePath);
            bitmap = ImageUtils.rotate(bitmap, ImageUtils.exifOrientationToDegrees(orientation));
            FileOutputStream outputStream = new FileOutputStream(originFile);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
            outputStream.flush();
            outputStream.close();

            startCrop(bitmap);
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }

    private void startCrop(final Bitmap bitmap) {
        if (isFinishing()) {
            return;
        }

        // The bitmap is placed in the view first; the background job then waits for centring
        // before the crop box is built.
        mCropImage.setImageRotateBitmapResetBase(bitmap, true);
        startBackgroundJob(new Runnable() {
            @Override
            public void run() {
                // Center the image on the UI thread and wait for it before placing the crop box
                final CountDownLatch latch = new CountDownLatch(1);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        mCropImage.center();
                        latch.countDown();
                    }
                });
                // An interrupt is rethrown unchecked, which ends this background thread before any
                // crop box is made.
                try {
                    latch.await();
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
                // Cropper posts its work back to the UI thread, so the highlight is set up after
                // center() has run.
                new Cropper().crop(bitmap);
            }
        });
    }

    /**
     * Each job gets its own new thread; nothing is pooled or cancelled.
     */
    public static void startBackgroundJob(Runnable job) {
        new Thread(job).start();
    }

    private void onSaveClicked() {
        if (mCropView == null) {
            AppUtils.showAlertStyle1(this, getApplicationContext().getString(R.string.upload_fail_msg));
            return;
        }

        // The button stays disabled and the dialog stays up until onSaveFailed or the upload
        // success callback restores them.
        mBtnSearch.setClickable(false);
        mLoadingDialog.show();

        // The crop rect is in image pixel coordinates. The width and height passed on equal its
        // size, so the downscale branch in decodeRegionCrop is not taken from here.
        Rect r = mCropView.getCropRect();
        int width = r.width();
        int height = r.height();

        Bitmap croppedImage;
        try {
            croppedImage = decodeRegionCrop(r, width, height);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            finish();
            return;
        }
        // The previous result is cleared so isSavedImageFile reports false until the new upload
        // answers.
        savedFilePath = "";
        saveImage(croppedImage);
    }

    private void saveImage(final Bitmap croppedImage) {
        // A null bitmap means the region decode hit an I/O error or ran out of memory, and the
        // screen is closed.
        if (croppedImage != null) {
            startBackgroundJob(new Runnable() {
                @Override
                public void run() {
                    saveOutput(croppedImage);
                }
            });
        } else {
            finish();
        }
    }

    /**
     * Decodes only the requested region of the upright temp file through BitmapRegionDecoder, so
     * the full-size image is never held in memory. If the rect is larger than width or height, the
     * region is scaled down: an 800x600 rect with 400 and 300 scales by 0.5 on each axis. Returns
     * null on IOException or OutOfMemoryError, and rethrows IllegalArgumentException with the
     * image size added.
     */
    private Bitmap decodeRegionCrop(Rect rect, int width, int height) {
        Bitmap croppedBitmap = null;
        InputStream is = null;
        BitmapRegionDecoder decoder = null;

        try {
            // The crop URI is created here as well, so saveOutput finds it already set.
            if (mImageCroppedUri == null) {
                mImageCroppedUri = Uri.fromFile(ImageUtils.getReviewTempImageFile(getApplicationContext(), "cropTemp.jpg"));
            }
            is = getContentResolver().openInputStream(mImageCaptureUri);

            decoder = BitmapRegionDecoder.newInstance(is, false);
            final int imageWidth = decoder.getWidth();
            final int imageHeight = decoder.getHeight();

            try {
                croppedBitmap = decoder.decodeRegion(rect, new BitmapFactory.Options());

                if (croppedBitmap != null) {
                    if (rect.width() > width || rect.height() > height) {
                        Matrix matrix = new Matrix();
                        matrix.postScale((float) width / rect.width(), (float) height / rect.height());
                        croppedBitmap = Bitmap.createBitmap(croppedBitmap, 0, 0, croppedBitmap.getWidth(), croppedBitmap.getHeight(), matrix, true);
                    }
                }
            } catch (IllegalArgumentException e) {
                throw new IllegalArgumentException("Rectangle " + rect + " is outside of the image ("
                        + imageWidth + "," + imageHeight + ")", e);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } finally {
            ImageUtils.closeSilently(is);
            if (decoder != null) {
                decoder.recycle();
            }
        }

        return croppedBitmap;

    }

    /**
     * Runs on a background thread. It resizes the crop with a 1440 limit, writes it as a JPEG at
     * quality 100, and uploads the file if it exists, otherwise reporting failure.
     */
    private void saveOutput(Bitmap croppedImage) {
        if (mImageCroppedUri == null) {
            mImageCroppedUri = Uri.fromFile(ImageUtils.getReviewTempImageFile(getApplicationContext(), "cropTemp.jpg"));
        }

        try {
            File croppedFile = new File(mImageCroppedUri.getPath());
            FileOutputStream outputStream = new FileOutputStream(croppedFile);

            float uploadMaxSize = 1440F;
            final Bitmap b = ImageUtils.resize(croppedImage, uploadMaxSize);
            b.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
            outputStream.flush();
            outputStream.close();

            if (croppedFile.exists()) {
                requestMobileAPIForImageUpload(croppedFile);
            } else {
                onSaveFailed();
            }
            // The resized bitmap is recycled on the UI thread once the upload request has been
            // issued; the upload reads the file, not the bitmap.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    b.recycle();
                }
            });

        } catch (FileNotFoundException e2) {
            e2.printStackTrace();
            onSaveFailed();
        } catch (IOException e2) {
            e2.printStackTrace();
            onSaveFailed();
        }
    }

    /**
     * Called from the save thread and from the HTTP failure callback, so the dialog, alert and
     * button are handled on the UI thread.
     */
    private void onSaveFailed() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                mLoadingDialog.dismiss();
                AppUtils.showAlertStyle1(ImageCropActivity.this, getApplicationContext().getString(R.string.upload_fail_msg));
                mBtnSearch.setClickable(true);
            }
        });
    }

    /**
     * True once an upload response yielded a non-empty image path.
     */
    public boolean isSavedImageFile() {
        return !TextUtils.isEmpty(savedFilePath);
    }

    /**
     * The request URL is the configured upload URL, then "?", then the query from
     * getImageUploadParams. The file travels as the multipart field attachFile; if adding it
     * throws, the request is still sent without it.
     */
    private void requestMobileAPIForImageUpload(File file) {
        String servicePath = DefaultDataManager.getInstance(getApplicationContext()).getUploadUrl() + "?";
        String requestParam = getImageUploadParams();

        AsyncHttpClient client = new AsyncHttpClient();
        client.setUserAgent(AppUtils.getCustomUserAgent(getApplicationContext()));
        client.setTimeout(TIME_OUT_MS);

        RequestParams params = new RequestParams();
        try {
            params.put("attachFile", file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        client.post(servicePath + requestParam, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                if (content != null) {
                    // The path is parsed on the callback thread, and the screen change is posted
                    // to the UI thread.
                    savedFilePath = getImageUrlPath(content);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            mBtnSearch.setClickable(true);
                            mLoadingDialog.dismiss();

                            // With no search passed in, a category picker is opened; its result
                            // returns through onActivityResult under SELECT_CATEGORY.
                            if (mCurrentSearch == null) {
                                Intent intent = new Intent(getApplicationContext(), SelectCategoryActivity.class);
                                startActivityForResult(intent, SELECT_CATEGORY);
                            } else {
                                startNewSearchActivity(null);
                            }
                        }
                    });
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                onSaveFailed();
            }
        });
    }

    /**
     * Builds a fixed query string in which only the encrypted key and the upper-cased site code
     * change from call to call.
     */
    private String getImageUploadParams() {
        String keyValue = getImageParamKey();

        String currentSite = AppInitializer.sApplicationInfo.getContentsSiteCode().toUpperCase();
        String nationCodeParam = "&svc_nation_cd=" + currentSite;
        return "size=4194304" +
                "&ext=image" +
                "&folder=image_search_temp" +
                "&date=daily" +
                "&basepath=dpthumbnail" +
                "&callback=" +
                "&width=500" +
                "&height=500" +
                "&quality=80" +
                "&stillimage=" +
                "&multiImage=" +
                "&allsizeResize=N" +
                "&remainSrcImage=N" +
                "&extent=N" +
                "&key=" + keyValue +
                "&id=YOUR_UPLOAD_ID" +
                "&result_flag=STRING" +
                "&commitYn=N" +
                "&regId=" +
                "&upload_channel=MB" +
                "&effect=" +
                "&support_image_format=" +
                nationCodeParam;
    }

    /**
     * Formats the current local time as "Shop:yyyy/MM/dd HH:mm:ss" and encrypts it with CryptDES
     * under the key constant. Any exception yields an empty key, which is still sent.
     */
    private String getImageParamKey() {
        String keyValue = "";
        String keyFormat = "Shop:%s";
        String symetricKey = "YOUR_DES_KEY";

        try {
            long timeMills = System.currentTimeMillis();
            Date tempDate = new Date(timeMills);
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
            keyValue = String.format(keyFormat, formatter.format(tempDate));
            keyValue = CryptDES.encryptByKey(keyValue, symetricKey);

        } catch (Exception e) {
            e.printStackTrace();
            keyValue = "";
        }
        return keyValue;
    }

    /**
     * Splits the response on commas and takes the text after "path:" in the first token that
     * contains it. For a token "path:/a/b.jpg" the result is "/a/b.jpg" with the image host
     * prefixed, because it has no protocol. Returns an empty string when no token matches.
     */
    private String getImageUrlPath(String result_message) {
        String filePath = "";
        if (!TextUtils.isEmpty(result_message)) {
            String[] token = result_message.split(",");
            for (String token_param : token) {
                if (!TextUtils.isEmpty(token_param) && token_param.contains("path:")) {
                    filePath = token_param.substring(token_param.indexOf("path:") + "path:".length());
                    UriHelper helper = new UriHelper(filePath);
                    if (TextUtils.isEmpty(helper.getProtocol())) {
                        filePath = "http://images.example" + filePath;
                    }
                    break;
                }
            }
        }
        return filePath;
    }

    private void startNewSearchActivity(SearchInfo searchInfo) {
        mCropImage.clear();
        Intent searchIntent = new Intent(getApplicationContext(), ImageSearchResultActivity.class);
        // The search passed in at launch takes priority; the category picker's result is used only
        // when none was passed.
        SearchInfo tempSearchInfo = mCurrentSearch != null ? mCurrentSearch : searchInfo;
        tempSearchInfo.setImageUrl(savedFilePath);
        searchIntent.putExtra("searchHistory", tempSearchInfo);
        if (!TextUtils.isEmpty(searchFromPV)) {
            searchIntent.putExtra("imagePV", searchFromPV);
        }
        startActivity(searchIntent);
        // Finishing here also deletes both temp files through the overridden finish.
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // An OK result with data from the category picker starts the search; a cancel or missing
        // data clears the saved path so isSavedImageFile returns false.
        if (resultCode == RESULT_OK && data != null) {
            if (requestCode == SELECT_CATEGORY) {
                startNewSearchActivity((SearchInfo) data.getExtras().getParcelable("searchHistory"));
            }
        } else if (resultCode == RESULT_CANCELED || data == null) {
            savedFilePath = "";
        }
    }

    /**
     * Every exit, including error paths, deletes both temp images and clears the crop view, and
     * the screen closes without a transition animation.
     */
    @Override
    public void finish() {
        if (mImageCaptureUri != null) {
            ImageUtils.deleteTempImageFile(mImageCaptureUri);
        }

        if (mImageCroppedUri != null) {
            ImageUtils.deleteTempImageFile(mImageCroppedUri);
        }
        mCropImage.clear();
        super.finish();
        overridePendingTransition(0, 0);
    }

    private class Cropper {
        private void makeDefault(Bitmap bitmap) {
            if (bitmap == null) {
                return;
            }

            HighlightView hv = new HighlightView(mCropImage);
            final int width = bitmap.getWidth();
            final int height = bitmap.getHeight();
            Rect imageRect = new Rect(0, 0, width, height);
            // The default box covers 70% of each side and is centred: a 1000x800 bitmap gets a
            // 700x560 box at x=150, y=120.
            int cropWidth = (int) (width * 0.7);
            int cropHeight = (int) (height * 0.7);
            int maxZoom = 50;
            int x = (width - cropWidth) / 2;
            int y = (height - cropHeight) / 2;
            RectF cropRect = new RectF(x, y,  x + cropWidth, y + cropHeight);
            hv.setup(mCropImage.getUnrotatedMatrix(), imageRect, cropRect, false, maxZoom);
            mCropImage.add(hv);
        }

        public void crop(final Bitmap bitmap) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    makeDefault(bitmap);
                    mCropImage.invalidate();
                    // The view's highlight list is checked for exactly one entry before it becomes
                    // mCropView, gets focus and receives the view's bitmap scale.
                    if (mCropImage.highlightViews.size() == 1) {
                        mCropView = mCropImage.highlightViews.get(0);
                        mCropView.setFocus(true);
                        mCropView.setBitmapScale(mCropImage.getBitmapScale());
                    }
                }
            });
        }
    }

}
