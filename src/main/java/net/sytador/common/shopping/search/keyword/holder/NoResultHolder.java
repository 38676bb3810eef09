/*
 * Builds the empty-result message row of the search list. The holder built with a search value
 * puts it into one of two format strings, chosen by the view type that newInstance stored as the
 * view's tag. The holder built without one shows a fixed category message. Both constructors cast
 * the root of view_search_no_result to TextView, so that layout's root has to stay a TextView.
 */
package net.sytador.common.shopping.search.keyword.holder;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.sytador.common.R;
import net.sytador.common.shopping.search.adapter.SearchKeywordAdapter;
import net.sytador.common.utils.NationHashMap;

public class NoResultHolder extends ViewHolder{

    /**
     * The tag has to be set before the constructor runs, because the constructor reads it to
     * choose the message.
     */
    public static NoResultHolder newInstance(ViewGroup parent, int viewType, String searchValue) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_search_no_result, parent, false);
        view.setTag(viewType);
        return new NoResultHolder(view, searchValue);
    }

    public static NoResultHolder newInstance(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_search_no_result, parent, false);
        view.setTag(viewType);
        return new NoResultHolder(view);
    }

    /**
     * The chosen string resource is used as a format with searchValue as its only argument, after
     * searchValue may have been swapped for a nation name.
     */
    private NoResultHolder(View itemView, String searchValue) {
        super(itemView);
        TextView textView = (TextView) itemView;

        String noResultInfoStr;

        // View type 33 means searchValue is a nation code. It is shown as the nation name when
        // NationHashMap has one, otherwise as the raw code. The tag is a boxed Integer, so
        // equals(SHIPTO_NO_RESULT) compares values.
        if (itemView.getTag().equals(SearchKeywordAdapter.SHIPTO_NO_RESULT)) {
            String nation = NationHashMap.getInstance().get(searchValue);
            if (!TextUtils.isEmpty(nation)) {
                searchValue = nation;
            }
            noResultInfoStr = String.format(itemView.getContext().getResources().getString(R.string.search_shipto_no_result), searchValue);
        } else {
            noResultInfoStr = String.format(itemView.getContext().getResources().getString(R.string.total_no_result), searchValue);
        }
        textView.setText(noResultInfoStr);
    }

    /**
     * Used when there is no search value; the message comes from a single fixed string resource.
     */
    private NoResultHolder(View itemView) {
        super(itemView);

        TextView textView = (TextView) itemView;
        String noResultStr = itemView.getContext().getResources().getString(R.string.no_result_category_image_classification);
        textView.setText(noResultStr);
    }
}
