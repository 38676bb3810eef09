/*
 * Side-menu profile row with four buttons that open web pages and two badges for message and order
 * counts. A button tap requests drawerClose from the subclass, then, 250 ms later, appends a fixed
 * path to the application's web site URL and passes it with mCurrentUrl to startWebActivity.
 * requestApiForOrderCount sends a Volley request carrying the login key and the last read date of
 * the message list. On success it stores both counts in PreferenceManager before redrawing the
 * badges; a network error shows an error dialog. qpostCnt and orderCnt cache the counts last
 * drawn, so the badge methods skip work when a count is unchanged.
 */
package net.sytador.common.shopping.sidemenu.holder;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.View;
import android.widget.Button;

import com.android.volley.VolleyError;

import net.sytador.common.AppInitializer;
import net.sytador.common.R;
import net.sytador.common.jsonentity.MyItemCountData;
import net.sytador.common.shopping.sidemenu.search.SideViewHolder;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.database.PreferenceManager;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.utils.network.CommJsonObject;
import net.sytador.common.utils.network.CommNetWorkErrorListener;
import net.sytador.common.utils.network.GsonRequest;
import net.sytador.common.utils.network.GsonResponseListener;
import net.sytador.common.utils.network.VolleyRequestHelper;
import net.sytador.common.views.BadgeView;

public abstract class MainProfileHolder extends SideViewHolder implements View.OnClickListener {

    public static int VIEW_TYPE;

    private String mCurrentUrl;
    private BadgeView mQpostBadge;
    private BadgeView mOrderBadge;

    private Button mBtnPost;
    private Button mBtnOrder;
    private Button mBtnQaccount;
    private Button mBtnMylist;

    /**
     * Both caches start at 0, so a first count of 0 returns early and leaves the badge untouched.
     */
    private int qpostCnt;
    private int orderCnt;

    public MainProfileHolder(View view, String currentUrl) {
        super(view);
        init();
        // init does not read mCurrentUrl, so assigning it after init is harmless; it is only read
        // later, at click time.
        mCurrentUrl = currentUrl;
    }

