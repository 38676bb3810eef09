/*
 * Shows one shopping category group as a pull-to-refresh, two-column product grid with a search
 * header, left menu drawer, right "today" drawer and bottom navigation bar. The group code and
 * title come from the launching intent. requestContents fires several GroupCategoryDataPresenter
 * requests, and the presenter reports back through update(). update() routes each result by its
 * type or request code to a bind method that feeds SearchGroupAdapter. An empty best-seller result
 * falls back to the API group list, and if that is empty too, the grid switches to NoResultAdapter
 * filled with up to ten default best sellers.
 */
package net.sytador.common.shopping.search.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;

import com.android.volley.VolleyError;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

import net.sytador.common.AppInitializer;
import net.sytador.common.R;
import net.sytador.common.activitys.CommMainBaseActivity;
import net.sytador.common.activitys.EventBusActivity;
import net.sytador.common.jsonentity.CategoryTopContents;
import net.sytador.common.jsonentity.ContentsBestSellerGoodsList;
import net.sytador.common.jsonentity.ContentsMainCategoryDataList;
import net.sytador.common.jsonentity.GroupDataList;
import net.sytador.common.jsonentity.LoginInfoData;
import net.sytador.common.shopping.activities.Searches;
import net.sytador.common.shopping.activities.ShareActivity;
import net.sytador.common.shopping.main.HideShowScrollController;
import net.sytador.common.shopping.main.ObservableRecyclerView;
import net.sytador.common.shopping.main.lounge.LoungeView;
import net.sytador.common.shopping.search.ContentsObserveData;
import net.sytador.common.shopping.search.GroupCategoryDataPresenter;
import net.sytador.common.shopping.search.SearchInfo;
import net.sytador.common.shopping.search.adapter.NoResultAdapter;
import net.sytador.common.shopping.search.adapter.SearchGroupAdapter;
import net.sytador.common.shopping.sidemenu.SearchSideMenuListener;
import net.sytador.common.shopping.sidemenu.view.HomeSideMenuView;
import net.sytador.common.shopping.todaysmenu.TodayListView;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.ImageUtils;
import net.sytador.common.utils.LanguageDataHelper;
import net.sytador.common.utils.PageWritable;
import net.sytador.common.utils.RefererRecordable;
import net.sytador.common.utils.WriteAccessLogger;
import net.sytador.common.utils.database.PreferenceManager;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.utils.managers.RefererDataManager;
import net.sytador.common.utils.managers.ScreenShotManager;
import net.sytador.common.views.AnimationPopupView;
import net.sytador.common.views.BottomNavigationView;
import net.sytador.common.views.CommLoadingView;
import net.sytador.common.views.MainSearchHeaderView;
import net.sytador.common.views.SideDrawerLayout;
import net.sytador.common.views.SwipeLayoutView;
import net.sytador.common.views.TodayDrawerLayout;
import net.sytador.qlibrary.contents.ContentsLoadData;

/**
 * Acts as the presenter's Observer: every presenter result, including errors, arrives through
 * update() and is dispatched from there. As PageWritable it supplies the page URI and title used
 * for the bottom bar, referer records and sharing.
 */
public class GroupCategoryActivity extends EventBusActivity implements PageWritable, Searches, Observer, SearchSideMenuListener {

    private MainSearchHeaderView mMainSearchView;
    private HideShowScrollController mViewController;
    private SwipeLayoutView mRefreshLayout;
    private ImageButton mScrollTopBtn;

    private TodayDrawerLayout mTodayDrawerLayout;
    private SideDrawerLayout mDrawerLayout;
    private HomeSideMenuView mLeftSideMenu;
    private TodayListView mRightSideMenu;

    private ObservableRecyclerView mRecyclerView;
    private SearchGroupAdapter mAdapter;

    private BottomNavigationView mBottomView;
    private NoResultAdapter mNoResultAdapter;

    /**
     * Starts as the intent's title and may be replaced by a localized group name in
     * bindMainCategory3Contents; the share title and getPageUri read it.
     */
    private String mCurrentTitle;
    /**
     * Group code kept as a string; it is compared with Integer.toString of each group number and
     * sent with every group-specific request.
     */
    private String mCurrentGroupNo;

