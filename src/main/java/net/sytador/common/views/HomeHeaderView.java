/*
 * Builds the shopping header bar: a read-only search box showing a promoted keyword, back,
 * image-search, my-page, cart and share buttons, and a cart count badge. init inflates the layout,
 * registers with the EventBus, wires the buttons, shows the stored cart count and then calls
 * loadKeywordContents. That call fills adData asynchronously, and startDisplayAd copies the first
 * sorted entry into mCurrentAdData and the box text. Tapping the box or the search button acts on
 * mCurrentAdData. onEvent refreshes the login state and the badge, and destroyView is the only
 * place that cancels the badge request and unregisters from the EventBus.
 */
package net.sytador.common.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import net.sytador.common.AppInitializer;
import net.sytador.common.R;
import net.sytador.common.activitys.CommMainBaseActivity;
import net.sytador.common.crop.ImageSearchActivity;
import net.sytador.common.jsonentity.LoginInfoData;
import net.sytador.common.jsonentity.SearchBoxKeyword;
import net.sytador.common.jsonentity.SearchBoxKeywordList;
import net.sytador.common.shopping.activities.CartActivity;
import net.sytador.common.shopping.activities.QboxActivity;
import net.sytador.common.shopping.activities.SearchActivity;
import net.sytador.common.shopping.activities.ShoppingMainActivity;
import net.sytador.common.shopping.search.SearchInfo;
import net.sytador.common.shopping.search.activity.SearchCategoryActivity;
import net.sytador.common.shopping.search.activity.SearchTotalActivity;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.BannerSortable;
import net.sytador.common.utils.EventBusUtils.QshoppingEventObj;
import net.sytador.common.utils.ImageUtils;
import net.sytador.common.utils.LanguageDataHelper;
import net.sytador.common.utils.database.PreferenceManager;
import net.sytador.common.utils.managers.BannerSortHelper;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.utils.network.api.GetMyItemCount3;
import net.sytador.qlibrary.contents.ContentsLoadData;
import net.sytador.qlibrary.contents.ContentsManager;
import net.sytador.qlibrary.contents.OnContentsManagerListener;
import net.sytador.qlibrary.eventbus.EventBus;

public class HomeHeaderView extends RelativeLayout implements View.OnClickListener {

    private ImageButton mLogo;
    private EditText mSearchEdit;
    private ImageButton mBackBtn;
    private ImageButton mSearchBtn;
    private ImageButton mLeftMenu;

    private ImageButton btnShare;
    private ImageButton btnCart;
    private ImageButton btnMy;
    /**
     * Gates the listener installed by setShareButtonClickListener; only shareButtonActivate
     * changes it, and it starts false, so share taps are ignored until it is enabled.
     */
    private boolean canShare;

    /**
     * Re-read from preferences on every My tap and set by setLoginState.
     */
    private boolean isLogin;

    private TextView mCartBadge;

    private GetMyItemCount3 mGetMyItemRequest;

    /**
     * Keyword entry now shown in the search box, or null when the keyword list is missing or
     * empty; the focus listener and onClick both read it.
     */
    private SearchBoxKeyword mCurrentAdData;

    /**
     * Keyword list from the last contents load; null when that load delivered no data.
     */
    private ArrayList<BannerSortable> adData;

    public HomeHeaderView(Context context) {
        super(context);
        init();
    }

