/*
 * Handles taps on the footer row of the today list. The whole row is clickable. On a tap it builds
 * the My page URL for the current tab and hands it to the listener.
 */
package net.sytador.common.shopping.todaysmenu;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import net.sytador.common.AppInitializer;

public class FooterViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private TodayListView.TodayViewListener mListener;

    private LinearLayout selectLayout;
    private LinearLayout deleteLayout;

    private Button btnSelect;
    private Button btnSelectAll;
    private Button btnCancel;
    private Button btnDelete;

    /**
     * Footer with no listener, as the home list's last row; a tap does nothing.
     */
    public FooterViewHolder(View itemView) {
        this(itemView, null);
    }

    public FooterViewHolder(View itemView, TodayListView.TodayViewListener listener) {
        super(itemView);
        mListener = listener;
        itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // A null listener, as with the one-argument constructor, makes the tap do nothing.
        if (mListener != null) {
            // If the current tab is none of the three handled types, an empty URL is still passed
            // on to the listener.
            String goToUrl = "";
            TodayListView.Type type = TodayListView.getCurrentTab();
            if (type == TodayListView.Type.GOODS) {
                goToUrl = AppInitializer.sApplicationInfo.getWebSiteUrl() + "/gmkt.inc/Mobile/My/ViewToday.aspx";
            } else if (type == TodayListView.Type.THEME) {
                goToUrl = AppInitializer.sApplicationInfo.getWebSiteUrl() + "/gmkt.inc/Mobile/My/ViewToday.aspx?type=specials";
            } else if (type == TodayListView.Type.WISH) {
                goToUrl = AppInitializer.sApplicationInfo.getWebSiteUrl() + "/gmkt.inc/Mobile/My/WishList.aspx";
            }

            mListener.onStartWebActivity(goToUrl);
        }
    }
}
