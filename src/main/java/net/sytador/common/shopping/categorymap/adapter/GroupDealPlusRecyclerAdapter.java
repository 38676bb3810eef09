/*
 * Feeds a RecyclerView with search results and shows at most the first ten, binding each through
 * GroupDealPlusInnerViewHolder. The list comes in through setDataList after construction.
 * getItemCount reads that list fresh on every call, so a caller that swaps the list must notify
 * the adapter itself.
 */
package net.sytador.common.shopping.categorymap.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.List;

import net.sytador.common.R;
import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.shopping.categorymap.holder.GroupDealPlusInnerViewHolder;

public class GroupDealPlusRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private List<SytadorSearchAPIResult> mApiResultList;

    /**
     * Upper bound on rows: a list of 15 results shows only its first 10, and a list of 7 shows all
     * 7.
     */
    private static final int MAX_COUNT = 10;

    public GroupDealPlusRecyclerAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with a null parent, so the layout's own root layout params are not applied
        // against the RecyclerView.
        return new GroupDealPlusInnerViewHolder(LayoutInflater.from(mContext).inflate(R.layout.group_deal_plus_inner_view, null));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((GroupDealPlusInnerViewHolder) holder).bindData(mApiResultList.get(position));
    }

    @Override
    public int getItemCount() {
        // A null or empty list yields 0 rows, so onBindViewHolder is never called while
        // mApiResultList is still null.
        if(mApiResultList != null && mApiResultList.size() > 0) {
            if(mApiResultList.size() <= MAX_COUNT) {
                return mApiResultList.size();
            } else {
                return MAX_COUNT;
            }
        } else {
            return 0;
        }
    }

    /**
     * Stores the caller's list reference as is and triggers no refresh, so notify must follow when
     * the adapter is already attached.
     */
    public void setDataList(List<SytadorSearchAPIResult> apiResultList) {
        mApiResultList = apiResultList;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so RecyclerView never reuses a holder created for
        // one position at another position.
        return position;
    }
}
