package net.sytador.common.adapter;

import android.content.Context;

import java.util.ArrayList;

import net.sytador.common.R;
import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.views.TodaySaleHeaderView;

/**
 * Deal rows of the Q-play layout: the same row content and rules as the list layout, shown as one
 * large image per row.
 */
public class TodaysDealsQplayArrayAdapter extends TodaysDealsListArrayAdapter {

    public TodaysDealsQplayArrayAdapter(Context context, ArrayList<SytadorSearchAPIResult> objects, String title, TodaySaleHeaderView headerView) {
        super(context, R.layout.comm_item_todays_sale_qplay, objects, title, headerView);
    }
}
