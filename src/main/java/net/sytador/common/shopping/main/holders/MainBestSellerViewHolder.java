package net.sytador.common.shopping.main.holders;

import android.content.Intent;
import android.view.View;

import java.util.List;

import net.sytador.common.R;
import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.shopping.activities.BestSellerActivity;
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter;
import net.sytador.common.views.GroupBestSellerView;

/**
 * Best-seller block on home: the first six best sellers with their ranks, and a "see all" button
 * that opens BestSellerActivity.
 */
public class MainBestSellerViewHolder extends MainBaseRecyclerViewAdapter<List<SytadorSearchAPIResult>> {

    private GroupBestSellerView[] mItemViews;
    private List<SytadorSearchAPIResult> mItems;

    public MainBestSellerViewHolder(View itemView) {
        super(itemView);
        mItemViews = new GroupBestSellerView[]{
                findViewById(R.id.item1), findViewById(R.id.item2), findViewById(R.id.item3),
                findViewById(R.id.item4), findViewById(R.id.item5), findViewById(R.id.item6)};

        findViewById(R.id.btn_see_all).setOnClickListener(view ->
                getContext().startActivity(new Intent(getContext(), BestSellerActivity.class)));
    }

    /**
     * The same list instance is not bound twice. Slots beyond the list are hidden, e.g. four items
     * fill slots 1 to 4 and hide 5 and 6.
     */
    public void bind(List<SytadorSearchAPIResult> items) {
        if (items == null || items == mItems) {
            return;
        }
        mItems = items;
        for (int i = 0; i < mItemViews.length; i++) {
            if (i < items.size() && items.get(i) != null) {
                mItemViews[i].setVisibility(View.VISIBLE);
                mItemViews[i].setItemView(items.get(i));
                mItemViews[i].setRankText(Integer.toString(i + 1));
            } else {
                mItemViews[i].setVisibility(View.INVISIBLE);
            }
        }
    }
}
