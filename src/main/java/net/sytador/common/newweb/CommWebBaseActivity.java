/*
 * An abstract web-view activity that serves calls made by the loaded page, and keeps the app's
 * login, cart, language and activity-stack state in step with that page. Review uploads run in one
 * order: a page call stores the upload params, callback name and id in fields. It then opens a
 * camera, gallery or chooser through startActivityForResult. onActivityResult shrinks an image or
 * transcodes a video into a temp file, and uploadFile posts that file and calls the named
 * JavaScript callback with the server's result. WebView timers are paused through one static
 * delayed handler shared by every instance and resumed in onResume. onCreate must run before
 * onPause or onDestroy, because both dismiss the loading dialog that onCreate creates.
 */
package net.sytador.common.newweb;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.google.gson.annotations.SerializedName;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Future;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.sytador.common.AppInitializer;
import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.activitys.VideoInfoActivity;
import net.sytador.common.camera.data.VideoFormatStrategy;
import net.sytador.common.camera.view.VideoProgressDialog;
import net.sytador.common.gallery.ImageGalleryActivity;
import net.sytador.common.jsonentity.AppResourceInfoData;
import net.sytador.common.jsonentity.JsonBaseObject;
import net.sytador.common.jsonentity.LoginInfoData;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.CommShareDialogHelper;
import net.sytador.common.utils.FileCopyTask;
import net.sytador.common.utils.ImageUtils;
import net.sytador.common.utils.LanguageContextWrapper;
import net.sytador.common.utils.LanguageDataHelper;
import net.sytador.common.utils.QMathUtils;
import net.sytador.common.utils.ServiceNationType;
import net.sytador.common.utils.database.DefaultDataManager;
import net.sytador.common.utils.database.PreferenceManager;
import net.sytador.common.utils.managers.FileUploadTaskManager;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.utils.managers.RefererDataManager;
import net.sytador.common.utils.network.AppInformationManager;
import net.sytador.common.utils.network.CommJsonObject;
import net.sytador.common.utils.network.GsonRequest;
import net.sytador.common.utils.network.GsonResponseListener;
import net.sytador.common.utils.network.VolleyRequestHelper;
import net.sytador.common.utils.network.api.GetMyItemCount3;
import net.sytador.common.utils.permission.PermissionUtils;
import net.sytador.common.views.CommLoadingDialog;
import net.sytador.qlibrary.Log.Logger;
import net.sytador.qlibrary.contents.ContentsManager;
import net.sytador.qlibrary.utils.FileUploadResultMap;
import net.sytador.qlibrary.utils.UriChecker;
import net.sytador.qlibrary.utils.UriHelper;
import net.sytador.qlibrary.web.QooWebBaseActivity;
import net.sytador.qlibrary.web.QooWebLoadInfoData;
import net.ypresto.androidtranscoder.MediaTranscoder;

/**
 * Subclasses supply refreshRootUrl and may read mCurrentUrl and mLoadUrl. The static image URI and
 * timer handler are shared by every instance of every subclass.
 */
public abstract class CommWebBaseActivity extends QooWebBaseActivity {

    /**
     * Request code for a popup web screen. When that screen returns RESULT_OK with an opener
     * script extra, onActivityResult runs the script in this page.
     */
    public final static int INTENT_START_POPUP_WEBVIEW = 0x01;
    public final static String INTENT_MESSAGE_OPENER_FUNCTION_SCRIPT = "openerScript";	//Opener function callback script

    /**
     * Message code for the delayed WebView pause. It is removed from the shared handler when any
     * screen resumes, which cancels a pause still waiting.
     */
    private final static int WEBVIEW_TIMER_PAUSE = 99999;
    private static Handler sWebViewTimerHandler;
    /**
     * Compared with equals() in place of isEmpty checks, so a null value on the left throws where
     * TextUtils.isEmpty would not.
     */
    private String empty = "";

    protected String mCurrentUrl;
    protected String mLoadUrl;

    /**
     * Static, so a later screen can overwrite the URI an earlier one was using.
     * onSaveInstanceState stores it so it survives the activity being recreated while the camera
     * app is in front.
     */
    private static Uri mImageCaptureUri = null;
    private CommLoadingDialog mLoadingDialog;
    /**
     * Raw upload query string from the page. uploadFile reads its "size", "ext" and "video_size"
     * entries, and requestUploadVideoFile rewrites its video_compress value.
     */
    private String mStrReviewImageUploadParams;
    private String mStrReviewImageUploadCallback;
    private String mStrReviewImageUploadID;
    private VideoProgressDialog mVideoProgressDialog;
    /**
     * Handle of the running transcode. The progress dialog's cancel listener uses it to stop
     * transcoding.
     */
    private Future<Void> mFuture;
    private GetMyItemCount3 mGetMyCountRequest;
    /**
     * Target of the key-value login flow. It is set before the request is sent and read when the
     * response arrives.
     */
    private String targetUrlForGoMobileWebBrowserAppWithLogin;

    /**
     * Captured once in onCreate from the application's parent-activity record. It is null when
     * there is none, which existsParent checks.
     */
    private Activity parentActivity;
    /**
     * Set by the page through keepWebViewTimer. onPause schedules a WebView pause only while this
     * is true.
     */
    protected boolean keepWebviewTimer = false;

    /**
     * Gson target for the key-value login response. The fields are read directly by the anonymous
     * listener in requestMobileAPIForKeyValueLogin, and a null successYn counts as failure there.
     */
    public class LoginKeyByValueResult extends JsonBaseObject {
        @SerializedName("KEY_VALUE")
        private String keyValue;
        @SerializedName("SUCC_YN")
        private String successYn;
    }

