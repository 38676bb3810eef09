/*
 * Shows group-buy deals in a two-column grid that can be refreshed by swiping, loads more items
 * when the load-more row is drawn, and shows either a keyword search or the full listing. init
 * creates a GroupBuyDataHelper that both this activity and the adapter observe. The helper reports
 * a status string, a GroupBuyInfo or null result, or a VolleyError, and update turns each into
 * spinner, error-view and keyboard changes. The isLoading flag is shared by drawMoreBtn,
 * completeMoreItem and update, so a new more-items request starts only after the previous one
 * completes or a result arrives. searchResult, fixed in init from the intent, decides whether a
 * refresh or a ship-to change repeats the search or reloads the listing.
 */
package net.sytador.common.shopping.main.activities;

import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.android.volley.VolleyError;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

import net.sytador.common.AppInitializer;
import net.sytador.common.R;
import net.sytador.common.jsonentity.DataList;
import net.sytador.common.jsonentity.GroupBuyInfo;
import net.sytador.common.jsonentity.LoginInfoData;
import net.sytador.common.jsonentity.MobileAppDealItem;
import net.sytador.common.shopping.activities.ShareActivity;
import net.sytador.common.shopping.main.CommonHelperListener;
import net.sytador.common.shopping.main.MainCommonHelper;
import net.sytador.common.shopping.main.groupbuy.GroupBuyAdapter;
import net.sytador.common.shopping.main.groupbuy.GroupBuyDataHelper;
import net.sytador.common.shopping.main.groupbuy.GroupBuyViewType;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.PageWritable;
import net.sytador.common.utils.RefererRecordable;
import net.sytador.common.utils.database.PreferenceManager;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.utils.managers.RefererDataManager;
import net.sytador.common.utils.managers.ScreenShotManager;
import net.sytador.common.views.BottomNavigationView;

public class GroupBuyActivity extends DealsBaseActivity implements Observer, BottomNavigationView.ButtonClickListener, PageWritable {

    private GridLayoutManager mLayoutManager;
    private GroupBuyAdapter mGroupBuyAdapter;
    private GroupBuyDataHelper mDataHelper;

    /**
     * Starts true so the first drawn load-more row can issue a request. drawMoreBtn sets it false,
     * and completeMoreItem or any result in update sets it back to true.
     */
    private boolean isLoading = true;
    /**
     * True only when init found a non-empty "keyword" extra. Nothing else in this class changes it
     * afterwards.
     */
    private boolean searchResult;

