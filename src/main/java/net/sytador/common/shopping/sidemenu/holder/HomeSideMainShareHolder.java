/*
 * Shows the signed-in user's affiliate code and a short share link in the side menu, and offers
 * buttons to copy that link or open the share history and reward pages. The constructor binds the
 * views and listeners, then calls setData, which starts the loading animation and hands off to
 * setShareUrl. setShareUrl shows a short link cached in preferences; only when none is cached does
 * it build a site link and send a short-URL request. The response handler caches the raw reply for
 * later holders and fills the same views. Subclasses supply drawerClose, which the page buttons
 * call before navigating.
 */
package net.sytador.common.shopping.sidemenu.holder;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.google.gson.Gson;

import net.sytador.common.AppInitializer;
import net.sytador.common.R;
import net.sytador.common.jsonentity.LoginInfoData;
import net.sytador.common.jsonentity.ShareShortUrlData;
import net.sytador.common.shopping.sidemenu.search.SideViewHolder;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.CrashlyticsUtil;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.utils.network.CommJsonObject;
import net.sytador.common.utils.network.CommJsonObjectRequest;
import net.sytador.common.utils.network.CommNetWorkErrorListener;
import net.sytador.common.utils.network.VolleyRequestHelper;

import org.json.JSONObject;

public abstract class HomeSideMainShareHolder extends SideViewHolder {
    private TextView shareAffiliateCode;
    private TextView shareURL;
    private TextView btnShare;
    private TextView shareHistory;
    private TextView shareReward;

    private Context mContext;
    private String mCurrentUrl;


    private ImageView mLoadingView;
    private AnimationDrawable mLoadingAnimation;

    /**
     * Parsed share reply, written both from the cache and from the network response; the response
     * handler tests it after a parse attempt, so a failed parse leaves whatever value was here
     * before.
     */
    private ShareShortUrlData data;

