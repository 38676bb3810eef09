/*
 * Presents recommendations in a full-screen popup and keeps them fresh with a time-limited cache.
 * BindData() either calls the recommendation API or reuses the adapter's current data, based on a
 * refresh flag and the time of the last successful call. The request callbacks switch between
 * loading, content and error/retry views and update that flag and time. The popup also acts as the
 * adapter's QooboListener, giving it the request parameters and a banner number. A bottom
 * navigation bar routes its buttons back to the caller. DestroyView() cancels every pending
 * request tagged with this popup and detaches the bar's observer.
 */
package net.sytador.common.views;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.android.volley.VolleyError;

import net.sytador.common.R;
import net.sytador.common.adapter.QooboRecyclerAdapter;
import net.sytador.common.jsonentity.QooboApiParams;
import net.sytador.common.jsonentity.QooboRecommendLayer;
import net.sytador.common.utils.ServiceNationType;
import net.sytador.common.utils.WriteAccessLogger;
import net.sytador.common.utils.network.CommJsonObject;
import net.sytador.common.utils.network.CommNetWorkErrorListener;
import net.sytador.common.utils.network.GsonRequest;
import net.sytador.common.utils.network.GsonResponseListener;
import net.sytador.common.utils.network.VolleyRequestHelper;

public class QooboPopup extends PopupWindow implements QooboListener {
    private Context mContext;

    private RelativeLayout mEntireLayout;
    private LinearLayout mErrorRefreshView;
    private ProgressBar mLoadingView;
    private RecyclerView mQooboRecyclerView;
    private BottomNavigationView mBottomView;

    private QooboApiParams mApiParams;
    private String mBannerNo;
    private QooboRecyclerAdapter mQooboAdapter;
    /**
     * Starts true, so the first bindData() always fetches. A successful response sets it to false
     * and a network error sets it back to true.
     */
    private boolean mNeedRefreshQoobo = true;
    /**
     * Set at construction and on each successful response, and read by the two-minute check in
     * bindData().
     */
    private long mCalledApiTime;
    private String mCurrentUri;

    public QooboPopup(Context context, int pageType) {
        super(context);
        mContext = context;

        initView(pageType);
    }

    private void initView(int pageType) {
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setBackgroundDrawable(new BitmapDrawable());
        setAnimationStyle(android.R.style.Animation_Toast);

        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rootView = inflater.inflate(R.layout.view_qoobo_popup, null);

        mEntireLayout = (RelativeLayout) rootView.findViewById(R.id.entire_layout);
        mErrorRefreshView = (LinearLayout) rootView.findViewById(R.id.qoobo_error_refresh);
        mLoadingView = (ProgressBar) rootView.findViewById(R.id.qoobo_loading_view);

        mQooboAdapter = new QooboRecyclerAdapter(mContext, this);
        mQooboRecyclerView = (RecyclerView) rootView.findViewById(R.id.qoobo_recycler_view);
        mQooboRecyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        mQooboRecyclerView.setAdapter(mQooboAdapter);

        View emptySpace = rootView.findViewById(R.id.empty_space);
        // Taps on the empty area around the content close the popup.
        emptySpace.setOnClickListener(v -> dismiss());

        mBottomView = (BottomNavigationView) rootView.findViewById(R.id.bottom_menu_qoobo);
        mBottomView.setPageType(pageType);
        // A no-op listener is installed at construction. setBottomMenuListener later installs a
        // forwarding one through the same setter.
        mBottomView.setOnButtonClickListener(new BottomNavigationView.ButtonClickListener() {
            @Override
            public void goBack() {
            }

            @Override
            public void startHistory() {
            }

            @Override
            public void openTodayList() {
            }

            @Override
            public void share() {
            }

            @Override
            public void closeSideMenu() {
            }
        });
        // The bar's own close action dismisses the popup.
        mBottomView.setPopupCloseListener(() -> dismiss());
        mBottomView.setQooBoBottom(true);
        mBottomView.qooboButtonActivate(true);
        mBottomView.qooboBtnOn();
        mBottomView.loungeBtnOff();
        mBottomView.initLogData();
        mBottomView.syncBadgeCount();

        // Starts the two-minute window at construction, though the initial refresh flag forces a
        // fetch anyway.
        mCalledApiTime = System.currentTimeMillis();
        mApiParams = new QooboApiParams();

        setContentView(rootView);
    }

