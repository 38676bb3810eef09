/*
 * Holds one flat list of ViewData rows in one of two modes. History mode has a title row followed
 * by the saved keywords. Result mode has suggestion rows, each with its match position. Each
 * setter replaces the whole list and refreshes everything. Each row's view type picks the holder
 * that is created, and for suggestion rows one shared query length drives the highlight.
 */
package net.sytador.common.shopping.main.section.search;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import net.sytador.common.R;

class SectionSearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * These values are the row view types and are also stored as each row view's tag.
     */
    private final int HISTORY_TITLE = 0;
    private final int HISTORY_KEYWORD = 1;
    private final int AUTO_KEYWORD = 2;

    private List<ViewData> mViewList;

    private Context mContext;
    private View.OnClickListener mItemClickListener;

    private int keywordLength;

    SectionSearchAdapter(Context context, View.OnClickListener itemClickListener) {
        mViewList = new ArrayList<>();
        mContext = context;
        mItemClickListener = itemClickListener;
    }

    void setHistoryData(List<String> historyList) {
        mViewList.clear();
        mViewList.add(new ViewData(HISTORY_TITLE, mContext.getString(R.string.search_history)));

        // History mode always starts with the title row, even when there is no history.
        if (historyList != null && historyList.size() > 0) {
            for (String history : historyList) {
                mViewList.add(new ViewData(HISTORY_KEYWORD, history));
            }
        }
        notifyDataSetChanged();
    }

    void setResultData(List<String> keywordList, List<Integer> locationList, int keywordLength) {

        mViewList.clear();
        // Both lists must be non-empty or the result is no rows. Keywords and locations are paired
        // by index, so locationList must have at least as many entries as keywordList. Example:
        // ["shoes", "bag"] with [0, -1] gives two rows.
        if (keywordList != null && keywordList.size() > 0 && locationList != null && locationList.size() > 0) {
            int dataCount = keywordList.size();
            for (int i = 0; i < dataCount; i++) {
                mViewList.add(new ViewData(AUTO_KEYWORD, locationList.get(i), keywordList.get(i)));
            }
        }
        // One query length serves every suggestion row.
        this.keywordLength = keywordLength;

        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (viewType == HISTORY_TITLE) {
            return TitleHolder.newInstance(parent, viewType);
        } else if (viewType == HISTORY_KEYWORD) {
            return HistoryHolder.newInstance(parent, viewType, mItemClickListener);
        } else if (viewType == AUTO_KEYWORD) {
            return AutoKeywordHolder.newInstance(parent, viewType, mItemClickListener);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        int viewType = viewHolder.getItemViewType();

        // Title rows have nothing to bind and are skipped.
        if (viewType == HISTORY_KEYWORD) {
            ((HistoryHolder) viewHolder).bindData(mViewList.get(position));

        } else if (viewType == AUTO_KEYWORD) {
            ((AutoKeywordHolder) viewHolder).bindData(keywordLength, mViewList.get(position));
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (mViewList != null && mViewList.get(position) != null) {
            return mViewList.get(position).getViewType();
        }
        return position;
    }

    @Override
    public int getItemCount() {
        return mViewList.size();
    }
}
