package net.sytador.common.shopping.main.holders;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.views.QooboListener;
import net.sytador.common.views.QooboRecommendView;
import net.sytador.qlibrary.utils.UriHelper;

/**
 * One item of the Qoobo best-seller strip; the item view is a QooboRecommendView. A tap opens the
 * item with the listener's banner number and closes the Qoobo panel.
 */
public class QooboBestSellerItemViewHolder extends RecyclerView.ViewHolder {

    private Context mContext;
    private QooboListener mListener;
    private QooboRecommendView mItemView;

    public QooboBestSellerItemViewHolder(View itemView, Context context, QooboListener listener) {
        super(itemView);
        mContext = context;
        mListener = listener;
        mItemView = (QooboRecommendView) itemView;

        // QooboRecommendView keeps the bound item's link in its tag.
        mItemView.setOnClickListener(v -> {
            String linkUrl = (String) v.getTag();
            if (!TextUtils.isEmpty(linkUrl)) {
                UriHelper helper = new UriHelper(linkUrl);
                helper.addParameter("banner_no", mListener.getBannerNo(), true);
                AppUtils.startActivityWithUrl(mContext, helper.getUri().toString());
            }
            mListener.onDismiss();
        });
    }

    public void bindData(SytadorSearchAPIResult item) {
        mItemView.bind(item);
    }
}
