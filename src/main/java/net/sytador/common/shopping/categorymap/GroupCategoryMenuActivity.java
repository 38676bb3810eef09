/*
 * Runs the group category screen: it reads the group code from the launching intent, builds a
 * swipe-to-refresh RecyclerView on a two-span grid with a side drawer and header, and fills a
 * GroupCategoryMenuAdapter from a GroupCategoryDataPresenter. requestData sends four requests one
 * after another without waiting for any of them. The presenter reports each result through update,
 * which dispatches by object type and request code to a bind method that passes the data to the
 * adapter. The presenter must exist and this activity must observe it before requestData runs;
 * onDestroy cancels the requests and removes the observer. Orientation changes reattach the
 * adapter and scroll back to the first visible row.
 */
package net.sytador.common.shopping.categorymap;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import com.android.volley.VolleyError;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

import net.sytador.common.AppInitializer;
import net.sytador.common.R;
import net.sytador.common.activitys.EventBusActivity;
import net.sytador.common.jsonentity.CategoryTopContents;
import net.sytador.common.jsonentity.ContentsBestSellerGoodsList;
import net.sytador.common.jsonentity.ContentsMainCategoryDataList;
import net.sytador.common.jsonentity.GroupDataList;
import net.sytador.common.jsonentity.LoginInfoData;
import net.sytador.common.shopping.search.ContentsObserveData;
import net.sytador.common.shopping.search.GroupCategoryDataPresenter;
import net.sytador.common.shopping.sidemenu.SearchSideMenuListener;
import net.sytador.common.shopping.sidemenu.view.HomeSideMenuView;
import net.sytador.common.utils.WriteAccessLogger;
import net.sytador.common.utils.database.PreferenceManager;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.views.CommLoadingView;
import net.sytador.common.views.HeaderNavigationView;
import net.sytador.common.views.SideDrawerLayout;
import net.sytador.common.views.SwipeLayoutView;
import net.sytador.qlibrary.contents.ContentsLoadData;

/**
 * Main > Categories show activity.
 * recycler view use.
 */
