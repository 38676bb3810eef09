/*
 * Shows two tabs of keywords, hot and popular, above a grid of up to ten ranked entries; tapping
 * an entry starts a keyword search. bindData fetches both lists, hides the whole row if either one
 * is null or empty, keeps the selected tab across rebinds and creates the grid adapter once.
 * onClick points currentList at the chosen list and restyles the tabs through setTabState. The
 * adapter always reports ten cells once a list is chosen, and it reorders positions so ranks run
 * down two columns; cells past the end of the list are blank.
 */
package net.sytador.common.shopping.main.holders;

import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import net.sytador.common.R;
import net.sytador.common.jsonentity.HotPopularKeyword;
import net.sytador.common.jsonentity.KeywordData;
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter;
import net.sytador.common.views.ExpandedGridView;

public class KeywordViewHolder extends MainBaseRecyclerViewAdapter<HotPopularKeyword> implements View.OnClickListener {

    private ExpandedGridView mGridView;
    private TextView btnHotKeyword, btnPopularKeyword;
    private View hotKeywordUnderline, popularKeywordUnderline, emptyView;
    private KeywordGridAdapter mAdapter;

    /**
     * getCount always returns this fixed number, whatever the list size, so the grid keeps its
     * shape.
     */
    private final int MAX_KEYWORD_SIZE = 10;

    /**
     * Points at hotKeywords or popularKeywords itself; the selected tab is found by comparing
     * references.
     */
    private ArrayList<KeywordData> currentList;
    private ArrayList<KeywordData> hotKeywords;
    private ArrayList<KeywordData> popularKeywords;

    public KeywordViewHolder(View itemView) {
        super(itemView);

        emptyView = findViewById(R.id.empty_space);
        mGridView = (ExpandedGridView) findViewById(R.id.grid_view);
        // An empty StateListDrawable used as the selector removes the grid's press highlight.
        mGridView.setSelector(new StateListDrawable());
        mGridView.setExpanded(true);

        btnHotKeyword = (TextView) findViewById(R.id.hot_keyrod);
        btnPopularKeyword = (TextView) findViewById(R.id.popular_keyword);
        hotKeywordUnderline = findViewById(R.id.hot_keyrod_underline);
        popularKeywordUnderline = findViewById(R.id.popular_keyword_underline);

        btnPopularKeyword.setOnClickListener(this);
        btnHotKeyword.setOnClickListener(this);

    }

