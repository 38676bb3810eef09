/*
 * Shows a best-seller product list in a grid, loaded one category group at a time through a shared
 * BestSellerDataHelper that reports back to this activity as an Observer. update then hands the
 * items to the RecyclerView adapter and hides the loading view. The selected group, gender, goods
 * code and ship-to nation live in fields that onCreate seeds from preferences, intent extras and a
 * JSON restore payload; category, gender and ship-to callbacks later change them, and the category
 * and ship-to paths call requestBestSellerAPI again. Each request first logs a page view and
 * stores tracking data. Scroll listeners keep a sticky category bar in step with the category row
 * inside the list and toggle a scroll-to-top button, while drawers, the bottom bar and sharing
 * hang off header and bottom buttons.
 */
package net.sytador.common.shopping.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.nineoldandroids.view.ViewHelper;

import java.util.Observable;
import java.util.Observer;

import net.sytador.common.AppInitializer;
import net.sytador.common.R;
import net.sytador.common.activitys.CommMainBaseActivity;
import net.sytador.common.activitys.EventBusActivity;
import net.sytador.common.jsonentity.BestSellerItems;
import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.jsonentity.LoginInfoData;
import net.sytador.common.jsonentity.pagelog.BestSellerPageData;
import net.sytador.common.shopping.bestseller.BestSellerDataHelper;
import net.sytador.common.shopping.bestseller.BestSellerRecyclerViewAdapter;
import net.sytador.common.shopping.bestseller.ViewType;
import net.sytador.common.shopping.main.HideShowScrollController;
import net.sytador.common.shopping.main.ObservableRecyclerView;
import net.sytador.common.shopping.main.lounge.LoungeView;
import net.sytador.common.shopping.sidemenu.SearchSideMenuListener;
import net.sytador.common.shopping.sidemenu.view.HomeSideMenuView;
import net.sytador.common.shopping.todaysmenu.TodayListView;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.PageWritable;
import net.sytador.common.utils.RefererRecordable;
import net.sytador.common.utils.ServiceNationType;
import net.sytador.common.utils.WriteAccessLogger;
import net.sytador.common.utils.database.PreferenceManager;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.utils.managers.RefererDataManager;
import net.sytador.common.utils.managers.ScreenShotManager;
import net.sytador.common.utils.network.VolleyRequestHelper;
import net.sytador.common.views.BestSellerCategoryView;
import net.sytador.common.views.BottomNavigationView;
import net.sytador.common.views.CommLoadingView;
import net.sytador.common.views.GenderSelectView;
import net.sytador.common.views.HeaderNavigationView;
import net.sytador.common.views.SideDrawerLayout;
import net.sytador.common.views.SwipeLayoutView;
import net.sytador.common.views.TodayDrawerLayout;

public class BestSellerActivity extends EventBusActivity implements PageWritable, Observer, SearchSideMenuListener {
    private SwipeLayoutView mRefreshLayout;
    private HeaderNavigationView mHeaderView;
    private BestSellerCategoryView mHeaderCategoryView;
    private ObservableRecyclerView mItemListView;
    private BestSellerRecyclerViewAdapter mAdapter;
    private BestSellerDataHelper mDataHelper;
    private BestSellerCategoryView.CategoryChangedListener mCategoryListener;

    private GridLayoutManager mLayoutManager;
    private Button mRightButton;
    private ImageButton mScrollTopBtn;

    private HideShowScrollController mViewController;
    private CommLoadingView mLoadingLayout;

    private SideDrawerLayout mDrawerLayout;
    private HomeSideMenuView mLeftSideMenuView;
    private TodayListView mRightSideMenu;
    private TodayDrawerLayout mTodayDrawerLayout;

    private BottomNavigationView mBottomView;

    private String mSelectedGoodsCode;
    /**
     * Starts at "0" until an intent extra or restore data replaces it; equals is called on it in
     * the category listener and in writePV.
     */
    private String mSelectedGroupCode = "0";
    private String mSelectedShipTo;
    private GenderSelectView.Type mSelectedGender;
    /**
     * Lets onResume skip clearing the selected goods code on the first resume after onCreate.
     */
    private boolean mIsFirst = true;
    /**
     * First item of the last loaded result; bestsellerShare uses its image.
     */
    private SytadorSearchAPIResult mShareItem;

