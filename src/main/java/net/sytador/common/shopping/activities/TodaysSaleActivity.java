/*
 * Shows a scrollable, sectioned list of today's sale items loaded from a remote API, with
 * pull-to-refresh, a drawer side menu and a share action. Each successful response rebuilds three
 * header adapters from the same item lists, and the header's list-type button cycles which one is
 * attached to the list. A countdown TimerView is the header of the time-sale section in every
 * adapter; it is stopped on pause and during flings, and restarted otherwise. Header tab taps
 * scroll to a section at once, or are stored while the list is flinging and replayed when
 * scrolling goes idle.
 */
package net.sytador.common.shopping.activities;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.JsonObject;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;

import net.sytador.common.AppInitializer;
import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.activitys.CommMainBaseActivity;
import net.sytador.common.activitys.EventBusActivity;
import net.sytador.common.adapter.AListViewWithHeaderAdapter;
import net.sytador.common.adapter.TodaysDealsListArrayAdapter;
import net.sytador.common.adapter.TodaysDealsQplayArrayAdapter;
import net.sytador.common.adapter.TodaysDealsTwoArrayAdapter;
import net.sytador.common.adapter.home.QspecialListAdapter;
import net.sytador.common.jsonentity.BannerDataItem;
import net.sytador.common.jsonentity.BannerDataList;
import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.jsonentity.LoginInfoData;
import net.sytador.common.jsonentity.TodaysSaleResult;
import net.sytador.common.shopping.main.HideShowScrollController;
import net.sytador.common.shopping.main.ObservableScrollViewCallbacks;
import net.sytador.common.shopping.main.lounge.LoungeView;
import net.sytador.common.shopping.todaysmenu.TodayListView;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.PageWritable;
import net.sytador.common.utils.RefererRecordable;
import net.sytador.common.utils.WriteAccessLogger;
import net.sytador.common.utils.database.PreferenceManager;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.utils.managers.RefererDataManager;
import net.sytador.common.utils.managers.ScreenShotManager;
import net.sytador.common.utils.network.CommNetWorkErrorListener;
import net.sytador.common.utils.network.GsonRequest;
import net.sytador.common.utils.network.GsonResponseListener;
import net.sytador.common.utils.network.VolleyRequestHelper;
import net.sytador.common.views.AnimationPopupView;
import net.sytador.common.views.BottomNavigationView;
import net.sytador.common.views.CommLoadingView;
import net.sytador.common.views.HeaderNavigationView;
import net.sytador.common.views.SwipeLayoutView;
import net.sytador.common.utils.TimerView;
import net.sytador.common.views.TodayDrawerLayout;
import net.sytador.common.views.TodaySaleHeaderView;
import net.sytador.common.views.card.SwingBottomInAnimationAdapter;
import net.sytador.common.views.observablescrollview.ObservableListView;
import net.sytador.common.views.observablescrollview.ScrollState;

import org.json.JSONObject;

/**
 * <pre>
 * description : today's sale 화면
 *</pre>
 */
public class TodaysSaleActivity extends EventBusActivity implements PageWritable {

    private CommLoadingView mLoadingLayout;
    private SwipeLayoutView mRefreshLayout;
    private ObservableListView mItemListView;

    private ImageButton mScrollTopBtn;

    /**
     * Single-column, two-column and animated-card adapters; all three are null until the first
     * successful response and are replaced on every later one.
     */
    private HeaderListAdapter mOneListAdapter;
    private HeaderListAdapter mTwoListAdapter;
    private HeaderListAdapter mQplayListAdapter;

    private HeaderNavigationView mHeaderView;
    private BottomNavigationView mBottomView;

    private View mErrorView;
    private Button mRightButton;

    /**
     * Selects which of the three adapters initByListMode attaches; the header button advances it
     * one → two → qPlay → one.
     */
    private ListType mCurrentListMode = ListType.oneList;

    private TodaySaleHeaderView mTodaysHeader;
    /**
     * Must be true for any header tab tap to move the list; the list-type button sets it back to
     * true after each mode change.
     */
    private boolean isShowHeaderView = true;

    private QspecialListAdapter mQspecialAdapter;