    static {
        // Runs once when the class is initialised. A no-argument Handler binds to the looper of
        // the thread doing the initialisation, so the delayed pause runs on that thread.
        if (sWebViewTimerHandler == null) {
            sWebViewTimerHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    // Acts only on the pause code with a WebView payload. Messages that carry
                    // another view or null are ignored.
                    if (msg.what == WEBVIEW_TIMER_PAUSE && msg.obj != null && msg.obj instanceof WebView) {
                        try {
                            // WebView.onPause is called through reflection, so any failure is
                            // caught below and logged in place of crashing.
                            Method method = WebView.class.getMethod("onPause");
                            method.invoke(msg.obj, (Object[]) null);
                            ((WebView) msg.obj).pauseTimers();
                        } catch (Exception e) {
                            ThrowableExtension.printStackTrace(e);
                        }
                    }
                }
            };
        }
    }

    /**
     * Wraps the base context so resources resolve in the language the app has chosen, not only the
     * system locale.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LanguageContextWrapper.wrap(newBase));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Removing then re-adding this instance moves it to the top of the application's activity
        // stack when it is brought back with a new intent.
        super.onNewIntent(intent);
        //remove top activity
        CommApplication.removeStack(this);
        CommApplication.addStack(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops cookie syncing while in the background. onResume starts it again after the timer
        // resume.
        CookieSyncManager.getInstance().stopSync();
        // Only schedules a pause 5 seconds later, and only under the conditions in
        // stopRunningWebviewTimer. A quick return to any screen cancels it.
        stopRunningWebviewTimer();
        mLoadingDialog.dismiss();
    }

    @Override
    public void onResume() {
        // The flag is set by onWindowFocusChanged when the app has gone to the background. On
        // return, a stored badge URL is opened first and then app info is requested again.
        if(AppInformationManager.isBackgroundState) {
            doBadgeUrlAction();
            AppInformationManager.getInstance(this).requestAppInfoData(this, false);
        }
        startRunningWebviewTimer();
        CookieSyncManager.getInstance().startSync();

        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Cancels every Volley request tagged with this activity, such as the key-value login
        // request, so no callback reaches a destroyed screen.
        VolleyRequestHelper.getVolleyRequestQueue().cancelAll(this);

        // Removes whatever entry is currently on top of the stack, by index, not this instance by
        // reference. Errors from the stack are logged and ignored.
        int currentStackIndex = CommApplication.getCurrentActivityStackIndex();
        try {
            CommApplication.removeStack(currentStackIndex);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }

        if (mGetMyCountRequest != null) {
            mGetMyCountRequest.cancelRequest();
        }

        mLoadingDialog.dismiss();
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Brings back the upload state saved in onSaveInstanceState, so a result that arrives
        // after the activity is recreated still knows its params, callback and id.
        if (savedInstanceState != null) {
            mImageCaptureUri = savedInstanceState.getParcelable("mImageCaptureUri");
            mStrReviewImageUploadParams = savedInstanceState.getString("mStrReviewImageUploadParams");
            mStrReviewImageUploadCallback = savedInstanceState.getString("mStrReviewImageUploadCallback");
            mStrReviewImageUploadID = savedInstanceState.getString("mStrReviewImageUploadID");
        }

        CommApplication.addStack(this);

        // Created here and used without null checks in onPause and onDestroy. Subclasses must call
        // super.onCreate first.
        mLoadingDialog = new CommLoadingDialog(this);
        parentActivity = CommApplication.getParentActivity();
    }

    /**
     * Runs only when a badge URL is stored. It opens a web screen for that URL and broadcasts a
     * badge count of 0.
     */
    private void doBadgeUrlAction() {
        String badgeUrl = PreferenceManager.getInstance(getApplicationContext()).getBadgeUrl();
        if(!TextUtils.isEmpty(badgeUrl)) {
            AppUtils.startWebActivityWithBadgeUrl(this, badgeUrl);

            AppUtils.broadcastBadgeCount(getApplication(), 0);
        }
    }

    public void startWebViewActivity(String url) {
        AppUtils.startActivityWithUrl(this, url);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("mImageCaptureUri", mImageCaptureUri);
        outState.putString("mStrReviewImageUploadParams", mStrReviewImageUploadParams);
        outState.putString("mStrReviewImageUploadCallback", mStrReviewImageUploadCallback);
        outState.putString("mStrReviewImageUploadID", mStrReviewImageUploadID);
    }

    protected Activity getParentActivity() {
        return parentActivity;
    }

    /**
     * Builds the load info for each page: affiliate id, language and currency, plus custom headers
     * for location, network state and last login gender.
     */
    protected QooWebLoadInfoData getWebHeaderInfoData(Context context) {
        QooWebLoadInfoData info = new QooWebLoadInfoData();
        info.setJaehuId(AppInitializer.sApplicationInfo.getAffiliateCd());
        info.setLangCode(DefaultDataManager.getInstance(context).getLanguageType());
        info.setCurrency(AppInitializer.sApplicationInfo.getCurrencyCode());

        Map<String, String> headerinfoMap = new HashMap<String, String>();
        String locationInfo = AppUtils.getLocationInfo(context);
        headerinfoMap.put("Sytador-Location-Info", locationInfo);

        String networkstate = AppUtils.getNetworkState(context);
        headerinfoMap.put("Sytador-Network-State", networkstate);

        String lastLoginGenderValue = PreferenceLoginManager.getInstance(context).getLastLoginGenderValue();
        headerinfoMap.put("Sytador-Gender", lastLoginGenderValue);

        // Referrer is added only when a load URL is set and it is not the login page. An empty
        // mLoadUrl therefore sends no Referrer.
        if (!TextUtils.isEmpty(mLoadUrl) && !new UriChecker(mLoadUrl).isLoginWebView()) {
            String referrerData = RefererDataManager.getInstance(getApplicationContext()).getRefererData();
            headerinfoMap.put("Referrer", referrerData);
        }

        info.setHeaderInfo(headerinfoMap);

        return info;
    }

    /**
     * Stores the key only. Unlike the other two overloads, it does not refresh the item count.
     */
    protected void setLoginKeyValue(String keyValue) {
        PreferenceLoginManager.getInstance(getApplicationContext()).setLoginKeyValue(keyValue);
    }

    protected void setLoginKeyValue(String keyValue, boolean isAutoLogin) {
        PreferenceLoginManager.getInstance(getApplicationContext()).setLoginKeyValue(keyValue, isAutoLogin);

        requestAPIForMyQpostCount();
    }

    protected void setLoginKeyValue(String keyValue, boolean isAutoLogin, String loginInfo) {
        // Saves the key first, then the login info with a true flag, then asks for the item count,
        // so the count request runs after the new key is stored.
        PreferenceLoginManager.getInstance(getApplicationContext()).setLoginKeyValue(keyValue, isAutoLogin);
        PreferenceLoginManager.getInstance(getApplicationContext()).setLoginInfoValue(loginInfo, true);

        requestAPIForMyQpostCount();
    }

    public void setStrReviewImageUploadParams(String params) {
        mStrReviewImageUploadParams = params;
    }

    //업로드 후 호출할 콜백함수명
    public void setStrReviewImageUploadCallback(String funcname) {
        mStrReviewImageUploadCallback = funcname;
    }

    public void setStrReviewImageUploadID(String id) {
        mStrReviewImageUploadID = id;
    }

    protected boolean existsParent() {
        return (parentActivity != null);
    }

    /**
     * Precondition: callers check existsParent first. A null parent throws NullPointerException,
     * and a parent of another class throws ClassCastException.
     */
    protected void executeJavascriptFunctionParent(String javaScript) {
        ((CommWebBaseActivity) parentActivity).executeJavascriptFunction(javaScript);
    }

    protected void addCartCount(int value) {
        PreferenceManager.getInstance(getApplicationContext()).addCartCount(value);
    }

    protected void resetCartCount(int value) {
        PreferenceManager.getInstance(getApplicationContext()).setCurrentCartCount(value);
    }

    protected void requestAPIForMyQpostCount() {
        // The request is kept in a field so onDestroy can cancel it. complete() is left empty, so
        // the result is handled inside GetMyItemCount3 itself.
        mGetMyCountRequest = new GetMyItemCount3(this) {
            @Override
            public void complete() {
            }
        };
        mGetMyCountRequest.request();
    }

    /**
     * Sends the stored login key to the LoginByKeyValue API. The response either opens the target
     * URL logged in through goMobileWebBrowserAppWithLogin, or clears cookies and reloads the root
     * page.
     */
    protected void requestMobileAPIForKeyValueLogin(String url) {
        targetUrlForGoMobileWebBrowserAppWithLogin = url;

        String requestAPI = VolleyRequestHelper.getOpenAPIFullUrl("LoginByKeyValue");
        String keyValue = PreferenceLoginManager.getInstance(getApplicationContext()).getLoginKeyValue();

        CommJsonObject requestJson = new CommJsonObject();
        requestJson.insert("key_value", keyValue);

        GsonRequest<LoginKeyByValueResult> jsonHttpRequest = VolleyRequestHelper.getInstance().createGsonRequest(LoginKeyByValueResult.class, requestAPI, requestJson,
                new GsonResponseListener<LoginKeyByValueResult>(getApplicationContext()) {
                    @Override
                    public void onResult(LoginKeyByValueResult response) {
                        if (mLoadingDialog != null) {
                            mLoadingDialog.dismiss();
                        }

                        // A response carrying a notice ends here, before the key or success flag
                        // is read.
                        if (response.isExistNotice()) {
                            return;
                        }

                        String keyValue = response.keyValue;
                        String isSuccess = response.successYn;

                        // A returned key replaces the stored one even when the success flag is
                        // "N".
                        if (!TextUtils.isEmpty(keyValue)) {
                            PreferenceLoginManager.getInstance(CommWebBaseActivity.this.getApplicationContext()).setLoginKeyValue(keyValue);
                        }

                        // The case-insensitive check means "n" also fails. For example, SUCC_YN
                        // "Y" with an empty KEY_VALUE still takes the logout branch.
                        if (isSuccess == null || isSuccess.equalsIgnoreCase("N") || TextUtils.isEmpty(keyValue)) {
                            removeCookieAll();
                            refreshRootUrl();
                        } else {
                            goMobileWebBrowserAppWithLogin();
                        }
                    }
                }, null);

        // The tag lets cancelAll(this) in onDestroy drop this request.
        jsonHttpRequest.setTag(this);
        VolleyRequestHelper.getVolleyRequestQueue().add(jsonHttpRequest);
    }

    protected abstract void refreshRootUrl();

    /**
     * URLs outside the site cookie domain are opened as they are. Site URLs are wrapped in a pass
     * page URL that carries the login key and the original target as next_url.
     */
    private void goMobileWebBrowserAppWithLogin() {
        UriChecker checker = new UriChecker(targetUrlForGoMobileWebBrowserAppWithLogin);
        if (!checker.hasTargetHost(AppInitializer.sApplicationInfo.getSiteCookieDomain())) {
            goMobileWebBrowserApp(targetUrlForGoMobileWebBrowserAppWithLogin);
            return;
        }

        // Turns the app-scheme prefix into a root-relative path, so next_url works on the web
        // site.
        targetUrlForGoMobileWebBrowserAppWithLogin = targetUrlForGoMobileWebBrowserAppWithLogin.replace("sytador://open/", "/");
        String loginKeyValue = PreferenceLoginManager.getInstance(getApplicationContext()).getLoginKeyValue();
        String nextUrl = targetUrlForGoMobileWebBrowserAppWithLogin;

        // With no stored key, nothing is opened at all, not even the plain URL.
        if (loginKeyValue.equals(empty)) {
            return;
        }

        AppResourceInfoData applicationInfo = AppInitializer.sApplicationInfo;
        String currentTestUrl = DefaultDataManager.getInstance(CommApplication.sAppContext).getCurrentTestUrl();

        Uri.Builder builder = new Uri.Builder();
        // With no test URL, the SSL site URI is the base, keeping its scheme and host. With a test
        // URL set, it switches to plain http on the web site's host.
        if (TextUtils.isEmpty(currentTestUrl)) {
            builder = Uri.parse(applicationInfo.getSiteSSLUri()).buildUpon();
        } else {
            builder.scheme("http");
            UriHelper urlHelper = new UriHelper(applicationInfo.getWebSiteUrl());
            builder.authority(urlHelper.getHost());
        }

        // path() replaces any path from the base URI, and appendQueryParameter encodes the key and
        // next URL.
        builder.path("/gmkt.inc/Mobile/MobilePass.aspx");
        builder.appendQueryParameter("key_value", loginKeyValue);
        builder.appendQueryParameter("next_url", nextUrl);

        goMobileWebBrowserApp(builder.build().toString());
    }

    protected void goMobileWebBrowserApp(String url) {
        AppUtils.sendIntentActionView(getApplicationContext(), url);
    }

    /**
     * Clears session cookies, waits half a second on the calling thread, then stores an empty key
     * with auto-login off.
     */
    private void removeCookieAll() {
        CookieSyncManager.createInstance(getApplicationContext());
        CookieManager.getInstance().removeSessionCookie();

        try {
            Thread.sleep(500);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }

        PreferenceLoginManager.getInstance(getApplicationContext()).setLoginKeyValue("", false);
    }

    protected void showSelectImageDialog() {
        // Points the capture URI at a fixed temp file and deletes what an earlier attempt left
        // there, so the camera writes to an empty path.
        mImageCaptureUri = ImageUtils.getImageFileUri(this, "originTemp.jpg");
        ImageUtils.deleteTempImageFile(mImageCaptureUri);

        ArrayList<String> uploadSelectImage = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.items_upload_image)));
        ArrayAdapter<String> dialogAdapter = new ArrayAdapter<String>(this, R.layout.shopping_upload_image_select_list_row, R.id.select_item_textview, uploadSelectImage);

        AlertDialog.Builder alertdialog = new AlertDialog.Builder(this);
        alertdialog.setTitle(R.string.upload_image_title);

        alertdialog.setAdapter(dialogAdapter, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Indices follow the order of the string array: 0 is camera, 1 is album. Any other
                // row does nothing.
                switch (which) {
                    case 0:
                        getPicFromCamera();
                        break;
                    case 1:
                        getPicFromAlbum();
                        break;
                }
            }
        });

        AlertDialog alert = alertdialog.create();
        alert.show();
    }

    protected void showSelectVideoDialog() {
        ArrayList<String> uploadSelectVideo = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.items_upload_video)));
        ArrayAdapter<String> dialogAdapter = new ArrayAdapter<String>(this, R.layout.shopping_upload_image_select_list_row, R.id.select_item_textview, uploadSelectVideo);

        AlertDialog.Builder alertdialog = new AlertDialog.Builder(this);
        alertdialog.setTitle(R.string.upload_video_title);

        alertdialog.setAdapter(dialogAdapter, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        getVideoFromCamera();
                        break;
                    case 1:
                        getVideoFromAlbum();
                        break;
                }
            }
        });

        AlertDialog alert = alertdialog.create();
        alert.show();
    }

    private void getPicFromCamera() {
        // Without camera permission this only asks for it with request code 100. The user has to
        // pick again after granting it.
        boolean isAccept = PermissionUtils.permissionCheck(this, Manifest.permission.CAMERA);
        if(isAccept) {
            doCameraAction();
        } else {
            PermissionUtils.requestPermission(this, 100, Manifest.permission.CAMERA);
        }
    }

    private void doCameraAction() {
        try {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The camera writes the full image to mImageCaptureUri. onActivityResult falls back to
            // that URI when the result intent has no data.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivityForResult(intent, ImageUtils.PICK_FROM_CAMERA);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    private void getVideoFromCamera() {
        boolean isAccept = PermissionUtils.permissionCheck(this, Manifest.permission.CAMERA);
        if(isAccept) {
            doVideoAction();
        } else {
            PermissionUtils.requestPermission(this, 100, Manifest.permission.CAMERA);
        }
    }

    /**
     * No output URI is given, so the recorder returns the recording's URI in the result intent,
     * which onActivityResult requires.
     */
    private void doVideoAction() {
        // VideoCapture 를 호출한다.
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        startActivityForResult(intent, ImageUtils.PICK_VIDEO_FROM_CAMERA);
    }

    private void getPicFromAlbum() {
        // The album picker is gated on write storage permission, with request code 102.
        boolean isAccept = PermissionUtils.permissionCheck(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if(isAccept) {
            doGalleryAction();
        } else {
            PermissionUtils.requestPermission(this, 102, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
    }

    private void doGalleryAction() {
        final Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, ImageUtils.PICK_FROM_ALBUM);
    }

    private void getVideoFromAlbum() {
        boolean isAccept = PermissionUtils.permissionCheck(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if(isAccept) {
            doVideoGalleryAction();
        } else {
            PermissionUtils.requestPermission(this, 102, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
    }

    private void doVideoGalleryAction() {
        final Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("video/*");
        startActivityForResult(intent, ImageUtils.PICK_VIDEO_FROM_ALBUM);
    }

    /**
     * Handles the results of the popup screen, the image pickers and the video pickers. Only
     * RESULT_OK goes past the first checks, except that cancelling the video info screen reopens
     * the video album.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Backing out of the video info screen returns the user to the video album, not to the
        // page.
        if (requestCode == ImageUtils.VIDEO_VIEW && resultCode == RESULT_CANCELED) {
            getVideoFromAlbum();
            return;
        }

        if (resultCode != RESULT_OK) {
            return;
        }

        if (resultCode == RESULT_OK) {
            if (requestCode == INTENT_START_POPUP_WEBVIEW) {
                if (data != null) {
                    if (!TextUtils.isEmpty(data.getStringExtra(CommWebBaseActivity.INTENT_MESSAGE_OPENER_FUNCTION_SCRIPT))) {
                        String openerFunctionScript = data.getStringExtra(CommWebBaseActivity.INTENT_MESSAGE_OPENER_FUNCTION_SCRIPT);
                        executeJavascriptFunction(openerFunctionScript);
                    }
                }
            } else if (requestCode == ImageUtils.PICK_FROM_CAMERA || requestCode == ImageUtils.PICK_FROM_ALBUM) {
                // The processed image always goes to the review temp file, whatever URI the camera
                // used.
                mImageCaptureUri = Uri.fromFile(ImageUtils.getReviewTempImageFile(getApplicationContext(), "originTemp.jpg"));

                File tempFile  = new File(mImageCaptureUri.getPath());
                try {
                    Uri selectedImageUri = mImageCaptureUri;
                    // A gallery pick returns its URI in data. A camera capture usually has none,
                    // so the capture URI is decoded.
                    if (data != null) {
                        if (data.getData() != null) {
                            selectedImageUri = data.getData();
                        }
                    }

                    // decode with a reduced sample size
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // The sample size comes from the image bounds. For example, a value of 4
                    // decodes a 4000-pixel-wide photo at about 1000 pixels, keeping memory use
                    // down.
                    options.inSampleSize = ImageUtils.calculateBitmapSampleSize(this, selectedImageUri);
                    options.inJustDecodeBounds = false;

                    Bitmap bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(selectedImageUri), null, options);

                    // If the image cannot be decoded, the whole screen is closed, not just the
                    // upload.
                    if (bitmap == null) {
                        finish();
                        return;
                    }

                    String oriImagePath = ImageUtils.getRealPathFromURI(getApplicationContext(), selectedImageUri);

                    // Applies the EXIF rotation so photos taken sideways are uploaded upright.
                    // Then it scales to 1440 and writes JPEG at quality 100 over the temp file.
                    int orientation = ImageUtils.getExifOrientation(oriImagePath);
                    int exifDegree = ImageUtils.exifOrientationToDegrees(orientation);

                    bitmap = ImageUtils.rotate(bitmap, exifDegree);

                    bitmap = ImageUtils.resize(bitmap, 1440f);
                    FileOutputStream fos = new FileOutputStream(tempFile);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);

                    fos.flush();
                    fos.close();

                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                }

                if (mImageCaptureUri == null) {
                    mImageCaptureUri = Uri.fromFile(ImageUtils.getReviewTempImageFile(getApplicationContext(), "originTemp.jpg"));
                }

                File file = new File(mImageCaptureUri.getPath());
                if (file.exists()) {
                    requestUploadImageFile(file);
                }
            } else if (requestCode == ImageUtils.PICK_VIDEO_FROM_ALBUM || requestCode == ImageUtils.PICK_VIDEO_FROM_CAMERA || requestCode == ImageUtils.VIDEO_VIEW) {
                // An album video first goes to the info screen, which comes back here as
                // VIDEO_VIEW. Camera and info-screen results go to transcoding from the file path
                // of the returned URI.
                if (data != null && data.getData() != null) {
                    if (requestCode == ImageUtils.PICK_VIDEO_FROM_ALBUM) { // Video Gallery Selected
                        Intent intent = new Intent(this, VideoInfoActivity.class);
                        intent.setData(data.getData());
                        startActivityForResult(intent, ImageUtils.VIDEO_VIEW);
                    } else {
                        File encodingTargetFile = new File(ImageUtils.getRealPathFromURI(getApplicationContext(), data.getData()));
                        encodingVideoFile(encodingTargetFile);
                    }
                }
            }
        }
    }

    /**
     * Copies the source video to a temp file on a worker task, transcodes the copy to a second
     * temp file, and uploads the transcoded file. If transcoding fails it uploads the original
     * instead. Unsupported files get an alert.
     */
    private void encodingVideoFile(final File inputFile) {
        if (FileUploadTaskManager.isSupportVideoFile(inputFile)) {
            // The dialog is created once per activity and reused. Its size limit is set only at
            // creation, from the "size" param in effect then.
            if (mVideoProgressDialog == null) {
                mVideoProgressDialog = new VideoProgressDialog(this);
                long sizeLimitForBytes = QMathUtils.parseLong(FileUploadTaskManager.getValueString(mStrReviewImageUploadParams, "size"));
                mVideoProgressDialog.setUploadLimitSize(sizeLimitForBytes);
            }
            // Mode 0 shows transcoding progress. uploadFile later shows the same dialog in mode 1
            // for the upload.
            mVideoProgressDialog.show(0);
            mVideoProgressDialog.setCancelListener(new VideoProgressDialog.OnCancelListener() {
                @Override
                public void onCancel() {
                    mVideoProgressDialog.dismiss();

                    if (mFuture != null) {
                        mFuture.cancel(true);
                    }
                }
            });

            final File mediaSourceCopyFile = ImageUtils.getReviewTempImageFile(getApplicationContext(), "videoTemp.mp4");
            final File mediaTranscodeFile = ImageUtils.getReviewTempImageFile(getApplicationContext(), "videoEncodingTemp.mp4");

            if (mediaSourceCopyFile.exists()) {
                mediaSourceCopyFile.delete();
            }
            if (mediaTranscodeFile.delete()) {
                mediaTranscodeFile.delete();
            }

            final MediaTranscoder.Listener listener = new MediaTranscoder.Listener() {
                @Override
                public void onTranscodeProgress(double progress) {
                    if (mVideoProgressDialog != null) {
                        // The fraction is turned into a whole percent rounded up. For example,
                        // 0.423 becomes ceil(42.3) = 43.
                        int value = (int) Math.ceil(progress * 100d);
                        mVideoProgressDialog.setProgress(value);
                    }
                }

                @Override
                public void onTranscodeCompleted() {
                    // Passing true marks the upload as compressed and lets uploadFile delete the
                    // transcoded file when it is done. The source copy is removed right away.
                    if (mediaTranscodeFile.exists()) {
                        requestUploadVideoFile(mediaTranscodeFile, true);
                    }

                    if (mediaSourceCopyFile.exists()) {
                        mediaSourceCopyFile.delete();
                    }
                }

                @Override
                public void onTranscodeCanceled() {
                    if (mVideoProgressDialog != null) {
                        mVideoProgressDialog.dismiss();
                    }

                    if (mediaSourceCopyFile.exists()) {
                        mediaSourceCopyFile.delete();
                    }

                    if (mediaTranscodeFile.exists()) {
                        mediaTranscodeFile.delete();
                    }
                }

                @Override
                public void onTranscodeFailed(Exception e) {
                    if (mVideoProgressDialog != null) {
                        mVideoProgressDialog.dismiss();
                    }

                    // If transcoding fails, the original file is uploaded with false, so
                    // uploadFile will not delete the user's own video.
                    if (inputFile.exists()) {
                        requestUploadVideoFile(inputFile, false);
                    }

                    if (mediaSourceCopyFile.exists()) {
                        mediaSourceCopyFile.delete();
                    }

                    if (mediaTranscodeFile.exists()) {
                        mediaTranscodeFile.delete();
                    }
                }
            };

            //copy to tempFIle and transcoder
            FileCopyTask copyTask = new FileCopyTask(inputFile, mediaSourceCopyFile) {
                @Override
                public void onFinished() {
                    // The "video_size" param picks the output format strategy for the transcoder.
                    String video_size = FileUploadTaskManager.getValueString(mStrReviewImageUploadParams, "video_size");

                    try {
                        // The future is stored so the dialog's cancel listener can stop
                        // transcoding. A failure to open a file is only logged, so the dialog
                        // stays open.
                        mFuture = MediaTranscoder.getInstance().transcodeVideo(mediaSourceCopyFile.getAbsolutePath(), mediaTranscodeFile.getAbsolutePath(),
                                VideoFormatStrategy.getVideoFormatStrategy(video_size), listener);
                    } catch (IOException ioe) {
                        ThrowableExtension.printStackTrace(ioe);
                    }
                }

                @Override
                public void onFailed() {
                }
            };
            copyTask.start();
        } else {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
            alertDialog.setMessage(R.string.upload_file_unsupported);
            alertDialog.setNegativeButton(getString(R.string.ok_text), null);
            alertDialog.create().show();
        }
    }

    /**
     * Backslashes in the params are sent as %5c. For example, a\b becomes a%5cb. Nothing is
     * uploaded when no params were set by the page.
     */
    private void requestUploadImageFile(File targetFile) {
        if (!TextUtils.isEmpty(mStrReviewImageUploadParams)) {
            String uploadFileParam = mStrReviewImageUploadParams.replaceAll("\\\\", "%5c");

            uploadFile(uploadFileParam, targetFile, true);
        }
    }

    private void requestUploadVideoFile(File targetFile, boolean isCompression) {
        if (!TextUtils.isEmpty(mStrReviewImageUploadParams)) {
            // A transcoded file replaces video_compress=Y with video_compress=N in the stored
            // params. For the original file, Y is replaced with Y, so the params stay as they are.
            String compress = isCompression ? "video_compress=N" : "video_compress=Y";
            mStrReviewImageUploadParams = mStrReviewImageUploadParams.replace("video_compress=Y", compress);
            String uploadFileParam = mStrReviewImageUploadParams.replaceAll("\\\\", "%5c");

            uploadFile(uploadFileParam, targetFile, isCompression);
        }
    }

    /**
     * Posts the file with the given params and reports the server result to the page's callback.
     * removeWhenTaskEnd decides whether the local file is deleted after success, cancel or a size
     * rejection.
     */
    private void uploadFile(String uploadFileParam, File targetFile, final boolean removeWhenTaskEnd) {
        // The limit is the "size" param in bytes. For example, size=5242880 rejects a 6 MB file
        // before any network call.
        final long maxFileSize = QMathUtils.parseLong(FileUploadTaskManager.getValueString(mStrReviewImageUploadParams, "size"));
        if (maxFileSize < targetFile.length()) {
            if(mVideoProgressDialog != null) {
                mVideoProgressDialog.dismiss();
            }
            showSizeLimitDialog();
            if (targetFile.exists() && removeWhenTaskEnd) {
                targetFile.delete();
            }

            return;
        }

        // The spinner is shown only for image uploads. Videos rely on the progress dialog shown at
        // the end of this method.
        if (!isVideoType(mStrReviewImageUploadParams)) {
            mLoadingDialog.show();
        }

        final File uploadTargetFile = targetFile;
        // The returned client is kept so the dialog's cancel button can cancel its requests.
        final AsyncHttpClient client = FileUploadTaskManager.getInstance(getApplication()).requestUploadFile(uploadFileParam, targetFile, new AsyncHttpResponseHandler() {
            @Override
            public void onProgress(int progress, int total) {
                super.onProgress(progress, total);
                if (mVideoProgressDialog != null) {
                    mVideoProgressDialog.setProgress(progress, total);
                }
            }

            @Override
            public void onSuccess(final String response) {
                if (response != null) {
                    final FileUploadResultMap resultMap = new FileUploadResultMap(response);

                    if (resultMap != null) {
                        // Only a result of "OK" calls the page. Any other result, or a null
                        // response, just closes the dialogs without telling the page.
                        if (resultMap.get("result") != null && resultMap.get("result").equals("OK")) {
                            //동영상이 아닐 겨우에만 즉시 실행된다.
                            if (!isVideoType(mStrReviewImageUploadParams)) {
                                // The image callback gets nine arguments: result, path, the page's
                                // upload id, converted size, width and height, source name, full
                                // path and log number. Each is wrapped in single quotes.
                                String addJavaspt = String.format("javascript:%s('%s', '%s', '%s', '%s', '%s', '%s', '%s', '%s', '%s');",
                                        mStrReviewImageUploadCallback,
                                        resultMap.get("result"),
                                        resultMap.get("path"),
                                        mStrReviewImageUploadID,
                                        resultMap.get("conv_file_size"),
                                        resultMap.get("conv_width"),
                                        resultMap.get("conv_height"),
                                        resultMap.get("src_file_name"),
                                        resultMap.get("src_file_full_path"),
                                        resultMap.get("log_no"));

                                executeJavascriptFunction(addJavaspt);

                                // For images this deletes the capture temp file, which is the same
                                // file as the upload target set in onActivityResult.
                                File removeTargetFile = new File(mImageCaptureUri.getPath());
                                if (removeTargetFile.exists() && removeWhenTaskEnd) {
                                    removeTargetFile.delete();
                                }
                                if (mVideoProgressDialog != null) {
                                    mVideoProgressDialog.dismiss();
                                }
                                if (mLoadingDialog != null) {
                                    mLoadingDialog.dismiss();
                                }

                            } else { // 동영상은 1.5초후에 동작되게 한다.
                                // Video results are passed on after 1.5 seconds. The callback gets
                                // the nine image arguments plus duration, thumbnail path and
                                // vc_no.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        String addJavaspt = String.format("javascript:%s('%s', '%s', '%s', '%s', '%s', '%s', '%s', '%s', '%s', '%s', '%s', '%s');",
                                                mStrReviewImageUploadCallback,
                                                resultMap.get("result"),
                                                resultMap.get("path"),
                                                mStrReviewImageUploadID,
                                                resultMap.get("conv_file_size"),
                                                resultMap.get("conv_width"),
                                                resultMap.get("conv_height"),
                                                resultMap.get("src_file_name"),
                                                resultMap.get("src_file_full_path"),
                                                resultMap.get("log_no"),
                                                resultMap.get("video_duration"),
                                                resultMap.get("thumbnail_path"),
                                                resultMap.get("vc_no"));

                                        executeJavascriptFunction(addJavaspt);

                                        if(uploadTargetFile.exists() && removeWhenTaskEnd) {
                                            uploadTargetFile.delete();
                                        }
                                        if (mVideoProgressDialog != null) {
                                            mVideoProgressDialog.dismiss();
                                        }
                                        if (mLoadingDialog != null) {
                                            mLoadingDialog.dismiss();
                                        }
                                    }
                                }, 1500);
                            }

                        } else {
                            if (mVideoProgressDialog != null) {
                                mVideoProgressDialog.dismiss();
                            }
                            if (mLoadingDialog != null) {
                                mLoadingDialog.dismiss();
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                if (mVideoProgressDialog != null) {
                    mVideoProgressDialog.dismiss();
                }
                if (mLoadingDialog != null) {
                    mLoadingDialog.dismiss();
                }
            }
        });

        // The cancel listener set here replaces the transcoding one, so cancel during upload stops
        // the HTTP request, not the transcoder.
        if (mVideoProgressDialog == null) {
            mVideoProgressDialog = new VideoProgressDialog(this);
        }

        mVideoProgressDialog.setCancelListener(new VideoProgressDialog.OnCancelListener() {
            @Override
            public void onCancel() {
                mVideoProgressDialog.dismiss();
                client.cancelRequests(getApplicationContext(), true);

                if (uploadTargetFile.exists() && removeWhenTaskEnd) {
                    uploadTargetFile.delete();
                }
            }
        });
        // Shown in mode 1 after the request has started, with the same byte limit used for the
        // size check above.
        mVideoProgressDialog.show(1);
        mVideoProgressDialog.setUploadLimitSize(maxFileSize);
    }

    private boolean isVideoType(String params) {
        boolean result = false;

        // The "ext" param decides the media type: "video" or "mp4", in any case, means video. A
        // missing value means image.
        String fileExtenstion = FileUploadTaskManager.getValueString(params, "ext");
        if (!TextUtils.isEmpty(fileExtenstion)
                && ("video".equals(fileExtenstion.toLowerCase())
                ||"mp4".equals(fileExtenstion.toLowerCase()))) {
            result = true;
        }

        return result;
    }

    private void showSizeLimitDialog() {
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
        alertBuilder.setMessage(R.string.upload_file_size_limit);
        alertBuilder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alertBuilder.setCancelable(false);
        alertBuilder.create().show();
    }

    /**
     * Checks the URL path against the detail page pattern, while isGoodsDetailWebURL below uses
     * the item page pattern. An empty URL is false for both.
     */
    protected boolean isGoodsDetailsWebView(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }

        UriChecker urlChecker = new UriChecker(url);
        return urlChecker.hasTargetPatternPath(AppInitializer.sApplicationInfo.getItemDetailPagePattern());
    }

    protected boolean isGoodsDetailWebURL(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }

        UriChecker urlChecker = new UriChecker(url);
        return urlChecker.hasTargetPatternPath(AppInitializer.sApplicationInfo.getItemPagePattern());
    }

    /**
     * Sets the webview size from a width:height ratio at full screen width.
     */
    protected void setWebViewSize(int widthRatio, int heightRatio) throws Exception {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels;
        // Integer division runs before the multiply. For example, width 1080 at 16:9 gives 1080 /
        // 16 = 67, times 9 = 603, not 607. A widthRatio of 0 throws ArithmeticException, which the
        // throws clause passes to the caller.
        int height = width / widthRatio * heightRatio;

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
        setWebviewLayoutParam(params);
    }

    /**
     * Both helpers pass the name "sytador_return" and differ only in the result handler name given
     * to the base class.
     */
    protected void executeJavascriptForReturnBool(int param, String method) {
        excuteJavascriptForReturnValue(param, method, "sytador_return", "returnResultForBool");
    }

    protected void executeJavascriptForReturnValue(int param, String method) {
        excuteJavascriptForReturnValue(param, method, "sytador_return", "returnResult");
    }

    /**
     * Has the same precondition as executeJavascriptFunctionParent: the parent must exist and be a
     * CommWebBaseActivity.
     */
    protected void executeJavascriptForReturnValueForParent(int param, String method) {
        ((CommWebBaseActivity) parentActivity).executeJavascriptForReturnValue(param, method);
    }

    /**
     * Drops any pause still waiting, then resumes this WebView and its timers through reflection.
     * resumeTimers acts on all WebViews in the process.
     */
    private void startRunningWebviewTimer() {
        if (sWebViewTimerHandler != null) {
            sWebViewTimerHandler.removeMessages(WEBVIEW_TIMER_PAUSE);
        }

        try {
            Method method = WebView.class.getMethod("onResume");
            method.invoke(findViewById(R.id.webview), (Object[]) null);

            ((WebView) findViewById(R.id.webview)).resumeTimers();
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    private void stopRunningWebviewTimer() {
        // A pause is scheduled 5 seconds later only when the page asked to keep the timer flag and
        // the current URL does not call for keeping timers running.
        if (keepWebviewTimer && !keepRunningWebviewTimer()) {
            Message msg = new Message();
            msg.what = WEBVIEW_TIMER_PAUSE;
            msg.obj = findViewById(R.id.webview);

            if (sWebViewTimerHandler != null) {
                // The delay lets a quick switch to another screen cancel the pause in that
                // screen's onResume, since the handler is static and shared.
                sWebViewTimerHandler.sendMessageDelayed(msg, 5 * 1000);
            }
        }
    }

    /**
     * True for URLs off the site cookie domain or ones carrying a __keeprunning query key. An
     * empty load URL gives false.
     */
    private boolean keepRunningWebviewTimer() {
        if(!TextUtils.isEmpty(mLoadUrl)) {
            UriChecker urlChecker = new UriChecker(mLoadUrl);
            if(!urlChecker.hasTargetHost(AppInitializer.sApplicationInfo.getSiteCookieDomain())) {
                return true;
            }

            if(urlChecker.hasTargetQueryKey("__keeprunning")) {
                return true;
            }
        }

        return false;
    }

    @Override
    public void isLoginWebView(boolean isLoginView) {
        if (isLoginView) {
            // On the login page, the stored push registration key is written into the page's
            // device token field through jQuery, so the web login can send it.
            String pushMessageRegistrationKey = DefaultDataManager.getInstance(getApplicationContext()).getPushMessageRegKey();
            if (!pushMessageRegistrationKey.equals(empty)) {
                String addJavaspt = String.format("javascript:$(\"#mobile_device_token\").val(\"%s\");", pushMessageRegistrationKey);

                executeJavascriptFunction(addJavaspt); // 로그인후 device_token 넘김
            }
        }
    }

    @Override
    public void openAllImageViews(String imageIndex) {
        final Intent intent = new Intent().setClass(getApplicationContext(), ImageGalleryActivity.class);
        intent.putExtra("GoodsNO", imageIndex);
        startActivity(intent);
    }

    /**
     * Opens the store details page for the package in a new task. No check is made that a store
     * app can handle it.
     */
    @Override
    public void startMarketBrowser(String packageName) {
        Uri marketUri = Uri.parse("market://details?id=" + packageName);
        Intent intent = new Intent(Intent.ACTION_VIEW, marketUri);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    public void startWebBrowser(String url) {
        // url reported on failure; becomes the parameterized url once it is built
        String failedUrl = url;
        try {
            UriChecker urlChecker = new UriChecker(url);
            if (!urlChecker.isWebProtocol()) {
                if (url.startsWith("intent:")) {
                    // The parsed intent is forced to a browsable VIEW with component and selector
                    // cleared, so only apps that accept browsable links can receive it.
                    Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);

                    intent.setAction(Intent.ACTION_VIEW);
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setComponent(null);
                    intent.setSelector(null);

                    String appPackageName = intent.getPackage();
                    // Installed target package: launch it. Known but missing package: open the
                    // store. No package at all: report an error and do nothing.
                    if (AppUtils.isInstalledApplication(getApplicationContext(), appPackageName)) {
                        startActivity(intent);
                    } else if (intent.getPackage() != null) {
                        AppUtils.movePlayStoreForQShoppingAppDownload(getApplicationContext(), intent.getPackage());
                    } else {
                        Logger.getInstance().report(false, "WebErrorReporter", Log.ERROR,
                                "startWebBrowser(url) : Not found intent package,can handle it", url, false);
                    }
                } else {
                    // Other app schemes are parsed as android-app URIs and started only when some
                    // activity resolves them, with the same store and report fallbacks.
                    Intent intent = Intent.parseUri(url, Intent.URI_ANDROID_APP_SCHEME);
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setComponent(null);
                    intent.setSelector(null);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    if (intent.resolveActivity(getPackageManager()) != null) {
                        startActivity(intent);
                    } else if (intent.getPackage() != null) {
                        AppUtils.movePlayStoreForQShoppingAppDownload(getApplicationContext(), intent.getPackage());
                    } else {
                        Logger.getInstance().report(false, "WebErrorReporter", Log.ERROR,
                                "startWebBrowser(url) : Not found intent package,can handle it", url, false);
                    }
                }

            } else {
                // failedUrl is updated so the catch block checks the URL that was actually built.
                String urlWithParams = AppUtils.getWebBrowserUrlWithParams(getApplicationContext(), url);
                failedUrl = urlWithParams;
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlWithParams));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                // Without a browser that resolves the URL, nothing happens.
                if (intent.resolveActivity(getPackageManager()) != null) {
                    startActivity(intent);
                }
            }
        } catch (Exception e) {
            // A parse or launch failure on a URL with the scheme tested here opens the store page
            // for the package named in the call.
            if (!TextUtils.isEmpty(failedUrl) && failedUrl.contains("qtalk://")) {
                AppUtils.movePlayStoreForQShoppingAppDownload(getApplicationContext(), "net.sytador.qpost");
            }
            ThrowableExtension.printStackTrace(e);
        }
    }

    @Override
    public void shareLink(String subject, String link) {
        // A null or empty subject cancels sharing. An empty link is turned into null before the
        // share dialog is shown.
        if (subject == null || subject.equals(empty)) {
            return;
        }

        if (link != null && link.equals(empty)) {
            link = null;
        }

        DefaultDataManager.getInstance(getApplicationContext()).getServiceNationType(getApplicationContext());

        CommShareDialogHelper.showShoppingShareDialog(this, subject, link);
    }

    /**
     * The gallery is opened with thumbnail and full image URLs, using the popup request code, so a
     * returned opener script is run here.
     */
    @Override
    public void showPremiumReviewImages(String imageUrl, String contentImageUrl) {
        final Intent intent = new Intent().setClass(getApplicationContext(), ImageGalleryActivity.class);
        intent.putExtra("ThumbNailImages", imageUrl);
        intent.putExtra("Images", contentImageUrl);
        startActivityForResult(intent, INTENT_START_POPUP_WEBVIEW);
    }

    @Override
    public void uploadReviewImage() {
        showSelectImageDialog();
    }

    /**
     * Stores the upload state first, because every result path reads the fields, not these
     * arguments.
     */
    @Override
    public void uploadReviewImage(String params, String callback, String id) {
        setStrReviewImageUploadCallback(callback);
        setStrReviewImageUploadParams(params);
        setStrReviewImageUploadID(id);

        if(isVideoType(params)) {
            showSelectVideoDialog();
        } else {
            showSelectImageDialog();
        }
    }

    @Override
    public void uploadReviewImage(String params, String callback, String id, String from) {
        uploadReviewImage(params, callback, id, 0, from);
    }

    @Override
    public void uploadReviewImage(String params, String callback, String id, int type, String from) {
        setStrReviewImageUploadCallback(callback);
        setStrReviewImageUploadParams(params);
        setStrReviewImageUploadID(id);

        boolean isVideo = isVideoType(params);
        // from "G" opens the gallery and "C" opens the camera directly. Any other value, including
        // null, shows the chooser dialog. The media type comes from the params.
        if ("G".equals(from)) {
            if (isVideo) {
                getVideoFromAlbum();
            } else {
                getPicFromAlbum();
            }
        } else if ("C".equals(from)) {
            if (isVideo) {
                getVideoFromCamera();
            } else {
                getPicFromCamera();
            }
        } else {
            if(isVideo) {
                showSelectVideoDialog();
            } else {
                showSelectImageDialog();
            }
        }
    }

    /**
     * Splits a query string into a map. For example, "a=1&b=&c" gives a->1 and b->"", and c is
     * skipped because it has no "=". A string with no "&", such as "a=1", gives an empty map. For
     * "k=v=w" only "v" is kept.
     */
    private Map<String, String> getMapFromParams(String params) {
        final Map<String, String> map = new HashMap<String, String>();

        if (!TextUtils.isEmpty(params)) {
            if (params.contains("&")) {
                String[] pairs = params.split("&");
                for (String pair : pairs) {
                    if (pair.contains("=")) {
                        String[] elements = pair.split("=");
                        if (elements.length > 1) {
                            map.put(elements[0], elements[1]);
                        } else {
                            map.put(elements[0], "");
                        }
                    }
                }
            }
        }

        return map;
    }

    @Override
    public String getSimHpNo() {
        // The permission request is asynchronous. The number is read at once, before any grant, so
        // the first call may run without the permission.
        boolean isAccept = PermissionUtils.permissionCheck(this, Manifest.permission.READ_PHONE_STATE);
        if(!isAccept) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE}, 103);
        }

        return AppUtils.getSimHpNoJson(getApplicationContext());
    }

    @Override
    public boolean checkInstallQtalk() {
        return AppUtils.isInstalledApplication(getApplicationContext(), "net.sytador.qpost");
    }

    /**
     * Logs the app out when the web page reports it is logged out while the app still holds a
     * login. This applies only on the site cookie domain and not on the original goods detail
     * page.
     */
    @Override
    public void setIsLogin(boolean isLogin) {
        if (getWebView() != null) {
            String currentUrl = getWebView().getUrl();
            if(!TextUtils.isEmpty(currentUrl)) {
                UriChecker urlChecker = new UriChecker(currentUrl);
                // 쿠키 로그인 여부 조사 후 앱 로그인 여부가 true인 경우에 로그아웃처리
                if (urlChecker.hasTargetHost(AppInitializer.sApplicationInfo.getSiteCookieDomain()) && !urlChecker.hasTargetPath("GoodsDetailOriginal.aspx") && !isLogin &&
                        PreferenceLoginManager.getInstance(getApplicationContext()).isLogin()) {
                    // 앱단 로그아웃 처리
                    AppUtils.appLogOut(getApplication());
                }
            }
        }
    }

    @Override
    public void goPlayStoreDetail(String packageName) {
        String url = String.format("market://details?id=%s", packageName);

        Intent marketIntent = new Intent(Intent.ACTION_VIEW);
        marketIntent.setData(Uri.parse(url));
        startActivity(marketIntent);
    }

    @Override
    public void goPlayStoreSearch(String keyword) {
        // The keyword is put into the URI as given, without encoding.
        String url = String.format("market://search?q=%s", keyword);

        Intent marketIntent = new Intent(Intent.ACTION_VIEW);
        marketIntent.setData(Uri.parse(url));
        startActivity(marketIntent);
    }

    @Override
    public void clearContents() {
        ContentsManager.getInstance().clearContentsVersion();
    }

    /**
     * All three saveLoginKeyValue overloads store the key, sync the recent-items local storage,
     * apply the account language and check the wallet address, in that order.
     */
    @Override
    public void saveLoginKeyValue(String key) {
        setLoginKeyValue(key);

        CommWebViewHolder.requestSyncTodaysViewItemLocalStorage();
        setMyLanguage();

        AppUtils.checkQCoinWalletAddress(getApplicationContext());
    }

    @Override
    public void saveLoginKeyValue(String key, boolean isAutoLogin) {
        setLoginKeyValue(key, isAutoLogin);

        CommWebViewHolder.requestSyncTodaysViewItemLocalStorage();
        setMyLanguage();

        AppUtils.checkQCoinWalletAddress(getApplicationContext());
    }

    @Override
    public void saveLoginKeyValue(String key, boolean isAutoLogin, String loginInfo) {
        setLoginKeyValue(key, isAutoLogin, loginInfo);

        CommWebViewHolder.requestSyncTodaysViewItemLocalStorage();
        setMyLanguage();

        AppUtils.checkQCoinWalletAddress(getApplicationContext());
    }

    private void setMyLanguage() {

        // The account language is applied only when the US is a target nation and the user has not
        // picked a language. The web views are then told the new code.
        if(ServiceNationType.containsTargetNation(ServiceNationType.US)
                && !PreferenceManager.getInstance(getApplicationContext()).isLanguageSelected()) {
            LoginInfoData loginInfoData = PreferenceLoginManager.getInstance(getApplicationContext()).getLoginInfoValue();
            String myLanguage = loginInfoData != null ? loginInfoData.getMyLanguage() : null;
            if (loginInfoData != null && !TextUtils.isEmpty(myLanguage)) {
                DefaultDataManager.getInstance(getApplicationContext()).setLanguageType(myLanguage);
                CommWebViewHolder.executeChangeLang(LanguageDataHelper.getInstance().getLangCodeForWeb());
            }
        }
    }

    /**
     * The page's call can only turn the flag on. The boolean overload can also turn it off.
     */
    @Override
    public void keepWebViewTimer() {
        keepWebviewTimer = true;
    }

    public void keepWebViewTimer(boolean enable) {
        keepWebviewTimer = enable;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Sets the shared background flag that onResume reads to refresh badge and app info.
        if (AppUtils.isAppBroughtToBackground(getApplicationContext())) {
            AppInformationManager.isBackgroundState = true;
        }
    }

    /**
     * Turns a page-supplied URL into an absolute one to load. It returns null when the URL is
     * handed to an outside app, or when parsing throws, for example on a null input.
     */
    String getAvailableUrl(String loadUrl) {
        try {
            loadUrl = loadUrl.trim();

            UriHelper urlHelper = new UriHelper(loadUrl);
            if(!TextUtils.isEmpty(urlHelper.getProtocol())) {
                UriChecker routerUrlChecker = new UriChecker(loadUrl);
                // URLs with http, https or the app's own scheme load as they are. Any other scheme
                // is passed to startWebBrowser and null tells the caller not to load.
                if (routerUrlChecker.containHttpOrHttpsOrSytador()) {
                    return loadUrl;
                }

                startWebBrowser(loadUrl);
                return null;
            }

            // Scheme-relative URLs take the current page's scheme, and root-relative paths are put
            // under the web site URL.
            if (loadUrl.startsWith("//")) {
                loadUrl = addProtocol(loadUrl);
            } else if (loadUrl.startsWith("/")) {
                loadUrl = AppInitializer.sApplicationInfo.getWebSiteUrl() + loadUrl;
            } else { //none protocol
                if(!hasHost(loadUrl)) {
                    if (loadUrl.equals(mLoadUrl)) {
                        loadUrl = AppInitializer.sApplicationInfo.getWebSiteUrl() + "/gmkt.inc/" + loadUrl;
                    } else {
                        if(TextUtils.isEmpty(mLoadUrl)) {
                            loadUrl = AppInitializer.sApplicationInfo.getWebSiteUrl() + "/gmkt.inc/" + loadUrl;
                        } else {
                            loadUrl = mLoadUrl.substring(0, mLoadUrl.lastIndexOf("/") + 1) + loadUrl;
                        }
                    }
                } else {
                    loadUrl = "http://" + loadUrl;
                }
            }
            return loadUrl;
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
            return null;
        }
    }

    private String addProtocol(String url) {
        String defaultProtocol = "http:";
        if (!TextUtils.isEmpty(mCurrentUrl)) {
            UriHelper urlHelper = new UriHelper(mCurrentUrl);
            if (!TextUtils.isEmpty(urlHelper.getProtocol())) {
                defaultProtocol = urlHelper.getProtocol() + ":";
            }
        }

        return defaultProtocol + url;
    }

    private boolean hasHost(String input) {
        String LINK_WEB_URL_STR = ("([a-zA-Z0-9.]+)://([a-zA-Z0-9.\\-&/%=?:@#$(),.+;~\\_]+)" + "|" +
                "(([a-zA-Z0-9.]+?\\.(a[cdefgilmnoqrstuwz]|b[abdefghijmnorstvwyz]|c[acdfghiklmnoruvxyz]|d[ejkmnoz]|e[ceghrst]|f[ijkmnor]|g[abdefghilmnpqrstuwy]|h[kmnrtu]|i[delmnoqrst]|j[emop]|k[eghimnprwyz]|l[abcikrstuvy]|m[acdghklmnopqrstuvwxyz]|n[acefgilopruz]|om|p[aefghklmnrstwy]|qa|r[eouw]|s[abcdeghijklmnortuvyz]|t[cdfghjkmnoprtvwz]|u[augkmsyz]|v[aceginu]|w[fs]|y[etu]|z[amw]|aero|arpa|biz|com|coop|edu|info|int|gov|mil|museum|name|net|org|pro)(\\b|\\W(?<!&|=)(?!\\.\\s|\\.{3}).*?))(\\s|$))" + "|" +
                "([a-zA-Z0-9.]+)://" + "|" +
                "(\\+{1}|\\d)(\\d|\\-){6,}+").toString();

        Pattern pattern = Pattern.compile(LINK_WEB_URL_STR);
        Matcher m = pattern.matcher(input);

        return m.matches();
    }

    @Override
    public void moveTab(int i, String javascript) {
    }

    @Override
    public void sendEQS(String str) {
    }

    @Override
    public void clearSearchKeyword() {
        PreferenceManager.getInstance(getApplicationContext()).clearSearchKeyword();
    }

    @Override
    public void autoCompleteSearchKeyword(boolean isSave) {
        PreferenceManager.getInstance(getApplicationContext()).setAutoCompleteSearchKeyword(isSave);
    }

    @Override
    public void changeSvcNationSetting(String paramValue) {

    }

    @Override
    public void excuteRedeemNFC() {

    }

    @Override
    public void moveQStyleThemeSlot(String slotNo) {

    }

    @Override
    public void isStyleHomeDetailsWebView(boolean isStyleHome) {

    }

    @Override
    public void closeAndAction(String action) {

    }

    @Override
    public void setDoNotShowAgainEventPopupHour(int day) {

    }

    /**
     * The day count is not used here. Closing the event popup just finishes this screen.
     */
    @Override
    public void closeEventPopupHour(int day) {
        finish();
    }

    @Override
    public void showTodayDealsButton(boolean visible) {
    }

    @Override
    public void showTimeSaleButton(boolean visible) {
    }

    @Override
    public void syncTodaysViewGoodsList(String itemNo) {
    }
}
