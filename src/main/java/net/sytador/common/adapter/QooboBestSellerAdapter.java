/*
 * Shows search results under a single header row in a RecyclerView. Position 0 is always the
 * header. Each later position p binds list element p - 1 through an item holder that is also given
 * the context and the listener. bindData swaps in a new list and refreshes everything.
 */
package net.sytador.common.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import net.sytador.common.R;
import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.shopping.main.holders.QooboBestSellerHeaderViewHolder;
import net.sytador.common.shopping.main.holders.QooboBestSellerItemViewHolder;
import net.sytador.common.views.QooboListener;

public class QooboBestSellerAdapter extends RecyclerView.Adapter {
    private Context mContext;
    private QooboListener listener;

    /**
     * The header type is 0 and the item type is 1; onBindViewHolder treats any type other than the
     * header type as an item.
     */
    public static int QOOBO_BESTSELLER_HEADER = 0;
    public static int QOOBO_BESTSELLER_ITEM = 1;

    private List<SytadorSearchAPIResult> mList;

    public QooboBestSellerAdapter(Context context, QooboListener listener) {
        this.mContext = context;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == QOOBO_BESTSELLER_HEADER) {
            return new QooboBestSellerHeaderViewHolder(getInflatedView(R.layout.view_qoobo_best_item_header, parent));
        }
        return new QooboBestSellerItemViewHolder(getInflatedView(R.layout.view_qoobo_best_item, parent), mContext, listener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Header rows carry no data; for items the offset of one skips the header, so position 3
        // reads list index 2.
        if (holder.getItemViewType() != QOOBO_BESTSELLER_HEADER) {
            SytadorSearchAPIResult data = mList.get(position - 1);
            ((QooboBestSellerItemViewHolder) holder).bindData(data);
        }
    }

    @Override
    public int getItemCount() {
        // The extra one counts the header. With a null or empty list only the header exists, so
        // onBindViewHolder never reads the list then.
        if(mList != null && mList.size() > 0) {
            return mList.size() + 1;
        }
        return 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (isPositionHeader(position)) {
            return QOOBO_BESTSELLER_HEADER;
        } else {
            return QOOBO_BESTSELLER_ITEM;
        }
    }

    public void bindData(List<SytadorSearchAPIResult> list) {
        mList = list;
        notifyDataSetChanged();
    }

    private View getInflatedView(int layout, ViewGroup parent) {
        // attachToRoot is false so the RecyclerView, not the inflater, adds the view, while the
        // parent still supplies layout params.
        return LayoutInflater.from(mContext).inflate(layout, parent, false);
    }

    private boolean isPositionHeader(int position) {
        return position == 0;
    }

}
