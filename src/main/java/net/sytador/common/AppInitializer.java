/*
 * Runs the app's one-time startup and holds the shared image-loading and app-resource state. init
 * runs the steps in a fixed order: preference singletons are recreated, the static
 * sApplicationInfo is built, the contents manager is configured from it, and the default contents
 * zip is installed. Install finishes in an asynchronous callback that loads Contents.json,
 * replaces sApplicationInfo, sets up the web controller and notifies an optional completion
 * listener. The image loader, logger, Volley queue, Facebook SDK and advertising-id lookup are
 * then set up. newInstance rebuilds everything after a service-nation change, while getInstance
 * reuses the existing object.
 */
package net.sytador.common;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.android.volley.RequestQueue;
import com.facebook.FacebookSdk;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;

import net.sytador.common.activitys.IntroBannerActivity;
import net.sytador.common.jsonentity.AppResourceInfoData;
import net.sytador.common.jsonentity.LoginInfoData;
import net.sytador.common.newweb.CommWebViewHolder;
import net.sytador.common.push.SytadorPushServiceRegister;
import net.sytador.common.shopping.activities.ShoppingMainActivity;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.CommApplicationUtils;
import net.sytador.common.utils.CrashlyticsUtil;
import net.sytador.common.utils.DevLog;
import net.sytador.common.utils.LanguageDataHelper;
import net.sytador.common.utils.Qoo10ImageLoader;
import net.sytador.common.utils.WriteAccessLogger;
import net.sytador.common.utils.database.DefaultDataManager;
import net.sytador.common.utils.database.PreferenceManager;
import net.sytador.common.utils.managers.ImageSearchLogManager;
import net.sytador.common.utils.managers.PageLogPreference;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.utils.managers.TodayViewDataManager;
import net.sytador.common.utils.network.VolleyRequestHelper;
import net.sytador.common.utils.network.api.API;
import net.sytador.qlibrary.Log.LogHelperForLib;
import net.sytador.qlibrary.Log.Logger;
import net.sytador.qlibrary.contents.ContentsInitInfoList;
import net.sytador.qlibrary.contents.ContentsLoadData;
import net.sytador.qlibrary.contents.ContentsManager;
import net.sytador.qlibrary.contents.ContentsManagerConfiguration;
import net.sytador.qlibrary.contents.ContentsPreferenceManager;
import net.sytador.qlibrary.contents.OnContentsDownCopyErrorListener;
import net.sytador.qlibrary.contents.OnContentsManagerListener;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

public class AppInitializer {

    /**
     * App resource settings for the current service nation, first built by initAppInfo and later
     * replaced with the copy read from Contents.json; read by initContentsManager, initLogger and
     * getApplicationInfo.
     */
    public static AppResourceInfoData sApplicationInfo;

    private static AppInitializer sInstance;

    private Qoo10ImageLoader mImageLoader;
    private DisplayImageOptions mImageOption;
    private ImageLoaderConfiguration mConfig;
    /**
     * Contents manager configuration built in initContentsManager; the Contents.json callback uses
     * it to push a changed open API URL, so it must exist before initDefaultContents runs.
     */
    private ContentsManagerConfiguration sContentsConfig;

    /**
     * Set only inside the default-zip install callback, so it reads false until that callback has
     * run.
     */
    private boolean isContentsInstalled = false;

    /**
     * True only when built through the listener constructor; passed to
     * CommWebViewHolder.initWebController so web setup can tell a nation change from a normal
     * start.
     */
    private boolean fromNationChange = false;

    /**
     * Notified once the Contents.json load finishes, whether or not it produced data, and also
     * when that load throws.
     */
    private API.OnCompleteListener mResourceInfoUpdateListener;

    public AppInitializer(Context context) {
        init(context);
    }

    /**
     * Flag and listener are set before init so the asynchronous contents callback started inside
     * init sees them; the test URL and API are cleared only after init finishes.
     */
    public AppInitializer(Context context, API.OnCompleteListener listener) {
        mResourceInfoUpdateListener = listener;
        fromNationChange = true;
        init(context);
        DefaultDataManager.getInstance(context).setCurrentTestUrl("");
        DefaultDataManager.getInstance(context).setCurrentTestApi("");
    }

