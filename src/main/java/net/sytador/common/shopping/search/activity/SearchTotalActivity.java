/*
 * Shows the results of a keyword search in a two-column grid and lets the user narrow them with a
 * refine keyword, sort, price, category, coupon, delivery and ship-from/ship-to filters. The list
 * also loads further pages as the user scrolls. Every user action first changes the shared
 * SearchInfo in mCurrentSearch and then calls requestAPIForSearchItems. SearchTotalDataHelper
 * answers asynchronously through update(), which this activity receives as an Observer and which
 * branches on the type of the payload. The flags isLoadItem, isConnected, isRefresh, isSortChanged
 * and isShipChanged carry intent from a request to its response. The page bounds mFirstItemPos,
 * mEndItemPos and mCenterItemPos decide when the next page is requested.
 */
package net.sytador.common.shopping.search.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.GravityCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.android.volley.VolleyError;
import com.google.gson.JsonObject;
import com.nineoldandroids.view.ViewHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import net.sytador.common.AppInitializer;
import net.sytador.common.R;
import net.sytador.common.activitys.CommMainBaseActivity;
import net.sytador.common.activitys.EventBusActivity;
import net.sytador.common.crop.ImageCropActivity;
import net.sytador.common.jsonentity.CategorySearchResult;
import net.sytador.common.jsonentity.CouponInfoList;
import net.sytador.common.jsonentity.FilterCategorySearchResult;
import net.sytador.common.jsonentity.LoginInfoData;
import net.sytador.common.jsonentity.SearchExtendOption;
import net.sytador.common.jsonentity.SearchResultData;
import net.sytador.common.shopping.activities.ShareActivity;
import net.sytador.common.shopping.main.HideShowControlListener;
import net.sytador.common.shopping.main.HideShowScrollController;
import net.sytador.common.shopping.main.ObservableRecyclerView;
import net.sytador.common.shopping.main.lounge.LoungeView;
import net.sytador.common.shopping.search.CategoryFilterDialog;
import net.sytador.common.shopping.search.FilterViewStateData;
import net.sytador.common.shopping.search.HistoryTagType;
import net.sytador.common.shopping.search.SearchFilter;
import net.sytador.common.shopping.search.SearchFilterData;
import net.sytador.common.shopping.search.SearchFilterDialog;
import net.sytador.common.shopping.search.SearchInfo;
import net.sytador.common.shopping.search.SearchItemDecoration;
import net.sytador.common.shopping.search.SearchListener;
import net.sytador.common.shopping.search.SearchShippingDialog;
import net.sytador.common.shopping.search.SearchTotalDataHelper;
import net.sytador.common.shopping.search.adapter.SearchKeywordAdapter;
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
import net.sytador.common.views.search.KeywordHistoryView;

/**
 * Besides being the screen, the activity is the callback target for the filter views
 * (SearchFilter), the keyword history tags and the side menu, so most public methods here are
 * invoked by those views rather than by the activity itself.
 */
public class SearchTotalActivity extends EventBusActivity implements Observer, SearchFilter, KeywordHistoryView.ButtonClickListener, PageWritable, SearchSideMenuListener {

    /**
     * Intent extra holding the initial keyword; it is used only when no "searchHistory" SearchInfo
     * is passed, because initSearchInfo builds a new search only when mCurrentSearch is null.
     */
    public static final String KEY_KEYWORD = "keyword";

    /**
     * Set by onChangePrice so that the next first-page result leaves the extension counts out of
     * its total; it is cleared only once that total is above zero.
     */
    private boolean priceButtonSelect = false;

    /**
     * Set by pull-to-refresh and consumed by the next first-page result, which then scrolls the
     * list to the top.
     */
    private boolean isRefresh = false;
    /**
     * Guards against overlapping next-page requests: set just before a page request, cleared when
     * a later page arrives or when a network error is reported.
     */
    private boolean isLoadItem = false;
    /**
     * Cleared after a VolleyError, which stops scroll-driven paging until a later page succeeds;
     * the "more" item click does not check it and can still request a page.
     */
    private boolean isConnected = true;
    /**
     * Set after a ship-from or ship-to choice so that the next first-page result scrolls to the
     * filter row.
     */
    private boolean isShipChanged = false;

    /**
     * Ship-to value saved before falling back to "ALL" after a no_result response; an empty string
     * means no fallback is pending.
     */
    private String mPrevShipTo = "";
    /**
     * Vertical pixels scrolled since the list was last at its first position; compared with the
     * list height to decide whether the scroll-to-top button shows.
     */
    private int mScrollPointer = 0;

    private HideShowScrollController mViewController;

    private SwipeLayoutView mRefreshLayout;
    private ImageButton mScrollTopBtn;

    private ObservableRecyclerView mRecyclerView;

    private GridLayoutManager mLayoutManager;

    /**
     * Adapter positions that bound the most recently loaded page; scrolling past mCenterItemPos
     * triggers the next page request.
     */
    private int mCenterItemPos;
    private int mFirstItemPos;
    private int mEndItemPos;

    private SearchKeywordAdapter mAdapter;

    private MainSearchHeaderView mMainSearchView;

    private TodayDrawerLayout mTodayDrawerLayout;
    private TodayListView mRightSideMenu;

    private SearchFilterView mFloatingFilterView;
    private SortDialog mSortDialog;

    private CategoryFilterDialog mCategoryDialog;

    private SideDrawerLayout mDrawerLayout;

    private BottomNavigationView mBottomView;
    private SearchFilterData mFilterData;
    private SearchFilterDialog mFilterDialog;

    private SearchTotalDataHelper mDataHelper;
    private SearchInfo mCurrentSearch;
    private CommLoadingDialog mLoadingDialog;
    private PriceWindowHelper mPriceWindowHelper;

    private FrameLayout mAddedWishView;

    private ShipToToolTipView mShipToToolTipView;

    /**
     * Set by changeGroup so the matching first-page result can scroll straight to the items
     * instead of to the top.
     */
    private boolean isSortChanged = false;
    /**
     * Whether the last result had a category list; passed along whenever the floating filter view
     * is synced.
     */
    private boolean hasCategoryData = true;

    private HomeSideMenuView mLeftSideMenuView;


