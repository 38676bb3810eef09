/*
 * Keeps one process-wide logger that writes timestamped lines to daily text files in named log
 * directories, mirrors them to logcat, and sends reports through CrashReporter. Public methods
 * wrap their arguments in a Message and post it to a Handler on a HandlerThread started by the
 * private constructor. handleMessage then passes each message to an underscore-prefixed worker, so
 * deletion, cleanup and report sending run on that thread. _log writes its files without going
 * through the handler. init must run before other calls, since it sets the context, the root and
 * Error directories and the report settings the workers read.
 */
package net.sytador.qlibrary.Log;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.File;
import java.io.FileWriter;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Serves as the Handler.Callback for its own background looper, so every message the public
 * methods post arrives in handleMessage below.
 */
public class Logger implements Serializable, Handler.Callback {

    public static final String TAG              = "Logger";

    public static final String UNCAUGHT_EXCEPTION           = "UncaughtException";

    public static final String ERROR_LOG_FILE_DIR_NAME      = "Error";
    /**
     * Age limit handed to LogFileCleaner by _cleanAll.
     */
    public static final int LOG_FILE_EXPIRE_DAYS            = 7;

    private static final long serialVersionUID              = -8503554798108597620L;

    /**
     * Message codes that handleMessage switches on; each public method posts one of these and the
     * matching private worker handles it.
     */
    private static final int REPORT_LOG                     = 1;
    private static final int CLEAN_ALL_LOG                  = 2;
    private static final int DELETE_LOG                     = 3;
    private static final int DELETE_ALL_LOG                 = 4;

    private static final int REPORT_FILE_LOG                = 11;

    /**
     * Crash level kept apart from the android.util.Log constants (2 to 7), so it can never collide
     * with a real logcat priority.
     */
    private static final int LOG_LEVEL_CRASH                = 99;

    //<editor-fold desc="Singleton">
    private static class SingletonHoler{
        /**
         * Created on the first getInstance call, because the holder class is only loaded then; the
         * JVM's class initialisation makes this creation happen once across threads.
         */
        public static final Logger INSTANCE = new Logger();
    }
    public static final Logger getInstance() {
        return SingletonHoler.INSTANCE;
    }

    /**
     * Starting the handler thread here means messages can be queued before init, but workers that
     * read the context or directories need init to have run first.
     */
    private Logger() {
        this._init();
    }
    //</editor-fold>

    //<editor-fold desc="Variables">
    private Context _applicationContext             =   null;
    /**
     * Root directory (empty name) covers all logs; the Error directory holds error lines that were
     * not written to their own directory.
     */
    private LogDirectory _rootLogDirectory          =   null;
    private LogDirectory _errorLogDirectory         =   null;

    /**
     * Replaced by a new thread in _init and set to null by _shutdown; _handler stays bound to the
     * looper of the thread _init started.
     */
    private HandlerThread _handlerThread            =   new HandlerThread(TAG);
    private Handler _handler                        =   null;
    /**
     * Guards the start and quit of the handler thread so they do not interleave.
     */
    private Object _lock                            =   new Object();

    private String _serverURL                       = "";
    private String _key                             = "";
    private String _appVersion                      = "";
    private String _userAgent                       = "";
    private String _appNo                           = "";
    private String _userInfo                         = "";

    /**
     * Report gate read by _report: "F" sends reports and may attach a zip, "L" sends reports
     * without files, any other value stops _report from sending.
     */
    private String _logMode                         = "F";

    //</editor-fold>

    public void setMode(String mode) {
        // Null or empty falls back to "F", so a missing mode still allows reports with
        // attachments.
        if (TextUtils.isEmpty(mode)) {
            _logMode = "F";
        } else {
            _logMode = mode;
        }
    }


    /**
     * Fills the state every later call depends on; the Error directory is created right away so
     * _log can write to it when an error line is not written elsewhere.
     */
    public void init(Context context, String mode, String serverURL, String key, String appVersion,
                     String userInfo, String appNo, String userAgent) {
        _applicationContext = context;

        _errorLogDirectory = LogDirectory.newInstance(context, ERROR_LOG_FILE_DIR_NAME);
        _errorLogDirectory.make();

        // An empty name selects the top-level log directory that deleteAll, cleanAll and whole-log
        // reports work on.
        _rootLogDirectory = LogDirectory.newInstance(_applicationContext, "");

        _serverURL = serverURL;
        _key = key;
        _appVersion = appVersion;
        _userAgent = userAgent;
        _appNo = appNo;
        _userInfo = userInfo;
        setMode(mode);
    }

