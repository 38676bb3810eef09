/*
 * Shows related search keywords as a horizontal strip inside a search result row. The holder
 * builds its inner RecyclerView once, with spacing and an adapter that reads the holder's mList;
 * bindData swaps that list and redraws the strip. Tapping a keyword saves it as the search keyword
 * and opens SearchTotalActivity with it.
 */
package net.sytador.common.shopping.search.keyword.holder;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import net.sytador.common.R;
import net.sytador.common.shopping.search.activity.SearchTotalActivity;
import net.sytador.common.utils.database.PreferenceManager;

public class RelatedKeywordHolder extends ViewHolder {

    private List<String> mList;
    private KeywordAdapter mAdapter;

    public static RelatedKeywordHolder newInstance(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_search_related, parent, false);
        view.setTag(viewType);
        return new RelatedKeywordHolder(view);
    }

    private RelatedKeywordHolder(View view) {
        super(view);

        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.relative_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext(), LinearLayoutManager.HORIZONTAL, false));

        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // The first chip gets twice the title spacing on the left and one title spacing on
                // the right; each later chip gets keyword spacing on its right only, which also
                // separates it from the next.
                if (parent.getChildAdapterPosition(view) == 0) {
                    int spacing = view.getContext().getResources().getDimensionPixelOffset(R.dimen.keyword_title_spacing);
                    outRect.left = spacing * 2;
                    outRect.right = spacing;
                } else {
                    outRect.right = view.getContext().getResources().getDimensionPixelOffset(R.dimen.keyword_spacing);
                }
            }
        });

        mAdapter = new KeywordAdapter();
        recyclerView.setAdapter(mAdapter);
    }

    /**
     * Keeps the caller's list reference rather than copying it, and redraws every chip; a null
     * list shows none.
     */
    public void bindData(List<String> related) {
        mList = related;
        mAdapter.notifyDataSetChanged();
    }

    private class KeywordAdapter extends RecyclerView.Adapter<ViewHolder> {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_related_keyword, parent, false);
            return new KeywordHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int pos) {
            TextView textView = ((KeywordHolder) holder).text;

            String value = mList.get(pos);
            if (pos == getLastItem())
                textView.setText(String.format("%s", value));
            else
                textView.setText(String.format("%s", value));

            textView.setTextColor(Color.parseColor("#2c2c2c"));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            // The keyword is kept as the tag so the click listener, set once per holder, reads
            // whatever value is bound after recycling.
            textView.setTag(value);
        }

        @Override
        public int getItemCount() {
            return mList != null ? mList.size() : 0;
        }

        /**
         * Index of the last chip, or 0 for an empty list.
         */
        private int getLastItem() {
            return getItemCount() > 0 ? (getItemCount() - 1) : 0;
        }


        private class KeywordHolder extends ViewHolder {

            public TextView text;

            public KeywordHolder(View view) {
                super(view);
                text = (TextView) view.findViewById(R.id.item_search_related_keyword);
                // Attached at creation rather than per bind, so it reads the keyword from the text
                // view's tag; a missing or empty tag does nothing.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String value = "";
                        if (text.getTag() != null)
                            value = (String) text.getTag();
                        if (TextUtils.isEmpty(value)) return;

                        // The keyword is saved to preferences before the search screen starts, and
                        // is passed under the "keyword" extra.
                        PreferenceManager.getInstance(itemView.getContext()).setSearchKeyword(value);
                        Intent intent = new Intent(itemView.getContext(), SearchTotalActivity.class);
                        intent.putExtra("keyword", value);
                        itemView.getContext().startActivity(intent);
                    }
                });
            }
        }
    }


}
