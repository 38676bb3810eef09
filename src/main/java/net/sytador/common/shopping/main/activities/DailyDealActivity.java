/*
 * Shows the daily-deal list in a swipe-to-refresh recycler backed by a shared DailyDealDataHelper.
 * The base class calls init once its views exist. init registers this activity and the adapter as
 * observers of the helper, then requests the category from the "CTG" extra, or the default list
 * when that extra is empty. The helper reports back through update with a DailyDealInfo, a
 * VolleyError, a status string or null, and these drive the spinner, the error view and the jump
 * to a preselected item. Currency, ship-to and language changes each reload the page.
 */
package net.sytador.common.shopping.main.activities;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;

import com.android.volley.VolleyError;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

import net.sytador.common.AppInitializer;
import net.sytador.common.R;
import net.sytador.common.jsonentity.DailyDealInfo;
import net.sytador.common.jsonentity.DataList;
import net.sytador.common.jsonentity.LoginInfoData;
import net.sytador.common.jsonentity.MobileAppDealItem;
import net.sytador.common.shopping.activities.ShareActivity;
import net.sytador.common.shopping.main.CommonHelperListener;
import net.sytador.common.shopping.main.MainCommonHelper;
import net.sytador.common.shopping.main.dailydeal.DailyDealAdapter;
import net.sytador.common.shopping.main.dailydeal.DailyDealDataHelper;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.PageWritable;
import net.sytador.common.utils.RefererRecordable;
import net.sytador.common.utils.database.PreferenceManager;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.utils.managers.RefererDataManager;
import net.sytador.common.utils.managers.ScreenShotManager;
import net.sytador.common.views.BottomNavigationView;

public class DailyDealActivity extends DealsBaseActivity implements Observer, BottomNavigationView.ButtonClickListener, PageWritable {
    private DailyDealDataHelper mDataHelper;
    private DailyDealAdapter mDailyDealAdapter;

    private LinearLayoutManager mLayoutManager;

    /**
     * Set to true on each full reload and cleared by the next DailyDealInfo update; nothing else
     * reads it.
     */
    private boolean isRefresh = true;
    /**
     * Load-more gate: true means a new "more items" request may start, false means one is already
     * pending.
     */
    private boolean isLoading = true;

