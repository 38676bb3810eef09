package net.sytador.qlibrary.Log;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Log writer for the library modules. Each module writes one file per day, "yyyy_MM_dd.txt",
 * under the log root ("Log/<module>" in the external files dir, or a private dir named after the
 * module). The application context must be set once with setApplicationContext.
 */
public class LogHelperForLib {

    private static Context sApplicationContext;

    private final String mSubDirName;

    public static void setApplicationContext(Context context) {
        sApplicationContext = context.getApplicationContext();
    }

    public static LogHelperForLib getInstance(String subDirName) {
        return new LogHelperForLib(subDirName);
    }

    private LogHelperForLib(String subDirName) {
        mSubDirName = subDirName;
    }

    /**
     * @param writeFile  append the line to today's log file
     * @param showLogcat print the message to logcat
     * @param format     message, formatted with args when any are given
     */
    public void writeLog(boolean writeFile, boolean showLogcat, String tag, int logLevel, String format, Object... args) {
        if (TextUtils.isEmpty(format)) {
            return;
        }
        String message = args.length > 0 ? String.format(format, args) : format;

        if (showLogcat) {
            Log.println(logLevel, tag, message);
        }
        if (writeFile) {
            String line = String.format("%s  %s  [%s] %s\r\n", format("yyyy-MM-dd HH:mm:ss"),
                    Logger.getInstance().getLogLevelString(logLevel), tag, message);
            writeFile(line);
        }
    }

    private void writeFile(String line) {
        File dir = getLogDir();
        if (dir == null) {
            return;
        }
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(new File(dir, format("yyyy_MM_dd") + ".txt"), true);
            fos.write(line.getBytes("UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private File getLogDir() {
        if (sApplicationContext == null) {
            return null;
        }
        File dir = sApplicationContext.getExternalFilesDir(LogDirectory.ROOT_LOG_DIR_NAME + "/" + mSubDirName);
        if (dir == null) {
            dir = sApplicationContext.getDir(mSubDirName, Context.MODE_PRIVATE);
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    private static String format(String pattern) {
        return new SimpleDateFormat(pattern).format(new Date());
    }
}
