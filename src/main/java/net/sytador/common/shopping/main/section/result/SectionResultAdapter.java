/*
 * Turns section search answers into typed rows for a RecyclerView. The rows are a title, the
 * accumulated section deals and an optional "more" row, or a single no-result row, followed by
 * total-search deals when ten or fewer section deals are held. mDealList keeps section deals
 * across pages, while mViewList is rebuilt from it on every answer. Wish toggles rebind one row
 * through a payload that holders implementing WishPayload handle.
 */
package net.sytador.common.shopping.main.section.result;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import net.sytador.common.R;
import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.shopping.main.section.WishItemData;
import net.sytador.common.shopping.main.section.WishPayload;
import net.sytador.common.shopping.search.BaseViewHolder;
import net.sytador.common.shopping.search.RecyclerItems;

class SectionResultAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    private Context mContext;
    private List<RecyclerItems<?>> mViewList = new ArrayList<>();
    private List<SytadorSearchAPIResult> mDealList = new ArrayList<>();
    private SectionListener mListener;
    /**
     * Index in mViewList of the first total-search row, or -1 when there is none.
     */
    private int mTotalFirstItemPosition;

    public interface SectionListener {

        void onMore();

        void addWish(int position, boolean isAdd, String siteGoodsNo, int itemCode);
    }

    SectionResultAdapter(Context context, SectionListener listener) {
        mContext = context;
        mListener = listener;
    }

    void clear() {
        mTotalFirstItemPosition = -1;
        mViewList.clear();
        notifyDataSetChanged();
    }

    /**
     * On a first search the accumulated deals are replaced; otherwise the new page is appended.
     * The total-search rows always come from the latest answer only.
     */
    void setResultData(boolean isFirstSearch, SectionSearchInfo section, String keyword, String startPage) {
        if(section == null) {
            return;
        }

        List<SytadorSearchAPIResult> sectionList = section.getSectionSearchResult();
        List<SytadorSearchAPIResult> totalList = section.getTotalSearchResult();
        int dealCount = section.getSectionTotalSearchCount();
        if(isFirstSearch) {
            mDealList.clear();
        }
        mDealList.addAll(sectionList);

        mTotalFirstItemPosition = -1;
        mViewList.clear();

        mViewList.addAll(makeCurrentList(mDealList, totalList, dealCount, keyword, startPage));
        notifyDataSetChanged();
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // view types: 0 title, 1 section item, 2 more, 3 no result, 4 total search item
        BaseViewHolder holder = null;
        if(viewType == 0) {
            holder = ResultTitleHolder.newInstance(parent);
        } else if(viewType == 1) {
            holder = ResultItemHolder.newInstance(parent, mListener);
        } else if(viewType == 2) {
            holder = ResultMoreHolder.newInstance(parent, mListener);
        } else if(viewType == 3) {
            holder = NoResultHolder.newInstance(parent);
        } else if (viewType == 4) {
            holder = ResultItemHolder.newInstance(parent, mListener);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position, @NonNull List<Object> payloads) {
        if(payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else if(holder instanceof WishPayload) {
            for(Object payload : payloads) {
                ((WishPayload)holder).onWishChanged((WishItemData)payload);
            }
        }
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        holder.bindData(mViewList.get(position).getItem());
    }

    @Override
    public int getItemViewType(int position) {
        return mViewList.get(position).getItemViewType();
    }

    @Override
    public int getItemCount() {
        return mViewList.size();
    }

    public void onWishChanged(String siteGoodsNo, String itemCode, int position) {
        // Passing a payload makes RecyclerView call the three-argument bind, so the row updates
        // its wish state without a full rebind.
        notifyItemChanged(position, new WishItemData(siteGoodsNo, itemCode));
    }

    private ArrayList<RecyclerItems<?>> makeCurrentList(List<SytadorSearchAPIResult> sectionList, List<SytadorSearchAPIResult> totalList, int dealCount, String keyword, String startPage) {
        ArrayList<RecyclerItems<?>> viewList = new ArrayList<>();

        int itemCount = (sectionList == null) ? 0 : sectionList.size();
        if(itemCount > 0) {
            viewList.add(RecyclerItems.create(0, String.format(mContext.getString(R.string.result_title), keyword, startPage)));
            for(SytadorSearchAPIResult data : sectionList) {
                viewList.add(RecyclerItems.create(1, data));
            }
            // Example: 20 deals held out of a dealCount of 45 adds a "more" row; at 45 of 45, no
            // row is added.
            if(itemCount < dealCount) {
                viewList.add(RecyclerItems.create(2, null));
            }
        } else {
            viewList.add(RecyclerItems.create(3, String.format(mContext.getString(R.string.section_no_result), startPage)));
        }
        // total search results are appended only when the section list is short
        if (itemCount <= 10) {
            if (totalList != null && totalList.size() > 0) {
                mTotalFirstItemPosition = viewList.size();

                for(SytadorSearchAPIResult data : totalList) {
                    viewList.add(RecyclerItems.create(4, data));
                }
            }
        }
        return viewList;
    }

    String getFirstImageUrl() {
        // sharePage uses this as its preview image; null makes it fall back to the logo.
        if(mDealList.size() > 0 && mDealList.get(0) != null) {
            return mDealList.get(0).getM4SImageUrl();
        }
        return null;
    }

    int getTotalFirstItemPosition() {
        return mTotalFirstItemPosition;
    }
}