    public HomeHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.shopping_view_home_header, this, true);
        // Pairs with the unregister in destroyView.
        EventBus.getDefault().register(this);
        mLogo = (ImageButton) findViewById(R.id.qoo10_logo);
        mSearchBtn = (ImageButton) findViewById(R.id.search_btn);
        mSearchBtn.setOnClickListener(this);
        mLeftMenu = (ImageButton) findViewById(R.id.home_left_menu_button);
        mSearchEdit = (EditText) findViewById(R.id.search_input_edit);
        mBackBtn = (ImageButton) findViewById(R.id.btn_back);
        // Default back action finishes the host only when the context is an Activity;
        // setBackButtonClickListener replaces it.
        mBackBtn.setOnClickListener((View view) -> {
            if (getContext() instanceof Activity){
                ((Activity) getContext()).finish();
            }
        });
        // The main shopping screen hides back; activateBackButton can show it again.
        if (getContext() instanceof ShoppingMainActivity) {
            mBackBtn.setVisibility(View.GONE);
        }

        // No input type and no key listener make the box non-editable, so it behaves as a button
        // that displays the keyword.
        mSearchEdit.setInputType(InputType.TYPE_NULL);
        mSearchEdit.setKeyListener(null);
        // Focus is cleared first so that the next tap can gain focus and fire again. If the box
        // shows a keyword such as "shoes", that text becomes the hint and the ad link is passed
        // on; if it is empty, the plain search screen opens.
        mSearchEdit.setOnFocusChangeListener((View v, boolean hasFocus) -> {
            if (hasFocus) {
                mSearchEdit.clearFocus();
                String keyword = ((TextView) v).getText().toString();
                if (!TextUtils.isEmpty(keyword)) {
                    // Falls back to an empty link when no ad entry is current.
                    startSearchActivity(keyword, mCurrentAdData != null ? mCurrentAdData.getLink() : "");
                } else {
                    startSearchActivity();
                }
            }
        });

        // The camera button starts the image search; the picture picked there comes back to the
        // activity with request code 12, which opens the crop screen.
        findViewById(R.id.btn_image_search).setOnClickListener((View view) -> {
            Intent intent = new Intent(getContext(), ImageSearchActivity.class);
            intent.putExtra("imagePV", "2364");
            ((Activity) getContext()).startActivityForResult(intent, ImageUtils.SEARCH_IMAGE);
        });

        btnShare = (ImageButton) findViewById(R.id.btnShare);
        btnCart = (ImageButton) findViewById(R.id.btnCart);
        btnMy = (ImageButton) findViewById(R.id.btnMy);
        btnMy.setOnClickListener((View view) -> {
            // Reads the login state at tap time, so it is current even if no refresh event
            // arrived.
            isLogin = isLoginState();
            String webSiteUrl = AppInitializer.sApplicationInfo.getWebSiteUrl();
            // Logged-in users go to the My navigation page and others to the login page, both
            // under the site base URL.
            String url = isLogin ? webSiteUrl + "/gmkt.inc/Mobile/My/Navigation.aspx"
                    : webSiteUrl + "/gmkt.inc/Login/Login.aspx";

            Intent intent = new Intent(getContext(), QboxActivity.class);
            intent.putExtra("url", url);
            // REORDER_TO_FRONT brings an existing instance of the activity forward instead of
            // stacking a new one.
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            getContext().startActivity(intent);
        });
        btnCart.setOnClickListener((View view) -> {
            String url = AppInitializer.sApplicationInfo.getWebSiteUrl() + "/gmkt.inc/Order/Cart.aspx";

            Intent intent = new Intent(getContext(), CartActivity.class);
            intent.putExtra("url", url);
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

            getContext().startActivity(intent);
        });
        // Until setShareButtonClickListener replaces this, share taps reach onClick, which only
        // clears tracking data for this view.
        btnShare.setOnClickListener(this);
        // Starts with the image shareButtonActivate uses for the disabled state.
        btnShare.setImageResource(R.drawable.tabbar_img_share_d);

        mCartBadge = (TextView) findViewById(R.id.side_order_badge);
        // Shows the stored count at once; syncBadgeCount can refresh it from the network later.
        setCartBadgeValue();

        setLocalLogo();

        loadKeywordContents();
    }

    public void loadKeywordContents() {
        try {
            // Loads the contents entry by key and file name and deserializes it into
            // SearchBoxKeywordList. An exception thrown while starting the load is only printed,
            // and the box keeps its current state.
            ContentsManager.getInstance().getContentsDeserializeObject(this,
                    "ContentsRecommandSearchKeywordInfo2", "Contents_SearchBoxAD2.json",
                    SearchBoxKeywordList.class, new OnContentsManagerListener() {

                        @Override
                        public <T> void onContentsLoaded(boolean isFromCache, int requestId, ContentsLoadData contentsLoadData, T data) {
                            // Null data clears adData, so startDisplayAd empties the box.
                            SearchBoxKeywordList searchBoxKeywordList = (SearchBoxKeywordList) data;
                            if(searchBoxKeywordList != null) {
                                adData = searchBoxKeywordList.getTotalList();
                            } else {
                                adData = null;
                            }
                            startDisplayAd();
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setLogoClickListener(OnClickListener onClickListener) {
        if (mLogo != null) {
            mLogo.setOnClickListener(onClickListener);
        }
    }

    public void setLocalLogo() {

    }

    public void setLeftMenuClickListener(OnClickListener onClickListener) {
        if (mLeftMenu != null) {
            mLeftMenu.setOnClickListener(onClickListener);
        }
    }

    /**
     * The wrapper reads canShare at tap time, so later shareButtonActivate calls take effect
     * without reinstalling the listener.
     */
    public void setShareButtonClickListener(OnClickListener listener) {
        if (btnShare != null) {
            btnShare.setOnClickListener((View view) -> {
                if (canShare) {
                    listener.onClick(view);
                }
            });
        }
    }

    public void activateBackButton(boolean isActivate) {
        if (isActivate) {
            mBackBtn.setVisibility(View.VISIBLE);
        } else {
            mBackBtn.setVisibility(View.GONE);
        }
    }
    /**
     * Replaces the default finish action set in init.
     */
    public void setBackButtonClickListener(OnClickListener onClickListener) {
        mBackBtn.setOnClickListener(onClickListener);
    }

    @Override
    public void onClick(View view) {
        // Tracking data is reset on every click routed here, even when no search follows.
        PreferenceManager.getInstance(getContext()).setTrackingData("", "");
        // Only the search button acts here, and only when a keyword entry is current.
        if (view == mSearchBtn && mCurrentAdData != null) {
            // Switches on the entry's type string; a type other than KW, LC or AD does nothing.
            switch (mCurrentAdData.getType()) {
                case TYPE_KW:
                    // KW stores the title as the search keyword, then opens the total search with
                    // it.
                    PreferenceManager.getInstance(getContext()).setSearchKeyword(mCurrentAdData.getTitle());
                    startSearchKeywordActivity(mCurrentAdData.getTitle());
                    break;
                case TYPE_LC:
                    // LC treats the link as the category code and looks up its display name in
                    // CategoryMultiLang, passing the title as the default.
                    String contentsMultiLang = LanguageDataHelper.getInstance().getContentsMultiLangRes(
                            "CategoryMultiLang", mCurrentAdData.getLink(), mCurrentAdData.getTitle());
                    startSearchCategoryActivity(contentsMultiLang, mCurrentAdData.getLink(), -1);
                    break;
                case TYPE_AD:
                    // AD hands the link to AppUtils to open.
                    popupActivity(mCurrentAdData.getLink());
                    break;
            }
        }
    }

    /**
     * enableThirdDepth becomes a string, so the -1 from onClick is sent as "-1".
     */
    private void startSearchCategoryActivity(String title, String categories, int enableThirdDepth) {
        Intent intent = new Intent(getContext(), SearchCategoryActivity.class);

        // Argument order is depth string, categories, title.
        SearchInfo info = new SearchInfo(String.valueOf(enableThirdDepth), categories, title);

        intent.putExtra("searchHistory", info);
        getContext().startActivity(intent);
    }

    private void startSearchKeywordActivity(String keyword) {
        Intent intent = new Intent(getContext(), SearchTotalActivity.class);
        intent.putExtra("keyword", keyword);
        getContext().startActivity(intent);
    }

    private void popupActivity(String url) {
        AppUtils.startActivityWithUrl(getContext(), url);
    }

    /**
     * Matched against SearchBoxKeyword.getType() in onClick.
     */
    private static final String TYPE_KW = "KW";
    private static final String TYPE_LC = "LC";
    private static final String TYPE_AD = "AD";

    /**
     * Dispatches on the event's method name: refresh_login_info re-reads the stored login info,
     * and the cart badge event re-reads the count; other names are ignored.
     */
    public void onEvent(QshoppingEventObj event) {
        if (event.getmEventMethodName().equals("refresh_login_info")) {
            setLoginState(PreferenceLoginManager.getInstance(getContext()).getLoginInfoValue());
        } else if(event.getmEventMethodName().equals("event_action_cart_badge_change")) {
            setCartBadgeValue();
        }
    }

    private boolean isLoginState() {
        return PreferenceLoginManager.getInstance(getContext()).isLogin();
    }

    public void setLoginState(LoginInfoData loginInfoData) {
        // Null login info means logged out.
        isLogin = loginInfoData != null;

        if (isLogin) {
            setUserName(loginInfoData);
        }
    }

    private void setUserName(LoginInfoData loginInfoData) {

    }

    private void setCartBadgeValue() {
        // Example: a count of 0 or less hides the badge, 7 shows "7" and 150 shows "99+".
        int cartCount = PreferenceManager.getInstance(getContext()).getCurrentCartCount();

        if (cartCount > 0) {
            String value = cartCount > 99 ? "99+" : "" + cartCount;
            mCartBadge.setText(value);
            mCartBadge.setVisibility(View.VISIBLE);
        } else {
            mCartBadge.setVisibility(View.GONE);
        }
    }

    /**
     * Results return to the host activity under SEARCH_REQUEST_CODE.
     */
    public void startSearchActivity(String hintString, String adLink) {
        Intent intent = new Intent(getContext(), SearchActivity.class);
        intent.putExtra("hint", hintString);
        intent.putExtra("adLink", adLink);
        intent.putExtra("imagePV", "2364");
        ((Activity) getContext()).startActivityForResult(intent, CommMainBaseActivity.SEARCH_REQUEST_CODE);
    }
    /**
     * Variant used when the box is empty; it sends no hint or ad link.
     */
    public void startSearchActivity() {
        Intent intent = new Intent(getContext(), SearchActivity.class);
        intent.putExtra("imagePV", "2364");
        ((Activity) getContext()).startActivityForResult(intent, CommMainBaseActivity.SEARCH_REQUEST_CODE);
    }

    public void shareButtonActivate(boolean isEnable) {
        // Inside the cart screen, share stays disabled whatever isEnable says.
        if (getContext() instanceof CartActivity) {
            btnShare.setImageResource(R.drawable.tabbar_img_share_d);
            canShare = false;
        } else if (isEnable) {
            btnShare.setImageResource(R.drawable.tabbar_img_share_n);
            canShare = true;
        } else {
            btnShare.setImageResource(R.drawable.tabbar_img_share_d);
            canShare = false;
        }
    }

    public void startDisplayAd() {
        // If adData is non-empty but the sorted list comes back empty, mCurrentAdData and the box
        // text keep their previous values.
        if (adData != null && adData.size() > 0) {
            BannerSortHelper bannerSortHelper = new BannerSortHelper<>(getContext(), adData);

            if (bannerSortHelper.getSortedList() != null && bannerSortHelper.getSortedList().size() > 0) {
                // Always takes the first entry of the sorted list.
                mCurrentAdData = (SearchBoxKeyword) bannerSortHelper.getSortedList().get(0);

                if (mCurrentAdData != null) {
                    mSearchEdit.setText(mCurrentAdData.getTitle());
                }
            }
        } else {
            mCurrentAdData = null;
            mSearchEdit.setText("");
        }
    }

    public void syncBadgeCount() {
        // Requires an Activity context.
        Activity act = (Activity) getContext();
        // Kept in a field so destroyView can cancel it; a second call replaces the reference, so
        // only the latest request can be cancelled.
        mGetMyItemRequest = new GetMyItemCount3(act) {
            @Override
            public void complete() {
                // runOnUiThread keeps the badge update on the main thread whichever thread
                // complete runs on.
                act.runOnUiThread(HomeHeaderView.this::setCartBadgeValue);
            }
        };
        mGetMyItemRequest.request();
    }

    public void onResumeView() {
        // Re-applies the keyword from the adData already loaded, without a new contents load.
        startDisplayAd();
        setCartBadgeValue();
    }


    public void destroyView() {
        if (mGetMyItemRequest != null) {
            mGetMyItemRequest.cancelRequest();
        }
        EventBus.getDefault().unregister(this);
    }
}