    /**
     * Wraps the caller's listener so each bar action first dismisses the popup and then forwards,
     * if a listener was given. closeSideMenu is ignored.
     */
    public void setBottomMenuListener(BottomNavigationView.ButtonClickListener listener) {
        if (mBottomView != null) {
            mBottomView.setOnButtonClickListener(new BottomNavigationView.ButtonClickListener() {
                @Override
                public void goBack() {
                    dismiss();
                    if (listener != null) {
                        listener.goBack();
                    }
                }

                @Override
                public void startHistory() {
                    dismiss();
                    if (listener != null) {
                        listener.startHistory();
                    }
                }

                @Override
                public void openTodayList() {
                    dismiss();
                    if (listener != null) {
                        listener.openTodayList();
                    }
                }

                @Override
                public void share() {
                    dismiss();
                    if (listener != null) {
                        listener.share();
                    }
                }

                @Override
                public void closeSideMenu() {
                }
            });
        }
    }

    /**
     * Unlike the other setters, this one does not check the bottom bar for null. The constructor
     * always assigns it.
     */
    public void setLoungeListener(BottomNavigationView.LoungeListener listener) {
        mBottomView.setLoungeListener(listener);
    }

    /**
     * Fetches when a refresh is flagged or the last successful call is more than two minutes old.
     * Otherwise it reopens the cached list at the top. The selector reset and banner choice below
     * run on both paths.
     */
    public void bindData() {
        if (mNeedRefreshQoobo || isCallApiBeforeTwoMinutes()) {
            requestQooboItemsApi();
        } else {
            if (mQooboAdapter != null) {
                mQooboAdapter.scrollToPosition(0);
                mQooboAdapter.setOpening(true);
                mQooboAdapter.notifyDataSetChanged();
            }
        }

        if (mApiParams != null) {
            // The comparison is case-sensitive here. setBannerNo compares type ignoring case.
            if (!mApiParams.getType().equals("GOODS")) {
                if (mQooboAdapter != null) {
                    mQooboAdapter.initSelector();
                }
            }
        }

        setBannerNo();
    }

    public void setPageUri(String uri) {
        mCurrentUri = uri;
        if (mBottomView != null) {
            mBottomView.setPageUri(mCurrentUri);
        }
    }

    public void setNeedRefreshQoobo(boolean refresh) {
        mNeedRefreshQoobo = refresh;
    }

    /**
     * Can be called directly or from the error view's retry button. It hides the list and shows
     * the spinner until a callback arrives.
     */
    public void requestQooboItemsApi() {
        if (mQooboAdapter != null) {
            mQooboAdapter.changeViewVisible(false);
        }
        changeLoadingViewVisible(true);

        // Guarantees parameters exist so the type, keyword and gd_no fields below can be read.
        if (mApiParams == null) {
            mApiParams = new QooboApiParams();
        }

        String requestUrl = VolleyRequestHelper.getOpenAPIFullUrl("GetQooboRecommendLayer_460");

        CommJsonObject params = new CommJsonObject();
        params.insert("type", mApiParams.getType());
        params.insert("keyword", mApiParams.getKeyword());
        params.insert("gd_no", mApiParams.getGdNo());

        GsonRequest gsonRequest = VolleyRequestHelper.getInstance().createGsonRequest(QooboRecommendLayer.class, requestUrl, params,
                new GsonResponseListener<QooboRecommendLayer>(mContext) {
                    @Override
                    public void onResult(QooboRecommendLayer response) {
                        if (mQooboAdapter != null) {
                            mQooboAdapter.changeViewVisible(true);
                        }
                        changeLoadingViewVisible(false);
                        setNeedRefreshQoobo(false);
                        // The time and the refresh flag are updated even when the response body is
                        // null, so a null result is cached for two minutes like a real one.
                        mCalledApiTime = System.currentTimeMillis();

                        if (response != null) {
                            if (mQooboAdapter != null) {
                                mQooboAdapter.bindData(response);
                                mQooboAdapter.notifyDataSetChanged();
                                mQooboAdapter.scrollToPosition(0);

                                // Both the adapter and the RecyclerView are reset to the top, so a
                                // reopened list never keeps an old scroll offset.
                                mQooboRecyclerView.scrollToPosition(0);
                            }
                        }
                    }
                }, new CommNetWorkErrorListener() {
            @Override
            public void onNetworkError(VolleyError error) {
                if (mQooboAdapter != null) {
                    mQooboAdapter.changeViewVisible(false);
                }
                // Order matters: changeLoadingViewVisible(false) hides the whole layout and the
                // error view, and changeErrorRefreshLayout then shows them again. Swapping the two
                // calls would leave the error view hidden.
                changeLoadingViewVisible(false);
                setNeedRefreshQoobo(true);
                changeErrorRefreshLayout();

                String param_data = "";
                // Records the failure with the product number and referer values of the current
                // parameters.
                WriteAccessLogger.requestTrackingAPI(mContext, "2757", mApiParams.getGdNo(), mApiParams.getRefererPageNo(), mApiParams.getRefererValue(), "", "", param_data);
            }
        });
        // Tagging with this popup lets destroyView cancel exactly the requests it started.
        gsonRequest.setTag(this);
        VolleyRequestHelper.getVolleyRequestQueue().add(gsonRequest);
    }

