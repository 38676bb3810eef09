/*
 * Installs, version-tracks, downloads and serves named content bundles, which are zip archives
 * unpacked into per-content directories under a local root, through one process-wide singleton.
 * init stores the configuration and reads the content catalogue, taken from saved preference JSON
 * or else an asset file. initializeContetns then copies and unzips the bundled archive, on a
 * background thread, for each entry whose local version is "0". The get* entry points record the
 * request, queue a replay callback and may ask the server for versions over Volley. When local and
 * server versions differ they start a download thread, and they always deliver the current local
 * file to the listener on the main thread as text, a path or a Gson-parsed object. Versions,
 * directory names and the sync time live in ContentsPreferenceManager behind per-name lock
 * objects, so init must run before anything else.
 */
package net.sytador.qlibrary.contents;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.channels.FileLock;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import net.sytador.qlibrary.Log.LogHelperForLib;
import net.sytador.qlibrary.utils.CompressionUtil;
import net.sytador.qlibrary.utils.QUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 컨텐츠 관리 모듈
 */
public class ContentsManager implements Serializable {
    private static final long serialVersionUID = 3959056192688792013L;

    private static final String TAG = "ContentsManager";

    /**
     * Catalogue keyed by content name, built by getContentsInfoAll and replaced as a whole by
     * initContentsInfo; it stays null until a non-empty catalogue has been parsed, and
     * getInstallContentsMap iterates it directly, so initContentsInfo must have filled it first.
     */
    private HashMap<String, ContentsInitInfoList.ContentsInitInfo> mContentsInfoAll = null;
    /**
     * Entries that were in the previous catalogue but are missing from the newest one;
     * deleteNoUseContentsDir removes both unzip directories of each, and the field is null when
     * nothing was dropped or on the very first load.
     */
    private HashMap<String, ContentsInitInfoList.ContentsInitInfo> mNoUseContentsInfo = null;
    /**
     * Set of callback owners, used as keys with a TRUE value: results reach a listener only while
     * its owner is present here, so unRegisterCallbackObj stops deliveries that have not yet been
     * posted to the main thread.
     */
    private ConcurrentHashMap<Object, Boolean> mRegisterMap = new ConcurrentHashMap<>();
    /**
     * Names with an update download in flight; the putIfAbsent in updateContentsFile lets only one
     * download thread start per name, and the thread's finally block removes the mark again.
     */
    private ConcurrentHashMap<String, String> mDownloadCheckMap = new ConcurrentHashMap<>();
    /**
     * Keys of loads currently running inside loadContentsFile; a second load with the same key is
     * skipped while the first one is still preparing its delivery.
     */
    private ConcurrentHashMap<String, String> mLoadContentsMap = new ConcurrentHashMap<>();
    /**
     * Monitor objects per content name, created for every catalogue entry in getContentsInfoAll;
     * callers must pass catalogue names, since synchronizing on the null returned for an unknown
     * name throws NullPointerException.
     */
    private ConcurrentHashMap<String, Object> mLocalVersionLockMap = new ConcurrentHashMap<>();
    private ConcurrentHashMap<String, Object> mServerVersionLockMap = new ConcurrentHashMap<>();
    private ConcurrentHashMap<String, Object> mDirPathLockMap = new ConcurrentHashMap<>();
    /**
     * Names that callers have requested through getContents; syncContentsVersion starts an
     * automatic update only for names in this list and removes a name once it triggers one. Every
     * access synchronizes on the list itself.
     */
    private ArrayList<String> mRequestedContentsList = new ArrayList<>();
    /**
     * Failure count per name for update downloads: the first failure stores 0, and each later one
     * adds 1 until UPDATE_CONTENTS_RETRY_COUNT is reached.
     */
    private ConcurrentHashMap<String, Integer> mDownloadRetryCheckMap = new ConcurrentHashMap<>();
    /**
     * Callbacks waiting for a newer version of each content; fireCallback replays and empties a
     * name's list after a successful update, and the failure paths empty it without replaying.
     */
    private ConcurrentHashMap<String, CopyOnWriteArrayList<ContentsUpdatedCallback>> mContentsUpdateCallbackQueueMap = new ConcurrentHashMap<>();
    /**
     * Guards reads and writes of the stored server sync time.
     */
    private final Object mServerVersionCheckLock = new Object();
    private final Object mServerVersionRequestLock = new Object();
    /**
     * Gate that keeps server version requests from overlapping: getContents closes it before
     * queuing a request, and both the success and error listeners of that request open it again.
     */
    private boolean _enableServerVersionRequest = true;
    /**
     * User agent given to init; only the zip download uses it, while the version request takes its
     * User-Agent from the configuration.
     */
    private String userAgent;
    private ContentsManagerConfiguration mConfiguration = null;
    private LogHelperForLib _logHelper = null;
    int i = 0;
    // 컨텐츠 다운로드 최대 시도 횟수
    private final int UPDATE_CONTENTS_RETRY_COUNT = 3;

    /**
     * When true, non-forced INFO, DEBUG and WARN messages are both written and printed by
     * printLog; ERROR messages ignore this flag.
     */
    public static boolean sShowErrorLog;
    /**
     * Application context copied from the configuration in init, kept in a static field so it can
     * be reached without the instance.
     */
    public static Context sApplicationContext;

    /**
     * Private so that the only instance is the one built by SingletonHoler.
     */
    private ContentsManager() {

    }

    public ContentsManagerConfiguration getConfiguration() {
        return mConfiguration;
    }

    /**
     * Lazy-holder singleton: SingletonHoler is initialised by the JVM on the first call, and class
     * initialisation is thread-safe, so every caller gets the same instance without locking.
     */
    public final static ContentsManager getInstance() {
        return SingletonHoler.INSTANCE;
    }

    /**
     * 역직렬화 시 싱글톤 인스턴스 반환
     */
    protected Object readResolve() {
        // Any state read from the stream is thrown away, because the live singleton replaces the
        // deserialized copy.
        return getInstance();
    }

    private static class SingletonHoler {
        public static final ContentsManager INSTANCE = new ContentsManager();
    }

    /**
     * Chooses what loadContentsFile delivers: DESERIALIZE_OBJ reads the file and parses it with
     * Gson (using the parse cache), RAW_STRING passes the file text in the load data, and DIR_PATH
     * skips reading and supplies only the paths.
     */
    public enum ContentsManagerResultType {
        DESERIALIZE_OBJ,
        RAW_STRING,
        DIR_PATH
    }

    /**
     * Stores the settings and then immediately reads the catalogue and the multi-language data, so
     * the configuration's app context and version file name must already be set when this is
     * called.
     */
    public void init(ContentsManagerConfiguration configuration, String userAgent) {
        this.userAgent = userAgent;
        mConfiguration = configuration;
        if (configuration != null) {
            sApplicationContext = mConfiguration.getAppContext();
        }
        // ContentsManager logHelper
        _logHelper = LogHelperForLib.getInstance("ContentsManager");

        // The catalogue must come first, because initContentsMultiLangData looks up the
        // multi-language entry and its lock objects, which initContentsInfo creates.
        initContentsInfo();
        initContentsMultiLangData();
    }

    /**
     * Installs every entry whose local version is "0" on a background thread and returns at once;
     * with a null listener no install result is delivered, and unlike the listener overload this
     * one does not reload the multi-language data beforehand.
     */
    public void initializeContetns() throws Exception {
        if (mConfiguration == null) {
            throw new Exception("init() 메소드를 먼저 호출하여 ContentsManager의 설정을 초기화 해야합니다.");
        }

        initContentsInfo();
        installContentsFile(getInstallContentsMap(), null, null);
    }

    /**
     * Reloads the catalogue and the multi-language cache, then installs missing entries on a
     * background thread; callbackObj is registered there so that preInstalledListener receives
     * true on success and false when nothing needed installing or the install failed.
     */
    public void initializeContetns(final Object callbackObj, final OnContentsPreInstalledListener preInstalledListener) throws Exception {
        if (mConfiguration == null) {
            throw new Exception("init() 메소드를 먼저 호출하여 ContentsManager의 설정을 초기화 해야합니다.");
        }

        initContentsInfo();
        initContentsMultiLangData();
        installContentsFile(getInstallContentsMap(), callbackObj, preInstalledListener);
    }

    /**
     * Contents Cleansing(사용 하지 않는 Contents Zip File 삭제)
     */
    private void deleteNoUseContentsDir() {
        // For each dropped entry both its current and its alternate unzip directories are removed.
        // The lock objects for a dropped name still exist, because getContentsInfoAll adds lock
        // entries and never removes them, so the directory name lookups here do not fail.
        if (mNoUseContentsInfo != null && mNoUseContentsInfo.size() > 0) {
            for (String contentsName : mNoUseContentsInfo.keySet()) {
                if (mNoUseContentsInfo.get(contentsName) != null) {
                    String localContentsDir = getLocalContentsDirName(contentsName);
                    String updateContentsDir = getUpdateContentsDirName(contentsName);
                    String localContentsUnZipDir = ContentsUtils.getContentsUnzipDirPath(localContentsDir);
                    String updateContentsUnZipDir = ContentsUtils.getContentsUnzipDirPath(updateContentsDir);
                    ContentsUtils.deleteDirectory(new File(localContentsUnZipDir));
                    ContentsUtils.deleteDirectory(new File(updateContentsUnZipDir));
                }
            }
        }
    }

    /**
     * 컨텐츠 설치 여부
     *
     * @return
     */
    public boolean isContestsInstalled() {
        // Answers true only when a catalogue is loaded and no entry has local version "0"; for
        // example, with catalogue {A at "3", B at "0"}, B lands in the install map and the result
        // is false.
        if (mContentsInfoAll == null) {
            return false;
        }

        HashMap<String, ContentsInitInfoList.ContentsInitInfo> installContentsMap = getInstallContentsMap();
        if (installContentsMap == null || installContentsMap.size() <= 0) {
            return true;
        }

        return false;
    }

    public boolean isEnableServerVersionRequest() {
        // Both accessors lock the same object, so the Volley listener threads and the getContents
        // callers see the latest gate value.
        synchronized (mServerVersionRequestLock) {
            return _enableServerVersionRequest;
        }
    }

    public void setEnableServerVersionRequest(boolean enable) {
        synchronized (mServerVersionRequestLock) {
            _enableServerVersionRequest = enable;
        }
    }

    /**
     * callback 등록
     *
     * @param callbackObj
     */
    private void registerCallbackObj(Object callbackObj) {
        // Null owners are ignored here, and putIfAbsent keeps an owner's existing entry when it
        // registers again.
        if (callbackObj != null && mRegisterMap != null) {
            mRegisterMap.putIfAbsent(callbackObj, true);
        }
    }

    /**
     * callback 해체
     */
    public void unRegisterCallbackObj(Object callbackObj) {
        // Only deliveries that have not yet passed the registration check are stopped; a runnable
        // already posted to the main looper still runs.
        if (mRegisterMap != null && mRegisterMap.size() > 0) {
            mRegisterMap.remove(callbackObj);
        }
    }

    /**
     * 등록된 callback 객체 반환
     *
     * @param callbackObj
     * @return
     */
    private Object getRegisterCallbackObj(Object callbackObj) {
        // Returns Boolean.TRUE for a registered owner and null otherwise, including when nothing
        // at all is registered.
        Object resultObj = null;
        if (mRegisterMap != null && mRegisterMap.size() > 0) {
            resultObj = mRegisterMap.get(callbackObj);
        }
        return resultObj;
    }