    private void _init() {
        synchronized (_lock) {
            try {
                _handlerThread = new HandlerThread(TAG);
                _handlerThread.start();
                Looper looper = _handlerThread.getLooper();
                _handler = new Handler(looper, this);
            } catch(Exception ex) { ThrowableExtension.printStackTrace(ex); }
        }
    }
    @Override
    protected void finalize() throws Throwable {
        this._shutdown(false);
        super.finalize();
    }
    private void _shutdown(boolean clean) {
        synchronized (_lock) {
            if (_handlerThread != null) {
                try {
                    _handlerThread.quit();
                    _handlerThread = null;
                } catch(Exception ex) { ThrowableExtension.printStackTrace(ex); }
            }
        }
    }

    @Override
    public boolean handleMessage(Message msg)
    {
        // Returns true for handled codes; unknown codes return false so the Handler treats them as
        // not consumed.
        switch (msg.what)
        {
            case REPORT_LOG: {
                _report(msg);
                return true;
            }
            case CLEAN_ALL_LOG: {
                this._cleanAll();
                return true;
            }
            case DELETE_LOG: {
                // A name of any other type is silently dropped, so delete(null) does nothing.
                if (msg.obj != null && msg.obj instanceof String) {
                    this._delete((String)msg.obj);
                }
                return true;
            }
            case DELETE_ALL_LOG: {
                this._deleteAll();
                return true;
            }
            case REPORT_FILE_LOG: {
                _reportFile(msg);
                return false;
            }
            default: {
                return false;
            }
        }
    }

    private void _cleanAll() {
        // Runs on the handler thread; LogFileCleaner receives the root path and the seven-day
        // limit and does the pruning.
        LogFileCleaner cleaner = LogFileCleaner.newInstance(_rootLogDirectory.getLogDirPath(), LOG_FILE_EXPIRE_DAYS);
        cleaner.start();
    }
    public void cleanAll() {
        if (_handler != null) {
            _handler.sendEmptyMessage(CLEAN_ALL_LOG);
        }
    }

    private void _deleteAll() {
        if(null != _rootLogDirectory) {
            _rootLogDirectory.delete();
        }
    }
    public void deleteAll() {
        if (_handler != null) _handler.sendEmptyMessage(DELETE_ALL_LOG);
    }

    /**
     * Resolves the name against the application context, so init must have set it before a delete
     * is processed.
     */
    private void _delete(String name) {
        LogDirectory directory = LogDirectory.newInstance(_applicationContext, name);
        if (directory != null) {
            directory.delete();
        }

    }
    public void delete(String name) {
        if (_handler != null) {
            Message msg = new Message();
            msg.what = DELETE_LOG;
            msg.obj = name;
            _handler.sendMessage(msg);
        }
    }