    @Override
    public void recodeReferer(boolean resume) {
        String dailyUrl = AppInitializer.sApplicationInfo.getWebSiteUrl() + "/gmkt.inc/Mobile/Deal/DailyDeal.aspx";
        RefererDataManager.getInstance(getApplicationContext()).recode(RefererRecordable.RefererType.HOME, dailyUrl);
        // On resume the current tracking code and value are written to preferences; otherwise they
        // are reset to page code "2300" and the helper's current category.
        if (resume) {
            PreferenceManager preferenceManager = PreferenceManager.getInstance(getApplicationContext());
            preferenceManager.setTrackingData(mTrackingCode, mTrackingValue);
        } else {
            mTrackingCode = "2300";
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
        initTitle(R.string.menu_daily_deal, "D");
        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setHasFixedSize(false);

        // Pull-to-refresh empties the helper's cache first, so the default list is fetched from
        // the server rather than served again.
        mRefreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mDataHelper.clearCache();
                requestRefreshData("");
                isRefresh = true;
            }
        });

        // Shared helper instance, so onDestroy removes only this activity's observers, the adapter
        // added below included.
        mDataHelper = DailyDealDataHelper.getInstance(this);
        mDataHelper.addObserver(this);
        // Passes the previous page's tracking number and value on to the helper.
        mDataHelper.setBeforeTrackingData(mBeforePageNo, mBeforePageValue);

        // The adapter calls these hooks back into the activity for scrolling, load-more paging and
        // the top button.
        mDailyDealAdapter = new DailyDealAdapter(this, mDataHelper) {
            @Override
            public void moveScrollTop() {
                mRecyclerView.stopScroll();
                mRecyclerView.scrollToPosition(0);
            }

            @Override
            public void completeMoreItem() {
                isLoading = true;
            }

            @Override
            public void drawMoreBtn() {
                // The gate is closed before the request starts, so repeated calls while a request
                // is pending start nothing. The request also needs the adapter to report that more
                // items exist. completeMoreItem or the next DailyDealInfo reopens the gate.
                if (isLoading) {
                    isLoading = false;
                    if (mDailyDealAdapter != null && mDailyDealAdapter.isLoadMoreItem()) {
                        mDailyDealAdapter.showLoadingIconView();
                        mDailyDealAdapter.requestMoreItems();
                    }
                }
            }

            @Override
            public void completeMoreItemRequest() {
                showTopButton();
            }
        };

        mDailyDealAdapter.setRemoveListener(listener);

        mRecyclerView.setAdapter(mDailyDealAdapter);
        // The adapter observes the same helper, so it receives every notification that update
        // receives.
        mDataHelper.addObserver(mDailyDealAdapter);

        mScrollTopBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The pointer is reset here because the jump to the top may not trigger a scroll
                // callback that would update it.
                mDailyDealAdapter.moveScrollTop();
                mScrollPointer = 0;
            }
        });

        setCurrentPageUri(getPageUri());

        setBottomControl(this);
        setQooboTrackingPV("2300");

        mTrackingCode = "2300";
        mTrackingValue = mDataHelper.getCurrentCTG();

        // A missing or empty "CTG" extra falls through to the default deal request in
        // requestRefreshData.
        String ctg = getIntent().getStringExtra("CTG");
        requestRefreshData(ctg);
    }

    private void requestDailyDealAPI() {
        if (mDataHelper != null) {
            mDataHelper.requestDailyDealAPI();
        }
    }

    private void requestDailyDealAPI(String ctg) {
        if (mDataHelper != null) {
            mDataHelper.requestDailyDealAPI(ctg);
        }
    }

    /**
     * Reloads both the deal list and the shared category contents. The completion callback does
     * nothing; the category menu reaches update as a MainCommonHelper notification.
     */
    private void requestRefreshData(String ctg){
        if (!TextUtils.isEmpty(ctg)) {
            requestDailyDealAPI(ctg);
        } else {
            requestDailyDealAPI();
        }

        if (mCommonDataHelper != null) {
            mCommonDataHelper.loadCTGContents(new CommonHelperListener.OnCTGContentsComplete() {
                @Override
                public void onCompleteLoadContents() {

                }
            });
        }
    }

    @Override
    public void update(Observable observable, Object data) {
        if (observable instanceof DailyDealDataHelper) {
            // A loaded list stops the spinner, reopens the load-more gate and, when a goods number
            // is pending, scrolls to it.
            if (data instanceof DailyDealInfo) {
                mRefreshView.setChildView(mRecyclerView);
                mRefreshView.setRefreshing(false);

                if (isRefresh && mDailyDealAdapter != null) {
                    isRefresh = false;
                }

                if (!TextUtils.isEmpty(mSelectedGdNo)) {
                    moveToSelectedItem();
                }
                isLoading = true;
            } else if (data instanceof VolleyError) {
                mErrorView.setVisibility(View.VISIBLE);
                mRefreshView.setRefreshing(false);
            } else if (data instanceof String) {

                // The helper also sends plain status strings: "requestDailyDealAPI" when a request
                // starts, and "showNoResultToast" when the list comes back empty.
                if (((String) data).equals("requestDailyDealAPI")) {
                    mRefreshView.setRefreshing(true);
                    mErrorView.setVisibility(View.GONE);
                } else if (((String) data).equals("showNoResultToast")) {
                    showNoItemToast();
                    if (mDailyDealAdapter != null) {
                        mDailyDealAdapter.sortShipToList();
                    }

                }
            } else if (data == null) {
                mErrorView.setVisibility(View.VISIBLE);
                mRefreshView.setRefreshing(false);
            }
        } else if (observable instanceof MainCommonHelper) {
            List<DataList.DataItem> menuList;
            // Only a list whose first element is a DataItem is passed on as the category menu,
            // together with the current category and the helper's local file path.
            if (((List<?>) data).get(0) instanceof DataList.DataItem) {
                menuList = (List<DataList.DataItem>) data;
                if(mDailyDealAdapter != null) {
                    mDailyDealAdapter.setCTGContents(mDataHelper.getCurrentCTG(), ((MainCommonHelper) observable).getLocalFilePath(), menuList);
                }
            }
        }
    }

    /**
     * The jump works only in category "0". In any other category, item API "0" is requested and
     * mSelectedGdNo is left set, so the next DailyDealInfo update calls this method again.
     */
    public void moveToSelectedItem() {
        if (mDataHelper.getCurrentCTG().equals("0")) {
            mDailyDealAdapter.selectedDailyDealItem(mSelectedGdNo);
            mDailyDealAdapter.notifyDataSetChanged();
            // Posting delays the scroll until the list has laid out the changed data. The header
            // height is used as the offset so the item lands below the header, and a position of 0
            // or less skips the scroll.
            mRecyclerView.post(new Runnable() {
                @Override
                public void run() {
                    if (mDailyDealAdapter.getSelectedGdNoPosition() > 0) {
                        mLayoutManager.scrollToPositionWithOffset(mDailyDealAdapter.getSelectedGdNoPosition(), mHeaderView.getHeight());
                    }
                    // Cleared so that later updates do not jump again.
                    mSelectedGdNo = "";
                }
            });
        } else {
            mDataHelper.requestItemAPI("0");
        }
    }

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

    @Override
    public void share() {
        String url = AppInitializer.sApplicationInfo.getWebSiteUrl() + "/gmkt.inc/Mobile/Deal/DailyDeal.aspx";
        LoginInfoData mLoginData = PreferenceLoginManager.getInstance(getApplicationContext()).getLoginInfoValue();
        // Affiliate users get their code appended as a jaehuid parameter. With no "?" in the URL
        // the result is ".../DailyDeal.aspx?jaehuid=<code>"; with an existing query "&" is used
        // instead.
        if (mLoginData != null && mLoginData.isAffiliateUser()) {
            if (!url.contains("jaehuid")) {
                String separator = "";
                if (url.contains("?")) {
                    separator = "&";
                } else {
                    separator = "?";
                }
                url += separator + "jaehuid=" + mLoginData.getOpenAffiliateCode();
            }
        }

        // The first deal's image is shared; the app logo URL is used when there is no item or its
        // image URL is empty.
        String shareImageUrl = null;
        if (mDailyDealAdapter != null) {
            MobileAppDealItem firstItemData = mDailyDealAdapter.getFirstItem();
            if (firstItemData != null) {
                shareImageUrl = firstItemData.getMsImageUrl();
            }
        }
        if (TextUtils.isEmpty(shareImageUrl)) {
            shareImageUrl = AppUtils.getShareImageLogoUrl(getApplicationContext());
        }

        // ShareActivity receives the url, title and image as one JSON string in the "data" extra.
        JsonObject shareParams = new JsonObject();
        shareParams.addProperty("url", url);
        shareParams.addProperty("title", getString(R.string.menu_daily_deal));
        shareParams.addProperty("image", shareImageUrl);

        Intent intent = new Intent(getApplicationContext(), ShareActivity.class);
        intent.putExtra("type", ShareActivity.TYPE_NORMAL);
        intent.putExtra("data", shareParams.toString());
        startActivity(intent);
    }

    @Override
    public void onLogout() {

    }

    @Override
    public View getPageContainer() {
        return findViewById(R.id.root_layout);
    }

    @Override
    public String getPageTitle() {
        return getString(R.string.menu_daily_deal);
    }

    DailyDealAdapter.RemoveViewListener listener = new DailyDealAdapter.RemoveViewListener() {
        @Override
        public void removeView(int position) {
            // A position of -1 means there is nothing to remove; any other position is removed
            // only if a child view exists at that index.
            if (position == -1) {
                return;
            }
            if (mRecyclerView.getChildAt(position) != null) {
                mRecyclerView.removeViewAt(position);
            }
        }
    };

    @Override
    public void onChangedCurrency() {
        // The spinner is shown for half a second while the cache is dropped and both data sets are
        // reloaded.
        showLoading();
        mDataHelper.clearCache();
        requestRefreshData("");
        isRefresh = true;
    }

    @Override
    public void onChangedShipTo() {
        // The new ship-to nation is read before the cache is cleared and stored in the helper.
        // Only the deal list is reloaded: category contents are not, and isRefresh is not set.
        String currentShipToNo = AppUtils.getFirstShipToNation(this);
        mDataHelper.clearCache();
        mDataHelper.setCurrentShipTo(currentShipToNo);
        if (mDailyDealAdapter != null) {
            mDailyDealAdapter.sortShipToList();
        }
        requestDailyDealAPI();
    }

    @Override
    protected void onDestroy() {
        // This activity's observers are removed before teardown, so no late response reaches a
        // destroyed activity or adapter. Requests are cancelled only when no other observer remains.
        if (mDataHelper != null) {
            mDataHelper.deleteObserver(mDailyDealAdapter);
            mDataHelper.deleteObserver(this);
            if (mDataHelper.countObservers() == 0) {
                mDataHelper.cancelRequests();
            }
        }

        super.onDestroy();
    }

    @Override
    public void onChangedLanguage() {
        // Restarts with the same intent and no transition animation, so a fresh instance inflates
        // its layout and strings again.
        Intent intent = getIntent();
        startActivity(intent);
        overridePendingTransition(0, 0);
        finish();
    }

    @Override
    public String getPageUri() {
        // init passes this to the bottom bar through setCurrentPageUri.
        return "qoo10://dailydeal?";
    }
}
