/*
 * Shows a tabbed, two-column grid of recently viewed goods, theme banners and wish items inside a
 * drawer, and routes item actions to web pages, cart and wish requests. Tapping a tab (or
 * initTabWithType) restyles the tabs, shows the cached list from TodayViewDataManager at once,
 * then asks CommWebViewHolder to refresh; the refresh callback reads the manager again and pushes
 * the list to the adapter only when it differs. The adapter reports row actions through one
 * TodayViewListener built in initAdapter, and delete, banner choice and adapter mode all depend on
 * the static CURRENT_TAB. The parent drawer is found lazily on the first tab tap, so closing the
 * drawer does nothing before then.
 */
package net.sytador.common.shopping.todaysmenu;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;

import net.sytador.common.AppInitializer;
import net.sytador.common.R;
import net.sytador.common.jsonentity.TodayAddToCartResult;
import net.sytador.common.jsonentity.TodayGoodsData;
import net.sytador.common.jsonentity.TodayThemeData;
import net.sytador.common.jsonentity.TodayWishData;
import net.sytador.common.newweb.CommWebViewHolder;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.EventBusUtils.EventBusPostHelper;
import net.sytador.common.utils.ServiceNationType;
import net.sytador.common.utils.WishItemApiUtils;
import net.sytador.common.utils.database.DefaultDataManager;
import net.sytador.common.utils.database.PreferenceManager;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.utils.managers.TodayViewDataManager;
import net.sytador.common.views.AnimationPopup;
import net.sytador.common.views.AnimationPopupView;
import net.sytador.common.views.TodayDrawerLayout;
import net.sytador.qlibrary.utils.UriHelper;

/**
 * A ConstraintLayout inflated from layout_todaysview that handles the three tab titles' clicks
 * itself.
 */
public class TodayListView extends ConstraintLayout implements View.OnClickListener {
    private RecyclerView mRecyclerView;
    private TodaysRecyclerAdapter mAdapter;

    private TextView goodsTitleText;
    private TextView themeTitleText;
    private TextView wishTitleText;

    private TodayDrawerLayout mDrawerLayout;
    private AnimationPopupView.PopupAnimationListener mPopupListener;
    private PointF cartPopupTarget;

    /**
     * Last lists handed to the adapter per tab; the load methods compare fresh data against these
     * to skip redundant updates.
     */
    private TodayGoodsData mGoodsItems;
    private TodayThemeData mThemeItems;
    private TodayWishData mWishItems;
    private boolean isLogin;
    /**
     * Static, so it is shared by every instance and readable through getCurrentTab without a view
     * reference.
     */
    private static Type CURRENT_TAB;

    /**
     * Fills the goods list from the cache only when the adapter has none yet, so reopening does
     * not overwrite data already shown.
     */
    public void notifyOpened() {
        if (mAdapter != null && !mAdapter.hasTodayData()) {
            TodayGoodsData items = TodayViewDataManager.getInstance(getContext()).getItemList();
            mAdapter.setTodaysData(items);
            mAdapter.notifyDataSetChanged();
        }
    }

    public TodayListView(Context context) {
        super(context);
        init();
    }

