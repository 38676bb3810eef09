/*
 * Shows four order-status cells, with counts parsed from a comma-separated string, and opens the
 * matching order list page when a cell is tapped. bindData either fills the cells through
 * DeliveryCountInfo or collapses the row to zero size. onClick picks a status query according to
 * which cell was tapped.
 */
package net.sytador.common.shopping.qbox.holder;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import net.sytador.common.AppInitializer;
import net.sytador.common.R;
import net.sytador.common.utils.AppUtils;

public class QboxDeliveryHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private QboxDeliveryItemView view1, view2, view3, view4;
    private LinearLayout layout;

    public QboxDeliveryHolder(View itemView) {
        super(itemView);

        init();

    }

    private void init() {
        initDeliveryView();
    }


    // 상단 배송 뷰 초기화
    private void initDeliveryView() {
        layout = (LinearLayout) itemView.findViewById(R.id.delivery_layout);
        view1 = (QboxDeliveryItemView) itemView.findViewById(R.id.item1);
        view2 = (QboxDeliveryItemView) itemView.findViewById(R.id.item2);
        view3 = (QboxDeliveryItemView) itemView.findViewById(R.id.item3);
        view4 = (QboxDeliveryItemView) itemView.findViewById(R.id.item4);
        // Labels are set once here; only the counts change on each bind.
        view1.setTextView(R.string.qbox_delivery_item1);
        view2.setTextView(R.string.qbox_delivery_item2);
        view3.setTextView(R.string.qbox_delivery_item3);
        view4.setTextView(R.string.qbox_delivery_item4);

        view1.setOnClickListener(this);
        view2.setOnClickListener(this);
        view3.setOnClickListener(this);
        view4.setOnClickListener(this);
    }


    public void bindData(String orderCounts, boolean isVisibleDelivery) {
        // Both the flag and a non-empty string are needed. Otherwise the row gets 0 by 0 layout
        // params so it takes no space in the list, and the MATCH_PARENT/WRAP_CONTENT params set
        // here restore its size when it is shown again.
        if (isVisibleDelivery && !TextUtils.isEmpty(orderCounts)) {
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            itemView.setLayoutParams(layoutParams);
            layout.setVisibility(View.VISIBLE);
            // Cells take the counts in string order, so "3,0,1,2" shows 3, 0, 1 and 2 from the
            // first cell to the last.
            DeliveryCountInfo countInfo = new DeliveryCountInfo(orderCounts);
            view1.setCountText(countInfo.getWaitingCount());
            view2.setCountText(countInfo.getRequestCount());
            view3.setCountText(countInfo.getOnDeliveryCount());
            view4.setCountText(countInfo.getUnconfirmedCount());
        } else {
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(0, 0);
            itemView.setLayoutParams(layoutParams);
        }
    }

    /**
     * Only the exact text "0,0,0,0" counts as having no orders; a null or empty string also yields
     * false.
     */
    private boolean getIsCount(String orderCount) {
        if (!TextUtils.isEmpty(orderCount)) {
            return !orderCount.equals("0,0,0,0");
        }
        return false;
    }

    @Override
    public void onClick(View view) {
        // Each cell appends the same list page with a different trans_stat value; a view that
        // matches none of them opens the bare website URL.
        String url = AppInitializer.sApplicationInfo.getWebSiteUrl();

        if (view == view1) {
            url = url + "/gmkt.inc/Mobile/MY/Default.aspx?searchPeriod=M1&trans_stat=P1";
        } else if (view == view2) {
            url = url + "/gmkt.inc/Mobile/MY/Default.aspx?searchPeriod=M1&trans_stat=P3";
        } else if (view == view3) {
            url = url + "/gmkt.inc/Mobile/MY/Default.aspx?searchPeriod=M1&trans_stat=D3";
        } else if (view == view4) {
            url = url + "/gmkt.inc/Mobile/MY/Default.aspx?searchPeriod=M1&trans_stat=CD";
        }

        startWebActivity(url);
    }

    public void startWebActivity(String url) {
        AppUtils.startActivityWithUrl(itemView.getContext(), url);
    }
}
