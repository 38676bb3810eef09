/*
 * Calls onLoadMore once when scrolling in a staggered grid reaches the end of the loaded items,
 * then stays silent until readyToLoad re-arms it, so the owner must call readyToLoad after each
 * load finishes.
 */
package net.sytador.common.shopping.curation;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

public abstract class EndlessRecyclerOnScrollListener extends RecyclerView.OnScrollListener {
    public static String TAG = "EndlessRecyclerOnScrollListener";
    private int visibleItemCount;
    private int totalItemCount;
    private int pastVisibleItems;

    /**
     * True means armed: it is set at start and by readyToLoad, and cleared just before onLoadMore.
     */
    private boolean isLoading = true;
    private StaggeredGridLayoutManager mLayoutManager;

    public EndlessRecyclerOnScrollListener(StaggeredGridLayoutManager layoutManager) {
        this.mLayoutManager = layoutManager;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        visibleItemCount = recyclerView.getChildCount();
        totalItemCount = mLayoutManager.getItemCount();

        int[] pastVisibleItemPositions = mLayoutManager.findFirstVisibleItemPositions(null);
        if (pastVisibleItemPositions != null && pastVisibleItemPositions.length > 0) {
            pastVisibleItems = pastVisibleItemPositions[0];
        }

        // Trace: 20 items, 6 children and a first visible position of 14 give 20 >= 20, so it
        // fires; a first visible position of 0 never fires.
        if (isLoading && pastVisibleItems > 0) {
            if ((visibleItemCount + pastVisibleItems) >= totalItemCount) {
                isLoading=false;
                onLoadMore();
            }
        }
    }

    public void readyToLoad(){
        isLoading = true;
    }

    public abstract void onLoadMore();
}
