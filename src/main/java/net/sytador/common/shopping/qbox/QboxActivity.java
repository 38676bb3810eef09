/*
 * Runs a screen built around a RecyclerView fed by QBoxAdapter, inside a swipe-to-refresh layout
 * with a header, a bottom bar, a left side menu and a right drawer for recently viewed items.
 * onCreate calls init, which wires the views, the adapter, the touch and scroll listeners and the
 * banner load. onResume compares the stored login flag with PreferenceLoginManager and then pushes
 * login state, badge counts or recently viewed counts into the adapter. Network and contents
 * callbacks reach the adapter through mRecyclerView.getAdapter() cast to QBoxAdapter, so the
 * adapter must be set before any of them runs. Language change and logout restart the activity
 * with no transition animation.
 */
package net.sytador.common.shopping.qbox;

import android.app.ActivityManager;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.widget.ImageButton;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

import net.sytador.common.R;
import net.sytador.common.activitys.CommMainBaseActivity;
import net.sytador.common.activitys.EventBusActivity;
import net.sytador.common.jsonentity.BannerDataItem;
import net.sytador.common.jsonentity.BannerDataList;
import net.sytador.common.jsonentity.MyItemCountData;
import net.sytador.common.jsonentity.TodayGoodsData;
import net.sytador.common.newweb.CommWebViewHolder;
import net.sytador.common.shopping.ContentsLanguageMap;
import net.sytador.common.shopping.main.HideShowScrollController;
import net.sytador.common.shopping.main.ObservableRecyclerView;
import net.sytador.common.shopping.main.lounge.LoungeView;
import net.sytador.common.shopping.sidemenu.SearchSideMenuListener;
import net.sytador.common.shopping.sidemenu.view.HomeSideMenuView;
import net.sytador.common.shopping.todaysmenu.TodayListView;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.LanguageDataHelper;
import net.sytador.common.utils.QMathUtils;
import net.sytador.common.utils.RefererRecordable;
import net.sytador.common.utils.WriteAccessLogger;
import net.sytador.common.utils.database.PreferenceManager;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.utils.managers.RefererDataManager;
import net.sytador.common.utils.managers.TodayViewDataManager;
import net.sytador.common.utils.network.CommJsonObject;
import net.sytador.common.utils.network.CommNetWorkErrorListener;
import net.sytador.common.utils.network.GsonRequest;
import net.sytador.common.utils.network.GsonResponseListener;
import net.sytador.common.utils.network.VolleyRequestHelper;
import net.sytador.common.utils.network.api.API;
import net.sytador.common.views.BottomNavigationView;
import net.sytador.common.views.HeaderNavigationView;
import net.sytador.common.views.SideDrawerLayout;
import net.sytador.common.views.SwipeLayoutView;
import net.sytador.common.views.TodayDrawerLayout;
import net.sytador.common.views.itemdecoration.QboxItemDecoration;
import net.sytador.qlibrary.contents.ContentsLoadData;
import net.sytador.qlibrary.contents.ContentsManager;
import net.sytador.qlibrary.contents.OnContentsManagerListener;

/**
 * Also takes side-menu and event callbacks (recodeReferer, onChangedLanguage, onChangedCurrency,
 * onLogout) from the EventBusActivity and SearchSideMenuListener contracts.
 */
public class QboxActivity extends EventBusActivity implements SearchSideMenuListener {

    private SwipeLayoutView mRefreshLayout;
    private HeaderNavigationView mHeaderView;
    private BottomNavigationView mBottomView;
    private SideDrawerLayout mDrawerLayout;
    private HomeSideMenuView mLeftSideMenuView;
    private ObservableRecyclerView mRecyclerView;
    private QBoxAdapter mQboxAdapter;
    private TodayListView mRightSideMenu;
    private TodayDrawerLayout mTodayDrawerLayout;
    private HideShowScrollController mViewController;
    private ImageButton mScrollTopBtn;
    /**
     * Running sum of every dy from onScrolled, reset to 0 by the scroll-top button; e.g. with a
     * 1600 px tall list, scrolling down 1700 px makes it 1700, which is at least 1600, so the
     * button shows.
     */
    private int mScrollPointer = 0;

