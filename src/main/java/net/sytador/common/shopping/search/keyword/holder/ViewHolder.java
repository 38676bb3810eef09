/*
 * Base RecyclerView holder for the keyword search rows. It gives subclasses the item view's
 * Context and a helper that opens a URL through AppUtils.startActivityWithUrl.
 */
package net.sytador.common.shopping.search.keyword.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import net.sytador.common.utils.AppUtils;

public class ViewHolder extends RecyclerView.ViewHolder {

    public ViewHolder(View itemView) {
        super(itemView);
    }

    public void startWebActivity(String url) {
        AppUtils.startActivityWithUrl(itemView.getContext(), url);
    }

    public Context getContext() {
        return itemView.getContext();
    }
}
