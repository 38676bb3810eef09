/*
 * Shows time-sale deals in a single-column list that can be refreshed by swiping, backed by a
 * TimeSaleDataHelper obtained through getInstance. init builds the adapter, registers it and this
 * activity as observers, sets the gender for a logged-in user, and issues the first request.
 * update turns the helper's status strings, TimeSaleInfo or null results and VolleyError into
 * spinner and error-view changes, and it passes category lists from MainCommonHelper to the
 * adapter. When the adapter's timer reports that the remaining time has run out, mTimeSaleListener
 * flags the adapter and requests fresh deals.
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
import net.sytador.common.jsonentity.DataList;
import net.sytador.common.jsonentity.LoginInfoData;
import net.sytador.common.jsonentity.MobileAppDealItem;
import net.sytador.common.jsonentity.TimeSaleInfo;
import net.sytador.common.shopping.activities.ShareActivity;
import net.sytador.common.shopping.main.MainCommonHelper;
import net.sytador.common.shopping.main.TimeSale.TimeSaleDataHelper;
import net.sytador.common.shopping.main.TimeSale.TimeSaleRecyclerAdapter;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.PageWritable;
import net.sytador.common.utils.RefererRecordable;
import net.sytador.common.utils.database.PreferenceManager;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.utils.managers.RefererDataManager;
import net.sytador.common.utils.managers.ScreenShotManager;
import net.sytador.common.views.BottomNavigationView;
import net.sytador.common.views.MainTimeSaleTimerView;

public class TimeSaleActivity extends DealsBaseActivity implements Observer, BottomNavigationView.ButtonClickListener, PageWritable {

    private LinearLayoutManager mLayoutManager;
    private TimeSaleRecyclerAdapter mTimeSaleAdapter;
    private TimeSaleDataHelper mDataHelper;
    /**
     * Starts false, and only the timer listener sets it, to true. Its value is passed to the
     * adapter.
     */
    private boolean remainTimeZero = false;
    /**
     * Set true by each swipe refresh and cleared when the next result arrives in update.
     */
    private boolean isRefresh = true;
    /**
     * The adapter receives this listener in init. Its request() marks the remaining time as zero
     * before reloading only the deal data, not the categories.
     */
    private MainTimeSaleTimerView.requestTimeSaleApiListener mTimeSaleListener
            = new MainTimeSaleTimerView.requestTimeSaleApiListener() {
        @Override
        public void request() {
            remainTimeZero = true;
            if(mTimeSaleAdapter != null) {
                mTimeSaleAdapter.setRemainTimeFlag(remainTimeZero);
            }

            requestTimeSaleAPI();
        }
    };

    /**
     * Records this page's URL as a HOME referer. When isBackground is true, it saves the current
     * tracking code and value. Otherwise it resets them to this page's code and the helper's
     * current category.
     */
    @Override
    public void recodeReferer(boolean isBackground) {
        String url = AppInitializer.sApplicationInfo.getWebSiteUrl() + "/gmkt.inc/Mobile/Deal/TimeSale.aspx";
        RefererDataManager.getInstance(getApplicationContext()).recode(RefererRecordable.RefererType.HOME, url);

        if (isBackground) {
            PreferenceManager.getInstance(getApplicationContext()).setTrackingData(mTrackingCode, mTrackingValue);
        } else {
            mTrackingCode = "2250";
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
        initTitle(R.string.menu_time_sale, "T");
        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setHasFixedSize(false);

        mRefreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The cache is cleared first so the swipe forces a fresh load of both deals and
                // categories.
                mDataHelper.clearCache();
                requestData();
                isRefresh = true;
            }
        });

        // The helper comes from getInstance with the Application, so it is not tied to this
        // activity. onDestroy therefore removes only this activity's observers, and cancels its
        // requests only when no other observer remains.
        mDataHelper = TimeSaleDataHelper.getInstance(getApplication());
        // The adapter takes the helper, so the helper must be obtained before this point.
        mTimeSaleAdapter = new TimeSaleRecyclerAdapter(this, mDataHelper) {
            @Override
            public void moveScrollTop() {
                if (mRecyclerView != null) {
                    mRecyclerView.scrollToPosition(0);
                }
            }
        };

        mTimeSaleAdapter.setTimeSaleRequestListener(mTimeSaleListener);
        mRecyclerView.setAdapter(mTimeSaleAdapter);
        mDataHelper.addObserver(mTimeSaleAdapter);
        mDataHelper.setBeforeTrackingData(mBeforePageNo, mBeforePageValue);
        // The pending selected goods number is handed to the helper before the first request is
        // made.
        mDataHelper.selectedTimeSaleItem(mSelectedGdNo);

        mDataHelper.addObserver(this);

        setCurrentPageUri(getPageUri());
        setBottomControl(this);
        setQooboTrackingPV("2250");

        // A stored gender of "m" in any letter case selects "M", and any other value selects "W".
        // When no user is logged in, this step is skipped and the helper's gender is left
        // unchanged.
        if (PreferenceLoginManager.getInstance(this).isLogin()) {
            if ("m".equals(PreferenceLoginManager.getInstance(this).getLoginInfoValue().getGender().toLowerCase())) {
                mDataHelper.setCurrentGender("M");
            } else {
                mDataHelper.setCurrentGender("W");
            }
        }

        mScrollTopBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mTimeSaleAdapter.moveScrollTop();
                mScrollPointer = 0;
            }
        });

        // Uses the same code and value that recodeReferer sets in its foreground branch.
        mTrackingCode = "2250";
        mTrackingValue = mDataHelper.getCurrentCTG();
        requestData();
    }

    @Override
    protected void onDestroy() {
        if(mDataHelper != null) {
            mDataHelper.deleteObserver(mTimeSaleAdapter);
            mDataHelper.deleteObserver(this);
            if (mDataHelper.countObservers() == 0) {
                mDataHelper.cancelRequests();
            }
        }
        super.onDestroy();
    }

    /**
     * Requests the time-sale deals and then the category contents. The completion lambda does
     * nothing.
     */
    private void requestData() {
        requestTimeSaleAPI();
        mCommonDataHelper.loadCTGContents(() -> {});
    }

    private void requestTimeSaleAPI() {
        if(mDataHelper != null) {
            mDataHelper.requestTimeSaleAPI();
        }
    }

    @Override
    public void update(Observable observable, Object data) {
        if(observable instanceof TimeSaleDataHelper) {
            if(data instanceof TimeSaleInfo || data == null) {
                // The recycler view is set as the refresh view's child on every result, before the
                // spinner is stopped.
                mRefreshView.setChildView(mRecyclerView);
                mRefreshView.setRefreshing(false);
                if (isRefresh && mTimeSaleAdapter != null) {
                    isRefresh = false;
                }

                // Runs only while a selected goods number is still pending. moveToSelectedItem
                // clears it once the scroll has run.
                if (!TextUtils.isEmpty(mSelectedGdNo)) {
                    moveToSelectedItem();
                }

            } else if(data instanceof VolleyError) {
                mErrorView.setVisibility(View.VISIBLE);
                mRefreshView.setRefreshing(false);
            } else if(data instanceof String) {
                if(data.equals("requestTimeSaleAPI")) {
                    mRefreshView.setRefreshing(true);
                    mErrorView.setVisibility(View.GONE);
                } else if (data.equals("showNoResultToast")) {
                    showNoItemToast();
                    if (mTimeSaleAdapter != null) {
                        mTimeSaleAdapter.sortShipToList();
                    }
                }
            }

        } else if(observable instanceof MainCommonHelper) {
            // This is an unchecked cast, and it relies on MainCommonHelper passing a list of
            // DataList.DataItem.
            List<DataList.DataItem> ctgList = (List<DataList.DataItem>)data;
            if(ctgList.get(0) instanceof DataList.DataItem && mTimeSaleAdapter != null) {
                mTimeSaleAdapter.setCTGContents(mDataHelper.getCurrentCTG(),
                            ((MainCommonHelper)observable).getLocalFilePath(), ctgList);
            }
        }
    }
    /**
     * In category "0", it marks the selected item in the adapter and scrolls to it after the
     * layout. In any other category it requests page "0" again. That result returns through
     * update, which calls this method again while mSelectedGdNo is non-empty.
     */
    private void moveToSelectedItem() {
        if (mTimeSaleAdapter == null) return;

        if(mDataHelper.getCurrentCTG().equals("0")) {
            mTimeSaleAdapter.selectedTimeSaleItem(mSelectedGdNo);
            mRecyclerView.post(new Runnable() {
                @Override
                public void run() {
                    // A position of 0 or less causes no scroll. The item is placed below the
                    // header by offsetting it by the header's height, and mSelectedGdNo is cleared
                    // so the jump happens only once.
                    if (mTimeSaleAdapter.getSelectedGdNoPosition() > 0) {
                        mLayoutManager.scrollToPositionWithOffset(mTimeSaleAdapter.getSelectedGdNoPosition(), mHeaderView.getHeight());
                    }
                    mSelectedGdNo = "";
                }
            });
        } else {
            mDataHelper.requestItemAPI("0");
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
     * Appends jaehuid=code with "?" or "&" for an affiliate user whose URL does not already
     * contain it. The first item's image is used, falling back to the app logo when empty. The
     * URL, title and image are sent to ShareActivity as a JSON string.
     */
    @Override
    public void share() {
        String url = AppInitializer.sApplicationInfo.getWebSiteUrl() + "/gmkt.inc/Mobile/Deal/TimeSale.aspx";
        LoginInfoData loginInfoData = PreferenceLoginManager.getInstance(getApplicationContext()).getLoginInfoValue();

        if(loginInfoData != null && loginInfoData.isAffiliateUser()) {
            if(!url.contains("jaehuid")) {
                String prefix = url.contains("?") ? "&" : "?";
                url += prefix + "jaehuid=" + loginInfoData.getOpenAffiliateCode();
            }
        }

        String imgUrl = null;
        if (mTimeSaleAdapter != null) {
            MobileAppDealItem item = mTimeSaleAdapter.getFirstItem();
            if (item != null) {
                imgUrl = item.getMsImageUrl();
            }
        }
        if(TextUtils.isEmpty(imgUrl)) {
            imgUrl = AppUtils.getShareImageLogoUrl(getApplicationContext());
        }

        JsonObject shareParams = new JsonObject();
        shareParams.addProperty("url", url);
        shareParams.addProperty("title", getString(R.string.menu_time_sale));
        shareParams.addProperty("image", imgUrl);

        Intent intent = new Intent(getApplicationContext(), ShareActivity.class);
        intent.putExtra("type", ShareActivity.TYPE_NORMAL);
        intent.putExtra("data", shareParams.toString());
        startActivity(intent);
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
        if (mTimeSaleAdapter != null) {
            mTimeSaleAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onChangedShipTo() {
        // Clears the cache, stores the first ship-to nation and re-sorts the adapter's list.
        // Unlike a swipe refresh, it then reloads only the deals and not the category contents.
        String shipToNation = AppUtils.getFirstShipToNation(this);
        mDataHelper.clearCache();
        mDataHelper.setCurrentShipTo(shipToNation);
        if (mTimeSaleAdapter != null) {
            mTimeSaleAdapter.sortShipToList();
        }
        requestTimeSaleAPI();
    }

    @Override
    public View getPageContainer() {
        return findViewById(R.id.root_layout);
    }

    @Override
    public String getPageTitle() {
        return getString(R.string.menu_time_sale);
    }

    @Override
    public void onLogout() {
    }

    @Override
    public String getPageUri() {
        // init passes this URI to setCurrentPageUri.
        return "qoo10://timesale?";
    }
}