    /**
     * Creates the initializer on the first call and returns that same object afterwards, unless
     * newInstance has replaced it.
     */
    public static AppInitializer getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new AppInitializer(context);
        }
        return sInstance;
    }


    /**
     * Always builds a new initializer, so every init step runs again, and makes it the shared
     * instance returned by later getInstance calls.
     */
    public static AppInitializer newInstance(Context context, API.OnCompleteListener listener) {
        sInstance = new AppInitializer(context, listener);

        return sInstance;
    }


    private void init(Context context) {
        DevLog.devLog("AppInitializer init");

        WriteAccessLogger.startAppTime();

        // Runs first so the preference managers used by the steps below are already recreated for
        // the current service nation.
        changePreferenceWithServiceNation(context);

        CrashlyticsUtil.initCrashlytics(context);

        // Must come before initContentsManager and initLogger, which read sApplicationInfo and
        // would otherwise fall back to empty values or skip their setup.
        initAppInfo(context);

        // The configuration built here is used by the callback that initDefaultContents starts, so
        // these two calls keep this order.
        initContentsManager(context);
        initDefaultContents(context);

        initImageLoader(context);

        initLogger(context);

        initVolleyManager(context);

        FacebookSdk.sdkInitialize(context);

        // A stored badge URL makes the app broadcast a badge count of 1 at startup.
        if (PreferenceManager.getInstance(context).hasBadgeUrl())
            AppUtils.broadcastBadgeCount(context, 1);

        saveGoogleAdvertisingId(context);
    }

    private void changePreferenceWithServiceNation(Context context) {
        PreferenceManager.newInstance(context);
        PreferenceLoginManager.newInstance(context);
        ImageSearchLogManager.newInstance(context);
        TodayViewDataManager.newInstance(context);
        PageLogPreference.newInstance(context);
    }

    /**
     * True when either the shopping main screen or the intro banner screen is a base activity of
     * this package, meaning the UI is already up.
     */
    private boolean isAppRunning(Context context) {
        return AppUtils.isBaseActivityRunning(context, context.getPackageName(), ShoppingMainActivity.class.getName())
                || AppUtils.isBaseActivityRunning(context, context.getPackageName(), IntroBannerActivity.class.getName());
    }

    /**
     * Picks the bundled zip for the service nation; for example nation "sg" gives
     * "qshop4pad_and_sg.zip", while "qb" uses its own "qube4pad_and_qb.zip". Any failure,
     * including a missing package version, is only printed, so no install callback runs.
     */
    private void initDefaultContents(final Context context) {
        try {
            String oldVersion = PreferenceManager.getInstance(context).getCurrentVersion();
            String currentVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            String serviceNation = DefaultDataManager.getInstance(context).getServiceNationType(context).name().toLowerCase();
            String defaultZipName = String.format("qshop4pad_and_%s.zip", serviceNation);
            if (serviceNation.equals("qb")) {
                defaultZipName = "qube4pad_and_qb.zip";
            }

            // The second argument is true when the stored app version differs from the installed
            // versionName, for example "4.7.0" stored against "4.8.0".
            ContentsManager.getInstance().resetContentsBeforeInitDefaultZip(serviceNation, !oldVersion.equals(currentVersion));

            // Runs after install: the app resource and language data are loaded from the installed
            // contents first, and the installed flag is recorded last.
            ContentsManager.getInstance().initializeContentsWithDefaultZip(defaultZipName, this, isInstalled -> {
                initContentsAppResource(context);
                LanguageDataHelper.newInstance().loadContents(context);

                isContentsInstalled = isInstalled;
            });
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * Deserializes Contents.json from the ContentsAppInfo contents into the AppResourceInfoData
     * subclass chosen for the service nation, then replaces the static app info with it.
     */
    private void initContentsAppResource(Context context) {
        try {
            Class clazz = AppResourceInfoData.get(DefaultDataManager.getInstance(context).getServiceNationType(context));
            ContentsManager.getInstance().getContentsDeserializeObject(context, "ContentsAppInfo", "Contents.json", clazz, new OnContentsManagerListener() {
                @Override
                public <T> void onContentsLoaded(boolean isSuccess, int offset, ContentsLoadData data, T object) {
                    AppResourceInfoData info = (AppResourceInfoData) object;
                    DevLog.devLog("ContentsAppInfo", data.getRawString());

                    if(info != null) {
                        String updateOpenApiUrl = info.getOpenApiUrl();
                        // The contents configuration and the stored "openApiUrl" preference are
                        // updated only when the new URL is non-empty and differs from the current
                        // one, or when no app info exists yet.
                        if(!TextUtils.isEmpty(updateOpenApiUrl)) {
                            if (AppInitializer.sApplicationInfo == null || !updateOpenApiUrl.equals(AppInitializer.sApplicationInfo.getOpenApiUrl())) {
                                sContentsConfig.updateOpenApiURL(updateOpenApiUrl);
                                PreferenceManager.getInstance(context).setString("openApiUrl", updateOpenApiUrl);
                            }
                        }

                        // When a main or intro screen is already running, the session cookie is
                        // cleared before the new app info takes effect.
                        if(isAppRunning(context))
                            CommApplicationUtils.removeSessionCookie();

                        sApplicationInfo = info;

                        // Web controller failures are caught here so the logger mode and the
                        // completion listener below still run.
                        try {
                            CommWebViewHolder.initWebController(context, isAppRunning(context), fromNationChange);
                        } catch (Exception e) {
                            ThrowableExtension.printStackTrace(e);
                        }

                        Logger.getInstance().setMode(AppInitializer.sApplicationInfo.getLogMode());
                    }

                    // Outside the null check on purpose: the listener hears about completion even
                    // when no object was deserialized.
                    if(mResourceInfoUpdateListener != null)
                        mResourceInfoUpdateListener.onComplete();
                }
            });
        } catch(Exception e) {
            ThrowableExtension.printStackTrace(e);

            if(mResourceInfoUpdateListener != null)
                mResourceInfoUpdateListener.onComplete();
        }
    }

    /**
     * Starts the shared Volley queue; a null queue is skipped without error.
     */
    private void initVolleyManager(Context context) {
        RequestQueue queue = VolleyRequestHelper.getVolleyRequestQueue(context);
        if (queue != null)
            queue.start();
    }


    /**
     * Reads URL, key and app code from sApplicationInfo, using empty strings when it is null; the
     * error listener forwards download or copy failures and out-of-space reports to crash
     * reporting.
     */
    private void initContentsManager(Context context) {
        LogHelperForLib.setApplicationContext(context);

        String openApiUrl = "";
        String apiKey = "";
        String siteCode = "";

        if (sApplicationInfo != null) {
            openApiUrl = sApplicationInfo.getOpenApiUrl();
            apiKey = sApplicationInfo.getApiKey();
            siteCode = sApplicationInfo.getSytadorAppCode();
        }

        RequestQueue queue = VolleyRequestHelper.getVolleyRequestQueue(context);
        sContentsConfig = new ContentsManagerConfiguration.Builder(context, openApiUrl, apiKey, siteCode, queue)
                .userAgent(AppUtils.getCustomUserAgent(context, sApplicationInfo))
                .contentsVersionFileName("contents_version.json")
                .setDefaultContentsDir("__defaultContentsZip")
                .setOnContentsDownCopyErrorListener(new OnContentsDownCopyErrorListener() {
                    @Override
                    public void onFail(Exception e, ContentsInitInfoList.ContentsInitInfo contentsInitInfo) {
                        CrashlyticsUtil.contentsDownCopyError(e, contentsInitInfo);
                    }

                    @Override
                    public void onNoSpaceLeftOnDevice(String message) {
                        CrashlyticsUtil.onNoSpaceLeftOnDevice(message);
                    }
                }).build();

        // Contents preferences are keyed by the service nation's enum name, so each nation keeps
        // its own stored contents state.
        ContentsPreferenceManager.newInstance(context, DefaultDataManager.getInstance(context).getServiceNationType(context).name());

        ContentsManager.getInstance().init(sContentsConfig, AppUtils.getCustomUserAgent(context, sApplicationInfo));
        ContentsManager.sShowErrorLog = DefaultDataManager.getInstance(context).getShowErrorLog();
    }

    /**
     * Does nothing when app info is absent; otherwise passes log mode, API endpoint, app version,
     * user agent and a login summary to the logger, then calls cleanAll.
     */
    private void initLogger(Context context) {

        if (sApplicationInfo == null)
            return;

        String openApiUrl = sApplicationInfo.getOpenApiUrl();
        String apiKey = sApplicationInfo.getApiKey();

        // Stays empty when the package lookup throws, and the logger is still initialized with the
        // empty version.
        String versionName = "";
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = pi.versionName;
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }

        String userAgent = AppUtils.getCustomUserAgent(context, sApplicationInfo);
        String userInfo = getUserInfo(context);
        String logMode = sApplicationInfo.getLogMode();
        Logger.getInstance().init(context, logMode, openApiUrl, apiKey, versionName, userInfo, "91", userAgent);
        Logger.getInstance().cleanAll();
    }

    private String getUserInfo(Context context) {
        LoginInfoData loginInfo = PreferenceLoginManager.getInstance(context).getLoginInfoValue();

        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("[");
        if (loginInfo == null) {
            stringBuilder.append("isLogin:NO");
        } else {
            stringBuilder.append("isLogin:YES//");
            stringBuilder.append("Name:").append(loginInfo.getUserName());
            stringBuilder.append("//Email:").append(loginInfo.getUserEmail());
        }
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    /**
     * Runs only while no loader is set, so repeated calls reuse the existing loader and
     * configuration.
     */
    private void initImageLoader(Context context) {
        if (mImageLoader == null) {
            if (mConfig == null) {

                ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(context);
                // Memory cache is an LRU of 2 * 1024 * 1024 = 2,097,152 bytes, and each download
                // connection carries the app's custom User-Agent header.
                builder.denyCacheImageMultipleSizesInMemory()
                        .memoryCache(new LruMemoryCache(2 * 1024 * 1024)).memoryCacheSize(2 * 1024 * 1024).memoryCacheSizePercentage(20)
                        .imageDownloader(new BaseImageDownloader(CommApplication.sAppContext) {
                            @Override
                            protected HttpURLConnection createConnection(String url, Object extra) throws IOException {
                                HttpURLConnection connection = super.createConnection(url, extra);
                                connection.setRequestProperty("User-Agent", AppUtils.getCustomUserAgent(CommApplication.sAppContext));
                                return connection;
                            }
                        });

                // If the cache directory cannot be used, the error is printed and the builder is
                // left without the unlimited disk cache.
                try {
                    File cacheDirectory = StorageUtils.getCacheDirectory(context);
                    builder.diskCache(new UnlimitedDiskCache(cacheDirectory));
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                }

                mConfig = builder.build();
            }

            // The same configuration initializes both the app's loader and the library's global
            // ImageLoader, so either entry point shares one set of caches.
            mImageLoader = Qoo10ImageLoader.getInstance();
            mImageLoader.init(mConfig);

            ImageLoader.getInstance().init(mConfig);
        }
    }

    /**
     * Builds the nation's default app resource data; this value can later be replaced by the
     * Contents.json callback.
     */
    public void initAppInfo(Context context) {
        sApplicationInfo = AppResourceInfoData.init(DefaultDataManager.getInstance(context).getServiceNationType(context));
    }

    /**
     * Registers for push using the push type reported by AppUtils for this device.
     */
    public void initPushService(Context context) {
        SytadorPushServiceRegister.PushServiceType pushServiceType = AppUtils.getPushType(context);
        SytadorPushServiceRegister.getInstance().init(context, pushServiceType);
    }

    /**
     * Built once and reused: resets the view before loading, fades in over 500 ms, caches in
     * memory and on disk, scales exactly and decodes as RGB_565.
     */
    public DisplayImageOptions getUniversalDisplayImageOptions() {
        if (mImageOption == null) {
            mImageOption = new DisplayImageOptions.Builder()
                    .resetViewBeforeLoading(true)
                    .displayer(new FadeInBitmapDisplayer(500))
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .imageScaleType(ImageScaleType.EXACTLY)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .build();
        }
        return mImageOption;
    }

    /**
     * Advertising id lookup blocks, so it runs on a new thread. A null info stores an empty id,
     * while any of the three caught exceptions leaves the stored id unchanged.
     */
    private void saveGoogleAdvertisingId(Context context) {
        Observable.create(new Observable.OnSubscribe<Void>() {
            @Override
            public void call(Subscriber<? super Void> subscriber) {
                String advertisingId = "";
                try {
                    AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);

                    if (adInfo != null)
                        advertisingId = adInfo.getId();

                    DefaultDataManager.getInstance(context).setGoogleAdId(advertisingId);
                } catch (IOException | GooglePlayServicesRepairableException | GooglePlayServicesNotAvailableException e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }
        }).subscribeOn(Schedulers.newThread()).subscribe();
    }

    public AppResourceInfoData getApplicationInfo() {
        return sApplicationInfo;
    }

    public Qoo10ImageLoader getUniversalImageLoader() {
        return mImageLoader;
    }

    public boolean isContentsInstalled() {
        return isContentsInstalled;
    }

    /**
     * Callback type that takes an AppResourceInfoData; nothing in this class calls it.
     */
    public interface AppInfoUpdateListener {
        public void update(AppResourceInfoData ai);
    }

}