    /**
     * Set to 65 dp in onCreate and added to the header height as the offset when the adapter asks
     * to scroll to a position.
     */
    private int mHeaderMargin = 0;

    /**
     * Attached both to the sticky category bar and, through the adapter, to the category row in
     * the list, so scrolling either one sideways scrolls both by the same amount.
     */
    private RecyclerView.OnScrollListener mCategoryScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            scrollAllCategoryView(recyclerView, dx, dy);
        }
    };

    @Override
    public void recodeReferer(boolean isResume) {
        RefererDataManager.getInstance(getApplicationContext()).recode(RefererRecordable.RefererType.BESTSELLER);

        if (isResume) {
            // On resume the tracking pair is persisted; on pause it is only kept in the
            // fields.
            PreferenceManager.getInstance(getApplicationContext()).setTrackingData(mTrackingCode, mSelectedGroupCode);
        } else {
            // The same fixed page code is used for this screen in writePV and in the bottom bar's
            // tracking parameter, paired with the current group.
            mTrackingCode = "580";
            mTrackingValue = mSelectedGroupCode;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.shopping_activity_best_seller);

        mLoadingLayout = (CommLoadingView) findViewById(R.id.loadingLayout);
        // The loading logo drawable is set only when the package name differs from the one
        // compared here.
        if (!getPackageName().equals("xyz.quube.shopping.tablet")) {
            mLoadingLayout.setImageLogo(R.drawable.shopping_loading_ani_symbol);
        }

        // swipe layout
        mRefreshLayout = (SwipeLayoutView) findViewById(R.id.swipe_refresh_layout);
        mRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.shopping_theme_color_red));
        // Clearing the helper's cache makes the following request fetch afresh; the spinner is
        // turned off after 500 ms whatever the response time, while the loading layout covers the
        // actual wait.
        mRefreshLayout.setOnRefreshListener(() -> {
            mDataHelper.clearCache();
            requestBestSellerAPI();

            mRefreshLayout.postDelayed(() -> mRefreshLayout.setRefreshing(false), 500);
        });

        mScrollTopBtn = (ImageButton) findViewById(R.id.scroll_top_button);
        mScrollTopBtn.setOnClickListener(view -> moveScrollTop());

        // Gender and goods code arrive through preferences and are cleared at the end of onCreate,
        // so each handover applies to one launch only.
        String selectedGender = PreferenceManager.getInstance(getApplicationContext()).getSelectedGenderValue();
        mSelectedGoodsCode = PreferenceManager.getInstance(getApplicationContext()).getSelectedGdnoValue();

        // 국가별 남/녀 타입 예외 사항 처리
        if (ServiceNationType.containsTargetNation(ServiceNationType.SG, ServiceNationType.ID, ServiceNationType.US)) {
            // Outside the listed nations the gender stays null here unless restore data sets it
            // below.
            mSelectedGender = GenderSelectView.getType(selectedGender);
        }

        if (!TextUtils.isEmpty(getIntent().getStringExtra("groupThirtyNo"))) {
            mSelectedGroupCode = getIntent().getStringExtra("groupThirtyNo");
        }

        mSelectedShipTo = AppUtils.getFirstShipToNation(this);

        // Restore data is applied last, so its group and gender win over the intent extra and the
        // preference value; for example, an extra group "5" with restored group "9" ends with "9".
        String restoreData = getIntent().getStringExtra("restoreInfo");
        if (!TextUtils.isEmpty(restoreData)) {
            Gson gson = new Gson();
            BestSellerPageData bestSellerData = gson.fromJson(restoreData, BestSellerPageData.class);
            mSelectedGroupCode = bestSellerData.getGroupNo();
            mSelectedGender = GenderSelectView.getType(bestSellerData.getGender());
        }

        // A different group clears the goods code, updates the sticky bar and the adapter's page
        // info, then loads that group; choosing the current group only scrolls back to the top.
        mCategoryListener = groupNo -> {
            if (!mSelectedGroupCode.equals(groupNo)) {
                mSelectedGoodsCode = "";

                mSelectedGroupCode = groupNo;
                mHeaderCategoryView.setGdGroup(mSelectedGroupCode);

                mAdapter.setPageInfo(mSelectedGender, mSelectedGroupCode, mSelectedGoodsCode);
                requestBestSellerAPI();

            }
            moveScrollTop();
        };

        // The helper comes from getInstance, and this activity registers as its observer;
        // onDestroy removes the registration again.
        mDataHelper = BestSellerDataHelper.getInstance(this);
        mDataHelper.addObserver(this);
        mDataHelper.setCurrentShipTo(mSelectedShipTo);

        mHeaderMargin = AppUtils.dipToPx(this, 65);

        // Order matters: mCategoryListener and mDataHelper must exist before these run,
        // initListView must precede initAdapter, which sets the adapter on mItemListView, and
        // initViewController needs the header, list, bottom bar and sticky bar already found.
        initListHeaderView();
        initHeaderView();
        initListView();
        initAdapter();
        initBottomView();
        initViewController();

        requestBestSellerAPI();
        initSideMenu();

        PreferenceManager.getInstance(getApplicationContext()).setSelectedGdNoValue("");
        PreferenceManager.getInstance(getApplicationContext()).setSelectedGenderValue(null);
    }

    /**
     * The adapter switches its list type and returns the new one; the header button's background
     * is then set for that returned type.
     */
    private void changeListViewType() {

        switch (getAdapter().changeItemListType()) {
            case NORMAL:
                mRightButton.setBackgroundResource(R.drawable.viewtype_thum);
                break;
            case GALLERY:
                mRightButton.setBackgroundResource(R.drawable.viewtype_big);
                break;
            case CARD:
                mRightButton.setBackgroundResource(R.drawable.viewtype_list);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (!mIsFirst) {

            // On a later resume a goods code still held is cleared, so the adapter's page info no
            // longer carries it.
            if (!TextUtils.isEmpty(mSelectedGoodsCode)) {
                unselectedItem();
                refreshList();
            }
        }

        if (mBottomView != null) {
            mBottomView.refreshTodayView();
        }

        mIsFirst = false;
    }

    private void initSideMenu() {
        mDrawerLayout = (SideDrawerLayout) findViewById(R.id.drawer_layout_total);
        mRightSideMenu = (TodayListView) findViewById(R.id.today_list_view);
        mTodayDrawerLayout = (TodayDrawerLayout) findViewById(R.id.today_drawer_layout);
        mLeftSideMenuView = (HomeSideMenuView) findViewById(R.id.leftMenuTotal);
        mLeftSideMenuView.setDrawerLayout(mDrawerLayout);
    }

    private void initHeaderView() {
        mHeaderView = (HeaderNavigationView) findViewById(R.id.header_layout);
        mHeaderView.setButtonType(HeaderNavigationView.LeftButtonTypes.Home, HeaderNavigationView.RightButtonTypes.ListType);
        mHeaderView.getTitleTextView().setText(R.string.tab_best_sellers);
        mHeaderView.setGuideVisible(true, getResources().getString(R.string.header_guide_title), getResources().getString(R.string.header_guide_contents));

        mRightButton = mHeaderView.getRListTypeButton();
        // The list type can only be switched once the adapter holds best-seller data.
        mRightButton.setOnClickListener(view -> {
            if (mAdapter != null && mAdapter.hasBestSellerData()) {
                changeListViewType();
            }
        });

        mHeaderView.getSideMenuBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDrawerLayout != null) {
                    mDrawerLayout.openDrawer(Gravity.START);
                }
            }
        });
    }

    /**
     * Wires the bottom bar's buttons to back, history, the today drawer and sharing, and passes it
     * this screen's page URI and tracking code.
     */
    protected void initBottomView() {
        mBottomView = (BottomNavigationView) findViewById(R.id.bottom_view);
        ((LoungeView) findViewById(R.id.lounge_view)).setBottomView(mBottomView);
        mBottomView.initLogData();
        mBottomView.shareButtonActivate(true);
        mBottomView.qooboButtonActivate(true);
        mBottomView.setPageUri(getPageUri());
        mBottomView.setOnButtonClickListener(new BottomNavigationView.ButtonClickListener() {
            @Override
            public void goBack() {
                finish();
            }

            @Override
            public void startHistory() {
                AppUtils.goHistory(BestSellerActivity.this);
            }

            @Override
            public void openTodayList() {
                openTodayListView();
            }

            @Override
            public void closeSideMenu() {
                mTodayDrawerLayout.closeDrawers();
            }

            @Override
            public void share() {
                bestsellerShare();
            }
        });
        mBottomView.setQooboTrackingParam("580", "");
    }

    private void openTodayListView() {
        // Toggles the today drawer; on opening, the list is first reset to the current tab.
        if (!mTodayDrawerLayout.isDrawerOpen(mRightSideMenu)) {
            mRightSideMenu.initTabWithType(TodayListView.getCurrentTab());
            mTodayDrawerLayout.openDrawer(mRightSideMenu);
        } else {
            mTodayDrawerLayout.closeDrawers();
        }
    }

    private void initListHeaderView() {
        mHeaderCategoryView = (BestSellerCategoryView) findViewById(R.id.list_header_view);
        mHeaderCategoryView.setGdGroup(mSelectedGroupCode);
        mHeaderCategoryView.setCategoryChangedListener(mCategoryListener);
        mHeaderCategoryView.addOnScrollListener(mCategoryScrollListener);
        // Hidden at first; setCategoryViewVisible shows it once the in-list category row scrolls
        // under the header.
        mHeaderCategoryView.setVisibility(View.INVISIBLE);
    }

    private void initListView() {
        mItemListView = (ObservableRecyclerView) findViewById(R.id.recycler_view);
        // Two spans per row in a vertical grid.
        mLayoutManager = new GridLayoutManager(this, 2, LinearLayoutManager.VERTICAL, false);
        mItemListView.setLayoutManager(mLayoutManager);
        mLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Gallery-style types take one of the two spans, so two sit side by side; every
                // other type takes both spans and fills the row.
                int type = getAdapter().getItemViewType(position);
                // these item view types take a single column, all others the full width
                if (type == ViewType.ITEM_GALLERY ||
                        type == ViewType.ITEM_GALLERY_GLOBAL ||
                        type == ViewType.ITEM_GALLERY_BEST_VALUE ||
                        type == ViewType.ITEM_GALLERY_QOOBO ||
                        type == ViewType.ITEM_GALLERY_EMPTY
                        ) {
                    return 1;
                } else {
                    return 2;
                }
            }
        });
        // mScrollListener is a field initialized at construction, so it is already set when
        // onCreate reaches this call.
        mItemListView.addOnScrollListener(mScrollListener);
        // Tells the refresh layout which child to check when deciding whether a pull should start
        // a refresh.
        mRefreshLayout.setChildView(mItemListView);
    }

    private void initAdapter() {
        // Gender changes clear the goods code and switch the adapter's gender without a new
        // request here; ship-to changes store the nation in the helper, re-sort the adapter's
        // ship-to list and reload.
        mAdapter = new BestSellerRecyclerViewAdapter(this, mDataHelper) {

            @Override
            public void onGenderTabChanged(GenderSelectView.Type type) {
                mSelectedGender = type;
                mSelectedGoodsCode = "";
                getAdapter().setPageInfo(mSelectedGender, mSelectedGroupCode, mSelectedGoodsCode);
                mAdapter.changeGender(mSelectedGender);
            }

            @Override
            public void onShipToTabChanged(String shipTo) {
                mSelectedShipTo = shipTo;
                mDataHelper.setCurrentShipTo(mSelectedShipTo);

                if (mAdapter != null) {
                    mAdapter.sortShipToList();
                }

                requestBestSellerAPI();
            }

            @Override
            public void moveScrollToPosition(int position) {
                // Posted so it runs after the pending layout pass; the target row ends up offset
                // from the top by the header height plus mHeaderMargin.
                mItemListView.post(() -> mLayoutManager.scrollToPositionWithOffset(position, mHeaderView.getHeight() + mHeaderMargin));
            }
        };
        mAdapter.setCategoryListener(mCategoryListener);
        mAdapter.setCategoryScrollListener(mCategoryScrollListener);
        mItemListView.setAdapter(mAdapter);
    }

    private void initViewController() {
        // The controller hides and shows the header and bottom bar as the list scrolls, moving the
        // sticky category bar and the scroll-to-top button along with them.
        mViewController = new HideShowScrollController(mItemListView, mHeaderView, mBottomView);
        mViewController.addHeaderOptionView(mHeaderCategoryView);
        mViewController.addBottomOptionView(mScrollTopBtn);
        mItemListView.setScrollViewCallbacks(mViewController);
    }

    /**
     * Returns mAdapter, building a fallback adapter only if none exists yet; normally initAdapter
     * has already set it during onCreate.
     */
    private BestSellerRecyclerViewAdapter getAdapter() {
        if (mAdapter == null) {
            mAdapter = new BestSellerRecyclerViewAdapter(this, mDataHelper) {

                @Override
                public void onGenderTabChanged(GenderSelectView.Type type) {
                    mSelectedGender = type;
                }

                @Override
                public void onShipToTabChanged(String shipTo) {
                    mSelectedShipTo = shipTo;
                    mDataHelper.setCurrentShipTo(mSelectedShipTo);

                    if (mAdapter != null) {
                        mAdapter.sortShipToList();
                    }

                    requestBestSellerAPI();
                }

                @Override
                public void moveScrollToPosition(int position) {
                    mItemListView.post(() -> mLayoutManager.scrollToPositionWithOffset(position, mHeaderView.getHeight() + mHeaderMargin));
                }
            };
            mItemListView.setAdapter(mAdapter);
            mAdapter.setCategoryListener(mCategoryListener);
            mAdapter.setCategoryScrollListener(mCategoryScrollListener);
        }

        return mAdapter;
    }

    /**
     * The same dx and dy from whichever view scrolled are applied to both the sticky bar and the
     * adapter's category row.
     */
    private void scrollAllCategoryView(RecyclerView rv, int dx, int dy) {
        if (mHeaderCategoryView != null) {
            mHeaderCategoryView.scrollBy(rv, dx, dy);
        }

        if (mAdapter != null) {
            mAdapter.categoryViewScrollBy(rv, dx, dy);
        }
    }

    /**
     * Finds the category row's child index relative to the first visible position: no row (-1)
     * hides the bar, a negative index means the row is scrolled off the top and shows it, and
     * otherwise the row's top is compared with the header's bottom shifted by translationY.
     */
    private void setCategoryViewVisible(float translationY) {
        if (mLayoutManager == null || mAdapter == null) {
            return;
        }

        int pos = mAdapter.getCategoryItemPos();
        int categoryChildIndex = pos - mLayoutManager.findFirstVisibleItemPosition();

        if (pos == -1) {
            mHeaderCategoryView.setVisibility(View.INVISIBLE);
            return;
        }

        if (categoryChildIndex >= 0) {
            View itemView = mLayoutManager.getChildAt(categoryChildIndex);

            if (itemView != null) {
                // For example, with header bottom 150 and translationY -150 (header fully hidden)
                // the threshold is 0, so a row top of 40 keeps the bar hidden and a top of -5
                // shows it.
                if (itemView.getTop() <= mHeaderView.getBottom() + translationY) {
                    mHeaderCategoryView.setVisibility(View.VISIBLE);
                } else {
                    mHeaderCategoryView.setVisibility(View.INVISIBLE);
                }
            } else {
                mHeaderCategoryView.setVisibility(View.INVISIBLE);
            }
        } else {
            mHeaderCategoryView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Clears the goods code in both the field and the adapter's page info, then redraws every row.
     */
    private void unselectedItem() {
        mSelectedGoodsCode = "";
        getAdapter().setPageInfo(mSelectedGender, mSelectedGroupCode, mSelectedGoodsCode);
        getAdapter().notifyDataSetChanged();
    }

    private void refreshList() {

    }

    /**
     * PV 전송
     *
     * @param value Page Value
     */
    private void writePV(String value) {
        // When the value differs from the current group, the previous page fields are set to this
        // screen and its current group before the request is sent.
        if (!mSelectedGroupCode.equals(value)) {
            mBeforePageNo = "580";
            mBeforePageValue = mSelectedGroupCode;
        }

        WriteAccessLogger.requestTrackingAPI(this, "580", value, mBeforePageNo, mBeforePageValue, "");

        // The code and value are stored in preferences as well as in the tracking fields.
        PreferenceManager.getInstance(getApplicationContext()).setTrackingData("580", value);
        mTrackingCode = "580";
        mTrackingValue = value;
    }

    /**
     * The loading view shown here is hidden in update when the helper next notifies, whether with
     * items or with a VolleyError.
     */
    private void requestBestSellerAPI() {
        mLoadingLayout.setVisibility(View.VISIBLE);

        writePV(mSelectedGroupCode);

        mDataHelper.requestBestSellerItem(mSelectedGroupCode);
    }

    private void bestsellerShare() {
        String url = AppInitializer.sApplicationInfo.getWebSiteUrl() + "/gmkt.inc/Mobile/BestSellers/Default.aspx";

        LoginInfoData mLoginInfoData = PreferenceLoginManager.getInstance(getApplicationContext()).getLoginInfoValue();
        // Logged-in affiliate users get their affiliate code as a query parameter, joined with "&"
        // if the URL already has a query and "?" otherwise, and only if that parameter is not
        // already in the URL.
        if (mLoginInfoData != null && mLoginInfoData.isAffiliateUser()) {
            if (!url.contains("jaehuid")) {
                url += (url.contains("?") ? "&" : "?") + "jaehuid=" + mLoginInfoData.getOpenAffiliateCode();
            }
        }

        String imageUrl = null;
        if (mShareItem != null) {
            imageUrl = mShareItem.getmSImageUrl();
        }

        // Falls back to the app's logo image URL when no item has been loaded or the first item
        // has no image.
        String finalImageUrl = TextUtils.isEmpty(imageUrl) ? AppUtils.getShareImageLogoUrl(getApplicationContext()) : imageUrl;

        JsonObject object = new JsonObject();
        object.addProperty("url", url);
        object.addProperty("title", getResources().getString(R.string.qoo10_name) + " Bestseller");
        object.addProperty("image", finalImageUrl);

        // The share data travels to ShareActivity as a JSON string extra, together with the normal
        // share type.
        Intent intent = new Intent(getApplicationContext(), ShareActivity.class);
        intent.putExtra("type", ShareActivity.TYPE_NORMAL);
        intent.putExtra("data", object.toString());
        startActivity(intent);
    }

    @Override
    public void startWebViewActivity(String url) {
        AppUtils.startActivityWithUrl(this, url);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // A screenshot is saved, then pending Volley requests tagged with this activity are
        // cancelled so none complete while it is paused.
        ScreenShotManager.getInstance(getApplicationContext()).saveScreen(this);

        VolleyRequestHelper.getVolleyRequestQueue().cancelAll(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        VolleyRequestHelper.getVolleyRequestQueue().cancelAll(this);

        PreferenceManager.getInstance(getApplicationContext()).setSelectedGenderValue(null);
        PreferenceManager.getInstance(getApplicationContext()).setSelectedGdNoValue("");
        // The preference values cleared above and the goods code cleared here stop a later launch
        // from reusing this screen's selection.
        unselectedItem();

        if (mDataHelper != null) {
            mDataHelper.cancelRequests();
            // Cancelling the helper's requests and removing this observer stops the shared helper
            // from calling update on a destroyed activity.
            mDataHelper.deleteObserver(this);
        }

        if (mBottomView != null) {
            mBottomView.onDestroyView();
        }
    }

    @Override
    public View getPageContainer() {
        return findViewById(R.id.root_layout);
    }

    @Override
    public String getPageTitle() {
        return mHeaderView.getTitleTextView().getText().toString();
    }

    @Override
    public String getPageUri() {
        // Fixed page URI, also given to the bottom bar in initBottomView.
        return "qoo10://bestseller";
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (data == null) {
            return;
        }

        // Only a successful search result with data is handled; its keyword opens the total search
        // screen.
        if (resultCode == RESULT_OK && requestCode == CommMainBaseActivity.SEARCH_REQUEST_CODE) {
            String keyword = data.getExtras().getString("keyword");
            startSearchTotalActivity(keyword, true);
        }
    }

    private void moveScrollTop() {
        if (mItemListView != null) {
            mItemListView.scrollToPosition(0);
            // Resets the stored scroll position at once, so the scroll-to-top logic starts again
            // from the top.
            mScrollPointer = 0;
        }
    }

    /**
     * Last vertical scroll position read from the list, updated on every scroll event.
     */
    protected int mScrollPointer = 0;
    private RecyclerView.OnScrollListener mScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            // The header's current translationY, set as the controller moves the header, decides
            // where the sticky category bar should appear.
            float transY = ViewHelper.getTranslationY(mHeaderView);
            setCategoryViewVisible(transY);
            mScrollPointer = mItemListView.getCurrentScrollY();

            // The button is hidden at the end of the list, shown after scrolling at least one list
            // height, and hidden otherwise; with height 1000, a scroll of 1200 away from the end
            // shows it and 800 hides it.
            if (mItemListView.computeVerticalScrollOffset() + mItemListView.computeVerticalScrollExtent() >= mItemListView.computeVerticalScrollRange()) {
                mScrollTopBtn.setVisibility(View.GONE);
            } else if (mScrollPointer >= mItemListView.getHeight()) {
                mScrollTopBtn.setVisibility(View.VISIBLE);
            } else if (mScrollPointer < mItemListView.getHeight()) {
                mScrollTopBtn.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Shows the refresh spinner briefly and turns it off after 500 ms.
     */
    public void showLoading() {
        if (mRefreshLayout != null) {
            mRefreshLayout.setRefreshing(true);
            mRefreshLayout.postDelayed(() -> mRefreshLayout.setRefreshing(false), 500);
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes the left drawer first, then the today drawer, and only then leaves the
        // screen.
        if (mDrawerLayout.isDrawerOpen(Gravity.START)) {
            mDrawerLayout.closeDrawers();
        } else {
            if (null != mTodayDrawerLayout && mTodayDrawerLayout.isDrawerOpen(findViewById(R.id.today_list_view))) {
                mTodayDrawerLayout.closeDrawers();
            } else {
                super.onBackPressed();
            }
        }
    }

    @Override
    public void update(Observable observable, Object data) {
        // Only notifications from the data helper are handled; any of them, items or a
        // VolleyError, hides the loading view.
        if (observable instanceof BestSellerDataHelper) {
            boolean success = true;
            if (data instanceof BestSellerItems) {
                if (success) {
                    // Page info is set before the goods code is cleared, so the adapter receives
                    // the code held at this moment once, and later loads get an empty code.
                    mAdapter.setPageInfo(mSelectedGender, mSelectedGroupCode, mSelectedGoodsCode);
                    mSelectedGoodsCode = "";
                    mAdapter.setBestSellerItems((BestSellerItems) data);
                    BestSellerItems sellerItems = (BestSellerItems) data;

                    // The share item is taken only when the result holds at least one item; an
                    // empty or missing list keeps the previous one.
                    if (sellerItems.getBestSellerData() != null && sellerItems.getBestSellerData().getBestSellerItems() != null
                            && sellerItems.getBestSellerData().getBestSellerItems().size() > 0) {
                        mShareItem = sellerItems.getBestSellerData().getBestSellerItems().get(0);
                    }

                }
            } else if (data instanceof VolleyError) {
                success = false;
            }
            mLoadingLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onChangedLanguage() {
        // Restarts this screen with its own intent and no transition animation, so the text is
        // reloaded in the new language.
        startActivity(getIntent());
        overridePendingTransition(0, 0);
        finish();
    }

    @Override
    public void onChangedCurrency() {
        // Only a redraw is needed, so no new request is made.
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onChangedShipTo() {
        // Rereads the first ship-to nation, passes it to the helper, re-sorts the adapter's
        // ship-to list and reloads the current group.
        mSelectedShipTo = AppUtils.getFirstShipToNation(this);
        mDataHelper.setCurrentShipTo(mSelectedShipTo);

        if (mAdapter != null) {
            mAdapter.sortShipToList();
        }

        requestBestSellerAPI();
    }

    @Override
    public void onLogout() {
    }

}
