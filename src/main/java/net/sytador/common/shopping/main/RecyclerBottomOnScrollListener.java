package net.sytador.common.shopping.main;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Tells when the last row comes fully into view (reachedBottom) and when the list leaves its end
 * again (aboveBottom). Each is called once per change.
 */
public abstract class RecyclerBottomOnScrollListener extends RecyclerView.OnScrollListener {

    private LinearLayoutManager mLayoutManager;
    private boolean isBottom = false;

    public RecyclerBottomOnScrollListener(LinearLayoutManager layoutManager) {
        mLayoutManager = layoutManager;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        int itemCount = mLayoutManager.getItemCount();
        boolean bottom = itemCount > 0
                && mLayoutManager.findLastCompletelyVisibleItemPosition() == itemCount - 1;
        if (bottom && !isBottom) {
            isBottom = true;
            reachedBottom();
        } else if (!bottom && isBottom) {
            isBottom = false;
            aboveBottom();
        }
    }

    protected abstract void reachedBottom();

    protected abstract void aboveBottom();
}
