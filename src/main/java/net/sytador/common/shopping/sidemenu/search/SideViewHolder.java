/*
 * Base holder for side menu rows. It gives subclasses two ways to leave the menu, and each one
 * first clears the saved tracking data with empty values.
 */
package net.sytador.common.shopping.sidemenu.search;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.database.PreferenceManager;

public class SideViewHolder extends RecyclerView.ViewHolder {

    public SideViewHolder(View itemView) {
        super(itemView);
    }

    protected void startWebActivity(String webUrl, String currentUrl) {
        // Opening the page already shown is skipped, and in that case the tracking data is left as
        // it is.
        if (currentUrl != null && webUrl.equals(currentUrl)) {
            return;
        }

        Context context = itemView.getContext();

        // 태그 초기화.
        PreferenceManager.getInstance(context).setTrackingData("", "");

        AppUtils.startActivityWithUrl(context, webUrl);
    }

    protected void startActivity(Class clazz, int position) {
        Context context = itemView.getContext();

        // 태그 초기화.
        PreferenceManager.getInstance(context).setTrackingData("", "");

        Intent intent = new Intent(context, clazz);
        // A position above -1 brings an existing instance of the activity to the front instead of
        // stacking a new one. A position of -1 launches with default flags.
        if (position > -1) {
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        }
        context.startActivity(intent);
    }
}