    /**
     * Starts different from mCurrentListMode, so the first onScroll call records the visible row
     * count as the baseline for the scroll-top button.
     */
    private ListType preListMode = ListType.qPlayList;
    private int preVisibleItemCount = 0;

    /**
     * One TimerView instance is shared by all three adapters as the time-sale section header, so
     * starting or stopping it affects every list mode.
     */
    private TimerView mTimerHeader;
    /**
     * Last successful response, read later by the header tab callbacks and by moveTab to check and
     * size sections.
     */
    private TodaysSaleResult resultData = null;

    /**
     * A tab tap that arrives during a fling is stored as a string index and applied when the
     * scroll state returns to idle, then cleared.
     */
    private boolean isScrolling = false;
    private String pendingMoveTabNumber = null;

    private HideShowScrollController mViewController;

    private TodayDrawerLayout mDrawerLayout;
    private TodayListView mRightSideMenu;

    /**
     * 코드 정의 참고
     * TimeSale => 0
     * DailyDeal => 1
     * GroupBuy => 2
     * QSpecial => None
     * DealPlus => 3
     */
    private enum ListType {
        /**
         * Declaration order matches the cycle the list-type button walks through.
         */
        oneList, twoList, qPlayList
    }


    /**
     * Always records this screen as the referer; with tracking on, stores the current tracking
     * code with an empty value, otherwise resets the code to this screen's fixed code.
     */
    @Override
    public void recodeReferer(boolean isTracking) {
        RefererDataManager.getInstance(getApplicationContext()).recode(RefererRecordable.RefererType.TODAYSSALE);
        if (isTracking) {
            PreferenceManager.getInstance(getApplicationContext()).setTrackingData(mTrackingCode, "");
        } else {
            mTrackingCode = "1102";
        }
    }

    /**
     * mTimerHeader is created in onCreate, so it exists here; the shared stopTimer flag is cleared
     * before the countdown is restarted.
     */
    @Override
    public void onResume() {
        if (mBottomView != null) {
            mBottomView.refreshTodayView();
        }

        super.onResume();
        CommApplication.stopTimer = false;
        mTimerHeader.startTimer();
    }

    /**
     * The shared stop flag is raised before the timer is stopped, and the screenshot is taken only
     * after the superclass pause has run.
     */
    @Override
    public void onPause() {
        CommApplication.stopTimer = true;
        endTimeSaleTimer();
        super.onPause();

        ScreenShotManager.getInstance(getApplicationContext()).saveScreen(this);
    }

    @Override
    protected void onDestroy() {
        // Cancels every pending request tagged with this activity in requestData, so a late
        // response cannot update views of a destroyed screen.
        VolleyRequestHelper.getVolleyRequestQueue().cancelAll(this);

        if (mBottomView != null) {
            mBottomView.onDestroyView();
        }

        super.onDestroy();
    }

    /**
     * Order matters: the header view, timer and scroll-top button must exist before initListView
     * and initBottomView, and all of them before initViewController, which wires the header,
     * bottom bar and button to the list.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_todays_sale);

        mLoadingLayout = (CommLoadingView) findViewById(R.id.loadingLayout);
        // For every package name except the one compared here, the loading view shows the animated
        // symbol; that package keeps the view's default image.
        if (!getPackageName().equals("xyz.quube.shopping.tablet")) {
            mLoadingLayout.setImageLogo(R.drawable.shopping_loading_ani_symbol);
        }
        mLoadingLayout.setVisibility(View.VISIBLE);

        mRefreshLayout = (SwipeLayoutView) findViewById(R.id.swipe_refresh_layout);
        mRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.shopping_theme_color_red));
        // Pull-to-refresh sends a new request and hides the spinner after 500 ms whether or not
        // the response has arrived.
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                requestData();

                //새로고침 지우기
                mRefreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mRefreshLayout.setRefreshing(false);
                    }
                }, 500);
            }
        });
        mErrorView = findViewById(R.id.error_view);

        initHeaderView();

        if (mTimerHeader == null) {
            mTimerHeader = new TimerView(getApplicationContext());
        }

        mScrollTopBtn = (ImageButton) findViewById(R.id.scroll_top_button);
        mScrollTopBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moveScrollTop();
            }
        });

        initListView();
        initBottomView();
        initViewController();

        requestData();

        initSideMenu();

        mBottomView.setPageUri(getPageUri());
        mTrackingCode = "1102";
        mBottomView.setQooboTrackingParam(mTrackingCode, "");
        WriteAccessLogger.requestTrackingAPI(this, "1102", "", mBeforePageNo, mBeforePageValue, "");
    }

    /**
     * Once the side menu's popup animation ends, the bottom bar plays its cart animation.
     */
    private void initSideMenu() {
        mDrawerLayout = (TodayDrawerLayout) findViewById(R.id.today_drawer_layout);

        mRightSideMenu = (TodayListView) findViewById(R.id.today_list_view);
        mRightSideMenu.setPopupListener(new AnimationPopupView.PopupAnimationListener() {
            @Override
            public void onAnimationStart() {

            }

            @Override
            public void onAnimationEnd() {
                mBottomView.onCartAnim();
            }
        });
    }

