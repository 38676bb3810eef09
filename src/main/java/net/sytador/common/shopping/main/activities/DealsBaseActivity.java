/*
 * Provides the shared shell for deal-list screens. It inflates one recycler layout, finds the
 * header, bottom bar, drawers, error view and scroll-top button, and creates a MainCommonHelper
 * that the activity observes. onCreate reads the preselected goods number, sets up the views, the
 * header and the scroll controller, and only then calls the subclass's init, so every protected
 * view is ready there. A scroll listener records the offset and toggles the scroll-top button.
 * Back presses close open drawers before leaving, and search results are routed on to their
 * screens.
 */
package net.sytador.common.shopping.main.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Observer;

import net.sytador.common.R;
import net.sytador.common.activitys.CommMainBaseActivity;
import net.sytador.common.activitys.EventBusActivity;
import net.sytador.common.shopping.main.HideShowScrollController;
import net.sytador.common.shopping.main.MainCommonHelper;
import net.sytador.common.shopping.main.ObservableRecyclerView;
import net.sytador.common.shopping.main.lounge.LoungeView;
import net.sytador.common.shopping.main.section.result.SectionResultActivity;
import net.sytador.common.shopping.sidemenu.SearchSideMenuListener;
import net.sytador.common.shopping.sidemenu.view.HomeSideMenuView;
import net.sytador.common.shopping.todaysmenu.TodayListView;
import net.sytador.common.utils.ImageUtils;
import net.sytador.common.views.BottomNavigationView;
import net.sytador.common.views.CommWebHeaderView;
import net.sytador.common.views.SideDrawerLayout;
import net.sytador.common.views.SwipeLayoutView;
import net.sytador.common.views.TodayDrawerLayout;

public abstract class DealsBaseActivity extends EventBusActivity implements Observer, SearchSideMenuListener {

    public static String SELECTED_NO_KEY = "no_key";

    /**
     * Last vertical scroll offset, updated on each scroll; subclasses reset it to 0 when they jump
     * to the top.
     */
    protected int mScrollPointer = 0;
    protected ObservableRecyclerView mRecyclerView;
    protected SwipeLayoutView mRefreshView;
    protected CommWebHeaderView mHeaderView;
    private BottomNavigationView mBottomView;
    protected View mErrorView;

    private SideDrawerLayout mDrawerLayout;
    private HomeSideMenuView mLeftSideMenuView;

    private TodayListView mRightSideMenu;
    private TodayDrawerLayout mTodayDrawerLayout;
    protected ImageButton mScrollTopBtn;
    protected MainCommonHelper mCommonDataHelper;
    /**
     * Goods number from the intent's SELECTED_NO_KEY extra; a non-empty value means a jump to that
     * item is still pending.
     */
    protected String mSelectedGdNo;

    protected HideShowScrollController mViewController;

    protected void initTitle(int stringId, String headerType) {
        String str = getString(stringId);
        // headerType is passed through to the header unchanged, such as "D" from the daily-deal
        // screen.
        mHeaderView.initDealsHeader(str, headerType);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recycler_view);

        mSelectedGdNo = getIntent().getStringExtra(SELECTED_NO_KEY);

        initViews();
        initHeaderView();
        initViewController();