    /**
     * 설치안된 contents 맵 가져오기
     *
     * @return
     */
    private HashMap<String, ContentsInitInfoList.ContentsInitInfo> getInstallContentsMap() {
        // Collects catalogue entries that need installing. getLocalVersion already turns an empty
        // stored value into "0", so in practice an entry is selected exactly when its stored local
        // version is missing or "0".
        HashMap<String, ContentsInitInfoList.ContentsInitInfo> resultMap = new HashMap<String, ContentsInitInfoList.ContentsInitInfo>();
        // 1. local 버전 비교.
        for (String contentsName : mContentsInfoAll.keySet()) {
            String localVersion = getLocalVersion(contentsName);
            if (TextUtils.isEmpty(localVersion) || localVersion.equals("0")) {  // 버전이 없거나 0이면 설치 필요.
                resultMap.put(contentsName, mContentsInfoAll.get(contentsName));
            }
        }
        return resultMap;
    }

    /**
     * 설치된 Contents 다 지우기
     */
    public void clearInstalledContentsAll() {
        // Clearing the flag makes the next initializeContentsWithDefaultZip copy the default
        // archive again; clearAllContents then deletes the content directories and the local
        // versions.
        ContentsPreferenceManager.getInstance(mConfiguration.getAppContext()).putBoolean("installed_contents_files", false);
        clearAllContents();
    }

    /**
     * 설치 국가 변경 시 초기화 처리
     */
    public void resetContentsBeforeInitDefaultZip(String modifyNation, boolean isModifiedCurrencyCode) {
        // Three cases: a different nation clears the parse cache, the local versions and the
        // installed files; the same nation with a changed currency only clears the installed flag;
        // and an unchanged nation with no currency change does nothing. In both active cases the
        // nation is saved and the stored catalogue JSON is blanked, so getAppContentsInitInfoList
        // falls back to the asset file. For example, stored "KR" and new "US" takes the full
        // clearing path.
        Context appContext = mConfiguration.getAppContext();
        String nation = ContentsPreferenceManager.getInstance(appContext).getString("installed_contents_nation", "");
        if (!nation.equals(modifyNation) || isModifiedCurrencyCode) {
            if (!nation.equals(modifyNation)) {
                ContentsCacheHelper.INSTANCE.clearCache();
                clearContentsVersion();
                clearInstalledContentsAll();
            } else {
                ContentsPreferenceManager.getInstance(appContext).putBoolean("installed_contents_files", false);
            }
            ContentsPreferenceManager.getInstance(appContext).putString("installed_contents_nation", modifyNation);
            ContentsPreferenceManager.getInstance(appContext).putString("installed_contents_info_json", "");
        }
    }

