/*
 * Shows a dimmed share panel for one item or page and sends its link to the messenger or SNS the
 * user picks. The item comes from the "data" intent extra, which is parsed into ShareInfoData.
 * Each share button calls requestAPIGetShareShortUrl, which stores the SNS code, asks the
 * GetShareShortUrl2 open API for a short URL and hands the result to sendMsg. sendMsg then uses an
 * installed app, a web share page, a store page, the Kakao link SDK or the common share dialog.
 * When the parent activity is a ShoppingWebActivity, the API is skipped and that activity is asked
 * for page share info instead; setChangeShareData receives the answer and replays sendMsg with the
 * stored code. onResume rebuilds the panel from the intent on every resume, and isCopyApiCall with
 * mAfterCopyApiUrl stops the copy-URL short link from being requested again.
 */
package net.sytador.common.shopping.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.constraint.ConstraintLayout;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.kakao.kakaolink.v2.KakaoLinkResponse;
import com.kakao.kakaolink.v2.KakaoLinkService;
import com.kakao.message.template.ButtonObject;
import com.kakao.message.template.ContentObject;
import com.kakao.message.template.FeedTemplate;
import com.kakao.message.template.LinkObject;
import com.kakao.network.ErrorResult;
import com.kakao.network.callback.ResponseCallback;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import net.sytador.common.AppInitializer;
import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.LoginInfoData;
import net.sytador.common.jsonentity.ShareInfoData;
import net.sytador.common.jsonentity.ShareShortUrlData;
import net.sytador.common.newweb.ShoppingWebActivity;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.CommShareDialogHelper;
import net.sytador.common.utils.CrashlyticsUtil;
import net.sytador.common.utils.LanguageContextWrapper;
import net.sytador.common.utils.PriceUtils;
import net.sytador.common.utils.Qoo10ImageLoader;
import net.sytador.common.utils.ServiceNationType;
import net.sytador.common.utils.database.DefaultDataManager;
import net.sytador.common.utils.database.PreferenceManager;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.utils.network.CommJsonObject;
import net.sytador.common.utils.network.CommJsonObjectRequest;
import net.sytador.common.utils.network.CommNetWorkErrorListener;
import net.sytador.common.utils.network.QooResponseListener;
import net.sytador.common.utils.network.VolleyRequestHelper;
import net.sytador.common.views.ClickableImageButton;

import org.json.JSONObject;

/**
 * Activity whose state is filled in three stages: onCreate finds the views, onResume loads the
 * share data, and each short-URL response sets the short URLs and the copy flag.
 */
public class ShareActivity extends Activity {

    /**
     * Layout variants chosen by the "type" extra. Any value other than TYPE_NORMAL takes the
     * second set of image, title and price views, but only TYPE_SPECIAL switches the visible block
     * to the special layout.
     */
    public static int TYPE_NORMAL = 1;
    public static int TYPE_SPECIAL = 2;

    /**
     * Current layout variant, read again from the intent in both onCreate and onResume.
     */
    private int TYPE = TYPE_NORMAL;

    private FrameLayout mWholeLayout;
    private LinearLayout mContenstLayout;

    private ClickableImageButton btnQtalk;
    private ClickableImageButton btnFacebook;
    private ClickableImageButton btnTwitter;

    private ClickableImageButton btnLine;
    private ClickableImageButton btnWhatsApp;
    private ClickableImageButton btnKakao;

    private ClickableImageButton btnEtc;

    private TextView mBtnClose;
    private ImageView mBtnTopClose;
    private ImageView mContentsImage;
    private TextView mContentsText;

    private TextView mExplainText;
    private ConstraintLayout mCuratorPriceLayout;
    private TextView mCuratorPriceText;
    private TextView mAffMsgText;

    private LinearLayout mItemPriceLayout;
    private TextView mItemPriceText;
    private TextView mRewardInfoText;

    private ConstraintLayout mLive10ReferralLayout;
    private TextView mRewardPriceText;
    private TextView mRewardTitleText;

    private TextView mCopyUrlText;

    /**
     * Share info parsed from the "data" extra in onResume or replaced by setChangeShareData; the
     * share buttons read it, so onResume must have run before they are pressed.
     */
    private ShareInfoData mShareData;
    /**
     * Title followed by one space, so that appending a link yields the share text: for a title
     * "Shoes" it holds "Shoes ", and the response later forms "Shoes " plus the short URL.
     */
    private String mApiContentsText;
    /**
     * Short URL from the latest GetShareShortUrl2 response, passed to sendMsg as the share link.
     */
    private String mAfterApiUrl;

