/*
 * Builds the two styled lines that show the result of a search: the searched keyword in bold and
 * the total count in red bold. The caller supplies both values through setKeywordResult.
 */
package net.sytador.common.shopping.main.groupbuy;

import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;

import net.sytador.common.R;
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter;

public class SearchResultViewHolder extends MainBaseRecyclerViewAdapter<String> {

    private TextView mSearchResult;
    private TextView mSearchCount;

    public SearchResultViewHolder(View itemView) {
        super(itemView);
        init();
    }

    private void init() {
        mSearchResult = findViewById(R.id.group_buy_search_result);
        mSearchCount = findViewById(R.id.group_buy_search_count);
    }

    @Override
    public void bindData(String data) {

    }

    public void setKeywordResult(String keyword, int searchCount) {
        // The span below covers offsets 1 to keyword.length() inclusive. It lands on the keyword
        // only if the formatted resource text puts the keyword right after one leading character.
        // For example, "shoe" gets the span [1, 5).
        String outputCountText = String.format(getContext().getResources().getString(R.string.main_group_buy_search_result), keyword);
        SpannableStringBuilder spanKeywordText = new SpannableStringBuilder(outputCountText);
        spanKeywordText.setSpan(new StyleSpan(Typeface.BOLD), 1, keyword.length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        mSearchResult.setText(spanKeywordText);

        // The "%,d" format adds grouping separators for the default locale. For example, 12345
        // becomes "12,345", and the wrapped text is "(12,345)".
        String formattedTotalCount = String.format("%,d", searchCount);
        String formattedTotalCountText = String.format("(%s)", formattedTotalCount);
        SpannableStringBuilder spanCountText = new SpannableStringBuilder(formattedTotalCountText);
        // The number always sits right after the opening parenthesis, so startIndex is 1. In the
        // example above, both spans cover [1, 7) and leave the parentheses plain.
        int startIndex = formattedTotalCountText.indexOf(formattedTotalCount);
        spanCountText.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.shopping_theme_color_red)), startIndex, startIndex + formattedTotalCount.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanCountText.setSpan(new StyleSpan(Typeface.BOLD), startIndex, startIndex + formattedTotalCount.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        mSearchCount.setText(spanCountText);
    }

}