    /**
     * Set only in onNewIntent when the intent carries FLAG_ACTIVITY_REORDER_TO_FRONT; finish reads
     * it.
     */
    private boolean mIsReordered;
    /**
     * Last known login state: init seeds it from preferences, setFinishedLogout overwrites it,
     * onResume compares against it, and pull-to-refresh uses it to pick which count to reload.
     */
    private boolean mIsLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qbox);

        // init must run first, because the seller callback and the direct updateSellerData call
        // below both need mQboxAdapter.
        init();

        // The same tracking code goes to the tracking request, the bottom bar and recodeReferer.
        mTrackingCode = "2269";
        WriteAccessLogger.requestTrackingAPI(this, "2269", "", mBeforePageNo, mBeforePageValue, "");

        // Seller users fetch the seller site list asynchronously, and the adapter refreshes its
        // seller data when the response arrives.
        if (PreferenceLoginManager.getInstance(getApplicationContext()).isSellerUser()) {
            SellerSiteListDataHelper.getInstance(getApplicationContext()).requestAPI(new API.OnCompleteListener() {
                @Override
                public void onComplete() {
                    if (mQboxAdapter != null) {
                        mQboxAdapter.updateSellerData();
                    }
                }
            });
        }

        // Also called at once, so the adapter refreshes without waiting for the request above;
        // non-seller users get only this call.
        if (mQboxAdapter != null) {
            mQboxAdapter.updateSellerData();
        }
    }

    private void init() {
        CommWebViewHolder.executeJavascriptGetLoginInfo();
        // Header, bottom bar and side menu are built before the list, because initViewController
        // at the end of init needs mHeaderView and mBottomView.
        initHeaderView();
        initBottomView();
        initSideMenu();

        mRecyclerView = (ObservableRecyclerView) findViewById(R.id.qbox_recycler);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);
        // Item sizes may change with their content, so the list does not assume a fixed size.
        mRecyclerView.setHasFixedSize(false);

        mRecyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.addItemDecoration(new QboxItemDecoration());
        // Anonymous subclass: when the adapter reports a logout result, it stores the login flag
        // and reloads the recently viewed list, updating the count only when the returned data is
        // non-empty.
        mQboxAdapter = new QBoxAdapter(this) {
            @Override
            public void setFinishedLogout(boolean isLogin) {
                mIsLogin = isLogin;
                CommWebViewHolder.getTodaysViewGoodsList(getApplicationContext(), new CommWebViewHolder.DataReceivedListener() {
                    @Override
                    public void onReceived(String data) {
                        if (TextUtils.isEmpty(data) == false) {
                            TodayGoodsData itemList = TodayViewDataManager.getInstance(getApplication()).getItemList();
                            if (mRecyclerView.getAdapter() != null) {
                                // The count arrives as a string and is turned into an int through
                                // QMathUtils.parseInt before it reaches the adapter.
                                int itemCount = QMathUtils.parseInt(itemList.getItemCountString());
                                ((QBoxAdapter) mRecyclerView.getAdapter()).changeTodaysViewCount(itemCount);
                            }
                        }
                    }
                });
            }
        };
        mRecyclerView.setAdapter(mQboxAdapter);

        mRefreshLayout = (SwipeLayoutView) findViewById(R.id.swipe_refresh_layout);
        // The package name decides the refresh spinner color: that one package gets the quube
        // theme color, every other package the red shopping theme color.
        if (getPackageName().equals("xyz.quube.shopping.tablet")) {
            mRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.quube_theme_color));
        } else {
            mRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.shopping_theme_color_red));
        }

        // Logged-in users reload item counts through the API; others reload the recently viewed
        // count. Either way the banner jumps to a random page.
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (mIsLogin) {
                    requestAPIForMyItemCount();
                } else {
                    CommWebViewHolder.getTodaysViewGoodsList(getApplicationContext(), new CommWebViewHolder.DataReceivedListener() {
                        @Override
                        public void onReceived(String data) {
                            if (TextUtils.isEmpty(data) == false) {
                                TodayGoodsData itemList = TodayViewDataManager.getInstance(getApplication()).getItemList();
                                if (mRecyclerView.getAdapter() != null) {
                                    int itemCount = QMathUtils.parseInt(itemList.getItemCountString());
                                    ((QBoxAdapter) mRecyclerView.getAdapter()).changeTodaysViewCount(itemCount);
                                }
                            }
                        }
                    });
                }

                if (mQboxAdapter != null) {
                    mQboxAdapter.setBannerRandomPage();
                }

                // The spinner is stopped after 500 ms whether or not the requests above have
                // finished.
                mRefreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mRefreshLayout.setRefreshing(false);
                    }
                }, 500);
            }
        });

        // Banners load asynchronously, and the callback reaches the adapter that was already set
        // above.
        loadQboxBanner();

        // Read after the adapter exists; onResume compares against this value to detect a login
        // change.
        mIsLogin = PreferenceLoginManager.getInstance(getApplicationContext()).isLogin();

        // Never intercepts (it always returns false). For item type 5 it only decides whether the
        // list and its ancestors may intercept the gesture. Item view tags must be Integer values,
        // or the cast fails.
        mRecyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            // Start point of the last ACTION_DOWN over a type 5 item, used to tell horizontal
            // drags from vertical ones.
            float downX, downY;

            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                if (rv.getChildCount() > 0) {
                    View itemView = rv.findChildViewUnder(e.getX(), e.getY());
                    if (itemView != null && itemView.getTag() != null) {
                        int itemType = (int) itemView.getTag();
                        // horizontal drags on item type 5 stay with the child view
                        if (itemType == 5) {
                            final int action = e.getAction();
                            switch (action) {
                                case MotionEvent.ACTION_DOWN:
                                    downX = e.getX();
                                    downY = e.getY();
                                    break;
                                case MotionEvent.ACTION_MOVE:
                                    // E.g. a move of 10 px sideways and 40 px down is mostly
                                    // vertical, so intercepting stays allowed and the list
                                    // scrolls; 40 px sideways and 10 px down disallows it, so the
                                    // child keeps the swipe.
                                    if (Math.abs(downX - e.getX()) < Math.abs(downY - e.getY())) {
                                        rv.requestDisallowInterceptTouchEvent(false);
                                    } else {
                                        rv.requestDisallowInterceptTouchEvent(true);
                                    }
                                    break;
                            }
                        }
                    }
                }
                return false;
            }

            @Override
            public void onTouchEvent(RecyclerView rv, MotionEvent e) {
            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
            }
        });

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                int firstPos = 0;
                // Refresh is enabled only while the first attached child's top is at or below the
                // list's top edge; with no children firstPos stays 0, so refresh stays enabled.
                if (recyclerView != null && recyclerView.getChildCount() != 0) {
                    View view = recyclerView.getChildAt(0);
                    firstPos = view.getTop();
                }
                mRefreshLayout.setEnabled((firstPos >= 0));

                mScrollPointer += dy;
                // At the very end of the content (offset plus extent reaches range) the button is
                // hidden even if mScrollPointer is large.
                if (mRecyclerView.computeVerticalScrollOffset() + mRecyclerView.computeVerticalScrollExtent() >= mRecyclerView.computeVerticalScrollRange()) {
                    mScrollTopBtn.setVisibility(View.GONE);
                } else {
                    if (mScrollPointer >= mRecyclerView.getHeight()) {
                        mScrollTopBtn.setVisibility(View.VISIBLE);
                    } else if (mScrollPointer < mRecyclerView.getHeight()) {
                        mScrollTopBtn.setVisibility(View.GONE);
                    }
                }
            }
        });

        // Assigned after the scroll listener is registered; the listener reads this field only
        // when a scroll event fires.
        mScrollTopBtn = (ImageButton) findViewById(R.id.scroll_top_button);
        mScrollTopBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stopping first keeps a running fling from moving the list again after the jump.
                // The pointer reset matches the new top position.
                mRecyclerView.stopScroll();
                mRecyclerView.scrollToPosition(0);
                mScrollPointer = 0;
            }
        });

        // Called last, once mRecyclerView, mHeaderView, mBottomView and mScrollTopBtn all exist.
        initViewController();

    }

    private void initViewController() {
        // The controller gets the list's scroll callbacks and shows or hides the header, the
        // bottom bar and the scroll-top button with them.
        mViewController = new HideShowScrollController(mRecyclerView, mHeaderView, mBottomView);
        mViewController.addBottomOptionView(mScrollTopBtn);
        mRecyclerView.setScrollViewCallbacks(mViewController);
    }

    private void initHeaderView() {
        mHeaderView = (HeaderNavigationView) findViewById(R.id.header_layout);

        mHeaderView.setButtonType(HeaderNavigationView.LeftButtonTypes.Home, HeaderNavigationView.RightButtonTypes.QBox);

        mHeaderView.getTitleTextView().setText(R.string.tab_qbox);

        mHeaderView.getSideMenuBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDrawerLayout != null) {
                    mDrawerLayout.openDrawer(Gravity.START);
                }
            }
        });

    }

    private void initSideMenu() {
        mDrawerLayout = (SideDrawerLayout) findViewById(R.id.drawer_layout_total);

        mRightSideMenu = (TodayListView) findViewById(R.id.today_list_view);
        mTodayDrawerLayout = (TodayDrawerLayout) findViewById(R.id.today_drawer_layout);
        mLeftSideMenuView = (HomeSideMenuView) findViewById(R.id.leftMenuTotal);
        mLeftSideMenuView.setDrawerLayout(mDrawerLayout);
        // Tells the side menu which URL the current screen is.
        mLeftSideMenuView.setmCurrentUrl("qoo10://qbox");
    }

    protected void initBottomView() {
        mBottomView = (BottomNavigationView) findViewById(R.id.bottom_view);
        ((LoungeView) findViewById(R.id.lounge_view)).setBottomView(mBottomView);
        mBottomView.initLogData();
        mBottomView.qooboButtonActivate(true);
        mBottomView.shareButtonActivate(false);

        mBottomView.setOnButtonClickListener(new BottomNavigationView.ButtonClickListener() {
            @Override
            public void goBack() {
                finish();
            }

            @Override
            public void startHistory() {
                AppUtils.goHistory(QboxActivity.this);
            }

            @Override
            public void share() {

            }

            @Override
            public void openTodayList() {
                openTodayListView();
            }

            @Override
            public void closeSideMenu() {
                mTodayDrawerLayout.closeDrawers();
            }
        });

        // Same tracking code as in onCreate, with an empty second parameter.
        mBottomView.setQooboTrackingParam("2269", "");
    }

    @Override
    protected void onResume() {
        // The bottom bar's recently viewed display is refreshed before super.onResume runs.
        if (mBottomView != null) {
            mBottomView.refreshTodayView();
        }

        super.onResume();

        // The adapter is updated only when login changed since the last check; a change to
        // logged-in also refreshes seller data for seller users.
        boolean isLogin = PreferenceLoginManager.getInstance(getApplicationContext()).isLogin();
        if (isLogin != mIsLogin) {
            mIsLogin = isLogin;

            if (mRecyclerView.getAdapter() != null) {
                ((QBoxAdapter) mRecyclerView.getAdapter()).setViewInfoData(mIsLogin);
            }
            if (mIsLogin) {
                if (PreferenceLoginManager.getInstance(getApplicationContext()).isSellerUser()) {
                    SellerSiteListDataHelper.getInstance(getApplicationContext()).requestAPI(new API.OnCompleteListener() {
                        @Override
                        public void onComplete() {
                            if (mQboxAdapter != null) {
                                mQboxAdapter.updateSellerData();
                            }
                        }
                    });
                }
            }
        }

        // Counts reload on every resume, whether or not login changed: the item count API when
        // logged in, otherwise the recently viewed count.
        if (isLogin) {
            requestAPIForMyItemCount();
        } else {
            CommWebViewHolder.getTodaysViewGoodsList(getApplicationContext(), new CommWebViewHolder.DataReceivedListener() {
                @Override
                public void onReceived(String data) {
                    if (TextUtils.isEmpty(data) == false) {
                        TodayGoodsData itemList = TodayViewDataManager.getInstance(getApplication()).getItemList();
                        if (mRecyclerView.getAdapter() != null) {
                            int itemCount = QMathUtils.parseInt(itemList.getItemCountString());
                            ((QBoxAdapter) mRecyclerView.getAdapter()).changeTodaysViewCount(itemCount);
                        }
                    }
                }
            });
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Posts the auth key, the caller marker and the stored last-read date. On a response without a
     * notice flag, it saves the message count to preferences and updates the adapter's badges and
     * delivery info; on a network error it shows a dialog.
     */
    public void requestAPIForMyItemCount() {
        String loginKey = PreferenceLoginManager.getInstance(getApplicationContext()).getLoginKeyValue();
        String url = VolleyRequestHelper.getOpenAPIFullUrl("GetMyItemCount3");
        String lastReadDate = PreferenceManager.getInstance(getApplicationContext()).getString("qpostLastReadDate");
        CommJsonObject param = new CommJsonObject();
        param.insert("auth_key", loginKey);
        param.insert("call_from", "QBOX");
        param.insert("last_read_date", lastReadDate);

        GsonRequest volleyRequest = VolleyRequestHelper.getInstance().createGsonRequest(MyItemCountData.class, url,
                param,
                new GsonResponseListener<MyItemCountData>(getApplicationContext()) {
                    @Override
                    public void onResult(MyItemCountData response) {
                        // Null responses and responses flagged with a notice leave the badges
                        // unchanged.
                        if (response != null && response.isExistNotice() == false) {
                            int messageCount = response.getMessageCount();
                            PreferenceManager.getInstance(getApplicationContext()).setQpostMessageCount(messageCount);
                            if (mRecyclerView.getAdapter() != null) {
                                QBoxAdapter qBoxAdapter = (QBoxAdapter) mRecyclerView.getAdapter();
                                qBoxAdapter.setBadgeChanged(response);
                                qBoxAdapter.setDeliveryChanged(response);
                            }
                        }
                    }
                }, new CommNetWorkErrorListener() {

            @Override
            public void onNetworkError(VolleyError error) {
                showNetworkErrorDialog(QboxActivity.this);
            }
        });
        // Tagged with this activity, so the cancelAll(this) call in onDestroy cancels it if it is
        // still pending.
        volleyRequest.setTag(this);
        VolleyRequestHelper.getVolleyRequestQueue().add(volleyRequest);
    }

    /**
     * QBOX 배너 불러오는 부분
     */
    private void loadQboxBanner() {
        try {
            // The contents file holds one entry per language. The entry for the current web
            // language code is a JSON array string parsed into BannerDataItem objects; a null or
            // empty list leaves the banner untouched.
            ContentsManager.getInstance().getContentsDeserializeObject(this, "ContentsBanner3", "ContentsQboxBanner.json", ContentsLanguageMap.class, new OnContentsManagerListener() {
                @Override
                public <T> void onContentsLoaded(boolean isSuccess, int groupIndex, ContentsLoadData loadData, T responseData) {
                    if (responseData != null) {
                        String langCode = LanguageDataHelper.getInstance().getLangCodeForWeb();
                        String bannerData = ((ContentsLanguageMap) responseData).getContentsElement(langCode);
                        Type listType = new TypeToken<List<BannerDataItem>>() {
                        }.getType();
                        List<BannerDataItem> arrayList = new Gson().fromJson(bannerData, listType);
                        if (arrayList != null && arrayList.size() > 0) {
                            BannerDataList bannerDataList = new BannerDataList();
                            bannerDataList.addAll(arrayList);
                            if (mRecyclerView.getAdapter() != null) {
                                // The list carries the directory of the loaded contents along with
                                // its items.
                                bannerDataList.setContentsDirPath(loadData.getContentsDir());
                                ((QBoxAdapter) mRecyclerView.getAdapter()).setBannerView(bannerDataList);
                            }
                        }
                    }
                }
            });

        } catch (Exception e) {
            // Only exceptions thrown while starting the load land here; the load itself finishes
            // in the callback.
            e.printStackTrace();
        }
    }


    private void openTodayListView() {
        if (mRightSideMenu != null) {
            // Toggles the drawer: it opens on the tab TodayListView reports as current, or closes
            // if it is already open.
            if (!mTodayDrawerLayout.isDrawerOpen(mRightSideMenu)) {
                mRightSideMenu.initTabWithType(TodayListView.getCurrentTab());
                mTodayDrawerLayout.openDrawer(mRightSideMenu);
            } else {
                mTodayDrawerLayout.closeDrawers();
            }
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results that carry no intent are ignored, even with RESULT_OK.
        if (data == null)
            return;

        if (resultCode == RESULT_OK && requestCode == CommMainBaseActivity.SEARCH_REQUEST_CODE) {
            // A successful search request result starts the total search with the returned
            // keyword.
            String keyword = data.getExtras().getString("keyword");
            startSearchTotalActivity(keyword, true);
        }
    }

    @Override
    public void recodeReferer(boolean isReferer) {
        //매체별 추적을 위해 - service.
        RefererDataManager.getInstance(getApplicationContext()).recode(RefererRecordable.RefererType.QBOX);

        //추천인 그룹
        if (isReferer) {
            // With a referer, the current tracking code is stored in preferences; without one, the
            // field is reset to this screen's code.
            PreferenceManager.getInstance(getApplicationContext()).setTrackingData(mTrackingCode, "");
        } else {
            mTrackingCode = "2269";
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels only requests tagged with this activity; SellerSiteListDataHelper tags its
        // requests with itself, so those continue.
        VolleyRequestHelper.getVolleyRequestQueue().cancelAll(this);
        if (mBottomView != null) {
            mBottomView.onDestroyView();
        }
        super.onDestroy();
    }

    @Override
    public void onChangedLanguage() {
        // Restarting the activity with no animation rebuilds every view in the new language.
        Intent intent = new Intent(this, QboxActivity.class);
        startActivity(intent);
        overridePendingTransition(0, 0);
        finish();
    }

    @Override
    public void onChangedCurrency() {
        // A currency change needs only a rebind, because every item is redrawn from the adapter's
        // data.
        if (mQboxAdapter != null) {
            mQboxAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onChangedShipTo() {
    }

    @Override
    public void onLogout() {
        Intent intent = new Intent(this, QboxActivity.class);
        startActivity(intent);
        overridePendingTransition(0, 0);
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0) {
            mIsReordered = true;
        }
    }

    @Override
    public void finish() {
        super.finish();
        // After finishing, on KitKat or later, when this is not the task root and it was brought
        // forward by a reorder, the task is moved to the front together with home.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && !isTaskRoot() && mIsReordered) {
            ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
            am.moveTaskToFront(getTaskId(), ActivityManager.MOVE_TASK_WITH_HOME);
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes the recently viewed drawer if it is open, and leaves the screen only
        // when it is closed.
        if (mTodayDrawerLayout != null && mTodayDrawerLayout.isDrawerOpen(findViewById(R.id.today_list_view))) {
            mTodayDrawerLayout.closeDrawers();
        } else {
            super.onBackPressed();
        }
    }
}
