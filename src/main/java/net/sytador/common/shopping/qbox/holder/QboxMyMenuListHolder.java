/*
 * Fills the base menu card with one title row followed by five links to personal list pages.
 */
package net.sytador.common.shopping.qbox.holder;

import android.view.View;

import net.sytador.common.R;

public class QboxMyMenuListHolder extends QboxMenuListHolder {

    public QboxMyMenuListHolder(View itemView) {
        super(itemView);

    }

    @Override
    public void initMenuData() {
        String link = "";
        addMenuItem(R.drawable.qbox_myinfoicon, R.string.qbox_menu_title_my_list);
        link = "/gmkt.inc/Mobile/My/ViewToday.aspx";
        // Only this row passes a badge index (3); the other rows pass -1.
        addMenuItem(R.string.qbox_todays_view, link, 3);
        link = "/gmkt.inc/Mobile/My/WishList.aspx";
        addMenuItem(R.string.qbox_wish_list, link, -1);
        link = "/gmkt.inc/Mobile/My/DashList.aspx";
        addMenuItem(R.string.qbox_dash_list, link, -1);
        link = "/gmkt.inc/Mobile/My/SellerShop.aspx";
        addMenuItem(R.string.qbox_following_shop, link, -1);
        link = "/gmkt.inc/Mobile/My/EventList.aspx";
        addMenuItem(R.string.qbox_my_event, link, -1);
    }
}
