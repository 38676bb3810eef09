/*
 * Shows a two-column grid of ranked search keywords, with ranks 1-5 on the left and 6-10 on the
 * right, and opens the total search screen when a keyword is tapped. setKeywordData stores the
 * list that the inner adapter reads directly. It creates the adapter on the first non-empty list
 * and afterwards only notifies it. The adapter maps each cell to a list position by column and
 * draws cells past the list end blank. Tapping a filled cell saves the keyword to preferences
 * before starting SearchTotalActivity.
 */
package net.sytador.common.shopping.contentsview;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import net.sytador.common.R;
import net.sytador.common.jsonentity.KeywordData;
import net.sytador.common.shopping.search.activity.SearchTotalActivity;
import net.sytador.common.utils.database.PreferenceManager;
import net.sytador.common.views.ExpandedGridView;

public class CategoryKeywordView extends RelativeLayout {
    /**
     * The maximum number of keywords shown, and the cell count of a full grid: five rows of two
     * columns.
     */
    public static final int MAX_KEYWORD_SIZE = 10;

    private List<KeywordData> mDataList;
    private TextView mTitleText;
    private ExpandedGridView mGridView;

    private KeywordGridAdapter mAdapter;

    public CategoryKeywordView(Context context) {
        super(context);
        init();
    }

    public CategoryKeywordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.group_category_keyword_view, this, true);

        mTitleText = (TextView) findViewById(R.id.hot_keyrod);
        mGridView = (ExpandedGridView) findViewById(R.id.grid_view);

        // Grid Item Selector color
        mGridView.setSelector(new StateListDrawable());
        mGridView.setExpanded(true);
    }

    public void setKeywordData(List<KeywordData> list) {
        // The same list object is ignored, so changes made inside a list that is already set do
        // not appear when it is passed again.
        if (mDataList == list) return;

        mDataList = list;
        // A null or empty list only refreshes an existing adapter so the grid is cleared.
        if (mDataList == null || mDataList.size() <= 0) {
            if (mAdapter != null) mAdapter.notifyDataSetChanged();
            return;
        }

        if (mAdapter == null) {
            mAdapter = new KeywordGridAdapter();
            mGridView.setAdapter(mAdapter);
        } else {
            mAdapter.notifyDataSetChanged();
            // A grid rebound off the window misses the notice, so it is laid out again.
            mGridView.requestLayout();
        }
    }

    /**
     * Any status other than VISIBLE, including INVISIBLE, collapses the title, the grid and the
     * divider and margin views with GONE.
     */
    public void setViewVisible(int status) {
        if (status == View.VISIBLE) {
            mTitleText.setVisibility(View.VISIBLE);
            mGridView.setVisibility(View.VISIBLE);
            findViewById(R.id.keyword_top_line).setVisibility(View.VISIBLE);
            findViewById(R.id.keyword_bottom_line).setVisibility(View.VISIBLE);
            findViewById(R.id.keyword_bottom_margin).setVisibility(View.VISIBLE);
        } else {
            mTitleText.setVisibility(View.GONE);
            mGridView.setVisibility(View.GONE);
            findViewById(R.id.keyword_top_line).setVisibility(View.GONE);
            findViewById(R.id.keyword_bottom_line).setVisibility(View.GONE);
            findViewById(R.id.keyword_bottom_margin).setVisibility(View.GONE);
        }
    }

    private class KeywordGridAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            if (mDataList == null) return 0;

            int count = mDataList.size();

            // Fewer than five keywords give count * 2 cells so both columns have the same number
            // of rows; for example, 3 keywords give 6 cells. Five or more always give 10 cells, so
            // entries past the tenth are never shown, and an empty list gives 0.
            if (count < 5) {
                return count * 2;
            } else {
                return MAX_KEYWORD_SIZE;
            }
        }

        @Override
        public Object getItem(int position) {
            // Positions past the list end return null, which getView draws as a blank cell.
            if (position >= mDataList.size()) return null;

            return mDataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.main_item_keyword, null);
                holder = new ViewHolder();
                holder.textView = (TextView) convertView.findViewById(R.id.text_view);
                holder.rankTextView = (TextView) convertView.findViewById(R.id.rank_text_view);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            int dataPosition;
            // Two columns: the left column shows ranks 1-5, the right column ranks 6-10
            if (position % 2 == 0) {
                dataPosition = position / 2;
            } else {
                // With 3 keywords and 6 cells, positions 0, 2 and 4 map to data 0, 1 and 2, while
                // positions 1, 3 and 5 map to 5, 6 and 7. Those are past the list and render
                // blank, so the right column stays empty.
                dataPosition = 5 + (position - 1) / 2;
            }

            final KeywordData data = (KeywordData) getItem(dataPosition);
            // An empty cell drops any click listener from the view it was recycled from.
            if (data == null) {
                // 해당 데이터가 없는 경우 빈 View만 채운다.
                holder.rankTextView.setText("");
                holder.textView.setText("");
                convertView.setOnClickListener(null);

            } else {
                // The rank comes from the data position, so the right column is numbered 6 to 10.
                holder.rankTextView.setText((dataPosition + 1) + ".");
                holder.textView.setText(data.getKeyword());

                convertView.setOnClickListener((View v) -> {
                    startSearchKeywordActivity(data.getKeyword());
                });
            }

            return convertView;
        }

        private class ViewHolder {
            public TextView rankTextView;
            public TextView textView;
        }
    }

    private void startSearchKeywordActivity(String keyword) {
        // The keyword is saved to preferences before the search activity starts.
        PreferenceManager.getInstance(getContext()).setSearchKeyword(keyword);

        Intent intent = new Intent(getContext(), SearchTotalActivity.class);
        intent.putExtra("keyword", keyword);
        getContext().startActivity(intent);
    }

}
