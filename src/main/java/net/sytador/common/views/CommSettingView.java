/*
 * Builds a settings screen as a LinearLayout that inflates its own layout, binds each control to
 * one of several shared click listeners, and fills the language, currency, country, version and
 * promotion-push rows from stored values. The promotion-push checkbox is first set from the
 * locally saved flag string and then refreshed by a server call. Toggling it sends a new flag, and
 * the saved value is updated only when the server answers with result code 0. Changing the
 * language or currency in a dialog restarts the intro activity so the app reloads with the new
 * setting. The host calls onDestroyView to cancel requests tagged with this view, onResumeView to
 * refresh the biometrics row, and setCloseListener to learn when developer mode is switched off.
 */
package net.sytador.common.views;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;

import net.sytador.common.AppInitializer;
import net.sytador.common.R;
import net.sytador.common.activitys.DeveloperModeActivity;
import net.sytador.common.activitys.IntroBannerActivity;
import net.sytador.common.jsonentity.PushSettingData;
import net.sytador.common.newweb.CommWebViewHolder;
import net.sytador.common.newweb.ShoppingWebActivity;
import net.sytador.common.shopping.activities.SelectNationActivity;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.LanguageDataHelper;
import net.sytador.common.utils.database.DefaultDataManager;
import net.sytador.common.utils.database.PreferenceManager;
import net.sytador.common.utils.managers.ImageSearchLogManager;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.utils.network.CommJsonObjectRequest;
import net.sytador.common.utils.network.QooResponseListener;
import net.sytador.common.utils.network.VolleyRequestHelper;
import net.sytador.common.utils.tracepath.MultiTracePath;
import net.sytador.qlibrary.biometric.BiometricUtils;
import net.sytador.qlibrary.contents.ContentsManager;
import net.sytador.qlibrary.utils.QUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class CommSettingView extends LinearLayout {
    private RelativeLayout mLatestRelative;
    private ScrollView mScrollView;

    private TextView mCurrentVerText;
    private TextView mLanguageText;
    private TextView mCurrencyText;
    private TextView mCountryText;
    private Button mCountrybtn;
    private Button mChangeLanBtn;
    private Button mCurrencyBtn;

    private CheckBox mPromoPushChk;
    private Button mCacheClearBtn;
    private Button mCertificationClearBtn;
    private Button mHistoryClearBtn;

    private Button mLicenseShowBtn;

    private Button mTracePathBtn;
    private ProgressBar mTraceProgressBar;

    private LinearLayout mBiometricsLayout;
    private Button mBiometricsBtn;
    /**
     * Two-character push flag of the latest change request, written only as "YY" or "NY" here. The
     * response handler reads this field rather than its parameter, so its first character decides
     * the checkbox state and it is the value saved locally.
     */
    private String mSetPushStr;


    /**
     * Shared by the language, currency and country buttons. It dispatches by comparing the clicked
     * view's identity against each button field.
     */
    View.OnClickListener mChangeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == mChangeLanBtn) {
                showLanguageSelectDialog();
            } else if (v == mCurrencyBtn) {
                showCurrencyDialog();
            } else if (v == mCountrybtn) {
                showCountryActivity();
            }
        }

        private void showLanguageSelectDialog() {
            SettingLanguageSelectView dialog = new SettingLanguageSelectView(getContext());
            // The new language title is compared with the text already on screen, so dismissing
            // the dialog without a change does nothing. Only a different title updates the row and
            // restarts the intro activity.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    String languageType = DefaultDataManager.getInstance(getContext()).getLanguageType();
                    String langName = LanguageDataHelper.getInstance().getLangTitle(languageType);
                    if (!langName.equals(mLanguageText.getText().toString())) {
                        mLanguageText.setText(langName);
                        moveMainActivity();
                    }
                }
            });
            dialog.show();
        }

        private void showCurrencyDialog() {
            final SettingCurrencySelectDialog dialog = new SettingCurrencySelectDialog(getContext());
            dialog.show();
            // Same pattern as the language dialog: the current currency code from the application
            // info is compared with the displayed code, and the app restarts only when they
            // differ.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    String changeCurrency = AppInitializer.sApplicationInfo.getCurrencyCode();
                    if (!changeCurrency.equals(mCurrencyText.getText().toString())) {
                        mCurrencyText.setText(changeCurrency);
                        moveMainActivity();
                    }
                }
            });
        }

        private void showCountryActivity() {
            Intent intent = new Intent(getContext(), SelectNationActivity.class);
            // Passes false under SELECT_NATION. REORDER_TO_FRONT brings an already running
            // instance of that activity forward instead of stacking a new one.
            intent.putExtra("SELECT_NATION", false);
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            getContext().startActivity(intent);
        }
    };

    View.OnClickListener mCheckedListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == mPromoPushChk) {
                // Nothing is sent when the network state reports "None"; init also disables the
                // box in that case.
                if (!AppUtils.getNetworkState(getContext()).equals("None")) {
                    // isChecked already reflects the state after this click. Checking sends "YY"
                    // at once, while unchecking first asks for confirmation through
                    // PromotionPushDialog.
                    if (mPromoPushChk.isChecked()) {
                        mSetPushStr = "YY";
                        requestSetPushRecvFlag(mSetPushStr);
                    } else {
                        final PromotionPushDialog dialog = new PromotionPushDialog(getContext());
                        dialog.setPromotionDialogClick(mPromotionClickListener);
                        // Cancelling the dialog counts as declining, so buttonClick(false)
                        // re-checks the box and no request is sent.
                        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                mPromotionClickListener.buttonClick(false);
                            }
                        });
                        dialog.show();
                    }
                }
            }
        }
    };

    /**
     * Removes all cookies, logs out, then destroys and re-creates the shared web controller so
     * later pages start without the old session. The cleared toast follows.
     */
    View.OnClickListener mClearCertificationListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == mCertificationClearBtn) {
                CookieManager.getInstance().removeAllCookie();
                AppUtils.appLogOut(getContext());
                CommWebViewHolder.destroyWebController();
                CommWebViewHolder.initWebController(getContext(), true);
                showClearedToast();
            }
        }
    };

    /**
     * Cache and search history share this listener, and the cleared toast is shown after either
     * branch.
     */
    View.OnClickListener mClearListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == mCacheClearBtn) {
                AppUtils.clearApplicationCache(getContext());
            } else if (v == mHistoryClearBtn) {
                PreferenceManager.getInstance(getContext()).clearSearchKeyword();
                ImageSearchLogManager.getInstance(getContext()).clearHistory();
            }
            showClearedToast();
        }
    };

    View.OnClickListener mTracePathListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The progress bar's visibility doubles as a busy flag, so tapping again while a trace
            // runs does not start a second one. The completion callback shows the cleared toast
            // and hides the bar again.
            if (!mTraceProgressBar.isShown()) {
                mTraceProgressBar.setVisibility(VISIBLE);
                MultiTracePath multiTracePath = new MultiTracePath(getContext());
                multiTracePath.start(() -> {
                    showClearedToast();
                    mTraceProgressBar.setVisibility(GONE);
                });
            }
        }
    };

    View.OnClickListener mBiometricsListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The page address is the configured web site base URL with a fixed path appended.
            String biometricsUrl = AppInitializer.sApplicationInfo.getWebSiteUrl() + "/gmkt.inc/Mobile/My/BiometricsAuth.aspx";
            AppUtils.startActivityWithUrl(getContext(), biometricsUrl);
        }
    };

    /**
     * Opens the license page from a file bundled in the app assets inside ShoppingWebActivity,
     * with a localized title passed as an extra.
     */
    View.OnClickListener mLicenseListener = v -> {
        Intent intent = new Intent(getContext(), ShoppingWebActivity.class);
        intent.putExtra("url", "file:///android_asset/android_shop.html");
        intent.putExtra("title", getContext().getString(R.string.license));

        getContext().startActivity(intent);
    };

    /**
     * isOk true means the user confirmed turning promotions off, so "NY" is sent. false keeps them
     * on: the flag becomes "YY" and the box is re-checked without any request.
     */
    PromotionPushDialog.PromotionDialogClick mPromotionClickListener = new PromotionPushDialog.PromotionDialogClick() {
        @Override
        public void buttonClick(boolean isOk) {
            if (isOk) {
                mSetPushStr = "NY";
                requestSetPushRecvFlag(mSetPushStr);
            } else {
                mSetPushStr = "YY";
                mPromoPushChk.setChecked(true);
            }
        }
    };

    public CommSettingView(Context context) {
        super(context);
        init();
    }

    public CommSettingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    // Click listeners set from outside are ignored
    @Override
    public void setOnClickListener(OnClickListener l) {

    }

    /**
     * Inflation must come first because every findViewById below reads children of the inflated
     * layout. setVersion is wrapped because a missing package or a version string that is not
     * numeric once dots are removed throws. In that case the exception is only printed and the
     * rest of the screen still works.
     */
    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.comm_view_setting, this, true);

        mScrollView = findViewById(R.id.setting_scroll);
        mLatestRelative = (RelativeLayout) findViewById(R.id.setting_latest_setting_relative);
        mCurrentVerText = (TextView) findViewById(R.id.setting_curversion_text);

        mLanguageText = findViewById(R.id.setting_language_text);
        mCurrencyText = findViewById(R.id.setting_currency_text);
        mPromoPushChk = findViewById(R.id.setting_promo_push_check);

        mCacheClearBtn = findViewById(R.id.setting_cache_clear_image);
        mHistoryClearBtn = findViewById(R.id.setting_history_clear_image);

        mChangeLanBtn = findViewById(R.id.setting_language_change_btn);
        mCurrencyBtn = findViewById(R.id.setting_currency_change_btn);

        mCertificationClearBtn = findViewById(R.id.BtnClearCertification);

        mCountrybtn = findViewById(R.id.setting_country_change_btn);
        mCountryText = findViewById(R.id.setting_country_text);

        mPromoPushChk.setOnClickListener(mCheckedListener);

        mLicenseShowBtn = findViewById(R.id.setting_license_show_btn);

        mTracePathBtn = findViewById(R.id.BtnTracePath);
        mTraceProgressBar = findViewById(R.id.trace_progressBar);

        mBiometricsLayout = findViewById(R.id.biometrics_layout);
        mBiometricsBtn = findViewById(R.id.setting_biometrics_btn);

        // With no network at construction time, the push checkbox starts disabled.
        if (AppUtils.getNetworkState(getContext()).equals("None")) {
            mPromoPushChk.setEnabled(false);
        }

        mChangeLanBtn.setOnClickListener(mChangeListener);
        mCurrencyBtn.setOnClickListener(mChangeListener);

        mCacheClearBtn.setOnClickListener(mClearListener);
        mHistoryClearBtn.setOnClickListener(mClearListener);
        mCertificationClearBtn.setOnClickListener(mClearCertificationListener);
        mCountrybtn.setOnClickListener(mChangeListener);
        mLicenseShowBtn.setOnClickListener(mLicenseListener);
        mTracePathBtn.setOnClickListener(mTracePathListener);
        mBiometricsBtn.setOnClickListener(mBiometricsListener);

        setCurrentLanguage();
        setCurrentCurrency();
        setCurrentCountry();

        setExistingCheckBox();

        try {
            setVersion();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The developer section stays hidden unless developer mode is stored as on.
        if (DefaultDataManager.getInstance(getContext()).isDeveloperMode()) {
            showHiddenMenu();
        }
    }

    private void setCurrentCurrency() {
        mCurrencyText.setText(AppInitializer.sApplicationInfo.getCurrencyCode());
    }

    private void setCurrentLanguage() {
        String languageType = DefaultDataManager.getInstance(getContext()).getLanguageType();
        String langName = LanguageDataHelper.getInstance().getLangTitle(languageType);
        mLanguageText.setText(langName);
    }

    private void setCurrentCountry() {
        // The country row is made visible only for one specific package name. The stored service
        // nation type is mapped by AppUtils.getCountryId to a string resource id, which is then
        // shown as the country name.
        String packageName = getContext().getPackageName();
        if (packageName.equals("net.sytador.shopping4pad.sg")) {
            findViewById(R.id.setting_title_country).setVisibility(View.VISIBLE);
            findViewById(R.id.country_layout).setVisibility(View.VISIBLE);

            String nationType = DefaultDataManager.getInstance(getContext()).getServiceNationType(getContext()).toString();
            int countryId = AppUtils.getCountryId(nationType);
            String countryName = getContext().getResources().getString(countryId);

            mCountryText.setText(countryName);
        }
    }

    /**
     * Reveals the three hidden developer views and binds their buttons. One button opens
     * DeveloperModeActivity. The other asks for confirmation, and on OK clears the developer flag,
     * resets every developer option, hides the views again and calls mListener.reset if a listener
     * was set.
     */
    public void showHiddenMenu() {

        final RelativeLayout hiddenDeveloperOn = (RelativeLayout) findViewById(R.id.hidden_developer_mode_on);
        final RelativeLayout hiddenDeveloperOff = (RelativeLayout) findViewById(R.id.hidden_developer_mode_off);
        final TextView hiddenTextView = (TextView) findViewById(R.id.hidden_developer_mode_text);

        hiddenTextView.setVisibility(View.VISIBLE);
        hiddenDeveloperOn.setVisibility(View.VISIBLE);
        hiddenDeveloperOff.setVisibility(View.VISIBLE);

        Button button = (Button) findViewById(R.id.setting_developer_mode);
        Button closeButton = (Button) findViewById(R.id.close_developer_mode);

        button.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), DeveloperModeActivity.class);
                getContext().startActivity(intent);
            }
        });

        closeButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setMessage("개발자 모드를 OFF 시키면, 설정한 값들이 모두 초기화됩니다.")
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialogInterface, int which) {
                                DefaultDataManager.getInstance(getContext()).setDeveloperMode(false);
                                resetDevelopMode();
                                hiddenTextView.setVisibility(View.GONE);
                                hiddenDeveloperOn.setVisibility(View.GONE);
                                hiddenDeveloperOff.setVisibility(View.GONE);

                                if (mListener != null) {
                                    mListener.reset();
                                }
                            }
                        }).setNegativeButton(android.R.string.no, null).setCancelable(true)
                        .create().show();
            }
        });
    }

    /**
     * Turns each developer toggle off and sets the test URL and test API to empty strings,
     * returning the web and logging options to their defaults as the confirmation dialog warns.
     */
    private void resetDevelopMode() {
        DefaultDataManager.getInstance(getContext()).setShowWebviewBar(false);
        DefaultDataManager.getInstance(getContext()).setWebViewDebugEnabled(false);
        DefaultDataManager.getInstance(getContext()).setShowWebViewUrl(false);
        DefaultDataManager.getInstance(getContext()).setJsErrorMode(false);
        DefaultDataManager.getInstance(getContext()).setFileLogOnOff(false);
        DefaultDataManager.getInstance(getContext()).setLogcatShow(false);
        DefaultDataManager.getInstance(getContext()).setShowErrorLog(false);
        DefaultDataManager.getInstance(getContext()).setDirectPVEnabled(false);

        DefaultDataManager.getInstance(getContext()).setCurrentTestUrl("");
        DefaultDataManager.getInstance(getContext()).setCurrentTestApi("");
        DefaultDataManager.getInstance(getContext()).setTestModeEnabled(false);
    }

    /**
     * With CLEAR_TOP and SINGLE_TOP, if the intro activity is already in the task, the activities
     * above it are finished and the existing instance receives the intent. Otherwise a new
     * instance starts.
     */
    private void moveMainActivity() {
        Intent intent = new Intent(getContext(), IntroBannerActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        getContext().startActivity(intent);
    }

    /**
     * Shows the custom toast used by the clear actions and the trace: a bold white button on a
     * styled background, centered on screen, shown for a short duration.
     */
    private void showClearedToast() {
        Toast toast = new Toast(getContext());
        Button btnToast = new Button(getContext());
        btnToast.setBackgroundResource(R.drawable.qstyle_app_setting_cleared);
        btnToast.setText(getResources().getString(R.string.setting_cleared));
        btnToast.setTextColor(Color.WHITE);
        btnToast.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.setting_clear_text_size));
        btnToast.setTypeface(null, Typeface.BOLD);
        btnToast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        // Side padding is 10 raw pixels, while the bottom padding converts 20 dp to pixels.
        btnToast.setPadding(10, 0, 10, AppUtils.dipToPx(getContext(), 20));

        toast.setView(btnToast);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * Compares versions by removing the dots and parsing the rest as an integer. For example,
     * installed "1.2.3" gives 123 and a stored latest "1.3.0" gives 130. Since 130 > 123, the
     * update styling is applied. An empty string counts as 0, so with no stored latest version the
     * update branch is never taken.
     */
    private void setVersion() throws Exception {
        PackageInfo packageInfo = getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0);
        String currentVersionName = "";
        if (!TextUtils.isEmpty(packageInfo.versionName)) {
            currentVersionName = packageInfo.versionName;
        }

        int latestVersionIntCode;
        int currentVersionIntCode;

        String latestVersionName = PreferenceManager.getInstance(getContext()).getLatestVersion();

        latestVersionIntCode = latestVersionName.equals("") ? 0 : Integer.valueOf(latestVersionName.replace(".", ""));
        currentVersionIntCode = currentVersionName.equals("") ? 0 : Integer.valueOf(currentVersionName.replace(".", ""));

        mCurrentVerText.setText(currentVersionName);

        // When an update exists, tapping the row opens the store listing for this package. The
        // version text gets a badge drawable on its left and an update drawable on its right,
        // spaced 5 dp apart.
        if (latestVersionIntCode > currentVersionIntCode) {
            //스토어 이동시
            mLatestRelative.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppUtils.movePlayStoreForQShoppingAppDownload(getContext(), getContext().getPackageName());
                }
            });
            
            mCurrentVerText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.version_new, 0, R.drawable.btn_update_version, 0);
            RelativeLayout.LayoutParams paramsCur = (RelativeLayout.LayoutParams) mCurrentVerText.getLayoutParams();
            mCurrentVerText.setCompoundDrawablePadding(AppUtils.dipToPx(getContext(), 5));
            mCurrentVerText.setLayoutParams(paramsCur);
            mCurrentVerText.setTextColor(Color.parseColor("#646468"));
        } else {
            // Without an update, no drawables are added. Instead the text gets a 30 dp right
            // margin.
            RelativeLayout.LayoutParams paramsCur = (RelativeLayout.LayoutParams) mCurrentVerText.getLayoutParams();
            paramsCur.setMargins(0, 0, AppUtils.dipToPx(getContext(), 30), 0);
            mCurrentVerText.setLayoutParams(paramsCur);
            mCurrentVerText.setTextColor(Color.parseColor("#646468"));
        }
    }

    /**
     * The locally saved flag gives the checkbox a state immediately. The server request that
     * follows may overwrite it when it answers.
     */
    private void setExistingCheckBox() {
        String pushSettingResult = PreferenceManager.getInstance(getContext()).getPushSettingResult();
        setNotifyCheckBox(pushSettingResult);

        requestPushRecvFlag();
    }

    // Push Setting여부를 얻어오는 부분
    private void requestPushRecvFlag() {
        // Posts the login auth key to GetPushRecvFlag. The JSON response is parsed with Gson into
        // GetPushRecvData, and its getPushResult string is passed to setNotifyCheckBox. The result
        // is not saved locally here.
        String requestUrl = VolleyRequestHelper.getOpenAPIFullUrl("GetPushRecvFlag");

        final JSONObject params = new JSONObject();
        final String authKey = PreferenceLoginManager.getInstance(getContext()).getLoginKeyValue();
        try {
            params.put("auth_key", authKey);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        CommJsonObjectRequest request = VolleyRequestHelper.getInstance().createJsonRequest(requestUrl, params, new QooResponseListener(getContext()) {
            @Override
            public void onPm() {
            }

            @Override
            public void onResult(JSONObject response) {
                Gson gson = new Gson();
                PushSettingData.GetPushRecvData data = gson.fromJson(response.toString(),PushSettingData.GetPushRecvData.class);
                setNotifyCheckBox(data.getPushResult);
            }
        }, null);

        // Tagging the request with this view lets onDestroyView cancel it.
        request.setTag(this);
        VolleyRequestHelper.getVolleyRequestQueue().add(request);
    }

    /**
     * Only the first character matters. For example, "YY" or "YN" checks the box and "NY" unchecks
     * it. A null or empty string leaves the box as it is.
     */
    private void setNotifyCheckBox(String pushStr) {
        if (!TextUtils.isEmpty(pushStr)) {
            String promoCheckStr = String.valueOf(pushStr.charAt(0));
            if (promoCheckStr.equals("Y")) {
                mPromoPushChk.setChecked(true);
            } else {
                mPromoPushChk.setChecked(false);
            }
        }
    }

    // 푸시 수신 여부 설정 요청
    private void requestSetPushRecvFlag(String recvFlag) {
        // Sends the auth key and the requested flag to SetPushRecvFlag. Only result code 0 applies
        // the flag to the checkbox and saves it as the local push setting. Any other code leaves
        // both the checkbox and the saved value unchanged.
        String requestUrl = VolleyRequestHelper.getOpenAPIFullUrl("SetPushRecvFlag");
        final JSONObject params = new JSONObject();
        final String authKey = PreferenceLoginManager.getInstance(getContext()).getLoginKeyValue();
        try {
            params.put("auth_key", authKey);
            params.put("recv_flag", recvFlag);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        CommJsonObjectRequest request = VolleyRequestHelper.getInstance().createJsonRequest(requestUrl, params, new QooResponseListener(getContext()) {
            @Override
            public void onPm() {

            }

            @Override
            public void onResult(JSONObject response) {
                Gson gson = new Gson();
                PushSettingData.SetPushRecvData data = gson.fromJson(response.toString(), PushSettingData.SetPushRecvData.class);

                if (data.setPushResult.resultCode == 0) {
                    String promoCheckStr = String.valueOf(mSetPushStr.charAt(0));
                    if (promoCheckStr.equals("Y")) {
                        mPromoPushChk.setChecked(true);
                    } else {
                        mPromoPushChk.setChecked(false);
                    }
                    PreferenceManager.getInstance(getContext()).setPushSettingResult(mSetPushStr);
                }
            }
        }, null);

        request.setTag(this);
        VolleyRequestHelper.getVolleyRequestQueue().add(request);
    }

    /**
     * Cancels every request in the shared Volley queue tagged with this view, so their responses
     * no longer reach its widgets.
     */
    public void onDestroyView() {
        VolleyRequestHelper.getVolleyRequestQueue().cancelAll(this);
    }

    /**
     * Counts clicks for the hidden contents-version gesture below.
     */
    int cacheClearTextClickCount = 0;

    // After more than 10 clicks, sends the contents version info by e-mail
    public void onCacheClearTextClick(View view) {
        // On the eleventh click the count exceeds 10. An email is then composed with the contents
        // version info and the counter resets, so each further eleven clicks send it again.
        cacheClearTextClickCount++;
        if (cacheClearTextClickCount > 10) {
            String text = ContentsManager.getInstance().getContentsVersionInfo();
            QUtils.sendEmail(getContext(), null, null, "현재 컨텐츠 버전의 정보", text);
            cacheClearTextClickCount = 0;
        }
    }


    /**
     * Posting defers the scroll until the view's pending work on the UI thread has run, so the
     * jump to the top still applies when this is called before layout finishes.
     */
    public void setSelectionFromTop() {
        if (mScrollView != null) {
            mScrollView.post(new Runnable() {

                @Override
                public void run() {
                    mScrollView.scrollTo(0, 0);
                }
            });
        }
    }

    private closeCountListener mListener;

    /**
     * Lets the host react when developer mode is switched off from the confirmation dialog.
     */
    public interface closeCountListener {
        public void reset();
    }

    public void setCloseListener(closeCountListener listener) {
        mListener = listener;
    }

    /**
     * The biometrics row is hidden first and shown again only when a user is logged in and both
     * the SDK version and hardware checks pass. Calling this on every resume keeps the row in step
     * with login changes.
     */
    public void onResumeView() {
        mBiometricsLayout.setVisibility(View.GONE);

        if (PreferenceLoginManager.getInstance(getContext()).isLogin()) {
            if(BiometricUtils.isSdkVersionSupported() && BiometricUtils.isHardwareSupported(getContext())){
                mBiometricsLayout.setVisibility(View.VISIBLE);
            }
        }
    }
}
