package net.sytador.common.camera.util;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import net.sytador.common.R;

/**
 * The pictures chosen in the camera module for one upload, by tag ("CAMERA" for the last shot, the
 * media id for a gallery picture). A crop replaces the picture under its tag.
 */
public class UpLoadImageDataHelper {

    private static UpLoadImageDataHelper sInstance;

    private final Context mContext;
    private final LinkedHashMap<String, Uri> mCropImageMap = new LinkedHashMap<>();
    private String mHeaderViewTitle;

    private UpLoadImageDataHelper(Context context) {
        mContext = context.getApplicationContext();
    }

    public static synchronized UpLoadImageDataHelper getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new UpLoadImageDataHelper(context);
        }
        return sInstance;
    }

    public synchronized void putCropImageMap(String tag, Uri uri) {
        mCropImageMap.put(tag, uri);
    }

    public synchronized Uri getCropImage(String tag) {
        return mCropImageMap.get(tag);
    }

    public synchronized void removeCropImage(String tag) {
        mCropImageMap.remove(tag);
    }

    public synchronized int getCount() {
        return mCropImageMap.size();
    }

    /**
     * The files to upload, in the order they were chosen.
     */
    public synchronized ArrayList<String> getImagePathList() {
        ArrayList<String> paths = new ArrayList<>();
        for (Uri uri : mCropImageMap.values()) {
            paths.add(uri.getPath());
        }
        return paths;
    }

    public synchronized void clear() {
        mCropImageMap.clear();
    }

    /**
     * The title over the crop screen: what the pictures are for.
     */
    public String getHeaderViewTitle() {
        return !TextUtils.isEmpty(mHeaderViewTitle) ? mHeaderViewTitle : mContext.getString(R.string.upload_image_title);
    }

    public void setHeaderViewTitle(String title) {
        mHeaderViewTitle = title;
    }
}