    /**
     * True once more than 120000 ms have passed since mCalledApiTime. A call at 150000 ms fetches
     * again; one at exactly 120000 ms does not.
     */
    private boolean isCallApiBeforeTwoMinutes() {
        return (System.currentTimeMillis() - mCalledApiTime > 1000 * 60 * 2);
    }

    private void changeErrorRefreshLayout() {
        FrameLayout refreshBtn = (FrameLayout) mErrorRefreshView.findViewById(R.id.btn_qoobo_refresh);
        // The retry listener is bound each time the error view appears and simply repeats the
        // request.
        refreshBtn.setOnClickListener(v -> requestQooboItemsApi());

        mEntireLayout.setVisibility(View.VISIBLE);
        mErrorRefreshView.setVisibility(View.VISIBLE);
    }

    /**
     * Always hides the error view first. Hiding the spinner also hides the whole overlay layout
     * and resets the adapter's best-seller section.
     */
    private void changeLoadingViewVisible(boolean isVisible) {
        mErrorRefreshView.setVisibility(View.GONE);

        if (isVisible) {
            mEntireLayout.setVisibility(View.VISIBLE);
            mLoadingView.setVisibility(View.VISIBLE);
        } else {
            mEntireLayout.setVisibility(View.GONE);
            mLoadingView.setVisibility(View.GONE);

            if (mQooboAdapter != null) {
                mQooboAdapter.initBestSellerLayout();
            }
        }
    }

    public void setShareEnable(boolean enable) {
        if (mBottomView != null) {
            mBottomView.shareButtonActivate(enable);
        }
    }

    /**
     * Overwrites the existing parameters in place. If none exist yet, a fresh default holder is
     * created and the given values are not applied.
     */
    public void setApiParams(String type, String keyword, String gdNo, String refererPageNo, String refererValue) {
        if (mApiParams == null) {
            mApiParams = new QooboApiParams();
        } else {
            mApiParams.setApiParams(type, keyword, gdNo, refererPageNo, refererValue);
        }
    }

    public void setApiParams(String type, String keyword) {
        if (mApiParams == null) {
            mApiParams = new QooboApiParams();
        } else {
            mApiParams.setApiParams(type, keyword);
        }
    }

    public void destroyView() {
        VolleyRequestHelper.getVolleyRequestQueue().cancelAll(this);
        if (mBottomView != null) {
            mBottomView.unregisterContentsObserver();
        }
    }

    /**
     * Picks the banner by service nation and request type. SG has separate values for the KEYWORD
     * and GOODS types and a default for the rest, and US has one value. For any other nation the
     * previous value, or null, stays.
     */
    private void setBannerNo() {
        if (ServiceNationType.containsTargetNation(ServiceNationType.SG)) {
            mBannerNo = "1824034";
            if (mApiParams.getType().equalsIgnoreCase("KEYWORD")) {
                mBannerNo = "1824035";
            } else if (mApiParams.getType().equalsIgnoreCase("GOODS")) {
                mBannerNo = "1824037";
            }
        } else if (ServiceNationType.containsTargetNation(ServiceNationType.US)) {
            mBannerNo = "192293";
        }
    }

    @Override
    public void onDismiss() {
        dismiss();
    }

    @Override
    public QooboApiParams getApiParam() {
        // Never returns null. The adapter receives a default holder if none has been set.
        return mApiParams != null ? mApiParams : new QooboApiParams();
    }

    @Override
    public String getBannerNo() {
        return mBannerNo;
    }

}