    /**
     * The steps run in a fixed order: init() must find the views before initViewController and
     * setAdapter read those fields. The data helper must exist before the first request, because
     * requestAPIForSearchItems does nothing while mDataHelper is null.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_total);
        init();
        initViewController();

        String keyword = getIntent().getStringExtra(KEY_KEYWORD);
        // A parceled SearchInfo restores every earlier condition; when it is absent the value is
        // null and initSearchInfo builds a fresh keyword search.
        mCurrentSearch = getIntent().getExtras().getParcelable("searchHistory");

        String shipTo = AppUtils.getFirstShipToNation(getApplicationContext());
        // The sort type "1" applies only when a new SearchInfo is built here; a restored search
        // keeps its own sort.
        initSearchInfo(keyword, "1", shipTo);

        mDataHelper = new SearchTotalDataHelper(SearchTotalActivity.this);
        mDataHelper.addObserver(this);

        setAdapter();
        // The adapter is registered as a second observer, so each helper notification reaches both
        // update() below and the adapter.
        mDataHelper.addObserver(mAdapter);

        mTrackingCode = "585";
        mTrackingValue = mCurrentSearch.getSearchInput();

        requestAPIForSearchItems(true);

        mFilterData = new SearchFilterData();

        // The bottom view receives the page URI of the initial search.
        mBottomView.setPageUri(getPageUri());
        mBottomView.setChangeQooboInfo("KEYWORD", keyword, "", "585", "");

        // Created last; invisiblePriceInfo checks it for null, so the earlier calls that reach it,
        // such as a loading-dialog dismissal, are harmless.
        mPriceWindowHelper = new PriceWindowHelper(this);
    }

    /**
     * Builds a default keyword SearchInfo only when mCurrentSearch is null, with the keyword also
     * as the sole entry of the keyword list. Ship-to follows this priority: a non-empty shipTo
     * argument wins. Otherwise, if the search has no stored default, initShipTo derives one from
     * the activity. Otherwise the existing value stays. For example, with shipTo "" and a stored
     * default already present, nothing changes.
     */
    private void initSearchInfo(String keyword, String sortType, String shipTo) {
        if (mCurrentSearch == null) {
            List<String> keywords = new ArrayList<>();
            keywords.add(keyword);
            mCurrentSearch = new SearchInfo("KW", keyword, "", "", "", "", "on", new String[]{"", "", "", ""}, new String[]{"", "", "", ""},
                    "", "", "", keywords, sortType, "N");
        }

        if (!TextUtils.isEmpty(shipTo)) {
            mCurrentSearch.initShipTo(shipTo);
        } else if (TextUtils.isEmpty(mCurrentSearch.getShipToDefault())) {
            mCurrentSearch.initShipTo(this);
        }
    }

