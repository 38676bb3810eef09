package net.sytador.common.shopping.curation.holder;

import android.view.View;
import android.view.ViewGroup;

import net.sytador.common.R;
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter;

/**
 * Shown when the list could not be loaded: a message and a retry button, filling the space left
 * below the menu.
 */
public abstract class ReloadHolder extends MainBaseRecyclerViewAdapter<Object> {

    public ReloadHolder(View itemView) {
        super(itemView);
        itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        findViewById(R.id.reload_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reloadData();
            }
        });
    }

    /**
     * A height of 0 or less keeps the row's own height.
     */
    public void setHeight(int height) {
        ViewGroup.LayoutParams params = itemView.getLayoutParams();
        params.height = height > 0 ? height : ViewGroup.LayoutParams.WRAP_CONTENT;
        itemView.setLayoutParams(params);
    }

    public abstract void reloadData();
}
