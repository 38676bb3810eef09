/*
 * Shows a consent screen that lets another app on the device receive the signed-in user's profile
 * data. onCreate reads the caller's package, key, version and signature from the launching intent,
 * shows a loading view, and request3rdPartyInfo asks the open API for the registered app's
 * details. When the reply arrives, setInfomation compares the caller's signature with the release
 * and debug signatures in the reply. On a match it fills in the app's name, icon and the user's
 * identity and reveals the agree button; otherwise an error alert closes the screen. Pressing
 * agree broadcasts the filtered login JSON from getPrivateLoginInfo to the caller's package and
 * finishes.
 */
package net.sytador.common.activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.annotations.SerializedName;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.JsonBaseObject;
import net.sytador.common.jsonentity.LoginInfoData;
import net.sytador.common.shopping.search.activity.SearchTotalActivity;
import net.sytador.common.utils.LanguageContextWrapper;
import net.sytador.common.utils.database.PreferenceManager;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.utils.network.CommJsonObject;
import net.sytador.common.utils.network.CommNetWorkErrorListener;
import net.sytador.common.utils.network.GsonRequest;
import net.sytador.common.utils.network.GsonResponseListener;
import net.sytador.common.utils.network.VolleyRequestHelper;
import net.sytador.common.views.CommLoadingView;
import net.sytador.common.views.HeaderNavigationView;

/**
 * Reads appPkg, appKey, appCode, sdkVersion and appSignature extras from its launching intent, and
 * finishes itself in onPause, so leaving the screen abandons the consent flow.
 */
public class SdkLoginAgreeActivity extends Activity {
    /**
     * Kept hidden until setInfomation has matched the caller's signature, so consent cannot be
     * given for an unverified caller.
     */
    private Button mAgreeBtn;
    private TextView mDescription;
    private ImageView mAppIcon;
    private TextView mAppTitle;
    private TextView mAppText;
    private TextView mUserIdText;

    /**
     * The loading view and the background view cover the content while the app-info request is
     * running.
     */
    private CommLoadingView mLoadingView;
    private View mEmptyView;

    /**
     * Caller-supplied signature, copied from the intent in onCreate because setInfomation reads it
     * later inside the network callback; it may be null when the extra is absent, which the
     * isEmpty check handles.
     */
    private String mAppSignature = "";

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context before the activity attaches, so every resource lookup in this
        // screen goes through the wrapper.
        super.attachBaseContext(LanguageContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shopping_activity_agree);

        Intent intent = getIntent();
        String appPkg = intent.getStringExtra("appPkg");
        String appKey = intent.getStringExtra("appKey");
        final String appCode = intent.getStringExtra("appCode");
        String sdkVersion = intent.getStringExtra("sdkVersion");
        final String appSignature = intent.getStringExtra("appSignature");
        intent.getStringExtra("callbackUri");

        mAgreeBtn = (Button) findViewById(R.id.agree_button);
        mAgreeBtn.setVisibility(View.GONE);
        mDescription = (TextView) findViewById(R.id.description_text);
        mAppIcon = (ImageView) findViewById(R.id.app_icon);
        mAppTitle = (TextView) findViewById(R.id.app_title);
        mAppText = (TextView) findViewById(R.id.app_text);
        mUserIdText = (TextView) findViewById(R.id.user_id_text);

        mLoadingView = (CommLoadingView) findViewById(R.id.loading_layout);
        // Every host package except the one named here gets the shopping loading symbol as its
        // loading logo.
        if (!getPackageName().equals("xyz.quube.shopping.tablet")) {
            mLoadingView.setImageLogo(R.drawable.shopping_loading_ani_symbol);
        }
        mLoadingView.setVisibility(View.GONE);

        mEmptyView = findViewById(R.id.loading_background);
        mEmptyView.setVisibility(View.GONE);

        mAppSignature = appSignature;

        initHeaderView();

