/*
 * Manages the on-disk intro (splash) image for each nation. It resolves a storage directory,
 * builds the default, per-nation and temporary file paths, and checks whether an image is present,
 * falling back to the service nation. To refresh the image it downloads to the temp path, crops
 * the bitmap to the screen's aspect and saves it as a per-nation JPEG, then deletes the temp file.
 * Expiry date, loaded time and version are kept per nation through IntroDataManager. One shared
 * instance keeps the context from the first getInstance call and the service nation read at that
 * moment.
 */
package net.sytador.common.utils.managers;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.text.TextUtils;
import android.view.Display;
import android.view.DisplayCutout;
import android.view.WindowInsets;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import net.sytador.common.utils.FileDownLoader;
import net.sytador.common.utils.IoUtils;
import net.sytador.common.utils.QDateUtil;
import net.sytador.common.utils.ServiceNationType;
import net.sytador.common.utils.database.DefaultDataManager;
import net.sytador.common.utils.database.IntroDataManager;
import net.sytador.qlibrary.contents.ContentsPreferenceManager;

public class IntroImageManager {

    /**
     * Volatile so the double-checked lazy creation in getInstance publishes a fully built instance
     * to other threads.
     */
    private static volatile IntroImageManager sInstance;
    /**
     * Context from the first getInstance call; saveScaledFile casts it to Activity to measure the
     * display, so that first caller must pass an Activity for downloads to be saved.
     */
    private Context mContext;
    /**
     * Read once at construction; isContentsReady falls back to this nation's name when the
     * requested nation has no image.
     */
    private ServiceNationType mServiceNationType;

    private static final String introImageName = "splash.png";
    private static final String loadImageName = "splash_temp.png";

    private static final String folderName = "IntroImage";

    private IntroImageManager(Context context) {
        mContext = context;
        mServiceNationType = DefaultDataManager.getInstance(mContext).getServiceNationType();
    }

