/*
 * Row holder for the search side menu, binding either a category search result or a main-category
 * entry into a plain TextView. Both bindData overloads resolve the displayed name through
 * LanguageDataHelper under the "CategoryMultiLang" key, falling back to the entry's own name. On
 * click, the overloads cast the context to Searches and call moveDownCategory, so the host must be
 * a Searches instance or the cast throws; a result with no category code instead opens its connect
 * URL.
 */
package net.sytador.common.shopping.sidemenu.holder;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import net.sytador.common.jsonentity.CategorySearchResult;
import net.sytador.common.jsonentity.ContentsMainCategoryDataList;
import net.sytador.common.shopping.activities.Searches;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.LanguageDataHelper;

public abstract class SearchItemViewHolder extends RecyclerView.ViewHolder {
    public SearchItemViewHolder(View view) {
        super(view);
    }

    abstract public void drawerClose();

    public void bindData(final CategorySearchResult data, boolean isDownCategoryViewType) {
        if (data == null) {
            return;
        }

        String localizedName = LanguageDataHelper.getInstance().getContentsMultiLangRes("CategoryMultiLang", data.getCategoryCode(), data.getCategoryName());
        // %,d groups digits with the default locale's separator; for example, 12999 becomes " (
        // 12,999 )" in an English locale.
        String downCategoryViewTitle = String.format(" ( %,d )", data.getResultCount());

        // The count suffix is shown only in the down-category view type.
        String title = isDownCategoryViewType ? localizedName + downCategoryViewTitle : localizedName;

        ((TextView) itemView).setText(title);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String categoryCode = data.getCategoryCode();
                // A result without a category code closes the drawer and opens its connect URL; a
                // result with a code leaves the drawer open and moves down into the category.
                if (TextUtils.isEmpty(categoryCode)) {
                    drawerClose();
                    AppUtils.startActivityWithUrl(itemView.getContext(), data.getConnectUrl());
                    return;
                }
                String categoryName = data.getCategoryName();
                // The name is resolved again at click time, without the count suffix that the
                // label may carry.
                String categoryTitle = LanguageDataHelper.getInstance().getContentsMultiLangRes("CategoryMultiLang", categoryCode, categoryName);

                ((Searches) itemView.getContext()).moveDownCategory(categoryCode, categoryTitle);
            }
        });
    }

    public void bindData(final ContentsMainCategoryDataList.GdlcData data) {
        if (data == null) {
            return;
        }

        String gdlcCode = data.getGdlcCode();
        String gdlcName = data.getGdlcName();

        // Kept final so the click passes exactly the title that is displayed.
        final String titleText = LanguageDataHelper.getInstance().getContentsMultiLangRes("CategoryMultiLang", gdlcCode, gdlcName);

        ((TextView) itemView).setText(titleText);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((Searches) itemView.getContext()).moveDownCategory(data.getGdlcCode(), titleText);
            }
        });
    }
}
