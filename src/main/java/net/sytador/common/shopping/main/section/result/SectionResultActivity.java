/*
 * Shows the results of a search limited to one section. The keyword, start page and page type are
 * parsed from a URI-style string in the intent, and a ResultHelper is asked for items. Answers
 * come back through the Observer callback and go to SectionResultAdapter. The helper holds the
 * paging state: onCreate, pull-to-refresh, ship-to changes and new searches ask for a first page,
 * and the adapter's "more" row asks for the next one. Tapping the read-only search field opens the
 * section search screen, and its answer either starts a total search or restarts this search in
 * place.
 */
package net.sytador.common.shopping.main.section.result;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.google.gson.JsonObject;

import java.util.Observable;
import java.util.Observer;

import net.sytador.common.AppInitializer;
import net.sytador.common.R;
import net.sytador.common.activitys.CommMainBaseActivity;
import net.sytador.common.activitys.EventBusActivity;
import net.sytador.common.activitys.IntroBannerActivity;
import net.sytador.common.jsonentity.LoginInfoData;
import net.sytador.common.shopping.activities.ShareActivity;
import net.sytador.common.shopping.main.DealPageUtil;
import net.sytador.common.shopping.main.lounge.LoungeView;
import net.sytador.common.shopping.main.section.SearchParams;
import net.sytador.common.shopping.main.section.search.SectionSearchActivity;
import net.sytador.common.shopping.sidemenu.SearchSideMenuListener;
import net.sytador.common.shopping.sidemenu.view.HomeSideMenuView;
import net.sytador.common.shopping.todaysmenu.TodayListView;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.ImageUtils;
import net.sytador.common.utils.PageWritable;
import net.sytador.common.utils.RefererRecordable;
import net.sytador.common.utils.WishItemApiUtils;
import net.sytador.common.utils.WriteAccessLogger;
import net.sytador.common.utils.database.PreferenceManager;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.utils.managers.RefererDataManager;
import net.sytador.common.utils.managers.ScreenShotManager;
import net.sytador.common.utils.network.VolleyRequestHelper;
import net.sytador.common.views.BottomNavigationView;
import net.sytador.common.views.CommLoadingDialog;
import net.sytador.common.views.SideDrawerLayout;
import net.sytador.common.views.SwipeLayoutView;
import net.sytador.common.views.TodayDrawerLayout;
import net.sytador.qlibrary.utils.UriHelper;

/**
 * Also acts as the PageWritable source of page URI, title and container, and as the side-menu
 * listener that reacts to language, currency, ship-to and logout changes.
 */
public class SectionResultActivity extends EventBusActivity implements Observer, PageWritable, SearchSideMenuListener {

    private SwipeLayoutView mRefreshView;
    private EditText mSearchEdit;
    private BottomNavigationView mBottomView;
    private FrameLayout mAddedWishView;

    private SideDrawerLayout mDrawerLayout;
    private TodayDrawerLayout mTodayDrawerLayout;
    private HomeSideMenuView mLeftSideMenuView;
    private TodayListView mRightSideMenu;

    private SectionResultAdapter mAdapter;
    private SectionResultAdapter.SectionListener mListener;

    private ResultHelper mDataHelper;
    private CommLoadingDialog mLoadingDialog;
    /**
     * Reassigned by startSearch from each new section string; getPageUri, getPageTitle, sharePage
     * and the search field all read it without a null check.
     */
    private SearchParams mSearchParams;

