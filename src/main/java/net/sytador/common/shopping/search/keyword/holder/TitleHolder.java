/*
 * Heading row for a search result section. It shows a title from a string resource and an optional
 * underline, and one bindData variant also appends a count whose digits are drawn in red.
 */
package net.sytador.common.shopping.search.keyword.holder;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.sytador.common.R;

public class TitleHolder extends ViewHolder {

    private TextView title;
    private View underline;

    public static TitleHolder newInstance(ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_total_title, viewGroup, false);
        itemView.setTag(viewType);
        return new TitleHolder(itemView);
    }

    private TitleHolder(View itemView) {
        super(itemView);

        title = (TextView) itemView.findViewById(R.id.title);
        underline = itemView.findViewById(R.id.underline);
    }

    /**
     * The count is formatted as " (%,d)", so 1234 becomes " (1,234)". The span runs from index 2
     * to length minus 1 and covers only "1,234", which leaves the leading space and both
     * parentheses in the default color.
     */
    public void bindData(int titleId, int goodsCount, boolean isShowUnderline) {
        if (isShowUnderline) {
            underline.setVisibility(View.VISIBLE);
        } else {
            underline.setVisibility(View.GONE);
        }

        // setText replaces the earlier text, so append does not pile counts up when the holder is
        // rebound.
        title.setText(titleId);

        String goodsCountStr = String.format(" (%,d)", goodsCount);
        SpannableStringBuilder sBuilder = new SpannableStringBuilder(goodsCountStr);
        sBuilder.setSpan(new ForegroundColorSpan(itemView.getContext().getResources().getColor(R.color.shopping_theme_color_red)),
                2, goodsCountStr.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        title.append(sBuilder);
    }

    /**
     * This variant always shows the underline and has no count.
     */
    public void bindData(int titleId) {
        underline.setVisibility(View.VISIBLE);

        title.setText(titleId);
    }
}
