/*
 * Shows the goods list of one category search, with extra blocks for group categories, best
 * sellers and, in classification mode, an image classification list. onCreate builds the
 * SearchInfo from intent extras, wires the views, the adapter and a SearchCategoryDataPresenter,
 * then sends the first requests. The presenter reports each result or error through update, which
 * dispatches on the data type to bind methods that fill the adapter. mCurrentSearch is shared
 * state: each filter, sort, ship-to and tag callback changes it and calls
 * requestSearchItems9Contents as a filter change, which restarts paging at page 1. In
 * classification mode the item and image responses are held until both have arrived, then bound in
 * a fixed order.
 */
package net.sytador.common.shopping.search.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.nineoldandroids.view.ViewHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;

import net.sytador.common.AppInitializer;
import net.sytador.common.R;
import net.sytador.common.activitys.CommMainBaseActivity;
import net.sytador.common.activitys.EventBusActivity;
import net.sytador.common.crop.ImageCropActivity;
import net.sytador.common.jsonentity.CategoryImageResult;
import net.sytador.common.jsonentity.CategorySearchResult;
import net.sytador.common.jsonentity.CategoryTopContents;
import net.sytador.common.jsonentity.CategoryTotalResult;
import net.sytador.common.jsonentity.ContentsBestSellerGoodsList;
import net.sytador.common.jsonentity.CouponInfoList;
import net.sytador.common.jsonentity.GroupDataList;
import net.sytador.common.jsonentity.ImageCalssficationInfo;
import net.sytador.common.jsonentity.LoginInfoData;
import net.sytador.common.jsonentity.SearchResultData;
import net.sytador.common.shopping.activities.Searches;
import net.sytador.common.shopping.activities.ShareActivity;
import net.sytador.common.shopping.main.HideShowControlListener;
import net.sytador.common.shopping.main.HideShowScrollController;
import net.sytador.common.shopping.main.ObservableRecyclerView;
import net.sytador.common.shopping.main.RecyclerBottomOnScrollListener;
import net.sytador.common.shopping.main.lounge.LoungeView;
import net.sytador.common.shopping.search.ContentsObserveData;
import net.sytador.common.shopping.search.FilterViewStateData;
import net.sytador.common.shopping.search.HistoryTagType;
import net.sytador.common.shopping.search.SearchCategoryDataPresenter;
import net.sytador.common.shopping.search.SearchFilter;
import net.sytador.common.shopping.search.SearchFilterData;
import net.sytador.common.shopping.search.SearchFilterDialog;
import net.sytador.common.shopping.search.SearchInfo;
import net.sytador.common.shopping.search.SearchItemDecoration;
import net.sytador.common.shopping.search.SearchListener;
import net.sytador.common.shopping.search.SearchShippingDialog;
import net.sytador.common.shopping.search.adapter.ImageClassRecyclerAdapter;
import net.sytador.common.shopping.search.adapter.SearchCategoryAdapter;
import net.sytador.common.shopping.search.view.PriceWindowHelper;
import net.sytador.common.shopping.search.view.SearchFilterView;
import net.sytador.common.shopping.search.view.SortDialog;
import net.sytador.common.shopping.sidemenu.SearchSideMenuListener;
import net.sytador.common.shopping.sidemenu.view.HomeSideMenuView;
import net.sytador.common.shopping.todaysmenu.TodayListView;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.CrashlyticsUtil;
import net.sytador.common.utils.FilterDeliveryUtil;
import net.sytador.common.utils.ImageUtils;
import net.sytador.common.utils.PageWritable;
import net.sytador.common.utils.RefererRecordable;
import net.sytador.common.utils.ServiceNationType;
import net.sytador.common.utils.WishItemApiUtils;
import net.sytador.common.utils.WriteAccessLogger;
import net.sytador.common.utils.database.PreferenceManager;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.utils.managers.RefererDataManager;
import net.sytador.common.utils.managers.ScreenShotManager;
import net.sytador.common.utils.network.VolleyRequestHelper;
import net.sytador.common.views.AnimationPopupView;
import net.sytador.common.views.BottomNavigationView;
import net.sytador.common.views.CommLoadingDialog;
import net.sytador.common.views.MainSearchHeaderView;
import net.sytador.common.views.ShipToToolTipView;
import net.sytador.common.views.SideDrawerLayout;
import net.sytador.common.views.SwipeLayoutView;
import net.sytador.common.views.TodayDrawerLayout;
import net.sytador.common.views.observablescrollview.ScrollState;
import net.sytador.qlibrary.contents.ContentsLoadData;

public class SearchCategoryActivity extends EventBusActivity implements PageWritable, Searches, SearchFilter, Observer, SearchSideMenuListener {
    private ObservableRecyclerView mRecyclerView;
    private HideShowScrollController mViewController;
    private SearchCategoryAdapter mAdapter;

    private GridLayoutManager mGridLayoutManager;
    /**
     * Page number of the most recent item request. 0 means none has been sent. Both request
     * methods increment it before sending, so a fresh search asks for page 1. A VolleyError during
     * a "more" load decrements it again, so the same page is asked for next time.
     */
    private int apiPageNumber = 0;

    /**
     * Starts at 1 because onCreate sends the first classification image request with this value
     * directly. requestCategoryImageSearchAll resets it to 0 and then increments it for a non-more
     * request, and onRefresh zeroes it.
     */
    private int imageApiPageNumber = 1;

    /**
     * Set by onRefresh and read once by bindSearchItems9Contents, which scrolls to the top and
     * clears it.
     */
    private boolean isRefresh = false;
    private SwipeLayoutView mRefreshLayout;
    /**
     * True while a page after the first is in flight. It keeps scroll events and the more button
     * from sending duplicate requests. It also makes the bind code pick the "more" branch instead
     * of the first-page branch. It is cleared when that page binds or when a VolleyError arrives.
     */
    private boolean isLoadItem = false;

    /**
     * Cleared by a VolleyError and set again only when a "more" page binds. While it is false,
     * scrolling past the centre item sends no further page requests.
     */
    private boolean isConnect = true;

    private SearchInfo mCurrentSearch;

    private HomeSideMenuView mLeftSideMenu;
    private TodayDrawerLayout mTodayDrawerLayout;
    private TodayListView mRightSideMenu;
    private BottomNavigationView mBottomView;

    private MainSearchHeaderView mMainSearchView;
    private SearchFilterDialog mFilterDialog;
    private SearchFilterData mFilterData;
    private SearchFilterView mFloatingFilterView;
    private boolean mIsFilterChange;

    private FrameLayout mAddedWishView;
    private ImageButton mScrollTopBtn;
    /**
     * First, last and centre adapter positions of the most recently bound page. When the centre
     * position becomes visible, onScrolled requests the next page.
     */
    private int mFirstItemPos;
    private int mEndItemPos;
    private int mCenterItemPos;
    /**
     * Kept by RecyclerBottomOnScrollListener. While true, onScrolled never shows the scroll-top
     * button, and onScrollStateChanged decides its visibility from the scroll range instead.
     */
    private boolean isBottom = false;
    /**
     * Pixels scrolled since the list was last at its first item. It is compared with the
     * RecyclerView height to show or hide the scroll-top button.
     */
    private float mScrollPointer = 0;

    private ImageCalssficationInfo imageItemInfo;
    /**
     * Whether the pending image request appends a page (true) or replaces the image list (false).
     * bindImageSearchContents reads it when the response arrives.
     */
    private boolean mIsMoreImage;
    private CommLoadingDialog mLoadingDialog;
    private PriceWindowHelper mPriceWindowHelper;
    private SortDialog mSortDialog;

    /**
     * In classification mode these record which of the two awaited responses has arrived. The
     * responses themselves are parked in bindOrderData under "9contents" and "imagecontents".
     */
    private boolean set9Contents = false;
    private boolean setImageContents = false;

    private SearchCategoryDataPresenter mDataPresenter;

    /**
     * Ship-to value saved before a "no_result" retry with "ALL". An empty value means no retry is
     * pending. It is restored or cleared when the retry result binds.
     */
    private String mPrevShipTo = "";
    /**
     * Set when a ship-from or ship-to choice triggers a new search. The bind then scrolls to the
     * filter row and clears it.
     */
    private boolean isShipChanged = false;