    /**
     * Default Zip File 로 초기화 처리
     */
    public void initializeContentsWithDefaultZip(String contentName, final Object callbackObj, final OnContentsPreInstalledListener preInstalledListener) throws Exception {
        // When the installed flag is already set this is a plain initializeContetns; otherwise the
        // named raw zip is first copied into the default directory and unpacked, which also
        // replaces the catalogue, and the install then runs from that directory.
        Context appContext = mConfiguration.getAppContext();
        boolean isInstalledContentsFiles = ContentsPreferenceManager.getInstance(appContext).getBoolean("installed_contents_files", false);
        if (isInstalledContentsFiles) {
            initializeContetns(callbackObj, preInstalledListener);
        } else {
            if (!TextUtils.isEmpty(contentName)) {
                // "foo" becomes "foo.zip"; any name already containing ".zip" anywhere is left as
                // it is.
                if (!contentName.contains(".zip")) {
                    contentName += ".zip";
                }
                Resources resources = appContext.getResources();
                // The raw resource is looked up by file name; a result of 0 or less means it was
                // not found, and that is only logged below.
                int contentsResId = ContentsUtils.getResourceRawIDByName(contentName);
                if (contentsResId > 0) {
                    // getContentsPath with one argument ends in a slash, so plain concatenation
                    // gives a valid zip path under the default directory.
                    final String contentsDir = getContentsPath(mConfiguration.getContentsDefaultDirectory());
                    InputStream is = resources.openRawResource(contentsResId);
                    final String zipPath = contentsDir + contentName;

                    // The copy runs on the calling thread; only the unzip and the install move to
                    // the background thread below.
                    boolean resultValue = contentsFileCopy(is, contentsDir, zipPath);

                    if (resultValue) {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // Order matters here: unzip first, then save the unpacked
                                    // version file as the stored catalogue JSON so that
                                    // initContentsInfo inside initializeContetns reads this
                                    // bundle's catalogue rather than the asset one.
                                    unzipContentsZipFile(zipPath, contentsDir);

                                    String contentsInfoJsonPath = contentsDir + mConfiguration.getContentsVersionFileName();
                                    String contentsInfoJsonString = QUtils.readFile(appContext, contentsInfoJsonPath);
                                    ContentsPreferenceManager.getInstance(appContext).putString("installed_contents_info_json", contentsInfoJsonString);
                                    // 컨텐츠 설치(내부에서 Thread 사용)
                                    initializeContetns(callbackObj, preInstalledListener);

                                    // initializeContetns only starts its install thread, so the
                                    // installed flag is saved before that thread has finished
                                    // copying.
                                    ContentsPreferenceManager.getInstance(appContext).putBoolean("installed_contents_files", true);
                                    // 사용하지 않는 컨텐츠 zip 파일 삭제
                                    deleteNoUseContentsDir();
                                } catch (Exception e) {
                                    // Gives the log line a fixed text when the exception has no
                                    // string form.
                                    String errMsg = e.toString();
                                    if (TextUtils.isEmpty(errMsg)) {
                                        errMsg = "unzipContentsZipFile/initializeContetns error.";
                                    }

                                    // The nested try keeps an exception from the listener from
                                    // skipping the log line below.
                                    try {
                                        // No space left on device 발생 시 리스너 호출
                                        if (ContentsUtils.isENOSPC(e)) {
                                            if (mConfiguration.getContentsDownCopyErrorListener() != null) {
                                                mConfiguration.getContentsDownCopyErrorListener().onNoSpaceLeftOnDevice("initializeContentsWithDefaultZip");
                                            }
                                        }
                                    } catch (Exception ie) {
                                        ie.printStackTrace();
                                    }

                                    printLog(false, Log.INFO, TAG, "initializeContentsWithDefaultZip() >> " + errMsg);
                                }
                            }
                        }).start();
                    } else {
                        // Any false result from the copy is reported here through
                        // onNoSpaceLeftOnDevice, whatever made the copy fail.
                        if (mConfiguration.getContentsDownCopyErrorListener() != null) {
                            mConfiguration.getContentsDownCopyErrorListener().onNoSpaceLeftOnDevice("initializeContentsWithDefaultZip");
                        }
                    }
                } else {
                    printLog(false, Log.INFO, TAG, "initializeContentsWithDefaultZip() >> " + contentName + " / contentsResID가 0임.");
                }
            }
        }
    }

    /**
     * 초기 컨텐츠 설치
     *
     * @param installContentsMap
     * @param callbackObj
     * @param preInstalledListener
     */
    private void installContentsFile(final HashMap<String, ContentsInitInfoList.ContentsInitInfo> installContentsMap, final Object callbackObj,
                                     final OnContentsPreInstalledListener preInstalledListener) {
        // Cleared while installing; getContents does not send a server version request while this
        // is false and resets the sync time instead, so a later call retries the check.
        isInstalled = false;

        Thread installThread = new Thread(new Runnable() {
            @Override
            public void run() {
                ContentsInitInfoList.ContentsInitInfo contentsInfo;
                // Registering inside the thread makes the owner visible to mainThreadCallListener
                // before any result is delivered.
                registerCallbackObj(callbackObj);

                String contentsDefaultDir = mConfiguration.getContentsDefaultDirectory();
                if (installContentsMap != null && installContentsMap.size() > 0) {
                    try {
                        for (String contentsName : installContentsMap.keySet()) {
                            contentsInfo = installContentsMap.get(contentsName);
                            String contentsFileName = contentsInfo.getContentsFileName();

                            if (contentsInfo != null && !TextUtils.isEmpty(contentsFileName)) {
                                // Source choice: with no default directory configured, the archive
                                // comes from a raw resource named after the content file;
                                // otherwise it is read from that file inside the default
                                // directory.
                                if (TextUtils.isEmpty(contentsDefaultDir)) {//Raw 파일 복사
                                    copyContentsUnZipFileByRaw(contentsName);
                                } else { //ContentsDefaultDirectory 값이 있다면 해당 경로의 파일 복사
                                    copyContentsUnZipFileByDefaultDir(contentsDefaultDir, contentsName);
                                }
                                // Local Version 설정
                                setLocalVersion(contentsName, contentsInfo.getContentsVersion());
                                // Server Version 설정
                                setServerVersion(contentsName, contentsInfo.getContentsVersion());
                                printLog(true, Log.INFO, TAG, contentsName + "-->>Unzip OK" + "/Version(" + getLocalVersion(contentsName) + "/" + getServerVersion(contentsName) + ")");
                                // The multi-language cache is refreshed as soon as its bundle is
                                // unpacked, so lookups do not wait for a later load.
                                if (contentsName.equals("ContentsMultiLangJson")) {
                                    initContentsMultiLangData();
                                }
                            }
                        }
                        // Reports true after every entry succeeded; the zero sync time makes the
                        // next getContents check the server.
                        mainThreadCallListener(callbackObj, preInstalledListener, true);
                        setServerVersionSyncTime(0);
                    } catch (Exception e) {
                        printLog(true, Log.WARN, TAG, "installContentsFile() - copyContentsZipFileByRaw >> " + e.toString());
                        e.printStackTrace();
                        // One failure aborts the remaining entries and wipes all stored versions,
                        // the sync time and the parse cache, so the next initializeContetns treats
                        // every entry as uninstalled.
                        clearVersionPref();
                        mainThreadCallListener(callbackObj, preInstalledListener, false);
                        isInstalled = true;
                    }
                } else {
                    // An empty or null map means nothing needed installing, reported as false.
                    mainThreadCallListener(callbackObj, preInstalledListener, false);
                }

                // The default directory is deleted after the attempt whatever its outcome, which
                // is why initializeContentsWithDefaultZip relies on the installed flag to avoid
                // copying again.
                if (!TextUtils.isEmpty(contentsDefaultDir)) {
                    ContentsUtils.deleteDirectory(new File(getContentsPath(contentsDefaultDir)));
                }
                isInstalled = true;
            }
        });

        installThread.start();
    }

    /**
     * Unlike the loaded-data overload below, this calls onPreInstalled directly on the current
     * thread, which is the install thread, and only for a registered owner.
     */
    private void mainThreadCallListener(final Object callbackObj, final OnContentsPreInstalledListener preInstalledListener, final boolean isNewVersion) {
        if (preInstalledListener != null && getRegisterCallbackObj(callbackObj) != null) {
            preInstalledListener.onPreInstalled(isNewVersion);
        }
    }

    /**
     * RAW 폴더에서 컨텐츠 압축파일을 복사한다.
     *
     */
    private void copyContentsUnZipFileByRaw(String contentsName)
            throws Exception {
        // Makes sure both the current and the alternate unzip directories exist, copies the raw
        // archive into the current one and unpacks it there; unzipContentsZipFile clears older
        // files in that directory and deletes the archive afterwards.
        if (!TextUtils.isEmpty(contentsName)) {
            Resources resources = mConfiguration.getAppContext().getResources();

            InputStream is;
            ContentsInitInfoList.ContentsInitInfo contentsInfo = getContentsInfo(contentsName);
            if (contentsInfo != null) {
                String contentsDir = getLocalContentsDirName(contentsName);
                String updateContentsDir = getUpdateContentsDirName(contentsName);
                String unZipDirPath = ContentsUtils.getContentsUnzipDirPath(contentsDir);
                String unZipUpdateDirPath = ContentsUtils.getContentsUnzipDirPath(updateContentsDir);

                File contentsDirFile = new File(unZipDirPath);
                File updateContentsDirFile = new File(unZipUpdateDirPath);
                // 압축 해제 경로 없으면 생성
                if (!TextUtils.isEmpty(unZipDirPath) && !contentsDirFile.exists()) {
                    boolean result = ContentsUtils.createNewContentsDir(contentsDirFile);
                    if (!result) {
                        throw new Exception("createNewContentsDir 생성 오류.");
                    }
                }
                // 업데이트용 압축 해제 경로 없으면 생성
                if (!TextUtils.isEmpty(unZipUpdateDirPath) && !updateContentsDirFile.exists()) {
                    boolean result = ContentsUtils.createNewContentsDir(updateContentsDirFile);
                    if (!result) {
                        throw new Exception("createNewContentsDir Update용  생성 오류.");
                    }
                }

                String resourceName = contentsInfo.getContentsFileName();
                // A missing resource is only logged, not thrown, so the install loop goes on to
                // the next name.
                int contentsResID = ContentsUtils.getResourceRawIDByName(resourceName);
                if (contentsResID > 0) {
                    is = resources.openRawResource(contentsResID);
                    // The archive is written into the same directory it is then unpacked into, as
                    // unzipDir/contentFileName.
                    boolean resultValue = contentsFileCopy(is, unZipDirPath, unZipDirPath + "/" + contentsInfo.getContentsFileName());
                    if (resultValue) {
                        unzipContentsZipFile(unZipDirPath + "/" + contentsInfo.getContentsFileName(), unZipDirPath);
                    } else {
                        throw new Exception(contentsName + " : unzipContentsZipFile failed");
                    }
                } else {
                    printLog(false, Log.INFO, TAG, "copyContentsUnZipFileByRaw() >> " + contentsName + " / contentsResID가 0임.");
                }
            }
        }
    }

    /**
     * ContentsDefaultDirectory경로로 부터 압축파일을 복사한다.
     *
     */
    private void copyContentsUnZipFileByDefaultDir(String contentsDefaultDir, String contentsName)
            throws Exception {
        // Same steps as the raw variant, but the archive is read from
        // root/defaultDir/contentFileName; if that file is missing, FileInputStream throws
        // FileNotFoundException, which reaches the install loop's catch and wipes the stored
        // versions.
        if (!TextUtils.isEmpty(contentsName)) {
            FileInputStream is;
            ContentsInitInfoList.ContentsInitInfo contentsInfo = getContentsInfo(contentsName);
            if (contentsInfo != null) {
                String contentsDir = getLocalContentsDirName(contentsName);
                String updateContentsDir = getUpdateContentsDirName(contentsName);
                String unZipDirPath = ContentsUtils.getContentsUnzipDirPath(contentsDir);
                String unZipUpdateDirPath = ContentsUtils.getContentsUnzipDirPath(updateContentsDir);

                File contentsDirFile = new File(unZipDirPath);
                File updateContentsDirFile = new File(unZipUpdateDirPath);
                // 압축 해제 경로 없으면 생성
                if (!TextUtils.isEmpty(unZipDirPath) && !contentsDirFile.exists()) {
                    boolean result = ContentsUtils.createNewContentsDir(contentsDirFile);
                    if (!result) {
                        throw new Exception("createNewContentsDir 생성 오류.");
                    }
                }
                // 업데이트용 압축 해제 경로 없으면 생성
                if (!TextUtils.isEmpty(unZipUpdateDirPath) && !updateContentsDirFile.exists()) {
                    boolean result = ContentsUtils.createNewContentsDir(updateContentsDirFile);
                    if (!result) {
                        throw new Exception("createNewContentsDir Update용  생성 오류.");
                    }
                }

                File file = new File(getContentsPath(contentsDefaultDir, contentsInfo.getContentsFileName()));
                is = new FileInputStream(file);
                boolean resultValue = contentsFileCopy(is, unZipDirPath, unZipDirPath + "/" + contentsInfo.getContentsFileName());
                if (resultValue) {
                    unzipContentsZipFile(unZipDirPath + "/" + contentsInfo.getContentsFileName(), unZipDirPath);
                } else {
                    throw new Exception(contentsName + " : unzipContentsZipFile failed");
                }
            }
        }
    }

    /**
     * False only while an installContentsFile thread is running; it is a plain field read by other
     * threads in getContents.
     */
    boolean isInstalled = true;

    /**
     * Parses the multi-language Contents.json from the current local directory into a map of maps
     * of strings and installs it as the cache. Malformed JSON resets that content's local version
     * to "0" so that it is reinstalled; any other failure, such as a missing file, leaves both the
     * cache and the version untouched.
     */
    private void initContentsMultiLangData() {
        try {
            ContentsInitInfoList.ContentsInitInfo contentsInfo = getContentsInfo("ContentsMultiLangJson");
            if (contentsInfo != null && !TextUtils.isEmpty(contentsInfo.getContentsFileName())) {
                String contentsDirName = getLocalContentsDirName("ContentsMultiLangJson");
                String filePath = getContentsPath(contentsDirName, "Contents.json");
                JsonReader reader = new JsonReader(new FileReader(filePath));
                ConcurrentHashMap<String, ConcurrentHashMap<String, String>> multiLangHashMap;
                try {
                    // The anonymous TypeToken subclass keeps the nested generic type, which Gson
                    // needs in order to build ConcurrentHashMaps instead of its default map type.
                    multiLangHashMap = new Gson().fromJson(reader, new TypeToken<ConcurrentHashMap<String, ConcurrentHashMap<String, String>>>() { }.getType());
                } finally {
                    reader.close();
                }
                ContentsMultiLangCacheHelper.INSTANCE.setMultiLangCache(multiLangHashMap);
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            setLocalVersion("ContentsMultiLangJson", "0");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * MultiLang 컨텐츠를 로드하여 캐시를 갱신한다.
     */
    public void updateMultiLangWithCache() {
        // Loads the multi-language directory path under the shared mMultiLangContentCallbackObj
        // owner and rebuilds the cache when the callback reports the latest version: either no
        // update was pending, or fireCallback is replaying after an update finished.
        try {
            getContentsDirPath(mMultiLangContentCallbackObj,
                    "ContentsMultiLangJson", "Contents.json", new OnContentsManagerListener() {

                @Override
                public <T> void onContentsLoaded(boolean isLastVersionContents, int listenerCallCount, ContentsLoadData loadedData, T parsingObject) {
                    // False means an update download was just started; the replay that follows
                    // that update arrives with true and re-reads the new file.
                    if (isLastVersionContents) {
                        try {
                            JsonReader reader = new JsonReader(new FileReader(loadedData.getContentsPath()));
                            ConcurrentHashMap<String, ConcurrentHashMap<String, String>> multiLangHashMap;
                            try {
                                multiLangHashMap = new Gson().fromJson(reader, new TypeToken<ConcurrentHashMap<String, ConcurrentHashMap<String, String>>>() { }.getType());
                            } finally {
                                reader.close();
                            }
                            ContentsMultiLangCacheHelper.INSTANCE.setMultiLangCache(multiLangHashMap);
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                            setLocalVersion("ContentsMultiLangJson", "0");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 컨텐츠 파일 다운로드
     * 1. 압축 파일 다운로드
     * 2. 체크썸 확인
     * 3. 대상 경로 복사
     *
     * @param contentsName
     * @param downloadURL
     * @param toDirPath
     * @param toPath
     * @throws Exception
     */
    private synchronized boolean contentsFileCopy(final String contentsName, final String downloadURL, String toDirPath, String toPath, String userAgent)
            throws Exception {
        // Declared synchronized on the singleton, so at most one download runs at any moment
        // across all content names. A query of serverVersion_yyyyMMdd is appended, so server
        // version "12" gives url?12_ followed by today's date, which changes the URL whenever the
        // version or the day changes.
        InputStream input;
        HttpURLConnection conn = null;
        URL url;
        boolean resultValue = false;

        try {
            // 일자별 쿼리스트링 추가(캐시 제어)
            String date = ContentsUtils.getCurrentDate("yyyyMMdd");
            String query = getServerVersion(contentsName) + "_" + date;
            String query_downloadURL = downloadURL + "?" + query;

            url = new URL(query_downloadURL);
            conn = (HttpURLConnection) url.openConnection();
            // Read and connect timeouts are 15 seconds each.
            conn.setReadTimeout(15000);
            conn.setConnectTimeout(15000);
            conn.setRequestMethod("GET");
            conn.setRequestProperty("User-Agent", userAgent);
            // This call sends the request; any network failure is thrown from here and passed on
            // to updateContentsFile's retry logic.
            int responseCode = conn.getResponseCode();

            if (responseCode == HttpURLConnection.HTTP_OK) {
                // A missing header gives null, which makes the checksum copy skip verification.
                String serverCheckSum = conn.getHeaderField("File-CheckSum");
                input = conn.getInputStream();
                resultValue = contentsFileCopy(contentsName, input, toDirPath, toPath, serverCheckSum);
                if (resultValue) {
                    input.close();
                    conn.disconnect();
                    return resultValue;
                }
                input.close();
                conn.disconnect();
            } else {
                conn.disconnect();
                printLog(false, Log.ERROR, TAG, "contentsFileCopy() -->> fail " + responseCode + " \n downloadURL -->> " + query_downloadURL);
            }
        } catch (Exception e) {
            throw e;
        }
        return resultValue;
    }

    /**
     * Plain copy used for bundled archives, with no checksum. A failure to create the directory is
     * only reported as no space, and the method carries on; an IOException during the copy returns
     * false after notifying the listener, while other exceptions propagate.
     */
    private boolean contentsFileCopy(InputStream from, String toDirPath, String toPath) throws Exception {
        // 파일 복사를 위한 입출력 스트림 생성
        BufferedInputStream bis = null;
        FileOutputStream fos = null;
        FileLock lock = null;
        boolean resultValue = false;

        try {
            // contents 디렉토리 없으면 생성해야 에러가 나지않음.
            File contentDir = new File(toDirPath);
            if (!TextUtils.isEmpty(toPath) && !contentDir.exists()) {
                boolean result = ContentsUtils.createNewContentsDir(contentDir);
                if (!result) {
                    if (mConfiguration.getContentsDownCopyErrorListener() != null) {
                        mConfiguration.getContentsDownCopyErrorListener().onNoSpaceLeftOnDevice("contentsFileCopy -> " + toDirPath);
                    }
                }
            }
            // 파일 쓰기, 읽기 생성
            int readCount;
            // An 8 KiB buffer; each chunk is written as soon as it is read.
            byte[] readBuffer = new byte[8192];
            bis = new BufferedInputStream(from);
            fos = new FileOutputStream(toPath);
            // 파일 잠금
            lock = fos.getChannel().lock();
            if (lock != null) {
                // read returns -1 at end of stream, which ends the loop; a read of zero bytes just
                // writes nothing.
                while ((readCount = bis.read(readBuffer)) >= 0) {
                    fos.write(readBuffer, 0, readCount);
                }
                fos.flush();
                resultValue = true;
            }
            return resultValue;
        } catch (IOException e) {
            if (ContentsUtils.isENOSPC(e)) {
                if (mConfiguration.getContentsDownCopyErrorListener() != null) {
                    mConfiguration.getContentsDownCopyErrorListener().onNoSpaceLeftOnDevice("contentsFileCopy -> " + toDirPath);
                }
            } else {
                e.printStackTrace();
            }
        } finally {
            // The lock is released before the stream closes, because releasing it afterwards
            // throws ClosedChannelException.
            if (lock != null) {
                lock.release();
            }

            // Closing the buffered wrapper also closes the caller's input stream, such as the raw
            // resource or the HTTP body.
            if (fos != null) {
                fos.close();
                bis.close();
            }
        }
        return resultValue;
    }

    /**
     * Writes the stream to disk and computes MD5 over exactly the bytes written, then compares the
     * digest with the server checksum. A mismatch throws a checksum exception carrying the name,
     * server version and both sums; IOException and Error are logged and return false; other
     * exceptions propagate to the caller.
     */
    private boolean contentsFileCopy(String contentsName, InputStream from, String toDirPath, String toPath, String serverCheckSum) throws Exception {
        // 파일 복사를 위한 입출력 스트림 생성
        BufferedInputStream bis = null;
        FileOutputStream fos = null;
        FileLock lock = null;
        boolean resultValue = false;
        try {
            // contents 디렉토리 없으면 생성해야 에러가 나지않음.
            File contentDir = new File(toDirPath);
            if (!TextUtils.isEmpty(toPath) && !contentDir.exists()) {
                boolean result = ContentsUtils.createNewContentsDir(contentDir);
                if (!result) {
                    // Unlike the plain copy, a directory that cannot be created aborts the
                    // download with an exception.
                    throw new Exception("copyDir unZip용  생성 오류.");
                }
            }

            // 파일 쓰기, 읽기 생성
            int readCount;
            byte[] readBuffer = new byte[8192];
            bis = new BufferedInputStream(from);
            fos = new FileOutputStream(toPath);
            // 파일 잠금
            lock = fos.getChannel().lock();

            // A fresh MD5 digest for each call, fed chunk by chunk in the loop below, so the whole
            // file is never held in memory.
            MessageDigest md = MessageDigest.getInstance("MD5");
            if (lock != null) {
                while ((readCount = bis.read(readBuffer)) >= 0) {
                    fos.write(readBuffer, 0, readCount);
                    md.update(readBuffer, 0, readCount);
                }

                byte[] digestArray = md.digest();
                String downloadFileCheckSum = "";
                for (int i = 0; i < digestArray.length; i++) {
                    // Each byte becomes two lower-case hex digits with a leading zero: byte 0x0a
                    // gives 10 + 256 = 266, which is "10a" in base 16, and substring(1) keeps
                    // "0a"; byte -1 gives 255 + 256 = 511, which is "1ff", and keeps "ff". The 16
                    // bytes give 32 characters.
                    downloadFileCheckSum += Integer.toString((digestArray[i] & 0xff) + 0x100, 16).substring(1);
                }
                // 체크썸 유효성 체크(Server 체크썸이 없을 경우 스킵)
                if (!TextUtils.isEmpty(serverCheckSum) && !serverCheckSum.equals(downloadFileCheckSum)) {
                    SytadorFileCheckSumException sytadorFileCheckSumException = new SytadorFileCheckSumException();
                    sytadorFileCheckSumException.setContentsName(contentsName);
                    sytadorFileCheckSumException.setCheckVersion(getServerVersion(contentsName));
                    sytadorFileCheckSumException.setDownloadCheckSum(downloadFileCheckSum);
                    sytadorFileCheckSumException.setServerChecksum(serverCheckSum);
                    throw sytadorFileCheckSumException;
                }

                // The flush happens only after verification, and resultValue becomes true only on
                // this path.
                fos.flush();
                resultValue = true;
            }
            return resultValue;
        } catch (IOException | Error e) {
            e.printStackTrace();
        } finally {
            if (lock != null) {
                lock.release();
            }

            if (fos != null) {
                fos.close();
                bis.close();
            }
        }
        return resultValue;
    }

    /**
     * 컨텐츠 압축 파일 해제
     *
     * @param zipPath
     * @param unZipToDir
     * @throws Exception
     */
    private void unzipContentsZipFile(String zipPath, String unZipToDir)
            throws Exception {
        // Clears everything in the target directory except zip files before extracting, so files
        // from an older version cannot survive next to the new ones; the archive is deleted once
        // extraction succeeds.
        ContentsUtils.deleteContentsDirNotIncludeZip(unZipToDir);

        CompressionUtil decompressUtil = new CompressionUtil();
        File sourceZipFile = new File(zipPath);
        File unZipDir = new File(unZipToDir);
        decompressUtil.unzip(sourceZipFile, unZipDir);
        // 압축 해제 후 컨텐츠 Zip 파일 삭제
        sourceZipFile.delete();
    }

    /**
     * Contents Zip File 삭제
     *
     * @param zipPath - full path
     */
    private void deleteContentsZipFile(String zipPath) {
        // Only paths containing ".zip" are deleted; anything else, including null, is only logged.
        if (!TextUtils.isEmpty(zipPath) && zipPath.contains(".zip")) {
            File file = new File(zipPath);
            file.delete();
        } else {
            printLog(false, Log.INFO, TAG, "deleteContentsZipFile() -->> " + (TextUtils.isEmpty(zipPath) ? "" : zipPath));
        }
    }

    /**
     * bundle 된 컨텐츠 정보 및 로컬 컨텐츠 정보 초기화
     */
    private void initContentsInfo() {
        // A null or empty catalogue leaves both maps untouched. Otherwise the dropped entries are
        // computed against the previous catalogue before it is replaced, which is why the
        // assignment to mContentsInfoAll comes last.
        ContentsInitInfoList contentsinitInfoList = getAppContentsInitInfoList();
        if (contentsinitInfoList != null && contentsinitInfoList.size() > 0) {
            HashMap<String, ContentsInitInfoList.ContentsInitInfo> contentsInfoAll = getContentsInfoAll(contentsinitInfoList);

            // 사용하지 않는 컨텐츠 정보 저장
            HashMap<String, ContentsInitInfoList.ContentsInitInfo> noUseContentsInfo = getNoUseContentsInfo(contentsInfoAll, mContentsInfoAll);
            mNoUseContentsInfo = noUseContentsInfo;
            mContentsInfoAll = contentsInfoAll;
        }
    }

    /**
     * 저장된 contents 정보 또는 Asset의 contents 정보 로드
     *
     * @return
     */
    private ContentsInitInfoList getAppContentsInitInfoList() {
        // The saved catalogue JSON, written after a default zip install, wins; when it is blank,
        // the asset file named by the version file setting is used. A parse failure logs and
        // returns null.
        ContentsInitInfoList contentslist = null;
        String contentsInfoJson;
        Context appContext = mConfiguration.getAppContext();

        try {
            contentsInfoJson = ContentsPreferenceManager.getInstance(appContext).getString("installed_contents_info_json", "");
            if (TextUtils.isEmpty(contentsInfoJson)) {
                contentsInfoJson = QUtils.readAssetJson(appContext, mConfiguration.getContentsVersionFileName());
            }
            Gson gson = new Gson();
            contentslist = gson.fromJson(contentsInfoJson, ContentsInitInfoList.class);
        } catch (Exception | IncompatibleClassChangeError e) {
            e.printStackTrace();
        }
        return contentslist;
    }

    /**
     * Contents 정보 초기화
     *
     * @return
     */
    private HashMap<String, ContentsInitInfoList.ContentsInitInfo> getContentsInfoAll(ContentsInitInfoList contentsInit) {
        // Builds the catalogue map and the three lock maps in one pass, skipping null entries and
        // empty names; a duplicate name keeps its last entry, and each call puts fresh lock
        // objects in for every listed name.
        HashMap<String, ContentsInitInfoList.ContentsInitInfo> contentsInfoAll = null;
        if (mConfiguration.getAppContext() != null && contentsInit != null && contentsInit.size() > 0) {
            ContentsInitInfoList.ContentsInitInfo contentsInfo;
            String contentsName;
            contentsInfoAll = new HashMap<String, ContentsInitInfoList.ContentsInitInfo>();
            for (ContentsInitInfoList.ContentsInitInfo initInfo : contentsInit) {
                if (initInfo != null) {
                    contentsInfo = initInfo;
                    contentsName = contentsInfo.getContentsName();
                    if (!TextUtils.isEmpty(contentsName)) {
                        contentsInfoAll.put(contentsName, contentsInfo);
                        mLocalVersionLockMap.put(contentsName, new Object());
                        mServerVersionLockMap.put(contentsName, new Object());
                        mDirPathLockMap.put(contentsName, new Object());
                    }
                }
            }
        }
        // When every entry was skipped the result is null rather than empty; for example, a list
        // of two entries with empty names leads initContentsInfo to store null as the catalogue.
        if (contentsInfoAll != null && contentsInfoAll.size() < 1) {
            contentsInfoAll = null;
        }
        return contentsInfoAll;
    }

    /**
     * 사용하지 않는 컨텐츠 정보 설정
     *
     * @param newContentsInfoAll
     * @param oldContentsInfoAll
     * @return 사용하지 않는 컨텐츠 정보
     */
    private HashMap<String, ContentsInitInfoList.ContentsInitInfo> getNoUseContentsInfo(HashMap<String, ContentsInitInfoList.ContentsInitInfo> newContentsInfoAll,
                                                                                        HashMap<String, ContentsInitInfoList.ContentsInitInfo> oldContentsInfoAll) {
        // Names present in the old map but not in the new one: old {A, B, C} and new {A, C, D}
        // give {B}. A null result means either no old map or nothing was dropped.
        HashMap<String, ContentsInitInfoList.ContentsInitInfo> noUseContentsInfo = null;
        if (mConfiguration.getAppContext() != null && newContentsInfoAll != null && newContentsInfoAll.size() > 0 && oldContentsInfoAll != null
                && oldContentsInfoAll.size() > 0) {
            noUseContentsInfo = new HashMap<String, ContentsInitInfoList.ContentsInitInfo>();
            for (String contentsName : oldContentsInfoAll.keySet()) {
                if (newContentsInfoAll != null && !newContentsInfoAll.containsKey(contentsName)) {
                    noUseContentsInfo.put(contentsName, oldContentsInfoAll.get(contentsName));
                }
            }
        }
        if (noUseContentsInfo != null && noUseContentsInfo.size() < 1) {
            noUseContentsInfo = null;
        }
        return noUseContentsInfo;
    }

    /**
     * Contents 정보 가져오기
     *
     * @param contentsName
     * @return
     */
    private ContentsInitInfoList.ContentsInitInfo getContentsInfo(String contentsName) {
        // Returns null for an empty name, an unknown name or a missing catalogue.
        ContentsInitInfoList.ContentsInitInfo contentsInfo = null;
        if (mContentsInfoAll != null && mContentsInfoAll.size() > 0 && !TextUtils.isEmpty(contentsName)) {
            contentsInfo = mContentsInfoAll.get(contentsName);
        }
        return contentsInfo;
    }

    /**
     * 로컬 버전 가져오기
     *
     * @param contentsName
     * @return
     */
    private String getLocalVersion(String contentsName) {
        // Stored versions are compared as strings everywhere, and an empty value comes back as
        // "0", the marker for not installed.
        String localVersion = null;
        Context appContext = mConfiguration.getAppContext();
        if (appContext != null) {
            synchronized (mLocalVersionLockMap.get(contentsName)) {
                localVersion = ContentsPreferenceManager.getInstance(appContext).getLocalContentsVersion(contentsName);
            }
        }
        return TextUtils.isEmpty(localVersion) ? "0" : localVersion;
    }

    /**
     * 로컬버전 설정
     *
     * @param contentsName
     * @param version
     */
    public void setLocalVersion(String contentsName, String version) {
        // An empty version is stored as "0". Unlike the getters, this checks for the lock object
        // first and does nothing for a name outside the catalogue.
        Context appContext = mConfiguration.getAppContext();
        if (appContext != null) {
            if (TextUtils.isEmpty(version)) {
                version = "0";
            }
            if (mLocalVersionLockMap != null && mLocalVersionLockMap.get(contentsName) != null) {
                synchronized (mLocalVersionLockMap.get(contentsName)) {
                    ContentsPreferenceManager.getInstance(appContext).setLocalContentsVersion(contentsName, version);
                }
            }
        }
    }

    /**
     * 서버 버전 가져오기
     *
     * @param contentsName
     * @return
     */
    public String getServerVersion(String contentsName) {
        // An empty stored server version also comes back as "0", so a content never synced from
        // the server reads "0" here.
        String serverVersion = null;
        Context appContext = mConfiguration.getAppContext();
        if (appContext != null) {
            synchronized (mServerVersionLockMap.get(contentsName)) {
                serverVersion = ContentsPreferenceManager.getInstance(appContext).getServerContentsVersion(contentsName);
            }
        }
        return TextUtils.isEmpty(serverVersion) ? "0" : serverVersion;
    }

    /**
     * 서버 버전 설정
     *
     * @param contentsName
     * @param version
     */
    private void setServerVersion(String contentsName, String version) {
        // An empty version from the server or the catalogue is stored as "0".
        Context appContext = mConfiguration.getAppContext();
        if (appContext != null) {
            if (TextUtils.isEmpty(version)) {
                version = "0";
            }
            synchronized (mServerVersionLockMap.get(contentsName)) {
                ContentsPreferenceManager.getInstance(appContext).setServerContentsVersion(contentsName, version);
            }
        }
    }

    /**
     * 로컬 디렉토리명 가져오기
     */
    public String getLocalContentsDirName(String contentsName) {
        // Returns null when there is no app context; otherwise it returns whatever the preferences
        // hold for this name.
        String resultDirName = null;
        Context appContext = mConfiguration.getAppContext();
        if (appContext != null) {
            synchronized (mDirPathLockMap.get(contentsName)) {
                resultDirName = ContentsPreferenceManager.getInstance(appContext).getLocalContentsDirName(contentsName);
            }
        }
        return resultDirName;
    }

    /**
     * 업데이트 디렉토리명 가져오기
     */
    private String getUpdateContentsDirName(String contentsName) {
        // Picks the directory a download writes into, so it always differs from the one being
        // read: with content "Foo" and local directory "Foo" the update goes to "N.N.Foo", and
        // after updateContentsFile stores "N.N.Foo" as the local directory the next update goes
        // back to "Foo".
        String resultDirName = null;
        Context appContext = mConfiguration.getAppContext();
        if (appContext != null) {
            synchronized (mDirPathLockMap.get(contentsName)) {
                // 로컬 디렉토리명 확인
                String dirName = ContentsPreferenceManager.getInstance(appContext).getLocalContentsDirName(contentsName);
                if (!TextUtils.isEmpty(dirName) && dirName.equals(contentsName)) {
                    resultDirName = "N.N." + contentsName;
                } else {
                    resultDirName = contentsName;
                }
            }
        }
        return resultDirName;
    }

    /**
     * 로컬 디렉토리명 설정
     *
     * @param contentsName
     * @param dirName
     */
    private void setLocalContentsDirName(String contentsName, String dirName) {
        // Called by updateContentsFile only after unzipping succeeded, so readers switch to the
        // new directory only once it is complete.
        Context appContext = mConfiguration.getAppContext();
        if (appContext != null) {
            synchronized (mDirPathLockMap.get(contentsName)) {
                ContentsPreferenceManager.getInstance(appContext).setLocalContentsDirName(contentsName, dirName);
            }
        }
    }

    /**
     * 버전 정보 및 컨텐츠 캐시 삭제
     */
    private void clearVersionPref() {
        // Clears every stored version, resets the sync time and drops all cached parse results in
        // one step; used when an install fails.
        Context appContext = mConfiguration.getAppContext();
        if (appContext != null) {
            ContentsPreferenceManager.getInstance(appContext).clearContentsVersion();
            setServerVersionSyncTime(0);
            ContentsCacheHelper.INSTANCE.clearCache();
        }
    }

    /**
     * 싱크 초기화 (다음 컨텐츠 호출시 서버와 버전 체크)
     */
    public void initializeServerVersionSyncTime() {
        setServerVersionSyncTime(0);
    }

    /**
     * 서버 싱크 시간 설정
     *
     * @param time
     */
    private void setServerVersionSyncTime(long time) {
        // Zero is the value written by every reset path, so the next getContents passes it to
        // checkSyncTime.
        Context appContext = mConfiguration.getAppContext();
        if (appContext != null) {
            synchronized (mServerVersionCheckLock) {
                ContentsPreferenceManager.getInstance(appContext).setServerVersionSyncTime(time);
            }
        }
    }

    /**
     * 버전 싱크 시간 가져오기
     *
     * @return
     */
    private long getServerVersionCheckTime() {
        // Returns 0 when there is no app context, the same value the reset paths store.
        long checkTime = 0;
        Context appContext = mConfiguration.getAppContext();
        if (appContext != null) {
            synchronized (mServerVersionCheckLock) {
                checkTime = ContentsPreferenceManager.getInstance(appContext).getServerVersionSyncTime();
            }
        }
        return checkTime;
    }

    /**
     * 서버 버전 체크
     *
     * @param callbackObj
     * @param contentsName
     * @param contentsDataFileName
     * @param gender
     * @param currentVersion
     * @param resultType
     * @param classType
     * @param contentsManagerListener
     * @param <T>
     */
    private <T> void requestContentsServerVersion(final Object callbackObj, final String contentsName, final String contentsDataFileName,
                                                  final String gender, final String currentVersion, final ContentsManagerResultType resultType, final Class<T> classType, final OnContentsManagerListener contentsManagerListener) {
        // Posts the app code to openApiURL/methodName, with "GetContentsVersion2" as the default
        // method, through the configured Volley queue. The response is handed to
        // syncContentsVersion, and both listeners reopen the request gate.
        RequestQueue queue = mConfiguration.getRequestQueue();
        String methodName = !TextUtils.isEmpty(mConfiguration.getContentsVersionMethodName()) ? mConfiguration.getContentsVersionMethodName() : "GetContentsVersion2";
        String serverVersionRequestURL = String.format("%s/%s", mConfiguration.getOpenApiURL(), methodName);

        JSONObject requestBody = new JSONObject();
        try {
            // The only request field is the app code; a JSONException is only logged and the
            // request is still sent.
            requestBody.put("mobile_app_cd", mConfiguration.getAppCode());
        } catch (JSONException e) {
            e.printStackTrace();
            printLog(true, Log.INFO, TAG, "requestContentsServerVersion() >> " + e.getMessage());
        }
        QJsonObjectRequest jsonObjRequest = new QJsonObjectRequest(serverVersionRequestURL, requestBody, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                if (response != null) {
                    String jsonVersion = response.toString();
                    syncContentsVersion(jsonVersion, callbackObj, contentsName, contentsDataFileName, gender, currentVersion, resultType, classType, contentsManagerListener);
                } else {
                    printLog(true, Log.ERROR, TAG, "requestContentsServerVersion() >> onResponse( response = null )");
                }
                setEnableServerVersionRequest(true);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (error != null) {
                    printLog(false, Log.ERROR, TAG, "requestContentsServerVersion() >> " + error.toString());
                } else {
                    printLog(true, Log.ERROR, TAG, "requestContentsServerVersion() >> onErrorResponse( error = null )");
                }

                // A failed request drops every waiting update callback, so callers already served
                // old data get no replay for this round.
                clearAllCallbackQueue();
                setEnableServerVersionRequest(true);
            }
        });
        String userAgent = mConfiguration.getUserAgent();
        if (!TextUtils.isEmpty(userAgent)) {
            // Each header is added only when its configured value is non-empty.
            jsonObjRequest.addHeader("User-Agent", userAgent);
        }
        String sytadorCertificationKey = mConfiguration.getApiKey();
        if (!TextUtils.isEmpty(sytadorCertificationKey)) {
            jsonObjRequest.addHeader("SytadorCertificationKey", sytadorCertificationKey);
        }

        // A 10-second timeout with one retry and a backoff multiplier of 1.0.
        jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0f));
        queue.add(jsonObjRequest);
    }

    /**
     * 서버 버전 동기화
     *
     * @param jsonVersion
     * @param callbackObj
     * @param contentsName
     * @param contentsDataFileName
     * @param gender
     * @param currentVersion
     * @param resultType
     * @param classType
     * @param contentsManagerListener
     * @param <T>
     */
    private <T> void syncContentsVersion(final String jsonVersion, final Object callbackObj, final String contentsName, final String contentsDataFileName,
                                         final String gender, final String currentVersion, final ContentsManagerResultType resultType, final Class<T> classType,
                                         final OnContentsManagerListener contentsManagerListener) {
        // Parses the server list on a new thread, since Volley delivers responses on the main
        // thread. For each known name it stores the file URL on the catalogue entry and saves the
        // server version and the sync time; a requested name whose version changed starts a
        // download.
        if (!TextUtils.isEmpty(jsonVersion)) {
            Thread syncVersionThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Gson gson = new Gson();
                        ContentsServerVersionList serverVersionList = gson.fromJson(jsonVersion, ContentsServerVersionList.class);
                        if (serverVersionList != null && serverVersionList.getData() != null) {
                            for (ContentsServerVersionList.ContentsServerVersion serverVersion : serverVersionList.getData()) {
                                String serverContentsName = serverVersion.getContentsName();
                                // Names without a lock object, meaning names never seen in a
                                // catalogue, are skipped.
                                if (mServerVersionLockMap.containsKey(serverContentsName)) {
                                    getContentsInfo(serverContentsName).setContentFileUrl(serverVersion.getContentFileUrl());
                                    String currentVersion = getServerVersion(serverContentsName);
                                    String updatedServerVersion = serverVersion.getVersion();

                                    setServerVersion(serverContentsName, updatedServerVersion);
                                    // The sync time is refreshed for every matched entry, so
                                    // checkSyncTime measures from the latest response.
                                    setServerVersionSyncTime(System.currentTimeMillis());

                                    printLog(false, Log.INFO, TAG, toString() + "/ syncContentsVersion() >>" + serverContentsName + "/old : " + currentVersion + "/new : "
                                            + updatedServerVersion);

                                    // Contents Update
                                    synchronized (mRequestedContentsList) {
                                        // Example: requested "Foo" with stored "3" and server "4"
                                        // starts an update; with server "3" nothing happens and
                                        // "Foo" stays requested for the next sync.
                                        if (mRequestedContentsList.contains(serverContentsName)
                                                && (currentVersion != null && updatedServerVersion != null && !currentVersion.equals(updatedServerVersion))) {

                                            // save 직전 버전 확인(버전 불일치 api 호출 방지)
                                            // 서버 통신 중에 버전이 변경되는 상황이면 Update 컨텐츠 실패 케이스가 발생할 수 있음.
                                            currentVersion = getServerVersion(serverContentsName);
                                            // Check 후 삭제
                                            mRequestedContentsList.remove(serverContentsName);

                                            updateContentsFile(serverContentsName, currentVersion);
                                        }
                                    }
                                }
                            }
                        } else {
                            printLog(true, Log.ERROR, TAG, "syncContentsVersion() >> serverVersionList or serverVersionList.getData() == null ");
                        }
                    } catch (Exception e) {
                        printLog(false, Log.WARN, TAG, "syncContentsVersion() >> " + e.toString());
                        e.printStackTrace();
                    }
                }
            });
            syncVersionThread.start();
        } else {
            printLog(true, Log.ERROR, TAG, "syncContentsVersion() >> jsonVersion = null ");
        }
    }

    /**
     * 업데이트 해야할 컨텐츠 파일
     *
     * @param contentsName
     * @return
     */
    private boolean existUpdateContentsFile(String contentsName) {
        // Both getters turn empty into "0", so the emptiness checks never fail here and the result
        // is just whether the strings differ: local "3" and server "4" gives true, and so does
        // local "0" with server "3".
        boolean result = false;
        String localVersion = getLocalVersion(contentsName);
        String serverVersion = getServerVersion(contentsName);

        if (!TextUtils.isEmpty(localVersion) && !TextUtils.isEmpty(serverVersion)) {
            if (!localVersion.equals(serverVersion)) {
                result = true;
            }
        }
        return result;
    }

    /**
     * 업데이트 컨텐츠 파일
     *
     * @param contentsName
     * @param currentVersion
     */
    private <T> void updateContentsFile(final String contentsName, final String currentVersion) {
        // The thread downloads the archive into the alternate directory, unzips it, then records
        // the new version and switches the local directory. After that it expires the parse cache,
        // replays the queued callbacks and clears the retry count.
        Thread updateThread = new Thread(new Runnable() {
            @Override
            public void run() {
                Context appContext = mConfiguration.getAppContext();
                ContentsInitInfoList.ContentsInitInfo contentsInfo = getContentsInfo(contentsName);
                if (appContext != null && contentsInfo != null) {
                    // The URL comes from the catalogue entry, where syncContentsVersion stores the
                    // server's file URL.
                    String contentFileURL = contentsInfo.getContentFileUrl();
                    String updateContentsDir = getUpdateContentsDirName(contentsName);
                    String unZipToPath = ContentsUtils.getContentsUnzipDirPath(updateContentsDir);
                    // Target is alternateUnzipDir/contentFileName, so the directory in use keeps
                    // serving reads during the download.
                    String fullPathName = unZipToPath + "/" + contentsInfo.getContentsFileName();

                    try {
                        // 다운로드 중 표시
                        if (mDownloadCheckMap != null) {
                            mDownloadCheckMap.putIfAbsent(contentsName, "download");
                        }
                        // 압축파일 다운로드
                        if (!contentsFileCopy(contentsName, contentFileURL, unZipToPath, fullPathName, userAgent)) {
                            throw new Exception(contentsName + " : unzipContentsZipFile faild!");
                        }
                        // 압축파일 해제
                        unzipContentsZipFile(fullPathName, unZipToPath);

                        // Local version&Dir 최종 업데이트
                        setLocalVersion(contentsName, currentVersion);
                        setLocalContentsDirName(contentsName, updateContentsDir);

                        printLog(false, Log.DEBUG, TAG, "updateContentsFile() >> " + contentsName + "-->>Update OK" + "/Version(" + currentVersion + ")");
                        // Cache 만료
                        ContentsCacheHelper.INSTANCE.expireCache(contentsName);
                        // 업데이트 콜백 호출
                        fireCallback(contentsName, currentVersion);
                        // Contents 다운로드 완료 후 재시도 체크 초기화
                        if (mDownloadRetryCheckMap == null) {
                            mDownloadRetryCheckMap = new ConcurrentHashMap<String, Integer>();
                        }

                        if (mDownloadRetryCheckMap.containsKey(contentsName)) {
                            mDownloadRetryCheckMap.remove(contentsName);
                        }
                    } catch (Exception e) {
                        try {
                            // Disk-full is not retried: waiting callbacks are dropped, the partial
                            // zip is deleted, the retry count is reset and the listener is told.
                            if (ContentsUtils.isENOSPC(e)) {
                                if (mContentsUpdateCallbackQueueMap != null) {
                                    CopyOnWriteArrayList<ContentsUpdatedCallback> queue = mContentsUpdateCallbackQueueMap.get(contentsName);
                                    clearCallbackQueue(queue);
                                }
                                deleteContentsZipFile(fullPathName);
                                if (mDownloadRetryCheckMap.containsKey(contentsName)) {
                                    mDownloadRetryCheckMap.remove(contentsName);
                                }

                                if (mConfiguration.getContentsDownCopyErrorListener() != null) {
                                    mConfiguration.getContentsDownCopyErrorListener().onNoSpaceLeftOnDevice("updateContentsFile");
                                }
                            } else {
                                // 오류 발생시 Zip 삭제 후 재시도
                                e.printStackTrace();
                                // Contents 다운로드 재시도 체크
                                if (mDownloadRetryCheckMap == null) {
                                    mDownloadRetryCheckMap = new ConcurrentHashMap<String, Integer>();
                                }
                                // Count trace: first failure stores 0 and retries, the second
                                // stores 1 and retries, the third stores 2 and retries, and the
                                // fourth stores 3, which is not below 3, so it gives up after four
                                // attempts in total.
                                if (!mDownloadRetryCheckMap.containsKey(contentsName)) {
                                    mDownloadRetryCheckMap.put(contentsName, 0);
                                } else {
                                    int checkCount = mDownloadRetryCheckMap.get(contentsName);
                                    mDownloadRetryCheckMap.put(contentsName, checkCount + 1);
                                }
                                // Contents 다운로드 3회 체크
                                if (mDownloadRetryCheckMap.get(contentsName) < UPDATE_CONTENTS_RETRY_COUNT) {
                                    // Contents Zip 삭제
                                    deleteContentsZipFile(fullPathName);
                                    if (mDownloadCheckMap != null) {
                                        // The in-flight mark must go before the recursive call,
                                        // because updateContentsFile starts a thread only when its
                                        // putIfAbsent finds no mark.
                                        mDownloadCheckMap.remove(contentsName);
                                    }
                                    updateContentsFile(contentsName, currentVersion);
                                } else {    // 3회 시도 오류
                                    if (mContentsUpdateCallbackQueueMap != null) {
                                        CopyOnWriteArrayList<ContentsUpdatedCallback> queue = mContentsUpdateCallbackQueueMap.get(contentsName);
                                        clearCallbackQueue(queue);
                                    }
                                    // Zip 파일 삭제
                                    deleteContentsZipFile(fullPathName);
                                    // Checksum mismatches are logged at error level, which
                                    // printLog always writes; other failures are logged as
                                    // warnings.
                                    if (e instanceof SytadorFileCheckSumException) {
                                        printLog(false, Log.ERROR, TAG, "invalidContentsFile() >> " + e.getMessage());
                                    } else {
                                        printLog(false, Log.WARN, TAG, "updateContentsFile() >> " + e.toString());
                                    }
                                    // 최종적으로 실패 리스너 호출됐을경우에만 Cleanup
                                    if (mDownloadRetryCheckMap.containsKey(contentsName)) {
                                        mDownloadRetryCheckMap.remove(contentsName);
                                    }

                                    // onFail receives the last exception together with the
                                    // catalogue entry.
                                    if (mConfiguration.getContentsDownCopyErrorListener() != null) {
                                        mConfiguration.getContentsDownCopyErrorListener().onFail(e, contentsInfo);
                                    }
                                }
                            }
                        } catch (Exception e1) {
                            // An exception thrown by the cleanup or the listener is only logged,
                            // so the finally block still runs.
                            e1.printStackTrace();
                        }
                    } finally {
                        // 예외처리 발생해도 다운로드체크 배제처리 보장
                        if (mDownloadCheckMap != null) {
                            // This runs on every path, including the retry path, so the mark never
                            // outlives this attempt.
                            mDownloadCheckMap.remove(contentsName);
                        }
                    }
                }
            }

        });
        // The mark is put before the thread starts; a second call while a download for the same
        // name is running finds the mark and starts nothing.
        if (mDownloadCheckMap == null) {
            mDownloadCheckMap = new ConcurrentHashMap<String, String>();
        }
        if (mDownloadCheckMap.putIfAbsent(contentsName, "download") == null && updateThread != null) {
            updateThread.start();
        }
    }

    /**
     * Owner shared by every updateMultiLangWithCache call; getContents registers it, and
     * unregistering it stops further multi-language refresh deliveries.
     */
    Object mMultiLangContentCallbackObj = new Object();    // 다국어 콜백 객체

    /**
     * 컨텐츠 요청
     *
     * @param callbackObj
     * @param contentsName
     * @param contentsDataFileName
     * @param gender
     * @param resultType
     * @param classType
     * @param contentsManagerListener
     * @param <T>
     * @throws Exception
     */
    private <T> void getContents(final Object callbackObj, final String contentsName, final String contentsDataFileName, final String gender, final ContentsManagerResultType resultType,
                                 final Class<T> classType, final OnContentsManagerListener contentsManagerListener) throws Exception {
        // Request flow: record the name, queue a replay callback, maybe ask the server, start an
        // update when versions differ, then deliver the current local file. The version read first
        // is the one the callback is compared with in fireCallback.
        if (mConfiguration == null) {
            throw new Exception("init() 메소드를 먼저 호출하여 ContentsManager의 설정을 초기화 해야합니다.");
        }
        String currentVersion = getLocalVersion(contentsName);
        if (mContentsUpdateCallbackQueueMap == null) {
            mContentsUpdateCallbackQueueMap = new ConcurrentHashMap<String, CopyOnWriteArrayList<ContentsUpdatedCallback>>();
        }

        // 서버 버전 변경 시 자동 업데이트를 위한 요청 목록
        if (mRequestedContentsList == null) {
            mRequestedContentsList = new ArrayList<String>();
        }
        // Only names recorded here are updated automatically when a server sync reports a new
        // version.
        putRequestedContentsList(contentsName);

        // 콜백 큐 셋업
        putContentsUpdateCallbackQueue(callbackObj, contentsName, contentsDataFileName, gender, currentVersion, resultType, classType, contentsManagerListener);

        // 1. ContentsVersionSyncTime 체크하여 서버 버전 체크(서버 변경 시점 확인)
        boolean isCheckServerVersion = ContentsUtils.checkSyncTime(getServerVersionCheckTime(), mConfiguration.getContentsVersionSyncTime());

        if (isCheckServerVersion && isEnableServerVersionRequest()) {
            // 설치 진행 중 여부 확인
            if (isInstalled) {
                // API 호출 중복방지를 위해 Lock 요청
                setEnableServerVersionRequest(false);
                requestContentsServerVersion(callbackObj, contentsName, contentsDataFileName, gender, currentVersion, resultType, classType, contentsManagerListener);
            } else {
                setServerVersionSyncTime(0);
            }
        }

        // Registration happens before the load, so the delivery below passes the owner check.
        registerCallbackObj(callbackObj);
        // 2. 서버 컨텐츠 버전 체크
        boolean isLastVersionContents = true;
        // Versions differ, for example local "3" and server "4": the download starts in the
        // background, and the old file is delivered now with isLastVersionContents false; after
        // the update, fireCallback replays with true and call count 2.
        if (existUpdateContentsFile(contentsName)) {
            updateContentsFile(contentsName, getServerVersion(contentsName));
            isLastVersionContents = false;
        }
        // The directory name is read after the update was started, but updateContentsFile switches
        // it only once unzipping has finished, so this still points at the complete old files.
        String contentsDirName = getLocalContentsDirName(contentsName);
        // Load failures are logged and not thrown, so the caller sees the exception only when init
        // has not been called.
        try {
            loadContentsFile(callbackObj, contentsName, contentsDirName, contentsDataFileName, gender, resultType, isLastVersionContents,
                    1, classType, contentsManagerListener);
        } catch (Exception e) {
            e.printStackTrace();
            printLog(true, Log.INFO, TAG, "getContents() >> " + e.getMessage());
        }
    }

    /**
     * The name is added once; repeated requests do not create duplicates.
     */
    private void putRequestedContentsList(final String contentsName) {
        if (mRequestedContentsList != null) {
            synchronized (mRequestedContentsList) {
                if (!mRequestedContentsList.contains(contentsName)) {
                    mRequestedContentsList.add(contentsName);
                }
            }
        }
    }

    /**
     * 버전 관계없이 컨텐츠 요청
     *
     * @param callbackObj
     * @param contentsName
     * @param contentsDataFileName
     * @param gender
     * @param resultType
     * @param classType
     * @param contentsManagerListener
     * @param <T>
     * @throws Exception
     */
    private <T> void getContentsWithoutUpdate(final Object callbackObj, final String contentsName, final String contentsDataFileName, final String gender, final
    ContentsManagerResultType resultType, final Class<T> classType, final OnContentsManagerListener contentsManagerListener) throws Exception {

        // Serves whatever is on disk without adding a request record, a replay callback, a server
        // check or an update, and always reports isLastVersionContents as false with call count 1.
        if (mConfiguration == null) {
            throw new Exception("init() 메소드를 먼저 호출하여 ContentsManager의 설정을 초기화 해야합니다.");
        }

        String contentsDirName = getLocalContentsDirName(contentsName);
        registerCallbackObj(callbackObj);
        try {
            loadContentsFile(callbackObj, contentsName, contentsDirName, contentsDataFileName, gender, resultType, false,
                    1, classType, contentsManagerListener);
        } catch (Exception e) {
            e.printStackTrace();
            printLog(true, Log.INFO, TAG, "getContents() >> " + e.getMessage());
        }
    }

    /**
     * 컨텐츠 업데이트 콜백 큐 설정
     *
     * @param callbackObj
     * @param contentsName
     * @param contentsDataFileName
     * @param gender
     * @param currentVersion
     * @param resultType
     * @param classType
     * @param contentsManagerListener
     * @param <T>
     */
    private <T> void putContentsUpdateCallbackQueue(final Object callbackObj, final String contentsName, final String contentsDataFileName, final String gender, final String
            currentVersion, final ContentsManagerResultType resultType, final Class<T> classType, final OnContentsManagerListener contentsManagerListener) {
        // Gets or creates the name's list, appends a callback that captures the whole request, and
        // puts the list into the map only if none exists yet.
        if (mContentsUpdateCallbackQueueMap != null) {
            CopyOnWriteArrayList<ContentsUpdatedCallback> queue = mContentsUpdateCallbackQueueMap.get(contentsName);
            if (queue == null) {
                queue = new CopyOnWriteArrayList<ContentsUpdatedCallback>();
            }
            // 콜백 구조체 셋업
            ContentsUpdatedCallback callback = new ContentsUpdatedCallback();
            callback.setCallbackObj(callbackObj);
            callback.setContentsName(contentsName);
            callback.setContentsDataFileName(contentsDataFileName);
            callback.setGender(gender);
            callback.setReusultType(resultType);
            callback.setClassType(classType);
            callback.setListener(contentsManagerListener);
            // The version the caller is about to receive; fireCallback replays only when the
            // updated version differs from it.
            callback.setCurrentVersion(currentVersion);

            try {
                queue.add(callback);
                mContentsUpdateCallbackQueueMap.putIfAbsent(contentsName, queue);
            } catch (NullPointerException e) {
                e.printStackTrace();
                printLog(true, Log.INFO, TAG, "putContentsUpdateCallbackQueue() >> " + e.getMessage());
            }
        }
    }

    /**
     * 컨텐츠 업데이트 콜백 플래그 처리
     *
     * @param contentsName
     * @param updatedServerVersion
     * @throws Exception
     */
    private void fireCallback(String contentsName, String updatedServerVersion) throws Exception {
        // For each queued callback whose recorded version differs from the new one, the file is
        // reloaded from the now-current directory with isLastVersionContents true and call count
        // 2. Example: callbacks recorded at "3" and "4" with update "4" replay only the first. The
        // list is cleared at the end.
        CopyOnWriteArrayList<ContentsUpdatedCallback> queue = mContentsUpdateCallbackQueueMap.get(contentsName);
        if (queue == null || queue.size() <= 0)
            printLog(false, Log.DEBUG, TAG, "queue == null || queue.size() <= 0");
        else {
            for (ContentsUpdatedCallback contentsUpdatedCallback : queue) {
                if (contentsUpdatedCallback != null) {
                    String callbackVersion = contentsUpdatedCallback.getCurrentVersion();
                    if (!TextUtils.isEmpty(updatedServerVersion) && !TextUtils.isEmpty(callbackVersion)) {
                        if (!updatedServerVersion.equals(callbackVersion)) {
                            // Read after updateContentsFile stored the new directory, so replays
                            // read the freshly unpacked files.
                            String contentsDirName = getLocalContentsDirName(contentsName);

                            printLog(false, Log.DEBUG, TAG, "fireCallback : [" + contentsName + ", " + contentsUpdatedCallback.getContentsDataFileName() + "] Callback : "
                                    + callbackVersion + ", Updated : " + updatedServerVersion);
                            loadContentsFile(contentsUpdatedCallback.getCallbackObj(), contentsUpdatedCallback.getContentsName(), contentsDirName,
                                    contentsUpdatedCallback.getContentsDataFileName(), contentsUpdatedCallback.getGender(), contentsUpdatedCallback.getReusultType(),
                                    true, 2, contentsUpdatedCallback.getClassType(), contentsUpdatedCallback.getListener());
                        } else {
                            printLog(false, Log.DEBUG, TAG, "Not fireCallback : [" + contentsName + ", " + contentsUpdatedCallback.getContentsDataFileName() + "] Callback : "
                                    + callbackVersion + ", Updated : " + updatedServerVersion);
                        }
                    } else {
                        printLog(false, Log.DEBUG, TAG, "TextUtils.isEmpty(updatedServerVersion) || TextUtils.isEmpty(callbackVersion) >> PASS");
                    }
                } else {
                    printLog(false, Log.DEBUG, TAG, "contentsUpdatedCallback is null");
                }
            }
            // clear 하지 않으면 Contents 업데이트 완료 후 무한 호출 가능성 높음.
            clearCallbackQueue(queue);
        }
    }

    /**
     * 컨첸츠 업데이트 콜백 초기화
     *
     * @param queue
     */
    private void clearCallbackQueue(CopyOnWriteArrayList<ContentsUpdatedCallback> queue) {
        // The first clear empties the list and its size drops to 0, so the loop body runs once.
        if (queue != null && queue.size() > 0) {
            for (int i = 0; i < queue.size(); i++) {
                queue.clear();
            }
        }
    }

    /**
     * 전체 컨첸츠 업데이트 콜백 초기화
     */
    private void clearAllCallbackQueue() {
        // The lists stay in the map, empty, so later putContentsUpdateCallbackQueue calls reuse
        // them.
        if (mContentsUpdateCallbackQueueMap != null) {
            for (CopyOnWriteArrayList<ContentsUpdatedCallback> queue : mContentsUpdateCallbackQueueMap.values()) {
                clearCallbackQueue(queue);
            }
        }
    }

    /**
     * 컨텐츠 파일 요청
     *
     * @param callbackObj
     * @param contentsName
     * @param contentsDirName
     * @param contentsDataFileName
     * @param resultType
     * @param isLastVersionContents
     * @param listenerCallCount
     * @param classType
     * @param contentsManagerListener
     * @param <T>
     * @throws Exception
     */
    @SuppressWarnings("unchecked")
    private <T> void loadContentsFile(final Object callbackObj, final String contentsName, final String contentsDirName, final String contentsDataFileName, final String gender, final
    ContentsManagerResultType resultType, boolean isLastVersionContents, final int listenerCallCount, final Class<T> classType,
                                      final OnContentsManagerListener contentsManagerListener) throws Exception {
        // One load at a time per caller's listener: another caller asking for the same file meanwhile still gets its own.
        final String loadKey = contentsName + contentsDataFileName + System.identityHashCode(contentsManagerListener);
        // The key is name + file name + the listener's identity hash, so "Foo" + "data.json" +
        // 12345 gives "Foodata.json12345"; the same listener loading the same file again is
        // skipped until this load has dispatched its result.
        if (mLoadContentsMap != null && !mLoadContentsMap.containsKey(loadKey)) {
            mLoadContentsMap.putIfAbsent(loadKey, contentsDataFileName);

            Context appContext = mConfiguration.getAppContext();
            // The gender-specific file is preferred; when it does not exist the plain file name in
            // the same directory is used instead.
            String contentsPath = getContentsPath(contentsDirName, contentsDataFileName, gender);
            if (!ContentsUtils.existsContentsFile(contentsPath)) {
                contentsPath = getContentsPath(contentsDirName, contentsDataFileName);
            }
            // The directory path ends in a slash and is stored in the load data alongside the file
            // path.
            String contentsDir = getContentsPath(contentsDirName);

            String rawString = "";
            // DIR_PATH never reads the file, so the raw string stays empty for it.
            if (resultType != ContentsManagerResultType.DIR_PATH) {
                rawString = ContentsUtils.readContentsFile(appContext, contentsPath);
            }

            // Every load of the multi-language content also rebuilds its cache from the current
            // directory.
            if (!TextUtils.isEmpty(contentsName) && contentsName.equals("ContentsMultiLangJson")) {
                initContentsMultiLangData();
            }

            final ContentsLoadData loadedData = new ContentsLoadData();
            loadedData.setRawString(rawString);
            loadedData.setContentsFileName(contentsDataFileName);
            loadedData.setContentsPath(contentsPath);
            loadedData.setContentsDir(contentsDir);
            loadedData.setContentsName(contentsName);
            // The reported version is the local version at load time, which is still the old one
            // while an update is downloading.
            loadedData.setContentsVersion(getLocalVersion(contentsName));
            loadedData.setListenerCallCount(listenerCallCount);
            loadedData.setNewVersion(isLastVersionContents);
            loadedData.setGender(gender);

            switch (resultType) {
                case DESERIALIZE_OBJ:
                    // The cache is keyed by the full file path, and updates expire it by name, so
                    // a hit is delivered straight away without parsing.
                    Object parsingObject = ContentsCacheHelper.INSTANCE.getContentsCache(contentsPath);
                    if (parsingObject != null) {
                        mainThreadCallListener(callbackObj, contentsManagerListener, loadedData.isLastVersionContents(), loadedData.getListenerCallCount(), loadedData,
                                (T) parsingObject);
                    } else {
                        // A miss parses on a new thread, so the delivery may arrive after this
                        // method has returned.
                        parsingContentsFile(callbackObj, rawString, loadedData, contentsManagerListener, classType);
                    }
                    break;
                case RAW_STRING:
                case DIR_PATH:
                    mainThreadCallListener(callbackObj, contentsManagerListener, loadedData.isLastVersionContents(), loadedData.getListenerCallCount(), loadedData, null);
                    break;
            }
            // The key is removed right after dispatch, even while parsing may still be running, so
            // a new load for the same key can start.
            mLoadContentsMap.remove(loadKey);
            boolean isError = checkContentsError(contentsDir, contentsPath, contentsName, rawString);
            // A missing directory or file resets the local version to "0"; on the next getContents
            // a server version such as "4" then differs from "0" and a fresh download starts.
            if (isError) {
                setLocalVersion(contentsName, "0");
            }
        }
    }

    /**
     * 파일 오류 체크
     *
     * @param contentsDirPath
     * @param contentsPath
     * @param contentsName
     * @param rawData
     * @return
     */
    private boolean checkContentsError(String contentsDirPath, String contentsPath, String contentsName, String rawData) {
        // The directory is checked first, so a missing directory is reported as such rather than
        // as a missing file.
        boolean isError = false;
        if (!ContentsUtils.existsContentsFile(contentsDirPath)) {
            printLog(false, Log.INFO, TAG, "loadContentsFile() [" + contentsName + " / Dir is not exists.] --> Localversion 0으로 설정");
            isError = true;
        } else if (!ContentsUtils.existsContentsFile(contentsPath)) {
            printLog(false, Log.INFO, TAG, "loadContentsFile() [" + contentsName + " / File is not exists.] --> Localversion 0으로 설정");
            isError = true;
        }
        return isError;
    }

    /**
     * 등록된 callback 객체 확인 후 메인 스레드에서 콜백 호출
     *
     * @param callbackObj
     * @param contentsManagerListener
     * @param isLastVersionContents
     * @param listenerCallCount
     * @param loadedData
     * @param parsingObject
     * @param <T>
     */
    private <T> void mainThreadCallListener(final Object callbackObj, final OnContentsManagerListener contentsManagerListener, final boolean isLastVersionContents, final int
            listenerCallCount, final ContentsLoadData loadedData, final T parsingObject) {
        // Registration is checked at posting time; the listener then runs on the main looper with
        // the values captured here.
        if (contentsManagerListener != null && getRegisterCallbackObj(callbackObj) != null) {
            Handler mainHandler = new Handler(Looper.getMainLooper());
            mainHandler.post(new Runnable() {

                @Override
                public void run() {
                    contentsManagerListener.onContentsLoaded(isLastVersionContents, listenerCallCount, loadedData, parsingObject);
                    printLog(false, Log.DEBUG, TAG, "fire listener --> onContentsLoaded ! [" + loadedData.getContentsPath() + ", " + loadedData.getContentsVersion() + "]");
                }
            });
        } else {
            printLog(false, Log.DEBUG, TAG, "callbackObj --> unregister !");
        }
    }

    /**
     * Json 객체 파싱
     *
     * @param callbackObj
     * @param contentsJson
     * @param loadedData
     * @param contentsManagerListener
     * @param classType
     * @param <T>
     */
    private <T> void parsingContentsFile(final Object callbackObj, final String contentsJson, final ContentsLoadData loadedData, final OnContentsManagerListener
            contentsManagerListener, final Class<T> classType) {
        // Parses the raw text with Gson into classType on a new thread, caches the result under
        // the file path and delivers it. Malformed JSON sets the local version to "0" and delivers
        // null with false and call count 0; other failures deliver null with the original flags.
        Thread parsingTread = new Thread(new Runnable() {
            @Override
            public void run() {
                if (contentsManagerListener != null) {
                    Object parsingObject;
                    try {
                        Gson gson = new Gson();
                        // Gson returns null for empty text, so an empty file is cached and
                        // delivered as null without an exception.
                        parsingObject = gson.fromJson(contentsJson, classType);

                        // 파싱 결과 Cache 처리
                        ContentsCacheHelper.INSTANCE.setContentsCache(loadedData.getContentsPath(), parsingObject, loadedData.getContentsName());
                        mainThreadCallListener(callbackObj, contentsManagerListener, loadedData.isLastVersionContents(), loadedData.getListenerCallCount(), loadedData,
                                classType.cast(parsingObject));
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                        if (loadedData != null) {
                            setLocalVersion(loadedData.getContentsName(), "0");
                            // 파싱 오류 시 파싱 결과 없이 콜백 호출
                            mainThreadCallListener(callbackObj, contentsManagerListener, false, 0, loadedData, null);
                        }
                    } catch (Exception | IncompatibleClassChangeError e) {
                        mainThreadCallListener(callbackObj, contentsManagerListener, loadedData.isLastVersionContents(), loadedData.getListenerCallCount(), loadedData, null);
                        e.printStackTrace();
                        printLog(true, Log.WARN, TAG, "parsingContentsFile() >> " + e.getMessage());
                    }
                }
            }
        });
        parsingTread.start();
    }

    /**
     * Cache된 JsonObject 반환 (Listener가 아닌 반환형태)
     *
     * @param contentName
     * @param jsonFileName
     * @return
     * @throws Exception
     */
    public <T> T getJsonObject(String contentName, String jsonFileName, Class<T> classType) throws Exception {
        // Synchronous variant that runs entirely on the caller's thread: it reads the cache by
        // file path, and on a miss reads and parses the file itself. Malformed JSON resets the
        // local version to "0" and rethrows.
        String contentDirName = getLocalContentsDirName(contentName);
        String localFilePath = getContentsPath(contentDirName, jsonFileName);

        Object parsingObject = ContentsCacheHelper.INSTANCE.getContentsCache(localFilePath);
        if (parsingObject == null) {
            String contentsJson = ContentsUtils.readContentsFile(mConfiguration.getAppContext(), localFilePath);
            Gson gson = new Gson();

            try {
                parsingObject = gson.fromJson(contentsJson, classType);
            } catch (JsonSyntaxException e) {
                if (e != null)
                    e.printStackTrace();
                setLocalVersion(contentName, "0");
                throw e;
            }
            ContentsCacheHelper.INSTANCE.setContentsCache(localFilePath, null, contentName);
        }
        // Class.cast passes null through, so a missing file or empty text returns null.
        return classType.cast(parsingObject);
    }

    /**
     * Sets every local version to "0" and resets the sync time while keeping the files and the
     * server versions, so the next initializeContetns reinstalls every catalogue entry.
     */
    public void clearContentsVersion() {
        setServerVersionSyncTime(0);
        if (mContentsInfoAll != null && mContentsInfoAll.size() > 0) {
            for (String contentsName : mContentsInfoAll.keySet()) {
                setLocalVersion(contentsName, "0");
                printLog(false, Log.INFO, TAG, "clearContentVersion name > " + contentsName + "/version " + 0);
            }
        }
    }

    /**
     * Deletes all content directories and the stored local versions; the catalogue, the server
     * versions and the parse cache are not touched.
     */
    public void clearAllContents() {
        setServerVersionSyncTime(0);
        ContentsUtils.deleteAllContentsDir();
        ContentsPreferenceManager.getInstance(mConfiguration.getAppContext()).clearLocalContentsVersion();
    }

    /**
     * Debug text with one block per entry, for example "[Foo]", "(Local) 3", "(Server) 4",
     * "(LocalDir) N.N.Foo" on separate lines followed by a blank line.
     */
    public String getContentsVersionInfo() {
        StringBuffer buffer = new StringBuffer();
        if (mContentsInfoAll != null && mContentsInfoAll.size() > 0) {
            for (String contentsName : mContentsInfoAll.keySet()) {
                buffer.append("[" + contentsName + "]" + "\n");
                buffer.append("(Local) ");
                buffer.append(getLocalVersion(contentsName));
                buffer.append("\n");
                buffer.append("(Server) ");
                buffer.append(getServerVersion(contentsName));
                buffer.append("\n");
                buffer.append("(LocalDir) ");
                buffer.append(getLocalContentsDirName(contentsName));
                buffer.append("\n\n");
            }
        }
        return buffer.toString();
    }

    /**
     * The overloads without a gender argument pass "D", and the RAW_STRING and DIR_PATH variants
     * pass a null class type because nothing is parsed.
     */
    public void getContentsRawString(Object callbackObj, String contentsName, String contentsDataFileName, OnContentsManagerListener contentsManagerListener) throws Exception {
        getContents(callbackObj, contentsName, contentsDataFileName, "D", ContentsManagerResultType.RAW_STRING, null, contentsManagerListener);
    }

    public void getContentsDirPath(Object callbackObj, String contentsName, String contentsDataFileName, OnContentsManagerListener contentsManagerListener) throws Exception {
        getContents(callbackObj, contentsName, contentsDataFileName, "D", ContentsManagerResultType.DIR_PATH, null, contentsManagerListener);
    }

    public <T> void getContentsDeserializeObject(Object callbackObj, String contentsName, String contentsDataFileName, Class<T> classType, OnContentsManagerListener
            contentsManagerListener) throws Exception {
        getContents(callbackObj, contentsName, contentsDataFileName, "D", ContentsManagerResultType.DESERIALIZE_OBJ, classType, contentsManagerListener);
    }

    public <T> void getContentsDeserializeObjectWioutUpdate(Object callbackObj, String contentsName, String contentsDataFileName, Class<T> classType,
                                                            OnContentsManagerListener contentsManagerListener) throws Exception {
        // Goes through getContentsWithoutUpdate, so the request neither checks the server nor
        // triggers or waits for a download.
        getContentsWithoutUpdate(callbackObj, contentsName, contentsDataFileName, "D", ContentsManagerResultType.DESERIALIZE_OBJ, classType, contentsManagerListener);
    }

    /**
     * The caller's gender is used to build the preferred file name, and loadContentsFile falls
     * back to the plain name when that file is missing.
     */
    public void getContentsRawStringWithGender(Object callbackObj, String contentsName, String contentsDataFileName, String gender, OnContentsManagerListener contentsManagerListener)
            throws Exception {
        getContents(callbackObj, contentsName, contentsDataFileName, gender, ContentsManagerResultType.RAW_STRING, null, contentsManagerListener);
    }

    public void getContentsDirPathWithGender(Object callbackObj, String contentsName, String contentsDataFileName, String gender, OnContentsManagerListener contentsManagerListener)
            throws Exception {
        getContents(callbackObj, contentsName, contentsDataFileName, gender, ContentsManagerResultType.DIR_PATH, null, contentsManagerListener);
    }

    public <T> void getContentsDeserializeObjectWithGender(Object callbackObj, String contentsName, String contentsDataFileName, String gender, Class<T> classType,
                                                           OnContentsManagerListener contentsManagerListener) throws Exception {
        getContents(callbackObj, contentsName, contentsDataFileName, gender, ContentsManagerResultType.DESERIALIZE_OBJ, classType, contentsManagerListener);
    }

    /**
     * Builds root/dir/genderedFileName; String.format writes a null directory name as the text
     * "null".
     */
    public String getContentsPath(String contentsDirName, String contentsDataFileName, String gender) {
        String contentsFileName = ContentsUtils.getContentsFileNameWithGender(contentsDataFileName, gender);
        return String.format("%s/%s/%s", ContentsUtils.getLocalFileRootFile().getAbsolutePath(), contentsDirName, contentsFileName);
    }

    public String getContentsPath(String contentsDirName, String contentsDataFileName) {
        return String.format("%s/%s/%s", ContentsUtils.getLocalFileRootFile().getAbsolutePath(), contentsDirName, contentsDataFileName);
    }

    /**
     * The trailing slash lets callers append a file name directly, as
     * initializeContentsWithDefaultZip does.
     */
    public String getContentsPath(String contentsDirName) {
        return String.format("%s/%s/", ContentsUtils.getLocalFileRootFile().getAbsolutePath(), contentsDirName);
    }

    /**
     * Forced messages are always printed; ERROR is always written and printed, INFO, DEBUG and
     * WARN follow sShowErrorLog, and any other level is dropped. The helper always receives the
     * class tag, and the caller's tag goes into the message format.
     */
    private void printLog(boolean forceLogPrint, int logLevel, String tag, String message) {
        tag = TextUtils.isEmpty(tag) ? TAG : tag;
        message = TextUtils.isEmpty(message) ? "Log message is empty." : message;

        boolean writeLog = sShowErrorLog;
        boolean printLog = sShowErrorLog;

        if (forceLogPrint)
            printLog = true;

        switch (logLevel) {
            case Log.INFO:
            case Log.DEBUG:
            case Log.WARN:
                if (_logHelper != null)
                    _logHelper.writeLog(writeLog, printLog, TAG, logLevel, "%s ==> %s", tag, message);
                break;
            case Log.ERROR:
                if (_logHelper != null)
                    _logHelper.writeLog(true, true, TAG, logLevel, "%s ==> %s", tag, message);
                break;
        }

    }
}
