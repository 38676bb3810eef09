/*
 * Shows or hides the ship-to nation title on the recommendation header row, depending on the
 * service nation.
 */
package net.sytador.common.shopping.main.holders;

import android.view.View;
import android.widget.TextView;

import net.sytador.common.R;
import net.sytador.common.jsonentity.BannerDataList;
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.ServiceNationType;

public class RecommendQooboViewHolder extends MainBaseRecyclerViewAdapter<BannerDataList> {
    private TextView mShipTitle;

    public RecommendQooboViewHolder(View itemView) {
        super(itemView);
        mShipTitle = itemView.findViewById(R.id.main_qoobo_ship_to);
    }

    /**
     * For US or SG, the title shows the first ship-to nation from AppUtils. For other nations it
     * is INVISIBLE, so it still keeps its space in the layout.
     */
    public void bind() {
        if (ServiceNationType.containsTargetNation(ServiceNationType.US, ServiceNationType.SG)) {
            mShipTitle.setVisibility(View.VISIBLE);
            mShipTitle.setText(AppUtils.getFirstShipToNation(itemView.getContext()));
        } else {
            mShipTitle.setVisibility(View.INVISIBLE);
        }
    }
}