    @Override
    public void bindData(final HotPopularKeyword hotPopularKeyword) {
        if (hotPopularKeyword != null) {
            // Computed before the lists are refetched, because the new popularKeywords will be a
            // different object and the reference comparison would no longer match.
            boolean popularSelected = currentList != null && currentList == popularKeywords;
            hotKeywords = hotPopularKeyword.getHotKeywordList(getContext());
            popularKeywords = hotPopularKeyword.getPopularKeywordList(getContext());

            // Both lists are needed. If either is missing, the row and its spacer are hidden and
            // currentList keeps its old value.
            if (hotKeywords == null || hotKeywords.isEmpty() || popularKeywords == null || popularKeywords.isEmpty()) {
                emptyView.setVisibility(View.GONE);
                itemView.setVisibility(View.GONE);
                itemView.requestLayout();
                return;
            } else {
                emptyView.setVisibility(View.VISIBLE);
                itemView.setVisibility(View.VISIBLE);
            }
            // On the first bind the hot tab is selected and styled. mAdapter is still null here,
            // so onClick skips its notify, and the adapter created below picks up the list.
            if (currentList == null) {
                onClick(btnHotKeyword);
            } else {
                // On a rebind the same tab stays selected, now pointing at the freshly fetched
                // list.
                currentList = popularSelected ? popularKeywords : hotKeywords;
            }

            if (mAdapter == null) {
                mAdapter = new KeywordGridAdapter();
                mGridView.setAdapter(mAdapter);
            } else {
                mAdapter.notifyDataSetChanged();
            }
        } else {
            emptyView.setVisibility(View.GONE);
            itemView.setVisibility(View.GONE);
            itemView.requestLayout();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == btnHotKeyword) {
            currentList = hotKeywords;
            setTabState(true);
        } else if (v == btnPopularKeyword) {
            currentList = popularKeywords;
            setTabState(false);
        }

        // Null until the first bind that has both lists; the selection still changes, but nothing
        // is redrawn.
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
            itemView.requestLayout();
        }
    }

    /**
     * The underline heights are converted from dp to px and truncated: a density of 2.0 gives 2 px
     * normal and 6 px selected, and 1.5 gives 1 and 4.
     */
    private void setTabState(boolean isHotKeywordSelect) {
        float scale = itemView.getContext().getResources().getDisplayMetrics().density;
        int normalMinHeight = (int) (1 * scale);
        int selectedMinHeight = (int) (3 * scale);

        ViewGroup.LayoutParams hotKeywordLayoutParams = hotKeywordUnderline.getLayoutParams();
        ViewGroup.LayoutParams popularKeywordLayoutParams = popularKeywordUnderline.getLayoutParams();
        if (isHotKeywordSelect) {
            hotKeywordLayoutParams.height = selectedMinHeight;
            hotKeywordUnderline.setLayoutParams(hotKeywordLayoutParams);
            hotKeywordUnderline.setBackgroundColor(getContext().getResources().getColor(R.color.shopping_theme_color_red));
            btnHotKeyword.setTextColor(getContext().getResources().getColor(R.color.shopping_theme_color_red));

            popularKeywordLayoutParams.height = normalMinHeight;
            popularKeywordUnderline.setLayoutParams(popularKeywordLayoutParams);
            popularKeywordUnderline.setBackgroundColor(Color.parseColor("#f5f5f5"));
            btnPopularKeyword.setTextColor(Color.parseColor("#202020"));
        } else {
            hotKeywordLayoutParams.height = normalMinHeight;
            hotKeywordUnderline.setLayoutParams(hotKeywordLayoutParams);
            hotKeywordUnderline.setBackgroundColor(Color.parseColor("#f5f5f5"));
            btnHotKeyword.setTextColor(Color.parseColor("#202020"));

            popularKeywordLayoutParams.height = selectedMinHeight;
            popularKeywordUnderline.setLayoutParams(popularKeywordLayoutParams);
            popularKeywordUnderline.setBackgroundColor(getContext().getResources().getColor(R.color.shopping_theme_color_red));
            btnPopularKeyword.setTextColor(getContext().getResources().getColor(R.color.shopping_theme_color_red));
        }
    }


    private class KeywordGridAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            if (currentList == null) {
                return 0;
            } else {
                return MAX_KEYWORD_SIZE;
            }
        }

        @Override
        public KeywordData getItem(int position) {
            // currentList is non-null here, because getCount returns 0 while it is null. Positions
            // past the end of the list give null, which getView shows as a blank cell.
            if (position >= currentList.size()) {
                return null;
            }
            return currentList.get(position);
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

            // Two columns: left column shows ranks 1-5, right column ranks 6-10
            int index = 0;
            // Grid positions are mapped to list indexes so ranks read down each column: position 0
            // gives index 0, 1 gives 5, 2 gives 1, 3 gives 6, 8 gives 4 and 9 gives 9.
            if (position % 2 == 0) {
                index = position / 2;
            } else {
                index = ((position - 1) / 2) + 5;
            }
            final KeywordData item = getItem(index);
            // A reused cell may still carry an earlier keyword and listener, so both texts and the
            // click are cleared.
            if (item == null) {
                holder.rankTextView.setText("");
                holder.textView.setText("");
                convertView.setOnClickListener(null);
            } else {
                // The shown rank is one-based: index 5 shows "6".
                holder.rankTextView.setText("" + (index + 1));
                holder.textView.setText(item.getKeyword());
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startSearchKeywordActivity(item.getKeyword());
                    }
                });
            }

            return convertView;
        }

        private class ViewHolder {
            public TextView rankTextView;
            public TextView textView;
        }
    }

}
