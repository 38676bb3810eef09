/*
 * Shows a search history row. Its labels are resolved, one per position, from paired English and
 * Korean name arrays through LanguageDataHelper. The item view passed in must itself be a
 * SearchHistoryView.
 */
package net.sytador.common.shopping.search.searchholders;

import android.view.View;

import net.sytador.common.shopping.search.groupholders.BaseRecyclerViewHolder;
import net.sytador.common.utils.LanguageDataHelper;
import net.sytador.common.views.search.SearchHistoryView;

/**
 * 히스토리 아이템
 */

public class SearchHistoryViewHolder extends BaseRecyclerViewHolder {

    private SearchHistoryView historyView;

    public SearchHistoryViewHolder(View view) {
        super(view);
        // The cast requires the root view to be a SearchHistoryView.
        historyView = (SearchHistoryView) view;
    }

    public void setNames(String[] english, String[] korean) {
        // If either array is null or empty, the view is left unchanged.
        if (english != null && english.length > 0 && korean != null && korean.length > 0) {
            String[] displayNames = new String[english.length];
            for (int i = 0; i < english.length; i++) {
                // Guards against a Korean array shorter than the English one. For example, with 3
                // English and 2 Korean names, the third display name stays null.
                if (displayNames.length > i && english.length > i && korean.length > i) {
                    displayNames[i] = LanguageDataHelper.getInstance().getContentsMultiLangRes("CategoryMultiLang", english[i], korean[i]);
                }
            }
            historyView.setHistoryTwoDepth(displayNames);
        }
    }

    public String getTitleString() {
        return historyView.getTitleString();
    }
}
