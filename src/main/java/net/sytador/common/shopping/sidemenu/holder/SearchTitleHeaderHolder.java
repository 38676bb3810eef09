/*
 * Header row for the search side menu, showing either a title for one search keyword or a
 * breadcrumb of keyword history. bindData picks between an image-search title, a bold quoted
 * keyword followed by the total-results string, and the plain keyword. bindKeywordHistory builds
 * the breadcrumb from up to two nation names followed by every non-empty keyword, or falls back to
 * the single-keyword title. appendHistory appends each entry to a shared SpannableStringBuilder,
 * with a bullet image between entries.
 */
package net.sytador.common.shopping.sidemenu.holder;

import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;

import net.sytador.common.R;

/*
*   <Search Result Title & Search keyword History>
    [Search Result]
        Ex)   "notebook"  Search Results 12,999개
    [Search keyword History]
        1. (bullet) Notebook  (bullet) Notebook Case
        2. (bullet) Notebook
 */
public class SearchTitleHeaderHolder extends RecyclerView.ViewHolder {
    /**
     * The item view itself is the TextView that receives every title.
     */
    TextView titleView;

    public SearchTitleHeaderHolder(View view) {
        super(view);
        titleView = (TextView) view;
    }

    public void bindData(String keyword, boolean isHistory) {
        if (!TextUtils.isEmpty(keyword)) {
            if (isHistory) {
                // For keyword "notebook", the bold part is "\"notebook\" ", and the total-results
                // string follows it unstyled.
                String keywordString = String.format("\"%s\" ", keyword);

                SpannableStringBuilder ssb = new SpannableStringBuilder(keywordString);
                ssb.setSpan(new StyleSpan(Typeface.BOLD), 0, keywordString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ssb.append(itemView.getResources().getString(R.string.search_result_total));

                titleView.setText(ssb);
            } else {
                titleView.setText(keyword);
            }
        } else {
            // An empty or null keyword shows the image-search string, whatever isHistory is.
            titleView.setText(R.string.image_search);
        }
    }

    public void bindKeywordHistory(String[] keywordHistory, String[] nationNameHistory) {
        if (keywordHistory == null) {
            return;
        }
        int validKeywordIndex = 0;

        // Index 1 is read from both arrays, so each must have at least two entries and
        // nationNameHistory must be non-null. If neither second entry is set, only the first
        // keyword is shown.
        if (!TextUtils.isEmpty(nationNameHistory[1]) || !TextUtils.isEmpty(keywordHistory[1])) {
            SpannableStringBuilder ssb = new SpannableStringBuilder();
            // validKeywordIndex ends one past the last non-empty nation name, gaps included; for
            // example, ["A","B","","D"] gives 4.
            for (int i = 0; i < nationNameHistory.length; i++) {
                if (!TextUtils.isEmpty(nationNameHistory[i])) {
                    validKeywordIndex = i + 1;
                }
            }
            // 2탭 전까지
            for (int i = Math.max(0, validKeywordIndex - 2); i < validKeywordIndex; i++) {
                ssb = appendHistory(ssb, nationNameHistory[i], false);
            }
            // 최신 검색내용
            for (String text : keywordHistory) {
                if (!TextUtils.isEmpty(text)) {
                    ssb = appendHistory(ssb, text, true);
                }
            }
            titleView.setText(ssb);
        } else {
            if (!TextUtils.isEmpty(keywordHistory[0])) {
                String keywordString = String.format("\"%s\" %s", keywordHistory[0], itemView.getContext().getResources().getString(R.string.search_result_total));
                SpannableString ss = new SpannableString(keywordString);
                // The bold span starts at 1 to skip the opening quote and covers exactly the
                // keyword; for "abc" it spans characters 1 to 4.
                ss.setSpan(new StyleSpan(Typeface.BOLD), 1, keywordHistory[0].length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                titleView.setText(ss);
            }
        }
    }

    /**
     * Appends the keyword followed by two spaces and returns the same builder. Before every entry
     * except the first, a ">" character drawn as the bullet image plus two spaces is added. An
     * empty keyword leaves the builder unchanged.
     */
    private SpannableStringBuilder appendHistory(SpannableStringBuilder ssb, String keyword, boolean isBolder) {
        if (!TextUtils.isEmpty(keyword)) {
            if (!TextUtils.isEmpty(ssb.toString())) {
                String gtScript = ">";
                SpannableString arrowGrey = new SpannableString(gtScript);
                ImageSpan imageSpan = new ImageSpan(itemView.getContext(), R.drawable.qstyle_keyword_history_bullet_ssgray, ImageSpan.ALIGN_BASELINE);
                // The ImageSpan replaces the ">" character on screen, while the text itself still
                // holds ">".
                arrowGrey.setSpan(imageSpan, 0, gtScript.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                ssb.append(arrowGrey);
                ssb.append("  ");
            }
            if (isBolder) {
                SpannableString keywordSpan = new SpannableString(keyword);
                keywordSpan.setSpan(new StyleSpan(Typeface.BOLD), 0, keyword.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ssb.append(keywordSpan);
            } else {
                ssb.append(keyword);
            }
            ssb.append("  ");
        }
        return ssb;
    }

}
