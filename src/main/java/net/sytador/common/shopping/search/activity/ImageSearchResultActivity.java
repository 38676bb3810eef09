/*
 * Shows image-search results in a three-column grid and, when a response carries no images, swaps
 * in a fallback adapter filled with up to ten best sellers. onCreate reads the SearchInfo from the
 * launching Intent and builds the views in init. It then creates an ImageSearchDataHelper with
 * this activity and the result adapter registered as observers, so every response from
 * requestImageSearchList arrives in update. Paging state lives in apiPageNumber: the adapter's
 * more callback raises it and pull-to-refresh sets it back to 1. The first page also fills the
 * left category menu and sends the tracking call, while the header, drawers and bottom bar route
 * the user to other search screens.
 */
package net.sytador.common.shopping.search.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;

import com.android.volley.VolleyError;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import net.sytador.common.AppInitializer;
import net.sytador.common.R;
import net.sytador.common.activitys.CommMainBaseActivity;
import net.sytador.common.activitys.EventBusActivity;
import net.sytador.common.jsonentity.CategoryImageResult;
import net.sytador.common.jsonentity.CategorySearchResult;
import net.sytador.common.jsonentity.ContentsBestSellerGoodsList;
import net.sytador.common.jsonentity.LoginInfoData;
import net.sytador.common.shopping.activities.SearchActivity;
import net.sytador.common.shopping.activities.Searches;
import net.sytador.common.shopping.activities.ShareActivity;
import net.sytador.common.shopping.main.HideShowScrollController;
import net.sytador.common.shopping.main.ObservableRecyclerView;
import net.sytador.common.shopping.main.lounge.LoungeView;
import net.sytador.common.shopping.search.ImageSearchDataHelper;
import net.sytador.common.shopping.search.SearchInfo;
import net.sytador.common.shopping.search.SearchListener;
import net.sytador.common.shopping.search.adapter.ImageSearchResultAdapter;
import net.sytador.common.shopping.search.adapter.NoResultAdapter;
import net.sytador.common.shopping.sidemenu.view.ImageSearchSideView;
import net.sytador.common.shopping.todaysmenu.TodayListView;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.ImageUtils;
import net.sytador.common.utils.PageWritable;
import net.sytador.common.utils.RefererRecordable;
import net.sytador.common.utils.WriteAccessLogger;
import net.sytador.common.utils.database.PreferenceManager;
import net.sytador.common.utils.managers.ImageSearchLogManager;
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
import net.sytador.common.views.itemdecoration.ImageResultDecoration;

public class ImageSearchResultActivity extends EventBusActivity implements Observer, Searches, PageWritable {
    /**
     * Tracking code for this page. In onCreate a non-empty "imagePV" extra replaces this default,
     * and a code already stored in the SearchInfo replaces both.
     */
    private String imagePV = "2343";

    private SearchInfo mCurrentSearch;  //검색상태정보

    private SideDrawerLayout mDrawerLayout;
    private TodayDrawerLayout mTodayDrawerLayout;
    private ImageSearchSideView mLeftSideMenu;
    private TodayListView mRightSideMenu;

    private BottomNavigationView mBottomView;
    private MainSearchHeaderView mMainSearchView;

    private CommLoadingView mLoadingView;

    private ImageButton mScrollTopBtn;                  //최상단으로이동
    private ObservableRecyclerView mRecyclerView;
    private GridLayoutManager mGridLayoutManager;

    private ImageSearchResultAdapter mAdapter;
    private NoResultAdapter mNoResultAdapter;
    private SwipeLayoutView mRefreshLayout;

    private ImageSearchDataHelper mDataHelper;
    /**
     * Last requested result page, starting at 1. The more-click listener pre-increments it, so the
     * second request asks for page 2; pull-to-refresh sets it back to 1.
     */
    private int apiPageNumber = 1;

