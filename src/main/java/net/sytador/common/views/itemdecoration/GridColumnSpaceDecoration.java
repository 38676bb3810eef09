package net.sytador.common.views.itemdecoration;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Puts an even space between the columns of a GridLayoutManager, with none at the outer edges.
 */
public class GridColumnSpaceDecoration extends RecyclerView.ItemDecoration {

    private final int mSpace;

    /**
     * @param space gap between two columns, in pixels
     */
    public GridColumnSpaceDecoration(int space) {
        mSpace = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (!(parent.getLayoutManager() instanceof GridLayoutManager)) {
            return;
        }
        int spanCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
        int column = ((GridLayoutManager.LayoutParams) view.getLayoutParams()).getSpanIndex();
        // Each cell gives up the same width: with 2 columns and 30px, 0|15 and 15|0.
        outRect.left = column * mSpace / spanCount;
        outRect.right = mSpace - (column + 1) * mSpace / spanCount;
    }
}