    public TodayListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Both constructors end here; the layout must be inflated first so the findViewById lookups
     * below find the tab and list views.
     */
    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_todaysview, this, true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }

        goodsTitleText = findViewById(R.id.view_text);
        themeTitleText = findViewById(R.id.special_text);
        wishTitleText = findViewById(R.id.wish_text);
        mRecyclerView = findViewById(R.id.listView);

        initAdapter();

        goodsTitleText.setOnClickListener(this);
        themeTitleText.setOnClickListener(this);
        wishTitleText.setOnClickListener(this);
    }

    /**
     * Builds a vertical grid with two items per row and the single listener through which the
     * adapter sends every row action back to this view.
     */
    private void initAdapter() {
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2, GridLayoutManager.VERTICAL, false);
        layoutManager.setItemPrefetchEnabled(true);
        mRecyclerView.setLayoutManager(layoutManager);

        TodayViewListener listener = new TodayViewListener() {
            @Override
            public void onCloseDrawer() {
                closeDrawer();
            }

            @Override
            public void onClickSelectMode(boolean isSelectMode) {
                if (mAdapter != null)
                    mAdapter.changeSelectMode(isSelectMode);
            }

            @Override
            public void onClickAllSelectMode() {
                if (mAdapter != null)
                    mAdapter.setAllSelectMode();
            }

            // The selection string comes from the adapter; only the goods and theme tabs are
            // handled, so delete on the wish tab sends no request.
            @Override
            public void onClickDelete() {
                if (mAdapter != null) {
                    String deleteList = mAdapter.getSelectedListString();

                    if (CURRENT_TAB == Type.GOODS) {
                        CommWebViewHolder.deleteTodayViewContents("GOODS", deleteList, callbackData -> {
                            // A reply counts as success only when it is non-empty and contains
                            // "SUCCESS"; the tab's list is then reloaded 200 ms later.
                            if (!TextUtils.isEmpty(callbackData) && callbackData.contains("SUCCESS")) {
                                postDelayed(() -> TodayListView.this.loadGoodsData(), 200);
                            }
                        });
                    } else if (CURRENT_TAB == Type.THEME) {
                        CommWebViewHolder.deleteTodayViewContents("SPECIAL", deleteList, callbackData -> {
                            if (!TextUtils.isEmpty(callbackData) && callbackData.contains("SUCCESS")) {
                                postDelayed(() -> TodayListView.this.loadThemeData(), 200);
                            }
                        });
                    }
                }
            }

            // The list is scrolled to the top and the drawer is asked to close first; the page
            // opens 200 ms later, and nothing opens for an empty goods code.
            @Override
            public void onStartItemWebActivity(String signatureGoodsCode) {
                setScrollTop();

                closeDrawer();

                if (!TextUtils.isEmpty(signatureGoodsCode)) {
                    postDelayed(() -> {

                        String bannerNo = "";
                        // CURRENT_TAB is read when the delayed task runs, not when the row was
                        // tapped; on the theme tab bannerNo stays empty.
                        if (CURRENT_TAB == Type.GOODS) {
                            bannerNo = getViewBannerNo();
                        } else if (CURRENT_TAB == Type.WISH) {
                            bannerNo = getWishBannerNo();
                        }

                        startGoodsPage(signatureGoodsCode, bannerNo);
                    },200);
                }
            }

            @Override
            public void onStartWebActivity(String url) {
                setScrollTop();

                closeDrawer();

                postDelayed(() -> TodayListView.this.startWebActivity(url),200);
            }

            // The cart reply is JSON; an empty reply is ignored.
            @Override
            public void onAddToCart(String signatureGoodsCode) {
                CommWebViewHolder.addToCart(signatureGoodsCode, callbackData -> {
                    if (!TextUtils.isEmpty(callbackData)) {
                        TodayAddToCartResult cartResult = new Gson().fromJson(callbackData, TodayAddToCartResult.class);
                        // Goods that need an option choice open the returned URL instead of adding
                        // directly, so the drawer is closed first.
                        if (cartResult.hasOption()) {
                            closeDrawer();

                            postDelayed(() -> startWebActivity(cartResult.getUrl()),200);

                        } else {
                            // With a target point set by setCartPopupTarget, the popup uses
                            // animation type 1 and the popup listener; otherwise type 0 with no
                            // listener.
                            if (cartPopupTarget != null) {
                                AnimationPopup.makePopup(TodayListView.this.getContext(), 500)
                                        .setPopupImage(R.drawable.carticon_addbg)
                                        .setTranslate(cartPopupTarget)
                                        .setAnimType(1)
                                        .setPopupListener(mPopupListener)
                                        .show(TodayListView.this.getRootView());
                            } else {
                                AnimationPopup.makePopup(TodayListView.this.getContext(), 500)
                                        .setPopupImage(R.drawable.carticon_addbg)
                                        .setAnimType(0)
                                        .show(TodayListView.this.getRootView());
                            }
                        }
                    }
                });
            }

            // Login is checked through PreferenceLoginManager.isLogin(); when logged out the login
            // page opens instead of sending a request.
            @Override
            public void onAddToWish(String signatureGoodsCode, String optionNo, boolean isAdd, final int position) {
                if (PreferenceLoginManager.getInstance(getContext()).isLogin()) {
                    WishItemApiUtils wishItemApiUtils = new WishItemApiUtils() {
                        @Override
                        protected void onAddWishItem() {
                            AnimationPopup.makePopup(TodayListView.this.getContext(), 2000)
                                    .setPopupImage(R.drawable.wishicon_addbg)
                                    .setAnimType(0)
                                    .show(TodayListView.this.getRootView());

                            // Only the changed row at position is rebound, so its wish state
                            // redraws without refreshing the whole list.
                            if (mAdapter != null)
                                mAdapter.notifyItemChanged(position);
                        }

                        @Override
                        protected void onRemoveWishItem() {
                            if (mAdapter != null)
                                mAdapter.notifyItemChanged(position);
                        }
                    };
                    // An empty or null option number is sent as "0".
                    String optNo = TextUtils.isEmpty(optionNo) ? "0" : optionNo;
                    wishItemApiUtils.requestAddOrRemoveWishItem(getContext(), isAdd, signatureGoodsCode, optNo);

                } else {
                    String targetUrl = AppInitializer.sApplicationInfo.getLoginUrl();
                    startWebActivity(targetUrl);
                }
            }
        };

        // Fixed size is set because the grid's own size does not change with its content.
        mAdapter = new TodaysRecyclerAdapter(getContext(), layoutManager, listener);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * No-op until initDrawerLayout has found a TodayDrawerLayout parent.
     */
    private void closeDrawer() {
        if (mDrawerLayout != null) mDrawerLayout.closeDrawers();
    }

    private void setScrollTop() {
        mRecyclerView.scrollToPosition(0);
    }

    /**
     * Builds the goods page URL from the site URL with the goods code URI-encoded, then adds
     * banner_no through UriHelper before opening it.
     */
    private void startGoodsPage(String signatureGoodsCode, String bannerNo) {
        String baseUrl = String.format("%s/gmkt.inc/Mobile/Goods/Goods.aspx?goodscode=%s", AppInitializer.sApplicationInfo.getWebSiteUrl(), Uri.encode(signatureGoodsCode));
        UriHelper helper = new UriHelper(baseUrl);
        helper.addParameter("banner_no", bannerNo, true);
        startWebActivity(helper.getUri().toString());
    }

    /**
     * Puts all three tabs into the unselected look; onClick calls it before one tab is highlighted
     * again.
     */
    private void tabTextColorReset() {
        goodsTitleText.setTextColor(Color.parseColor("#919191"));
        themeTitleText.setTextColor(Color.parseColor("#919191"));
        wishTitleText.setTextColor(Color.parseColor("#919191"));
        goodsTitleText.setBackgroundResource(R.drawable.todays_tab_menu_bg_selector);
        themeTitleText.setBackgroundResource(R.drawable.todays_tab_menu_bg_selector);
        wishTitleText.setBackgroundResource(R.drawable.todays_tab_menu_bg_selector);
        goodsTitleText.setTypeface(Typeface.DEFAULT);
        themeTitleText.setTypeface(Typeface.DEFAULT);
        wishTitleText.setTypeface(Typeface.DEFAULT);
    }

    /**
     * Highlights the goods tab and sets CURRENT_TAB without resetting the other tabs or loading
     * any data.
     */
    public void setFirstCurrentTab() {
        viewTextImageChange();
    }

    /**
     * CURRENT_TAB changes only when the adapter exists, keeping the static tab and the adapter's
     * tab in step.
     */
    public void changeCurrentTab(Type currentTab) {
        if (mAdapter != null) {
            CURRENT_TAB = currentTab;
            mAdapter.changeCurrenetTab(currentTab);
        }
    }

    /**
     * Each of these three methods highlights one tab and switches the current tab to match.
     */
    private void viewTextImageChange() {
        goodsTitleText.setTextColor(Color.parseColor("#2f2f2f"));
        goodsTitleText.setBackgroundResource(R.drawable.btn_today_tabbg_s);
        goodsTitleText.setTypeface(Typeface.DEFAULT_BOLD);
        changeCurrentTab(Type.GOODS);
    }

    private void specialTextImageChange() {
        themeTitleText.setTextColor(Color.parseColor("#2f2f2f"));
        themeTitleText.setBackgroundResource(R.drawable.btn_today_tabbg_s);
        themeTitleText.setTypeface(Typeface.DEFAULT_BOLD);
        changeCurrentTab(Type.THEME);
    }

    private void wishTextImageChange() {
        wishTitleText.setTextColor(Color.parseColor("#2f2f2f"));
        wishTitleText.setBackgroundResource(R.drawable.btn_today_tabbg_s);
        wishTitleText.setTypeface(Typeface.DEFAULT_BOLD);
        changeCurrentTab(Type.WISH);
    }

    /**
     * The callback's data is not read; the list is taken from TodayViewDataManager, presumably
     * updated by the request.
     */
    private void loadGoodsData() {
        CommWebViewHolder.getTodaysViewGoodsList(getContext(), callbackData -> {
            TodayGoodsData targetItems = TodayViewDataManager.getInstance(getContext()).getItemList();

            // Reads as mGoodsItems == null || (targetItems != null && lists differ): with nothing
            // cached a null result is still stored, and a null result never replaces cached data.
            if (mGoodsItems == null || targetItems != null && !compareItemList(mGoodsItems.getItemList(), targetItems.getItemList())) {
                mGoodsItems = targetItems;

                if (mAdapter != null)
                    mAdapter.setTodaysData(mGoodsItems);

                // Only the goods reload posts this event; theme and wish reloads do not.
                EventBusPostHelper.postEvent("refresh_today_info");
            }
        });
    }

    private void loadThemeData() {
        CommWebViewHolder.getTodaysSpecialGoodsList(getContext(), callbackData -> {
            TodayThemeData targetItems = TodayViewDataManager.getInstance(getContext()).getTodaysSpecailItemList();

            // Same rule as the goods reload, comparing the theme data's inner lists.
            if (mThemeItems == null || targetItems != null && !compareItemList(mThemeItems.getItemList(), targetItems.getItemList())) {
                mThemeItems = targetItems;

                if (mAdapter != null)
                    mAdapter.setThemeData(mThemeItems);
            }
        });
    }

    private void loadWishData() {
        CommWebViewHolder.getTodaysWishGoodsList(getContext(), callbackData -> {
            TodayWishData targetItems = TodayViewDataManager.getInstance(getContext()).getTodaysWishItemList();

            // The wish data objects are compared directly, since TodayWishData is accepted as an
            // ArrayList here.
            if (mWishItems == null || targetItems != null && !compareItemList(mWishItems, targetItems)) {
                mWishItems = targetItems;

                if (mAdapter != null)
                    mAdapter.setWishData(mWishItems);
            }
        });
    }

    /**
     * Order matters: the drawer is looked up, the tabs reset, the adapter leaves select mode and
     * scrolls to top, then the tapped tab is highlighted, shown from cache and refreshed.
     */
    @Override
    public void onClick(View view) {
        initDrawerLayout();
        tabTextColorReset();

        if (mAdapter != null) {
            mAdapter.resetSelectMode();
            setScrollTop();
        }

        if (view == goodsTitleText) {
            viewTextImageChange();
            mGoodsItems = TodayViewDataManager.getInstance(getContext()).getItemList();
            if (mAdapter != null)
                mAdapter.setTodaysData(mGoodsItems);

            loadGoodsData();
        } else if (view == themeTitleText) {
            specialTextImageChange();
            mThemeItems = TodayViewDataManager.getInstance(getContext()).getTodaysSpecailItemList();
            if (mAdapter != null)
                mAdapter.setThemeData(mThemeItems);

            loadThemeData();
        } else if (view == wishTitleText) {
            wishTextImageChange();
            // Login here means stored login info is non-null; when logged out the adapter just
            // refreshes and no wish request is sent.
            isLogin = (PreferenceLoginManager.getInstance(getContext()).getLoginInfoValue() != null);

            if (isLogin) {
                mWishItems = TodayViewDataManager.getInstance(getContext()).getTodaysWishItemList();
                if (mAdapter != null)
                    mAdapter.setWishData(mWishItems);

                loadWishData();
            } else {
                if (mAdapter != null)
                    mAdapter.refreshList();
            }
        }
    }

    /**
     * Caches the parent only when it is a TodayDrawerLayout, and only once.
     */
    private void initDrawerLayout() {
        if (mDrawerLayout == null && getParent() instanceof TodayDrawerLayout) {
            mDrawerLayout = (TodayDrawerLayout) getParent();
        }
    }

    /**
     * Order-sensitive element equality; either list null gives false, so [A, B] vs [B, A] or null
     * vs [A] both count as changed.
     */
    private boolean compareItemList(ArrayList listLeft, ArrayList listRight) {
        return listLeft != null && listRight != null
                && Arrays.equals(listLeft.toArray(), listRight.toArray());
    }

    /**
     * Records tracking data before each launch, so every page opened from this view goes through
     * it.
     */
    private void startWebActivity(String url) {
        PreferenceManager.getInstance(getContext()).setTrackingData("2700", "");
        AppUtils.startActivityWithUrl(getContext(), url);
    }

    public void setCartPopupTarget(PointF targetPoint) {
        cartPopupTarget = targetPoint;
    }

    public void setPopupListener(AnimationPopupView.PopupAnimationListener listener) {
        this.mPopupListener = listener;
    }

    /**
     * Replays a tab tap so that styling, cache display and refresh all follow the same path; a
     * null or unknown type does nothing.
     */
    public void initTabWithType(Type currentTab) {
        if (currentTab == Type.GOODS) {
            onClick(goodsTitleText);
        } else if (currentTab == Type.THEME) {
            onClick(themeTitleText);
        } else if (currentTab == Type.WISH) {
            onClick(wishTitleText);
        }
    }

    public static Type getCurrentTab() {
        return CURRENT_TAB;
    }

    /**
     * Picks a fixed banner number per service nation; US and QB share one value, and other nations
     * get an empty string.
     */
    private String getViewBannerNo() {
        DefaultDataManager defaultDataManager = DefaultDataManager.getInstance(getContext());
        ServiceNationType nationType = defaultDataManager.getServiceNationType(getContext());
        if (nationType == ServiceNationType.SG) {
            return "1241963";
        } else if (nationType == ServiceNationType.ID) {
            return "66430";
        } else if (nationType == ServiceNationType.MY) {
            return "203207";
        } else if (nationType == ServiceNationType.US) {
            return "184789";
        } else if (nationType == ServiceNationType.QB) {
            return "184789";
        }
        return "";
    }

    /**
     * Same nation mapping as getViewBannerNo with a separate set of constants for the wish tab.
     */
    private String getWishBannerNo() {
        DefaultDataManager defaultDataManager = DefaultDataManager.getInstance(getContext());
        ServiceNationType nationType = defaultDataManager.getServiceNationType(getContext());
        if (nationType == ServiceNationType.SG) {
            return "1241965";
        } else if (nationType == ServiceNationType.ID) {
            return "66432";
        } else if (nationType == ServiceNationType.MY) {
            return "203209";
        } else if (nationType == ServiceNationType.US) {
            return "184791";
        } else if (nationType == ServiceNationType.QB) {
            return "184791";
        }
        return "";
    }

    /**
     * The three tabs; CURRENT_TAB holds one of these or null before any tab is chosen.
     */
    public enum Type {
        GOODS, THEME, WISH
    }

    /**
     * Row actions reported by the adapter and row views; the implementation in initAdapter maps
     * each to drawer, web, cart or wish handling.
     */
    public interface TodayViewListener {
        void onCloseDrawer();

        void onClickSelectMode(boolean isSelectMode);

        void onClickAllSelectMode();

        void onClickDelete();

        void onStartItemWebActivity(String signatureGoodsCode);

        void onStartWebActivity(String url);

        void onAddToCart(String signatureGoodsCode);

        void onAddToWish(String signatureGoodsCode, String optionNo, boolean isAdd, int position);
    }
}
