/*
 * Shows image classifications as a horizontal list through ImageClassRecyclerAdapter and keeps the
 * list scrolled near the selected entry. setSelectedPosition records a tab and an item position.
 * When bindData receives a different non-empty list, it builds a fresh adapter carrying those
 * positions and three listeners, then scrolls to the adapter's selected position. setChangeImage
 * switches the tab on the existing adapter, so it needs an earlier bind that received a non-empty
 * list.
 */
package net.sytador.common.shopping.search.searchholders;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.List;

import net.sytador.common.R;
import net.sytador.common.jsonentity.ImageClassfication;
import net.sytador.common.shopping.main.DataBindable;
import net.sytador.common.shopping.search.adapter.ImageClassRecyclerAdapter;
import net.sytador.common.shopping.search.groupholders.BaseRecyclerViewHolder;

public class SearchImageClassViewHolder extends BaseRecyclerViewHolder implements DataBindable<List<ImageClassfication>> {

    private List<ImageClassfication> mList;


    private RecyclerView mRecyclerView;

    private ImageClassRecyclerAdapter mAdapter;
    private LinearLayoutManager layoutManager;

    /**
     * These positions are read only when bindData builds a new adapter, so setSelectedPosition has
     * to run before that bind.
     */
    private int currentTab; //tab position
    private int currentItemPosition; //item position


    public SearchImageClassViewHolder(View view) {
        super(view);
        init();
    }

    private void init() {
        mRecyclerView = (RecyclerView) findViewById(R.id.category_image_recyclerView);

        layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
    }

    @Override
    public void bindData(List<ImageClassfication> list) {
        // The lists are compared by reference. The same list object keeps the current adapter, and
        // a null or empty list leaves the old adapter attached.
        if (mList != list) {
            mList = list;
            if (mList != null && mList.size() > 0) {
                // A new adapter per list, so selection state from the previous list is dropped.
                mAdapter = new ImageClassRecyclerAdapter(getContext());
                mAdapter.setItemList(mList);
                mAdapter.setListItemMap(currentTab, currentItemPosition);
                mAdapter.setCurrentTab(currentTab);
                mAdapter.setViewHolderListener(itemClickListener);
                // The listener held at this moment is passed; one set later through
                // setItemListChangeListener does not reach this adapter until the next rebuild.
                mAdapter.setItemChangeListener(listChangeListener);
                mAdapter.setSelectTabScrollListener(scrollListener);
                mRecyclerView.setAdapter(mAdapter);

                //move
                final int selectedPos = mAdapter.getSelectPosition();
                // -1 from the adapter means no selection, and no scroll is made.
                if (selectedPos != -1) {
                    mRecyclerView.scrollToPosition(selectedPos);
                }
            }
        }
    }

    public void setChangeImage(int position) {
        currentTab = position;
        // mAdapter stays null until bindData has received a non-empty list.
        mAdapter.setCurrentTab(currentTab);
    }


    /**
     * The adapter calls this with a position whose check mark must be cleared. A holder on screen
     * is updated directly, while one off screen is marked changed so it is redrawn when it is next
     * bound. The cast requires holders in this list to be ImageClassficationViewHolder.
     */
    private ImageClassRecyclerAdapter.getViewHolderListener itemClickListener = new ImageClassRecyclerAdapter.getViewHolderListener() {
        @Override
        public void getViewHolder(int position) {
            if (mRecyclerView != null) {
                ImageClassficationViewHolder holder = (ImageClassficationViewHolder) mRecyclerView.findViewHolderForPosition(position);
                if (holder != null) {
                    holder.setNoCheckImage();
                } else if (mAdapter != null) {
                    mAdapter.notifyItemChanged(position);
                }
            }
        }
    };

    /**
     * item click시 image, link URL변경시
     */
    private ImageClassRecyclerAdapter.ItemListChangeListener listChangeListener;

    public void setItemListChangeListener(ImageClassRecyclerAdapter.ItemListChangeListener listener) {
        listChangeListener = listener;
    }



    /**
     * Scrolls two items past the selected one when possible, so the selected item is not left at
     * the edge. Otherwise it scrolls one item past, or to the item itself. With 10 items, position
     * 4 scrolls to 6, 8 to 9, 9 to 9, and 0 to the start.
     */
    private ImageClassRecyclerAdapter.selectTabScrollListener scrollListener = new ImageClassRecyclerAdapter.selectTabScrollListener() {
        @Override
        public void onScroll(int position) {
            // -1 and positions at or past the item count are ignored.
            if (position != -1 && position < mRecyclerView.getAdapter().getItemCount()) {
                if (position == 0) {
                    mRecyclerView.scrollToPosition(0);
                } else {
                    if ((position + 2) < mRecyclerView.getAdapter().getItemCount()) {
                        int afterPosition = position + 2;
                        mRecyclerView.scrollToPosition(afterPosition);
                    } else if ((position + 1) < mRecyclerView.getAdapter().getItemCount()) {
                        int afterPosition = position + 1;
                        mRecyclerView.scrollToPosition(afterPosition);
                    } else {
                        mRecyclerView.scrollToPosition(position);
                    }
                }
            }
        }
    };


    /**
     * Only stores the values; they take effect on the next bind that builds a new adapter.
     */
    public void setSelectedPosition(int position, int itemListPosition) {
        currentTab = position;
        currentItemPosition = itemListPosition;
    }

}
