/*
 * Shows up to six recommended products along with a close button, a refresh control and a
 * live-chat entry. bindData merges a primary recommend list and an expand list into mResultData,
 * shuffles it and binds it to six item views through setRecommendViewList. On a first bind it tops
 * the primary list up to six from the shuffled expand list and sends one tracking request with the
 * first two shown goods numbers. The refresh control rebinds the stored lists with isFirst false,
 * which gives a new random order without tracking, and item clicks open the product link with the
 * banner number added before dismissing through the listener.
 */
package net.sytador.common.shopping.main.holders;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.sytador.common.AppInitializer;
import net.sytador.common.R;
import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.jsonentity.QooboApiParams;
import net.sytador.common.jsonentity.QooboBestSellerGoodsList;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.ServiceNationType;
import net.sytador.common.utils.WriteAccessLogger;
import net.sytador.common.utils.database.PreferenceManager;
import net.sytador.common.views.QooboListener;
import net.sytador.common.views.QooboRecommendView;
import net.sytador.qlibrary.utils.UriHelper;

public class QooboRecommendViewHolder extends RecyclerView.ViewHolder {

    /**
     * Goods numbers of the first two shuffled items from the last first bind; the second is empty
     * when only one item exists.
     */
    private String trackingItemNo1 = "";
    private String trackingItemNo2 = "";

    private Context mContext;
    private QooboListener listener;
    private QooboApiParams mApiParams;
    private QooboBestSellerGoodsList mRecommendData;
    private QooboBestSellerGoodsList mExpandData;
    /**
     * Reused across binds and cleared each time, so it holds only the current selection.
     */
    private List<SytadorSearchAPIResult> mResultData;
    private RelativeLayout mTopDescriptionView;
    private ImageView mCloseButton;
    private LinearLayout mRecommendView;
    private List<QooboRecommendView> mRecommendViewList;
    private ConstraintLayout mRefreshRecommendView;
    private ConstraintLayout mQooboTalkView;
    /**
     * Banner number from the listener, added as the banner_no query parameter to every item link.
     */
    private String mBannerNo;


    public QooboRecommendViewHolder(View convertView, Context context, QooboListener qooboListener) {
        super(convertView);
        mContext = context;
        listener = qooboListener;
        mBannerNo = qooboListener.getBannerNo();
        mTopDescriptionView = (RelativeLayout) convertView.findViewById(R.id.qoobo_top_description);
        mCloseButton = (ImageView) convertView.findViewById(R.id.qoobo_close);
        mCloseButton.setOnClickListener(v -> listener.onDismiss());

        mRecommendView = (LinearLayout) convertView.findViewById(R.id.qoobo_recommend);

        mRecommendViewList = new ArrayList<>();
        mRecommendViewList.add((QooboRecommendView) convertView.findViewById(R.id.qoobo_recommend_item1));
        mRecommendViewList.add((QooboRecommendView) convertView.findViewById(R.id.qoobo_recommend_item2));
        mRecommendViewList.add((QooboRecommendView) convertView.findViewById(R.id.qoobo_recommend_item3));
        mRecommendViewList.add((QooboRecommendView) convertView.findViewById(R.id.qoobo_recommend_item4));
        mRecommendViewList.add((QooboRecommendView) convertView.findViewById(R.id.qoobo_recommend_item5));
        mRecommendViewList.add((QooboRecommendView) convertView.findViewById(R.id.qoobo_recommend_item6));

        mRefreshRecommendView = (ConstraintLayout) convertView.findViewById(R.id.qoobo_recommend_refresh);
        mRefreshRecommendView.setOnClickListener(v -> {
            // Rebinds only when a list was stored; both lists are reused as they are, so only the
            // order changes.
            if (mRecommendData != null || mExpandData != null) {
                bindData(mRecommendData, mExpandData, false);
            }
        });

        mQooboTalkView = (ConstraintLayout) convertView.findViewById(R.id.qoobo_talk);
        mQooboTalkView.setOnClickListener(v -> {
            // Builds the live-chat address from the app's site URL plus a fixed path and opens it.
            String liveChattingUrl = AppInitializer.sApplicationInfo.getWebSiteUrl()
                    + "/gmkt.inc/Mobile/cscenter/qoobolivechatting.aspx?__app_navigation_type=P";
            AppUtils.startActivityWithUrl(this.mContext, liveChattingUrl);
        });

    }