    /**
     * Runs on the caller's thread: builds the file line, prints to logcat, appends to today's file
     * when writable, then posts reports by level; only the report sending is handed to the
     * handler.
     */
    private void _log(boolean writable, boolean logcat, boolean remoteLogging, int logLevel, String dirName, String tag, String logMsg) {
        String writeTimelogMsg = _getLogMessage(logLevel, tag, logMsg);
        this._showLogcat(logcat, logLevel, tag, logMsg);

        LogDirectory directory = LogDirectory.newInstance(_applicationContext, dirName);
        if (writable) {
            directory.make();
            if (directory != null) {
                // One file per directory per day, e.g. directory "Net" gets
                // "<logDirPath>/yyyy_MM_dd.txt", so every write on the same day appends to that
                // file.
                String path = String.format("%s/%s.txt", directory.getLogDirPath(), this._getDateByCurrentDate());
                LogFile logFile = LogFile.newInstance(path);
                logFile.write(writeTimelogMsg);
            }
        }

        // Error and crash levels are left out here because the branches below post their own
        // reports, which avoids sending two for one line.
        if (remoteLogging && logLevel != Log.ERROR && logLevel != LOG_LEVEL_CRASH )
            this.report(writable, dirName, logLevel, dirName, logMsg, directory.isRootDir());

        if (logLevel == Log.ERROR) {
            // An error line not kept in its own directory still lands in the daily file under
            // Error.
            if (!writable) {
                String path = String.format("%s/%s.txt", _errorLogDirectory.getLogDirPath(), this._getDateByCurrentDate());
                LogFile logFile = LogFile.newInstance(path);
                logFile.write(writeTimelogMsg);
            }
            // Error reports never attach a zip; the directory name travels as the report title
            // while the log name is Error.
            this.report(false, ERROR_LOG_FILE_DIR_NAME, logLevel, dirName, logMsg, directory.isRootDir());
        } else if (logLevel == LOG_LEVEL_CRASH) {
            // Crash reports ask for a zip of the Error directory, which _report attaches only in
            // "F" mode.
            this.report(true, ERROR_LOG_FILE_DIR_NAME, logLevel, dirName, logMsg, directory.isRootDir());
        }
    }
    public void logForError(String dirName, String tag, String logMsg) {
        this._log(true, true, true, Log.ERROR, dirName, tag, logMsg);
    }
    private void logForCrash(String dirName, String tag, String logMsg){
        this._log(true, true, true, LOG_LEVEL_CRASH, dirName, tag, logMsg);
    }

    /**
     * Passes remoteLogging as false, so ordinary lines post no report; only the error branch in
     * _log reports on its own.
     */
    public void log(boolean writable, boolean logcat, int logLevel, String dirName, String tag, String logMsg) {
        this._log(writable, logcat, false, logLevel, dirName, tag, logMsg);
    }

    private void _report(Message msg) {
        // Runs on the handler thread; checks the mode first, so in any mode other than "L" or "F"
        // the queued report is discarded.
        if ((("L".equals(_logMode)) || ("F".equals(_logMode)))
                && msg != null && msg.obj != null && msg.obj instanceof ReportInfo) {
            ReportInfo reportInfo = (ReportInfo) msg.obj;
            boolean attachFile = reportInfo.attachFile;
            String logDirName = reportInfo.logName;
            String logErrorMessage = reportInfo.detail;
            boolean isRootDir = reportInfo.isRootDir;
            int logLevel = reportInfo.logLevel;
            String appNo = reportInfo.appNo;
            String errorentryTitle = reportInfo.message;

            CrashReporter reporter = CrashReporter.newInstance(_applicationContext, _userAgent, _key);

            // Title is the given message plus ">>>", with the user info appended when set, e.g.
            // "Net>>> User Info : u1".
            String errorEntryTitleTemp = errorentryTitle + ">>>";

            if (!TextUtils.isEmpty(_userInfo)) {
                errorEntryTitleTemp = errorEntryTitleTemp + " User Info : " + _userInfo;
            }

            if (attachFile) {
                File zipFile = null;
                try {
                    zipFile = this.getLogZipFile(logDirName, isRootDir);
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                }

                // A zip that failed or returned no path still leaves the text report to be sent,
                // just without a file.
                if (zipFile == null) {
                    reporter.report(_serverURL, _key, _appVersion, logLevel, appNo, errorEntryTitleTemp, logErrorMessage);
                    return;
                }

                // Log files are attached only in "F" mode
                if ("F".equals(_logMode)) {
                    reporter.report(_serverURL, _key, _appVersion, logLevel, appNo, errorEntryTitleTemp, logErrorMessage, zipFile);
                } else {
                    reporter.report(_serverURL, _key, _appVersion, logLevel, appNo, errorEntryTitleTemp, logErrorMessage);
                }
            } else {
                reporter.report(_serverURL, _key, _appVersion, logLevel, appNo, errorEntryTitleTemp, logErrorMessage);
            }
        }
    }

    /**
     * Copies the app number now, on the caller's thread, and posts the rest for _report; when the
     * handler is null the report is dropped.
     */
    public void report(boolean attachFile, String dirName, int logLevel, String errorTitle, String errorMessage, boolean isRootDir) {
        ReportInfo reportInfo = new ReportInfo();
        reportInfo.attachFile = attachFile;
        reportInfo.logName = dirName;
        reportInfo.detail = errorMessage;
        reportInfo.isRootDir = isRootDir;
        reportInfo.logLevel = logLevel;
        reportInfo.appNo = _appNo;
        reportInfo.message = errorTitle;

        Message msg = new Message();
        msg.what = REPORT_LOG;
        msg.obj = reportInfo;
        if (_handler != null) {
            _handler.sendMessage(msg);
        }
    }

