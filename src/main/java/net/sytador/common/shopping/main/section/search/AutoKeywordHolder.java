/*
 * Builds one autocomplete suggestion row and shows the suggestion with the typed part in pink. The
 * click listener goes on the TextView itself rather than on the row. The activity's listener casts
 * the clicked view to TextView, so it depends on this. The adapter passes bindData the match
 * start, taken from ViewData, and the length of the current query.
 */
package net.sytador.common.shopping.main.section.search;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.sytador.common.R;

class AutoKeywordHolder extends RecyclerView.ViewHolder {

    private TextView searchResultText;

    public static AutoKeywordHolder newInstance(ViewGroup parent, int viewType, View.OnClickListener itemClickListener) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.shopping_item_search, parent, false);

        view.setTag(viewType);

        return new AutoKeywordHolder(view, itemClickListener);
    }

    private AutoKeywordHolder(View itemView, View.OnClickListener itemClickListener) {
        super(itemView);

        searchResultText = (TextView) itemView.findViewById(R.id.search_result_text);
        // Putting the listener on the TextView lets the click handler read the suggestion text
        // straight from the clicked view.
        searchResultText.setOnClickListener(itemClickListener);
    }

    public void bindData(int keywordLength, ViewData viewData) {

        int keywordIndex = viewData.getLocation();
        String keyword = viewData.getKeyword();

        // When the query length is 0 or the location is below -1, the method returns before
        // touching the text, so the row keeps whatever text it had.
        if (keywordLength == 0 || keywordIndex < -1) {
            return;
        }

        SpannableStringBuilder spannable = new SpannableStringBuilder(keyword);
        // A location of -1 marks a word that did not match, and it is shown uncoloured. Example:
        // keyword "red shoes", location 4, length 5 colours characters 4 to 8, which is "shoes".
        if (keywordIndex != -1) {
            spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#ff3380")), keywordIndex, (keywordIndex + keywordLength), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // Clearing first makes the length check below true for any non-empty keyword. An empty
        // keyword therefore leaves the row blank.
        searchResultText.setText("");
        if (searchResultText.getText().toString().length() < keyword.length()) {
            searchResultText.setText(spannable);
        }
    }
}