    // 추천 상품 랜덤 출력
    public void bindData(QooboBestSellerGoodsList recommendData, QooboBestSellerGoodsList expandData, boolean isFirst) {
        // When both lists are null or empty, every part is hidden with GONE and the stored lists
        // stay as they were.
        if ((recommendData == null || recommendData.size() == 0) && (expandData == null || expandData.size() == 0)) {
            mTopDescriptionView.setVisibility(View.GONE);
            mRecommendView.setVisibility(View.GONE);
            mRefreshRecommendView.setVisibility(View.GONE);
            mQooboTalkView.setVisibility(View.GONE);
            return;
        }

        changeViewVisible(true);

        if (mResultData == null) {
            mResultData = new ArrayList<>();
        }
        mRecommendData = recommendData;
        mExpandData = expandData;
        mResultData.clear();
        if(isFirst) {
            // Example: 4 primary items and 10 expand items give all 4 plus the first min(6 - 4,
            // 10) = 2 of the shuffled expand list, while 7 primary items are all kept and no
            // expand item is used. Collections.shuffle reorders the passed expand list in place.
            if (mRecommendData != null && mRecommendData.size() > 0) {
                if (mRecommendData.size() >= 6) {
                    //확정상품이 6개 이상일 경우 상품노출
                    mResultData.addAll(mRecommendData);
                } else {
                    // 6개 상품을 채우지 못한 경우 Shuffle 적용 후 부족한 상품 추가
                    mResultData.addAll(mRecommendData);
                    if (mExpandData != null) {
                        Collections.shuffle(mExpandData);
                        mResultData.addAll(mExpandData.subList(0, Math.min(6 - mRecommendData.size(), mExpandData.size())));
                    }
                }
            } else {
                // With no primary items the whole expand list is taken, which can be more than
                // six.
                mResultData.addAll(mExpandData);
            }
        } else {
            // Refresh path: both lists in full, so each refresh shows the first six of the whole
            // pool after the shuffle below.
            if (mRecommendData != null) {
                mResultData.addAll(mRecommendData);
            }
            if (mExpandData != null) {
                mResultData.addAll(mExpandData);
            }
        }

        // This final shuffle also mixes primary and expand items, so primary items do not
        // necessarily take the first slots.
        Collections.shuffle(mResultData);
        if (isFirst) {
            // API params are fetched only on a first bind. The tracking call and the item click
            // handlers read them, so a first bind has to come before a refresh or a click.
            mApiParams = listener.getApiParam();

            trackingItemNo1 = mResultData.get(0).getGdNo();
            trackingItemNo2 = mResultData.size() > 1 ? mResultData.get(1).getGdNo() : "";

            // One tracking request per first bind, carrying the current goods number, the referer
            // data and the two tracked item numbers.
            WriteAccessLogger.requestTrackingAPI(mContext, "2757", mApiParams.getGdNo(), mApiParams.getRefererPageNo(), mApiParams.getRefererValue(), "", trackingItemNo1, trackingItemNo2);
        }
        setRecommendViewList();
    }

    private void setRecommendViewList() {
        // Binds views in order from mResultData. With fewer than six items, for example 3, the
        // loop stops after the third view and the remaining views keep what they showed before.
        int i = 0;
        for (QooboRecommendView view : mRecommendViewList) {
            SytadorSearchAPIResult item = mResultData.get(i++);
            view.bind(item);
            // The click handler reads the link back from this tag at click time.
            view.setTag(item.getLinkUrl());
            view.setOnClickListener(v -> {
                // Tracking data is saved on every click, even when the link is empty, and the
                // listener's onDismiss runs afterwards in both cases.
                PreferenceManager.getInstance(mContext).setTrackingData("2757", mApiParams.getGdNo());
                String linkUrl = (String)v.getTag();
                if(!TextUtils.isEmpty(linkUrl)) {
                    UriHelper helper = new UriHelper(linkUrl);
                    helper.addParameter("banner_no", mBannerNo, true);
                    linkUrl = helper.getUri().toString();
                    AppUtils.startActivityWithUrl(mContext, linkUrl);
                }
                listener.onDismiss();
            });
            if(i >= mResultData.size()) {
                break;
            }
        }
    }

    /**
     * The live-chat entry is shown only when the service nations include SG. Hiding uses INVISIBLE
     * for the other parts but GONE for the live-chat entry.
     */
    public void changeViewVisible(boolean isVisible) {
        if (isVisible) {
            mTopDescriptionView.setVisibility(View.VISIBLE);
            mRecommendView.setVisibility(View.VISIBLE);
            mRefreshRecommendView.setVisibility(View.VISIBLE);

            if (ServiceNationType.containsTargetNation(ServiceNationType.SG))
                mQooboTalkView.setVisibility(View.VISIBLE);
            else
                mQooboTalkView.setVisibility(View.GONE);

        } else {
            mTopDescriptionView.setVisibility(View.INVISIBLE);
            mRecommendView.setVisibility(View.INVISIBLE);
            mRefreshRecommendView.setVisibility(View.INVISIBLE);
            mQooboTalkView.setVisibility(View.GONE);
        }
    }
}
