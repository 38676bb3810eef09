/*
 * Binds keyword data to a CategoryKeywordView item view, showing the keywords when the list is
 * non-empty and hiding the view otherwise.
 */
package net.sytador.common.shopping.search.groupholders;

import android.view.View;

import java.util.List;

import net.sytador.common.jsonentity.KeywordData;
import net.sytador.common.shopping.contentsview.CategoryKeywordView;
import net.sytador.common.shopping.main.DataBindable;

public class GroupKeywordViewHolder extends BaseRecyclerViewHolder implements DataBindable<List<KeywordData>> {

    private CategoryKeywordView mKeywordView;

    public GroupKeywordViewHolder(View itemView) {
        super(itemView);
        mKeywordView = (CategoryKeywordView) itemView;
    }

    @Override
    public void bindData(List<KeywordData> dataList) {
        // Null and empty lists set the view to GONE without clearing the old keywords; a later
        // non-empty bind makes the view visible before setting the new data.
        if(null != dataList && dataList.size() > 0) {
            mKeywordView.setViewVisible(View.VISIBLE);
            mKeywordView.setKeywordData(dataList);
        } else {
            mKeywordView.setViewVisible(View.GONE);
        }
    }

}