    /**
     * Short URL shown in the copy field; only the first response while isCopyApiCall is false
     * writes it, so later share requests leave the copy field unchanged.
     */
    private String mAfterCopyApiUrl;
    /**
     * SNS code of the last request, reused by setChangeShareData when page share info arrives
     * after the API was skipped.
     */
    private String mSelectedSnsCode;

    private Button mBtnCopy;

    private Qoo10ImageLoader imageLoader = CommApplication.getUniversalImageLoader();
    private boolean isAffiliate = false;
    /**
     * Set true once the "U" response has filled the copy field; onResume then shows
     * mAfterCopyApiUrl instead of sending another request.
     */
    private boolean isCopyApiCall = false;

    /**
     * Application context, used only for the package-name check that picks the price format.
     */
    private Context mContext;
    private String keyword;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Resources of this activity are resolved through the context returned by
        // LanguageContextWrapper, which must be in place before setContentView inflates the
        // layout.
        super.attachBaseContext(LanguageContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);

        mContext = getApplicationContext();

        // Dims the screen behind to 75 percent and turns off window animations, so the panel
        // appears over the previous screen without a transition; finish() drops the exit animation
        // to match.
        getWindow().getAttributes().dimAmount = 0.75f;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setWindowAnimations(0);

        // Pushes this activity on the app's activity stack; onDestroy removes the entry at the
        // current stack index.
        CommApplication.addStack(this);

        mWholeLayout = findViewById(R.id.whole_layout);
        mContenstLayout = findViewById(R.id.contents_layout);

        mBtnClose = findViewById(R.id.btnClose);
        mBtnTopClose = (ImageView) findViewById(R.id.share_top_close);
        // All four views share one listener, but it finishes only for the outer layout and the two
        // close buttons. A tap on the contents layout is therefore consumed there and does not
        // close the panel.
        mWholeLayout.setOnClickListener(closeButtonClickListener);
        mContenstLayout.setOnClickListener(closeButtonClickListener);
        mBtnClose.setOnClickListener(closeButtonClickListener);
        mBtnTopClose.setOnClickListener(closeButtonClickListener);

