/*
 * Holds a divider line row around the plus-item section and binds no data. setBottomLineLayout
 * gives the line a 14 dp top margin and lays the row out again.
 */
package net.sytador.common.shopping.main.groupbuy;

import android.view.View;
import android.widget.LinearLayout;

import net.sytador.common.R;
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter;
import net.sytador.common.utils.AppUtils;

public class GroupBuyPlusLineHolder extends MainBaseRecyclerViewAdapter<String> {

    private View lineView;

    public GroupBuyPlusLineHolder(View itemView) {
        super(itemView);
        lineView = findViewById(R.id.group_buy_line);
    }

    @Override
    public void bindData(String data) {

    }

    public void setBottomLineLayout() {
        // This cast requires the line's parent to be a LinearLayout.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) lineView.getLayoutParams();
        params.topMargin = AppUtils.dipToPx(getContext(), 14);
        lineView.setLayoutParams(params);
        itemView.requestLayout();
    }
}