    private void init() {
        mBtnPost = (Button) itemView.findViewById(R.id.side_menu_qpost);
        mBtnOrder = (Button) itemView.findViewById(R.id.side_menu_order);
        mBtnQaccount = (Button) itemView.findViewById(R.id.side_menu_qaccount);
        mBtnMylist = (Button) itemView.findViewById(R.id.side_menu_mylist);

        mQpostBadge = new BadgeView(itemView.getContext(), itemView.findViewById(R.id.side_qpost_count));
        mOrderBadge = new BadgeView(itemView.getContext(), itemView.findViewById(R.id.side_order_badge));

        mBtnPost.setOnClickListener(this);
        mBtnOrder.setOnClickListener(this);
        mBtnQaccount.setOnClickListener(this);
        mBtnMylist.setOnClickListener(this);

        itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(final View view) {
        // The base URL is read at tap time and captured for the delayed navigation.
        final String webSiteUrl = AppInitializer.sApplicationInfo.getWebSiteUrl();
        if (view == itemView) {
            return;
        }
        drawerClose();

        new Handler().postDelayed(() -> clickView(webSiteUrl, view), 250);
    }

    /**
     * Taps on any view other than the four buttons do nothing.
     */
    private void clickView(String webSiteUrl, View view) {
        if (view == mBtnPost) {
            String url = webSiteUrl + "/gmkt.inc/Mobile/CSCenter/MessageNoticeList.aspx";
            startWebActivity(url, mCurrentUrl);

        } else if (view == mBtnOrder) {
            String url = webSiteUrl + "/gmkt.inc/Mobile/My/Default.aspx";
            startWebActivity(url, mCurrentUrl);

        } else if (view == mBtnQaccount) {
            String url = webSiteUrl + "/gmkt.inc/Mobile/My/QAccount.aspx";
            startWebActivity(url, mCurrentUrl);

        } else if (view == mBtnMylist) {
            String url = webSiteUrl + "/gmkt.inc/Mobile/My/ViewToday.aspx";
            startWebActivity(url, mCurrentUrl);
        }
    }

    public abstract void drawerClose();

    private void setQpostCount() {
        // The count comes from PreferenceManager, so the new value must be stored before this
        // runs; requestApiForOrderCount does this first.
        if (qpostCnt == PreferenceManager.getInstance(itemView.getContext()).getQpostMessageCount()) {
            return;
        }
        qpostCnt = PreferenceManager.getInstance(itemView.getContext()).getQpostMessageCount();
        if (qpostCnt > 0) {
            if (itemView.getContext().getPackageName().equals("xyz.quube.shopping.tablet")) {
                // The badge colour depends on the package name: one colour for the tablet package,
                // another for every other package.
                mQpostBadge.setBadgeBackgroundColor(Color.parseColor("#7240d5"));
            } else {
                mQpostBadge.setBadgeBackgroundColor(Color.parseColor("#ff3f47"));
            }

            int badgeMargin = AppUtils.dipToPx(itemView.getContext(), 22);
            mQpostBadge.setBadgeMargin(badgeMargin, 0);
            mQpostBadge.setBadgePosition(BadgeView.POSITION_CENTER);
            mQpostBadge.setTextSize(12);
            mQpostBadge.setTextColor(Color.parseColor("#ffffff"));
            // Counts of 100 and above show "99+"; for example, 150 shows "99+" and 42 shows "42".
            if (qpostCnt >= 100) {
                mQpostBadge.setText("99+");
            } else {
                mQpostBadge.setText("" + qpostCnt);
            }
            mQpostBadge.show(true);
        } else {
            // A zero or negative count hides the badge.
            mQpostBadge.hide();
        }
    }

    /**
     * Unlike setQpostCount, this takes the count as an argument instead of reading
     * PreferenceManager.
     */
    private void setOrderCount(int orderCount) {
        if (orderCnt == orderCount) {
            return;
        }

        orderCnt = orderCount;
        if (orderCnt > 0) {
            if (itemView.getContext().getPackageName().equals("xyz.quube.shopping.tablet")) {
                mOrderBadge.setBadgeBackgroundColor(Color.parseColor("#7240d5"));
            } else {
                mOrderBadge.setBadgeBackgroundColor(Color.parseColor("#ff3f47"));
            }

            int badgeMargin = AppUtils.dipToPx(itemView.getContext(), 22);
            mOrderBadge.setBadgeMargin(badgeMargin, 0);
            mOrderBadge.setBadgePosition(BadgeView.POSITION_CENTER);
            mOrderBadge.setTextSize(12);
            mOrderBadge.setTextColor(Color.parseColor("#ffffff"));
            if (orderCnt >= 100) {
                mOrderBadge.setText("99+");
            } else {
                mOrderBadge.setText("" + orderCnt);
            }
            mOrderBadge.show(true);
        } else {
            mOrderBadge.hide();
        }
    }

    public void requestApiForOrderCount() {
        final Context context = itemView.getContext();
        String loginKeyValue = PreferenceLoginManager.getInstance(context).getLoginKeyValue();
        String itemCountUrl = VolleyRequestHelper.getOpenAPIFullUrl("GetMyItemCount3");
        String qpostLastReadDate = PreferenceManager.getInstance(context).getString("qpostLastReadDate");

        CommJsonObject requestJsonObject = new CommJsonObject();
        // The request body holds the login key, a fixed "SIDE" caller marker and the stored last
        // read date of the message list.
        requestJsonObject.insert("auth_key", loginKeyValue);
        requestJsonObject.insert("call_from", "SIDE");
        requestJsonObject.insert("last_read_date", qpostLastReadDate);

        GsonRequest<MyItemCountData> itemCountDataGsonRequest = VolleyRequestHelper.getInstance().createGsonRequest(MyItemCountData.class, itemCountUrl, requestJsonObject, new GsonResponseListener<MyItemCountData>(context) {
            @Override
            public void onResult(MyItemCountData data) {
                // A null response, or one flagged by isExistNotice, stores nothing and leaves both
                // badges as they are.
                if (data == null || data.isExistNotice()) {
                    return;
                }

                int myQpostMessageCount = data.getMessageCount();
                int myShoppingCount = data.getShoppingCount();
                // Both counts are saved before the badges are redrawn, because setQpostCount reads
                // its count back from PreferenceManager.
                PreferenceManager.getInstance(context).setQpostMessageCount(myQpostMessageCount);
                PreferenceManager.getInstance(context).setOrderCount(myShoppingCount);

                setOrderCount(myShoppingCount);
                setQpostCount();
            }
        }, new CommNetWorkErrorListener() {
            @Override
            public void onNetworkError(VolleyError volleyError) {
                showNetworkErrorDialog(context);
            }
        });

        // Tagging with this holder lets pending requests be cancelled through Volley's cancelAll
        // with the same object.
        itemCountDataGsonRequest.setTag(this);
        VolleyRequestHelper.getVolleyRequestQueue().add(itemCountDataGsonRequest);

    }
}