    /**
     * Records this page's URL as a HOME referer. When isBackground is true, it stores the current
     * tracking code and value in preferences. Otherwise it resets them to this page's code and the
     * helper's current category, which a later background call will then save.
     */
    @Override
    public void recodeReferer(boolean isBackground) {
        String url = AppInitializer.sApplicationInfo.getWebSiteUrl() + "/gmkt.inc/Mobile/Deal/GroupBuy.aspx";
        RefererDataManager.getInstance(getApplicationContext()).recode(RefererRecordable.RefererType.HOME, url);

        if (isBackground) {
            PreferenceManager.getInstance(getApplicationContext()).setTrackingData(mTrackingCode, mTrackingValue);
        } else {
            mTrackingCode = "2358";
            mTrackingValue = mDataHelper.getCurrentCTG();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        ScreenShotManager.getInstance(getApplicationContext()).saveScreen(this);
    }

    @Override
    void init() {
        initTitle(R.string.menu_group_buy, "G");

        // Either extra may be missing. A null or empty keyword selects the full listing below, and
        // a null or empty shipTo leaves the helper's ship-to unchanged.
        String keyword = getIntent().getStringExtra("keyword");
        String shipTo = getIntent().getStringExtra("shipTo");

        mLayoutManager = new GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setHasFixedSize(false);
        // Assigned before any request is made, because update shows or hides this view on every
        // status notification.
        mErrorView = findViewById(R.id.error_view);

        mRefreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The cache is cleared in both branches, so a swipe always triggers a fresh load
                // and never just replays cached data.
                if (searchResult) {
                    mDataHelper.clearCache();
                    requestSearchKeyword(mDataHelper.getCurrentKeyword());
                } else {
                    mDataHelper.clearCache();
                    requestRefreshData();
                }
            }
        });

        // The helper has to exist before the adapter is built, because the adapter takes it in its
        // constructor. The refresh listener above reads it only when a swipe happens, which is
        // after init has finished.
        mDataHelper = new GroupBuyDataHelper(this);
        mDataHelper.addObserver(this);
        mGroupBuyAdapter = new GroupBuyAdapter(this, mDataHelper, mLayoutManager) {
            @Override
            public void moveScrollTop() {
                mRecyclerView.stopScroll();
                mRecyclerView.scrollToPosition(0);
            }

            @Override
            public void completeMoreItem() {
                // 더보기 요청이 끝나면 다음 페이지 요청을 다시 허용
                isLoading = true;
            }

            @Override
            public void drawMoreBtn() {
                // 버튼이 그려질때만 isLoading에 따라 이벤트발생 처리
                if (isLoading) {
                    isLoading = false;
                    // isLoading stays false even when there are no more items to load, so further
                    // draws do nothing until update or completeMoreItem resets it.
                    if (mGroupBuyAdapter != null && mGroupBuyAdapter.isLoadMoreItem()) {
                        mGroupBuyAdapter.showLoadingIconView();
                        mGroupBuyAdapter.requestMoreItems();
                    }
                }
            }
        };
        mRecyclerView.setAdapter(mGroupBuyAdapter);
        // Because both this activity and the adapter are registered, every helper notification
        // reaches both of them.
        mDataHelper.addObserver(mGroupBuyAdapter);
        mDataHelper.setBeforeTrackingData(mBeforePageNo, mBeforePageValue);

        mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
                super.onDraw(c, parent, state);

                // Runs on every draw pass over the visible children. A view's tag holds its
                // Integer view type, and untagged views are skipped. Plus-item and plus-more rows
                // get a fixed light background each time they are drawn.
                for (int i = 0; i < parent.getChildCount(); i++) {
                    View view = parent.getChildAt(i);
                    if (view == null) continue;
                    if (view.getTag() == null) continue;

                    int viewType = (Integer) view.getTag();
                    if (viewType == GroupBuyViewType.PLUS_ITEM || viewType == GroupBuyViewType.PLUS_MORE) {
                        view.setBackgroundColor(Color.parseColor("#fffbf6"));
                    }
                }
            }
        });


        setCurrentPageUri(getPageUri());
        setBottomControl(this);
        setQooboTrackingPV("2358");

        mScrollTopBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // mScrollPointer is reset to 0 to match the jump back to the first position.
                mGroupBuyAdapter.moveScrollTop();
                mScrollPointer = 0;
            }
        });

        // Uses the same code and value that recodeReferer sets in its foreground branch.
        mTrackingCode = "2358";
        mTrackingValue = mDataHelper.getCurrentCTG();
        // The intent's ship-to is applied to the helper before the first request below is issued.
        if (!TextUtils.isEmpty(shipTo)) {
            mDataHelper.setCurrentShipTo(shipTo);
        }

        if (!TextUtils.isEmpty(keyword)) {
            searchResult = true;
            requestSearchKeyword(keyword);
        } else {
            searchResult = false;
            requestRefreshData();
        }
    }

    @Override
    public void update(Observable observable, Object data) {
        if (observable instanceof GroupBuyDataHelper) {
            if (data instanceof GroupBuyInfo || data == null) {
                mRefreshView.setRefreshing(false);

                // moveToSelectedItem either scrolls to the item or issues a new request, whose
                // result comes back here.
                if (hasSelectedItem()) {
                    moveToSelectedItem();
                    if (mGroupBuyAdapter != null)
                        mGroupBuyAdapter.resetKeywordText();
                }

                isLoading = true;
            } else if (data instanceof String) {
                if (data.equals("requestGroupBuyAPI")) {
                    mRefreshView.setRefreshing(true);
                    mErrorView.setVisibility(View.GONE);
                    hideKeyboard();
                } else if (data.equals("showNoResultToast")) {
                    showNoItemToast();
                    if (mGroupBuyAdapter != null) {
                        mGroupBuyAdapter.sortShipToList();
                    }
                }
            } else if (data instanceof VolleyError) {
                mErrorView.setVisibility(View.VISIBLE);
                mRefreshView.setRefreshing(false);
                hideKeyboard();
            }
        } else if (observable instanceof MainCommonHelper) {
            // This is an unchecked cast, and it relies on MainCommonHelper passing a list of
            // DataList.DataItem.
            List<DataList.DataItem> ctgList = (List<DataList.DataItem>) data;
            if (ctgList.get(0) instanceof DataList.DataItem) {
                if (mGroupBuyAdapter != null)
                    mGroupBuyAdapter.setCTGContents(mDataHelper.getCurrentCTG(), ((MainCommonHelper) observable).getLocalFilePath(), ctgList);
            }
        }
    }

    /**
     * The keyword is stored in the helper first, so requestItemAPI("0") searches for it and a
     * later refresh can read it back with getCurrentKeyword.
     */
    public void requestSearchKeyword(String currentKeyword) {
        if (mDataHelper != null) {
            mDataHelper.setCurrentKeyword(currentKeyword);
            mDataHelper.requestItemAPI("0");
        }
    }

    public void requestGroupBuyAPI() {
        if (mDataHelper != null) {
            mDataHelper.requestGroupBuyAPI();
        }
    }

    /**
     * Reloads the deal listing and then the category contents. The completion callback does
     * nothing here.
     */
    public void requestRefreshData() {
        requestGroupBuyAPI();
        if (mCommonDataHelper != null) {
            mCommonDataHelper.loadCTGContents(new CommonHelperListener.OnCTGContentsComplete() {
                @Override
                public void onCompleteLoadContents() {
                }
            });
        }
    }

    /**
     * Scrolls only in the default state, which is category "0" with an empty keyword. In any other
     * state it clears the keyword and requests page "0" again. That result returns through update,
     * which calls this method again while a selected item remains.
     */
    private void moveToSelectedItem() {
        if (mGroupBuyAdapter == null || mDataHelper == null) return;

        if(mDataHelper.getCurrentCTG().equals("0") && mDataHelper.getCurrentKeyword().equals("")) {
            mGroupBuyAdapter.setSelectedGdNoPosition(mSelectedGdNo);
            // Posting defers the scroll until after the adapter has handled the new data. A
            // position of 0 or less causes no scroll. The item is placed just below the header by
            // offsetting it by the header's height. mSelectedGdNo is then cleared so the jump
            // happens only once.
            mRecyclerView.post(new Runnable() {
                @Override
                public void run() {
                    int position = mGroupBuyAdapter.getSelectedGdNoPosition(mSelectedGdNo);
                    if (position > 0) {
                        mLayoutManager.scrollToPositionWithOffset(position, mHeaderView.getHeight());
                    }
                    mSelectedGdNo = "";
                }
            });
        } else {
            mDataHelper.setCurrentKeyword("");
            mDataHelper.requestItemAPI("0");
        }
    }

    private void hideKeyboard() {
        if (mRecyclerView != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            // The recycler view's window token identifies the window whose soft keyboard is
            // hidden.
            imm.hideSoftInputFromWindow(mRecyclerView.getWindowToken(), 0);
        }
    }

    //Bottom button click
    @Override
    public void goBack() {
        finish();
    }

    @Override
    public void startHistory() {
        AppUtils.goHistory(this);
    }

    @Override
    public void openTodayList() {
        openTodayListView();
    }

    @Override
    public void closeSideMenu() {
        closeTodaySideMenu();
    }

    /**
     * For an affiliate user, the share URL gets a jaehuid parameter unless one is already there.
     * For example, a URL with no "?" becomes url + "?jaehuid=" + code. The image is the first
     * item's image, or the app logo when that is empty. The result is handed to ShareActivity as a
     * JSON string.
     */
    @Override
    public void share() {
        String url = AppInitializer.sApplicationInfo.getWebSiteUrl() + "/gmkt.inc/Mobile/Deal/GroupBuy.aspx";
        LoginInfoData loginInfoData = PreferenceLoginManager.getInstance(getApplicationContext()).getLoginInfoValue();

        if (loginInfoData != null && loginInfoData.isAffiliateUser()) {
            if (!url.contains("jaehuid")) {
                String prefix = url.contains("?") ? "&" : "?";
                url += prefix + "jaehuid=" + loginInfoData.getOpenAffiliateCode();
            }
        }

        String imgUrl = null;
        if (mGroupBuyAdapter != null) {
            MobileAppDealItem item = mGroupBuyAdapter.getFirstItem();
            if (item != null) {
                imgUrl = item.getMsImageUrl();
            }
        }
        if (TextUtils.isEmpty(imgUrl)) {
            imgUrl = AppUtils.getShareImageLogoUrl(getApplicationContext());
        }

        JsonObject shareParams = new JsonObject();
        shareParams.addProperty("url", url);
        shareParams.addProperty("title", getString(R.string.menu_group_buy));
        shareParams.addProperty("image", imgUrl);

        Intent intent = new Intent(getApplicationContext(), ShareActivity.class);
        intent.putExtra("type", ShareActivity.TYPE_NORMAL);
        intent.putExtra("data", shareParams.toString());
        startActivity(intent);
    }

    @Override
    public View getPageContainer() {
        return findViewById(R.id.root_layout);
    }

    @Override
    public String getPageTitle() {
        return getString(R.string.menu_group_buy);
    }

    @Override
    protected void onDestroy() {
        // The helper was created by this activity in init, so every observer is removed, including
        // the adapter, and its pending requests are cancelled.
        if (mDataHelper != null) {
            mDataHelper.deleteObservers();
            mDataHelper.cancelRequests();
        }
        super.onDestroy();
    }

    @Override
    public void onChangedLanguage() {
        // Restarts the activity with the same intent and no transition, so the screen is rebuilt
        // in the new language.
        startActivity(getIntent());
        overridePendingTransition(0, 0);
        finish();
    }

    @Override
    public void onChangedCurrency() {
        if (mGroupBuyAdapter != null) {
            // A currency change only redraws the existing rows and makes no new request.
            mGroupBuyAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Stores the first ship-to nation, re-sorts the adapter's ship-to list, and then reloads using
     * the same search-or-listing choice as a swipe refresh.
     */
    @Override
    public void onChangedShipTo() {
        String shipToNation = AppUtils.getFirstShipToNation(this);
        mDataHelper.clearCache();
        mDataHelper.setCurrentShipTo(shipToNation);

        if (mGroupBuyAdapter != null) {
            mGroupBuyAdapter.sortShipToList();
        }

        if (searchResult) {
            mDataHelper.clearCache();
            requestSearchKeyword(mDataHelper.getCurrentKeyword());
        } else {
            mDataHelper.clearCache();
            requestRefreshData();
        }
    }

    @Override
    public void onLogout() {
    }

    @Override
    public String getPageUri() {
        // init passes this URI to setCurrentPageUri.
        return "qoo10://groupbuy?";
    }
}