    public HomeSideMainShareHolder(View itemView, String currentUrl) {
        super(itemView);

        mContext = itemView.getContext();
        mCurrentUrl = currentUrl;

        shareAffiliateCode = (TextView) itemView.findViewById(R.id.shareAffiliateCode);
        shareURL = (TextView) itemView.findViewById(R.id.shareURL);
        btnShare = (TextView) itemView.findViewById(R.id.btnShare);
        shareHistory = (TextView) itemView.findViewById(R.id.shareHistory);
        shareReward = (TextView) itemView.findViewById(R.id.shareReward);

        mLoadingView = (ImageView) itemView.findViewById(R.id.iv_loading);
        // The loading drawable is set as the background so getBackground can be cast to
        // AnimationDrawable and started or stopped by showLoading and hideLoading.
        mLoadingView.setBackgroundResource(R.drawable.ani_loading);
        mLoadingAnimation = (AnimationDrawable) mLoadingView.getBackground();

        // copy share url
        btnShare.setOnClickListener(view -> {
            // Copies whatever the link view currently shows, which is empty while loading or after
            // a network error.
            AppUtils.copyClipboard(mContext, shareURL.getText().toString());
            Toast toast = Toast.makeText(mContext, R.string.clipboard_text_copy, Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        });

        // share history
        shareHistory.setOnClickListener(view -> {
            String url = AppInitializer.sApplicationInfo.getWebSiteUrl() + "/gmkt.inc/Mobile/My/ShareReport.aspx";
            // The drawer is closed first and the page opens 250 ms later on the click thread's
            // Handler, so the close starts before the web screen appears.
            drawerClose();
            new Handler().postDelayed(() -> {
                startWebActivity(url, mCurrentUrl);
            }, 250);
        });

        // share reward
        shareReward.setOnClickListener(view -> {
            String url = AppInitializer.sApplicationInfo.getWebSiteUrl() + "/gmkt.inc/Mobile/My/QAffiliateSummaryCurator.aspx";
            drawerClose();
            new Handler().postDelayed(() -> {
                startWebActivity(url, mCurrentUrl);
            }, 250);
        });

        // Runs last, after every view field is bound, because showLoading and setShareUrl use
        // them.
        setData();
    }

    private void showLoading() {
        mLoadingView.setVisibility(View.VISIBLE);
        mLoadingAnimation.start();
        // Clears both texts so stale values are not shown while a new link is fetched.
        shareAffiliateCode.setText("");
        shareURL.setText("");
    }

    private void hideLoading() {
        mLoadingView.setVisibility(View.GONE);
        mLoadingAnimation.stop();
    }

    public void setData() {
        LoginInfoData loginData = PreferenceLoginManager.getInstance(mContext).getLoginInfoValue();

        showLoading();
        setShareUrl(loginData);
    }

    /**
     * A cached short link skips the network entirely. Any exception on this path, such as a
     * malformed cache entry, only hides the loader and leaves both texts empty.
     */
    public void setShareUrl(LoginInfoData loginData) {
        try {
            String shareData = PreferenceLoginManager.getInstance(mContext).getMainAffiliateShareInfo();
            data = new Gson().fromJson(shareData, ShareShortUrlData.class);
            // Nothing usable in the cache: fetch a new short link, which leaves the loader running
            // until the response arrives.
            if (data == null) {
                getShareUrl(loginData);
            } else {
                // The reply nests its payload as a JSON string in getData, so it is parsed a
                // second time into ShortData.
                ShareShortUrlData.ShortData shortData = new Gson().fromJson(data.getData(), ShareShortUrlData.ShortData.class);
                shareURL.setText(shortData.getShortURL());
                shareAffiliateCode.setText(loginData.getOpenAffiliateCode());
                hideLoading();
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
            hideLoading();
        }
    }

    private void getShareUrl(LoginInfoData loginData) {
        String aurl = AppInitializer.sApplicationInfo.getWebSiteUrl() + "/gmkt.inc/Mobile";
        // Chooses the separator from the base URL: for a base without a query this gives "?", so
        // an affiliate code like ABC yields ".../gmkt.inc/Mobile?jaehuid=ABC".
        String attachStr = aurl.contains("?") ? "&" : "?";
        // Without login info no request is sent.
        if (loginData != null) {
            // The affiliate parameter is added only for affiliate users and never twice.
            if (!aurl.contains("jaehuid") && loginData.isAffiliateUser()) {
                aurl = aurl + attachStr + "jaehuid=" + loginData.getOpenAffiliateCode();
            }

            requestAPIGetShareShortUrl(loginData, aurl, "U", mContext.getString(R.string.qoo10_name), mContext.getString(R.string.qoo10_name));
        }
    }

    private void requestAPIGetShareShortUrl(LoginInfoData loginData, String url, String snsType, String subject, String snsMessage) {
        String loginKey = PreferenceLoginManager.getInstance(mContext).getLoginKeyValue();
        String openAffiliateCode = loginData != null ? loginData.getOpenAffiliateCode() : "";

        String fullUrl = VolleyRequestHelper.getOpenAPIFullUrl("GetShareShortUrl2");

        CommJsonObject jsonObject = new CommJsonObject();

        // TextUtils.isEmpty also covers null, so key_value is always sent as a string, empty when
        // there is no login key.
        if (TextUtils.isEmpty(loginKey)) {
            jsonObject.insert("key_value", "");
        } else {
            jsonObject.insert("key_value", loginKey);
        }

        jsonObject.insert("url", url);
        jsonObject.insert("sns_cd", snsType);
        jsonObject.insert("title", subject);
        jsonObject.insert("message", snsMessage);
        jsonObject.insert("affiliate_contract_cd", openAffiliateCode);

        CommJsonObjectRequest request = VolleyRequestHelper.getInstance().createJsonRequest(fullUrl, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // The raw response is cached before it is checked, so the next setShareUrl
                    // call reads it from preferences instead of calling the API again.
                    data = new Gson().fromJson(response.toString(), ShareShortUrlData.class);
                    PreferenceLoginManager.getInstance(mContext).setMainAffiliateShareInfo(response.toString());
                } catch (IllegalStateException e) {
                    CrashlyticsUtil.leftApiExceptionLog("GetShareShortUrl2");
                }

                if (data != null) {
                    ShareShortUrlData.ShortData shortData = new Gson().fromJson(data.getData(), ShareShortUrlData.ShortData.class);
                    // A reply with no inner payload still stops the animation but leaves the link
                    // empty.
                    if (shortData == null) {
                        hideLoading();
                        return;
                    }
                    shareURL.setText(shortData.getShortURL());
                    // An affiliate code returned by the server is stored only when non-empty, so
                    // an empty value never overwrites a stored one.
                    if (!TextUtils.isEmpty(shortData.getAffiliateContrackCd())) {
                        PreferenceLoginManager.getInstance(mContext).setOpenAffiliateCode(shortData.getAffiliateContrackCd());
                    }

                    // Login info is read again from preferences rather than taken from the method
                    // argument.
                    LoginInfoData loginData = PreferenceLoginManager.getInstance(mContext).getLoginInfoValue();
                    if (loginData != null) {
                        shareAffiliateCode.setText(loginData.getOpenAffiliateCode());
                    }

                    hideLoading();
                }
            }
        }, new CommNetWorkErrorListener() {
            @Override
            public void onNetworkError(VolleyError error) {
                // On a network error the URL is cleared and the loading indicator is stopped.
                shareURL.setText("");
                hideLoading();
            }
        });

        // Tagging the request with this holder lets Volley cancel it by tag through the request
        // queue.
        request.setTag(this);
        VolleyRequestHelper.getVolleyRequestQueue().add(request);
    }

    public abstract void drawerClose();
}
