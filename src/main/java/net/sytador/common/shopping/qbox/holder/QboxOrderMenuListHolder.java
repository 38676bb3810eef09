/*
 * Fills the base menu card with an order title row followed by five order-related links.
 */
package net.sytador.common.shopping.qbox.holder;

import android.view.View;

import net.sytador.common.R;

public class QboxOrderMenuListHolder extends QboxMenuListHolder {
    public QboxOrderMenuListHolder(View itemView) {
        super(itemView);

    }


    @Override
    public void initMenuData() {
        String link;
        addMenuItem(R.drawable.qbox_ordersicon, R.string.qbox_menu_title_orders);
        link = "/gmkt.inc/Mobile/My/Default.aspx";
        // The badge indexes 0, 1, 4 and 2 follow the row order, not numeric order. The feedback
        // row passes -1, the same id that title rows carry.
        addMenuItem(R.string.qbox_resent_orders, link, 0);
        link = "/gmkt.inc/Mobile/My/ClaimList.aspx";
        addMenuItem(R.string.qbox_cancel, link, 1);
        link = "/gmkt.inc/Mobile/My/ETicketVoucherList.aspx";
        addMenuItem(R.string.qbox_eticket_voucher_button, link, 4);
        link = "/gmkt.inc/Mobile/My/AuctionHistory.aspx";
        addMenuItem(R.string.qbox_my_auction, link, 2);
        link = "/gmkt.inc/Mobile/Review/CheckMyReview.aspx";
        addMenuItem(R.string.qbox_my_feedback, link, -1);
    }
}