    /**
     * Records this page's URI as a total-search referer. With restore true, the stored tracking
     * code and value are written back to preferences. With false they are recomputed from the
     * current params, which is why startSearch calls it with false after swapping params.
     */
    @Override
    public void recodeReferer(boolean restore) {
        RefererDataManager refererDataManager = RefererDataManager.getInstance(this.getApplicationContext());
        refererDataManager.recode(RefererRecordable.RefererType.SEARCHTOTAL, getPageUri());
        if (restore) {
            PreferenceManager.getInstance(this.getApplicationContext()).setTrackingData(mTrackingCode, mTrackingValue);
        } else {
            mTrackingCode = DealPageUtil.getTrackingCodeByPageType(mSearchParams.getPageType());
            mTrackingValue = mSearchParams.getKeyword();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_section_result);

        // getRestoreParams already returns null for an empty string, so this is a second guard.
        // Without valid params the screen closes before the helper or any view is set up, which is
        // why onDestroy null-checks mBottomView and mDataHelper.
        String sectionInfo = getIntent().getStringExtra("sectionSearchInfo");
        mSearchParams = getRestoreParams(sectionInfo);
        if (TextUtils.isEmpty(sectionInfo) || mSearchParams == null) {
            finish();
            return;
        }
        mTrackingCode = DealPageUtil.getTrackingCodeByPageType(mSearchParams.getPageType());
        mTrackingValue = mSearchParams.getKeyword();

        mDataHelper = new ResultHelper(this);
        // The activity registers as observer before the first request, so that request's answer
        // reaches update.
        mDataHelper.addObserver(this);

        request(true);
        init();
        initRecyclerView();
    }

    private void request(boolean isFirst) {
        // Every request, first page or next page, sends a tracking call with the current code and
        // value and the previous page's number and value.
        WriteAccessLogger.requestTrackingAPI(getApplicationContext(), mTrackingCode, mTrackingValue, mBeforePageNo, mBeforePageValue, "");
        if (mDataHelper != null) {
            // isFirst is passed straight to the helper: the adapter's "more" row passes false, and
            // every other caller passes true.
            mDataHelper.requestSessionSearchItems(isFirst, mSearchParams);
        }
    }