    /**
     * The group code is read from the extra named "groupPosition", not from a key containing
     * "code".
     */
    private final String KEY_TITLE = "title";
    private final String KEY_GROUP_POSITION = "groupPosition";

    private GridLayoutManager mGridLayoutManager;
    /**
     * Sum of vertical scroll deltas since the last jump to the top; once it reaches one
     * RecyclerView height, the scroll-to-top button appears.
     */
    private float mScrollPointer = 0f;

    private GroupCategoryDataPresenter mDataPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_group);

        findViewById(R.id.search_filter_view).setVisibility(View.GONE);

        mCurrentTitle = getIntent().getStringExtra(KEY_TITLE);
        mCurrentGroupNo = getIntent().getStringExtra(KEY_GROUP_POSITION);

        // initViews must run first: it creates mGridLayoutManager, which SearchGroupAdapter
        // receives below, and the views that initViewController wires together.
        initViews();
        initViewController();

        mDataPresenter = new GroupCategoryDataPresenter(this);
        // The observer is registered before requestContents so that no presenter callback is
        // missed.
        mDataPresenter.addObserver(this);

        mAdapter = new SearchGroupAdapter(this, mGridLayoutManager);
        mAdapter.setGroupCode(mCurrentGroupNo);
        // mAdapter is the normal adapter; displayNoResultView may swap it out, and the bind
        // methods swap it back when data arrives.
        mRecyclerView.setAdapter(mAdapter);

        requestContents();
        mBottomView.setPageUri(getPageUri());
    }

    /**
     * Used on create, on pull-to-refresh and on ship-to change; it resets the tracking code and
     * value to this group, logs the visit, then issues four independent requests whose results
     * arrive in update() in any order.
     */
    private void requestContents() {
        mTrackingCode = "581";
        mTrackingValue = mCurrentGroupNo;

        String section = "";
        WriteAccessLogger.requestTrackingAPI(this, mTrackingCode, mTrackingValue, mBeforePageNo, mBeforePageValue, section);

        mDataPresenter.requestContentsMainCategory5();
        mDataPresenter.requestGetCategoryTopContents(mCurrentGroupNo);
        mDataPresenter.requestContentsBestSellerGoodsList(mCurrentGroupNo);

        mDataPresenter.requestContentsGroupCategory4();
    }

    /**
     * The NoResultAdapter is created once and reused on later empty results; its list is filled
     * afterwards by bindBestSeller10Contents when the default best-seller request answers.
     */
    private void displayNoResultView() {
        if (mNoResultAdapter == null) {
            mNoResultAdapter = new NoResultAdapter(this, "");
        }
        mRecyclerView.setAdapter(mNoResultAdapter);

        requestContentsBestSeller();
    }

    private void requestContentsBestSeller() {
        mDataPresenter.requestDefaultBestSeller10();
    }

    /**
     * Fallback when contents-based best sellers are missing; the loading overlay shown here is
     * hidden again in bindGroupListContents.
     */
    private void requestAPIGroupList() {
        showLoadingView(true);
        mDataPresenter.requestAPIGroupList(mCurrentGroupNo);
    }

    public void showLoadingView(boolean isOpen) {
        View emptyView = findViewById(R.id.loading_empty_view);
        CommLoadingView loadingView = (CommLoadingView) findViewById(R.id.loadingLayout);

        if (isOpen) {
            emptyView.setVisibility(View.VISIBLE);
            loadingView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
            loadingView.setVisibility(View.GONE);
        }
    }

    /**
     * Receives the API group list. A non-empty list puts mAdapter back if the no-result adapter
     * was showing. A null or empty list leads to the no-result view instead.
     */
    private void bindGroupListContents(ContentsBestSellerGoodsList data) {
        showLoadingView(false);

        if (data != null && data.size() > 0) {
            if (mRecyclerView.getAdapter() != mAdapter)
                mRecyclerView.setAdapter(mAdapter);
            mAdapter.setBestSellerContents(data);
        } else {
            displayNoResultView();
        }
    }

    /**
     * Caps the list at ten items: 25 items gives indices 0 to 9, and 4 items gives all 4. If no
     * NoResultAdapter exists yet, the list is dropped.
     */
    private void bindBestSeller10Contents(ContentsObserveData info) {
        ContentsBestSellerGoodsList data = (ContentsBestSellerGoodsList) info.getData();
        if (data != null && data.size() > 0) {
            ArrayList list = new ArrayList<>();
            // at most the first 10 items
            for (int i = 0; i < 10 && i < data.size(); i++) {
                list.add(data.get(i));
            }

            if (mNoResultAdapter != null)
                mNoResultAdapter.setData(list);
        }
    }

    /**
     * The refresh spinner is stopped whether or not top contents were delivered.
     */
    private void bindCategoryTopContents(CategoryTopContents data) {
        if (data != null) {
            if (data != null) {
                mAdapter.setTopContents(data);
            }
        }

        if (mRefreshLayout != null) {
            mRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * Scans every group for the one whose number matches the current code, for example number 12
     * against "12", and takes its localized name as the title, passing the group's own name along.
     * If several match, the last one wins. The whole list then goes to the adapter.
     */
    private void bindMainCategory3Contents(ContentsObserveData info) {
        ContentsMainCategoryDataList data = (ContentsMainCategoryDataList) info.getData();
        if (data != null && data.size() > 0) {

            if (data != null && data.size() > 0) {
                for (int i = 0; i < data.size(); i++) {
                    if (data.get(i) != null) {
                        int code = data.get(i).getGrNumber();

                        if (mCurrentGroupNo.equals(Integer.toString(code))) {
                            mCurrentTitle = LanguageDataHelper.getInstance().getContentsMultiLangRes("CategoryMultiLang", Integer.toString(code), data.get(i).getGrName());
                        }
                    }
                }
            }

            if (mAdapter != null) {
                mAdapter.setGroupCode(mCurrentGroupNo);
                mAdapter.setGroupContents(data);
            }
        }
    }

    /**
     * Needs both the load info, for its contents directory, and the list. The spinner is stopped
     * only in that case.
     */
    private void bindGroupCategory4Contents(ContentsObserveData info) {
        ContentsLoadData dataInfo = info.getDataInfo();
        GroupDataList data = (GroupDataList) info.getData();
        if (dataInfo != null && data != null) {
            if (mAdapter != null)
                mAdapter.setBottomIconContents(data, dataInfo.getContentsDir());

            if (mRefreshLayout != null) {
                mRefreshLayout.setRefreshing(false);
            }
        }
    }

    /**
     * On success, best sellers go to the adapter, along with a best-value list that the presenter
     * returns directly from the same contents directory. Missing info or an empty list starts the
     * API group-list fallback, whose answer reaches bindGroupListContents.
     */
    private void bindBestSellerContents(ContentsObserveData info) {
        ContentsBestSellerGoodsList data = (ContentsBestSellerGoodsList) info.getData();
        ContentsLoadData dataInfo = info.getDataInfo();
        if (dataInfo != null && data != null && data.size() > 0) {
            if (mRecyclerView.getAdapter() != mAdapter)
                mRecyclerView.setAdapter(mAdapter);
            mAdapter.setBestSellerContents(data);
            mAdapter.setBestValueContents(mDataPresenter.requestContentsBesetValueGoodsList(mCurrentGroupNo, dataInfo.getContentsDir()));
        } else {
            requestAPIGroupList();
        }
    }

    private void stopLoadingViews() {
        if (mRefreshLayout != null) {
            mRefreshLayout.setRefreshing(false);
        }
    }

    private View getContentView() {
        return findViewById(R.id.contentsLayout);
    }

    private void initViews() {
        // The RecyclerView is looked up inside the contents layout, not from the activity root.
        mRecyclerView = (ObservableRecyclerView) getContentView().findViewById(R.id.recyclerView);

        mLeftSideMenu = (HomeSideMenuView) findViewById(R.id.leftMenu);
        mDrawerLayout = (SideDrawerLayout) findViewById(R.id.drawer_layout);

        mTodayDrawerLayout = (TodayDrawerLayout) findViewById(R.id.today_drawer_layout);
        mRightSideMenu = (TodayListView) findViewById(R.id.today_list_view);
        // Once the today list's popup animation ends, the bottom bar plays its cart animation.
        mRightSideMenu.setPopupListener(new AnimationPopupView.PopupAnimationListener() {
            @Override
            public void onAnimationStart() {
            }

            @Override
            public void onAnimationEnd() {
                mBottomView.onCartAnim();
            }
        });

        mLeftSideMenu.setDrawerLayout(mDrawerLayout);

        mMainSearchView = (MainSearchHeaderView) findViewById(R.id.header_layout);
        mMainSearchView.loadSearchBoxAD();
        mMainSearchView.getSideMenuBtn().setOnClickListener(v -> {
            if (mDrawerLayout != null) {
                mDrawerLayout.openDrawer(Gravity.START);
            }
        });

        mBottomView = (BottomNavigationView) findViewById(R.id.bottom_view);
        ((LoungeView) findViewById(R.id.lounge_view)).setBottomView(mBottomView);
        mBottomView.initLogData();
        mBottomView.shareButtonActivate(true);
        mBottomView.qooboButtonActivate(true);
        mBottomView.setOnButtonClickListener(new BottomNavigationView.ButtonClickListener() {
            @Override
            public void goBack() {
                onBackPressed();
            }

            @Override
            public void startHistory() {
                AppUtils.goHistory(GroupCategoryActivity.this);
            }

            @Override
            public void openTodayList() {
                // Acts as a toggle. Before opening, the drawer is reset to the current tab and
                // given the cart button position as the popup's target.
                if (!mTodayDrawerLayout.isDrawerOpen(mRightSideMenu)) {
                    mRightSideMenu.initTabWithType(TodayListView.getCurrentTab());
                    mRightSideMenu.setCartPopupTarget(mBottomView.getCartPosition());
                    mTodayDrawerLayout.openDrawer(mRightSideMenu);
                } else {
                    mTodayDrawerLayout.closeDrawers();
                }
            }

            @Override
            public void closeSideMenu() {
                mTodayDrawerLayout.closeDrawers();
            }

            @Override
            public void share() {
                searchGroupShare();
            }
        });

        mRefreshLayout = (SwipeLayoutView) findViewById(R.id.swipe_refresh_layout);
        mRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.shopping_theme_color_red));
        // Reloads everything and forces the spinner off after 500 ms, even if responses are still
        // pending; several bind methods also clear it when data lands.
        mRefreshLayout.setOnRefreshListener(() -> {
            requestContents();

            if (mAdapter != null)
                mAdapter.refreshDealPlusView();

            mRefreshLayout.postDelayed(() -> mRefreshLayout.setRefreshing(false), 500);
        });

        // Two spans, vertical. It is created here because onCreate passes it to SearchGroupAdapter
        // right after initViews.
        mGridLayoutManager = new GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(mGridLayoutManager);

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Reaching the end of the list always hides the button. Otherwise it shows once
                // the accumulated scroll reaches the view height: with a 1000 px tall list, 1200
                // px scrolled shows it and 600 px hides it.
                mScrollPointer += dy;
                if (mRecyclerView.computeVerticalScrollOffset() + mRecyclerView.computeVerticalScrollExtent() >= mRecyclerView.computeVerticalScrollRange()) {
                    mScrollTopBtn.setVisibility(View.GONE);
                } else if (mScrollPointer >= mRecyclerView.getHeight()) {
                    mScrollTopBtn.setVisibility(View.VISIBLE);
                } else if (mScrollPointer < mRecyclerView.getHeight()) {
                    mScrollTopBtn.setVisibility(View.GONE);
                }
            }
        });

        // Assigned after the scroll listener is added; this works because the listener only runs
        // on later scrolls, after initViews has finished.
        mScrollTopBtn = (ImageButton) findViewById(R.id.scroll_top_button);
        mScrollTopBtn.setOnClickListener(v -> {
            mRecyclerView.stopScroll();
            mRecyclerView.scrollToPosition(0);
            // Resetting the counter keeps the button hidden until the user scrolls one view height
            // again.
            mScrollPointer = 0f;
        });
    }

    private void initViewController() {
        // The controller receives the list's scroll callbacks to move the header and bottom bar,
        // with the scroll-to-top button attached as an extra bottom view.
        mViewController = new HideShowScrollController(mRecyclerView, mMainSearchView, mBottomView);
        mViewController.addBottomOptionView(mScrollTopBtn);
        mRecyclerView.setScrollViewCallbacks(mViewController);
    }

    @Override
    protected void onDestroy() {
        // Pending presenter requests and bottom-bar resources are released before the framework
        // tears the activity down.
        if (mDataPresenter != null)
            mDataPresenter.cancelRequests();

        if (mBottomView != null)
            mBottomView.onDestroyView();

        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // The screen is captured before super.onPause while it is still visible.
        ScreenShotManager.getInstance(getApplicationContext()).saveScreen(this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        if (mBottomView != null)
            mBottomView.refreshTodayView();
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        // Back closes the right drawer first, then the left drawer, and finishes only when neither
        // is open.
        if (mTodayDrawerLayout != null && mTodayDrawerLayout.isDrawerOpen(mRightSideMenu)) {
            mTodayDrawerLayout.closeDrawers();
        } else if (mDrawerLayout != null && mDrawerLayout.isDrawerOpen(mLeftSideMenu)) {
            mDrawerLayout.closeDrawers();
        } else {
            finish();
        }
    }

    @Override
    public String getPageUri() {
        return "qoo10://searchcategorygroup?group_code=" + mCurrentGroupNo + "&title=" + Uri.encode(getPageTitle().trim(), "UTF-8");
    }

    @Override
    public View getPageContainer() {
        return mDrawerLayout;
    }

    @Override
    public String getPageTitle() {
        // A null title becomes "", so the page URI never contains the text "null".
        return TextUtils.isEmpty(mCurrentTitle) ? "" : mCurrentTitle;
    }

    @Override
    public void moveDownCategory(String groupCode, String title) {
        // Four-level category path with only two levels filled: the current group, then the chosen
        // subgroup. The remaining slots stay null for SearchInfo.
        String categoryCodes[] = new String[4];
        String categoryTitle[] = new String[4];
        categoryCodes[0] = mCurrentGroupNo;
        categoryTitle[0] = mCurrentTitle;

        categoryTitle[1] = title;
        categoryCodes[1] = groupCode;

        SearchInfo searchInfo = new SearchInfo(categoryCodes, categoryTitle);

        Intent searchCategoryIntent = new Intent(getApplicationContext(), SearchCategoryActivity.class);
        searchCategoryIntent.putExtra("searchHistory", searchInfo);
        startActivity(searchCategoryIntent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A null result Intent is ignored even when the result is RESULT_OK.
        if (data == null) {
            return;
        }
        if (resultCode == RESULT_OK) {
            if (requestCode == CommMainBaseActivity.SEARCH_REQUEST_CODE) {
                // A keyword search hands off to total search and closes this screen; an image
                // search goes on to cropping and keeps this screen open.
                startSearchTotalActivity(data.getExtras().getString("keyword"), true);
                finish();
            } else if (requestCode == ImageUtils.SEARCH_IMAGE) {
                startImageCropActivity(data, true);
            }
        }
    }

    /**
     * Builds the web URL of this group, for example
     * <site>/gmkt.inc/Mobile/Category/Group.aspx?g=100. Because the base already contains "?", an
     * affiliate code is appended as "&jaehuid=...", and only if none is present yet.
     */
    private void searchGroupShare() {
        String shareBaseUrl = AppInitializer.sApplicationInfo.getWebSiteUrl() + "/gmkt.inc/Mobile/Category/Group.aspx?";
        String shareUrl = shareBaseUrl + "g=" + mCurrentGroupNo;

        LoginInfoData infoData = PreferenceLoginManager.getInstance(getApplicationContext()).getLoginInfoValue();
        if (infoData != null && infoData.isAffiliateUser()) {
            if (!shareUrl.contains("jaehuid")) {
                shareUrl += shareUrl.contains("?") ? "&" : "?";
                shareUrl += "jaehuid=" + infoData.getOpenAffiliateCode();
            }
        }

        String imageUrl = null;
        if (mAdapter != null)
            imageUrl = mAdapter.getFirstItemImageUrl();

        if (TextUtils.isEmpty(imageUrl)) {
            imageUrl = AppUtils.getShareImageLogoUrl(getApplicationContext());
        }

        JsonObject jsonData = new JsonObject();
        jsonData.addProperty("url", shareUrl);
        // Produces the app name, the quoted group title and the category word, each separated by a
        // space.
        jsonData.addProperty("title", getResources().getString(R.string.qoo10_name) + " '" + mCurrentTitle + "' " + getResources().getString(R.string.menu_category));
        jsonData.addProperty("image", imageUrl);

        Intent intent = new Intent(getApplicationContext(), ShareActivity.class);
        intent.putExtra("type", ShareActivity.TYPE_NORMAL);
        // ShareActivity receives the URL, title and image as one JSON string.
        intent.putExtra("data", jsonData.toString());
        startActivity(intent);
    }

    @Override
    public void recodeReferer(boolean saveTracking) {
        // The referer is recorded with this page's URI. With saveTracking set, the current
        // tracking pair is persisted. Otherwise it is reset to the group's defaults, the same
        // values requestContents sets.
        RefererDataManager.getInstance(getApplicationContext()).recode(RefererRecordable.RefererType.SEARCHCATEGORY, getPageUri());

        if (saveTracking) {
            PreferenceManager.getInstance(getApplicationContext()).setTrackingData(mTrackingCode, mTrackingValue);
        } else {
            mTrackingCode = "581";
            mTrackingValue = mCurrentGroupNo;
        }
    }

    @Override
    public void update(Observable o, Object arg) {
        if (o instanceof GroupCategoryDataPresenter) {
            if (arg instanceof CategoryTopContents) {
                bindCategoryTopContents((CategoryTopContents) arg);
            } else if (arg instanceof ContentsBestSellerGoodsList) {
                bindGroupListContents((ContentsBestSellerGoodsList) arg);
            } else if (arg instanceof ContentsObserveData) {
                ContentsObserveData info = (ContentsObserveData) arg;

                // request codes of GroupCategoryDataPresenter
                if (info.getRequestCode() == mDataPresenter.REQUEST_MAIN_CATEGORY3) {
                    bindMainCategory3Contents(info);
                } else if (info.getRequestCode() == mDataPresenter.REQUEST_BESTSELLER_LIST) {
                    bindBestSellerContents(info);
                } else if (info.getRequestCode() == mDataPresenter.REQUEST_GROUP_CATEGORY4) {
                    bindGroupCategory4Contents(info);
                } else if (info.getRequestCode() == mDataPresenter.REQUEST_BESTSELLER_10) {
                    bindBestSeller10Contents(info);
                } else if (info.getRequestCode() == mDataPresenter.REQUEST_LOADING_DIALOG) {
                    stopLoadingViews();
                }
            } else if (arg instanceof VolleyError || arg instanceof Exception) {
                stopLoadingViews();
            }
        }
    }

    /**
     * Shows the refresh spinner briefly; it clears itself after 500 ms whatever the responses do.
     */
    public void showLoading() {
        if (mRefreshLayout != null) {
            mRefreshLayout.setRefreshing(true);

            mRefreshLayout.postDelayed(() -> mRefreshLayout.setRefreshing(false), 500);
        }
    }

    @Override
    public void onChangedLanguage() {
        // Restarts with the same intent and no transition animation, so all views and texts are
        // rebuilt in the new language.
        startActivity(getIntent());
        overridePendingTransition(0, 0);
        finish();
    }

    @Override
    public void moveUpCategory() {
    }

    @Override
    public void onChangedCurrency() {
        // A currency change only redraws with the existing data; nothing is requested again.
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
            mAdapter.refreshDealPlusView();
        }
    }

    @Override
    public void onChangedShipTo() {
        // A new ship-to destination can change the contents, so everything is requested again
        // under a visible spinner.
        showLoading();
        requestContents();
    }

    @Override
    public void onLogout() {
    }
}
