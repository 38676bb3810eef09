/*
 * Decodes image files into bitmaps on a background thread, one per given path, and sets the result
 * on the ImageView given at construction when exactly one path was requested. Decoded bitmaps go
 * into a static map keyed by path and shared by every task. That map is emptied whenever it holds
 * more than 50 entries. Subclasses override onResultDelivery to receive the whole array on the UI
 * thread. As an AsyncTask, each instance can be executed only once.
 */
package net.sytador.common.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.util.HashMap;

public class LocalImageTask extends AsyncTask<String, Void, Bitmap[]> {

    /**
     * Checked before each insert: at 51 entries the map is cleared, so it holds at most 51.
     */
    public static final int IMGAE_CACHE_LIMIT_SIZE = 50;
    public static HashMap<String, Bitmap> mImageCache = new HashMap<String, Bitmap>();

    private ImageView imageView;
    /**
     * Zero or below leaves the decoder's default scale; only positive values are applied.
     */
    private int mSampleSize = 0;

    public LocalImageTask() {
    }

    public LocalImageTask(ImageView imageView) {
        this.imageView = imageView;
    }

    public void display(String path) {
        this.execute(path);
    }

    /**
     * Stored before execute, so the background decode sees it; it applies to every path in the
     * call.
     */
    public void display(String path, int sampleSize) {
        mSampleSize = sampleSize;
        this.execute(path);
    }

    public void getBitmaps(String... path) {
        this.execute(path);
    }

    @Override
    protected Bitmap[] doInBackground(String... params) {
        Bitmap[] bmp = new Bitmap[params.length];
        for (int i = 0; i < params.length; i++) {
            bmp[i] = downloadBitmap(params[i], mSampleSize);
        }

        return bmp;
    }

    @Override
    protected void onPostExecute(Bitmap[] result) {
        // Multi-path results are not shown on the view and reach callers only through
        // onResultDelivery.
        if (imageView != null && result.length == 1) {
            imageView.setImageBitmap(result[0]);
        }
        onResultDelivery(result);
    }

    public void onResultDelivery(Bitmap[] result) {
    }

    static Bitmap downloadBitmap(String url, int sampleSize) {
        if (url == null) {
            return null;
        }
        // A null stored by a failed decode reads the same as a miss, so failed paths are decoded
        // again next time.
        Bitmap b = mImageCache.get(url);
        if (b == null) {
            BitmapFactory.Options option = new BitmapFactory.Options();
            option.inDither = true;
            option.inPurgeable = true;
            option.inInputShareable = true;
            // For example, 4 decodes at a quarter of the width and height.
            if (sampleSize > 0) {
                option.inSampleSize = sampleSize;
            }
            Bitmap bitmap = BitmapFactory.decodeFile(url, option);
            // When the plain path decodes to nothing, the same path with ".dat" appended is tried.
            if (bitmap == null) {
                bitmap = BitmapFactory.decodeFile(url + ".dat", option);
            }
            b = bitmap;
            if (mImageCache.size() > IMGAE_CACHE_LIMIT_SIZE)
                mImageCache.clear();
            // Stored even when null, keyed by the path without the ".dat" suffix.
            mImageCache.put(url, b);
        }
        return b;
    }

}