    // for hiding the bottom/top view when scroll
    private HideShowScrollController mViewController;
    /**
     * Running sum of vertical scroll deltas in pixels, compared with the recycler's height to
     * decide whether the scroll-to-top button shows; the button's own click resets it to 0.
     */
    private float mScrollPointer = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_search_result);

        findViewById(R.id.search_filter_view).setVisibility(View.GONE);
        Bundle extras = this.getIntent().getExtras();
        // The launching Intent must carry a SearchInfo under "searchHistory", because the next
        // lines and most methods below dereference mCurrentSearch.
        mCurrentSearch = (SearchInfo) extras.getParcelable("searchHistory");
        if (getIntent() != null && !TextUtils.isEmpty(getIntent().getStringExtra("imagePV")))
            imagePV = getIntent().getStringExtra("imagePV");

        // Reconciles the tracking code in both directions. Example: extra "A" with an empty stored
        // code stores "A" in the SearchInfo; extra "A" with stored "B" makes imagePV "B".
        if (TextUtils.isEmpty(mCurrentSearch.getImagePV())) {
            mCurrentSearch.setImagePV(imagePV);
        } else {
            imagePV = mCurrentSearch.getImagePV();
        }

        // init must run first: it creates mRecyclerView and mGridLayoutManager, which the adapter
        // below needs, and the views that initViewController wraps.
        init();
        initViewController();

        mDataHelper = new ImageSearchDataHelper(this);
        mDataHelper.addObserver(this);

        SearchListener listener = new SearchListener() {
            @Override
            public void onMoreClick(View v, int type) {
                // The pre-increment updates the field before the request, so repeated clicks ask
                // for pages 2, 3, 4 and so on.
                ImageSearchResultActivity.this.requestImageSearchList(++apiPageNumber);
            }
        };
        // The summary is the quoted keyword or, without one, the last non-empty category name (see
        // the private getPageTitle).
        String summaryKey = getPageTitle(mCurrentSearch.getKeyword(), mCurrentSearch.getCategoryName());
        mAdapter = new ImageSearchResultAdapter(summaryKey, mCurrentSearch.getImageUrl(), mGridLayoutManager, listener);
        mRecyclerView.setAdapter(mAdapter);

        mDataHelper.addObserver(mAdapter);

        // Seeds the inherited tracking fields that recodeReferer writes back to preferences when
        // the user returns to this page.
        mTrackingCode = imagePV;
        mTrackingValue = mCurrentSearch.getImageUrl();

        requestImageSearchList(apiPageNumber);

        // Runs after mCurrentSearch is set, since getPageUri reads it.
        mBottomView.setPageUri(getPageUri());
    }

    private void init() {
        View contentsView = findViewById(R.id.contentsLayout);

        mLoadingView = (CommLoadingView) findViewById(R.id.loadingLayout);
        // The custom loading logo is skipped for one specific application package.
        if (!getPackageName().equals("xyz.quube.shopping.tablet")) {
            mLoadingView.setImageLogo(R.drawable.shopping_loading_ani_symbol);
        }
        // Stays hidden until a request starts; update hides it again on any notification from the
        // data helper.
        mLoadingView.setVisibility(View.GONE);

        mRecyclerView = (ObservableRecyclerView) contentsView.findViewById(R.id.recyclerView);
        mLeftSideMenu = (ImageSearchSideView) findViewById(R.id.leftMenu);
        mDrawerLayout = (SideDrawerLayout) findViewById(R.id.drawer_layout);
        mTodayDrawerLayout = (TodayDrawerLayout) findViewById(R.id.today_drawer_layout);
        mLeftSideMenu.setDrawerLayout(mDrawerLayout);
        mRightSideMenu = (TodayListView) findViewById(R.id.today_list_view);
        mRightSideMenu.setPopupListener(new AnimationPopupView.PopupAnimationListener() {
            @Override
            public void onAnimationStart() {

            }

            @Override
            public void onAnimationEnd() {
                // mBottomView is assigned further down in init; this callback reads it only when
                // the animation ends, after init has finished.
                mBottomView.onCartAnim();
            }
        });

        mMainSearchView = (MainSearchHeaderView) findViewById(R.id.header_layout);
        mMainSearchView.loadSearchBoxAD();
        mMainSearchView.getSideMenuBtn().setOnClickListener(v -> {
            if (mDrawerLayout != null) {
                mDrawerLayout.openDrawer(Gravity.START);
            }
        });

        // The header field is never edited here: gaining focus clears it at once and opens
        // SearchActivity, passing the current text as a hint. The chosen keyword comes back
        // through onActivityResult with SEARCH_REQUEST_CODE.
        mMainSearchView.getmSearchEdit().setOnFocusChangeListener((view, hasFocus) -> {
            if (hasFocus) {
                mMainSearchView.getmSearchEdit().clearFocus();
                Intent searchIntent = new Intent(getApplicationContext(), SearchActivity.class);
                searchIntent.putExtra("hint", mMainSearchView.getmSearchEdit().getText().toString());
                searchIntent.putExtra("imagePV", "2343");
                startActivityForResult(searchIntent, CommMainBaseActivity.SEARCH_REQUEST_CODE);
            }
        });

        mBottomView = (BottomNavigationView) findViewById(R.id.bottom_view);
        ((LoungeView) findViewById(R.id.lounge_view)).setBottomView(mBottomView);
        mBottomView.initLogData();
        mBottomView.shareButtonActivate(false);
        mBottomView.qooboButtonActivate(true);

        mBottomView.setOnButtonClickListener(new BottomNavigationView.ButtonClickListener() {
            @Override
            public void goBack() {
                onBackPressed();
            }

            @Override
            public void startHistory() {
                AppUtils.goHistory(ImageSearchResultActivity.this);
            }

            @Override
            public void openTodayList() {
                // Toggles the right drawer; before opening, the list is set to the last used tab
                // and the cart popup is aimed at the bottom bar's cart position.
                if (mTodayDrawerLayout.isDrawerOpen(mRightSideMenu)) {
                    mTodayDrawerLayout.closeDrawers();
                } else {
                    mRightSideMenu.initTabWithType(TodayListView.getCurrentTab());
                    mRightSideMenu.setCartPopupTarget(mBottomView.getCartPosition());
                    mTodayDrawerLayout.openDrawer(mRightSideMenu);
                }
            }

            @Override
            public void closeSideMenu() {
                mTodayDrawerLayout.closeDrawers();
            }

            @Override
            public void share() {
                searchCategoryShare();
            }

        });

        mBottomView.setQooboTrackingParam("2343", "");

        mRefreshLayout = (SwipeLayoutView) findViewById(R.id.swipe_refresh_layout);
        mRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.shopping_theme_color_red));
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Reloads from the first page; the observers then receive page 1 again, which also
                // refreshes the side menu and resends tracking.
                apiPageNumber = 1;
                requestImageSearchList(apiPageNumber);

                // The spinner is stopped after a fixed 500 ms, whatever the response time; the
                // loading view shows progress in the meantime.
                mRefreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mRefreshLayout.setRefreshing(false);
                    }
                }, 500);
            }
        });

        // Created here so it exists before onCreate passes it to the result adapter.
        mGridLayoutManager = new GridLayoutManager(this, 3, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(mGridLayoutManager);
        mRecyclerView.addItemDecoration(new ImageResultDecoration());
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                mScrollPointer = mScrollPointer + dy;

                // Being at the end of the list hides the button even after a long scroll.
                // Otherwise, with a recycler height of 1000 px, a pointer of 1500 shows it and 800
                // hides it.
                if (mRecyclerView.computeVerticalScrollOffset() + mRecyclerView.computeVerticalScrollExtent() >= mRecyclerView.computeVerticalScrollRange()) {
                    mScrollTopBtn.setVisibility(View.GONE);
                } else if (mScrollPointer >= mRecyclerView.getHeight()) {
                    mScrollTopBtn.setVisibility(View.VISIBLE);
                } else if (mScrollPointer < mRecyclerView.getHeight()) {
                    mScrollTopBtn.setVisibility(View.GONE);
                }
            }
        });

        // Assigned after the scroll listener is added; that listener only reads it once scrolling
        // starts, after init has returned.
        mScrollTopBtn = (ImageButton) findViewById(R.id.scroll_top_button);
        mScrollTopBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mRecyclerView.stopScroll();
                mRecyclerView.scrollToPosition(0);

                // Resets the running delta so the button logic starts again from the top.
                mScrollPointer = 0;
            }
        });
    }

    private void initViewController() {
        // Hands the header, bottom bar and scroll-top button to HideShowScrollController, which
        // then receives the recycler's scroll callbacks.
        mViewController = new HideShowScrollController(mRecyclerView, mMainSearchView, mBottomView);
        mViewController.addBottomOptionView(mScrollTopBtn);

        mRecyclerView.setScrollViewCallbacks(mViewController);
    }

    private void searchCategoryShare() {
        // Example: keyword "bag" gives "'bag' " plus the image string; an empty keyword leaves a
        // leading space that trim removes when the title is built below.
        String description = TextUtils.isEmpty(mCurrentSearch.getKeyword()) ? "" : String.format("'%s'", mCurrentSearch.getKeyword());
        description += " " + getResources().getString(R.string.image);
        String shareUrl = AppInitializer.sApplicationInfo.getWebSiteUrl() + "/gmkt.inc/Mobile/Category/Group.aspx?";

        LoginInfoData loginInfoData = PreferenceLoginManager.getInstance(getApplicationContext()).getLoginInfoValue();
        if (loginInfoData != null) {
            // The base URL already contains "?", so the separator chosen is "&" and the code is
            // appended as "&jaehuid=<code>". The contains check stops the parameter from being
            // added twice.
            if (loginInfoData.isAffiliateUser() && !shareUrl.contains("jaehuid")) {
                shareUrl += shareUrl.contains("?") ? "&" : "?";
                shareUrl += "jaehuid=" + loginInfoData.getOpenAffiliateCode();
            }
        }

        JsonObject sendData = new JsonObject();
        sendData.addProperty("url", shareUrl);
        sendData.addProperty("title", getResources().getString(R.string.qoo10_name) + " " + description.trim() + " " + getResources().getString(R.string.search));
        sendData.addProperty("image", AppUtils.getShareImageLogoUrl(getApplicationContext()));

        Intent intent = new Intent(getApplicationContext(), ShareActivity.class);
        intent.putExtra("type", ShareActivity.TYPE_NORMAL);
        intent.putExtra("data", sendData.toString());

        startActivity(intent);
    }

    /**
     * 검색결과가 없는 경우 베스트 셀러 호출
     */
    private void displayNoResultView() {
        // Built once and reused for later empty results; the keyword and image URL are taken from
        // the search at creation time.
        if (mNoResultAdapter == null) {
            mNoResultAdapter = new NoResultAdapter(this, mCurrentSearch.getKeyword());
            mNoResultAdapter.setImageUrl(mCurrentSearch.getImageUrl());
        }
        mRecyclerView.setAdapter(mNoResultAdapter);

        // update hides this again once the best-seller list, or any other notification from the
        // helper, arrives.
        mLoadingView.setVisibility(View.VISIBLE);//베스트셀러기다림
        if (mDataHelper != null)
            mDataHelper.requestContentsBestSeller();
    }

    /**
     * api 페이지별 결과 호출
     *
     * @param page
     */
    private void requestImageSearchList(int page) {
        // Shown until update hides it, which happens on any notification from the helper, errors
        // included.
        mLoadingView.setVisibility(View.VISIBLE);
        if (mDataHelper != null) {
            mDataHelper.requestImageSearchList(page, mCurrentSearch);
        }
    }

    @Override
    public void update(Observable observable, Object data) {
        if (observable instanceof ImageSearchDataHelper) {
            mLoadingView.setVisibility(View.GONE);
            if (data instanceof CategoryImageResult) {
                CategoryImageResult result = (CategoryImageResult) data;
                // Only page 1 fills the side menu and sends tracking. Example: a page-2 response
                // skips straight to the empty-list check.
                if (result.getPageInfo() != null && result.getPageInfo().getCurPage() == 1) {
                    if (mLeftSideMenu != null) {
                        List<List<CategorySearchResult>> searchResultCategories = result.getArrayOfCategorySearchResult();
                        if (searchResultCategories != null && searchResultCategories.size() > 0) {
                            // Only the first group of categories is shown in the side menu.
                            mLeftSideMenu.setCategoryData(result.getArrayOfCategorySearchResult().get(0));
                        }

                        String title = getPageTitle(mCurrentSearch.getKeyword(), mCurrentSearch.getCategoryName());
                        mLeftSideMenu.setTitleText(title, !TextUtils.isEmpty(mCurrentSearch.getKeyword()));
                        // The total result count from the page info is sent, and only when the
                        // side menu exists, because this call sits inside that null check.
                        requestTrackingAPI(result.getPageInfo().getTotalSize());
                    }
                }

                // Runs for every page, so an empty image list on any page switches the grid to the
                // no-result view.
                if (result.getImageResult() == null || result.getImageResult().size() == 0) {
                    displayNoResultView();
                }

            } else if (data instanceof ContentsBestSellerGoodsList) {
                ContentsBestSellerGoodsList goodsList = (ContentsBestSellerGoodsList) data;

                if (goodsList.size() > 0) {
                    // at most 10 best sellers
                    ArrayList listData = new ArrayList<>();
                    // Example: 25 best sellers give 10 rows; 4 give 4.
                    for (int i = 0; i < 10 && i < goodsList.size(); i++) {
                        listData.add(goodsList.get(i));
                    }
                    // The no-result adapter exists only after displayNoResultView has run.
                    if (mNoResultAdapter != null) {
                        mNoResultAdapter.setData(listData);
                    }
                }
            } else if (data instanceof VolleyError) {
            }
        }
    }

    @Override
    public void moveDownCategory(String categoryCode, String categoryName) {
        if (mDrawerLayout != null && mDrawerLayout.isDrawerOpen(Gravity.START)) {
            mDrawerLayout.closeDrawer(Gravity.START);
        }

        if (mCurrentSearch != null) {
            // Derives a new SearchInfo from the current one, sets the chosen category and carries
            // the image URL over. A new instance of this activity then opens on top and runs the
            // search again.
            SearchInfo searchInfo = mCurrentSearch.getSearchRestoreData("qoo10h://searchimage?");
            searchInfo.setCategoryCode(categoryCode, categoryName);
            searchInfo.setImageUrl(mCurrentSearch.getImageUrl());

            Intent intent = new Intent(getApplicationContext(), ImageSearchResultActivity.class);
            intent.putExtra("searchHistory", searchInfo);//다음액티비티에서 다시 검색호출할 데이터
            startActivity(intent);
        }
    }

    @Override
    public void moveUpCategory() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null result Intent is ignored even with RESULT_OK.
        if (data == null) return;

        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == CommMainBaseActivity.SEARCH_REQUEST_CODE) {
                Bundle extras = data.getExtras();
                startSearchTotalActivity(extras.getString("keyword"), true);
            } else if (requestCode == ImageUtils.SEARCH_IMAGE) {
                // A picked image is passed to the inherited crop flow.
                startImageCropActivity(data, true);
            }
        }
    }

    private void requestTrackingAPI(String resultCount) {
        // Besides the logging call, stores the code and image URL as the current tracking data in
        // preferences.
        WriteAccessLogger.requestTrackingAPI(this, imagePV, mCurrentSearch.getImageUrl(), mBeforePageNo, mBeforePageValue, "", resultCount);
        PreferenceManager.getInstance(getApplicationContext()).setTrackingData(imagePV, mCurrentSearch.getImageUrl());
    }

    @Override
    protected void onResume() {
        // Refreshes the bottom bar's list before the superclass resume runs.
        if (mBottomView != null) {
            mBottomView.refreshTodayView();
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Records this page's URI and a screenshot every time the page pauses.
        ImageSearchLogManager.getInstance(getApplicationContext()).putUri(getPageUri());
        ScreenShotManager.getInstance(getApplicationContext()).saveScreen(ImageSearchResultActivity.this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (mDataHelper != null) {
            // deleteObservers removes every observer, so no later notification from the helper
            // reaches this activity or its adapter.
            mDataHelper.cancelRequests();
            mDataHelper.deleteObservers();
        }

        if (mBottomView != null) {
            mBottomView.onDestroyView();
        }
    }

    @Override
    public void onBackPressed() {
        View view = findViewById(R.id.today_list_view);
        // Back closes the right drawer first; only when it is already closed does the activity
        // finish.
        if (mTodayDrawerLayout != null && mTodayDrawerLayout.isDrawerOpen(view)) {
            mTodayDrawerLayout.closeDrawers();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public String getPageUri() {
        // Built from the current search, so it is valid only after onCreate has set
        // mCurrentSearch.
        return mCurrentSearch.getUri("qoo10://searchimage?");
    }

    @Override
    public View getPageContainer() {
        return mDrawerLayout;
    }

    @Override
    public String getPageTitle() {
        // Example: keyword "bag" gives "'bag'" followed by the image_search string; with no
        // keyword and no category name, only that string is returned.
        String keyword = getPageTitle(mCurrentSearch.getKeyword(), mCurrentSearch.getCategoryName());
        keyword = TextUtils.isEmpty(keyword) ? "" : keyword;
        return keyword + getResources().getString(R.string.image_search);
    }

    /**
     * The quoted keyword wins. Otherwise the last non-empty category name is used, e.g. ["Bags",
     * "", "Totes"] gives "Totes" and ["Bags", ""] gives "Bags". A null array or all empty names
     * give "", never null.
     */
    private String getPageTitle(String keyword, String[] categoryNames) {
        String searchKeyword = "";

        if (!TextUtils.isEmpty(keyword)) {
            searchKeyword = String.format("'%s'", keyword);
        } else if (categoryNames != null) {
            for (String categoryName : categoryNames) {
                if (!TextUtils.isEmpty(categoryName))
                    searchKeyword = categoryName;
            }
        }

        return searchKeyword;
    }

    @Override
    public void recodeReferer(boolean pageBack) {
        // Records the referer on every call. Coming back re-stores the saved tracking pair in
        // preferences; otherwise the fields are re-seeded from the current code and image URL.
        RefererDataManager.getInstance(getApplicationContext())
                .recode(RefererRecordable.RefererType.SEARCHIMAGE, getPageUri());

        if (pageBack) {
            PreferenceManager.getInstance(getApplicationContext()).setTrackingData(mTrackingCode, mTrackingValue);
        } else {
            mTrackingCode = imagePV;
            mTrackingValue = mCurrentSearch.getImageUrl();
        }
    }
}
