package net.sytador.common.utils.managers;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;

import net.sytador.common.utils.database.DefaultDataManager;

/**
 * Where the page log (history) screenshots are kept: one directory per service nation under the
 * app's files directory, matching PageLogPreference, which keeps one list per nation.
 */
public class PathManager {

    private static final String PAGE_LOG_IMG_DIR = "PageLogImg";

    private static volatile PathManager sInstance;

    private Context mContext;

    private PathManager(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static PathManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (PathManager.class) {
                if (sInstance == null) {
                    sInstance = new PathManager(context);
                }
            }
        }
        return sInstance;
    }

    /**
     * The nation is read on every call, so a nation change moves to that nation's directory.
     */
    public String getAllocatedPageLogImgDirPath() {
        String nation = DefaultDataManager.getInstance(mContext).getServiceNationType(mContext).name();
        return new File(new File(mContext.getFilesDir(), PAGE_LOG_IMG_DIR), nation).getAbsolutePath();
    }

    public boolean makePathDir(String path) {
        File dir = new File(path);
        return dir.isDirectory() || dir.mkdirs();
    }

    public void deleteFile(String path) {
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            if (file.isFile()) {
                file.delete();
            }
        }
    }

    /**
     * Deletes every screenshot of the current nation; the directory stays.
     */
    public void deleteFiles() {
        File[] files = new File(getAllocatedPageLogImgDirPath()).listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isFile()) {
                    file.delete();
                }
            }
        }
    }
}
