/*
 * Writes log messages to logcat and to a text file per day, gated by developer mode and separate
 * file and logcat switches. It reads these switches from DefaultDataManager on each call. Every
 * getInstance returns a new helper, and the constructor resolves its log directory once. writeLog
 * formats the message and hands it to showLog and writeFile. Error-level messages reach both
 * without the caller's flags, but each still checks its own switch. resetLog removes the whole log
 * directory tree.
 */
package net.sytador.common.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import net.sytador.common.utils.database.DefaultDataManager;

public class LogHelper {

    /**
     * Sub-directory used when the caller names none.
     */
    private static final String LOG_FILE_DIR_NAME = "CommonLog";

    /**
     * Resolved once per helper; empty when no directory could be obtained.
     */
    private String _logFileDirPath;
    private Context _applicationContext;

    /**
     * 객체 생성 static method
     *
     * @param applicationContext application contect
     * @param subDirName         Log 파일 Directory name
     * @return LogHelper instance
     */
    public static LogHelper getInstance(Context applicationContext, String subDirName) {
        // Not a singleton: each call builds a helper and resolves its directory again.
        return new LogHelper(applicationContext, subDirName);
    }

    public static LogHelper getInstance(Context applicationContext) {
        return new LogHelper(applicationContext, LOG_FILE_DIR_NAME);
    }

    /**
     * 생성자
     *
     * @param appContext application context
     * @param subDirName Log 파일 Directory name
     */
    private LogHelper(Context appContext, String subDirName) {
        _applicationContext = appContext;
        _logFileDirPath = geLogFileDirPath(subDirName);
    }

    /**
     * Prefers the app's external files directory under "Log/<subDirName>"; getExternalFilesDir
     * returns null when external storage is unavailable, so the private internal directory is used
     * instead.
     */
    public String geLogFileDirPath(String subDirName) {
        String logFileDirPath = null;
        File dirFile = _applicationContext.getExternalFilesDir("Log/" + subDirName);
        if (dirFile == null) {
            dirFile = _applicationContext.getDir(subDirName, Context.MODE_PRIVATE);
        }

        if (dirFile != null) {
            logFileDirPath = dirFile.getAbsolutePath();
        } else {
            logFileDirPath = "";
        }
        return logFileDirPath;
    }

    public String getLogFileDirPath() {
        return _logFileDirPath;
    }

    /**
     * log를 logcat, file에 작성
     *
     * @param tag    TAG name
     * @param type   log type, (Log.DEBUG, Log.ERROR...)
     * @param format log message format
     * @param args   log message argument
     */
    public void writeLog(boolean showLogcat, boolean show, String tag, int type, String format, Object... args) {
        // With developer mode off nothing is written anywhere, errors included.
        if (!isDeveloperMode()) return;

        if (TextUtils.isEmpty(format)) {
            return;
        }

        // Arguments are applied only when given, so a message like "50%" with no args stays
        // literal instead of going through String.format.
        if (args.length > 0) {
            format = String.format(format, args);
        }

        if (type == Log.ERROR || showLogcat) {
            showLog(type, tag, format);
        }

        String logTime = getCurrentTime();
        String writeDatestr = getCurrentDate();
        String logdata = "";
        String logTypeStr = getLogLevelString(type);
        // Each file line is time, level name and message separated by two spaces, ending in CRLF.
        logdata = String.format("%s  %s  %s\r\n", logTime, logTypeStr, format);

        if (type == Log.ERROR || show) {
            writeFile(writeDatestr, logdata);
        }
    }

    private boolean isDeveloperMode() {
        return DefaultDataManager.getInstance(_applicationContext).isDeveloperMode();
    }

    private boolean isFileLogOn() {
        return DefaultDataManager.getInstance(_applicationContext).getFileLogOnOff();
    }

    private boolean isLogcatLogOn() {
        return DefaultDataManager.getInstance(_applicationContext).isShowLogcat();
    }

    /**
     * write in file
     *
     * @param fileNameDate log file name
     * @param logdata      log message
     */
    private void writeFile(String fileNameDate, String logdata) {
        // One file per day, named by getCurrentDate plus ".txt" inside the log directory.
        if (!isFileLogOn()) return;

        String file = String.format("%s/%s.txt", _logFileDirPath, fileNameDate);
        File fileOjb = new File(file);
        FileOutputStream fileStream = null;
        try {
            try {
                // Opened in append mode so earlier lines from the same day are kept.
                fileStream = new FileOutputStream(fileOjb, true);
                if (fileStream != null && logdata != null) {
                    // getBytes uses the platform default charset.
                    fileStream.write(logdata.getBytes());
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } finally {
            if (fileStream != null) {
                try {
                    fileStream.close();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    private String getCurrentTime() {
        String timeStr = "";
        // A new formatter per call means no SimpleDateFormat is shared between threads.
        SimpleDateFormat simpleDateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        if (simpleDateformat != null) {
            timeStr = simpleDateformat.format(new Date(System.currentTimeMillis()));
        }

        return timeStr;
    }

    private String getCurrentDate() {
        String dateStr = "";
        SimpleDateFormat simpleDateformat = new SimpleDateFormat("yyyy_MM_dd");
        if (simpleDateformat != null) {
            dateStr = simpleDateformat.format(new Date(System.currentTimeMillis()));
        }

        return dateStr;
    }

    /**
     * LogCat에 Log 출력
     *
     * @param type    log type
     * @param tag     TAG name
     * @param logdata Log message
     */
    private void showLog(int type, String tag, String logdata) {
        if (!isLogcatLogOn()) return;

        // Levels other than these five, such as Log.ASSERT, print nothing.
        switch (type) {
            case Log.VERBOSE:
                Log.v(tag, logdata);
                break;
            case Log.ERROR:
                Log.e(tag, logdata);
                break;
            case Log.INFO:
                Log.i(tag, logdata);
                break;
            case Log.DEBUG:
                Log.d(tag, logdata);
                break;
            case Log.WARN:
                Log.w(tag, logdata);
                break;
        }
    }

    public void resetLog() {
        // Removes the log directory itself as well as its files.
        this.deleteDirectory(new File(_logFileDirPath));
    }

    /**
     * 하단의 폴더 삭제
     *
     * @param dirMake 폴더 경로
     */
    private boolean deleteDirectory(File dirMake) {
        // Returns false when the directory does not exist; otherwise children go first, since
        // File.delete cannot remove a non-empty directory.
        if (!dirMake.exists()) {
            return false;
        }

        File[] fileList = dirMake.listFiles();
        for (File file : fileList) {
            if (file.isDirectory()) {
                this.deleteDirectory(file);
            } else {
                file.delete();
            }
        }
        return dirMake.delete();
    }

    /**
     * Unknown levels give an empty string, leaving the level field blank in the file line.
     */
    private String getLogLevelString(int level) {
        String returnStr = "";

        switch (level) {
            case Log.DEBUG:
                returnStr = "DEBUG";
                break;

            case Log.ERROR:
                returnStr = "ERROR";
                break;
            case Log.INFO:
                returnStr = "INFO";
                break;
            case Log.VERBOSE:
                returnStr = "VERBOSE";
                break;
            case Log.WARN:
                returnStr = "WARN";
                break;
        }

        return returnStr;
    }
}
