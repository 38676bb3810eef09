/*
 * Feeds a RecyclerView with at most ten group-buy search results. Each row inflates
 * group_buy_inner_view and passes the result at its position to
 * CategoryGroupBuyInnerViewHolder.bindData. The list arrives through setDataList after
 * construction, and getItemCount reports zero until then.
 */
package net.sytador.common.shopping.categorymap.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import net.sytador.common.R;
import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.shopping.categorymap.holder.CategoryGroupBuyInnerViewHolder;

public class CategoryGroupBuyRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Cap on rows shown: getItemCount reports the smaller of the list size and 10, so a 25-item
     * list shows rows 0 to 9.
     */
    private final static int MAX_COUNT = 10;

    private List<SytadorSearchAPIResult> mDataList;
    private Context mContext;

    public CategoryGroupBuyRecyclerAdapter(Context context) {
        mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.group_buy_inner_view, null);
        return new CategoryGroupBuyInnerViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CategoryGroupBuyInnerViewHolder viewHolder = ((CategoryGroupBuyInnerViewHolder) holder);
        viewHolder.bindData(mDataList.get(position));

    }

    @Override
    public int getItemCount() {
        if (mDataList != null && mDataList.size() > 0) {
            if (mDataList.size() <= MAX_COUNT)
                return mDataList.size();
            else
                return MAX_COUNT;
        } else
            return 0;
    }

    /**
     * Only swaps the reference; the RecyclerView reads the new rows after a notify call.
     */
    public void setDataList(List<SytadorSearchAPIResult> list) {
        mDataList = list;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position gets its own view type, and RecyclerView reuses holders only within a
        // type, so no holder is handed from one position to another.
        return position;
    }
}
