/*
 * Pages a ranked list of search results through a ViewPager, splitting each page's
 * onePageItemCount cells into a top row and a bottom row of GroupBestSellerView. instantiateItem
 * inflates a page, fills it through setView and records it by page index. notifyDataSetChanged
 * first refills every recorded page in place and then passes the notification on. Because
 * getItemPosition answers POSITION_NONE, the ViewPager treats every page as changed.
 * setOrientation only affects the margins of cells created after it is called.
 */
package net.sytador.common.shopping.categorymap.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.lang.ref.WeakReference;
import java.util.List;

import net.sytador.common.R;
import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.views.GroupBestSellerView;
import net.sytador.common.views.ViewPagerAdapter;

public class GroupBestSellerAdapter extends ViewPagerAdapter<SytadorSearchAPIResult> {

    /**
     * Pages currently attached, keyed by page index and held weakly; destroyItem drops an entry
     * and notifyDataSetChanged walks the rest.
     */
    private SparseArray<WeakReference<View>> views = new SparseArray<>();

    private List<SytadorSearchAPIResult> mDataList;
    private boolean isPortraitOrientation = true;

    public GroupBestSellerAdapter(Context context, List<SytadorSearchAPIResult> dataList, int onePageItemCount) {
        super(context, dataList, onePageItemCount);
        mDataList = dataList;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = getInflater().inflate(R.layout.group_best_seller_view, null, false);

        try {
            // The finally block records and attaches the page even when binding throws, before the
            // exception leaves the method.
            setView(view, position);
        } finally {
            views.put(position, new WeakReference<View>(view));
            container.addView(view);
        }
        return view;
    }

    private void setView(View view, int position) {
        LinearLayout topLayout = (LinearLayout) view.findViewById(R.id.group_bestseller_top_layout);
        LinearLayout bottomLayout = (LinearLayout) view.findViewById(R.id.group_bestseller_bottom_layout);

        // Clearing both rows first lets notifyDataSetChanged rebuild a page that already holds
        // cells.
        topLayout.removeAllViews();
        bottomLayout.removeAllViews();

        int itemPosition = getFirstItemPosition(position);

        // The first onePageItemCount / 2 indices go to the top row and the rest to the bottom.
        // With a page size of 6, a first index of 6 and 8 results, indices 6 and 7 fill the top
        // and 8 becomes a placeholder. Index 9 is the first bottom index and lies past the data,
        // so the bottom row is hidden and the loop stops.
        for (int i = 0; i < getOnePageItemCount(); i++, itemPosition++) {
            if (itemPosition < getOnePageItemCount() / 2 + getFirstItemPosition(position)) {
                if (itemPosition < getOrgCount()) {
                    setOneItem(topLayout, createBestSellerView(), itemPosition, true);
                } else {
                    setOneItem(topLayout, createBestSellerView(), itemPosition, false);
                }

            } else if (itemPosition < getOrgCount()) {
                setOneItem(bottomLayout, createBestSellerView(), itemPosition, true);
            } else {
                // The bottom row is hidden only when its very first slot has no item; once it
                // holds a real item, later empty slots still get placeholder cells.
                if (itemPosition == getOnePageItemCount() / 2 + getFirstItemPosition(position)) {
                    bottomLayout.setVisibility(View.GONE);
                    break;
                }
                setOneItem(bottomLayout, createBestSellerView(), itemPosition, false);
            }
        }
    }

    private void setOneItem(LinearLayout parentLayout, GroupBestSellerView view, int position, boolean isView) {
        if (isView) {
            view.setItemView(getItem(position));
            // The rank shown is one-based, so index 0 displays 1.
            view.setRankText(Integer.toString(position + 1));
        } else {
            view.setItemViewGone();
        }
        parentLayout.addView(view);
    }

    private GroupBestSellerView createBestSellerView() {
        GroupBestSellerView bestSellerView = new GroupBestSellerView(getContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
        // Horizontal margins are 4 dp in portrait and 10 dp otherwise; vertical margins are 20 dp
        // in both cases.
        if (isPortraitOrientation) {
            params.setMargins(AppUtils.dipToPx(getContext(), 4), AppUtils.dipToPx(getContext(), 20),
                    AppUtils.dipToPx(getContext(), 4), AppUtils.dipToPx(getContext(), 20));
        } else {
            params.setMargins(AppUtils.dipToPx(getContext(), 10), AppUtils.dipToPx(getContext(), 20),
                    AppUtils.dipToPx(getContext(), 10), AppUtils.dipToPx(getContext(), 20));
        }
        bestSellerView.setLayoutParams(params);

        return bestSellerView;
    }


    public void setOrientation(boolean isPortraitOrientation) {
        this.isPortraitOrientation = isPortraitOrientation;
    }

    @Override
    public int getCount() {
        if (mDataList != null && mDataList.size() > 0) {
            // The page count is the result count rounded up: 12 results at 6 per page give 2
            // pages, and 13 give 3.
            if (mDataList.size() % getOnePageItemCount() == 0) {
                return mDataList.size() / getOnePageItemCount();
            } else {
                return mDataList.size() / getOnePageItemCount() + 1;
            }
        } else
            return 0;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        views.remove(position);
        super.destroyItem(container, position, object);
    }

    @Override
    public void notifyDataSetChanged() {
        for (int i = 0; i < views.size(); i++) {
            int key = views.keyAt(i);
            WeakReference<View> viewWeakReference = views.get(key);
            setView(viewWeakReference.get(), key);
        }
        super.notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the ViewPager treat every page as changed after a notify, so it
        // rebuilds the pages instead of keeping the old ones.
        return PagerAdapter.POSITION_NONE;
    }


    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

}