public class GroupCategoryMenuActivity extends EventBusActivity implements Observer, SearchSideMenuListener {
    private HeaderNavigationView mHeaderView;
    private SwipeLayoutView mRefreshLayout;
    private SideDrawerLayout mLeftDrawerLayout;
    private RecyclerView mRecyclerView;
    private GroupCategoryMenuAdapter mGroupAdapter;
    /**
     * First visible row, saved just before the adapter is reattached on rotation and scrolled back
     * to afterwards.
     */
    private int recyclerVisiblePostion = 0;
    /**
     * Orientation at creation, given to the adapter before it is attached.
     */
    private int orientation;
    private GridLayoutManager mGridLayoutManager;
    /**
     * Comes from the groupNo intent extra and may be null, which the share URL turns into g=0.
     */
    private String mGroupCode;
    /**
     * Source of every content request on this screen; this activity is registered as its observer.
     */
    private GroupCategoryDataPresenter mDataPresenter;
    private HomeSideMenuView mSideMenuView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_group_category_menu);

        orientation = getResources().getConfiguration().orientation;
        if (getIntent() != null)
            mGroupCode = getIntent().getStringExtra("groupNo");
        init();
        initSideMenu();
        initHeaderView();
        // The presenter is created and observed before the adapter is set and data requested, so
        // results of the first requestData reach update.
        mDataPresenter = new GroupCategoryDataPresenter(this);
        mDataPresenter.addObserver(this);
        setRecyclerAdapter();
        initCategoryDataHelper();
        requestData();

        // Logs the screen visit together with the group code.
        WriteAccessLogger.requestTrackingAPI(this, "2381", mGroupCode, "", "", "");
    }

    private void init() {
        mRefreshLayout = (SwipeLayoutView) findViewById(R.id.swipe_refresh_layout);
        mRecyclerView = (RecyclerView) findViewById(R.id.group_category_recycler_view);

        mRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.shopping_theme_color_red));
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The reload starts after a 500 ms delay, and the spinner is stopped as soon as
                // the requests are sent, not when their results arrive.
                mRefreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        requestData();
                        mRefreshLayout.setRefreshing(false);
                    }
                }, 500);
            }
        });

        // Vertical, not reversed, two spans; the adapter receives this manager in
        // setRecyclerAdapter.
        mGridLayoutManager = new GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false);

        mRecyclerView.setLayoutManager(mGridLayoutManager);
    }

    private void initSideMenu() {
        mLeftDrawerLayout = (SideDrawerLayout) findViewById(R.id.drawer_layout);
        // The drawer starts locked closed; the header's side menu button calls openDrawer on it.
        mLeftDrawerLayout.setDrawerLockMode(SideDrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        mSideMenuView = (HomeSideMenuView) findViewById(R.id.leftMenuTotal);
        mSideMenuView.setDrawerLayout(mLeftDrawerLayout);
    }

    private void initHeaderView() {
        mHeaderView = (HeaderNavigationView) findViewById(R.id.header_layout);
        mHeaderView.setButtonType(HeaderNavigationView.LeftButtonTypes.Home, HeaderNavigationView.RightButtonTypes.ListType);
        mHeaderView.getTitleTextView().setText(R.string.tab_best_sellers);

        mHeaderView.getSideMenuBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mLeftDrawerLayout != null)
                    mLeftDrawerLayout.openDrawer(Gravity.START);
            }
        });

        int orientationType = getResources().getConfiguration().orientation;
        // Header mode 1 is used for portrait and 2 for anything else, the same mapping
        // onConfigurationChanged applies.
        if (orientationType == Configuration.ORIENTATION_PORTRAIT) {
            mHeaderView.setPortrait(1);
        } else {
            mHeaderView.setPortrait(2);
        }
    }

    private void setRecyclerAdapter() {
        // The adapter gets the grid manager, group code and current orientation before it is
        // attached to the RecyclerView.
        mGroupAdapter = new GroupCategoryMenuAdapter(this, mGridLayoutManager);
        mGroupAdapter.setGroupCode(mGroupCode);
        mGroupAdapter.setOrientation(orientation);

        mRecyclerView.setAdapter(mGroupAdapter);
    }

    private void initCategoryDataHelper() {
        // Creates the presenter only when onCreate has not already done so.
        if (mDataPresenter == null)
            mDataPresenter = new GroupCategoryDataPresenter(this);
    }

    private void requestData() {
        // Reattaches the adapter if the RecyclerView holds a different one, so results bind to the
        // adapter on screen.
        if (mRecyclerView.getAdapter() != mGroupAdapter) {
            setRecyclerAdapter();
        }

        // The position map is cleared before each reload, whether it comes from onCreate,
        // onResume, a swipe refresh or a currency change.
        GroupPositionController.clearPositionMap();

        //메인 카테고리 구조 정보
        mDataPresenter.requestContentsMainCategory5();

        //카테고리 탑 컨텐츠 배너 정보
        mDataPresenter.requestGetCategoryTopContents(mGroupCode);

        //베스트 베스트 10 정보
        mDataPresenter.requestContentsBestSellerGoodsList(mGroupCode);

        //대카테고리 추천상품 데이터
        mDataPresenter.requestContentsGroupCategory4();
    }

    private void requestContentsBestSeller() {
        mDataPresenter.requestDefaultBestSeller10();
    }

    private void requestAPIGroupList() {
        // The loading view shown here is hidden again by bindGroupListContents or
        // stopLoadingViews.
        showLoadingView(true);
        mDataPresenter.requestAPIGroupList(mGroupCode);
    }

    private void bindGroupListContents(ContentsBestSellerGoodsList contents) {
        showLoadingView(false);

        // Loading is hidden even for empty results, but the adapter is updated only when there are
        // items.
        if (contents != null && contents.size() > 0) {
            mGroupAdapter.setBestSellerContents(contents);
        }
    }

    private void bindBestSeller10Contents(ContentsObserveData dataInfo) {
        ContentsBestSellerGoodsList contents = (ContentsBestSellerGoodsList) dataInfo.getData();

        if (contents != null && contents.size() > 0) {
            // At most ten goods are copied, fewer when the list is shorter.
            int loadCount = Math.min(10, contents.size());
            ArrayList<Object> goodItemList = new ArrayList<>();
            for (int i = 0; i < loadCount; i++) {
                goodItemList.add(contents.get(i));
            }
        }
    }

    private void bindCategoryTopContents(CategoryTopContents contents) {
        if (contents != null && contents != null) {
            mGroupAdapter.setTopContents(contents);
        }

        if (mRefreshLayout != null) {
            mRefreshLayout.setRefreshing(false);
        }
    }

    private void bindMainCategory3Contents(ContentsObserveData dataInfo) {
        ContentsMainCategoryDataList contents = (ContentsMainCategoryDataList) dataInfo.getData();

        // Null or empty results leave the adapter's group contents as they were.
        if (contents != null && contents.size() > 0) {
            if (mGroupAdapter != null) {
                // The group code is set again just before the contents, so the adapter holds the
                // current code along with them.
                mGroupAdapter.setGroupCode(mGroupCode);
                mGroupAdapter.setGroupContents(contents);
            }
        }
    }

    private void bindGroupCategory4Contents(ContentsObserveData dataInfo) {
        ContentsLoadData loadInfo = dataInfo.getDataInfo();
        GroupDataList contentsList = (GroupDataList) dataInfo.getData();

        // This result only stops the refresh spinner, and only when both the load info and the
        // data are present.
        if (loadInfo != null) {
            if (contentsList != null) {
                if (mRefreshLayout != null)
                    mRefreshLayout.setRefreshing(false);
            }
        }
    }

    private void bindBestSellerContents(ContentsObserveData dataInfo) {
        ContentsBestSellerGoodsList contents = (ContentsBestSellerGoodsList) dataInfo.getData();
        ContentsLoadData loadInfo = dataInfo.getDataInfo();
        // Both load info and a non-empty list are required; otherwise the screen falls back to
        // requestAPIGroupList and shows the loading view.
        if (loadInfo != null && contents != null && contents.size() > 0) {
            mGroupAdapter.setBestSellerContents(contents);

            // The best value list is returned directly by the presenter for this load's contents
            // directory and passed straight to the adapter.
            ContentsBestSellerGoodsList list = mDataPresenter.requestContentsBesetValueGoodsList(mGroupCode, loadInfo.getContentsDir());
            mGroupAdapter.setBestValueContents(list);
        } else {
            requestAPIGroupList();
        }
    }

    public void showLoadingView(boolean isShow) {
        // Both views are looked up on every call, so the layout must contain both IDs.
        View emptyView = findViewById(R.id.loading_empty_view);
        CommLoadingView mCommLoadingView = (CommLoadingView)findViewById(R.id.loadingLayout);

        if (isShow) {
            emptyView.setVisibility(View.VISIBLE);
            mCommLoadingView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
            mCommLoadingView.setVisibility(View.GONE);
        }
    }

    private void stopLoadingViews() {
        // Does nothing when the refresh layout is missing; otherwise hides the loading views and
        // stops the spinner.
        if (mRefreshLayout != null) {
            showLoadingView(false);
            mRefreshLayout.setRefreshing(false);
        }
    }

    private String getCategoryShareData() {
        // The fixed path already ends in ?, so the g parameter follows directly.
        String currentUrl = AppInitializer.sApplicationInfo.getWebSiteUrl() + "/gmkt.inc/Mobile/Category/Group.aspx?";
        if (!TextUtils.isEmpty(mGroupCode)) {
            // A null or empty group code becomes g=0.
            currentUrl += "g=" + mGroupCode;
        } else {
            currentUrl += "g=0";
        }

        LoginInfoData loginValue = PreferenceLoginManager.getInstance(getApplicationContext()).getLoginInfoValue();
        // Affiliate users get their code appended as jaehuid unless the URL already has one. Since
        // the URL always contains ?, the separator is &, giving for group 100 a URL ending in
        // Group.aspx?g=100&jaehuid= followed by the code.
        if (loginValue != null && loginValue.isAffiliateUser() && !currentUrl.contains("jaehuid")) {
            String affiliateUrl = currentUrl;
            if (currentUrl.contains("?")) {
                affiliateUrl += "&";
            } else {
                affiliateUrl += "?";
            }
            affiliateUrl += "jaehuid=" + loginValue.getOpenAffiliateCode();
            currentUrl = affiliateUrl;
        }

        // The share data is returned as a JSON string with url, title and image keys.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("url", currentUrl);
        jsonObject.addProperty("title", "Qoo10 " + getResources().getString(R.string.menu_category));
        jsonObject.addProperty("image", "http://images.example/share/share_logo.png");

        return jsonObject.toString();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    // Saved before setAdapter, which resets the layout, so the list can be scrolled back to the
    // same row afterwards.
    recyclerVisiblePostion = mGridLayoutManager.findFirstVisibleItemPosition();
    // Only portrait and landscape are handled; any other value leaves the adapter and header
    // unchanged.
    switch (newConfig.orientation) {
        case Configuration.ORIENTATION_LANDSCAPE:
            if (mGroupAdapter != null)
                mGroupAdapter.setOrientation(newConfig.orientation);

            mRecyclerView.setAdapter(mGroupAdapter);
            mRecyclerView.scrollToPosition(recyclerVisiblePostion);
            mHeaderView.setPortrait(2);

            break;
        case Configuration.ORIENTATION_PORTRAIT:
            if (mGroupAdapter != null)
                mGroupAdapter.setOrientation(newConfig.orientation);

            mRecyclerView.setAdapter(mGroupAdapter);
            mRecyclerView.scrollToPosition(recyclerVisiblePostion);
            mHeaderView.setPortrait(1);

            break;
    }
}

    @Override
    protected void onResume() {
        super.onResume();

        // Every resume also reloads all content, so on first start data is requested both in
        // onCreate and here.
        PreferenceManager.getInstance(this).setTrackingData("2381", "");
        requestData();
    }

    @Override
    protected void onDestroy() {
        if (mDataPresenter != null) {
            // Requests are cancelled and the observer removed before teardown, so this activity
            // stops receiving presenter updates.
            mDataPresenter.cancelRequests();
            mDataPresenter.deleteObserver(this);
        }

        GroupPositionController.clearPositionMap();

        super.onDestroy();
    }

    @Override
    public void update(Observable observable, Object data) {
        // Only presenter notifications are handled. Wrapped results are routed by request code,
        // top contents and bare best seller lists arrive directly, and Volley errors or any
        // Exception just stop the loading views.
        if (observable instanceof GroupCategoryDataPresenter) {
            if (data instanceof CategoryTopContents) {
                bindCategoryTopContents((CategoryTopContents) data);
            } else if (data instanceof ContentsBestSellerGoodsList) {
                bindGroupListContents((ContentsBestSellerGoodsList) data);
            } else if (data instanceof ContentsObserveData) {
                ContentsObserveData dataInfo = (ContentsObserveData) data;
                int requestCode = dataInfo.getRequestCode();
                if (requestCode == mDataPresenter.REQUEST_MAIN_CATEGORY3) {
                    bindMainCategory3Contents(dataInfo);
                } else if (requestCode == mDataPresenter.REQUEST_BESTSELLER_LIST) {
                    bindBestSellerContents(dataInfo);
                } else if (requestCode == mDataPresenter.REQUEST_GROUP_CATEGORY4) {
                    bindGroupCategory4Contents(dataInfo);
                } else if (requestCode == mDataPresenter.REQUEST_BESTSELLER_10) {
                    bindBestSeller10Contents(dataInfo);
                } else if (requestCode == mDataPresenter.REQUEST_LOADING_DIALOG) {
                    stopLoadingViews();
                }
            } else if (data instanceof VolleyError || data instanceof Exception) {
                stopLoadingViews();
            }
        }
    }

    @Override
    public void onChangedLanguage() {
        // Restarts with the same intent and no transition animation, so every view is created
        // again.
        startActivity(getIntent());
        overridePendingTransition(0, 0);
        finish();
    }

    @Override
    public void onChangedCurrency() {
        if (mGroupAdapter != null) {
            // Reloads content, then refreshes the adapter's current rows at once, before the new
            // results arrive.
            requestData();
            mGroupAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onChangedShipTo() {
        // A ship-to change shows the loading view and requests the default best seller list.
        showLoadingView(true);
        requestContentsBestSeller();
    }

    @Override
    public void onLogout() {
    }

    @Override
    public void recodeReferer(boolean isResume) {
    }
}
