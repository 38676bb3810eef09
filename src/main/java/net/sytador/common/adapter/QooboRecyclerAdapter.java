/*
 * Drives a RecyclerView with two fixed rows, a recommendation section and then a best-seller
 * section. Each row's holder is created once and returned again on every later request for that
 * type. bindData stores the parts of a recommend layer and marks the recommendation row as opening
 * when it has items; binding that row uses the mark and resets it. The best-seller row shows
 * relation data when the listener's API parameter type is "GOODS" and best-seller data otherwise.
 * The remaining public methods forward scroll, selector, layout and visibility calls to the cached
 * holders and do nothing before those holders exist.
 */
package net.sytador.common.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import net.sytador.common.R;
import net.sytador.common.jsonentity.QooboBestSellerGoodsList;
import net.sytador.common.jsonentity.QooboBestSellerItemList;
import net.sytador.common.jsonentity.QooboRecommendLayer;
import net.sytador.common.jsonentity.QooboRelationItemList;
import net.sytador.common.shopping.main.holders.QooboBestSellerViewHolder;
import net.sytador.common.shopping.main.holders.QooboRecommendViewHolder;
import net.sytador.common.shopping.search.RecyclerItems;
import net.sytador.common.views.QooboListener;

public class QooboRecyclerAdapter extends RecyclerView.Adapter {
    private Context mContext;
    private QooboListener listener;
    /**
     * Set by bindData when recommend or expand items arrive, or by setOpening, and reset to false
     * right after the recommendation row binds, so the opening state reaches the holder once per
     * setting.
     */
    private boolean isOpening = false;

    private QooboRecommendViewHolder qooboRecommendViewHolder;
    private QooboBestSellerViewHolder qooboBestSellerViewHolder;

    private AdapterMap mAdapterMap;
    private QooboBestSellerItemList mBestSellerData;
    private QooboBestSellerGoodsList mRecommendData;
    private QooboBestSellerGoodsList mExpandData;

    private QooboRelationItemList mRelationData;

    /**
     * Holds the row order as a list of view-type entries; refreshIndex rebuilds it with the
     * recommendation row at index 0 and the best-seller row at index 1, so getItemCount returns 2.
     */
    private class AdapterMap {

        private final int VIEW_TYPE_RECOMMEND = 0;
        private final int VIEW_TYPE_BEST_SELLER = 1;

        private ArrayList<RecyclerItems> indexMap;

        private AdapterMap() {
            refreshIndex();
        }

        private void refreshIndex() {
            indexMap = new ArrayList<>();
            indexMap.add(RecyclerItems.create(VIEW_TYPE_RECOMMEND));
            indexMap.add(RecyclerItems.create(VIEW_TYPE_BEST_SELLER));
        }

        private int getViewType(int position) {
            return indexMap.get(position).getItemViewType();
        }

        public int getPosition(int adapterId) {
            return indexMap.indexOf(adapterId);
        }

        public int getCount() {
            return indexMap.size();
        }

        public RecyclerItems get(int adapterId) {
            return indexMap.get(adapterId);
        }
    }

    public QooboRecyclerAdapter(Context context, QooboListener listener) {
        this.mContext = context;
        this.listener = listener;
        mAdapterMap = new AdapterMap();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The holder is cached in a field, so this view type always gets the same holder and view
        // instance; the fixed row order has exactly one row of each type.
        if (viewType == mAdapterMap.VIEW_TYPE_RECOMMEND) {
            if (qooboRecommendViewHolder == null) {
                qooboRecommendViewHolder = new QooboRecommendViewHolder(getInflatedView(R.layout.view_qoobo_recommend), mContext, listener);
            }
            return qooboRecommendViewHolder;
        } else if (viewType == mAdapterMap.VIEW_TYPE_BEST_SELLER) {
            if (qooboBestSellerViewHolder == null) {
                qooboBestSellerViewHolder = new QooboBestSellerViewHolder(getInflatedView(R.layout.view_qoobo_best_seller), mContext, listener);
            }
            return qooboBestSellerViewHolder;
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Row ids equal positions; with the fixed two-row order each id stays tied to one section.
        return position;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int viewType = holder.getItemViewType();
        if (viewType == mAdapterMap.VIEW_TYPE_RECOMMEND) {
            ((QooboRecommendViewHolder) holder).bindData(mRecommendData, mExpandData, isOpening);
            isOpening = false;
        } else if (viewType == mAdapterMap.VIEW_TYPE_BEST_SELLER) {
            QooboBestSellerViewHolder bestSellerViewHolder = (QooboBestSellerViewHolder) holder;
            // A null API parameter falls through to the best-seller data.
            if (listener.getApiParam() != null && listener.getApiParam().getType().equals("GOODS")) {
                bestSellerViewHolder.bindData(mRelationData);
            } else {
                bestSellerViewHolder.bindData(mBestSellerData);
            }
        }
    }

    public void bindData(QooboRecommendLayer data) {
        // Each part is stored only when present, so a layer that lacks a part keeps the earlier
        // value for it; this method calls no notify method.
        if ((data.getRecommendItemList() != null && data.getRecommendItemList().size() > 0)
                || (data.getExpandItemList() != null && data.getExpandItemList().size() > 0)) {
            isOpening = true;
            mRecommendData = data.getRecommendItemList();
            mExpandData = data.getExpandItemList();
        }
        if (data.getQooboBestSellerItemList() != null) {
            mBestSellerData = data.getQooboBestSellerItemList();
        }

        if (data.getQooboRelationItemList() != null) {
            mRelationData = data.getQooboRelationItemList();
        }

    }

    public void setOpening(boolean isOpening) {
        this.isOpening = isOpening;
    }

    @Override
    public int getItemCount() {
        return mAdapterMap.getCount();
    }

    @Override
    public int getItemViewType(int position) {
        return mAdapterMap.getViewType(position);
    }

    private View getInflatedView(int layout) {
        // Inflated with no parent, so the layout params declared on the XML root are not applied.
        return LayoutInflater.from(mContext).inflate(layout, null);
    }

    public void scrollToPosition(int position) {
        if (qooboBestSellerViewHolder != null) {
            qooboBestSellerViewHolder.scrollToPosition(position);
        }
    }

    public void initSelector() {
        if (qooboBestSellerViewHolder != null) {
            qooboBestSellerViewHolder.initSelector();
        }
    }

    public void initBestSellerLayout() {
        if (qooboBestSellerViewHolder != null) {
            qooboBestSellerViewHolder.initBestSellerLayout();
        }
    }

    public void changeViewVisible(boolean visible) {
        if (qooboBestSellerViewHolder != null) {
            qooboBestSellerViewHolder.changeViewVisible(visible);
        }

        if (qooboRecommendViewHolder != null) {
            qooboRecommendViewHolder.changeViewVisible(visible);
        }
    }
}
