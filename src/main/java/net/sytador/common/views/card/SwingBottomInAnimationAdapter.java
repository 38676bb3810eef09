package net.sytador.common.views.card;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

/**
 * Wraps a list adapter so that each row swings in from the bottom the first time it comes into
 * view while scrolling down. Rows shown again, or rows above the lowest one shown so far, appear
 * without animation.
 */
public class SwingBottomInAnimationAdapter extends BaseAdapter {

    private static final long DURATION_MS = 300;

    private final BaseAdapter mAdapter;
    private AbsListView mListView;
    private int mLastAnimatedPosition = -1;

    public SwingBottomInAnimationAdapter(BaseAdapter adapter) {
        mAdapter = adapter;
    }

    /**
     * The list the rows are shown in; the swing starts from its bottom edge.
     */
    public void setAbsListView(AbsListView listView) {
        mListView = listView;
    }

    @Override
    public int getCount() {
        return mAdapter.getCount();
    }

    @Override
    public Object getItem(int position) {
        return mAdapter.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return mAdapter.getItemId(position);
    }

    @Override
    public boolean hasStableIds() {
        return mAdapter.hasStableIds();
    }

    @Override
    public int getViewTypeCount() {
        return mAdapter.getViewTypeCount();
    }

    @Override
    public int getItemViewType(int position) {
        return mAdapter.getItemViewType(position);
    }

    @Override
    public boolean areAllItemsEnabled() {
        return mAdapter.areAllItemsEnabled();
    }

    @Override
    public boolean isEnabled(int position) {
        return mAdapter.isEnabled(position);
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        mAdapter.registerDataSetObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        mAdapter.unregisterDataSetObserver(observer);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = mAdapter.getView(position, convertView, parent);
        if (mListView != null && view != null && position > mLastAnimatedPosition) {
            mLastAnimatedPosition = position;
            // Only rows added below the visible ones swing in; the first screen appears at once.
            if (mListView.getChildCount() > 0 && position > mListView.getLastVisiblePosition()
                    && !mListView.isLayoutRequested()) {
                animate(view);
            }
        }
        return view;
    }

    private void animate(View view) {
        float startY = mListView.getHeight() > 0 ? mListView.getHeight() / 2f : view.getHeight();
        AnimatorSet set = new AnimatorSet();
        set.playTogether(
                ObjectAnimator.ofFloat(view, "translationY", startY, 0),
                ObjectAnimator.ofFloat(view, "rotationX", 45, 0),
                ObjectAnimator.ofFloat(view, "alpha", 0, 1));
        set.setDuration(DURATION_MS);
        set.start();
    }
}
