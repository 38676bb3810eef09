/*
 * Drives a search screen's suggestion list, which has two modes: autocomplete results with the
 * typed keyword highlighted, or a grouped list of recent and popular keywords under section
 * titles. Callers load a mode through setResultData or setDisplayData, each of which sets
 * mDataType and redraws the list; getItemCount and getItemViewType read that mode to size the list
 * and type its rows. onCreateViewHolder inflates a layout for each row type, and onBindViewHolder
 * fills it from the data of the current mode. Tapping any autocomplete or keyword row passes that
 * row's visible text to sendKeyword, which concrete subclasses implement.
 */
package net.sytador.common.shopping.search.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.sytador.common.R;
import net.sytador.common.shopping.search.RecyclerItems;
import net.sytador.common.shopping.search.searchholders.SearchImageHistoryViewHolder;

public abstract class SearchResultAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Caps the combined number of keyword rows in the recent-plus-popular mode, and the
     * popular-only or recent-only list on its own.
     */
    private static final int KEYWORD_MAX_COUNT = 10;
    /**
     * Caps only the recent keywords when popular keywords are shown too; the popular section gets
     * the rest of KEYWORD_MAX_COUNT.
     */
    private static final int HISTORY_KEYWORD_MAX_COUNT = 7;

    private Context mContext;

    /**
     * Autocomplete mode: objects holds the suggestion strings, and locList holds, at the same
     * index, where the keyword starts in each string (-1 for no highlight).
     */
    private List<String> objects;
    private List<Integer> locList;
    private int keywordLength;

    /**
     * Selects the data source: 1 for autocomplete, 3 for the keyword sections, and any other value
     * (the initial 0) makes getItemCount return 0.
     */
    private int mDataType;

    /**
     * Records which branch of setDisplayData built viewTypeList: 0 for both sections, 1 for
     * popular only, 2 for recent only.
     */
    private int mListType;
    private ArrayList<RecyclerItems<?>> viewTypeList = new ArrayList<>(); // 인기 , 최근 검색어

    public static class ViewType {
        public static final int IMAGE_SEARCH = 0;  // 이미지 검색 recyclerView Type
        public static final int SEARCH_RESULT = 1; // 자동 완성 뷰 view Type
        public static final int RECENT_TITLE = 2;  // 검색창에 title
        public static final int RECENT_KEYWORD = 3; //최근 검색어
        public static final int POPULAR_TITLE = 4; // 인기 검색어
        public static final int POPULAR_KEYWORD = 5; //인기 검색어
    }


    public SearchResultAdapter(Context context) {
        mContext = context;
    }

    /**
     * Each view is tagged with its view type before its holder is built, so the type can be read
     * back from the view itself.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        // 이미지 history view
        if (viewType == ViewType.IMAGE_SEARCH) {
            v = LayoutInflater.from(mContext).inflate(R.layout.view_search_image_history, parent, false);
            v.setTag(viewType);
            return new SearchImageHistoryViewHolder(v);
            // 자동완성 view
        } else if (viewType == ViewType.SEARCH_RESULT) {
            v = LayoutInflater.from(mContext).inflate(R.layout.shopping_item_search, parent, false);
            v.setTag(viewType);
            return new SearchResultViewHolder(v);
            // 최근 검색어 title
        } else if (viewType == ViewType.RECENT_TITLE) {
            v = LayoutInflater.from(mContext).inflate(R.layout.shopping_activity_search_keyword_title, parent, false);
            v.setTag(viewType);
            return new SearchTitleViewHolder(v, SearchTitleViewHolder.RECENT);
            // 인기 검색어 title
        } else if (viewType == ViewType.POPULAR_TITLE) {
            v = LayoutInflater.from(mContext).inflate(R.layout.shopping_activity_search_keyword_title, parent, false);
            v.setTag(viewType);
            return new SearchTitleViewHolder(v, SearchTitleViewHolder.POPULAR);
            // 최근 검색어 keyword, 인기 검색어 keyword
        } else if (viewType == ViewType.RECENT_KEYWORD || viewType == ViewType.POPULAR_KEYWORD) {
            v = LayoutInflater.from(mContext).inflate(R.layout.shopping_activity_search_keyword_data, parent, false);
            v.setTag(viewType);
            return new SearchDataViewHolder(v);
        }
        return null;
    }

    /**
     * The view type is worked out again from the position, so in keyword mode the keyword text
     * comes from the same viewTypeList entry that chose the layout; title and image rows need no
     * per-position data.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        if (viewType == ViewType.SEARCH_RESULT) {
            ((SearchResultViewHolder) holder).bindData(position);
        } else if (viewType == ViewType.RECENT_KEYWORD)
            ((SearchDataViewHolder) holder).bindData((String) viewTypeList.get(position).getItem(), 0);
        else if (viewType == ViewType.POPULAR_KEYWORD)
            ((SearchDataViewHolder) holder).bindData((String) viewTypeList.get(position).getItem(), 1);
        else if (viewType == ViewType.IMAGE_SEARCH)
            ((SearchImageHistoryViewHolder) holder).bind();
    }


    /**
     * Switches to autocomplete mode; locList must have an entry at every index of result, and a
     * keywordLength of 0 leaves every row's text unset.
     */
    public void setResultData(List<String> result, List<Integer> locList, int keywordlength) {
        mDataType = 1;

        this.objects = result;
        this.locList = locList;
        this.keywordLength = keywordlength;

        this.notifyDataSetChanged();
    }

    /**
     * 최근 검색어 + 인기 검색어
     *
     * @param recentKeywordList
     * @param popularKeywordList
     */
    public void setDisplayData(ArrayList<String> recentKeywordList, ArrayList<String> popularKeywordList) {
        // Rebuilds viewTypeList from scratch; if both lists are null it stays empty and the list
        // draws no rows.
        mDataType = 3;
        viewTypeList.clear();
        if (recentKeywordList != null && popularKeywordList != null) {
            mListType = 0;

            viewTypeList.add(RecyclerItems.create(ViewType.RECENT_TITLE));

            // With both lists, recent keywords are cut to 7 and popular ones fill the rest of the
            // 10 slots; for example 9 recent and 20 popular give 7 + 3, while 2 recent give 2 + 8.
            int recentCount = recentKeywordList.size() > HISTORY_KEYWORD_MAX_COUNT ?
                    HISTORY_KEYWORD_MAX_COUNT : recentKeywordList.size();

            // Because recentCount is at most 7, KEYWORD_MAX_COUNT - recentCount is at least 3, so
            // popularCount never goes negative.
            int popularCount = popularKeywordList.size() > KEYWORD_MAX_COUNT - recentCount ? KEYWORD_MAX_COUNT - recentCount
                    : popularKeywordList.size();

            for (int i = 0; i < recentCount; i++) {
                viewTypeList.add(RecyclerItems.create(ViewType.RECENT_KEYWORD, recentKeywordList.get(i)));
            }

            // The popular title is added even when popularKeywordList is empty, so both titles
            // always appear in this branch.
            viewTypeList.add(RecyclerItems.create(ViewType.POPULAR_TITLE));
            for (int j = 0; j < popularCount; j++) {
                viewTypeList.add(RecyclerItems.create(ViewType.POPULAR_KEYWORD, popularKeywordList.get(j)));
            }
        } else {
            // When only one list is non-null, that list alone may use all 10 slots.
            if (popularKeywordList != null) {
                mListType = 1;
                viewTypeList.add(RecyclerItems.create(ViewType.POPULAR_TITLE));

                int count = popularKeywordList.size() > KEYWORD_MAX_COUNT ?
                        KEYWORD_MAX_COUNT : popularKeywordList.size();
                for (int i = 0; i < count; i++) {
                    viewTypeList.add(RecyclerItems.create(ViewType.POPULAR_KEYWORD, popularKeywordList.get(i)));
                }
            } else if (recentKeywordList != null) { // 최근 검색어만 있을 경우
                mListType = 2;
                viewTypeList.add(RecyclerItems.create(ViewType.RECENT_TITLE));

                int count = recentKeywordList.size() > KEYWORD_MAX_COUNT ?
                        KEYWORD_MAX_COUNT : recentKeywordList.size();
                for (int j = 0; j < count; j++) {
                    viewTypeList.add(RecyclerItems.create(ViewType.RECENT_KEYWORD, recentKeywordList.get(j)));
                }
            }
        }
        this.notifyDataSetChanged();
    }

    private int defaultViewCount;

    /**
     * In mode 1 this sizes the list from objects, so setResultData must have been given a non-null
     * list.
     */
    @Override
    public int getItemCount() {
        defaultViewCount = 1;

        if (mDataType == 1) {
            return objects.size();
        } else if (mDataType == 3) {
            if (viewTypeList != null) {
                return viewTypeList.size();
            } else {
                return 0;
            }
        }
        return 0;
    }

    /**
     * Any position past viewTypeList in keyword mode falls back to POPULAR_KEYWORD instead of
     * failing.
     */
    @Override
    public int getItemViewType(int position) {
        if (mDataType == 1) {
            return ViewType.SEARCH_RESULT;
        } else {
            if (position < viewTypeList.size()) {
                return viewTypeList.get(position).getItemViewType();
            } else {
                return ViewType.POPULAR_KEYWORD;
            }

        }
    }
    // 자동 완성 뷰 viewHolder
    public class SearchResultViewHolder extends RecyclerView.ViewHolder {
        public TextView searchResultText;

        /**
         * The click listener reads the text when the row is tapped, so it always sends what the
         * row shows at that moment.
         */
        public SearchResultViewHolder(View itemView) {
            super(itemView);
            searchResultText = (TextView) itemView.findViewById(R.id.search_result_text);
            searchResultText.setOnClickListener(v -> sendKeyword(searchResultText.getText().toString()));
        }

        /**
         * Highlighting covers locList[position] up to that plus keywordLength; for example,
         * "shoes" with location 0 and length 3 colours "sho". A location below -1 leaves the row's
         * text untouched.
         */
        public void bindData(int position) {
            if (keywordLength != 0 && locList.get(position) >= -1) {
                SpannableStringBuilder spannableStringBuilder =
                new SpannableStringBuilder(objects.get(position));

                // The highlight colour depends on the app's package name: one specific package
                // gets the purple value and every other package gets the blue one.
                String appFlag = mContext.getPackageName();
                // 앱 패키지에 따라 하이라이트 색상을 다르게 함.
                String highlightedColor;
                if (appFlag.equals("xyz.quube.shopping.tablet")) {
                    highlightedColor = "#7240d5";
                } else
                    highlightedColor = "#5682ef";
                if (locList.get(position) != -1) {
                    spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor(highlightedColor)),
                    locList.get(position), locList.get(position) + keywordLength,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                // Clearing first makes the length check below compare 0 with the string's length,
                // so the text is set only when the suggestion is non-empty.
                searchResultText.setText("");
                // 검색 결과 문자열이 비어 있지 않을 때만 표시
                if (searchResultText.getText().toString().length() < objects.get(position).length()) {
                    searchResultText.setText(spannableStringBuilder);
                }
            }
        }
    }

    class ImageHistoryViewHolder extends RecyclerView.ViewHolder {
        public ImageHistoryViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Receives the text of a tapped autocomplete or keyword row; subclasses decide what a search
     * request does with it.
     */
    public abstract void sendKeyword(String keyWrod);

    // 최근 검색어, 인기 검색어 타이틀 viewHolder
    public class SearchTitleViewHolder extends RecyclerView.ViewHolder {
        private static final int RECENT = 0;
        private static final int POPULAR = 1;

        private TextView textView;

        /**
         * Any flag other than RECENT is treated as POPULAR, which sets the popular title text and
         * icon.
         */
        public SearchTitleViewHolder(View v, int flag) {
            super(v);
            textView = (TextView) v.findViewById(R.id.searchTitle);
            if (flag == RECENT) {
                textView.setText(v.getContext().getString(R.string.search_recent_title));
                textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.img_ic_recent, 0, 0, 0);
            } else {
                textView.setText(v.getContext().getString(R.string.search_popular_title));
                textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.img_ic_popular, 0, 0, 0);
            }
        }

        /**
         * Only a non-empty title replaces the default text set in the constructor.
         */
        public void bindData(String title) {
            if (!TextUtils.isEmpty(title)) {
                textView.setText(title);
            }
        }
    }
    // 최근 검색어, 인기 검색어 viewHolder
    public class SearchDataViewHolder extends RecyclerView.ViewHolder {
        public TextView textView;

        public SearchDataViewHolder(View v) {
            super(v);
            textView = (TextView) v.findViewById(R.id.searchData);
            // The row's current text is sent to the outer adapter's sendKeyword when it is tapped.
            textView.setOnClickListener(v1 -> SearchResultAdapter.this.sendKeyword(textView.getText().toString()));
        }

        public void bindData(String keyword, int who) {
            textView.setText(keyword);
        }
    }

}