        // Runs last, because subclasses use mRecyclerView, mHeaderView, mScrollTopBtn and
        // mCommonDataHelper inside init.
        init();
    }

    @Override
    protected void onResume() {
        // The today view is refreshed before the superclass resume runs.
        if (mBottomView != null) {
            mBottomView.refreshTodayView();
        }
        super.onResume();
    }

    abstract void init();

    private void initViews() {
        mRecyclerView = (ObservableRecyclerView) findViewById(R.id.recycler_view);
        mRecyclerView.addOnScrollListener(mScrollListener);
        mRefreshView = (SwipeLayoutView) findViewById(R.id.swipe_refresh_layout);
        mRefreshView.setColorSchemeColors(getResources().getColor(R.color.shopping_theme_color_red));
        mErrorView = findViewById(R.id.error_view);

        mHeaderView = (CommWebHeaderView) findViewById(R.id.header_layout);

        mBottomView = (BottomNavigationView) findViewById(R.id.bottom_layout);
        ((LoungeView) findViewById(R.id.lounge_view)).setBottomView(mBottomView);
        mBottomView.initLogData();

        mDrawerLayout = (SideDrawerLayout) findViewById(R.id.drawer_layout_total);
        mRightSideMenu = (TodayListView) findViewById(R.id.today_list_view);
        mTodayDrawerLayout = (TodayDrawerLayout) findViewById(R.id.today_drawer_layout);
        mLeftSideMenuView = (HomeSideMenuView) findViewById(R.id.leftMenuTotal);
        mLeftSideMenuView.setDrawerLayout(mDrawerLayout);

        // The activity observes this helper, so the subclass's update receives its notifications.
        mCommonDataHelper = new MainCommonHelper(this);
        mCommonDataHelper.addObserver(this);
        mScrollTopBtn = (ImageButton) findViewById(R.id.scroll_top_button);
    }

    private void initViewController() {
        // The controller gets the recycler's scroll callbacks together with the header and bottom
        // bar, and the scroll-top button is added as one of the views it manages at the bottom.
        mViewController = new HideShowScrollController(mRecyclerView, mHeaderView, mBottomView);
        mViewController.addBottomOptionView(mScrollTopBtn);
        mRecyclerView.setScrollViewCallbacks(mViewController);
    }

    private void initHeaderView() {
        mHeaderView.getSideMenuBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mDrawerLayout != null) {
                    mDrawerLayout.openDrawer(Gravity.START);
                }
            }
        });

        mHeaderView.setSlideMenuVisible(View.VISIBLE);
    }

    protected boolean hasSelectedItem() {
        return !TextUtils.isEmpty(mSelectedGdNo);
    }

    /**
     * Routes the bottom-bar button callbacks to the listener and enables the share and Qoobo
     * buttons.
     */
    protected void setBottomControl(BottomNavigationView.ButtonClickListener listener) {
        mBottomView.setOnButtonClickListener(listener);
        mBottomView.shareButtonActivate(true);
        mBottomView.qooboButtonActivate(true);
    }

    protected void setQooboTrackingPV(String code) {
        mBottomView.setQooboTrackingParam(code, "");
    }

    @Override
    protected void onDestroy() {
        // Removes every observer of the common helper, not only this activity.
        mCommonDataHelper.deleteObservers();
        if (mBottomView != null) {
            mBottomView.onDestroyView();
        }
        super.onDestroy();
    }

    //Scroll event..
    private RecyclerView.OnScrollListener mScrollListener = new RecyclerView.OnScrollListener() {

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            mScrollPointer = mRecyclerView.getCurrentScrollY();

            // At the bottom of the list (offset plus extent at least the range) the button is
            // hidden, even when scrolled far down.
            if (mRecyclerView.computeVerticalScrollOffset() + mRecyclerView.computeVerticalScrollExtent() >= mRecyclerView.computeVerticalScrollRange()) {
                mScrollTopBtn.setVisibility(View.GONE);
            } else if (mScrollPointer >= mRecyclerView.getHeight()) {
                mScrollTopBtn.setVisibility(View.VISIBLE);
            } else if (mScrollPointer < mRecyclerView.getHeight()) {
                mScrollTopBtn.setVisibility(View.GONE);
            }
        }
    };


    protected void setCurrentPageUri(String pageUri) {
        mBottomView.setPageUri(pageUri);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

    }

    /**
     * Toggles the today list: closes it if it is open, otherwise opens it on the tab it last
     * showed.
     */
    protected void openTodayListView() {
        if (mTodayDrawerLayout.isDrawerOpen(mRightSideMenu)) {
            mTodayDrawerLayout.closeDrawers();
        } else {
            mRightSideMenu.initTabWithType(TodayListView.getCurrentTab());
            mTodayDrawerLayout.openDrawer(mRightSideMenu);
        }
    }

    protected HomeSideMenuView getHomeSlideMenu() {
        return mLeftSideMenuView;
    }

    /**
     * Closes the drawers of the left side-menu layout.
     */
    protected void closeTodaySideMenu() {
        mDrawerLayout.closeDrawers();
    }


    protected void showTopButton() {
        if (mScrollTopBtn != null) {
            mScrollTopBtn.setVisibility(View.VISIBLE);
        }
    }

    protected void showNoItemToast() {
        // The toast is centered on screen as well as its text.
        Toast toast = Toast.makeText(this, getString(R.string.deal_page_no_items), Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        // A text toast has no view of its own from target SDK 30 on, so centering is applied only
        // when its message view is found.
        TextView v = toast.getView() == null ? null : (TextView) toast.getView().findViewById(android.R.id.message);
        if (v != null) v.setGravity(Gravity.CENTER);
        toast.show();
    }

    abstract void share();

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results without an intent are ignored whatever their code.
        if (data == null) {
            return;
        }

        if (resultCode == RESULT_OK) {
            if (requestCode == CommMainBaseActivity.SEARCH_REQUEST_CODE) {
                Bundle extras = data.getExtras();
                String word = extras.getString("keyword");
                String sectionSearchInfo = extras.getString("sectionSearchInfo");

                // A keyword takes precedence; section search info is used only when the keyword is
                // empty.
                if (!TextUtils.isEmpty(word)) {
                    startSearchTotalActivity(word, true);
                } else if (!TextUtils.isEmpty(sectionSearchInfo)) {
                    Intent intent = new Intent(this, SectionResultActivity.class);
                    intent.putExtra("sectionSearchInfo", sectionSearchInfo);
                    startActivity(intent);
                }
            } else if (requestCode == ImageUtils.SEARCH_IMAGE) {
                // An image-search result is handed to the crop screen along with the returned
                // intent.
                startImageCropActivity(data, true);
            }
        }
    }

    public void showLoading() {
        if (mRefreshView != null) {
            mRefreshView.setRefreshing(true);
            // The spinner is only a brief cue: it is cleared after 500 ms whether or not loading
            // has finished.
            mRefreshView.postDelayed(() -> mRefreshView.setRefreshing(false), 500);
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes the left menu first, then the today list, and leaves the screen only when
        // neither is open.
        if (mDrawerLayout.isDrawerOpen(Gravity.START)) {
            mDrawerLayout.closeDrawers();
            return;
        }
        if (mTodayDrawerLayout != null && mTodayDrawerLayout.isDrawerOpen(findViewById(R.id.today_list_view))) {
            mTodayDrawerLayout.closeDrawers();
            return;
        }
        super.onBackPressed();
    }
}
