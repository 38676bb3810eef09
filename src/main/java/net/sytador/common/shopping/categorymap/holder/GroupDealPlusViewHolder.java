/*
 * Hosts a horizontal RecyclerView of deal items and remembers how far it was scrolled. init sets a
 * horizontal layout manager, item spacing and a scroll listener that saves the first visible
 * position to GroupPositionController under DEAL_PLUS. It also scrolls to any saved position,
 * once, at construction. bindData then supplies the list: it creates the adapter on the first bind
 * and refeeds it on later binds.
 */
package net.sytador.common.shopping.categorymap.holder;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import java.util.List;

import net.sytador.common.R;
import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.shopping.categorymap.BaseRecyclerAdapter;
import net.sytador.common.shopping.categorymap.GroupCategoryMenuAdapterMap;
import net.sytador.common.shopping.categorymap.GroupPositionController;
import net.sytador.common.shopping.categorymap.adapter.GroupDealPlusRecyclerAdapter;
import net.sytador.common.views.CustomLinearLayoutManager;
import net.sytador.common.views.itemdecoration.HorizontalSpaceItemDecoration;

public class GroupDealPlusViewHolder extends BaseRecyclerAdapter {
    private RecyclerView mRecyclerView;
    private GroupDealPlusRecyclerAdapter mRecyclerAdapter;
    private TextView mTitleView;

    private List<SytadorSearchAPIResult> mDataList;
    private CustomLinearLayoutManager mLinearLayoutManager;
    /**
     * The last first-visible index that was written. It starts at 0, so scrolling that keeps item
     * 0 first stores nothing.
     */
    private int mScrollPosition = 0;

    public GroupDealPlusViewHolder(View itemView) {
        super(itemView);
        init();
    }

    private void init() {
        mTitleView = (TextView) itemView.findViewById(R.id.group_bestseller_grid_title);
        mRecyclerView = (RecyclerView) itemView.findViewById(R.id.group_deals_recyclerView);
        mLinearLayoutManager = new CustomLinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        mRecyclerView.addItemDecoration(new HorizontalSpaceItemDecoration(16));
        mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Writes only when the first visible item changes, not on every scroll event.
                if (mScrollPosition != mLinearLayoutManager.findFirstVisibleItemPosition()) {
                    mScrollPosition = mLinearLayoutManager.findFirstVisibleItemPosition();
                    GroupPositionController.setPosition(GroupCategoryMenuAdapterMap.DEAL_PLUS, mScrollPosition);
                }
            }
        });

        // The saved position is read only here, when the holder is built, and not again on later
        // binds.
        if (GroupPositionController.canGetPosition(GroupCategoryMenuAdapterMap.DEAL_PLUS)) {
            mRecyclerView.scrollToPosition(GroupPositionController.getPosition(GroupCategoryMenuAdapterMap.DEAL_PLUS));
        } else {
            mRecyclerView.scrollToPosition(0);
        }
    }

    /**
     * A null or empty list hides the row, and the same instance only shows the row again. The
     * adapter receives a list when it is created. Later binds pass the new list before calling
     * notifyDataSetChanged.
     */
    public void bindData(List<SytadorSearchAPIResult> dataList) {
        if (dataList == null || dataList.size() <= 0) {
            itemView.setVisibility(View.GONE);
            return;
        }

        itemView.setVisibility(View.VISIBLE);
        if (mDataList == dataList) {
            return;
        }

        if(mRecyclerAdapter == null) {
            mRecyclerAdapter = new GroupDealPlusRecyclerAdapter(getContext());
            mRecyclerAdapter.setDataList(dataList);
            mRecyclerView.setAdapter(mRecyclerAdapter);
        } else {
            mRecyclerAdapter.setDataList(dataList);
            mRecyclerAdapter.notifyDataSetChanged();
        }

        // Kept for the identity check above; a different list object always reaches the adapter.
        mDataList = dataList;
    }
}