    private SideDrawerLayout mDrawerLayout;
    private ShipToToolTipView mShipToToolTipView;

    private String classificationJson;
    private boolean isClassification = false;
    private HashMap<String, Object> bindOrderData;

    /**
     * Related keyword of the last image request. A non-more request with the same keyword restores
     * the adapter's previous image list instead of calling the API.
     */
    private String saveItemInfoKeyword = "";
    /**
     * -1 means no image tab or position is selected. Both are passed to the adapter through
     * setSelectedPosition.
     */
    private int imageSelectedPosition = -1;
    private int imageSelectedTab = -1;

    /**
     * Lets setLoadingViewVisibility show the loading dialog for the first page-1 request only.
     */
    private boolean isFirstPageLoading = true;

    /**
     * Set by changeGroup so the next bind scrolls to the first item instead of the top.
     */
    private boolean isSortChanged = false;
    private boolean hasBrandData = true;
    private boolean hasClassData = false;

    /**
     * The order of steps matters. initSearchInfo must read the extras before the classification
     * check. initViews must create the RecyclerView, the layout manager and the tooltip before
     * initViewController and initAdapter use them. The presenter must exist before any request is
     * sent.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_search_category);

        initSearchInfo("1", AppUtils.getFirstShipToNation(getApplicationContext()));

        // Classification mode is entered only when the intent carried classification JSON.
        // Otherwise the selected tab and position are forced to -1, so the adapter marks no image
        // tab.
        if (!TextUtils.isEmpty(classificationJson)) {
            isClassification = true;
        } else {
            resetImageTab();
        }

        initViews();
        initViewController();

        initAdapter();

        initDataHelper();
        requestContents(false);
        requestContentsBestSeller();

        // The classification image request goes out with page 1 next to the item requests.
        // bindOrderData then holds whichever of the two responses arrives first until the other
        // one comes.
        if(isClassification) {
            imageItemInfo = new Gson().fromJson(classificationJson, ImageCalssficationInfo.class);
            mDataPresenter.requestCategoryImageSearchAll(imageApiPageNumber, mCurrentSearch, imageItemInfo);
            bindOrderData = new HashMap<>();
        }

        mBottomView.setPageUri(getPageUri());

        mPriceWindowHelper = new PriceWindowHelper(this);
    }

    /**
     * Reads the search and the image selection from the intent extras. Bundle.getInt yields 0 for
     * a missing key. The category codes become the defaults, tracking step and value are derived,
     * partial match is turned on and the given sort type is applied.
     */
    private void initSearchInfo(String sortType, String shipTo) {
        Bundle extras = getIntent().getExtras();
        mCurrentSearch = extras.getParcelable("searchHistory");
        classificationJson = extras.getString("imageclassification");
        imageSelectedPosition = extras.getInt("selectedPosition");
        imageSelectedTab = extras.getInt("selectedTab");

        if (mCurrentSearch != null) {
            mCurrentSearch.setCategoryCodesDefault(mCurrentSearch.getCategoryCode(), mCurrentSearch.getCategoryName());
            setCurrentTrackingData(mCurrentSearch.getCategoryCode());

            mCurrentSearch.setPartialMatchOnOff("on");
            mCurrentSearch.setSortType(sortType);

            // A non-empty ship-to argument always wins. Otherwise SearchInfo derives one itself,
            // but only when it has no default yet. An existing default with an empty argument
            // leaves ship-to untouched.
            if (!TextUtils.isEmpty(shipTo)) {
                mCurrentSearch.initShipTo(shipTo);
            } else if (TextUtils.isEmpty(mCurrentSearch.getShipToDefault())) {
                mCurrentSearch.initShipTo(this);
            }
        }
    }

    /**
     * With isReload the stored tracking pair is written back to preferences. Without it, the pair
     * is taken from the current search's step and value.
     */
    @Override
    public void recodeReferer(boolean isReload) {
        RefererDataManager.getInstance(getApplicationContext()).recode(RefererRecordable.RefererType.SEARCHCATEGORY, getPageUri());

        if (isReload) {
            PreferenceManager.getInstance(getApplicationContext()).setTrackingData(mTrackingCode, mTrackingValue);
        } else {
            mTrackingCode = mCurrentSearch.getStep();
            mTrackingValue = mCurrentSearch.getValue();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mBottomView != null) {
            mBottomView.refreshTodayView();
        }

        // Forces every bound row to rebind each time the screen resumes.
        if(mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the SearchInfo survives a saved state. Page numbers, filter data and classification
        // flags are not stored.
        outState.putParcelable("searchHistory", mCurrentSearch);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            mCurrentSearch = savedInstanceState.getParcelable("searchHistory");
        }
    }

    private void requestContents(boolean isCacheRefresh) {
        // The adapter is rebuilt if the RecyclerView no longer holds this adapter instance.
        if (mRecyclerView.getAdapter() != mAdapter) {
            initAdapter();
        }

        // The tracking fields follow the current search. The item request here is a first load and
        // not a filter change, so the page number is not reset.
        mTrackingCode = mCurrentSearch.getStep();
        mTrackingValue = mCurrentSearch.getValue();
        requestSearchItems9Contents(false, isCacheRefresh);
        requestContentsGroupCategory4();
    }

    /**
     * Refreshes the group category block and re-requests the image list. The caller must first
     * clear saveItemInfoKeyword and imageApiPageNumber, or the same keyword just restores the old
     * list.
     */
    private void refreshImageContents() {
        if (mRecyclerView.getAdapter() != mAdapter) {
            initAdapter();
        }

        requestContentsGroupCategory4();
        requestCategoryImageSearchAll(imageItemInfo, 0, false);
    }

    private void initAdapter() {
        SearchListener listener = new SearchListener() {
            @Override
            public void onMoreClick() {
                if (!isLoadItem) {
                    isLoadItem = true;
                    requestSearchItems9ContentsMore();
                }
            }

            @Override
            public void onMoreImageClick() {
                requestCategoryImageSearchAll(imageItemInfo, 0, true);
            }

            @Override
            public void onSearchKeyword(String keyword) {
                // The keyword argument is not used. The current search is rerun as a filter change
                // starting from page 1.
                requestSearchItems9Contents(true, false);
            }

            @Override
            public void onAddedWishItem(final int position, boolean isAdd, final String goodsCode, final int auctionNo) {
                // A logged-in user toggles the wish state through the API. On an add, the
                // added-wish view shows for 2000 ms, and the row is refreshed in both cases. A
                // logged-out user is sent to the login URL instead.
                if (PreferenceLoginManager.getInstance(getApplicationContext()).isLogin()) {
                    new WishItemApiUtils() {
                        @Override
                        protected void onAddWishItem() {
                            mAddedWishView.setVisibility(View.VISIBLE);
                            mAddedWishView.postDelayed(() -> mAddedWishView.setVisibility(View.GONE), 2000);

                            if (mAdapter != null) {
                                mAdapter.notifyItemChanged(position);
                            }
                        }

                        @Override
                        protected void onRemoveWishItem() {
                            if (mAdapter != null) {
                                mAdapter.notifyItemChanged(position);
                            }
                        }
                    }.requestAddOrRemoveWishItem(SearchCategoryActivity.this, isAdd, goodsCode, String.valueOf(auctionNo));
                } else {
                    String url = AppInitializer.sApplicationInfo.getLoginUrl();
                    AppUtils.startActivityWithUrl(SearchCategoryActivity.this, url);
                }
            }
        };

        // The adapter is built around mGridLayoutManager, so initViews must already have run. It
        // receives the current search, the image-list change listener, the current image selection
        // and the initial ship-to nation.
        mAdapter = new SearchCategoryAdapter(this, mGridLayoutManager, listener);
        mAdapter.setCurrentSearch(mCurrentSearch);

        mAdapter.setItemChangeListener(listChangeListener);
        mAdapter.setSelectedPosition(imageSelectedTab, imageSelectedPosition);
        mAdapter.setInitiallyShipTo(AppUtils.getFirstShipToNation(getApplicationContext()));
        // Anchors the ship-to tooltip to the view the adapter reports. On updates it repositions
        // the tooltip and restarts its timer, but only while it is visible.
        mAdapter.setViewListener(new ShipToToolTipView.ViewListener() {
            @Override
            public void onAttached(View view) {
                mShipToToolTipView.setTargetView(view);
                mShipToToolTipView.setViewPosition();
                mShipToToolTipView.setTimer(SearchCategoryActivity.this);
            }

            @Override
            public void onUpdate() {
                if (mShipToToolTipView.isVisibility()) {
                    mShipToToolTipView.setViewPosition();
                    mShipToToolTipView.setTimer(SearchCategoryActivity.this);
                }
            }
        });

        mRecyclerView.setAdapter(mAdapter);

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // At the bottom, the button hides once the list cannot scroll further. Example:
                // offset 900 plus extent 600 equals range 1500, so it hides. With range 1600 it
                // shows.
                if (isBottom) {
                    if (mRecyclerView.computeVerticalScrollOffset()+ mRecyclerView.computeVerticalScrollExtent()
                            >= mRecyclerView.computeVerticalScrollRange()) {
                        mScrollTopBtn.setVisibility(View.GONE);
                    } else {
                        mScrollTopBtn.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                if (mGridLayoutManager != null && mAdapter != null) {
                    setFilterViewVisible(ViewHelper.getTranslationY(mMainSearchView));

                    if (mAdapter.isListItemTypeDefault() && mAdapter.hasMoreItem()) {
                        // 중간 위치의 item이 보이면 추가 item 호출
                        if (mCenterItemPos <= mGridLayoutManager.findLastVisibleItemPosition()) {
                            if (isConnect) {
                                if (!isLoadItem) {
                                    isLoadItem = true;
                                    requestSearchItems9ContentsMore();
                                }
                            }
                        }
                    }
                }

                // The pointer is reset before this event's dy is added. While the first item is
                // visible, it therefore holds only the latest delta.
                if (mGridLayoutManager.findFirstVisibleItemPosition() == 0) {
                    mScrollPointer = 0;
                }

                mScrollPointer += dy;

                // Example with a list 1200 px tall: after 1300 px of scrolling the button shows,
                // unless the bottom is reached. Below 1200 px it hides. At or above the height
                // while at the bottom, it keeps its current state.
                if (mScrollPointer >= mRecyclerView.getHeight() && !isBottom) {
                    mScrollTopBtn.setVisibility(View.VISIBLE);
                } else if(mScrollPointer < mRecyclerView.getHeight()) {
                    mScrollTopBtn.setVisibility(View.GONE);
                }

                mShipToToolTipView.setViewPosition();
            }
        });