    private void init() {
        mLoadingDialog = new CommLoadingDialog(this);
        // Dismissing the dialog, whether update does it or the user cancels it, cancels queued
        // Volley requests tagged with the helper object.
        mLoadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                VolleyRequestHelper.getVolleyRequestQueue().cancelAll(mDataHelper);
            }
        });
        // A dim amount of zero leaves the screen behind the loading dialog undimmed.
        mLoadingDialog.getWindow().getAttributes().dimAmount = 0.0f;
        mLoadingDialog.show();

        mSearchEdit = (EditText)findViewById(R.id.search_input_edit);
        mSearchEdit.setText(mSearchParams.getKeyword());
        // The field only displays the keyword: TYPE_NULL and a null key listener block the
        // keyboard and typing, and focus is dropped as soon as it is gained.
        mSearchEdit.setInputType(InputType.TYPE_NULL);
        mSearchEdit.setKeyListener(null);
        mSearchEdit.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                mSearchEdit.clearFocus();
            }
        });
        mSearchEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Reacting only to ACTION_DOWN opens the search screen once per touch, not once
                // per move event. Returning false leaves the rest of the touch to the view's
                // normal handling. The answer arrives in onActivityResult.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    Intent intent = new Intent(SectionResultActivity.this, SectionSearchActivity.class);
                    intent.putExtra("sectionKeyword", mSearchParams.getKeyword());
                    intent.putExtra("startPage", mSearchParams.getStartPage());
                    intent.putExtra("pageType", mSearchParams.getPageType());
                    // 99: section search screen request
                    startActivityForResult(intent, CommMainBaseActivity.SEARCH_REQUEST_CODE);
                }
                return false;
            }
        });

        Button totalButton = (Button)findViewById(R.id.total_search_button);
        // Runs a total search with whatever text the field currently shows, which is the current
        // section keyword.
        totalButton.setOnClickListener(view -> startSearchTotalActivity(mSearchEdit.getText().toString(), true));

        Button homeButton = (Button)findViewById(R.id.home_q_button);
        homeButton.setOnClickListener(view -> {
            Intent intent = new Intent(SectionResultActivity.this, IntroBannerActivity.class);
            // CLEAR_TOP with SINGLE_TOP goes back to an existing intro banner instance and drops
            // the activities above it, instead of stacking a new one.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        });

        // Must run before the listeners below, because the back handler, the today-list toggle and
        // closeSideMenu use the drawer fields it fills.
        initSideMenu();
        ImageButton leftMenuButton = (ImageButton)findViewById(R.id.home_left_menu_button);
        // This button opens the left side menu at START.
        leftMenuButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (mDrawerLayout != null) {
                    mDrawerLayout.openDrawer(Gravity.START);
                }
            }
        });

        mBottomView = (BottomNavigationView)findViewById(R.id.bottom_layout);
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
                AppUtils.goHistory(SectionResultActivity.this);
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
            public void share() { sharePage(); }

        });
        // The tracking code here is the one computed in onCreate; later searches through
        // startSearch do not call this again.
        mBottomView.setQooboTrackingParam(mTrackingCode, "");

        mAddedWishView = (FrameLayout)findViewById(R.id.view_added_wish);
        // Hidden until a wish is added, when it shows for two seconds.
        mAddedWishView.setVisibility(View.GONE);
    }

    private void initSideMenu() {
        mDrawerLayout = (SideDrawerLayout)findViewById(R.id.drawer_layout_total);
        mRightSideMenu = (TodayListView)findViewById(R.id.today_list_view);
        mTodayDrawerLayout = (TodayDrawerLayout)findViewById(R.id.today_drawer_layout);
        mLeftSideMenuView = (HomeSideMenuView)findViewById(R.id.leftMenuTotal);
        mLeftSideMenuView.setDrawerLayout(mDrawerLayout);
    }

    /**
     * Works as a toggle. Before opening, the list is reinitialised with the tab that TodayListView
     * reports as current.
     */
    private void openTodayListView() {
        if (!mTodayDrawerLayout.isDrawerOpen(mRightSideMenu)) {
            mRightSideMenu.initTabWithType(TodayListView.getCurrentTab());
            mTodayDrawerLayout.openDrawer(mRightSideMenu);
        } else {
            mTodayDrawerLayout.closeDrawers();
        }
    }

    private void sharePage() {
        String keyword = mSearchParams.getKeyword();
        // Uri.encode escapes the keyword for the query string, so "red shoes" becomes
        // "red%20shoes".
        String url = AppInitializer.sApplicationInfo.getWebSiteUrl() + "/gmkt.inc/Mobile/Search/Default.aspx?keyword=" + Uri.encode(keyword);

        LoginInfoData data = PreferenceLoginManager.getInstance(getApplicationContext()).getLoginInfoValue();
        // The affiliate code is added only for affiliate users, and only if the URL does not
        // already carry that parameter.
        if(data != null && data.isAffiliateUser() && !url.contains("jaehuid")) {
            // The built URL always contains '?', so '&' is chosen, giving
            // "...?keyword=red%20shoes&jaehuid=" followed by the code.
            url += (url.contains("?") ? "&" : "?") + "jaehuid" + "=" + data.getOpenAffiliateCode();
        }

        String imageUrl = null;
        // The preview image is the first accumulated section deal's image, or the app's share logo
        // when there is no deal or it has no image.
        if (mAdapter != null) {
            imageUrl = mAdapter.getFirstImageUrl();
        }
        if (TextUtils.isEmpty(imageUrl)) {
            imageUrl = AppUtils.getShareImageLogoUrl(getApplicationContext());
        }

        JsonObject shareParams = new JsonObject();
        shareParams.addProperty("url", url);
        shareParams.addProperty("title", getPageTitle());
        shareParams.addProperty("image", imageUrl);

        Intent intent = new Intent(getApplicationContext(), ShareActivity.class);
        intent.putExtra("type", ShareActivity.TYPE_NORMAL);
        intent.putExtra("data", shareParams.toString());
        intent.putExtra("keyward", keyword);
        startActivity(intent);
    }

    private void initRecyclerView() {
        mRefreshView = (SwipeLayoutView)findViewById(R.id.swipe_refresh_layout);
        mRefreshView.setColorSchemeColors(getResources().getColor(R.color.shopping_theme_color_red));
        // Pull-to-refresh asks for the first page again. The spinner is hidden after 500 ms
        // whether or not the answer has arrived; the loading dialog is not shown for refreshes.
        mRefreshView.setOnRefreshListener(() -> {
            request(true);
            mRefreshView.postDelayed(() -> mRefreshView.setRefreshing(false), 500);
        });

        RecyclerView recyclerView = (RecyclerView)findViewById(R.id.recyclerView);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);
        recyclerView.setHasFixedSize(false);
        ItemDecoration decoration = new ItemDecoration(getApplicationContext());
        recyclerView.addItemDecoration(decoration);

        mListener = new SectionResultAdapter.SectionListener() {
            @Override
            public void onMore() {
                request(false);
            }

            @Override
            public void addWish(int position, boolean isAdd, String siteGoodsNo, int itemCode) {
                // Logged-in users toggle the wish through the API. Everyone else is sent to the
                // login page, and the row is left unchanged.
                if (PreferenceLoginManager.getInstance(getApplicationContext()).isLogin()) {
                    new WishItemApiUtils() {

                        @Override
                        protected void onAddWishItem() {
                            mAddedWishView.setVisibility(View.VISIBLE);
                            mAddedWishView.postDelayed(() -> mAddedWishView.setVisibility(View.GONE), 2000);
                            if (mAdapter != null) {
                                // Both callbacks rebind only the row at position, via a wish
                                // payload, so the rest of the list is not redrawn.
                                mAdapter.onWishChanged(siteGoodsNo, Integer.toString(itemCode), position);
                            }
                        }

                        @Override
                        protected void onRemoveWishItem() {
                            if (mAdapter != null) {
                                mAdapter.onWishChanged(siteGoodsNo, Integer.toString(itemCode), position);
                            }
                        }
                    }.requestAddOrRemoveWishItem(SectionResultActivity.this, isAdd, siteGoodsNo, String.valueOf(itemCode));
                } else {
                    String loginUrl = AppInitializer.sApplicationInfo.getLoginUrl();
                    AppUtils.startActivityWithUrl(SectionResultActivity.this, loginUrl);
                }
            }
        };
        // The adapter is created last, after the first request has already been sent, so sharePage
        // and update null-check it.
        mAdapter = new SectionResultAdapter(this, mListener);
        recyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK answers that carry data are handled.
        if(data == null) {
            return;
        }

        if(resultCode == RESULT_OK) {
            if(requestCode == CommMainBaseActivity.SEARCH_REQUEST_CODE) {
                Bundle bundle = data.getExtras();
                String keyword = bundle.getString("keyword");
                String jsonSectionParams = bundle.getString("sectionSearchInfo");

                // A non-empty keyword takes priority and starts a total search. Otherwise a
                // non-empty section string restarts this screen's search without opening a new
                // activity.
                if (!TextUtils.isEmpty(keyword)) {
                    startSearchTotalActivity(keyword, true);
                } else if(!TextUtils.isEmpty(jsonSectionParams)) {
                    startSearch(jsonSectionParams);
                }
            } else if(requestCode == ImageUtils.SEARCH_IMAGE) {
                // Image search results go on to the crop screen.
                startImageCropActivity(data, true);
            }
        }
    }

    /**
     * Reloads this screen for a new section string. It does nothing when there is no helper, which
     * only happens if onCreate finished early.
     */
    public void startSearch(String searchParams) {
        if (mDataHelper != null) {
            mSearchParams = getRestoreParams(searchParams);
            if (mSearchParams != null) {
                mSearchEdit.setText(mSearchParams.getKeyword());

                // setBeforeTrackingData runs before recodeReferer(false) replaces mTrackingCode
                // and mTrackingValue with the new search's values.
                setBeforeTrackingData();
                recodeReferer(false);
                request(true);
            }
            if (mLoadingDialog != null) {
                mLoadingDialog.show();
            }
            // The rows are cleared now; mDealList is emptied later, when the first-page answer
            // reaches setResultData.
            if (mAdapter != null) {
                mAdapter.clear();
            }
        }
    }

    /**
     * Reads the keyword, start_page and page_type parameters, each with an empty-string default.
     * Returns null for an empty string, or for one whose parameter string is empty.
     */
    private SearchParams getRestoreParams(String sectionInfo) {
        if (!TextUtils.isEmpty(sectionInfo)) {
            UriHelper uriHelper = new UriHelper(sectionInfo);
            if (!TextUtils.isEmpty(uriHelper.getParametersString())) {
                String keyword = uriHelper.getParamterValue("keyword", "");
                String startPage = uriHelper.getParamterValue("start_page", "");
                String pageType = uriHelper.getParamterValue("page_type", "");
                return new SearchParams(keyword, startPage, pageType);
            }
        }
        return null;
    }

    @Override
    public void update(Observable observable, Object data) {
        if (observable instanceof ResultHelper) {
            mLoadingDialog.dismiss();

            if (data instanceof SectionSearchInfo && mAdapter != null && mSearchParams != null) {
                mAdapter.setResultData(mDataHelper.getPageNo() == 1, (SectionSearchInfo) data, mSearchParams.getKeyword(), mSearchParams.getStartPage());
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // A screenshot of the screen is saved each time it pauses.
        ScreenShotManager.getInstance(getApplicationContext()).saveScreen(this);
    }

    @Override
    protected void onDestroy() {
        // Cancels requests tagged with the activity and detaches every observer, so a late helper
        // answer no longer calls update.
        VolleyRequestHelper.getVolleyRequestQueue().cancelAll(this);
        if (mBottomView != null) {
            mBottomView.onDestroyView();
        }
        if (mDataHelper != null) {
            mDataHelper.deleteObservers();
        }

        super.onDestroy();
    }

    @Override
    public String getPageUri() {
        // Used by recodeReferer as the referer URI, so it always reflects the current
        // mSearchParams.
        return mSearchParams.getUri("qoo10://searchsection?");
    }

    @Override
    public View getPageContainer() {
        return findViewById(R.id.root_layout);
    }

    @Override
    public String getPageTitle() {
        // Uses the same string resource and argument order, keyword then start page, as the
        // adapter's title row.
        return String.format(getString(R.string.result_title), mSearchParams.getKeyword(), mSearchParams.getStartPage());
    }

    /**
     * Shows the swipe spinner as a brief cue, for 500 ms; onChangedShipTo uses it before asking
     * for a fresh first page.
     */
    public void showLoading() {
        if (mRefreshView != null) {
            mRefreshView.setRefreshing(true); // listener 로 호출되지 않도록 하기위하여, true 설정 후 다시 hide 호출
            mRefreshView.postDelayed(() -> mRefreshView.setRefreshing(false), 500);
        }
    }

    @Override
    public void onBackPressed() {
        // An open START or END drawer of mDrawerLayout closes first, then the today drawer, and
        // only then does the default back behaviour run.
        if (mDrawerLayout.isDrawerOpen(Gravity.START) || mDrawerLayout.isDrawerOpen(Gravity.END)) {
            mDrawerLayout.closeDrawers();
            return;
        }
        if (mTodayDrawerLayout != null) {
            // Looks up the same view as mRightSideMenu by its id.
            View drawerListView = findViewById(R.id.today_list_view);
            if (mTodayDrawerLayout.isDrawerOpen(drawerListView)) {
                mTodayDrawerLayout.closeDrawers();
                return;
            }
        }
        super.onBackPressed();
    }

    @Override
    public void onChangedLanguage() {
        // Restarts with the same intent and no transition, so the same section search is rebuilt
        // under the new language.
        startActivity(getIntent());
        overridePendingTransition(0, 0);
        finish();
    }

    @Override
    public void onChangedCurrency() {
        if(mAdapter != null) {
            // Rebinds the rows already loaded without asking for new data.
            mAdapter.notifyDataSetChanged();
        }
    }


    @Override
    public void onChangedShipTo() {
        // A ship-to change can alter the results, so the first page is fetched again.
        showLoading();
        request(true);
    }

    @Override
    public void onLogout() {
        if(mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }
}
