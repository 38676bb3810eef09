package net.sytador.common.shopping.curation.stickyheader;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v4.util.LongSparseArray;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

/**
 * Draws each section's header above the first row of the section, leaving room for it, and keeps
 * the header of the topmost visible section pinned to the top of the list until the next section's
 * header pushes it out.
 */
public class StickyRecyclerHeadersDecoration extends RecyclerView.ItemDecoration {
    private final StickyRecyclerHeadersAdapter mAdapter;
    private final LongSparseArray<RecyclerView.ViewHolder> mHeaderViews = new LongSparseArray<>();
    /**
     * Where each header was drawn in the last pass, by the adapter position of its section's row,
     * for the touch listener.
     */
    private final SparseArray<Rect> mHeaderRects = new SparseArray<>();
    /**
     * Whether the first row of each section, by header id, was full-span when last laid out.
     */
    private final LongSparseArray<Boolean> mFullSpanStarts = new LongSparseArray<>();

    public StickyRecyclerHeadersDecoration(StickyRecyclerHeadersAdapter adapter) {
        mAdapter = adapter;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION || position >= mAdapter.getItemCount()) {
            return;
        }
        if (parent.getLayoutManager() instanceof StaggeredGridLayoutManager && position == getSectionStart(position)
                && view.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams) {
            mFullSpanStarts.put(mAdapter.getHeaderId(position),
                    ((StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams()).isFullSpan());
        }
        if (isInFirstRowOfSection(parent, position)) {
            outRect.top = getHeaderView(parent, getSectionStart(position)).getHeight();
        }
    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(canvas, parent, state);
        mHeaderRects.clear();
        int childCount = parent.getChildCount();
        if (childCount == 0 || mAdapter.getItemCount() == 0) {
            return;
        }

        // The topmost row on screen decides which header is pinned.
        View firstChild = null;
        int firstPosition = Integer.MAX_VALUE;
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position != RecyclerView.NO_POSITION && position < firstPosition) {
                firstPosition = position;
                firstChild = child;
            }
        }
        if (firstChild == null || firstPosition >= mAdapter.getItemCount()) {
            return;
        }

        int left = parent.getPaddingLeft();
        int listTop = parent.getClipToPadding() ? parent.getPaddingTop() : 0;

        // Headers that sit in the flow, above the first row of a section below the pinned one.
        long pinnedId = mAdapter.getHeaderId(firstPosition);
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION || position == firstPosition
                    || position >= mAdapter.getItemCount() || !hasNewHeader(position)) {
                continue;
            }
            if (pinnedId >= 0 && mAdapter.getHeaderId(position) == pinnedId) {
                continue;
            }
            View header = getHeaderView(parent, position);
            int top = child.getTop() - getTopMargin(child) - header.getHeight();
            drawHeader(canvas, header, left, top, position);
        }

        if (pinnedId < 0) {
            return;
        }
        int sectionStart = getSectionStart(firstPosition);
        View header = getHeaderView(parent, sectionStart);
        int top = listTop;
        if (sectionStart == firstPosition) {
            // The section's first row is still on screen: the header follows it down.
            top = Math.max(listTop, firstChild.getTop() - getTopMargin(firstChild) - header.getHeight());
        }
        // The next section's header pushes the pinned one up as it arrives.
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION || position <= firstPosition
                    || position >= mAdapter.getItemCount() || !hasNewHeader(position)) {
                continue;
            }
            View nextHeader = getHeaderView(parent, position);
            int nextTop = child.getTop() - getTopMargin(child) - nextHeader.getHeight();
            if (nextTop < top + header.getHeight()) {
                top = nextTop - header.getHeight();
            }
        }
        drawHeader(canvas, header, left, top, sectionStart);
    }

    private void drawHeader(Canvas canvas, View header, int left, int top, int position) {
        canvas.save();
        canvas.translate(left, top);
        header.draw(canvas);
        canvas.restore();
        mHeaderRects.put(position, new Rect(left, top, left + header.getWidth(), top + header.getHeight()));
    }

    private int getTopMargin(View child) {
        ViewGroup.LayoutParams params = child.getLayoutParams();
        if (params instanceof ViewGroup.MarginLayoutParams) {
            return ((ViewGroup.MarginLayoutParams) params).topMargin;
        }
        return 0;
    }

    /**
     * True when position starts a section: it has a header and the row before it has another one.
     */
    private boolean hasNewHeader(int position) {
        long headerId = mAdapter.getHeaderId(position);
        if (headerId < 0) {
            return false;
        }
        return position == 0 || mAdapter.getHeaderId(position - 1) != headerId;
    }

    private int getSectionStart(int position) {
        long headerId = mAdapter.getHeaderId(position);
        int start = position;
        while (start > 0 && mAdapter.getHeaderId(start - 1) == headerId) {
            start--;
        }
        return start;
    }

    /**
     * In a grid every row of the section's first line leaves room for the header, so the columns
     * stay level; a full-span row fills that line alone.
     */
    private boolean isInFirstRowOfSection(RecyclerView parent, int position) {
        if (mAdapter.getHeaderId(position) < 0) {
            return false;
        }
        int sectionStart = getSectionStart(position);
        if (position == sectionStart) {
            return true;
        }
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        int spanCount = 1;
        if (layoutManager instanceof StaggeredGridLayoutManager) {
            spanCount = ((StaggeredGridLayoutManager) layoutManager).getSpanCount();
            View first = layoutManager.findViewByPosition(sectionStart);
            long startId = mAdapter.getHeaderId(sectionStart);
            if (first != null && first.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams) {
                mFullSpanStarts.put(startId, ((StaggeredGridLayoutManager.LayoutParams) first.getLayoutParams()).isFullSpan());
            }
            if (Boolean.TRUE.equals(mFullSpanStarts.get(startId))) {
                return false;
            }
        } else if (layoutManager instanceof GridLayoutManager) {
            spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
        }
        return position - sectionStart < spanCount;
    }

    /**
     * The header view for the section of position, made and bound by the adapter on first use and
     * measured to the list's width.
     */
    @SuppressWarnings("unchecked")
    public View getHeaderView(RecyclerView parent, int position) {
        long headerId = mAdapter.getHeaderId(position);
        RecyclerView.ViewHolder holder = mHeaderViews.get(headerId);
        if (holder == null) {
            holder = mAdapter.onCreateHeaderViewHolder(parent);
            View header = holder.itemView;
            if (header.getLayoutParams() == null) {
                header.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            mAdapter.onBindHeaderViewHolder(holder, position);

            int width = parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight();
            int widthSpec = View.MeasureSpec.makeMeasureSpec(Math.max(width, 0), View.MeasureSpec.EXACTLY);
            int heightSpec = View.MeasureSpec.makeMeasureSpec(parent.getHeight(), View.MeasureSpec.UNSPECIFIED);
            int childHeightSpec = ViewGroup.getChildMeasureSpec(heightSpec, 0, header.getLayoutParams().height);
            header.measure(widthSpec, childHeightSpec);
            header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
            if (parent.getWidth() > 0) {
                // Kept only once the list has its width, so an early pass measures again later.
                mHeaderViews.put(headerId, holder);
            }
        }
        return holder.itemView;
    }

    /**
     * Adapter position of the section whose header was drawn under (x, y), or -1.
     */
    public int findHeaderPositionUnder(int x, int y) {
        for (int i = 0; i < mHeaderRects.size(); i++) {
            Rect rect = mHeaderRects.valueAt(i);
            if (rect.contains(x, y)) {
                return mHeaderRects.keyAt(i);
            }
        }
        return -1;
    }

    public Rect getHeaderRect(int position) {
        return mHeaderRects.get(position);
    }

    /**
     * Drops the made headers, so the next pass makes and binds them again from the adapter.
     */
    public void invalidateHeaders() {
        mHeaderViews.clear();
    }
}