        // When the image list is at the bottom with no more images, the pointer jumps to the full
        // scroll range, so the button counts as scrolled far down.
        mRecyclerView.addOnScrollListener(new RecyclerBottomOnScrollListener(mGridLayoutManager) {
            @Override
            protected void reachedBottom() {
                isBottom = true;

                if (!mAdapter.isListItemTypeDefault() && !mAdapter.hasMoreImageItem()) {
                    mScrollPointer = mRecyclerView.computeVerticalScrollRange();
                }
            }

            @Override
            protected void aboveBottom() {
                isBottom = false;
            }
        });
    }

    /**
     * The controller moves the header and the bottom bar with the scroll, and the floating filter
     * and the scroll-top button follow them. Only onAnimHeader does work: it recomputes floating
     * filter visibility from the given offset.
     */
    private void initViewController() {
        mViewController = new HideShowScrollController(mRecyclerView, mMainSearchView, mBottomView);
        mViewController.addHeaderOptionView(mFloatingFilterView);
        mViewController.addBottomOptionView(mScrollTopBtn);
        mViewController.setControlListener(new HideShowControlListener() {
            @Override
            public void onAnimHeader(float alpha) {
                setFilterViewVisible(alpha);
            }

            @Override
            public void onAnimBottom(float alpha) {
            }

            @Override
            public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {

            }

            @Override
            public void onDownMotionEvent() {
            }

            @Override
            public void onUpOrCancelMotionEvent(ScrollState scrollState) {
            }

            @Override
            public void onScrollEnded() {
            }

            @Override
            public void onScrollFinished(boolean scrollDown) {
            }

            @Override
            public void onTranslateHeader(float translationY) {

            }

            @Override
            public void onTranslateBottom(float translationY) {
            }
        });
        mRecyclerView.setScrollViewCallbacks(mViewController);
    }

    /**
     * The FILTER view type is the header filter row. If that row is absent, the floating filter is
     * hidden. If the row has scrolled above the first visible item, the floating filter is shown.
     * Otherwise it shows once the row's top reaches the header bottom plus the given offset.
     * Example: filter index 3 with first visible item 1 uses child 2.
     */
    private void setFilterViewVisible(float alpha) {
        int headerFilterIndex = mAdapter.getIndexOfType(SearchCategoryAdapter.FILTER);
        int firstVisibleItemPosition = mGridLayoutManager.findFirstVisibleItemPosition();
        int filterPosition = headerFilterIndex - firstVisibleItemPosition;

        if (headerFilterIndex == -1) {
            mFloatingFilterView.setVisibility(View.GONE);
            return;
        }

        if (filterPosition >= 0) {
            View childView = mGridLayoutManager.getChildAt(filterPosition);
            if (childView != null) {
                int top = mGridLayoutManager.getChildAt(filterPosition).getTop();
                // The offset shifts the limit with the header. Example: header bottom 150 and
                // offset -150 give a limit of 0, so the floating filter shows once the row's top
                // reaches the screen top.
                float bottomLimit = alpha + mMainSearchView.getBottom();

                if (top <= bottomLimit) {
                    mFloatingFilterView.setVisibility(View.VISIBLE);
                } else {
                    mFloatingFilterView.setVisibility(View.GONE);
                }
            } else {
                mFloatingFilterView.setVisibility(View.GONE);
            }
        } else {
            mFloatingFilterView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Picks the deepest non-empty level of a code array with at least four entries, checking
     * indexes 3 down to 0, and records a step code for that level. Example: {"a", "b", "", ""}
     * yields step "582" and value "b". Index 0 is used even when it is empty.
     */
    private void setCurrentTrackingData(String[] category) {
        if (category[3] != null && !TextUtils.isEmpty(category[3])) {
            mCurrentSearch.setCurrentCategoryStep("584");
            mCurrentSearch.setCurrentCategoryValue(category[3]);

        } else if (category[2] != null && !TextUtils.isEmpty(category[2])) {
            mCurrentSearch.setCurrentCategoryStep("583");
            mCurrentSearch.setCurrentCategoryValue(category[2]);

        } else if (category[1] != null && !TextUtils.isEmpty(category[1])) {
            mCurrentSearch.setCurrentCategoryStep("582");
            mCurrentSearch.setCurrentCategoryValue(category[1]);

        } else {
            mCurrentSearch.setCurrentCategoryStep("581");
            mCurrentSearch.setCurrentCategoryValue(category[0]);
        }
    }

    private void requestAPIForeFilterCoupon() {
        mDataPresenter.requestAPIForCoupon();
    }

    private void bindCategoryTopContents(CategoryTopContents categoryTopContents) {
        if (mAdapter != null) {
            mAdapter.setTopCategoryContents(categoryTopContents);
        }
    }

    /**
     * Shows the loading dialog on every call. A filter change resets the page to 0 and records the
     * previous tracking data, and the increment below then requests page 1. mIsFilterChange later
     * decides how the first page binds, and the tooltip stays hidden until a result shows it.
     */
    private void requestSearchItems9Contents(boolean isFilterChange, boolean isCacheRefresh) {
        mLoadingDialog.show();

        mIsFilterChange = isFilterChange;

        if (isFilterChange) {
            apiPageNumber = 0;
            setBeforeTrackingData();
        }
        mShipToToolTipView.setVisibility(false);

        apiPageNumber++;
        setLoadingViewVisibility(apiPageNumber, true);
        mDataPresenter.requestSearchItems7Contents(isCacheRefresh, apiPageNumber, mCurrentSearch);
    }

    /**
     * Requests the next page without the loading dialog and never as a cache refresh. The caller
     * must already have set isLoadItem.
     */
    private void requestSearchItems9ContentsMore() {
        apiPageNumber++;
        setLoadingViewVisibility(apiPageNumber, true);
        mDataPresenter.requestSearchItems7Contents(false, apiPageNumber, mCurrentSearch);
    }

    private void bindSearchItems9Contents(SearchResultData searchResult) {
        // A null result returns before the loading dialog is dismissed and before any scroll
        // handling.
        if (searchResult == null) {
            CrashlyticsUtil.leftApiExceptionLog("SearchItems9");

            return;
        }

        // Settles a "no_result" retry that switched ship-to to "all". If the retry found goods,
        // the tooltip is shown. If it found none, the previous ship-to is put back and the saved
        // value is cleared, so the retry runs once.
        if ("all".equalsIgnoreCase(mCurrentSearch.getShipTo()) && !TextUtils.isEmpty(mPrevShipTo) && !mPrevShipTo.equals(mCurrentSearch.getShipTo())) {
            if (searchResult.getGoodsList() != null && searchResult.getGoodsList().size() > 0) {
                mShipToToolTipView.setVisibility(true);
            } else {
                mCurrentSearch.setShipTo(mPrevShipTo);
                mPrevShipTo = "";
            }
        }

        if (searchResult.getArrayOfCategorySearchResult() != null && searchResult.getArrayOfCategorySearchResult() != null) {
            // The server's partial-match flag is copied into the search. With resort flag "N",
            // partial match on and sort "1", the sort becomes "5" when SG is a target nation and
            // stays "1" otherwise. The flag then turns "Y", so this happens only once.
            mCurrentSearch.setPartialMatchOnOff(searchResult.getPartialMatch());
            if ("N".equals(mCurrentSearch.getResortYn()) && mCurrentSearch.isPartialMatchOnOff() && "1".equals(mCurrentSearch.getSortType())) {
                if (ServiceNationType.containsTargetNation(ServiceNationType.SG)) {
                    mCurrentSearch.setSortType("5");
                } else {
                    mCurrentSearch.setSortType("1");
                }
                mCurrentSearch.setResortYn("Y");
            }

            if (mAdapter != null) {
                mAdapter.setCurrentSearch(mCurrentSearch);

                //첫번째 page load 일때
                if (apiPageNumber == 1 && !isLoadItem) {
                    // Tracking is sent only for first-page loads, with the total item count.
                    requestTrackingAPI(String.valueOf(searchResult.getPageInfo().getTotalSize()));

                    mAdapter.filterChangeReset();
                    if (mIsFilterChange) {
                        mAdapter.setSearchItemsFilterContents(searchResult);
                    } else {
                        mAdapter.setSearchItems7Contents(mCurrentSearch.getGdscCode(), searchResult);
                    }

                    // The first item sits right after the adapter's item start position. Example:
                    // start 10 with page size 40 gives first 11, end 50 and centre 30.
                    mFirstItemPos = mAdapter.getItemStartPosition()+1;
                    mEndItemPos = mFirstItemPos + (searchResult.getPageInfo().getPageSize()-1);
                    setCenterItemPos();

                } else if (apiPageNumber > 1 && isLoadItem) {
                    // The next range starts right after the previous end. Example: previous end 50
                    // with page size 40 gives first 51, end 90, centre 70.
                    mAdapter.setSearchItems7MoreContents(searchResult);
                    mFirstItemPos = mEndItemPos+1;
                    mEndItemPos = mFirstItemPos + (searchResult.getPageInfo().getPageSize()-1);
                    setCenterItemPos();

                    // The "more" request is finished, so scroll paging may trigger again.
                    isLoadItem = false;
                    isConnect = true;
                }
            }

            // Filter choices are replaced from every bound response that has expand data,
            // including "more" pages.
            if (searchResult.getExpandData() != null) {
                mFilterData.setFilterData(searchResult.getExpandData().getSearchBrandList(),
                                          searchResult.getExpandData().getShipFromNationList(this),
                                          searchResult.getExpandData().getAvailableNationList(this),
                                          searchResult.getExpandData().getClassificationList());
                // These flags are passed to the floating filter when it syncs, so it knows whether
                // brand and classification choices exist.
                hasBrandData = searchResult.getExpandData().getSearchBrandList().size() > 0 ? true : false;
                hasClassData = searchResult.getExpandData().getClassificationList() != null && searchResult.getExpandData().getClassificationList().size() > 0 ? true : false;
            }
        }
        // The loading dialog and the adapter refresh flag are cleared for every non-null result,
        // whichever branch bound it.
        mLoadingDialog.dismiss();
        if (mAdapter != null) {
            mAdapter.setRefreshFlag(false);
        }

        // Only one scroll rule applies per bind, in this priority: refresh goes to the top, a sort
        // change goes to the items, a ship change goes to the filter row, and otherwise a first
        // page goes to the top. A sort change skips the scroll when filters other than ship-to are
        // applied.
        if (isRefresh) {
            mRecyclerView.scrollToPosition(0);
            isRefresh = false;
        } else if (isSortChanged) {
            isSortChanged = false;
            if (!mCurrentSearch.isFilterAppliedWithoutShipTo(0))
                scrollToItems();

        } else if (isShipChanged) {
            isShipChanged = false;
            scrollTo(SearchCategoryAdapter.FILTER);

        } else {
            if (apiPageNumber == 1) {
                mRecyclerView.scrollToPosition(0);
            }

            // The floating filter is synced only in the default case and only while it is visible.
            if (mFloatingFilterView != null && mFloatingFilterView.getVisibility() == View.VISIBLE) {
                FilterViewStateData filterViewStateData = mCurrentSearch.getFilerViewStateData(getApplicationContext());
                mFloatingFilterView.syncViewState(filterViewStateData, hasClassData, hasBrandData);
            }
        }
    }

    /**
     * Logs the current step and value together with the previous page fields and the item count,
     * then stores that step and value as the current tracking data.
     */
    private void requestTrackingAPI(String itemCount) {
        WriteAccessLogger.requestTrackingAPI(this, mCurrentSearch.getStep(), mCurrentSearch.getValue(),
                mBeforePageNo, mBeforePageValue, "", itemCount);
        PreferenceManager.getInstance(getApplicationContext()).setTrackingData(mCurrentSearch.getStep(), mCurrentSearch.getValue());
    }

    private void hideLoadingViews() {
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }
        if (mAdapter != null) {
            mAdapter.setRefreshFlag(false);
        }
    }

    private void setCenterItemPos() {
        // Integer division rounds down. Example: first 51 and end 90 give (39 / 2) + 51 = 70.
        mCenterItemPos = ((mEndItemPos - mFirstItemPos) / 2) + mFirstItemPos;
    }

    private void requestContentsGroupCategory4() {
        mDataPresenter.requestContentsGroupCategory4();
    }

    private void bindGroupCategory4Contnets(ContentsObserveData observeData) {
        ContentsLoadData loadData = observeData.getDataInfo();
        GroupDataList groupDataList = (GroupDataList) observeData.getData();

        // Group category data is bound only when load info is present. Its contents directory goes
        // to the adapter along with the list.
        if (loadData != null && mAdapter != null) {
            mAdapter.setGroupCategory4Contents(groupDataList, loadData.getContentsDir());
        }
    }

    private void requestContentsBestSeller() {
        mDataPresenter.requestContentsBestSeller();
    }

    private void bindBestSellerContents(ContentsObserveData observeData) {
        if (mAdapter != null) {
            ContentsBestSellerGoodsList bestSellerList = (ContentsBestSellerGoodsList) observeData.getData();

            // At most the first 10 best sellers are passed on, and an empty list leaves the
            // adapter untouched.
            if (bestSellerList != null && bestSellerList.size() > 0) {
                ArrayList bestSellerData = new ArrayList<>();
                for (int i = 0; i < 10 && i < bestSellerList.size(); i++) {
                    bestSellerData.add(bestSellerList.get(i));
                }
                mAdapter.setBestSellerContents(bestSellerData);
            }
        }
    }

    /**
     * Callers here always pass 0, so the request branch runs. A more call clears the saved
     * keyword, so it always reaches the API and continues from the current image page. A new
     * keyword without more shows the dialog and restarts at page 1. An unchanged keyword without
     * more restores the previous list.
     */
    private void requestCategoryImageSearchAll(ImageCalssficationInfo itemInfo, int getListViewType, boolean isMore) {
        mIsMoreImage = isMore;

        if (mIsMoreImage) {
            saveItemInfoKeyword = "";
        }

        if (getListViewType != -1) {
            if (!saveItemInfoKeyword.equals(itemInfo.getRelatedKeyword())) {
                if (!mIsMoreImage) {
                    mLoadingDialog.show();
                    imageApiPageNumber = 0;
                }

                imageApiPageNumber++;

                saveItemInfoKeyword = itemInfo.getRelatedKeyword();
                mDataPresenter.requestCategoryImageSearchAll(imageApiPageNumber, mCurrentSearch, itemInfo);
            } else {
                mAdapter.setPreImageItemListContents();
            }

        } else {
            mAdapter.setDefaultItemListContents();
        }
    }

    private void bindImageSearchContents(CategoryImageResult categoryImageData) {
        // Without more, the image list is reset before new data is set. A null result also resets
        // the list and sets null contents. The dialog is dismissed in every case.
        if (categoryImageData != null) {
            if (mIsMoreImage) {
                mAdapter.setCategoryImageSearchAllMoreContents(categoryImageData);
            } else {
                mAdapter.imageItemListReset();
                mAdapter.setCategoryImageSearchAllContents(categoryImageData);
            }
        } else {
            mAdapter.imageItemListReset();
            mAdapter.setCategoryImageSearchAllContents(null);
        }

        mLoadingDialog.dismiss();
    }

    private void initDataHelper() {
        // Created once. The activity registers as its observer, and that is how every result
        // reaches update.
        if (mDataPresenter == null) {
            mDataPresenter = new SearchCategoryDataPresenter(this);
            mDataPresenter.addObserver(this);
        }
    }

    @Override
    protected void onDestroy() {
        if (mBottomView != null) {
            mBottomView.onDestroyView();
        }
        if (mDataPresenter != null) {
            // Outstanding presenter requests are cancelled before the activity is torn down.
            mDataPresenter.cancelRequests();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A screenshot of this screen is saved on every pause.
        ScreenShotManager.getInstance(getApplicationContext()).saveScreen(this);
    }

    private void initViews() {
        mRecyclerView = getContentView().findViewById(R.id.recyclerView);

        mLeftSideMenu = findViewById(R.id.leftMenu);
        mDrawerLayout = findViewById(R.id.drawer_layout);
        mTodayDrawerLayout = findViewById(R.id.today_drawer_layout);
        mLeftSideMenu.setDrawerLayout(mDrawerLayout);

        mRightSideMenu = findViewById(R.id.today_list_view);
        mRightSideMenu.setPopupListener(new AnimationPopupView.PopupAnimationListener() {
            @Override
            public void onAnimationStart() {

            }

            @Override
            public void onAnimationEnd() {
                mBottomView.onCartAnim();
            }
        });

        mMainSearchView = findViewById(R.id.header_layout);
        mMainSearchView.loadSearchBoxAD();
        mMainSearchView.getSideMenuBtn().setOnClickListener(v -> {
            if (mDrawerLayout != null) {
                mDrawerLayout.openDrawer(Gravity.START);
            }
        });

        mBottomView = findViewById(R.id.bottom_view);
        ((LoungeView) findViewById(R.id.lounge_view)).setBottomView(mBottomView);
        mBottomView.initLogData();
        mBottomView.shareButtonActivate(true);
        mBottomView.qooboButtonActivate(true);
        mBottomView.setOnButtonClickListener(getBottomMenuListener());

        mRefreshLayout = findViewById(R.id.swipe_refresh_layout);
        mRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.shopping_theme_color_red));
        mRefreshLayout.setOnRefreshListener(getRefreshListener());

        // A six-span vertical grid. The decoration receives the three item view types it draws
        // for.
        mGridLayoutManager = new GridLayoutManager(this, 6, GridLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(mGridLayoutManager);
        mRecyclerView.addItemDecoration(new SearchCategoryItemDecoration(this, SearchCategoryAdapter.ITEMS, SearchCategoryAdapter.ITEMS_GALLERY, SearchCategoryAdapter.ITEMS_CARD));

        mFloatingFilterView = findViewById(R.id.search_filter_view);
        // Hidden until setFilterViewVisible decides the header filter row has scrolled far enough.
        mFloatingFilterView.setVisibility(View.GONE);

        mLoadingDialog = new CommLoadingDialog(this);
        // Dismissing the loading dialog also closes any open price popup.
        mLoadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                VolleyRequestHelper.getVolleyRequestQueue().cancelAll(this);
                invisiblePriceInfo();
            }
        });
        // A dim amount of 0 keeps the content behind the loading dialog undimmed.
        mLoadingDialog.getWindow().getAttributes().dimAmount = 0;
        mLoadingDialog.show();

        mFilterData = new SearchFilterData();

        mScrollTopBtn = findViewById(R.id.scroll_top_button);
        // The pointer reset matches the jump to position 0, so the button hides on the next scroll
        // event.
        mScrollTopBtn.setOnClickListener(v -> {
            mRecyclerView.stopScroll();
            mRecyclerView.scrollToPosition(0);
            mScrollPointer = 0.f;
        });

        mAddedWishView = findViewById(R.id.view_added_wish);
        mAddedWishView.setVisibility(View.GONE);

        mShipToToolTipView = findViewById(R.id.ship_to_tooltip_view);
        mShipToToolTipView.setVisibility(false);
    }

    private void resetImageTab() {
        // -1 for both means no image tab or position is selected.
        imageSelectedTab = -1;
        imageSelectedPosition = -1;
    }

    private View getContentView() {
        return findViewById(R.id.contentsLayout);
    }

    @Override
    public String getPageUri() {
        // Requires mCurrentSearch. SearchInfo builds the URI from the fixed prefix.
        return mCurrentSearch.getUri("qoo10://searchcategory?");
    }

    @Override
    public View getPageContainer() {
        return mDrawerLayout;
    }

    @Override
    public String getPageTitle() {
        // Falls back to an empty title before the adapter exists.
        if (mAdapter != null) {
            return mAdapter.getTitleString();
        }

        return "";
    }

    private void refreshAPIReset() {
        // The next item request asks for page 1. The adapter's refresh flag stays on until a
        // result binds or an error hides the loading views.
        apiPageNumber = 0;
        if (mAdapter != null) {
            mAdapter.setRefreshFlag(true);
        }
    };

    private void searchCategoryShare() {
        String logTitle = "";
        if (mAdapter != null) {
            logTitle = mAdapter.getTitleString();
        }

        // Each non-empty code adds one parameter. Example: large code 100 and middle code 200 give
        // "...Group.aspx?gdlc_cd=100&gdmc_cd=200".
        String url = AppInitializer.sApplicationInfo.getWebSiteUrl() + "/gmkt.inc/Mobile/Category/Group.aspx?";
        if (!TextUtils.isEmpty(mCurrentSearch.getGdlcCode())) {
            url += "gdlc_cd=" + mCurrentSearch.getGdlcCode();
        }

        if (!TextUtils.isEmpty(mCurrentSearch.getGdmcCode())) {
            url += "&gdmc_cd=" + mCurrentSearch.getGdmcCode();
        }

        if (!TextUtils.isEmpty(mCurrentSearch.getGdscCode())) {
            url += "&gdcs_cd=" + mCurrentSearch.getGdscCode();
        }

        LoginInfoData loginInfoData = PreferenceLoginManager.getInstance(getApplicationContext()).getLoginInfoValue();
        // The base URL always contains '?', so the affiliate code is appended with '&'. It is
        // added only for affiliate users, and only if no affiliate parameter is already present.
        if (loginInfoData != null && loginInfoData.isAffiliateUser() && !url.contains("jaehuid")) {
            char token = url.contains("?") ? '&' : '?';
            url += token + "jaehuid=" + loginInfoData.getOpenAffiliateCode();
        }

        String itemImgUri = null;
        if (mAdapter != null) {
            itemImgUri = mAdapter.getFirstItemImageUrl();
        }

        // Falls back to the app's share logo when there is no first item image.
        if (TextUtils.isEmpty(itemImgUri)) {
            itemImgUri = AppUtils.getShareImageLogoUrl(getApplicationContext());
        }

        JsonObject data = new JsonObject();
        data.addProperty("url", url);
        // The title is the app name, the trimmed adapter title in single quotes, and the category
        // label.
        data.addProperty("title", getResources().getString(R.string.qoo10_name) + " '" + logTitle.trim() + "' " + getResources().getString(R.string.menu_category));
        data.addProperty("image", itemImgUri);

        Intent intent = new Intent(getApplicationContext(), ShareActivity.class);
        intent.putExtra("type", ShareActivity.TYPE_NORMAL);
        intent.putExtra("data", data.toString());

        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results without data, and any result code other than RESULT_OK, are ignored.
        if (data == null)
            return;

        if (resultCode == RESULT_OK) {
            // A keyword result opens the total search, an image pick goes to cropping, and a
            // refine result opens the crop screen with the picked image and the current search.
            if (requestCode == CommMainBaseActivity.SEARCH_REQUEST_CODE) {
                String keyword = data.getExtras().getString("keyword");
                startSearchTotalActivity(keyword, true);

            } else if (requestCode == ImageUtils.SEARCH_IMAGE) {
                startImageCropActivity(data, true);

            } else if (requestCode == ImageUtils.SEARCH_REFINE_IMAGE) {
                Intent intent = new Intent(getApplicationContext(), ImageCropActivity.class);

                if (data.getData() != null) {
                    intent.setData(data.getData());
                }

                if (mCurrentSearch != null) {
                    intent.putExtra("searchHistory", mCurrentSearch);
                }

                intent.putExtra("imagePV", "2365");
                startActivity(intent);
            }
        }
    }

    private void startNewSearch(SearchInfo searchInfo) {
        // Opens a new instance of this activity for the given search. The current instance stays
        // in the back stack.
        Intent intent = new Intent(getApplicationContext(), SearchCategoryActivity.class);
        intent.putExtra("searchHistory", searchInfo);
        startActivity(intent);
    }

    void setLoadingViewVisibility(int pageNumber, boolean isVisible) {
        // Shows the dialog only for the first page-1 request of this activity's life. Later calls
        // do nothing.
        if(pageNumber == 1 && isVisible && isFirstPageLoading) {
            mLoadingDialog.show();
            isFirstPageLoading = false;
        }
    }

    @Override
    public void update(Observable o, Object data) {
        // Only presenter updates are handled. Every one of them ends by closing the price popup.
        if (o instanceof SearchCategoryDataPresenter) {
            if (data instanceof CategoryTotalResult) {
                // In classification mode whichever of the two responses arrives second runs
                // bindDataByOrder and leaves the mode. Outside the mode, results bind directly.
                if (isClassification) {
                    set9Contents = true;
                    bindOrderData.put("9contents", data);

                    if (setImageContents) {
                        bindDataByOrder();

                        this.isClassification = false;
                        this.set9Contents = false;
                        this.setImageContents = false;
                    }
                } else {
                    CategoryTotalResult categoryTotalResult = (CategoryTotalResult) data;
                    bindSearchItems9Contents(categoryTotalResult.getSearchResultData());
                    bindCategoryTopContents(categoryTotalResult.getCategoryTopContents());
                }

            } else if (data instanceof CategoryImageResult) {
                if (isClassification) {
                    setImageContents = true;
                    bindOrderData.put("imagecontents", data);

                    if (set9Contents) {
                        bindDataByOrder();

                        this.isClassification = false;
                        this.set9Contents = false;
                        this.setImageContents = false;
                    }
                } else {
                    bindImageSearchContents((CategoryImageResult) data);
                }

            } else if (data instanceof ContentsObserveData) {
                ContentsObserveData observeData = (ContentsObserveData) data;
                if (observeData.getRequestCode() == mDataPresenter.REQUEST_GROUP_CATEGORY4) {
                    bindGroupCategory4Contnets(observeData);

                } else if (observeData.getRequestCode() == mDataPresenter.REQUEST_BESTSELLER_LIST) {
                    bindBestSellerContents(observeData);
                }

            } else if (data instanceof CouponInfoList) {
                // The coupon request is sent only from showFilterDialog, after it has created
                // mFilterDialog, so the dialog exists here.
                if (data != null && mFilterData != null) {
                    mFilterData.setCouponInfo((CouponInfoList) data);
                    mFilterDialog.changeCouponData(mFilterData.getCouponList());
                }

            } else if (data instanceof String) {
                //no_result  -> all로 껐다가 켜기
                if (data.equals("no_result")) {
                    // Tracks the empty result, remembers the ship-to and re-searches from page 1
                    // with "ALL". bindSearchItems9Contents then keeps or undoes the switch.
                    requestTrackingAPI("");
                    if(mCurrentSearch != null) {
                        mPrevShipTo = mCurrentSearch.getShipTo();
                        mCurrentSearch.setShipTo("ALL");
                        requestSearchItems9Contents(true, false);
                    }
                }
            } else if (data instanceof VolleyError || data instanceof Exception) {
                // Any error hides the loading views. Only a VolleyError also shows the dialog and
                // changes paging state.
                hideLoadingViews();

                if (data instanceof VolleyError) {
                    showNetworkErrorDialog();
                    // Rolls back the page counter of a failed "more" load and stops scroll paging
                    // until a more page binds again.
                    if (isLoadItem) {
                        apiPageNumber--;
                    }
                    isLoadItem = false;
                    isConnect = false;
                    // Leaves classification mode and binds whichever response already arrived, so
                    // a failed partner request does not hold back the one that succeeded.
                    if (isClassification) {
                        isClassification = false;
                        if (set9Contents) {
                            CategoryTotalResult storedResult = (CategoryTotalResult) bindOrderData.get("9contents");
                            bindSearchItems9Contents(storedResult.getSearchResultData());
                            bindCategoryTopContents(storedResult.getCategoryTopContents());
                        }
                        if (setImageContents) {
                            bindImageSearchContents((CategoryImageResult) bindOrderData.get("imagecontents"));
                        }
                        set9Contents = false;
                        setImageContents = false;
                    }
                    scrollTo(SearchCategoryAdapter.FILTER);
                }
            }
            invisiblePriceInfo();
        }
    }

    public SwipeRefreshLayout.OnRefreshListener getRefreshListener() {
        return () -> {
            onRefresh();
        };
    }

    private void onRefresh() {
        if (mAdapter != null) {
            // The default list resets paging and the image selection, then requests with a cache
            // refresh. The image list clears its page and keyword, so refreshImageContents really
            // reaches the API.
            if (mAdapter.isListItemTypeDefault()) {
                refreshAPIReset();
                resetImageTab();
                mAdapter.setSelectedPosition(imageSelectedTab, imageSelectedPosition);
                isRefresh = true;
                requestContents(true);
            } else {
                imageApiPageNumber = 0;
                saveItemInfoKeyword = "";
                mAdapter.setSelectedPosition(imageSelectedTab, imageSelectedPosition);
                refreshImageContents();
            }
        }

        // isRefresh is set before the item request, so the bind of its response takes the
        // scroll-to-top branch. The refresh indicator stops after 500 ms.
        mRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                mRefreshLayout.setRefreshing(false);
            }
        }, 500);
    }

    public BottomNavigationView.ButtonClickListener getBottomMenuListener() {
        return new BottomNavigationView.ButtonClickListener() {
            @Override
            public void goBack() {
                onBackPressed();
            }

            @Override
            public void startHistory() {
                AppUtils.goHistory(SearchCategoryActivity.this);
            }

            @Override
            public void openTodayList() {
                // Toggles the today list drawer. When opening, it selects the current tab and aims
                // the cart popup at the bottom bar's cart position.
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
                searchCategoryShare();
            }
        };
    }

    @Override
    public void onChangeItemViewType() {
        // Switches the adapter's item layout and shows the new type on the floating filter.
        if (mAdapter != null) {
            mAdapter.changeViewType();
        }
        if (mFloatingFilterView != null) {
            mFloatingFilterView.setViewTypeState(mAdapter.getCurrentItemViewType());
        }
    }

    @Override
    public void onChangePrice(String minPrice, String maxPrice) {
        // Ignored when both prices are unchanged, or while the filter dialog is showing, since
        // that dialog applies its own choices through its search button.
        if ((mCurrentSearch.getMinPrice().equals(minPrice) && mCurrentSearch.getMaxPrice().equals(maxPrice))
                || (mFilterDialog != null && mFilterDialog.isShowing())) {
            return;
        }

        mCurrentSearch.setMinMaxPrice(minPrice, maxPrice);
        requestSearchItems9Contents(true, false);
    }

    @Override
    public void onChangeStorePickUp() {
        // Each toggle callback below flips one flag in the search and restarts the search from
        // page 1. Nothing happens before a search exists.
        if (mCurrentSearch != null) {
            mCurrentSearch.changeStorePickUpFilter();
            requestSearchItems9Contents(true, false);
        }
    }

    @Override
    public void onChangeEticketOrStorePickUp() {
        if (mCurrentSearch != null) {
            mCurrentSearch.changeEticketStorePickUpFilter();
            requestSearchItems9Contents(true, false);
        }
    }


    @Override
    public void onChangeFree() {
        if (mCurrentSearch != null) {
            mCurrentSearch.changeFreeFilter();
            requestSearchItems9Contents(true, false);
        }
    }

    @Override
    public void onChangeQprime() {
        if (mCurrentSearch != null) {
            mCurrentSearch.changeQprimeFilter();
            requestSearchItems9Contents(true, false);
        }
    }

    @Override
    public void onChangeQx() {
        if (mCurrentSearch != null) {
            mCurrentSearch.changeQxFilter();
            requestSearchItems9Contents(true, false);
        }
    }

    @Override
    public void onChangeQs() {
        if (mCurrentSearch != null) {
            mCurrentSearch.changeQsFilter();
            requestSearchItems9Contents(true, false);
        }
    }

    @Override
    public void onChangeCategory(String categoryCode, String categoryName) {
        // Narrows the search to the chosen category within this screen instead of opening a new
        // one.
        if (mCurrentSearch != null) {
            mCurrentSearch.setCategoryCode(categoryCode, categoryName);
            requestSearchItems9Contents(true, false);
        }
    }

    /**
     * Drops one applied condition by tag type, then always re-searches from page 1. A SHIP_TO tag
     * goes back to the default nation and also stores it as the delivery nation.
     */
    @Override
    public void removeHistoryTag(int historyType, String keyword) {
        if (mCurrentSearch != null) {
            switch (historyType) {
                case HistoryTagType.CATEGORY:
                    mCurrentSearch.removeCategoryCode(0);
                    break;

                case HistoryTagType.PRICE:
                    mCurrentSearch.setMinMaxPrice("", "");
                    break;

                case HistoryTagType.COUPON:
                    mCurrentSearch.setCouponNo("");
                    break;

                case HistoryTagType.DEAL:
                    mCurrentSearch.changeDealFilter();
                    break;

                case HistoryTagType.E_TICKET:
                    mCurrentSearch.setFilterDelivery(FilterDeliveryUtil.getFilterDeliveryChangeEticket(mCurrentSearch.getFilterDelivery()));
                    break;

                case HistoryTagType.DELEVERY_FREE:
                    mCurrentSearch.setFilterDelivery(FilterDeliveryUtil.getFilterDeliveryChangeFree(mCurrentSearch.getFilterDelivery()));
                    break;

                case HistoryTagType.QS:
                    mCurrentSearch.changeQsFilter();
                    break;

                case HistoryTagType.QPRIME:
                    mCurrentSearch.changeQprimeFilter();
                    break;

                case HistoryTagType.STORE_PICKUP:
                    mCurrentSearch.changeStorePickUpFilter();
                    break;

                case HistoryTagType.SHIP_TO:
                    mCurrentSearch.setShipTo(mCurrentSearch.getShipToDefault());
                    PreferenceManager.getInstance(this).setDeliveryNationCd(mCurrentSearch.getShipToDefault());
                    break;

                case HistoryTagType.SHIPPING_FROM:
                    mCurrentSearch.setFilterDelivery(FilterDeliveryUtil.getFilterDeliveryAddNation("all", mCurrentSearch.getFilterDelivery()));
                    break;

                case HistoryTagType.QX:
                    mCurrentSearch.changeQxFilter();
                    break;

                case HistoryTagType.RESET: {
                    // 검색 조건 전체 초기화
                    String sortType = "Y".equals(mCurrentSearch.getResortYn()) ? "1" : mCurrentSearch.getSortType();
                    String shipToDefault = mCurrentSearch.getShipToDefault();
                    mCurrentSearch = null;
                    initSearchInfo(sortType, shipToDefault);
                    break;
                }

                default:
                    // Brand tag types occupy the range from BRAND up to CLASSIFICATION, and
                    // classification types are CLASSIFICATION and above. Any other unmatched type
                    // removes a keyword.
                    if (historyType >= HistoryTagType.BRAND && historyType < HistoryTagType.CLASSIFICATION) {
                        mCurrentSearch.removeBrandItem(keyword);
                    } else if (historyType >= HistoryTagType.CLASSIFICATION) {
                        mCurrentSearch.removeClassProperty(keyword);
                    } else {
                        mCurrentSearch.removeKeyword(keyword, 0);
                    }
                    break;
            }
            requestSearchItems9Contents(true, false);
        }
    }

    @Override
    public void visiblePriceInfo(Point relativePoint, int price, int viewType) {
        if (mPriceWindowHelper != null) {
            // Moves the popup to the given point for that view type and shows the price as text.
            mPriceWindowHelper.moveContentsView(relativePoint.x, relativePoint.y, viewType);
            mPriceWindowHelper.setText(String.valueOf(price));
        }
    }

    @Override
    public void invisiblePriceInfo() {
        // Removes the popup only while its window is attached.
        if (mPriceWindowHelper != null && mPriceWindowHelper.isAddedWindow()) {
            mPriceWindowHelper.removeContentsView();
        }
    }

    @Override
    public void showSortDialog() {
        // Created once and reused. Each show marks the current sort code.
        if (mSortDialog == null) {
            mSortDialog = new SortDialog(this) {
                @Override
                public void onClickItem(String cd) {
                    changeGroup(cd);
                }
            };
        }

        mSortDialog.show(mCurrentSearch.getSortType());
    }

    public void changeGroup(String sortCode) {
        // Picking the current sort does nothing. Otherwise the flag makes the next bind scroll to
        // the first item.
        if (mCurrentSearch.getSortType().equals(sortCode))
            return;

        isSortChanged = true;

        mCurrentSearch.setSortType(sortCode);
        requestSearchItems9Contents(true, false);
    }

    @Override
    public void onChangedLanguage() {
        // Restarts the screen with its original intent and no transition, so filters applied since
        // opening are dropped.
        startActivity(getIntent());
        overridePendingTransition(0, 0);
        finish();
    }

    @Override
    public void onChangedCurrency() {
        if(mCurrentSearch != null) {
            // The price range is cleared before the full refresh.
            mCurrentSearch.setMinMaxPrice("", "");
        }

        onRefresh();
    }

    @Override
    public void onChangedShipTo() {
        if(mCurrentSearch != null) {
            // Takes the first ship-to nation from the app settings and re-searches from page 1.
            mCurrentSearch.setShipTo(AppUtils.getFirstShipToNation(getApplicationContext()));
            requestSearchItems9Contents(true, false);
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes the today list drawer or the side menu while either is open. Otherwise
        // default back handling applies.
        if (mTodayDrawerLayout != null && mTodayDrawerLayout.isDrawerOpen(findViewById(R.id.today_list_view))) {
            mTodayDrawerLayout.closeDrawers();
            return;
        }
        if (mDrawerLayout != null && mDrawerLayout.isDrawerOpen(Gravity.START)) {
            mDrawerLayout.closeDrawers();
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onLogout() {

    }

    @Override
    public void showFilterDialog(int type) {
        // Created once. Its search button copies the dialog's choices into the search and
        // re-searches from page 1.
        if (mFilterDialog == null) {
            mFilterDialog = new SearchFilterDialog(new ContextThemeWrapper(this, R.style.SearchDialog), 0) {
                @Override
                public void clickSearchBtn(SearchFilterData.SearchFilterInfo searchFilterInfo) {
                    mCurrentSearch.setFilterSearchInfo(searchFilterInfo);
                    requestSearchItems9Contents(true, false);
                    dismiss();
                }
            };
        }

        if (mFilterData != null) {
            // A logged-in user with no coupon list yet sees a loading state while coupons are
            // requested. update later passes them to this dialog.
            if (mFilterData.getCouponList() == null &&
                    PreferenceLoginManager.getInstance(this).isLogin()) {
                mFilterDialog.showDialogLoading();
                requestAPIForeFilterCoupon();
            }

            mFilterData.setSearchInfo(mCurrentSearch);
            mFilterDialog.bindData(type, mFilterData);
            mFilterDialog.show();
        }
    }

    @Override
    public void showCategoryDialog() {
    }

    @Override
    public void showShipFromDialog() {
        // A new dialog is built on every call. The chosen nation goes through the filter data into
        // the search, and isShipChanged makes the bind scroll to the filter row.
        SearchShippingDialog shipFromDialog = new SearchShippingDialog(new ContextThemeWrapper(this, R.style.SearchDialog)) {
            @Override
            public void onSelected(CategorySearchResult data) {
                mFilterData.setSearchInfo(mCurrentSearch);
                mFilterData.getSearchInfo().setNationInfo(data);

                mCurrentSearch.setFilterSearchInfo(mFilterData.getSearchInfo());
                requestSearchItems9Contents(true, false);

                isShipChanged = true;

                dismiss();
            }
        };
        if (mFilterData != null) {
            shipFromDialog.bind(SearchShippingDialog.ShippingType.SHIP_FROM, mFilterData.getShippingList(), mCurrentSearch.getShipFromNationCode());
            shipFromDialog.show();
        }
    }

    @Override
    public void showShipToDialog() {
        SearchShippingDialog shipToDialog = new SearchShippingDialog(new ContextThemeWrapper(this, R.style.SearchDialog)) {
            @Override
            public void onSelected(CategorySearchResult data) {
                String countryCode = data.getCategoryCode();
                // An empty category code means every nation, stored as "ALL".
                countryCode = TextUtils.isEmpty(countryCode) ? "ALL" : countryCode;

                mFilterData.setSearchInfo(mCurrentSearch);
                mFilterData.getSearchInfo().setShipTo(countryCode);
                mCurrentSearch.setFilterSearchInfo(mFilterData.getSearchInfo());
                requestSearchItems9Contents(true, false);

                isShipChanged = true;

                dismiss();
            }
        };
        if (mFilterData != null) {
            shipToDialog.bind(SearchShippingDialog.ShippingType.SHIP_TO, mFilterData.getAvailableNationList(), mCurrentSearch.getShipTo());
            shipToDialog.show();
        }
    }

    @Override
    public void onChangeBrandKeyword(SearchResultData.SearchBrand brandInfo) {
        if (mCurrentSearch != null) {
            // Adds the brand to the search and re-searches from page 1.
            mCurrentSearch.addBrandList(brandInfo);
            requestSearchItems9Contents(true, false);
        }
    }

    @Override
    public void onApplyClassificationProperty(String propertyName, String propertyNo){
        if(mCurrentSearch != null) {
            // The property name and number are added together, then the search restarts at page 1.
            mCurrentSearch.addClassPropertyName(propertyName);
            mCurrentSearch.addClassPropertyNo(propertyNo);
            requestSearchItems9Contents(true, false);
        }
    }

    @Override
    public void syncFilterView(FilterViewStateData dataInfo) {
        if (mFloatingFilterView != null) {
            // Passes along the brand and classification flags from the last bind.
            mFloatingFilterView.syncViewState(dataInfo, hasClassData, hasBrandData);
        }
    }

    private void scrollTo(int type) {
        if (mRecyclerView != null && mAdapter != null) {
            // Puts the first row of that view type at the top with no offset.
            int position = mAdapter.getIndexOfType(type);
            mGridLayoutManager.scrollToPositionWithOffset(position, 0);
        }
    }

    // 카테고리 이동
    @Override
    public void moveDownCategory(String key, String value) {
        // Copies the current category path, sets the chosen level and opens it as a new screen.
        if (mCurrentSearch != null) {
            SearchInfo searchInfo = new SearchInfo(mCurrentSearch.getCategoryCode(), mCurrentSearch.getCategoryName());
            searchInfo.setCategoryCode(key, value);

            startNewSearch(searchInfo);
        }
    }

    @Override
    public void moveUpCategory() {
        if (mCurrentSearch != null) {
            // When the current category value starts with "1", the group category screen opens for
            // level 0, but only if that level has a name. Any other value removes one level and
            // opens the result as a new search.
            if (mCurrentSearch.getCurrentCategoryValue().startsWith("1")) {
                String groupName = mCurrentSearch.getCategoryName()[0];
                String groupCode = mCurrentSearch.getCategoryCode()[0];
                if (!TextUtils.isEmpty(groupName)) {
                    Intent intent = new Intent(this, GroupCategoryActivity.class);
                    intent.putExtra("title", groupName);
                    intent.putExtra("groupPosition", groupCode);
                    startActivity(intent);
                }
            } else {
                SearchInfo searchInfo = new SearchInfo(mCurrentSearch.getCategoryCode(), mCurrentSearch.getCategoryName());
                searchInfo.removeCategoryCode(0);

                startNewSearch(searchInfo);
            }
        }
    }

    private void scrollToItems() {
        if (mRecyclerView != null && mAdapter != null) {
            int index = mAdapter.getItemStartPosition();

            // A measure spec of 0 is UNSPECIFIED, so this yields the filter's natural height.
            // Example: filter 120 plus a visible header of 150 gives an offset of 270, placing the
            // first item just below both.
            mFloatingFilterView.measure(0, 0);
            int filterHeight = mFloatingFilterView.getMeasuredHeight();
            if(ViewHelper.getTranslationY(mMainSearchView) == 0){
                filterHeight = filterHeight + mMainSearchView.getMeasuredHeight();
            }
            mGridLayoutManager.scrollToPositionWithOffset(index, filterHeight);
        }
    }

    private void hideTopButton() {
        // Marking the list as at the bottom also stops onScrolled from showing the button again
        // until aboveBottom runs.
        if (mScrollTopBtn != null) {
            mScrollTopBtn.setVisibility(View.GONE);
            isBottom = true;
        }
    }

    private class SearchCategoryItemDecoration extends SearchItemDecoration {

        public SearchCategoryItemDecoration(Context context, int listType, int galleryType, int cardType) {
            super(context, listType, galleryType, cardType);
        }

        @Override
        public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
            super.onDrawOver(c, parent, state);

            // After the base drawing, every visible child tagged with the BEST_SELLER_ITEM type
            // gets both dividers.
            for (int i = 0; i < parent.getChildCount(); i++) {
                View view = parent.getChildAt(i);
                if (view != null && view.getTag() != null && view.getTag() instanceof Integer) {
                    if ((int) view.getTag() == SearchCategoryAdapter.BEST_SELLER_ITEM) {
                        drawDivider(c, parent, view);
                        drawDarkDivider(c, parent, view);
                    }
                }
            }
        }
    }

    private void bindDataByOrder() {
        // Runs only after both responses are stored. Items and top contents bind before the image
        // list, then the list scrolls to view type 13 and the map is emptied.
        CategoryTotalResult categoryTotalResult = (CategoryTotalResult)bindOrderData.get("9contents");
        bindSearchItems9Contents(categoryTotalResult.getSearchResultData());
        bindCategoryTopContents(categoryTotalResult.getCategoryTopContents());
        bindImageSearchContents((CategoryImageResult)bindOrderData.get("imagecontents"));
        scrollTo(13);
        bindOrderData.clear();
    }

    private ImageClassRecyclerAdapter.ItemListChangeListener listChangeListener = new ImageClassRecyclerAdapter.ItemListChangeListener() {
        @Override
        public void setItemListChange(ImageCalssficationInfo itemInfo, int selectedPosition, int selectedTab) {
            // The adapter keeps this screen's selection, and the tapped choice opens a new
            // instance of this activity in classification mode with the current search.
            mAdapter.setSelectedPosition(imageSelectedTab, imageSelectedPosition);

            Intent intent = new Intent(getApplicationContext(), SearchCategoryActivity.class);
            intent.putExtra("searchHistory", mCurrentSearch);
            intent.putExtra("imageclassification", new Gson().toJson(itemInfo));
            intent.putExtra("selectedPosition", selectedPosition);
            intent.putExtra("selectedTab", selectedTab);
            startActivity(intent);
        }
    };
}