    /**
     * The controller hides and shows the header, today's header, bottom bar and scroll-top button
     * as the list scrolls.
     */
    private void initViewController() {
        mViewController = new HideShowScrollController(mItemListView, mHeaderView, mBottomView);
        mViewController.addHeaderOptionView(mTodaysHeader);
        mViewController.addBottomOptionView(mScrollTopBtn);
        // This replaces the callbacks installed in initListView, so it has to run after that
        // method.
        mItemListView.setScrollViewCallbacks(mViewController);
    }

    /**
     * An open side drawer is closed first; the back press leaves the screen only when the drawer
     * is already closed.
     */
    @Override
    public void onBackPressed() {
        if (mDrawerLayout != null && mDrawerLayout.isDrawerOpen(findViewById(R.id.today_list_view))) {
            mDrawerLayout.closeDrawers();
        } else {
            super.onBackPressed();
        }
    }

    private void initListView() {
        mItemListView = (ObservableListView) findViewById(R.id.itemListView);
        mItemListView.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_DISABLED);
        mItemListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // Image loading is paused only while the list flings (pauseOnScroll false, pauseOnFling
        // true); the overridden callbacks still call super so that pausing keeps working.
        mItemListView.setOnScrollListener(new PauseOnScrollListener(CommApplication.getUniversalImageLoader(), false, true) {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                super.onScrollStateChanged(view, scrollState);
                // A fling stops the countdown and marks the list as scrolling; a touch scroll or
                // idle state restarts it, and only idle clears the flag and replays a stored tab
                // move.
                if (scrollState == OnScrollListener.SCROLL_STATE_FLING) {

                    mTimerHeader.stopTimer();
                    isScrolling = true;
                } else {
                    mTimerHeader.startTimer();
                    if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
                        isScrolling = false;
                        if (pendingMoveTabNumber != null)
                            moveTab(Integer.parseInt(pendingMoveTabNumber));

                        pendingMoveTabNumber = null;
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The baseline is taken again whenever the list mode changes, because each layout
                // shows a different number of rows per screen.
                if (preListMode != mCurrentListMode || preVisibleItemCount == 0) {
                    preListMode = mCurrentListMode;
                    preVisibleItemCount = visibleItemCount;
                }

                // When offset plus extent reaches the range, the list is at the bottom and the
                // button is hidden. Otherwise it shows once the first visible position reaches the
                // baseline, e.g. baseline 5 shows it from position 5 and hides it at 4.
                if (mItemListView.getVerticalScrollOffset() + mItemListView.getVerticalScrollExtent() >= mItemListView.getVerticalScrollRange()) {
                    mScrollTopBtn.setVisibility(View.GONE);
                } else {
                    if (firstVisibleItem >= preVisibleItemCount) {
                        mScrollTopBtn.setVisibility(View.VISIBLE);
                    } else {
                        mScrollTopBtn.setVisibility(View.GONE);
                    }
                }
            }
        });

