/*
 * Captures a page's on-screen view as a JPEG and records it in the page log. saveScreen renders
 * the page container through its drawing cache, crops the capture and hands it to a
 * BitmapSaveThread that writes the file off the caller's thread. On success the callback stores a
 * PageLogData entry with the file path, title, URI and capture time through PageLogPreference.
 * saveScreenWithUrlCheck first filters URIs against the application's page-log and popup patterns.
 * clearCache empties the image directory that the save thread writes into.
 */
package net.sytador.common.utils.managers;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;

import net.sytador.common.AppInitializer;
import net.sytador.common.jsonentity.PageLogData;
import net.sytador.common.utils.PageWritable;
import net.sytador.qlibrary.ContentsAppResource;
import net.sytador.qlibrary.Log.Logger;
import net.sytador.qlibrary.utils.UriChecker;

public class ScreenShotManager {
    /**
     * Double-checked locking; volatile makes a fully built instance visible to other threads once
     * the null check passes.
     */
    private volatile static ScreenShotManager sInstance;

    /**
     * Kept from the first getInstance call only; later calls with another Context still get this
     * one.
     */
    private Context mContext;

    public static ScreenShotManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (ScreenShotManager.class) {
                if (sInstance == null) {
                    sInstance = new ScreenShotManager(context);
                }
            }
        }

        return sInstance;
    }

    private ScreenShotManager(Context context) {
        mContext = context;
    }

    /**
     * Pattern order decides the result: a valid-pattern match returns true even if the URI also
     * matches an invalid or popup pattern. A URI matching none of them, or any URI when no pattern
     * set is configured, is also logged.
     */
    private boolean canWriteLog(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }

        UriChecker urlCheck = new UriChecker(url);
        ContentsAppResource.PageLogPattern pageLogPattern = AppInitializer.sApplicationInfo.getPageLogPattern();

        if (pageLogPattern != null) {
            if (urlCheck.hasTargetPatternPath(pageLogPattern.getValidLogPattern())) {
                return true;
            } else if(urlCheck.hasTargetPatternPath(pageLogPattern.getInvalidLogPattern())
                || urlCheck.hasTargetPatternPath(AppInitializer.sApplicationInfo.getPopupPagePattern())){
                return false;
            }
        }

        return true;
    }

    public void saveScreenWithUrlCheck(PageWritable pageWritable) {
        if (canWriteLog(pageWritable.getPageUri())) {
            saveScreen(pageWritable);
        }
    }

    /**
     * Pages without a URI are skipped, and nothing happens without a container. Any exception
     * while capturing is reported through Logger and releases the drawing cache.
     */
    public void saveScreen(PageWritable pageWritable) {
        final View container = pageWritable.getPageContainer();
        final String uri = pageWritable.getPageUri();
        if (TextUtils.isEmpty(uri)) {
            return;
        }
        final String title = pageWritable.getPageTitle();

        if (container != null) {
            try{
                // Dropping the old cache first forces buildDrawingCache to render the view's
                // current state rather than reuse a stale capture.
                container.destroyDrawingCache();
                container.setDrawingCacheEnabled(true);
                container.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_LOW);
                container.buildDrawingCache();
                Bitmap bitmap = container.getDrawingCache();

                if(bitmap != null) {
                    // crop the capture to a square of the view's width; a view wider than tall
                    // keeps its height
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        // On KITKAT and later the bitmap is shortened in place; a 1080x1920
                        // capture becomes 1080x1080.
                        bitmap.setHeight(Math.min(bitmap.getWidth(), bitmap.getHeight()));
                    } else {
                        try {
                            // Older releases have no setHeight, so a cropped copy is made instead,
                            // which can run out of memory.
                            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), Math.min(bitmap.getWidth(), bitmap.getHeight()));
                        } catch(OutOfMemoryError e) {
                            e.printStackTrace();
                            bitmap.recycle();
                            try {
                                Logger.getInstance().report(false, "ScreenShotManager", Log.ERROR, "Out of memory", e.getLocalizedMessage(), false);
                            } catch(Exception e1) {
                                e1.printStackTrace();
                            }

                            return;
                        }
                    }

                    // Taken on the calling thread, so the log time is the capture time, not when
                    // the file write finishes.
                    final Long currentTime = System.currentTimeMillis();
                    BitmapSaveThread thread = new BitmapSaveThread(title, uri, bitmap) {

                        @Override
                        public void onSaveSuccess(String title, String uri, String filePath) {
                            PageLogData pageLogData = new PageLogData();
                            pageLogData.setImgPath(filePath);
                            pageLogData.setTitle(title);
                            pageLogData.setUri(uri);
                            pageLogData.setTime(currentTime);

                            PageLogPreference.getInstance(mContext).insertItem(pageLogData);
                            // The drawing cache stays alive until the background save ends,
                            // because the thread works from a copy made in its constructor.
                            container.destroyDrawingCache();
                        }

                        @Override
                        public void onSaveFail(Exception e) {
                            container.destroyDrawingCache();
                        }
                    };
                    thread.start();
                }
            }catch (Exception e) {
                container.destroyDrawingCache();
                e.printStackTrace();

                try {
                    StringWriter errors = new StringWriter();
                    e.printStackTrace(new PrintWriter(errors));
                    Logger.getInstance().report(false, "ScreenShotManager", Log.ERROR, "Save screen ", pageWritable.getPageUri() + "\n" + e.getLocalizedMessage() + "\n" + errors.toString(), false);
                } catch(Exception e1) {
                    e1.printStackTrace();
                }
            }
        }
    }

    public void clearCache() {
        // Same directory that BitmapSaveThread writes into. If it is missing, listFiles returns
        // null and the resulting exception is caught. Only direct files are deleted, not
        // subdirectories' contents.
        String path = PathManager.getInstance(mContext).getAllocatedPageLogImgDirPath();
        if(!TextUtils.isEmpty(path)) {
            File file = new File(path);
            File[] fileList = file.listFiles();
            try {
                for (int i = 0; i < fileList.length; i++) {
                    fileList[i].delete();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Inner class so that run can reach the outer mContext for PathManager. Callers implement the
     * two callbacks, which run on this thread, not the UI thread.
     */
    public abstract class BitmapSaveThread extends Thread {
        private Bitmap mBitmap;
        private String mTitle;
        private String mUri;

        public BitmapSaveThread(String title, String uri, Bitmap bitmap) {
            if(bitmap != null) {
                try {
                    // Copies the pixels and recycles the source so the thread owns its own bitmap.
                    // If the copy runs out of memory, mBitmap stays null and run reports failure.
                    mBitmap = bitmap.copy(bitmap.getConfig(), false);
                    mTitle = new String(title);
                    mUri = new String(uri);
                    bitmap.recycle();
                } catch(OutOfMemoryError e) {
                    e.printStackTrace();
                    mBitmap = null;
                }
            }
        }

        public abstract void onSaveSuccess(String title, String uri, String filePath);

        public abstract void onSaveFail(Exception e);

        @Override
        public void run() {
            if(mBitmap == null) {
                onSaveFail(new NullPointerException());
            } else {
                try {
                    String path = PathManager.getInstance(mContext).getAllocatedPageLogImgDirPath() + "/";
                    PathManager.getInstance(mContext).makePathDir(path);

                    // Files are named by the current millisecond, so two saves in the same
                    // millisecond write to the same path.
                    String fileName = "Q" + System.currentTimeMillis();
                    path += fileName;

                    FileOutputStream out = new FileOutputStream(path);

                    // JPEG at quality 85, whatever the missing file extension suggests.
                    mBitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
                    out.close();

                    // With an empty URI the file is still written, but neither callback runs.
                    if (!TextUtils.isEmpty(mUri)) {
                        onSaveSuccess(mTitle, mUri, path);
                    }
                } catch(Exception e) {
                    e.printStackTrace();
                    onSaveFail(e);
                }
            }
        }
    }
}