    /**
     * Asks _report to zip the top-level log directory, using its name as both log name and title
     * at INFO level.
     */
    public void reportWithAllLogFile(String errorMsg) {
        String logname = _rootLogDirectory.getLogDirName();
        // Before init() the root directory is null and this throws.
        this.report(true, logname, Log.INFO, logname, errorMsg, _rootLogDirectory.isRootDir());
    }

    /**
     * Runs on the handler thread: writes the given text into a fresh subdirectory, zips it and
     * always sends through CrashReporter, whatever the mode.
     */
    private void _reportFile(Message msg) {
        if (msg != null && msg.obj != null && msg.obj instanceof ReportInfo) {
            ReportInfo reportInfo = (ReportInfo) msg.obj;
            String logDirName = reportInfo.logName;
            String logErrorMessage = reportInfo.detail;
            int logLevel = reportInfo.logLevel;
            String appNo = reportInfo.appNo;
            String errMsg = reportInfo.message;
            // The file text is framed as an ERROR line tagged with the directory name, whatever
            // level the report itself carries.
            String logmsg = this._getLogMessage(Log.ERROR, logDirName, reportInfo.fileText);

            LogDirectory directory = LogDirectory.newInstance(_applicationContext, logDirName);
            directory.make();

            // Time plus milliseconds gives each call its own folder, e.g. "Net_<time>(<millis>)"
            // under the Net directory, so files from repeated calls do not overwrite each other.
            String fileName = String.format("%s_%s(%s)", logDirName, _getCurrentTime(), System.currentTimeMillis());
            String dirPath = directory.getLogDirPath();
            if (directory != null) {
                String path = String.format("%s/%s", directory.getLogDirPath(), fileName);

                File dirFile = new File(path);
                if (!dirFile.exists()) {
                    dirFile.mkdir();
                }

                String file = String.format("%s/%s.txt", path, fileName);
                try {
                    // Written on this thread, not queued on a LogFile's own, so that the zip below
                    // already holds the text.
                    try (FileWriter writer = new FileWriter(file)) {
                        writer.write(logmsg);
                    }

                    // On success the name to zip becomes the relative "logDirName/fileName", so
                    // only the new folder is zipped; if writing failed it stays the full directory
                    // path.
                    dirPath = String.format("%s/%s", logDirName, fileName);
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }

            String errorEntryTitleTemp = errMsg + ">>>";

            if (!TextUtils.isEmpty(_userInfo)) {
                errorEntryTitleTemp = errorEntryTitleTemp + " User Info : " + _userInfo;
            }

            File zipFile = null;
            try {
                zipFile = this.getLogZipFile(dirPath, false);
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }

            CrashReporter reporter = CrashReporter.newInstance(_applicationContext, _userAgent, _key);
            // The zip may be null here, as this path has no separate branch for a missing file.
            reporter.report(_serverURL, _key, _appVersion, logLevel, appNo, errorEntryTitleTemp, logErrorMessage, zipFile);
        }
    }

    public void reportFile(int logLevel, String errMsg, String logErrorMessage, String msg) {
        ReportInfo reportInfo = new ReportInfo();
        // The title doubles as the directory name, so reports with the same title share one log
        // directory.
        reportInfo.logName = errMsg;
        reportInfo.detail = logErrorMessage;
        reportInfo.isRootDir = false;
        reportInfo.logLevel = logLevel;
        reportInfo.appNo = _appNo;
        reportInfo.message = errMsg;
        reportInfo.fileText = msg;

        Message message = new Message();
        message.what = REPORT_FILE_LOG;
        message.obj = reportInfo;
        if (_handler != null) {
            _handler.sendMessage(message);
        }
    }

    private String _getLogMessage(int logLevel, String tag, String log) {
        String logLevelString = this.getLogLevelString(logLevel);
        // Produces "<time>   LEVEL  [tag] message" ending in CRLF; the crash level maps to an
        // empty level string.
        return String.format("%s   %s  [%s] %s\r\n", _getCurrentTime(), logLevelString, tag, log);
    }

    private void _showLogcat(boolean isShow, int logLevel, String tag, String msg) {
        switch(logLevel) {
            case Log.DEBUG: {
                if (isShow) Log.d(tag, msg);
                break;
            }
            case Log.INFO: {
                if (isShow) Log.i(tag, msg);
                break;
            }
            case Log.WARN: {
                if (isShow) Log.w(tag, msg);
                break;
            }
            // Errors always reach logcat; the isShow flag only gates the other levels, and
            // unlisted levels such as the crash level print nothing.
            case Log.ERROR: {
                Log.e(tag, msg);
                break;
            }
            case Log.VERBOSE: {
                if (isShow) Log.v(tag, msg);
                break;
            }
        }
    }

    private String _getCurrentTime() {
        SimpleDateFormat dateFmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        if (dateFmt != null) {
            return dateFmt.format(new Date(System.currentTimeMillis()));
        }
        return "";
    }

    /**
     * The underscore date pattern keeps the result usable as a file name, one value per calendar
     * day.
     */
    private String _getDateByCurrentDate() {
        String date = "";

        SimpleDateFormat dateFmt = new SimpleDateFormat("yyyy_MM_dd");
        if (dateFmt != null) {
            Date nows = new Date(System.currentTimeMillis());
            date = dateFmt.format(nows);

            Calendar calendar = Calendar.getInstance();
            calendar.setTime(nows);
            date = dateFmt.format(calendar.getTime());
        }

        return date;
    }

    /**
     * Opens a chooser for sending several attachments at once; the caller must pass a Context able
     * to start an activity.
     */
    public void sendMail(Context context, String[] email, String subject, String msg, ArrayList<Uri> uri) {
        Intent emailintent = new Intent(android.content.Intent.ACTION_SEND_MULTIPLE);
        emailintent.setType("plain/text");
        emailintent.putExtra(android.content.Intent.EXTRA_EMAIL, email);
        emailintent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
        emailintent.putExtra(android.content.Intent.EXTRA_TEXT, msg);
        emailintent.putParcelableArrayListExtra(android.content.Intent.EXTRA_STREAM, uri);
        context.startActivity(Intent.createChooser(emailintent, "Send Mail..."));
    }

    /**
     * Returns null before init, not an empty list.
     */
    public ArrayList<String> getLogDirList() {
        return _rootLogDirectory != null ? _rootLogDirectory.getChildDirList() : null;
    }

    public File getLogZipFile(String dirName, boolean isRootDir) throws Exception {
        LogDirectory directory;
        // With isRootDir the name is ignored and the whole top-level log directory is zipped.
        if (isRootDir) {
            directory = LogDirectory.newInstance(_applicationContext, "");
        } else {
            directory = LogDirectory.newInstance(_applicationContext, dirName);
        }

        // Creates the directory first, so zipping a name that has no directory yet works on an
        // empty folder rather than a missing path.
        directory.make();
        String zipFile = directory.zip();

        // An empty path from zip means no archive, reported to callers as null.
        if (!TextUtils.isEmpty(zipFile)) {
            return new File(zipFile);
        }
        return null;
    }

    /**
     * Levels other than the five listed, including the crash level, give an empty string.
     */
    public String getLogLevelString(int logLevel) {
        String str = "";
        switch(logLevel) {
            case Log.ERROR: {
                str = "ERROR";
                break;
            }
            case Log.VERBOSE: {
                str = "VERBOSE";
                break;
            }
            case Log.DEBUG: {
                str = "DEBUG";
                break;
            }
            case Log.INFO: {
                str = "INFO";
                break;
            }
            case Log.WARN: {
                str = "WARN";
                break;
            }
        }
        return str;
    }

    /**
     * Carries report arguments from the posting thread to the handler thread inside Message.obj;
     * the defaults describe an ERROR report with no attachment.
     */
    private static class ReportInfo {
        boolean attachFile      =   false;
        String logName          =   "";
        String detail           =   "";
        boolean isRootDir       =   false;
        int logLevel            =   Log.ERROR;
        String appNo            =   "";
        String message          =   "";
        String fileText          =   "";
    }

}