    /**
     * Double-checked locking; once the instance exists, the context argument of later calls is
     * ignored.
     */
    public static IntroImageManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (PreferenceLoginManager.class) {
                if (sInstance == null) {
                    sInstance = new IntroImageManager(context);
                }
            }
        }
        return sInstance;
    }

    /**
     * 인트로 루트 디렉토리 path return
     */
    public String getAllocateRootIntroDirPath() {
        // The root is "IntroImage", or "IntroImage/<installed nation>" when that preference is
        // non-empty, so every path below moves when the installed nation changes.
        String dirName = folderName;

        // 설치된 컨텐츠 국가 설정
        String installedNation = ContentsPreferenceManager.getInstance(mContext).getString(
                "installed_contents_nation", "");
        if (!TextUtils.isEmpty(installedNation)) {
            dirName = String.format("%s/%s", folderName, installedNation);
        }

        // getExternalFilesDir returns null when external storage is unavailable; the fallback
        // reuses the same relative name under internal storage but does not create the directory.
        File outputDir = mContext.getExternalFilesDir(dirName);
        if (outputDir == null) {
            outputDir = new File(mContext.getFilesDir(), dirName);
        }

        return outputDir.getAbsolutePath();
    }

    /**
     * 기본 이미지 path return
     */
    public String getLocalImagePath() {
        return getAllocateRootIntroDirPath() + "/" + introImageName;
    }

    /**
     * 지역별 이미지 path return
     *
     * @param nation
     * @return
     */
    public String getLocalImagePath(String nation) {
        // For example, nation "KR" gives "<root>/KR_splash.png".
        return getAllocateRootIntroDirPath() + "/" + nation + '_' + introImageName;
    }

    /**
     * 임시 이미지 path return
     */
    public String getLocalImageTempPath() {
        return getAllocateRootIntroDirPath() + "/" + loadImageName;
    }

    /**
     * 인트로 이미지가 있는지 체크
     */
    public boolean isContentsReady(String nation) {
        try {
            File fIntroImage = new File(getLocalImagePath(nation));
            if (fIntroImage.exists()) {
                return true;
            } else {
                // A missing image for a nation other than the service nation is retried once with
                // the service nation's name; that recursion ends because the names then match
                // ignoring case.
                if (!nation.equalsIgnoreCase(mServiceNationType.name())) {
                    return isContentsReady(mServiceNationType.name());
                }
                // 서비스할 국가 이미지 없으면 디렉토리 만들어줌
                File dir = new File(getAllocateRootIntroDirPath());
                if (!dir.exists()) {
                    dir.mkdirs();
                }
            }
        } catch (Exception e) {
            // Any exception is logged and the method reports no image.
            e.printStackTrace();
        }
        return false;
    }

    public boolean isPassedOneDay(String nation) {
        long localIntroTime = getContentsLoadedTime(nation);
        long currentTime = System.currentTimeMillis();
        // 24 * 60 * 60 * 1000 = 86,400,000 ms, which fits in int before widening to long.
        return currentTime - localIntroTime >= 24 * 60 * 60 * 1000;
    }

    /**
     * 만료일 확인하여 만료됐는지 판단
     *
     * @param nation
     * @return
     */
    public boolean compareExpireDate(String nation) {
        String expireDateStr = getContentsExpireDate(nation);
        // A missing expiry date counts as valid, so the method returns true, which here means not
        // expired.
        if (TextUtils.isEmpty(expireDateStr)) {
            return true;
        }

        long expireDate = QDateUtil.getMSTime(expireDateStr);

        // 현재 시간이 만료 날짜보다 적은지로 판단
        long currentDate = System.currentTimeMillis();

        // Inclusive: the image is still valid at the exact expiry millisecond.
        return currentDate <= expireDate;
    }

    public void setContentsExpireDate(String nation, String date) {
        IntroDataManager.getInstance(mContext).setIntroExpireDate(nation, date);
    }

    public String getContentsExpireDate(String nation) {
        return IntroDataManager.getInstance(mContext).getIntroExpireDate(nation);
    }

    public void setContentsLoadedTime(String nation, long time) {
        IntroDataManager.getInstance(mContext).setIntroLoadedTime(nation, time);
    }

    public long getContentsLoadedTime(String nation) {
        return IntroDataManager.getInstance(mContext).getIntroLoadedTime(nation);
    }

    public void setContentsVersion(String nation, String version) {
        IntroDataManager.getInstance(mContext).setIntroImageVersion(nation, version);
    }

    public String getContentsVersion(final String nation) {
        return IntroDataManager.getInstance(mContext).getIntroImageVersion(nation);
    }

    /**
     * The download goes to the temp path; on success the image is cropped and saved under shipTo's
     * per-nation name. The temp file is deleted on both success and failure.
     */
    public void downloadIntroImage(String url, final String shipTo) {
        try {
            new FileDownLoader(getLocalImageTempPath(), url) {
                @Override
                public void downloadStart() {
                }

                @Override
                public void downloadFail() {
                    deleteTempFile();
                }

                @Override
                public void downloadComplete(String fileUrl) {
                    saveScaledFile(shipTo);
                    deleteTempFile();
                }
            }.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 인트로 디렉토리의 파일 삭제
     */
    public void deleteIntroContents() {
        // Clears only the current root (nation-specific when an installed nation is set), one
        // entry at a time.
        File folder = new File(getAllocateRootIntroDirPath());
        if (folder.isDirectory()) {
            for (String file : folder.list()) {
                new File(folder, file).delete();
            }
        }
    }

    private void deleteTempFile() {
        File file = new File(getLocalImageTempPath());
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * Copies the temp file to the default image path; copyStream closes both streams.
     */
    private void writeCompleteFile() {
        try {
            InputStream inputStream = new FileInputStream(getLocalImageTempPath());
            FileOutputStream outputStream = new FileOutputStream(getLocalImagePath());
            copyStream(inputStream, outputStream);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * @param inputStream
     * @param outputStream
     * @throws IOException
     */
    private void copyStream(InputStream inputStream, FileOutputStream outputStream) throws IOException {
        try {
            // The buffer size comes from the input's available() estimate of readable bytes.
            BufferedOutputStream bos = new BufferedOutputStream(outputStream, inputStream.available());

            try {
                IoUtils.copyStream(inputStream, bos);
            } finally {
                // The nested finally blocks close both streams even when the copy throws.
                IoUtils.closeSilently(bos);
            }

        } finally {
            IoUtils.closeSilently(inputStream);
        }
    }

    /**
     * 임시 이미지를 화면 크기에 맞게 잘라 저장
     * @param shipTo
     */
    private void saveScaledFile(String shipTo) {
        // decodeFile returns null for a missing or undecodable file; nothing is saved, and
        // downloadComplete still deletes the temp file.
        Bitmap bitmap = BitmapFactory.decodeFile(getLocalImageTempPath());
        if (bitmap == null) {
            return;
        }

        Display display = ((Activity) mContext).getWindowManager().getDefaultDisplay();
        Point point = new Point();

        // getSize can exclude the cutout area, so the cutout height is added to the target height
        // below.
        display.getSize(point);

        // 노치사이즈를 포함하기 위해
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowInsets insets = ((Activity) mContext).getWindow().getDecorView().getRootWindowInsets();
            DisplayCutout cutout = insets != null ? insets.getDisplayCutout() : null;
            if (cutout != null && cutout.getBoundingRects().size() > 0) {
                // Only the first bounding rect's height is added.
                Rect cutoutSize = cutout.getBoundingRects().get(0);
                point.y += cutoutSize.height();
            }
        }

        // The image is never resized, only cropped from the top. Scale maps the bitmap width to
        // the screen width. Example: screen 1080x2340, bitmap 1440x3600 gives scale 0.75 and a
        // scaled height of 2700 > 2340, so height = 2340 / 0.75 = 3120 and the bitmap is cut to
        // 1440x3120. Bitmaps whose scaled height fits are saved unchanged.
        if (bitmap.getWidth() != point.x || bitmap.getHeight() != point.y) {
            float scale = (float) point.x / bitmap.getWidth();
            // The image height after scaling to the screen width.
            int scaledHeight = (int) (bitmap.getHeight() * scale);

            if (scaledHeight > point.y) {
                int height = (int) (point.y / scale);
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), height);
            }

        }
        saveBitmapFile(bitmap, shipTo);
        // Recycled only after compress has finished writing.
        bitmap.recycle();
    }
    /**
     * 비트맵을 지역별 이미지 파일로 저장한다.
     *
     * @param bitmap
     */
    private void saveBitmapFile(Bitmap bitmap, String shipTo) {
        File file = new File(getLocalImagePath(shipTo));
        OutputStream out = null;
        try {
            if (!file.exists()) {
                file.createNewFile();
            }
            out = new FileOutputStream(file);
            // Written as JPEG at quality 50, whatever the file extension.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 50, out);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (out != null) {
                    // Closed in finally so the file handle is released even when compress throws;
                    // close errors are only logged.
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
