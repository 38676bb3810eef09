/*
 * Wraps the row's root view, a CategoryKeywordView, and shows it with the keyword list or hides it
 * when the list is null or empty. There is no identity check, so every bind passes the list again.
 */
package net.sytador.common.shopping.categorymap.holder;

import android.view.View;

import java.util.List;

import net.sytador.common.jsonentity.KeywordData;
import net.sytador.common.shopping.categorymap.BaseRecyclerAdapter;
import net.sytador.common.shopping.contentsview.CategoryKeywordView;

public class GroupKeywordViewHolder extends BaseRecyclerAdapter {
    private CategoryKeywordView mKeywordView;

    public GroupKeywordViewHolder(View itemView) {
        super(itemView);
        // itemView must be a CategoryKeywordView, or this cast throws ClassCastException.
        mKeywordView = (CategoryKeywordView) itemView;
    }

    public void bindData(List<KeywordData> dataList) {
        if (dataList == null || dataList.size() <= 0) {
            mKeywordView.setViewVisible(View.GONE);
            return;
        }

        mKeywordView.setViewVisible(View.VISIBLE);
        mKeywordView.setKeywordData(dataList);
    }
}
