/*
 * Shows a horizontal strip of group-buy results with a see-all link, and remembers how far the
 * strip is scrolled. Whenever the first visible item changes, its index is stored in
 * GroupPositionController under the GROUP_BUY key. init reads it back, so a newly built holder
 * returns to the same item. bindData hides the whole row for null or empty data and creates the
 * inner adapter on first use. After that it swaps data only when a different list instance
 * arrives, and the first result's category becomes the cix parameter of the see-all URL.
 */
package net.sytador.common.shopping.categorymap.holder;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import java.util.List;

import net.sytador.common.AppInitializer;
import net.sytador.common.R;
import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.shopping.categorymap.BaseRecyclerAdapter;
import net.sytador.common.shopping.categorymap.GroupCategoryMenuAdapterMap;
import net.sytador.common.shopping.categorymap.GroupPositionController;
import net.sytador.common.shopping.categorymap.adapter.CategoryGroupBuyRecyclerAdapter;
import net.sytador.common.views.CustomLinearLayoutManager;
import net.sytador.common.views.itemdecoration.HorizontalSpaceItemDecoration;

public class CategoryGroupBuyViewHolder extends BaseRecyclerAdapter {
    private CategoryGroupBuyRecyclerAdapter mAdapter;
    private TextView mSeeAll;
    private RecyclerView mRecyclerView;

    private CustomLinearLayoutManager mLinearLayoutManager;
    private List<SytadorSearchAPIResult> mDataList;

    /**
     * Empty until a list is bound; while empty the see-all URL carries no cix parameter.
     */
    private String cixNum = "";
    /**
     * Last first-visible index written to the controller. It is compared so that the controller is
     * written only when that index changes.
     */
    private int mScrollPosition = 0;


    public CategoryGroupBuyViewHolder(View view) {
        super(view);
        init();
    }

    private void init() {
        mSeeAll = (TextView) itemView.findViewById(R.id.group_buy_see_all);
        mRecyclerView = (RecyclerView) itemView.findViewById(R.id.group_buy_recyclerView);
        mLinearLayoutManager = new CustomLinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        // The layout manager is attached before the restoring scrollToPosition below, since
        // RecyclerView hands that call to its layout manager.
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        mRecyclerView.addItemDecoration(new HorizontalSpaceItemDecoration(16));

        mSeeAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = AppInitializer.sApplicationInfo.getWebSiteUrl() + "/gmkt.inc/Mobile/Deal/GroupBuy.aspx";
                // The cix parameter is appended only when a category has been taken from bound
                // data.
                if(!TextUtils.isEmpty(cixNum)) {
                    url = url + String.format("?cix=%s", cixNum);
                }
                startWebActivity(url);
            }
        });

        mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // onScrolled fires many times during one fling. The comparison keeps the shared
                // controller from being rewritten for the same index.
                if(mScrollPosition != mLinearLayoutManager.findFirstVisibleItemPosition()) {
                    mScrollPosition = mLinearLayoutManager.findFirstVisibleItemPosition();
                    GroupPositionController.setPosition(GroupCategoryMenuAdapterMap.GROUP_BUY, mScrollPosition);
                }
            }
        });

        // Restores the stored index, or starts at 0 when the controller has none for GROUP_BUY.
        // This happens before any adapter is set.
        if(GroupPositionController.canGetPosition(GroupCategoryMenuAdapterMap.GROUP_BUY)) {
            mRecyclerView.scrollToPosition(GroupPositionController.getPosition(GroupCategoryMenuAdapterMap.GROUP_BUY));
        } else {
            mRecyclerView.scrollToPosition(0);
        }
    }

    public void bindData(List<SytadorSearchAPIResult> apiResultItems) {
        if(apiResultItems != null && apiResultItems.size() > 0) {
            itemView.setVisibility(View.VISIBLE);
            // Compares by reference: binding the same list instance again skips the adapter, so
            // in-place edits to that list are not shown.
            if(mDataList != apiResultItems) {
                if (mAdapter == null) {
                    mAdapter = new CategoryGroupBuyRecyclerAdapter(itemView.getContext());
                    mAdapter.setDataList(apiResultItems);
                    mRecyclerView.setAdapter(mAdapter);
                } else {
                    mAdapter.setDataList(apiResultItems);
                    mAdapter.notifyDataSetChanged();
                }

                // The category of the first result, which the non-empty check above guarantees
                // exists, feeds the see-all link.
                setCixNumber(apiResultItems.get(0));
                mDataList = apiResultItems;
            }
        } else {
            // GONE removes the row from layout entirely instead of leaving a blank gap.
            itemView.setVisibility(View.GONE);
        }
    }

    private void setCixNumber(SytadorSearchAPIResult apiResult) {
        if(apiResult != null) {
            cixNum = apiResult.getCtg();
        }
    }
}
