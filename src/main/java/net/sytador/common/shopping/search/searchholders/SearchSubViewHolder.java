/*
 * Passes category results and the stored gdscCode to a CategorySubView, which is the item view
 * itself.
 */
package net.sytador.common.shopping.search.searchholders;

import android.view.View;

import java.util.List;

import net.sytador.common.jsonentity.CategorySearchResult;
import net.sytador.common.shopping.main.DataBindable;
import net.sytador.common.shopping.search.groupholders.BaseRecyclerViewHolder;
import net.sytador.common.views.search.CategorySubView;

public class SearchSubViewHolder extends BaseRecyclerViewHolder implements DataBindable<List<CategorySearchResult>> {
    private String gdscCode;

    private CategorySubView subView;
    private List<CategorySearchResult> datas;

    public SearchSubViewHolder(View itemView) {
        super(itemView);

        this.subView = (CategorySubView) itemView;
    }

    @Override
    public void bindData(List<CategorySearchResult> datas) {
        // The view is re-sorted only when a different, non-empty list instance arrives. Null,
        // empty or identical lists keep what is shown.
        if (this.datas != datas) {
            if (datas != null && datas.size() > 0) {
                this.subView.sortCategoryResult(datas, gdscCode);
                this.datas = datas;
            }
        }
    }

    /**
     * The code is read only when a new list is bound, so it must be set before that bind; changing
     * it later with the same list does not re-sort.
     */
    public void setGdscCode(String gdscCode) {
        this.gdscCode = gdscCode;
    }
}
