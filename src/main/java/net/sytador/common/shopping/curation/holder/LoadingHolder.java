/*
 * Turns the row's load-more button into a call to onClickLoadMore, which the subclass supplies.
 */
package net.sytador.common.shopping.curation.holder;

import android.view.View;
import android.view.ViewGroup;

import net.sytador.common.R;
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter;

/**
 * Last row of the theme list: a button that loads the next page.
 */
public abstract class LoadingHolder extends MainBaseRecyclerViewAdapter<Object> {

    public LoadingHolder(View itemView) {
        super(itemView);
        // The row spans the list width and wraps its height.
        itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        findViewById(R.id.load_more_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickLoadMore();
            }
        });
    }

    public abstract void onClickLoadMore();
}