    /**
     * Runs only once, while mAdapter is null. It wires the item callbacks, the ship-to tooltip,
     * the decorations and the paging scroll listener to the grid.
     */
    private void setAdapter() {
        if (mAdapter == null) {
            SearchListener listener = new SearchListener() {
                @Override
                public void onMoreClick(View view, int type) {
                    // Item clicks can arrive before the helper exists, so they are ignored until
                    // it does.
                    if (mDataHelper == null) {
                        return;
                    }

                    // 19: "more" item view type
                    if (type == SearchKeywordAdapter.ITEMS_MORE && !isLoadItem) {
                        isLoadItem = true;
                        requestAPIForSearchItems(false);
                    }
                }

                @Override
                public void onChangeGlobalShippingNation(String countryCode) {
                    mCurrentSearch.setFilterDelivery(FilterDeliveryUtil.getFilterDeliveryAddNation(countryCode, mCurrentSearch.getFilterDelivery()));
                    requestAPIForSearchItems(true);
                }

                @Override
                public void onImageClick(String imageUrl) {
                    // The image search receives a SearchInfo built from the current one with the
                    // tapped image URL set, so the keyword, filters and the "2366" view id go with
                    // it.
                    SearchInfo imageSearchInfo = new SearchInfo(mCurrentSearch);
                    imageSearchInfo.setImageUrl(imageUrl);

                    Intent intent = new Intent(SearchTotalActivity.this, ImageSearchResultActivity.class);
                    intent.putExtra("searchHistory", imageSearchInfo);
                    intent.putExtra("imagePV", "2366");
                    startActivity(intent);
                }

                @Override
                public void onAddedWishItem(final int position, boolean isWishItem, String goodsCode, final int auctionNo) {
                    PreferenceLoginManager loginManager = PreferenceLoginManager.getInstance(getApplicationContext());
                    if (loginManager.isLogin()) {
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
                        }.requestAddOrRemoveWishItem(SearchTotalActivity.this, isWishItem, goodsCode, String.valueOf(auctionNo));
                    } else {
                        String loginUrl = AppInitializer.sApplicationInfo.getLoginUrl();
                        AppUtils.startActivityWithUrl(SearchTotalActivity.this, loginUrl);
                    }
                }
            };

            // Reads the layout manager that initRecyclerView set, so initRecyclerView must have
            // run before this.
            GridLayoutManager layoutManager = (GridLayoutManager) mRecyclerView.getLayoutManager();
            mAdapter = new SearchKeywordAdapter(SearchTotalActivity.this, layoutManager, listener);

            String shipTo = AppUtils.getFirstShipToNation(getApplicationContext());
            mAdapter.setInitiallyShipTo(shipTo);

            // The tooltip anchors itself to the ship-to view when the adapter attaches it. Later
            // updates move it only while it is visible, and each move restarts its timer.
            mAdapter.setViewListener(new ShipToToolTipView.ViewListener() {
                @Override
                public void onAttached(View shipToView) {
                    mShipToToolTipView.setTargetView(shipToView);
                    mShipToToolTipView.setViewPosition();
                    mShipToToolTipView.setTimer(SearchTotalActivity.this);
                }

                @Override
                public void onUpdate() {
                    if (mShipToToolTipView.isVisibility()) {
                        mShipToToolTipView.setViewPosition();
                        mShipToToolTipView.setTimer(SearchTotalActivity.this);
                    }
                }
            });

            mRecyclerView.setAdapter(mAdapter);
            // The spacing decoration is added before the divider decoration, so it is the first to
            // draw and supply offsets.
            mRecyclerView.addItemDecoration(new SearchKeywordItemSpaceDecoration(this, SearchKeywordAdapter.ITEMS, SearchKeywordAdapter.ITEMS_GALLERY, SearchKeywordAdapter.ITEMS_CARD));
            mRecyclerView.addItemDecoration(new SearchDeviderDecoration());
            mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    // Scroll events can fire before the adapter and layout manager are ready;
                    // those events are ignored.
                    if (mLayoutManager == null || mAdapter == null) {
                        return;
                    }

                    // The floating filter decision uses the header's current translation, so a
                    // header that is partly hidden lowers the threshold.
                    setFilterViewVisible(ViewHelper.getTranslationY(mMainSearchView));

                    // load the next page once the center item of the current page is reached
                    if (mAdapter.hasIndexType(SearchKeywordAdapter.ITEMS_MORE) && mCenterItemPos <= mLayoutManager.findLastVisibleItemPosition() && isConnected && !isLoadItem) {
                        isLoadItem = true;
                        requestAPIForSearchItems(false);
                    }

                    // The pointer resets whenever the first row is visible and otherwise adds up
                    // dy. With a list height of 1000 px, scrolling down 600 px and then 500 px
                    // gives 1100, which shows the button.
                    int firstVisibleItemPosition = mLayoutManager.findFirstVisibleItemPosition();
                    if (firstVisibleItemPosition == 0) {
                        mScrollPointer = 0;
                    }

                    mScrollPointer += dy;

                    int scrollOffset = mRecyclerView.computeVerticalScrollOffset();
                    int scrollExtent = mRecyclerView.computeVerticalScrollExtent();
                    int scrollRange = mRecyclerView.computeVerticalScrollRange();
                    // Reaching the very end of the content hides the button even when the pointer
                    // is past one list height.
                    if (scrollOffset + scrollExtent >= scrollRange) {
                        mScrollTopBtn.setVisibility(View.GONE);
                    } else if (mScrollPointer >= mRecyclerView.getHeight()) {
                        mScrollTopBtn.setVisibility(View.VISIBLE);
                    } else if (mScrollPointer < mRecyclerView.getHeight()) {
                        mScrollTopBtn.setVisibility(View.GONE);
                    }

                    // The tooltip is repositioned on every scroll so it stays on its moving
                    // anchor.
                    mShipToToolTipView.setViewPosition();
                }
            });
        }
    }

    /**
     * Decides whether the floating filter bar shows, using the in-list filter row as reference.
     * measuredPosition is that row's index among the attached children, counted from the first
     * visible one. With no filter row the bar hides. When the row has scrolled above the first
     * visible position (negative index) the bar shows. Otherwise the bar shows once the row's top
     * reaches the header bottom plus distanceY. Example: header bottom 150 and distanceY -150
     * (header hidden) give a threshold of 0, so a top of 40 hides the bar and a top of -10 shows
     * it.
     */
    private void setFilterViewVisible(float distanceY) {
        // 24: filter item view type
        int filterViewPosition = mAdapter.getIndexOfType(SearchKeywordAdapter.FILTER);
        int measuredPosition = filterViewPosition - mLayoutManager.findFirstVisibleItemPosition();

        if (filterViewPosition == RecyclerView.NO_POSITION) {
            mFloatingFilterView.setVisibility(View.GONE);
            return;
        }

        if (measuredPosition >= 0) {
            if (mLayoutManager.getChildAt(measuredPosition) != null) {
                int childTop = mLayoutManager.getChildAt(measuredPosition).getTop();
                if (childTop <= mMainSearchView.getBottom() + distanceY) {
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
     * Creates the loading dialog with an undimmed background (dim amount 0). Dismissing the dialog
     * asks the shared Volley queue to cancel requests by tag and hides the price popup.
     */
    private void init() {
        mLoadingDialog = new CommLoadingDialog(this);
        mLoadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                VolleyRequestHelper.getVolleyRequestQueue().cancelAll(this);
                invisiblePriceInfo();
            }
        });
        mLoadingDialog.getWindow().getAttributes().dimAmount = 0.0f;

        // The first show is posted to the main-thread handler so it runs after onCreate; the
        // isFinishing check skips it if the activity is already closing.
        new Handler().post(() -> {
            if (!isFinishing()) {
                mLoadingDialog.show();
            }
        });

        mRefreshLayout = (SwipeLayoutView) findViewById(R.id.swipe_refresh_layout);

        Resources res = getResources();
        mRefreshLayout.setColorSchemeColors(res.getColor(R.color.shopping_theme_color_red));
        mRefreshLayout.setOnRefreshListener(() -> onRefresh());

        mFloatingFilterView = (SearchFilterView) findViewById(R.id.search_filter_view);
        mFloatingFilterView.setVisibility(View.GONE);

        mScrollTopBtn = (ImageButton) findViewById(R.id.scroll_top_button);
        mScrollTopBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resetting the pointer after jumping keeps the button logic from counting the old
                // distance.
                moveScrollTop();
                mScrollPointer = 0;
            }
        });

        mAddedWishView = (FrameLayout) findViewById(R.id.view_added_wish);
        mAddedWishView.setVisibility(View.GONE);

        mShipToToolTipView = (ShipToToolTipView) findViewById(R.id.ship_to_tooltip_view);
        // The tooltip stays hidden until a successful ship-to fallback result shows it.
        mShipToToolTipView.setVisibility(false);

        // These four calls fill the fields that initViewController and setAdapter later read, so
        // they must stay inside init().
        initHeaderView();
        initBottomView();
        initSideMenu();
        initRecyclerView();
    }


    /**
     * Reloads the current search from page one through requestRefresh. isRefresh is set right
     * after the request, before the asynchronous response reaches update(), so that response
     * scrolls to the top. The spinner is stopped after 500 ms whether or not the response has
     * arrived.
     */
    private void onRefresh() {
        requestRefresh(true);
        isRefresh = true;

        mRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                mRefreshLayout.setRefreshing(false);
            }
        }, 500);
    }

    /**
     * Differs from requestAPIForSearchItems by passing true as the helper's first argument and by
     * not recording the previous page's tracking data. The loading dialog appears only when the
     * data is reset.
     */
    private void requestRefresh(boolean isResetData) {
        if (mDataHelper != null) {
            if (mLoadingDialog != null && isResetData) {
                new Handler().post(() -> {
                    if (!isFinishing()) {
                        mLoadingDialog.show();
                    }
                });
            }
            mShipToToolTipView.setVisibility(false);
            mDataHelper.requestAPIForSearchItems(true, isResetData, mCurrentSearch);
        }
    }

    /**
     * isResetData true means a new search from page one: the previous page's tracking data is
     * recorded, the tooltip is hidden and the loading dialog is shown. false is a next-page
     * request and leaves the screen as it is. Every call is ignored while mDataHelper is null.
     */
    private void requestAPIForSearchItems(boolean isResetData) {
        if (mDataHelper != null) {
            if (isResetData) {
                setBeforeTrackingData();
                mShipToToolTipView.setVisibility(false);
                if (mLoadingDialog != null) {
                    new Handler().post(() -> {
                        if (!isFinishing()) {
                            mLoadingDialog.show();
                        }
                    });
                }
            }
            mDataHelper.requestAPIForSearchItems(false, isResetData, mCurrentSearch);
        }
    }

    /**
     * The answer arrives in update() as a FilterCategorySearchResult and fills the category
     * dialog.
     */
    private void requestAPIForFilterCategory(SearchFilterData.SearchFilterInfo filterInfo, int type) {
        if (mDataHelper != null) {
            mDataHelper.requestAPIForCategory(mCurrentSearch, filterInfo, type);
        }
    }

    /**
     * The answer arrives in update() as a CouponInfoList and fills the filter dialog.
     */
    private void requestAPIForeFilterCoupon() {
        if (mDataHelper != null) {
            mDataHelper.requestAPIForCoupon();
        }
    }

    /**
     * The header opens the left drawer. Its search box never keeps focus: gaining focus clears it
     * at once and opens the search screen with the current text.
     */
    private void initHeaderView() {
        mMainSearchView = (MainSearchHeaderView) findViewById(R.id.header_layout);

        mMainSearchView.getSideMenuBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mDrawerLayout != null) {
                    mDrawerLayout.openDrawer(Gravity.START);
                }
            }
        });

        mMainSearchView.getmSearchEdit().setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    mMainSearchView.getmSearchEdit().clearFocus();
                    mMainSearchView.startSearchActivity(mMainSearchView.getmSearchEdit().getText().toString());
                }
            }
        });
    }

    /**
     * Binds the bottom bar to the lounge view and enables its share and qoobo buttons. Its
     * callbacks handle back, history, the right drawer and sharing.
     */
    private void initBottomView() {
        mBottomView = (BottomNavigationView) findViewById(R.id.bottom_layout);
        ((LoungeView) findViewById(R.id.lounge_view)).setBottomView(mBottomView);
        mBottomView.initLogData();

        mBottomView.shareButtonActivate(true);
        mBottomView.qooboButtonActivate(true);

        mBottomView.setOnButtonClickListener(new BottomNavigationView.ButtonClickListener() {
            @Override
            public void goBack() {
                finish();
            }

            @Override
            public void startHistory() {
                AppUtils.goHistory(SearchTotalActivity.this);
            }

            @Override
            public void openTodayList() {
                // Toggles the right drawer. Before opening, the list is set to the current tab and
                // told where the cart button is, so the add-to-cart popup can fly there.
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
                searchTotalShare();
            }
        });
    }

    private void initSideMenu() {
        mDrawerLayout = (SideDrawerLayout) findViewById(R.id.drawer_layout_total);

        mRightSideMenu = (TodayListView) findViewById(R.id.today_list_view);
        // Only the end of the popup animation matters: it starts the cart animation on the bottom
        // bar.
        mRightSideMenu.setPopupListener(new AnimationPopupView.PopupAnimationListener() {
            @Override
            public void onAnimationStart() {
            }

            @Override
            public void onAnimationEnd() {
                mBottomView.onCartAnim();
            }
        });

        mTodayDrawerLayout = (TodayDrawerLayout) findViewById(R.id.today_drawer_layout);

        mLeftSideMenuView = (HomeSideMenuView) findViewById(R.id.leftMenuTotal);
        mLeftSideMenuView.setDrawerLayout(mDrawerLayout);
    }

    /**
     * A vertical two-span grid that starts at position 0, with over-scroll glow disabled and the
     * default item animator.
     */
    private void initRecyclerView() {
        mRecyclerView = (ObservableRecyclerView) findViewById(R.id.recyclerView);

        mLayoutManager = new GridLayoutManager(getApplicationContext(), 2, GridLayoutManager.VERTICAL, false);
        mLayoutManager.scrollToPosition(0);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setHasFixedSize(false);
        mRecyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    /**
     * The controller hides and shows the header and bottom bar as the list scrolls, and it moves
     * the floating filter with the header and the scroll-top button with the bottom bar. Only
     * onAnimHeader does any work: it recomputes filter visibility from the header's target
     * translation, so the decision matches where the header ends up.
     */
    private void initViewController() {
        mViewController = new HideShowScrollController(mRecyclerView, mMainSearchView, mBottomView);

        mViewController.addHeaderOptionView(mFloatingFilterView);
        mViewController.addBottomOptionView(mScrollTopBtn);
        mViewController.setControlListener(new HideShowControlListener() {
            @Override
            public void onTranslateHeader(float ty) {
            }

            @Override
            public void onTranslateBottom(float ty) {
            }

            @Override
            public void onScrollChanged(int delta, boolean toUp, boolean stopAnim) {
            }

            @Override
            public void onAnimHeader(float destTy) {
                setFilterViewVisible(destTy);
            }

            @Override
            public void onAnimBottom(float destTy) {
            }

            @Override
            public void onUpOrCancelMotionEvent(ScrollState directedScroll) {
            }

            @Override
            public void onDownMotionEvent() {
            }

            @Override
            public void onScrollEnded() {
            }

            @Override
            public void onScrollFinished(boolean completeAnimator) {
            }
        });

        // The recycler view reports its scroll events to the controller, which drives the
        // translations above.
        mRecyclerView.setScrollViewCallbacks(mViewController);
    }

    private void startWebActivity(String url) {
        AppUtils.startActivityWithUrl(SearchTotalActivity.this, url);
    }

    /**
     * Switches the adapter's item layout, shows the new layout on the floating filter and
     * recomputes the center position from the current page bounds.
     */
    @Override
    public void onChangeItemViewType() {
        if (mAdapter != null) {
            mAdapter.changeViewType();
        }

        if (mFloatingFilterView != null) {
            mFloatingFilterView.setViewTypeState(mAdapter.getCurrentItemViewType());
        }

        setCenterItemPos();
    }

    /**
     * The sort dialog is created once and reused; each show marks the current sort type, and
     * picking an item goes through changeGroup.
     */
    @Override
    public void showSortDialog() {
        if (mSortDialog == null) {
            mSortDialog = new SortDialog(SearchTotalActivity.this) {
                @Override
                public void onClickItem(String sortType) {
                    changeGroup(sortType);
                }
            };
        }
        mSortDialog.show(mCurrentSearch.getSortType());
    }

    /**
     * Picking the sort already in use does nothing. A different sort flags isSortChanged and
     * reloads from page one, so the result can scroll to the items.
     */
    public void changeGroup(String newSortType) {
        if (mCurrentSearch.getSortType().equals(newSortType)) {
            return;
        }
        isSortChanged = true;
        mCurrentSearch.setSortType(newSortType);
        requestAPIForSearchItems(true);
    }

    /**
     * Sets the refine keyword after trimming it, so " bag " becomes "bag", while null or empty
     * input clears the refinement to "". The search then reloads from page one.
     */
    @Override
    public void searchKeyword(String searchKeyword) {
        if (mCurrentSearch == null) {
            return;
        }

        if (!TextUtils.isEmpty(searchKeyword)) {
            searchKeyword = searchKeyword.trim();
        } else {
            searchKeyword = "";
        }
        mCurrentSearch.setRefineKeyword(searchKeyword);
        requestAPIForSearchItems(true);
    }

    /**
     * Removes the keyword through SearchInfo with argument 1, then reloads from page one.
     */
    @Override
    public void removeKeyword(String removeKeyword) {
        if (mCurrentSearch != null) {
            mCurrentSearch.removeKeyword(removeKeyword, 1);
            requestAPIForSearchItems(true);
        }
    }

    /**
     * Only RESULT_OK results with data are handled. A text search starts a new search screen, a
     * picked image goes to cropping, and a refine image opens the crop screen with the picked URI
     * and the current search.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) return;

        if (resultCode == RESULT_OK) {
            if (requestCode == CommMainBaseActivity.SEARCH_REQUEST_CODE) {
                String searchText = data.getExtras().getString("keyword");
                startSearchTotalActivity(searchText, true);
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
                intent.putExtra("imagePV", "2366");
                startActivity(intent);
            }
        }
    }

    /**
     * Builds the share payload. The keyword is percent-encoded with Uri.encode, so "red shoes"
     * becomes "red%20shoes". Affiliate users get their code appended with "&", because the base
     * URL already holds "?", unless the URL already has the parameter. The image is the first
     * item's image, or the logo when none exists. The title wraps the keyword in quotes between
     * two string resources.
     */
    private void searchTotalShare() {
        String keyword = mCurrentSearch.getKeyword();
        String url = AppInitializer.sApplicationInfo.getWebSiteUrl() + "/gmkt.inc/Mobile/Search/Default.aspx?keyword=" + Uri.encode(keyword);

        PreferenceLoginManager loginManager = PreferenceLoginManager.getInstance(getApplicationContext());
        LoginInfoData loginInfo = loginManager.getLoginInfoValue();
        if (loginInfo != null && loginInfo.isAffiliateUser() && !url.contains("jaehuid")) {
            url += url.contains("?") ? "&" : "?";
            url += "jaehuid=" + loginInfo.getOpenAffiliateCode();
        }

        String image = null;
        if (mAdapter != null) {
            image = mAdapter.getFirstItemImageUrl();
        }

        if (TextUtils.isEmpty(image)) {
            image = AppUtils.getShareImageLogoUrl(getApplicationContext());
        }

        JsonObject jObj = new JsonObject();
        jObj.addProperty("url", url);

        StringBuilder builder = new StringBuilder();
        Resources res = getResources();
        builder.append(res.getString(R.string.qoo10_name)).append(" '").append(keyword).append("'").append(getResources().getString(R.string.side_search));
        jObj.addProperty("title", builder.toString());
        jObj.addProperty("image", image);

        Intent intent = new Intent(getApplicationContext(), ShareActivity.class);
        intent.putExtra("type", ShareActivity.TYPE_NORMAL);
        intent.putExtra("data", jObj.toString());
        intent.putExtra("keyward", keyword);
        startActivity(intent);
    }

    /**
     * Built by SearchInfo from its current conditions, so the URI reflects the filters in force at
     * the moment it is called.
     */
    @Override
    public String getPageUri() {
        return mCurrentSearch.getUri("qoo10://searchtotal?");
    }

    @Override
    public View getPageContainer() {
        return mDrawerLayout;
    }

    @Override
    public String getPageTitle() {
        return mCurrentSearch.getKeyword();
    }

    /**
     * Always records this page as the referer. A content change stores the current tracking values
     * in preferences; otherwise the tracking code and value are reset from the current search
     * input.
     */
    @Override
    public void recodeReferer(boolean isChangeContent) {
        Context context = getApplicationContext();
        RefererDataManager.getInstance(context).recode(RefererRecordable.RefererType.SEARCHTOTAL, getPageUri());

        if (isChangeContent) {
            PreferenceManager.getInstance(context).setTrackingData(mTrackingCode, mTrackingValue);
        } else {
            mTrackingCode = "585";
            mTrackingValue = mCurrentSearch.getSearchInput();
        }
    }

    /**
     * Creates the filter dialog once; its search button applies the chosen filters, reloads from
     * page one and dismisses. The coupon list is fetched only while none is loaded and the user is
     * logged in, and the dialog shows a loading state until update() supplies the coupons. The
     * filter data is re-synced with the current search before each bind.
     */
    @Override
    public void showFilterDialog(int type) {
        if (mFilterDialog == null) {
            mFilterDialog = new SearchFilterDialog(new ContextThemeWrapper(SearchTotalActivity.this, R.style.SearchDialog), 1) {
                @Override
                public void clickSearchBtn(SearchFilterData.SearchFilterInfo filterInfo) {
                    mCurrentSearch.setFilterSearchInfo(filterInfo);
                    requestAPIForSearchItems(true);
                    dismiss();
                }
            };
        }

        if (mFilterData != null && mFilterData.getCouponList() == null && PreferenceLoginManager.getInstance(SearchTotalActivity.this).isLogin()) {
            mFilterDialog.showDialogLoading();
            requestAPIForeFilterCoupon();
        }

        if (mFilterData != null) {
            mFilterData.setSearchInfo(mCurrentSearch);
            mFilterDialog.bindData(type, mFilterData);
            mFilterDialog.show();
        }
    }

    /**
     * Creates the category dialog once. Each level it asks for shows the dialog's loading state
     * and requests categories with the search info held in the filter data; update() then passes
     * the answer to setCategoryList. Confirming applies the category and reloads.
     */
    @Override
    public void showCategoryDialog() {
        if (mCategoryDialog == null) {
            mCategoryDialog = new CategoryFilterDialog(new ContextThemeWrapper(SearchTotalActivity.this, R.style.SearchDialog)) {
                @Override
                public void clickSearchBtn(SearchFilterData.SearchFilterInfo filterInfo) {
                    mCurrentSearch.setCategoryInfo(filterInfo);
                    requestAPIForSearchItems(true);
                    dismiss();
                }

                @Override
                public void requestFilterCategory(int level) {
                    mCategoryDialog.showDialogLoading(true);
                    requestAPIForFilterCategory(mFilterData.getSearchInfo(), level);
                }
            };
        }

        if (mFilterData != null) {
            mFilterData.setCategoryInfo(mCurrentSearch);
            mCategoryDialog.bindData(mFilterData);
            mCategoryDialog.show();
        }
    }

    /**
     * A new dialog is built on each call. Selecting a nation syncs the filter data with the
     * current search, sets the nation, copies the filter back into mCurrentSearch, reloads and
     * flags isShipChanged so the result scrolls to the filter row.
     */
    @Override
    public void showShipFromDialog() {
        SearchShippingDialog shippingDialog = new SearchShippingDialog(new ContextThemeWrapper(SearchTotalActivity.this, R.style.SearchDialog)) {
            @Override
            public void onSelected(CategorySearchResult resultInfo) {
                mFilterData.setSearchInfo(mCurrentSearch);
                mFilterData.getSearchInfo().setNationInfo(resultInfo);
                mCurrentSearch.setFilterSearchInfo(mFilterData.getSearchInfo());
                requestAPIForSearchItems(true);
                isShipChanged = true;
                dismiss();
            }
        };

        if (mFilterData != null) {
            shippingDialog.bind(SearchShippingDialog.ShippingType.SHIP_FROM, mFilterData.getShippingList(), mCurrentSearch.getShipFromNationCode());
            shippingDialog.show();
        }
    }

    @Override
    public void showShipToDialog() {
        SearchShippingDialog shippingDialog = new SearchShippingDialog(new ContextThemeWrapper(SearchTotalActivity.this, R.style.SearchDialog)) {
            @Override
            public void onSelected(CategorySearchResult resultInfo) {
                // An empty category code is taken to mean every nation, so "" becomes "ALL".
                String shipTo = resultInfo.getCategoryCode();
                shipTo = TextUtils.isEmpty(shipTo) ? "ALL" : shipTo;

                mFilterData.setSearchInfo(mCurrentSearch);
                mFilterData.getSearchInfo().setShipTo(shipTo);
                mCurrentSearch.setFilterSearchInfo(mFilterData.getSearchInfo());
                requestAPIForSearchItems(true);
                isShipChanged = true;
                dismiss();
            }
        };

        if (mFilterData != null) {
            shippingDialog.bind(SearchShippingDialog.ShippingType.SHIP_TO, mFilterData.getAvailableNationList(), mCurrentSearch.getShipTo());
            shippingDialog.show();
        }
    }

    /**
     * Keeps the floating filter in step with the in-list filter row, together with the last known
     * category availability.
     */
    @Override
    public void syncFilterView(FilterViewStateData stateData) {
        if (mFloatingFilterView != null) {
            mFloatingFilterView.syncViewState(stateData, false, hasCategoryData);
        }
    }

    /**
     * Receives every helper notification and branches on the payload: a search result, a category
     * list, a coupon list, a String (either "no_result" or a URL to open) or a VolleyError. After
     * any of them the price popup is hidden.
     */
    @Override
    public void update(Observable observable, Object data) {
        if (observable instanceof SearchTotalDataHelper) {
            if (data instanceof SearchResultData) {
                // Any search result, whether first or later page, closes the loading dialog.
                mLoadingDialog.dismiss();

                SearchResultData resultData = (SearchResultData) data;
                // Resolves a pending ship-to fallback once. If the search with "ALL" returned
                // goods, the tooltip appears; if it returned none, the earlier ship-to is put back
                // into the search without issuing a new request. Clearing mPrevShipTo keeps this
                // from running again.
                if ("all".equalsIgnoreCase(mCurrentSearch.getShipTo()) && !TextUtils.isEmpty(mPrevShipTo) && !mPrevShipTo.equals(mCurrentSearch.getShipTo())) {
                    if (resultData.getGoodsList() != null && resultData.getGoodsList().size() > 0) {
                        mShipToToolTipView.setVisibility(true);
                    } else {
                        mCurrentSearch.setShipTo(mPrevShipTo);
                    }
                    mPrevShipTo = "";
                }

                // A result of type "URL" also opens its mobile URL when the URL is non-empty; the
                // rest of the result is still processed.
                if (resultData.getPropertyResult() != null && "URL".equals(resultData.getPropertyResult().getType())) {
                    String url = resultData.getPropertyResult().getUrlMobile();
                    if (!TextUtils.isEmpty(url)) {
                        startWebActivity(url);
                    }
                }

                // A result without page info is only logged; none of the list, filter or paging
                // state is touched.
                if (resultData.getPageInfo() == null) {
                    CrashlyticsUtil.leftApiExceptionLog("GetTotalSearchItems");
                } else if (mDataHelper.getApiPageNumber() == 1) {
                    int totalCount = resultData.getPageInfo().getTotalSize();

                    requestTrackingAPI(String.valueOf(totalCount));

                    mCurrentSearch.setPartialMatchOnOff(resultData.getPartialMatch());
                    // Runs at most once per search. While resortYn is "N", partial match is on and
                    // the sort is "1", the sort becomes "5" on SG service and stays "1" elsewhere.
                    // resortYn then becomes "Y". Only later requests use the new sort.
                    if ("N".equals(mCurrentSearch.getResortYn()) && mCurrentSearch.isPartialMatchOnOff() && "1".equals(mCurrentSearch.getSortType())) {
                        if (ServiceNationType.containsTargetNation(ServiceNationType.SG)) {
                            mDataHelper.setSortType("5");
                            mCurrentSearch.setSortType("5");
                        } else {
                            mCurrentSearch.setSortType("1");
                        }
                        mCurrentSearch.setResortYn("Y");
                    }

                    SearchResultData.ExpendData expendData = resultData.getExpandData();
                    // Adds the three extension counts to the goods total unless the request came
                    // from the price button. For example, 0 goods plus counts of 3, 0 and 2 give
                    // 5, so no best-seller request is made. With the price button, the total stays
                    // 0, the best-seller request is made and priceButtonSelect remains set.
                    int searchTotalCount = totalCount;
                    if (!priceButtonSelect && expendData != null) {
                        searchTotalCount += (resultData.getExpandData().getSearchQSpecialCount() + resultData.getExpandData().getSearchMinishopCount() + resultData.getExpandData().getSearchShoppingTalkCount());
                    }

                    if (searchTotalCount <= 0) {
                        mDataHelper.requestBestSeller10Contents();
                    } else {
                        priceButtonSelect = false;
                    }

                    // The extension option supplies the search's default price range and category
                    // values.
                    if (expendData != null && expendData.getSearchExtendOption() != null) {
                        SearchExtendOption extendOption = expendData.getSearchExtendOption();
                        mCurrentSearch.setDefaultInfo(getApplicationContext(), extendOption.getPriceMin(), extendOption.getPriceMax(), extendOption.getCategoryValues());
                    }

                    // The search box shows the first keyword of the list when one exists,
                    // otherwise the plain keyword, styled left-aligned in a fixed color.
                    if (mCurrentSearch.getKeywords() != null && !TextUtils.isEmpty(mCurrentSearch.getKeywords().get(0))) {
                        mMainSearchView.getmSearchEdit().setText(mCurrentSearch.getKeywords().get(0));
                    } else {
                        mMainSearchView.getmSearchEdit().setText(mCurrentSearch.getKeyword());
                    }
                    mMainSearchView.getmSearchEdit().setTextColor(Color.parseColor("#525255"));
                    mMainSearchView.getmSearchEdit().setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);

                    if (mAdapter != null) {
                        mAdapter.changeItems(resultData, mCurrentSearch);
                    }

                    if (expendData != null) {
                        mFilterData.setFilterData(expendData.getSearchBrandList(), expendData.getShipFromNationList(this), expendData.getAvailableNationList(this), expendData.getClassificationList());
                    }

                    mFilterData.setCategoryData(resultData.getArrayOfCategorySearchResult());
                    hasCategoryData = mFilterData.hasCategoryList();

                    // An empty goods list returns to the top and restarts the scroll-top pointer.
                    if (resultData.getGoodsList() == null || resultData.getGoodsList().size() == 0) {
                        mRecyclerView.scrollToPosition(0);
                        mScrollPointer = 0;
                    }

                    // Only one scroll rule applies, checked in this order: refresh goes to the
                    // top. A sort change goes to the items, but only when no filter other than
                    // ship-to is applied and the category is unchanged. A ship change goes to the
                    // filter row. Anything else goes to the top and syncs the floating filter if
                    // it is visible.
                    if (isRefresh) {
                        mRecyclerView.scrollToPosition(0);
                        isRefresh = false;
                    } else if (isSortChanged) {
                        isSortChanged = false;
                        if (!mCurrentSearch.isFilterAppliedWithoutShipTo(1) && !mCurrentSearch.isCategoryChanged()) {
                            scrollToItems();
                        }
                    } else if (isShipChanged) {
                        isShipChanged = false;
                        scrollTo(SearchKeywordAdapter.FILTER);
                    } else {
                        mRecyclerView.scrollToPosition(0);
                        if (mFloatingFilterView != null && mFloatingFilterView.getVisibility() == View.VISIBLE) {
                            mFloatingFilterView.syncViewState(mCurrentSearch.getFilerViewStateData(getApplicationContext()), false, hasCategoryData);
                        }
                    }
                    // The page's first item follows the adapter's item start position, and the
                    // page spans pageSize rows; setCenterItemPos then derives the paging trigger
                    // from these two bounds.
                    mFirstItemPos = mAdapter.getItemStartPosition() + 1;
                    mEndItemPos = mFirstItemPos + resultData.getPageInfo().getPageSize() - 1;
                    setCenterItemPos();
                } else if (mDataHelper.getApiPageNumber() > 1 && isLoadItem) {
                    mAdapter.addMoreItems(resultData);

                    // Later pages continue from the previous end and span pageSize rows the same
                    // way. After the 6..45 page and a pageSize of 40, the next page gives first
                    // 46, end 85 and center 65.
                    mFirstItemPos = mEndItemPos + 1;
                    mEndItemPos = mFirstItemPos + resultData.getPageInfo().getPageSize() - 1;
                    setCenterItemPos();

                    isLoadItem = false;
                    isConnected = true;
                }

            } else if (data instanceof FilterCategorySearchResult) {
                // Category lists are delivered only when the dialog exists to show them.
                if (mFilterData != null && mCategoryDialog != null) {
                    mCategoryDialog.setCategoryList((FilterCategorySearchResult) data);
                }

            } else if (data instanceof CouponInfoList) {
                // The coupon list is stored in the filter data and pushed into the open filter
                // dialog.
                if (data != null && mFilterData != null) {
                    mFilterData.setCouponInfo((CouponInfoList) data);
                    mFilterDialog.changeCouponData(mFilterData.getCouponList());
                }

            } else if (data instanceof String) {
                // "no_result" reports an empty tracking count and then retries with ship-to "ALL",
                // after saving the current ship-to for the check on the next result. Any other
                // string is opened as a web page.
                if (data.equals("no_result")) {
                    requestTrackingAPI("");

                    // retry the search with every ship-to nation
                    if (mCurrentSearch != null) {
                        mPrevShipTo = mCurrentSearch.getShipTo();
                        mCurrentSearch.setShipTo("ALL");
                        requestAPIForSearchItems(true);
                    }
                } else {
                    startWebActivity((String) data);
                }

            } else if (data instanceof VolleyError) {
                // A network error shows the error dialog, closes the loader and clears the pending
                // load. It also marks the screen disconnected, which stops scroll paging, and
                // moves the list to the filter row.
                showNetworkErrorDialog();
                if (mLoadingDialog != null) {
                    mLoadingDialog.dismiss();
                }

                isLoadItem = false;
                isConnected = false;
                scrollTo(SearchKeywordAdapter.FILTER);
            }

            invisiblePriceInfo();
        }
    }

    /**
     * Sends the search tracking event with the previous page's data, which setBeforeTrackingData
     * recorded, and the given result count; it then stores the search input as the current
     * tracking data.
     */
    private void requestTrackingAPI(String countValue) {
        WriteAccessLogger.requestTrackingAPI(SearchTotalActivity.this, "585", mCurrentSearch.getSearchInput(), mBeforePageNo, mBeforePageValue, "", countValue);
        PreferenceManager.getInstance(getApplicationContext()).setTrackingData("585", mCurrentSearch.getSearchInput());
    }

    /**
     * Integer division rounds the midpoint down; with first 4 and end 23 the center is (19 / 2) +
     * 4 = 13.
     */
    private void setCenterItemPos() {
        mCenterItemPos = ((mEndItemPos - mFirstItemPos) / 2) + mFirstItemPos;
    }

    /**
     * Restarts this screen with the same intent and no transition, so every view is rebuilt.
     */
    @Override
    public void onChangedLanguage() {
        startActivity(getIntent());
        overridePendingTransition(0, 0);
        finish();
    }

    /**
     * Clears the min and max price, then runs the same path as pull-to-refresh, including the
     * scroll to the top and the spinner stop after 500 ms.
     */
    @Override
    public void onChangedCurrency() {
        if (mCurrentSearch != null) {
            mCurrentSearch.setMinMaxPrice("", "");
        }
        onRefresh();
    }

    /**
     * Replaces the ship-to with the first ship-to nation from the app settings and reloads from
     * page one.
     */
    @Override
    public void onChangedShipTo() {
        if (mCurrentSearch != null) {
            String shipTo = AppUtils.getFirstShipToNation(getApplicationContext());
            mCurrentSearch.setShipTo(shipTo);
            requestAPIForSearchItems(true);
        }
    }

    /**
     * Positions the price popup at the given point for the given view type and shows the price as
     * a plain integer string.
     */
    @Override
    public void visiblePriceInfo(Point relativePoint, int price, int viewType) {
        if (mPriceWindowHelper != null) {
            mPriceWindowHelper.moveContentsView(relativePoint.x, relativePoint.y, viewType);
            mPriceWindowHelper.setText(String.valueOf(price));
        }
    }

    @Override
    public void onChangePrice(final String minPrice, final String maxPrice) {
        // A price range equal to the current one is ignored, and so is any change while the filter
        // dialog is showing; the dialog applies its own price.
        if ((mCurrentSearch.getMinPrice().equals(minPrice) && mCurrentSearch.getMaxPrice().equals(maxPrice)) ||
                (mFilterDialog != null && mFilterDialog.isShowing())) {
            return;
        }

        // Marks the reload as price-driven, so update() leaves the extension counts out of the
        // total.
        priceButtonSelect = true;
        mCurrentSearch.setMinMaxPrice(minPrice, maxPrice);
        requestAPIForSearchItems(true);
    }

    /**
     * This and the filter toggles below each flip one filter on the current search and reload from
     * page one; without a search they do nothing.
     */
    @Override
    public void onChangeStorePickUp() {
        if (mCurrentSearch != null) {
            mCurrentSearch.changeStorePickUpFilter();
            requestAPIForSearchItems(true);
        }
    }

    @Override
    public void onChangeEticketOrStorePickUp() {
        if (mCurrentSearch != null) {
            mCurrentSearch.changeEticketStorePickUpFilter();
            requestAPIForSearchItems(true);
        }
    }

    @Override
    public void onChangeFree() {
        if (mCurrentSearch != null) {
            mCurrentSearch.changeFreeFilter();
            requestAPIForSearchItems(true);
        }
    }

    @Override
    public void onChangeQx() {
        if (mCurrentSearch != null) {
            mCurrentSearch.changeQxFilter();
            requestAPIForSearchItems(true);
        }
    }

    @Override
    public void onChangeQprime() {
        if (mCurrentSearch != null) {
            mCurrentSearch.changeQprimeFilter();
            requestAPIForSearchItems(true);
        }
    }

    @Override
    public void onChangeQs() {
        if (mCurrentSearch != null) {
            mCurrentSearch.changeQsFilter();
            requestAPIForSearchItems(true);
        }
    }

    /**
     * Brand keyword changes are not acted on in this activity.
     */
    @Override
    public void onChangeBrandKeyword(SearchResultData.SearchBrand kBrandContent) {
    }

    /**
     * Applies the category code and name, then reloads from page one.
     */
    @Override
    public void onChangeCategory(String categoryCode, String categoryName) {
        if (mCurrentSearch != null) {
            mCurrentSearch.setCategoryCode(categoryCode, categoryName);
            requestAPIForSearchItems(true);
        }
    }

    /**
     * Removes the single condition named by the tag and then always reloads from page one.
     * hasDefaultCondition is read before the switch because the RESET case replaces the SearchInfo
     * and restores the flag on the new one.
     */
    @Override
    public void removeHistoryTag(int historyType, String keyword) {
        if (mCurrentSearch != null) {
            boolean hasDefaultCondition = mCurrentSearch.hasDefaultCondition();
            switch (historyType) {
                case HistoryTagType.CATEGORY:
                    mCurrentSearch.removeCategoryCode(1);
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
                // Returns ship-to to the search's default and also saves that default as the
                // delivery nation preference.
                case HistoryTagType.SHIP_TO:
                    mCurrentSearch.setShipTo(mCurrentSearch.getShipToDefault());
                    PreferenceManager.getInstance(this).setDeliveryNationCd(mCurrentSearch.getShipToDefault());
                    break;
                case HistoryTagType.SHIPPING_FROM:
                    // Removing the ship-from tag sets the delivery filter's nation to "all".
                    mCurrentSearch.setFilterDelivery(FilterDeliveryUtil.getFilterDeliveryAddNation("all", mCurrentSearch.getFilterDelivery()));
                    break;
                case HistoryTagType.QX:
                    mCurrentSearch.changeQxFilter();
                    break;
                case HistoryTagType.RESET:
                    // reset every condition except the first keyword
                    String resetKeyword = mCurrentSearch.getKeywords().get(0);
                    String sortType = mCurrentSearch.getSortType();
                    String resortYn = mCurrentSearch.getResortYn();

                    // A sort that update() changed automatically (resortYn "Y") goes back to "1";
                    // otherwise the user's sort is kept. For example, sort "5" with "Y" gives a
                    // new search with sort "1".
                    if ("Y".equals(resortYn)) {
                        sortType = "1";
                    }
                    String shipTo = mCurrentSearch.getShipToDefault();
                    // Nulling the search forces initSearchInfo to build a new one, with the saved
                    // ship-to default.
                    mCurrentSearch = null;
                    initSearchInfo(resetKeyword, sortType, shipTo);
                    mCurrentSearch.setHasDefaultCondition(hasDefaultCondition);
                    break;
                default:
                    // History types from BRAND up to but not including CLASSIFICATION are brand
                    // tags; every other type is treated as a keyword.
                    if (HistoryTagType.BRAND <= historyType && historyType < HistoryTagType.CLASSIFICATION) {
                        mCurrentSearch.removeBrandItem(keyword);
                    } else {
                        mCurrentSearch.removeKeyword(keyword, 1);
                    }
                    break;
            }
            requestAPIForSearchItems(true);
        }
    }

    /**
     * Removes the popup only when it is attached to the window, so the method can be called
     * repeatedly.
     */
    @Override
    public void invisiblePriceInfo() {
        if (mPriceWindowHelper != null && mPriceWindowHelper.isAddedWindow()) {
            mPriceWindowHelper.removeContentsView();
        }
    }

    /**
     * Puts the first row of the given view type at the top with no offset.
     */
    private void scrollTo(int type) {
        if (mRecyclerView != null && mAdapter != null) {
            int index = mAdapter.getIndexOfType(type);
            mLayoutManager.scrollToPositionWithOffset(index, 0);
        }
    }

    /**
     * Places the first goods item below the overlays. The floating filter is measured with
     * unspecified specs (0, 0), and the header height is added only while the header is fully
     * shown (translation 0). For example, a filter of 120 px and a header of 150 px give an offset
     * of 270 px.
     */
    private void scrollToItems() {
        if (mRecyclerView != null && mAdapter != null) {
            int index = mAdapter.getItemStartPosition();

            mFloatingFilterView.measure(0, 0);
            int offset = mFloatingFilterView.getMeasuredHeight();

            if (ViewHelper.getTranslationY(mMainSearchView) == 0) {
                offset += mMainSearchView.getMeasuredHeight();
            }

            mLayoutManager.scrollToPositionWithOffset(index, offset);
        }
    }

    /**
     * Refreshes the today view and rebinds every row, so changes made while the screen was away
     * are shown.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (mBottomView != null) {
            mBottomView.refreshTodayView();
        }

        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Hides the price popup and hands the screen to ScreenShotManager for saving.
     */
    @Override
    protected void onPause() {
        super.onPause();
        invisiblePriceInfo();
        ScreenShotManager.getInstance(getApplicationContext()).saveScreen(this);
    }

    /**
     * Tears down in this order: the bottom view, requests tagged with this activity, the loading
     * dialog, the helper's observers and the price popup. Removing the observers stops late
     * responses from reaching this activity or the adapter.
     */
    @Override
    protected void onDestroy() {
        if (mBottomView != null) {
            mBottomView.onDestroyView();
        }
        VolleyRequestHelper.getVolleyRequestQueue().cancelAll(this);
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
        if (mDataHelper != null) {
            mDataHelper.deleteObservers();
        }
        invisiblePriceInfo();
        super.onDestroy();
    }

    /**
     * Stopping the scroll first keeps a running fling from carrying the list away again after the
     * jump.
     */
    private void moveScrollTop() {
        if (mRecyclerView != null) {
            mRecyclerView.stopScroll();
            mRecyclerView.scrollToPosition(0);
        }
    }

    /**
     * Adds divider drawing for list, card, gallery, best-seller and seller-shop rows, and spacing
     * for the best-seller grid. It reads the activity's adapter and context, so it must be created
     * after setAdapter's adapter exists.
     */
    private class SearchKeywordItemSpaceDecoration extends SearchItemDecoration {
        /**
         * Six density-independent pixels converted to pixels for the current screen.
         */
        private int space = AppUtils.dipToPx(getApplicationContext(), 6);

        public SearchKeywordItemSpaceDecoration(final Context context, final int listType, final int galleryType, final int cardType) {
            super(context, listType, galleryType, cardType);
        }

        /**
         * Child tags carry the view type; children without an Integer tag are skipped.
         * lineLikeIndex counts gallery items since the last list-style or seller-shop row, so
         * gallery pairs stay aligned.
         */
        @Override
        public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
            super.onDrawOver(canvas, parent, state);

            int lineLikeIndex = 0;
            for (int i = 0; i < parent.getChildCount(); i++) {
                View child = parent.getChildAt(i);
                if (child == null || child.getTag() == null || !(child.getTag() instanceof Integer)) {
                    continue;
                }

                int currentType = (int) child.getTag();
                // For list and card rows, a divider is drawn under an item only when the next
                // attached child is also a list or card row.
                if (currentType == SearchKeywordAdapter.PLUS_ITEM || currentType == SearchKeywordAdapter.PLUS_ITEM_CARD) {
                    int nextIndex = i + 1;
                    if (nextIndex < parent.getChildCount()
                            && (((int) parent.getChildAt(nextIndex).getTag() == SearchKeywordAdapter.PLUS_ITEM
                            || (int) parent.getChildAt(nextIndex).getTag() == SearchKeywordAdapter.PLUS_ITEM_CARD))) {
                        drawDivider(canvas, parent, child);
                        drawDarkDivider(canvas, parent, child);
                    }
                    lineLikeIndex = 0;

                } else if (currentType == SearchKeywordAdapter.PLUS_ITEM_GALLERY) {
                    // two items per line: draw only for the first item of a line followed by another line
                    if (lineLikeIndex % 2 == 0) {
                        int nextIndex = i + 2;
                        if (nextIndex < parent.getChildCount()
                                && (int) parent.getChildAt(nextIndex).getTag() == SearchKeywordAdapter.PLUS_ITEM_GALLERY) {
                            drawDivider(canvas, parent, child);
                            drawDarkDivider(canvas, parent, child);
                        }
                    }
                    lineLikeIndex++;


                } else if (currentType == SearchKeywordAdapter.BEST_SELLER_ITEM) {
                    // Best-seller rows always get both dividers.
                    drawDivider(canvas, parent, child);
                    drawDarkDivider(canvas, parent, child);

                } else if (currentType == SearchKeywordAdapter.SELLER_SHOP) {
                    // Seller shop rows get their own divider only between two consecutive shop
                    // rows; they also restart the gallery count.
                    int nextIndex = i + 1;
                    if (nextIndex < parent.getChildCount() && (int) parent.getChildAt(nextIndex).getTag() == SearchKeywordAdapter.SELLER_SHOP) {
                        drawSellerShopDivider(canvas, parent, child);
                    }
                    lineLikeIndex = 0;
                }
            }
        }

        @Override
        public void getItemOffsets(final Rect outRect, final View view, final RecyclerView parent, final RecyclerView.State state) {
            // Best-seller items lie in two columns, indexed from the first best-seller row.
            // Example: with that row at adapter position 10, position 10 (index 0) gets top and
            // left space, position 11 (index 1) gets top and right, and position 12 (index 2) gets
            // only left.
            if (parent.getChildViewHolder(view).getItemViewType() == SearchKeywordAdapter.BEST_SELLER_ITEM) {
                int index = parent.getChildAdapterPosition(view);
                index -= mAdapter.getIndexOfType(SearchKeywordAdapter.BEST_SELLER_ITEM);

                if (index < 2) {
                    outRect.top = space;
                }

                if (index % 2 == 0) {
                    outRect.left = space;
                } else {
                    outRect.right = space;
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes the left drawer first, then the right today drawer, and only then leaves the
        // screen.
        if (mDrawerLayout != null && mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
            mDrawerLayout.closeDrawers();
        } else if (mTodayDrawerLayout != null && mTodayDrawerLayout.isDrawerOpen(findViewById(R.id.today_list_view))) {
            mTodayDrawerLayout.closeDrawers();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onApplyClassificationProperty(String key, String value) {
        // nothing to do.
    }

    @Override
    public void onLogout() {
        // nothing to do.
    }

}