        // Two blank header rows (78 dp and 44 dp) and one 44 dp footer row pad the list content;
        // they count as ListView positions, so setSelection indices include them.
        View emptyView1 = new View(getApplicationContext());
        int heightPx = AppUtils.dipToPx(getApplicationContext(), 78);
        emptyView1.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, heightPx));

        View emptyView2 = new View(getApplicationContext());
        emptyView2.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppUtils.dipToPx(getApplicationContext(), 44)));

        mItemListView.addHeaderView(emptyView1);
        mItemListView.addHeaderView(emptyView2);

        View emptyFooterView = new View(getApplicationContext());
        emptyFooterView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppUtils.dipToPx(getApplicationContext(), 44)));
        mItemListView.addFooterView(emptyFooterView);

        mItemListView.setScrollViewCallbacks(new ObservableScrollViewCallbacks() {
            @Override
            public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
            }

            @Override
            public void onDownMotionEvent() {

            }

            @Override
            public void onUpOrCancelMotionEvent(ScrollState scrollState) {

            }
        });

        // Tells the refresh layout which child to check for scrolling before it starts a
        // pull-to-refresh.
        mRefreshLayout.setChildView(mItemListView);
    }

    /**
     * The zero-distance smooth scroll halts any fling still running, so it cannot carry the list
     * away from the jump to the top.
     */
    private void moveScrollTop() {
        if (mItemListView != null) {
            mItemListView.smoothScrollBy(0, 0);

            mItemListView.scrollVerticallyTo(0);
        }
    }

    /**
     * Section header views: the time-sale caption always gets the shared timer, and any other
     * caption gets a styled TextView.
     */
    private class HeaderListAdapter extends AListViewWithHeaderAdapter {

        @Override
        protected View getHeaderView(String caption, int section, View convertView, ViewGroup parent) {
            if (caption.equals(getApplicationContext().getResources().getString(R.string.menu_time_sale))) {
                return mTimerHeader;
            } else {
                // A recycled TimerView cannot hold a text caption, so a new TextView is built for
                // it as well as when nothing is recycled.
                if (convertView == null || convertView instanceof TimerView) {

                    TextView text = new TextView(getApplicationContext());
                    convertView = text;

                    text.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

                    text.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.time_sale_title_size));
                    text.setTypeface(null, Typeface.BOLD);
                    text.setTextColor(Color.parseColor("#333333"));
                    text.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                    text.setPadding(0, AppUtils.dipToPx(getApplicationContext(), 50), 0, AppUtils.dipToPx(getApplicationContext(), 20));
                }

                ((TextView) convertView).setText(caption);
                return convertView;
            }
        }
    }

    /**
     * Slides today's header vertically over 250 ms; fillAfter keeps it at the end position after
     * the animation finishes.
     */
    private void startAnimation(float fromY, float toY) {
        TranslateAnimation anim = new TranslateAnimation(0, 0, fromY, toY);
        anim.setDuration(250);
        anim.setFillAfter(true);
        mTodaysHeader.startAnimation(anim);
    }

    /**
     * The lounge view is handed the same bottom bar so both use one instance.
     */
    protected void initBottomView() {
        mBottomView = (BottomNavigationView) findViewById(R.id.bottom_view);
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
                AppUtils.goHistory(TodaysSaleActivity.this);
            }

            // Toggles the drawer; before opening, the menu is reset to the last selected tab and
            // given the cart button position as the target for its popup animation.
            @Override
            public void openTodayList() {
                if (!mDrawerLayout.isDrawerOpen(mRightSideMenu)) {
                    mRightSideMenu.initTabWithType(TodayListView.getCurrentTab());
                    mRightSideMenu.setCartPopupTarget(mBottomView.getCartPosition());
                    mDrawerLayout.openDrawer(mRightSideMenu);
                } else {
                    mDrawerLayout.closeDrawers();
                }
            }

            @Override
            public void closeSideMenu() {
                mDrawerLayout.closeDrawers();
            }

            @Override
            public void share() {
                todaysSaleShare();
            }
        });
    }

    private void initHeaderView() {
        mHeaderView = (HeaderNavigationView) findViewById(R.id.header_layout);
        mHeaderView.setButtonType(HeaderNavigationView.LeftButtonTypes.Home, HeaderNavigationView.RightButtonTypes.ListType);
        TextView titleText = mHeaderView.getTitleTextView();
        titleText.setText(R.string.tab_todays_sale);

        mTodaysHeader = (TodaySaleHeaderView) findViewById(R.id.list_header);
        mTodaysHeader.startFirstHeader();
        mRightButton = mHeaderView.getRListTypeButton();
        // Ignored while the loading or error view is showing, which covers the period when the
        // adapters may still be null.
        mRightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mLoadingLayout.getVisibility() == View.VISIBLE || mErrorView.getVisibility() == View.VISIBLE) {
                    return;
                }

                switch (mCurrentListMode) {
                    case oneList:
                        mCurrentListMode = ListType.twoList;
                        break;
                    case twoList:
                        mCurrentListMode = ListType.qPlayList;
                        break;
                    case qPlayList:
                        mCurrentListMode = ListType.oneList;
                        break;
                }
                initByListMode();

                // After a mode switch, today's header slides back down from above its own height,
                // and tab taps are enabled again.
                startAnimation(-mTodaysHeader.getMeasuredHeight(), 0);
                isShowHeaderView = true;
            }
        });
    }

    public void endTimeSaleTimer() {
        mTimerHeader.stopTimer();
    }

    /**
     * Attaching a new adapter resets the list position to the top. In qPlay mode on API levels
     * above HONEYCOMB a new swing-in animation wrapper is created around the adapter on each call.
     */
    protected void initByListMode() {
        switch (mCurrentListMode) {
            case oneList:
                mRightButton.setBackgroundResource(R.drawable.viewtype_thum);
                mItemListView.setAdapter(mOneListAdapter);
                break;
            case twoList:
                mRightButton.setBackgroundResource(R.drawable.viewtype_big);
                mItemListView.setAdapter(mTwoListAdapter);
                break;
            case qPlayList:
                mRightButton.setBackgroundResource(R.drawable.viewtype_list);
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
                    SwingBottomInAnimationAdapter animationAdapter = new SwingBottomInAnimationAdapter(mQplayListAdapter);
                    animationAdapter.setAbsListView(mItemListView);
                    mItemListView.setAdapter(animationAdapter);
                } else {
                    mItemListView.setAdapter(mQplayListAdapter);
                }
                break;
        }
    }

    @Override
    public void startWebViewActivity(String url) {
        AppUtils.startActivityWithUrl(this, url);
    }

    /**
     * Sends an empty JSON body; on success all adapters are rebuilt, and on a network error the
     * error view replaces the loading view while any earlier adapters stay attached.
     */
    private void requestData() {
        String url = VolleyRequestHelper.getOpenAPIFullUrl("GetTodaysSaleItemLists");
        JSONObject param = new JSONObject();

        GsonRequest request = VolleyRequestHelper.getInstance().createGsonRequest(TodaysSaleResult.class, url, param
                , new GsonResponseListener<TodaysSaleResult>(getApplicationContext()) {
                    @Override
                    public void onResult(TodaysSaleResult result) {
                        mErrorView.setVisibility(View.GONE);

                        // A response carrying a notice returns here, leaving resultData, the
                        // adapters and the loading view as they were.
                        if (result.isExistNotice()) {
                            return;
                        }

                        resultData = result;

                        // Sections are added in a fixed order, with the special banner section
                        // appended last, and moveTab relies on that layout.
                        mOneListAdapter = new HeaderListAdapter();
                        mTwoListAdapter = new HeaderListAdapter();
                        mQplayListAdapter = new HeaderListAdapter();

                        addSection(TodaysSaleActivity.this.getApplicationContext().getResources().getString(R.string.menu_time_sale), result.getTimeSaleList(), "0");
                        addSection(TodaysSaleActivity.this.getApplicationContext().getResources().getString(R.string.menu_daily_deal), result.getDailyDealList(), "1");
                        addSection(TodaysSaleActivity.this.getApplicationContext().getResources().getString(R.string.menu_group_buy), result.getGroupBuyList(), "2");
                        addSection(TodaysSaleActivity.this.getApplicationContext().getResources().getString(R.string.menu_deal_plus), result.getDealPlusList(), "3");
                        setQspecialSection(result.getCategorySpecialList());

                        initByListMode();
                        mLoadingLayout.setVisibility(View.GONE);
                        // A new listener is installed on each response; taps on the daily deal,
                        // group buy and special tabs are ignored when their list is null or empty.
                        mTodaysHeader.setMoveListener(new TodaySaleHeaderView.moveListItemListener() {
                            @Override
                            public void moveTimeSaleList() {
                                // The time-sale tab jumps to position 0 straight away and is not
                                // deferred during a fling.
                                if (isShowHeaderView && resultData.getTimeSaleList() != null && resultData.getTimeSaleList().size() > 0)
                                    mItemListView.setSelectionFromTop(0, 0);
                            }

                            @Override
                            public void moveDailyDealList() {
                                if (isShowHeaderView && resultData.getDailyDealList() != null && resultData.getDailyDealList().size() > 0) {
                                    if (!isScrolling) {
                                        // Daily deal maps to index 0, group buy to 1 and the
                                        // special section to 3 in moveTab.
                                        moveTab(0);
                                        mTodaysHeader.changeHeaderImageText(mTodaysHeader.getmDailyDeal());
                                    } else {
                                        pendingMoveTabNumber = "0";
                                    }
                                }
                            }

                            @Override
                            public void moveGruopBuyList() {
                                if (isShowHeaderView && resultData.getGroupBuyList() != null && resultData.getGroupBuyList().size() > 0) {
                                    if (!isScrolling) {
                                        moveTab(1);
                                        mTodaysHeader.changeHeaderImageText(mTodaysHeader.getmGroupBuy());
                                    } else {
                                        pendingMoveTabNumber = "1";
                                    }
                                }
                            }

                            @Override
                            public void moveQspecialList() {
                                if (isShowHeaderView && resultData.getCategorySpecialList() != null && resultData.getCategorySpecialList().size() > 0) {
                                    if (!isScrolling) {
                                        moveTab(3);
                                        mTodaysHeader.changeHeaderImageText(mTodaysHeader.getmQspecial());
                                    } else {
                                        pendingMoveTabNumber = "3";
                                    }
                                }
                            }
                        });
                    }
                }
                , new CommNetWorkErrorListener() {
                    @Override
                    public void onNetworkError(VolleyError e) {
                        // Only the error view is shown; the previous list, if any, stays in the
                        // adapter.
                        mLoadingLayout.setVisibility(View.GONE);
                        mErrorView.setVisibility(View.VISIBLE);
                    }
                });

        // This tag is what onDestroy uses to cancel the request.
        request.setTag(this);
        VolleyRequestHelper.getVolleyRequestQueue().add(request);
    }

    /**
     * A non-empty list adds one section to each of the three adapters, each with its own row
     * adapter over the same item list; a null or empty list marks sectionIndex as empty in all
     * three instead.
     */
    private void addSection(String title, ArrayList<SytadorSearchAPIResult> items, String sectionIndex) {
        if (items != null && items.size() > 0) {
            // The countdown end time is taken from the first time-sale item only.
            if (title.equals(TodaysSaleActivity.this.getApplicationContext().getResources().getString(R.string.menu_time_sale)))
                mTimerHeader.setEndTime(items.get(0).getTimeSaleEndDt());

            mOneListAdapter.addSection(title, new TodaysDealsListArrayAdapter(TodaysSaleActivity.this, R.layout.comm_item_todays_sale_one, items, title, mTodaysHeader));
            mTwoListAdapter.addSection(title, new TodaysDealsTwoArrayAdapter(TodaysSaleActivity.this, R.layout.comm_item_todays_sale_two, items, title, mTodaysHeader));
            mQplayListAdapter.addSection(title, new TodaysDealsQplayArrayAdapter(TodaysSaleActivity.this, items, title, mTodaysHeader));
        } else {
            mOneListAdapter.setEmptySection(sectionIndex);
            mTwoListAdapter.setEmptySection(sectionIndex);
            mQplayListAdapter.setEmptySection(sectionIndex);
        }
    }

    /**
     * Nothing is added when the banner list is null or empty, and no empty section is recorded for
     * it.
     */
    private void setQspecialSection(BannerDataList items) {
        if (items != null && items.size() > 0) {
            String title = TodaysSaleActivity.this.getApplicationContext().getResources().getString(R.string.menu_todays_special);

            // One adapter instance is created once and reused across refreshes; later responses
            // replace its contents, and the same instance backs the special section in all three
            // header adapters.
            if (mQspecialAdapter == null) {
                mQspecialAdapter = new QspecialListAdapter(getApplicationContext(), R.layout.shopping_item_contents_todays_qspecial, items, mTodaysHeader) {
                    @Override
                    public void startWebActivity(String url) {
                        TodaysSaleActivity.this.startWebViewActivity(url);
                    }
                };
            } else {
                mQspecialAdapter.clear();

                // addAll exists only from HONEYCOMB, so older versions add items one at a time.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    mQspecialAdapter.addAll(items);
                } else {
                    for (BannerDataItem item : items) {
                        mQspecialAdapter.add(item);
                    }
                }
            }
            mOneListAdapter.addSection(title, mQspecialAdapter);
            mTwoListAdapter.addSection(title, mQspecialAdapter);
            mQplayListAdapter.addSection(title, mQspecialAdapter);
        }
    }

    /**
     * Index 3 targets the special section, which is appended last: total count minus its size,
     * e.g. 40 rows with 6 banners selects position 34. Other indices select one past
     * getSectionItemCount for that index in the active mode's adapter.
     */
    private void moveTab(int id) {
        if (id == 3) {
            if (mCurrentListMode == ListType.oneList) {
                mItemListView.setSelection(mOneListAdapter.getCount() - resultData.getCategorySpecialList().size());
            } else if (mCurrentListMode == ListType.twoList) {
                mItemListView.setSelection(mTwoListAdapter.getCount() - resultData.getCategorySpecialList().size());
            } else if (mCurrentListMode == ListType.qPlayList) {
                mItemListView.setSelection(mQplayListAdapter.getCount() - resultData.getCategorySpecialList().size());
            }
        } else {
            if (mCurrentListMode == ListType.oneList) {
                mItemListView.setSelection(mOneListAdapter.getSectionItemCount(id) + 1);
            } else if (mCurrentListMode == ListType.twoList) {
                mItemListView.setSelection(mTwoListAdapter.getSectionItemCount(id) + 1);
            } else if (mCurrentListMode == ListType.qPlayList) {
                mItemListView.setSelection(mQplayListAdapter.getSectionItemCount(id) + 1);
            }
        }
    }

    /**
     * For a logged-in affiliate user whose URL has no affiliate parameter yet, the affiliate code
     * is appended with "?" or "&" depending on whether the URL already has a query string.
     */
    private void todaysSaleShare() {
        String webSiteUrl = AppInitializer.sApplicationInfo.getWebSiteUrl();
        String url = webSiteUrl + "/gmkt.inc/Mobile/deal/todayssale.aspx";

        PreferenceLoginManager loginManager = PreferenceLoginManager.getInstance(getApplicationContext());
        LoginInfoData loginInfoData = loginManager.getLoginInfoValue();
        if (loginInfoData != null && loginInfoData.isAffiliateUser() && !url.contains("jaehuid")) {
            url = url + (url.contains("?") ? "&" : "?") + "jaehuid=" + loginInfoData.getOpenAffiliateCode();
        }

        JsonObject shareJson = new JsonObject();
        shareJson.addProperty("url", url);
        shareJson.addProperty("title", getResources().getString(R.string.tab_todays_sale));
        shareJson.addProperty("image", AppUtils.getShareImageLogoUrl(getApplicationContext()));
        // The share data (url, title, image) is sent to ShareActivity as a JSON string under the
        // "data" extra.
        Intent intent = new Intent(getApplicationContext(), ShareActivity.class);
        intent.putExtra("type", ShareActivity.TYPE_NORMAL);
        intent.putExtra("data", shareJson.toString());
        startActivity(intent);
    }

    /**
     * The page title is whatever text the header title view shows at the time of the call.
     */
    @Override
    public String getPageTitle() {
        return mHeaderView.getTitleTextView().getText().toString();
    }

    @Override
    public View getPageContainer() {
        return findViewById(R.id.root_layout);
    }

    /**
     * A result with no intent is ignored; a successful search result starts a full search with the
     * returned keyword.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (intent == null) {
            return;
        }

        if (resultCode == RESULT_OK && requestCode == CommMainBaseActivity.SEARCH_REQUEST_CODE) {
            Bundle bundle = intent.getExtras();

            String searchWord = bundle.getString("keyword");
            startSearchTotalActivity(searchWord, true);
        }
    }

    /**
     * A fixed URI for this screen; onCreate also passes it to the bottom bar.
     */
    @Override
    public String getPageUri() {
        return "qoo10://todayssale";
    }
}
