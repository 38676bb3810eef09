/*
 * Keeps a history of image search URIs in SharedPreferences, newest first, at most ten entries,
 * each dropped a week after it was saved. Entries are "timestamp,uri" strings joined into one
 * preference value with "@@". The constructor loads and filters that value and writes the filtered
 * list straight back, and every change rewrites the whole value. The preference file depends on
 * the package and the service nation. A lazily created shared instance is used, and newInstance
 * can replace it.
 */
package net.sytador.common.utils.managers;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import net.sytador.common.utils.ServiceNationType;
import net.sytador.common.utils.database.DefaultDataManager;
import net.sytador.common.utils.database.PreferenceManager;
import net.sytador.qlibrary.utils.UriHelper;

public class ImageSearchLogManager {
    private final String DATA_KEY = "image_log_key";

    /**
     * volatile so that the double-checked creation in getInstance publishes a fully built
     * instance.
     */
    private static volatile ImageSearchLogManager sInstance;
    private SharedPreferences mPref;

    private ImageLogList mImageLogList;

    public static ImageSearchLogManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (ImageSearchLogManager.class) {
                if (sInstance == null) {
                    sInstance = new ImageSearchLogManager(context);
                }
            }
        }
        return sInstance;
    }

    /**
     * Always builds a fresh instance from storage and makes it the shared one.
     */
    public static ImageSearchLogManager newInstance(Context context) {
        synchronized (ImageSearchLogManager.class) {
            sInstance = new ImageSearchLogManager(context);
        }
        return sInstance;
    }

    public ImageSearchLogManager(Context context) {
        ServiceNationType serviceNationType = DefaultDataManager.getInstance(context).getServiceNationType(context);
        String preferenceName = PreferenceManager.getPreferenceName(context.getPackageName(), serviceNationType);
        mPref = context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
        mImageLogList = new ImageLogList(getData());

        // Saving right after loading removes expired and unreadable entries from storage.
        saveData();
    }

    private String getData() {
        synchronized (ImageSearchLogManager.class) {
            return mPref.getString(DATA_KEY, "");
        }
    }

    /**
     * Returns the live list; changes made through it reach storage only at the next putUri or
     * removeData.
     */
    public ArrayList<String> getImageLogList() {
        return mImageLogList;
    }

    /**
     * Prepends "now,imageUri" unless hasData finds the same search; when the list is full, the
     * oldest entry is dropped first.
     */
    public void putUri(String imageUri) {
        String currTimeStamp = Long.toString(System.currentTimeMillis());
        if (!hasData(imageUri)) {
            mImageLogList.add(0, currTimeStamp + "," + imageUri);
            saveData();
        }
    }

    private void saveData() {
        synchronized (ImageSearchLogManager.class) {
            String allSavingLog = "";
            for (String saveLog : mImageLogList)
                allSavingLog += saveLog + "@@";
            SharedPreferences.Editor editor = mPref.edit();
            editor.putString(DATA_KEY, allSavingLog);
            editor.commit();
        }
    }

    /**
     * Two URIs count as the same search when their group_code and imageUrl parameters are equal. A
     * missing parameter reads as "" for the new URI but "-1" for stored ones, so a URI lacking
     * either parameter never matches. The stored URI is the text between the first and second
     * comma.
     */
    private boolean hasData(String imageUri) {
        if (!TextUtils.isEmpty(imageUri) && mImageLogList.size() > 0) {
            UriHelper uriHelper = new UriHelper(imageUri);
            String groupCodeNewest = uriHelper.getParamterValue("group_code", "");
            String imageUrlNewest = uriHelper.getParamterValue("imageUrl", "");
            for (String oldLog : mImageLogList) {
                if (!TextUtils.isEmpty(oldLog) && oldLog.contains(",")) {
                    String oldUri = oldLog.split(",")[1];
                    UriHelper oldUriHelper = new UriHelper(oldUri);
                    String groupCodeOld = oldUriHelper.getParamterValue("group_code", "-1");
                    String imageUrlOld = oldUriHelper.getParamterValue("imageUrl", "-1");
                    if (groupCodeNewest.equals(groupCodeOld) && imageUrlNewest.equals(imageUrlOld))
                        return true;
                }
            }
        }
        return false;
    }

    /**
     * Removes an entry only when the argument equals a whole stored "timestamp,uri" string; the
     * list is rewritten to storage either way.
     */
    public void removeData(String groupCode) {
        mImageLogList.remove(groupCode);
        saveData();
    }

    public void clearHistory() {
        mImageLogList.clear();
        synchronized (ImageSearchLogManager.class) {
            SharedPreferences.Editor editor = mPref.edit();
            editor.putString(DATA_KEY, "");
            editor.commit();
        }
    }

    /**
     * Index 0 holds the newest entry.
     */
    class ImageLogList extends ArrayList<String> {
        private final int MAX_SIZE = 10;
        private final long ONE_WEEK = TimeUnit.MILLISECONDS.convert(7, TimeUnit.DAYS);

        public ImageLogList(String data) {
            if (!TextUtils.isEmpty(data)) {
                String[] splits = data.split("@@");
                for (String split : splits) {
                    if (checkNewestHistory(split))
                        add(split);
                }
            }
        }

        /**
         * Keeps an entry saved less than a week ago; an entry saved eight days ago fails. A
         * timestamp that does not parse also fails.
         */
        private boolean checkNewestHistory(String imageInfo) {
            boolean result = false;

            try {
                String[] split = imageInfo.split(",");
                long savedTime = Long.parseLong(split[0]);
                if (System.currentTimeMillis() - ONE_WEEK < savedTime)
                    result = true;
            } catch (Exception e) {
                // malformed entries are treated as expired
            }

            return result;
        }

        /**
         * When the list is full, removes the last index before adding. With newest-first order
         * that drops the oldest entry, so the size never exceeds MAX_SIZE.
         */
        @Override
        public boolean add(String uri) {
            if (this.size() >= MAX_SIZE) {
                this.remove(MAX_SIZE - 1);
            }
            return super.add(uri);
        }

        @Override
        public void add(int position, String uri) {
            if (this.size() >= MAX_SIZE) {
                this.remove(MAX_SIZE - 1);
            }
            super.add(position, uri);
        }
    }
}
