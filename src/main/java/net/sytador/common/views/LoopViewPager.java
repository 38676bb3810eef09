package net.sytador.common.views;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * ViewPager whose pages wrap around: after the last page comes the first again, in both
 * directions.
 * <p>
 * The given adapter is wrapped in a loop adapter that repeats its pages many times, and the pager
 * starts in the middle of the repeats. Towards callers everything stays in real page numbers:
 * getAdapter returns the given adapter, getCurrentItem and the page change listener report
 * 0..count-1, and setCurrentItem takes a real page and moves to its nearest copy.
 */
public class LoopViewPager extends ViewPager {

    /**
     * Copies of the real pages held by the loop adapter. Half of them lie on each side of the
     * start, far more than anyone swipes.
     */
    private static final int LOOP_COPIES = 1000;

    private PagerAdapter mRealAdapter;
    private LoopPagerAdapter mLoopAdapter;
    private OnPageChangeListener mOuterListener;
    private GalleryNavigator mGalleryNavigator;

    public LoopViewPager(Context context) {
        super(context);
        init();
    }

    public LoopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        super.addOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (mOuterListener != null) {
                    mOuterListener.onPageScrolled(getRealPosition(position), positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                int realPosition = getRealPosition(position);
                onRealPageSelected(realPosition);
                if (mOuterListener != null) {
                    mOuterListener.onPageSelected(realPosition);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (mOuterListener != null) {
                    mOuterListener.onPageScrollStateChanged(state);
                }
            }
        });
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        if (mLoopAdapter != null) {
            mLoopAdapter.release();
        }
        mRealAdapter = adapter;
        mLoopAdapter = adapter != null ? new LoopPagerAdapter(adapter) : null;
        super.setAdapter(mLoopAdapter);
        if (mLoopAdapter != null) {
            int count = getRealCount();
            int start = count > 0 ? getFirstPage() % count : 0;
            super.setCurrentItem(mLoopAdapter.getMiddle() + start, false);
        }
    }

    /**
     * The page shown right after setAdapter. Subclasses may start elsewhere.
     */
    protected int getFirstPage() {
        return 0;
    }

    /**
     * Called with the real page whenever a page is selected, before the listener.
     */
    protected void onRealPageSelected(int realPosition) {
        if (mGalleryNavigator != null) {
            mGalleryNavigator.setPosition(realPosition);
            mGalleryNavigator.invalidate();
        }
    }

    /**
     * The adapter given to setAdapter.
     */
    @Override
    public PagerAdapter getAdapter() {
        return mRealAdapter;
    }

    /**
     * The wrapping adapter the pager really shows; notifying it rebuilds the pages.
     */
    public PagerAdapter getLoopAdapter() {
        return mLoopAdapter;
    }

    public int getRealCount() {
        return mRealAdapter != null ? mRealAdapter.getCount() : 0;
    }

    /**
     * Maps a loop position to its real page, e.g. 1002 with 5 pages is page 2.
     */
    public int getRealPosition(int position) {
        int count = getRealCount();
        if (count == 0) {
            return 0;
        }
        return position % count;
    }

    @Override
    public int getCurrentItem() {
        return getRealPosition(super.getCurrentItem());
    }

    @Override
    public void setCurrentItem(int item) {
        setCurrentItem(item, true);
    }

    /**
     * Moves to the copy of the real page that is closest to the current one, so going from the
     * last page to the first is one step forward.
     */
    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        int count = getRealCount();
        if (count == 0) {
            super.setCurrentItem(item, smoothScroll);
            return;
        }
        int current = super.getCurrentItem();
        int base = current - getRealPosition(current);
        int target = base + (item % count);
        if (target - current > count / 2) {
            target -= count;
        } else if (current - target > count / 2) {
            target += count;
        }
        if (target < 0 || target >= mLoopAdapter.getCount()) {
            target = mLoopAdapter.getMiddle() + (item % count);
        }
        super.setCurrentItem(target, smoothScroll);
    }

    /**
     * The listener is given real page numbers.
     */
    @Override
    public void setOnPageChangeListener(OnPageChangeListener listener) {
        mOuterListener = listener;
    }

    /**
     * Shows the page count and the current page on the navigator, and keeps it in step.
     */
    public void setPageNavigation(GalleryNavigator navigator) {
        mGalleryNavigator = navigator;
        navigator.setSize(getRealCount());
        navigator.setPosition(getCurrentItem());
        navigator.requestLayout();
        navigator.invalidate();
    }

    /**
     * Repeats the pages of the real adapter LOOP_COPIES times.
     */
    private static class LoopPagerAdapter extends PagerAdapter {
        private final PagerAdapter mAdapter;
        private final DataSetObserver mObserver;

        LoopPagerAdapter(PagerAdapter adapter) {
            mAdapter = adapter;
            // The real adapter's own notifyDataSetChanged also rebuilds the pager.
            mObserver = new DataSetObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }
            };
            mAdapter.registerDataSetObserver(mObserver);
        }

        /**
         * Stops following the real adapter once this loop adapter is replaced.
         */
        void release() {
            mAdapter.unregisterDataSetObserver(mObserver);
        }

        private int real(int position) {
            int count = mAdapter.getCount();
            return count == 0 ? 0 : position % count;
        }

        /**
         * First position of the middle copy.
         */
        int getMiddle() {
            int count = mAdapter.getCount();
            return count > 1 ? count * (LOOP_COPIES / 2) : 0;
        }

        @Override
        public int getCount() {
            int count = mAdapter.getCount();
            // A single page does not loop.
            return count > 1 ? count * LOOP_COPIES : count;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return mAdapter.instantiateItem(container, real(position));
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            mAdapter.destroyItem(container, real(position), object);
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            mAdapter.setPrimaryItem(container, real(position), object);
        }

        @Override
        public void startUpdate(ViewGroup container) {
            mAdapter.startUpdate(container);
        }

        @Override
        public void finishUpdate(ViewGroup container) {
            mAdapter.finishUpdate(container);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return mAdapter.isViewFromObject(view, object);
        }

        @Override
        public int getItemPosition(Object object) {
            int position = mAdapter.getItemPosition(object);
            // A real index cannot name one copy among many, so such a page is rebuilt.
            return position == POSITION_UNCHANGED ? POSITION_UNCHANGED : POSITION_NONE;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mAdapter.getPageTitle(real(position));
        }

        @Override
        public float getPageWidth(int position) {
            return mAdapter.getPageWidth(real(position));
        }

        @Override
        public Parcelable saveState() {
            return mAdapter.saveState();
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
            mAdapter.restoreState(state, loader);
        }
    }
}