        // TYPE is read from the "type" extra here, so these view choices follow the intent.
        TYPE = getIntent().getIntExtra("type", TYPE_NORMAL);
        mContentsImage = findViewById(TYPE == TYPE_NORMAL ? R.id.contentsImage1 : R.id.contentsImage2);
        mContentsText = findViewById(TYPE == TYPE_NORMAL ? R.id.contentsText1 : R.id.contentsText2);
        // Stops the parent from intercepting touches on the title, so the title can scroll by
        // itself once onResume gives it the scrolling movement method; returning false keeps
        // normal touch handling.
        mContentsText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });

        mExplainText = findViewById(R.id.contentsText);

        mCuratorPriceLayout = findViewById(R.id.curator_price_layout);

        mItemPriceLayout = findViewById(R.id.itemPriceLayout);
        mItemPriceText = findViewById(TYPE == TYPE_NORMAL ? R.id.item_price_text1 : R.id.item_price_text2);
        mCuratorPriceText = findViewById(R.id.curator_price_text);
        mRewardInfoText = findViewById(R.id.rewards_info_text);

        mLive10ReferralLayout = findViewById(R.id.live10_referral_layout);
        mRewardPriceText = findViewById(R.id.live10_referral_text);

        mRewardTitleText = findViewById(R.id.reward_title_text);

        mAffMsgText = findViewById(R.id.aff_msg);

        mCopyUrlText = findViewById(R.id.copy_url_text);
        mBtnCopy = findViewById(R.id.copy_btn);
        // Copies whatever the copy field shows at tap time, which is the long URL until the first
        // short-URL response replaces it.
        mBtnCopy.setOnClickListener(v -> {
            AppUtils.copyClipboard(getApplicationContext(), mCopyUrlText.getText().toString());
            Toast toast = Toast.makeText(getApplicationContext(), R.string.clipboard_text_copy, Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        });

        btnQtalk = (ClickableImageButton) findViewById(R.id.btnShareQtalk);
        btnEtc = (ClickableImageButton) findViewById(R.id.btnShareEtc);
        btnFacebook = (ClickableImageButton) findViewById(R.id.btnShareFaceBook);
        btnTwitter = (ClickableImageButton) findViewById(R.id.btnShareTwitter);
        btnLine = (ClickableImageButton) findViewById(R.id.btnShareLine);
        btnWhatsApp = (ClickableImageButton) findViewById(R.id.btnShareWhatsApp);
        btnKakao = findViewById(R.id.btnShareKakao);
        btnQtalk.setOnClickListener(shareButtonClickListener);
        btnFacebook.setOnClickListener(shareButtonClickListener);
        btnTwitter.setOnClickListener(shareButtonClickListener);
        btnLine.setOnClickListener(shareButtonClickListener);
        btnEtc.setOnClickListener(shareButtonClickListener);
        btnWhatsApp.setOnClickListener(shareButtonClickListener);
        btnKakao.setOnClickListener(shareButtonClickListener);

        // TYPE_SPECIAL shows the special block; every other type, including unknown ones, shows
        // the product block.
        if (TYPE != TYPE_SPECIAL) {
            findViewById(R.id.layoutProduct).setVisibility(View.VISIBLE);
            findViewById(R.id.layoutSpecial).setVisibility(View.GONE);
        } else {
            findViewById(R.id.layoutProduct).setVisibility(View.GONE);
            findViewById(R.id.layoutSpecial).setVisibility(View.VISIBLE);
        }

        // Hides Line when the stored service nation is SG, but the branch below can make it
        // visible again for US, ID, MY or other target nations.
        if (DefaultDataManager.getInstance(getApplicationContext()).getServiceNationType(getApplicationContext()) == ServiceNationType.SG) {
            btnLine.setVisibility(View.GONE);
        }

        // Checked in this order: SG shows Twitter only; US hides Twitter, shows Line and shows
        // Kakao only when its app is installed; ID or MY show Twitter and Line; anything else
        // shows Line only. Qtalk, WhatsApp and the other-share button keep their layout
        // visibility.
        if (ServiceNationType.containsTargetNation(ServiceNationType.SG)) {
            btnTwitter.setVisibility(View.VISIBLE);
            btnKakao.setVisibility(View.GONE);
            btnLine.setVisibility(View.GONE);
        } else if (ServiceNationType.containsTargetNation(ServiceNationType.US)) {
            btnTwitter.setVisibility(View.GONE);

            if (isInstalledApp("com.kakao.talk")) {
                btnKakao.setVisibility(View.VISIBLE);
            }
            btnLine.setVisibility(View.VISIBLE);
        } else if (ServiceNationType.containsTargetNation(ServiceNationType.ID, ServiceNationType.MY)) {
            btnTwitter.setVisibility(View.VISIBLE);
            btnKakao.setVisibility(View.GONE);
            btnLine.setVisibility(View.VISIBLE);
        } else {
            btnTwitter.setVisibility(View.GONE);
            btnKakao.setVisibility(View.GONE);
            btnLine.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Check whether an application is installed.
     *
     * @return True if is available (Installed),  False if it is unavailable (Not installed).
     */
    private boolean isInstalledApp(String packageName) {
        // sendMsg uses this check to choose between a direct app intent and a web or store
        // fallback.
        return AppUtils.isInstalledApplication(getApplicationContext(), packageName);
    }

    /**
     * Check whether an application is enabled.
     *
     * @return True if is enabled,  False if it is disabled or not installed.
     */
    private boolean isEnabledApp(String packageName) {
        // Starts false, so a package that is not found reports disabled; the lookup exception is
        // printed, not rethrown.
        boolean isEnabled = false;
        try {
            PackageManager pm = this.getPackageManager();

            ApplicationInfo info = pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            isEnabled = info.enabled;

        } catch (PackageManager.NameNotFoundException e) {
            ThrowableExtension.printStackTrace(e);
        }

        return isEnabled;
    }

    private boolean isStubApp(String packageName) {
        boolean isStub = false;
        try {
            PackageManager pm = this.getPackageManager();
            PackageInfo pInfo = pm.getPackageInfo(packageName, PackageManager.GET_META_DATA);

            // A package counts as a stub when its version name contains "stub"; a missing package
            // gives false.
            isStub = pInfo.versionName.contains("stub");
        } catch (PackageManager.NameNotFoundException e) {
            ThrowableExtension.printStackTrace(e);
        }
        return isStub;
    }

    /**
     * Opens the system app-details settings page for the given package through a "package:" URI in
     * a new task.
     */
    private void moveToAppSetting(String packageName) {
        Intent intent = new Intent();

        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(Uri.parse("package:" + packageName));

        startActivityForResult(intent, 0);

    }

    /**
     * Sends plain text to one named package with ACTION_SEND. If that package has no matching
     * activity, the exception is printed and the user sees nothing.
     */
    private void startIntentSend(String contentsUrl, String packageName) {
        Intent intent = new Intent(Intent.ACTION_SEND);

        intent.putExtra(Intent.EXTRA_TEXT, contentsUrl);
        intent.setType("text/plain");
        intent.setPackage(packageName);

        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    private void startQtalkSend(String contentsUrl, String pageShareInfo) {

        StringBuilder builder = new StringBuilder();
        builder.append("qtalk://link?");
        builder.append("contents_title=");
        builder.append(Uri.encode(getApplicationContext().getString(R.string.page_link)));
        builder.append("&contents=");
        builder.append(Uri.encode(mApiContentsText));
        builder.append("&contents_url=");
        builder.append(Uri.encode(contentsUrl));

        builder.append("&");
        builder.append("img_url=");
        builder.append(Uri.encode(mShareData.getImage()));

        builder.append("&");
        builder.append("open_page_type=");
        builder.append(mShareData.getOpenPageType());

        builder.append("&");
        builder.append("contents_type=");
        builder.append("PS");

        builder.append("&");
        builder.append("page_share_info=");
        builder.append(Uri.encode(pageShareInfo));

        // Login fields are added only when a login key exists; without one the link carries no
        // user data and SetMobileSchemeInfo is not called.
        String key_value = PreferenceLoginManager.getInstance(getApplicationContext()).getLoginKeyValue();
        if (!TextUtils.isEmpty(key_value)) {
            builder.append("&auth_key=");
            builder.append(Uri.encode(key_value));
            builder.append("&svc_nation_cd=");
            builder.append(AppInitializer.sApplicationInfo.getContentsSiteCode());
            builder.append("&app_code=");
            builder.append(Uri.encode(AppInitializer.sApplicationInfo.getSytadorAppCode()));

            // login info
            LoginInfoData loginInfo = PreferenceLoginManager.getInstance(getApplicationContext()).getLoginInfoValue();
            // Uses the e-mail address when the user name is empty.
            String loginInfoText = !TextUtils.isEmpty(loginInfo.getUserName()) ? loginInfo.getUserName() : loginInfo.getUserEmail();
            builder.append("&login_info_text=");
            builder.append(Uri.encode(loginInfoText));

            // When net.sytador.qpost is not installed, the complete scheme is first posted to
            // SetMobileSchemeInfo, and the store page is opened below.
            if (!AppUtils.isInstalledApplication(getApplicationContext(), "net.sytador.qpost")) {
                requestMobileSchemeInfo(key_value, builder.toString());
            }
        }

        // Opens the scheme only when net.sytador.qpost is installed; otherwise sends the user to
        // its store page.
        if (AppUtils.isInstalledApplication(getApplicationContext(), "net.sytador.qpost")) {
            AppUtils.sendIntentActionView(getApplicationContext(), builder.toString());
        } else{
            AppUtils.movePlayStoreForQShoppingAppDownload(getApplicationContext(), "net.sytador.qpost");
        }

    }

    /**
     * Runs on every resume, so the panel is rebuilt from the intent extras each time the user
     * returns, for example after a share app closes.
     */
    protected void onResume() {
        super.onResume();
        TYPE = getIntent().getIntExtra("type", TYPE_NORMAL);

        String jsonData = getIntent().getStringExtra("data");
        mShareData = new Gson().fromJson(jsonData, ShareInfoData.class);

        keyword = getIntent().getStringExtra("keyword");

        // Stays empty when the item has no URL, so the API and the copy field get an empty string
        // rather than null.
        String url = "";
        if (!TextUtils.isEmpty(mShareData.getUrl()))
            url = mShareData.getUrl();

        String title = mShareData.getTitle();
        mApiContentsText = mShareData.getTitle() + " ";

        mContentsText.setText(title);

        // The first resume sends a "U" request whose response fills the copy field; later resumes
        // reuse the stored short URL instead of calling the API again.
        if (!isCopyApiCall) {
            mCopyUrlText.setText(url);
            requestAPIGetShareShortUrl(url, "U", mShareData.getTitle(), mApiContentsText);
        } else {
            mCopyUrlText.setText(mAfterCopyApiUrl);
        }
        String imgUrl = mShareData.getImage();

        if (!TextUtils.isEmpty(imgUrl)) {
            // Rounded corners of 10 px, memory and disk caching, exact scaling, and RGB_565
            // bitmaps, which use 2 bytes per pixel instead of the 4 of ARGB_8888.
            DisplayImageOptions options = new DisplayImageOptions.Builder().resetViewBeforeLoading(true).displayer(new RoundedBitmapDisplayer(10)).cacheInMemory(true).cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).build();

            imageLoader.displayImage(imgUrl, mContentsImage, options);
        } else { // default image..
            // Without an item image, the app's share logo URL is loaded with the same display
            // options.
            String defaultImgUrl = AppUtils.getShareImageLogoUrl(this);
            DisplayImageOptions display_about_opts = new DisplayImageOptions.Builder().resetViewBeforeLoading(true).displayer(new RoundedBitmapDisplayer(10)).cacheInMemory(true).cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).build();
            imageLoader.displayImage(defaultImgUrl, mContentsImage, display_about_opts);
        }

        // Price stays 0 when parsing fails, which hides the price block below.
        double finalPrice = 0;
        try {
            finalPrice = mShareData.getFinalPrice();
        } catch (NumberFormatException e) {
            ThrowableExtension.printStackTrace(e);
        }
        // A non-empty shopping-talk affiliate value selects the curator affiliate reward text here
        // and the share reward title in setUserInfoContentsView.
        boolean isAvailablePartnersRegister = !TextUtils.isEmpty(mShareData.getShoppingtalkAffiliate());
        // Hides the price block when price display is off or the price is not positive, for
        // example 0 after a failed parse; the title may then scroll, and the rewards info text is
        // shown if present.
        if (!mShareData.isPriceShow() || !(finalPrice > 0)) {
            mItemPriceLayout.setVisibility(View.GONE);
            mItemPriceText.setVisibility(View.GONE);
            mAffMsgText.setVisibility(View.GONE);

            mContentsText.setMovementMethod(ScrollingMovementMethod.getInstance());

            // 가격 값이 없을 경우 RewardsInfo 보여주기
            if (!TextUtils.isEmpty(mShareData.getRewardsInfoText())) {
                mRewardInfoText.setVisibility(View.VISIBLE);
                mRewardInfoText.setText(mShareData.getRewardsInfoText());
            }

        } else {
            mItemPriceLayout.setVisibility(View.VISIBLE);
            mItemPriceText.setVisibility(View.VISIBLE);

            // The tablet package named here formats the price with getCurrencyQCOPrice; every
            // other package uses getCurrencyPrice.
            if (mContext.getPackageName().equals("xyz.quube.shopping.tablet")) {
                mItemPriceText.setText(PriceUtils.getCurrencyQCOPrice(getApplicationContext(), finalPrice));
            } else {
                mItemPriceText.setText(PriceUtils.getCurrencyPrice(getApplicationContext(), finalPrice));
            }

            // Limits the title to two lines while the price block is shown.
            mContentsText.setMaxLines(2);

            if (isAvailablePartnersRegister) { // 제휴자, 제휴 리워드 사용 여부로 판별.
                mRewardPriceText.setText(mShareData.getCuratorAffiliateReward());
                mCuratorPriceLayout.setVisibility(View.GONE);
                mRewardInfoText.setVisibility(View.GONE);
            } else {
                mRewardPriceText.setText(mShareData.getShareAffiliate());
                mCuratorPriceLayout.setVisibility(View.GONE);
                mRewardInfoText.setVisibility(View.GONE);
            }

            //하단 msg 영역 visible
            mAffMsgText.setVisibility(View.VISIBLE);
        }

        // Sets the intro text and the reward title from the item data; the short-URL response
        // calls this again with the server's curator flag, which may change the title.
        setUserInfoContentsView(isAvailablePartnersRegister);

    }

    /**
     * Refreshes isAffiliate from stored login info, leaving it unchanged when there is none.
     * Renders the intro string as HTML and picks the reward title: share reward when the flag is
     * true, curator referral reward otherwise.
     */
    private void setUserInfoContentsView(boolean isAvailablePartnersRegister) {
        LoginInfoData loginData = PreferenceLoginManager.getInstance(getApplicationContext()).getLoginInfoValue();
        if (loginData != null) {
            isAffiliate = loginData.isAffiliateUser();
        }

        String introComment = getString(R.string.share_intro_comment);
        mExplainText.setText(Html.fromHtml(introComment));

        if (isAvailablePartnersRegister) {
            mRewardTitleText.setText(getString(R.string.share_reward));
        } else {
            mRewardTitleText.setText(getString(R.string.curator_referral_reward));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_share, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The settings item is consumed without any action.
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void startWebPage(String url) {
        // Resets the stored tracking data before opening the URL through AppUtils, then closes
        // this panel.
        PreferenceManager.getInstance(getApplicationContext()).setTrackingData("", "");
        AppUtils.startActivityWithUrl(ShareActivity.this, url);
        finish();
    }

    // Call Share information short url API
    private void requestAPIGetShareShortUrl(String apiParamUrl, final String checkSNS, String apiParamTitle, String apiParamMessage) {

        // Stored first, so setChangeShareData can reuse the code even when the API call is skipped
        // below.
        mSelectedSnsCode = checkSNS;

        // With a ShoppingWebActivity parent, no short URL is requested. Any code but "U" asks the
        // web page for its share info, and the "U" call from onResume does nothing, so the copy
        // field keeps the long URL.
        Activity currActivity = CommApplication.getParentActivity();
        if (currActivity != null && currActivity instanceof ShoppingWebActivity) {
            if (!"U".equals(checkSNS)) { // web_view
                ((ShoppingWebActivity) currActivity).getPageShareInfo(checkSNS);
            }
            return;
        }

        // isLogin or isNonMemberLogin..
        String key_value = PreferenceLoginManager.getInstance(getApplicationContext()).getLoginKeyValue();
        LoginInfoData loginData = PreferenceLoginManager.getInstance(getApplicationContext()).getLoginInfoValue();

        String openAffiliateCode = "";
        if (loginData != null) {
            openAffiliateCode = loginData.getOpenAffiliateCode();
        }

        String url = VolleyRequestHelper.getOpenAPIFullUrl("GetShareShortUrl2");
        CommJsonObject requestJsonObject = new CommJsonObject();
        if (TextUtils.isEmpty(key_value)) requestJsonObject.insert("key_value", "");
        else requestJsonObject.insert("key_value", key_value);
        requestJsonObject.insert("url", apiParamUrl);
        requestJsonObject.insert("sns_cd", checkSNS);
        requestJsonObject.insert("title", apiParamTitle);
        requestJsonObject.insert("message", apiParamMessage);
        requestJsonObject.insert("affiliate_contract_cd", openAffiliateCode);

        CommJsonObjectRequest jsonObjectRequest =
                VolleyRequestHelper.getInstance().createJsonRequest(
                url, requestJsonObject, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        ShareShortUrlData resultData = null;

                        try {
                            // A malformed body is logged under the API name and leaves resultData
                            // null, so nothing is shared.
                            resultData = new Gson().fromJson(response.toString(), ShareShortUrlData.class);
                        } catch (IllegalStateException | JsonSyntaxException e) {
                            CrashlyticsUtil.leftApiExceptionLog("GetShareShortUrl2");
                        }

                        if (resultData != null) {
                            // The data field holds a nested JSON string, so it is parsed a second
                            // time into ShortData.
                            ShareShortUrlData.ShortData sData = new Gson().fromJson(resultData.getData(), ShareShortUrlData.ShortData.class);

                            // Each response updates the share link, but only the first response
                            // while the flag is false also sets the copy URL.
                            if (!isCopyApiCall) {
                                mAfterApiUrl = sData.getShortURL();
                                mAfterCopyApiUrl = sData.getShortURL();
                            } else {
                                mAfterApiUrl = sData.getShortURL();
                            }

                            // For example, "Shoes " plus the short URL gives "Shoes " followed by
                            // that URL as the text for app intents.
                            String shareText = mApiContentsText + mAfterApiUrl;

                            // Dispatches with empty scheme info, so Qtalk shares from this path
                            // carry an empty page_share_info.
                            sendMsg(checkSNS, shareText, mAfterApiUrl, mShareData.getTitle(), "");

                            // The reward title follows the server's curator-register flag in this
                            // response.
                            setUserInfoContentsView(sData.isAvailableCuratorRegister());

                            // Stores a non-empty affiliate code from the server, so later requests
                            // send it as affiliate_contract_cd.
                            if (!TextUtils.isEmpty(sData.getAffiliateContrackCd())) {
                                PreferenceLoginManager.getInstance(getApplicationContext()).setOpenAffiliateCode(sData.getAffiliateContrackCd());
                            }
                        }
                    }
                }, new CommNetWorkErrorListener() {
                    @Override
                    public void onNetworkError(VolleyError error) {
                        // Any network failure shows the common error dialog, and no share is sent.
                        showNetworkErrorDialog(ShareActivity.this);
                    }
                });

        // Tagged with this activity so onDestroy can cancel it.
        jsonObjectRequest.setTag(this);
        VolleyRequestHelper.getVolleyRequestQueue().add(jsonObjectRequest);
    }

    /**
     * Routes one share by SNS code: Q builds the Qtalk link, F and T use the app or a web share
     * page, L uses the app or its store page, E opens the common share dialog, 2 and W use the app
     * or a web page, U fills the copy field, K sends a Kakao link, A opens a WhatsApp URI. Unknown
     * codes do nothing, and checkSNS must be non-null because equals is called on it.
     */
    public void sendMsg(String checkSNS, String shareText, String shareLink, String title, String schemeInfo) {

        if (checkSNS.equals("Q")) {
            startQtalkSend(shareLink, schemeInfo);
        } else if (checkSNS.equals("F")) {
            // With the app installed it gets the title plus the short URL; otherwise the browser
            // share page gets the link as u and the title as t.
            if (isInstalledApp("com.facebook.katana")) {
                startIntentSend(shareText, "com.facebook.katana");
            } else {
                Uri.Builder uriBuilder = Uri.parse("http://www.facebook.com/sharer/sharer.php").buildUpon();
                uriBuilder.appendQueryParameter("u", shareLink); //대표 URL
                uriBuilder.appendQueryParameter("t", title);
                AppUtils.sendIntentActionView(getApplicationContext(), uriBuilder.build().toString());
            }
        } else if (checkSNS.equals("T")) {
            // Same pattern: the app gets the share text, and the web page gets the link as url and
            // the title as text.
            if (isInstalledApp("com.twitter.android")) {
                startIntentSend(shareText, "com.twitter.android");
            } else {
                Uri.Builder uriBuilder = Uri.parse("http://twitter.com/share").buildUpon();
                uriBuilder.appendQueryParameter("url", shareLink); //대표 URL
                uriBuilder.appendQueryParameter("text", title);
                AppUtils.sendIntentActionView(getApplicationContext(), uriBuilder.build().toString());
            }

        } else if (checkSNS.equals("L")) {
            if (isInstalledApp("jp.naver.line.android")) {
                startIntentSend(shareText, "jp.naver.line.android");
            } else {
                // Line has no web fallback; a missing app leads to its store page.
                AppUtils.movePlayStoreForQShoppingAppDownload(getApplicationContext(), "jp.naver.line.android");
            }
        } else if (checkSNS.equals("E")) {
            // The nation lookup result is not used; the dialog receives the full share text.
            DefaultDataManager.getInstance(getApplicationContext()).getServiceNationType(getApplicationContext());
            CommShareDialogHelper.showShoppingShareDialog(ShareActivity.this, shareText, "");
        } else if (checkSNS.equals("2")) {
            if (isInstalledApp("com.tencent.mobileqq")) {
                startIntentSend(shareText, "com.tencent.mobileqq");
            } else {
                Uri.Builder uriBuilder = Uri.parse("http://v.t.qq.com/share/share.php").buildUpon();
                uriBuilder.appendQueryParameter("title", title);
                uriBuilder.appendQueryParameter("url", shareLink); //대표 URL
                uriBuilder.appendQueryParameter("appkey", "YOUR_QQ_APP_KEY");
                AppUtils.sendIntentActionView(getApplicationContext(), uriBuilder.build().toString());
            }
        } else if (checkSNS.equals("W")) {
            if (isInstalledApp("com.sina.weibo")) {
                startIntentSend(shareText, "com.sina.weibo");
            } else {
                Uri.Builder uriBuilder = Uri.parse("http://v.t.sina.com.cn/share/share.php").buildUpon();
                uriBuilder.appendQueryParameter("title", title);
                uriBuilder.appendQueryParameter("appkey", "YOUR_WEIBO_APP_KEY");
                String weiboUrl = uriBuilder.build().toString();
                // The encoded link is appended after a space outside the query builder, so it is
                // not a query parameter.
                String encodedUrl = Uri.encode(shareLink);
                weiboUrl += " " + encodedUrl;

                AppUtils.sendIntentActionView(getApplicationContext(), weiboUrl);
            }
        } else if (checkSNS.equals("U")) {
            // The copy code sends nothing: it only shows the first short URL and marks the copy
            // request as done.
            mCopyUrlText.setText(mAfterCopyApiUrl);
            isCopyApiCall = true;
        } else if (checkSNS.equals("K")) {
            // Kakao and WhatsApp have no fallback, so the tap does nothing when the app is
            // missing.
            if (isInstalledApp("com.kakao.talk")) {
                startKakaoSend(shareLink, title);
            }
        } else if (checkSNS.equals("A")) {
            if (isInstalledApp("com.whatsapp")) {
                String encodedUrl = Uri.encode(shareLink);
                // The encoded link alone is the message text.
                AppUtils.sendIntentActionView(getApplicationContext(), "whatsapp://send?text=" + encodedUrl);
            }
        }

    }

    /**
     * Builds a feed template from the title, the item image (or the logo when it is empty) and one
     * button; both the content and the button open shareLink on web and mobile web. A failure
     * shows an alert, and a success does nothing.
     */
    public void startKakaoSend(String shareLink, String title) {
        String imgUrl = mShareData.getImage();

        if(TextUtils.isEmpty(imgUrl))
            imgUrl = AppUtils.getShareImageLogoUrl(this);


        FeedTemplate params = FeedTemplate
                .newBuilder(ContentObject.newBuilder(title,
                        imgUrl,
                        LinkObject.newBuilder().setWebUrl(shareLink)
                                .setMobileWebUrl(shareLink).build())
                )
                .addButton(new ButtonObject(getResources().getString(R.string.share_kakao_btn), LinkObject.newBuilder()
                        .setWebUrl(shareLink)
                        .setMobileWebUrl(shareLink)
                        .build()))
                .build();


        KakaoLinkService.getInstance().sendDefault(this, params, new ResponseCallback<KakaoLinkResponse>() {
            @Override
            public void onFailure(ErrorResult errorResult) {
                AlertDialog.Builder builder = new AlertDialog.Builder(ShareActivity.this);
                builder.setMessage(R.string.share_kakao_fail);
                builder.setNegativeButton(getString(R.string.ok_text), null);

                AlertDialog dialog = builder.create();
                dialog.show();
            }

            @Override
            public void onSuccess(KakaoLinkResponse result) {

            }
        });
    }

    /**
     * Replaces the share data from a JSON string and sends it to the SNS code stored by the last
     * requestAPIGetShareShortUrl call.
     */
    public void setChangeShareData(String data) {
        mShareData = new Gson().fromJson(data, ShareInfoData.class);

        String url = "";
        if (!TextUtils.isEmpty(mShareData.getUrl()))
            url = mShareData.getUrl();

        mApiContentsText = mShareData.getTitle() + " ";
        String shareText = mApiContentsText + url;

        // Uses the raw URL, not a short one, and passes the whole JSON as scheme info, which
        // startQtalkSend puts into page_share_info.
        sendMsg(mSelectedSnsCode, shareText, mShareData.getUrl(), mShareData.getTitle(), data);
    }

    // Sends the Qtalk scheme info to the server.
    private void requestMobileSchemeInfo(String key_value, String webUrl) {
        String url = VolleyRequestHelper.getOpenAPIFullUrl("SetMobileSchemeInfo");
        CommJsonObject requestJsonObject = new CommJsonObject();
        if (TextUtils.isEmpty(key_value)) requestJsonObject.insert("key_value", "");
        else requestJsonObject.insert("key_value", key_value);
        requestJsonObject.insert("scheme_info", webUrl);

        CommJsonObjectRequest jsonObjectRequest =
                VolleyRequestHelper.getInstance().createJsonRequest(
                        url, requestJsonObject,
                        new QooResponseListener(ShareActivity.this) {
                            // Both result callbacks and the error listener are empty, so the
                            // outcome of this request never affects the share flow.
                            @Override
                            public void onResult(JSONObject response) {
                            }

                            @Override
                            public void onPm() {
                            }
                        },
                        new CommNetWorkErrorListener() {
                            @Override
                            public void onNetworkError(VolleyError error) {

                            }
                        });

        jsonObjectRequest.setTag(this);
        VolleyRequestHelper.getVolleyRequestQueue().add(jsonObjectRequest);
    }

    @Override
    protected void onDestroy() {
        // Cancels pending requests tagged with this activity, so their callbacks cannot reach
        // destroyed views.
        VolleyRequestHelper.getVolleyRequestQueue().cancelAll(this);
        int currentIdx = CommApplication.getCurrentActivityStackIndex();
        // Removes the stack entry at the current index; any exception is printed so that
        // destruction still completes.
        try {
            CommApplication.removeStack(currentIdx);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }

        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
        // Disables the exit animation, matching the zero window animation set in onCreate.
        overridePendingTransition(0, 0);
    }

    private View.OnClickListener closeButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only the outer layout and the two close buttons finish the activity; the contents
            // layout reaches this listener but is ignored.
            if (v == mWholeLayout
                    || v == mBtnClose
                    || v == mBtnTopClose) {
                finish();
            }
        }
    };

    /**
     * Each button refreshes isAffiliate, then requests a short URL under its own SNS code; the URL
     * is empty when the share data has none.
     */
    private View.OnClickListener shareButtonClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            LoginInfoData loginData = PreferenceLoginManager.getInstance(getApplicationContext()).getLoginInfoValue();
            if (loginData != null) {
                isAffiliate = loginData.isAffiliateUser();
            }

            String url = "";
            if (!TextUtils.isEmpty(mShareData.getUrl()))
                url = mShareData.getUrl();

            if (v == btnQtalk) {
                requestAPIGetShareShortUrl(url, "Q", mShareData.getTitle(), mApiContentsText);
            } else if (v == btnFacebook) {
                requestAPIGetShareShortUrl(url, "F", mShareData.getTitle(), mApiContentsText);
            } else if (v == btnTwitter) {
                requestAPIGetShareShortUrl(url, "T", mShareData.getTitle(), mApiContentsText);
            } else if (v == btnLine) {
                requestAPIGetShareShortUrl(url, "L", mShareData.getTitle(), mApiContentsText);
            } else if (v == btnEtc) {
                requestAPIGetShareShortUrl(url, "E", mShareData.getTitle(), mApiContentsText);
            } else if (v == btnWhatsApp) {
                requestAPIGetShareShortUrl(url, "A", mShareData.getTitle(), mApiContentsText);
            } else if (v == btnKakao) {
                requestAPIGetShareShortUrl(url, "K", mShareData.getTitle(), mApiContentsText);
            }
        }
    };
}