        // Both views stay up for the whole request; the network error listener later hides only
        // the loading view, so the background remains after a failure.
        mLoadingView.setVisibility(View.VISIBLE);
        mEmptyView.setVisibility(View.VISIBLE);
        request3rdPartyInfo(appKey, appCode, appPkg, sdkVersion, appSignature, new GsonResponseListener<ThirdPartyAppInfo>(this) {
            @Override
            public void onResult(ThirdPartyAppInfo result) {
                if (mLoadingView != null) mLoadingView.setVisibility(View.GONE);

                // When isExistNotice() reports true, setInfomation is skipped, leaving the
                // background shown and the agree button hidden.
                if (!result.isExistNotice()) {
                    setInfomation(result, appPkg);
                }
            }
        });
    }

    /**
     * Builds the JSON handed to the caller from the stored login data, picking field groups by
     * privateLevel; returns null when no login JSON is stored, and that null becomes the loginInfo
     * extra.
     */
    private String getPrivateLoginInfo(String privateLevel, String oAuthKey, String oAuthUId) {
        String loginInfo = PreferenceLoginManager.getInstance(getApplicationContext()).getLoginInfoJson();
        if (!TextUtils.isEmpty(loginInfo)) {
            LoginInfoData data = PreferenceLoginManager.getInstance(getApplicationContext()).getLoginInfoValue();
            CommJsonObject retJObj = new CommJsonObject();      // Return JsonObject

            // A null, empty or "all" level expands to all three groups.
            if (TextUtils.isEmpty(privateLevel) || privateLevel.equals("all"))
                privateLevel = "basic|email|option";

            // Groups are matched by substring, so "basic|option" yields gender, cust_nm,
            // member_kind, cust_img_path, buyer_gr, prime_club_yn and is_adult, but no email.
            if (privateLevel.contains("basic")) {
                retJObj.insert("gender", data.getGender());
                retJObj.insert("cust_nm", data.getUserName());
                retJObj.insert("member_kind", data.getMemberKind());
                retJObj.insert("cust_img_path", data.getCustImgPath());
            }

            if (privateLevel.contains("email")) {
                retJObj.insert("email", data.getUserEmail());
            }

            if (privateLevel.contains("option")) {
                retJObj.insert("buyer_gr", data.getUserGrade());            // 구매자등급(String)
                retJObj.insert("prime_club_yn", data.getIsPrimeClub());     // Prime Club회원여부(String - Y/N)
                retJObj.insert("is_adult", String.valueOf(data.isAdult())); // 성인인증여부
            }
            // The two OAuth fields are added whatever the level, with null turned into an empty
            // string.
            retJObj.insert("oauth_key", oAuthKey == null ? "" : oAuthKey);
            retJObj.insert("oauth_uid", oAuthUId == null ? "" : oAuthUId);
            return retJObj.toString();
        } else {
            return null;
        }
    }

    private void initHeaderView() {
        HeaderNavigationView headerLayout = (HeaderNavigationView) findViewById(R.id.header_layout);
        // The right-hand button is the Login type, but it is relabelled with the close text and
        // only finishes the screen.
        headerLayout.setButtonType(HeaderNavigationView.LeftButtonTypes.Home,
                HeaderNavigationView.RightButtonTypes.Login);
        headerLayout.getTitleTextView().setText(R.string.sdk_header);
        headerLayout.getRLoginButton().setText(getApplicationContext().getString(R.string.close_text));
        headerLayout.getRLoginButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Gate for the consent UI; every failed check ends in showErrorAlert, which finishes the
     * activity on OK.
     */
    private void setInfomation(ThirdPartyAppInfo data, final String appPkg) {
        mLoadingView.setVisibility(View.GONE);

        // Rejects an empty caller signature, an empty package, a missing reply, or a signature
        // that equals neither app_siguniture nor app_debug_signature; a caller whose signature
        // matches only the debug value still passes.
        if (TextUtils.isEmpty(mAppSignature) || TextUtils.isEmpty(appPkg) || data == null ||
                (!mAppSignature.equals(data.appSiguniture) && !mAppSignature.equals(data.appDebugSignature))) {

            showErrorAlert();
            return;
        }

        mAppTitle.setText(data.appName);
        mAppText.setText(data.appDescription);

        // Shows the user's name, falling back to the stored email when the name is empty.
        LoginInfoData loginData = PreferenceLoginManager.getInstance(getApplicationContext()).getLoginInfoValue();
        String userID = loginData.getUserName();
        if (TextUtils.isEmpty(userID)) {
            userID = loginData.getUserEmail();
        }
        mUserIdText.setText(userID);

        // The icon is loaded from the reply's app_icon value through the shared image loader.
        CommApplication.getUniversalImageLoader().displayImage(data.appIcon, mAppIcon);

        mAgreeBtn.setVisibility(View.VISIBLE);
        mEmptyView.setVisibility(View.GONE);

        // Computed once here, so agree sends the login data as stored at this moment rather than
        // at click time.
        final String privateLoginInfo = getPrivateLoginInfo(data.privateLevel, data.oauthKey, data.oauthUid);

        mAgreeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setPackage limits the broadcast to the caller's package; targetPkg repeats that
                // package inside the extras.
                Intent intent = new Intent();
                intent.setAction("com.qoo10.sdk.action.DELIVERY_LOGIN_RESULT");
                intent.setPackage(appPkg);
                intent.putExtra("loginInfo", privateLoginInfo);
                intent.putExtra("targetPkg", appPkg);

                sendBroadcast(intent);
                finish();
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Finishing on pause means the screen never resumes; returning to it requires a fresh
        // launch from the caller.
        finish();
    }

    @Override
    protected void onDestroy() {
        // Cancels every request tagged with this activity, so no response or error callback
        // reaches views that are being destroyed.
        VolleyRequestHelper.getVolleyRequestQueue().cancelAll(this);
        super.onDestroy();
    }

    /**
     * Posts the app-info request; only appTag and the stored login key go into the body, and the
     * reply is parsed into ThirdPartyAppInfo and delivered to gsonListener.
     */
    private void request3rdPartyInfo(String appTag,
                                     String appCode,
                                     String appPlatform,
                                     String version,
                                     String appSignature,
                                     GsonResponseListener gsonListener) {
        String url = VolleyRequestHelper.getOpenAPIFullUrl("Get3rdPartyAppInfo2");

        // The body carries the caller's key as third_party_key and the signed-in user's key as
        // cust_key_value.
        CommJsonObject params = new CommJsonObject();
        params.insert("third_party_key", appTag);
        params.insert("cust_key_value", PreferenceLoginManager.getInstance(getApplicationContext()).getLoginKeyValue());

        GsonRequest<ThirdPartyAppInfo> gsonRequest = VolleyRequestHelper.getInstance().createGsonRequest(
                ThirdPartyAppInfo.class,
                url,
                params,
                gsonListener,
                new CommNetWorkErrorListener() {
                    @Override
                    public void onNetworkError(VolleyError volleyError) {
                        // The mLoadingView check guards against a callback arriving before the
                        // view was assigned.
                        if (mLoadingView != null) mLoadingView.setVisibility(View.GONE);
                        showNetworkErrorDialog(SdkLoginAgreeActivity.this);
                    }
                });
        // The tag ties this request to the activity so the cancelAll in onDestroy can find it.
        gsonRequest.setTag(this);
        VolleyRequestHelper.getVolleyRequestQueue().add(gsonRequest);
    }

    /**
     * Shown whenever the caller fails verification; pressing OK dismisses the dialog and closes
     * the screen.
     */
    private void showErrorAlert() {
        new AlertDialog.Builder(this)
                .setMessage(R.string.sdk_error_alert)
                .setPositiveButton(R.string.ok_text, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                })
                .show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results without data are ignored, since the search branch reads its extras.
        if (data == null) {
            return;
        }
        switch (resultCode) {
            case RESULT_OK:
                switch (requestCode) {
                    case CommMainBaseActivity.SEARCH_REQUEST_CODE:
                        // A keyword returned from the search screen opens SearchTotalActivity with
                        // that keyword, after the tracking data has been reset to empty strings.
                        String keyword = data.getExtras().getString("keyword");
                        PreferenceManager.getInstance(getApplicationContext()).setTrackingData("", "");

                        Intent intent = new Intent(this, SearchTotalActivity.class);
                        intent.putExtra("keyword", keyword);
                        startActivity(intent);
                        break;
                }
                break;
        }
    }

    /**
     * Gson target for the app-info reply; setInfomation and getPrivateLoginInfo read the
     * signature, icon, name, description, privateLevel and OAuth fields, while the rest are only
     * parsed.
     */
    private class ThirdPartyAppInfo extends JsonBaseObject {
        @SerializedName("app_id")
        private String appId;

        @SerializedName("app_platform")
        private String appPlatform;

        @SerializedName("version")
        private String version;

        @SerializedName("oauth_uid")
        private String oauthUid;

        /**
         * The key must match the reply's JSON spelling exactly; if the annotation value changes,
         * the field stays null and every caller fails the signature check.
         */
        @SerializedName("app_siguniture")
        private String appSiguniture;

        @SerializedName("app_debug_signature")
        private String appDebugSignature;

        @SerializedName("app_icon")
        private String appIcon;

        @SerializedName("app_name")
        private String appName;

        @SerializedName("app_description")
        private String appDescription;

        @SerializedName("private_level")
        private String privateLevel;

        @SerializedName("oauth_key")
        private String oauthKey;

        @SerializedName("thirdparty_no")
        private String thirdPartyNo;

        @SerializedName("thirdparty_login_id")
        private String thirdPartyLoginId;

        @SerializedName("thirdparty_cust_no")
        private String thirdPartyCustNo;

        @SerializedName("thirdparty_cust_nm")
        private String thirdPartyCustNm;

        @SerializedName("thirdparty_affiliate")
        private String thirdPartyAffiliate;
    }
}
