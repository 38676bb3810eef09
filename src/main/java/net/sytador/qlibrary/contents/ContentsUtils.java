package net.sytador.qlibrary.contents;

import android.content.Context;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * File helpers of ContentsManager. Contents live under "files/contents/<service nation>/", one
 * directory per contents (see ContentsPreferenceManager.getLocalContentsDirName).
 */
public class ContentsUtils {

    private static final String CONTENTS_ROOT_DIR_NAME = "contents";

    /**
     * Root directory of the contents of the current service nation.
     */
    public static File getLocalFileRootFile() {
        Context context = ContentsManager.sApplicationContext;
        String nation = ContentsPreferenceManager.getInstance(context).getServiceNation();
        File root = new File(context.getFilesDir(), CONTENTS_ROOT_DIR_NAME);
        return TextUtils.isEmpty(nation) ? root : new File(root, nation);
    }

    public static String getContentsUnzipDirPath(String contentsDirName) {
        return getLocalFileRootFile().getAbsolutePath() + "/" + contentsDirName;
    }

    /**
     * Makes the directory and its parents; true when it exists afterwards.
     */
    public static boolean createNewContentsDir(File dir) {
        return dir.mkdirs() || dir.isDirectory();
    }

    public static boolean existsContentsFile(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    /**
     * Deletes the directory and everything below it.
     */
    public static boolean deleteDirectory(File dir) {
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) {
                    deleteDirectory(child);
                } else {
                    child.delete();
                }
            }
        }
        return dir.delete();
    }

    /**
     * Deletes every installed contents of the current service nation.
     */
    public static void deleteAllContentsDir() {
        deleteDirectory(getLocalFileRootFile());
    }

    /**
     * Empties the directory except for its zip files, before a zip is unpacked into it.
     */
    public static void deleteContentsDirNotIncludeZip(String dirPath) {
        File[] children = new File(dirPath).listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                deleteDirectory(child);
            } else if (!child.getName().endsWith(".zip")) {
                child.delete();
            }
        }
    }

    /**
     * The file name of a gender's variant: "Contents.json" with "F" gives "Contents_F.json". The
     * default gender "D" and an empty one keep the name.
     */
    public static String getContentsFileNameWithGender(String fileName, String gender) {
        if (TextUtils.isEmpty(fileName) || TextUtils.isEmpty(gender) || "D".equals(gender)) {
            return fileName;
        }
        int dot = fileName.lastIndexOf('.');
        if (dot < 0) {
            return fileName + "_" + gender;
        }
        return fileName.substring(0, dot) + "_" + gender + fileName.substring(dot);
    }

    public static String getCurrentDate(String pattern) {
        return new SimpleDateFormat(pattern).format(new Date());
    }

    /**
     * Id of the raw resource holding a zip: "qshop4pad_and_sg.zip" is R.raw.qshop4pad_and_sg.
     * Returns 0 when there is no such resource.
     */
    public static int getResourceRawIDByName(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return 0;
        }
        Context context = ContentsManager.sApplicationContext;
        int dot = fileName.lastIndexOf('.');
        String name = dot > 0 ? fileName.substring(0, dot) : fileName;
        return context.getResources().getIdentifier(name, "raw", context.getPackageName());
    }

    /**
     * The file's text (UTF-8), or "" when the file does not exist.
     */
    public static String readContentsFile(Context context, String path) throws IOException {
        File file = new File(path);
        if (!file.isFile()) {
            return "";
        }
        InputStream is = new FileInputStream(file);
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int count;
            while ((count = is.read(buffer)) >= 0) {
                bos.write(buffer, 0, count);
            }
            return bos.toString("UTF-8");
        } finally {
            is.close();
        }
    }

    /**
     * True when the error, or one of its causes, is the device running out of storage.
     */
    public static boolean isENOSPC(Throwable e) {
        for (Throwable cause = e; cause != null; cause = cause.getCause()) {
            String message = cause.getMessage();
            if (message != null && (message.contains("ENOSPC") || message.contains("No space left on device"))) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when syncInterval ms or more have passed since lastSyncTime.
     */
    public static boolean checkSyncTime(long lastSyncTime, long syncInterval) {
        return System.currentTimeMillis() - lastSyncTime >= syncInterval;
    }
}
