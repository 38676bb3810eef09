/*
 * Shows special banners in a looping ViewPager sized from the screen, with pages padded so the
 * neighbouring pages can show at the sides. init computes the page width and height once, pads the
 * pager around a centred page and turns off padding clipping. bindData shows or collapses the row
 * and creates, replaces or refreshes the adapter. The value from getRealPosition for the selected
 * page is stored under QSPECIAL_BANNER and used to restore the page when an adapter is built.
 */
package net.sytador.common.shopping.categorymap.holder;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.List;

import net.sytador.common.R;
import net.sytador.common.jsonentity.BannerDataItem;
import net.sytador.common.shopping.categorymap.BaseRecyclerAdapter;
import net.sytador.common.shopping.categorymap.GroupCategoryMenuAdapterMap;
import net.sytador.common.shopping.categorymap.GroupPositionController;
import net.sytador.common.shopping.categorymap.adapter.GroupQSpecialPagerAdapter;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.views.MainLoopViewPager;

public class GroupQSpecialViewHolder extends BaseRecyclerAdapter {
    private LinearLayout mRootLayout;
    private MainLoopViewPager mViewPager;
    private GroupQSpecialPagerAdapter mAdapter;
    private List<BannerDataItem> mDataList;

    /**
     * The page width is the base length divided by widthRatio, and the image height is that width
     * divided by heightRatio.
     */
    private float widthRatio = (float) 1.6;
    private float heightRatio = (float) 2.28;
    private int mPagerHeight;
    private int mImageHeight;
    private int mWidthPx;

    public GroupQSpecialViewHolder(View itemView, int orientation) {
        super(itemView, orientation);
        init();
    }

    private void init() {
        mRootLayout = (LinearLayout) itemView.findViewById(R.id.group_special_root_layout);
        mViewPager = (MainLoopViewPager) itemView.findViewById(R.id.group_sepcail_pager);

        float result;
        if(isPortraitOrientation()) {
            // The base length is the display width in portrait and the display height in
            // landscape. For example, a base of 1080 gives a width of 675 and an image height of
            // 296, since 675 / 2.28 ≈ 296.05 is truncated.
            result = getDispWidth();
        } else {
            result = getDispHeight();
        }

        mWidthPx =  (int) (result / widthRatio);
        mPagerHeight = (int) ((result / widthRatio) / heightRatio);
        mImageHeight = mPagerHeight;
        // Only the pager gets the extra 33dp; the adapter receives the bare image height.
        mPagerHeight += AppUtils.dipToPx(itemView.getContext(), 33.0F);

        ViewGroup.LayoutParams pagerParmas = mViewPager.getLayoutParams();
        pagerParmas.height = mPagerHeight;
        pagerParmas.width = ViewGroup.LayoutParams.MATCH_PARENT;

        // Padding always comes from the display width. For example, (1080 − 675) / 2 = 202 px on
        // each side.
        int padSize = (getDispWidth() - mWidthPx) / 2;
        mViewPager.setPadding(padSize, 0, padSize, 0);
        mViewPager.setLayoutParams(pagerParmas);
        // Without this, pages would not draw into the side padding, and neighbouring pages would
        // stay hidden.
        mViewPager.setClipToPadding(false);
    }

    public void bindData(List<BannerDataItem> dataList) {
        if (dataList == null || dataList.size() <= 0) {
            // An empty list collapses the row through zero-size layout params rather than
            // visibility; the adapter and the held list are kept.
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(0, 0);
            itemView.setLayoutParams(params);
            itemView.requestLayout();
            return;
        }

        // Restores full width and wrapped height, undoing any earlier collapse.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        itemView.setLayoutParams(params);

        // The adapter is created with the first list and again when a different list is bound.
        // Rebinding the same list only notifies it.
        if (mAdapter == null) {
            mDataList = dataList;
            mAdapter = new GroupQSpecialPagerAdapter(itemView.getContext(), dataList);
            mAdapter.setImageLayout(mWidthPx, mImageHeight);
            mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }

                @Override
                public void onPageSelected(int position) {
                    // Stores the value from getRealPosition, not the raw pager position.
                    GroupPositionController.setPosition(GroupCategoryMenuAdapterMap.QSPECIAL_BANNER, mViewPager.getRealPosition(position));
                }

                @Override
                public void onPageScrollStateChanged(int state) { }
            });

            if (GroupPositionController.canGetPosition(GroupCategoryMenuAdapterMap.QSPECIAL_BANNER)) {
                // Moves to the saved page and writes the same value back.
                mViewPager.setPosition(GroupPositionController.getPosition(GroupCategoryMenuAdapterMap.QSPECIAL_BANNER));
                GroupPositionController.setPosition(GroupCategoryMenuAdapterMap.QSPECIAL_BANNER, GroupPositionController.getPosition(GroupCategoryMenuAdapterMap.QSPECIAL_BANNER));
            } else {
                GroupPositionController.setPosition(GroupCategoryMenuAdapterMap.QSPECIAL_BANNER, 0);
            }

            mViewPager.setAdapter(mAdapter);
        } else if (dataList != mDataList) {
            mDataList = dataList;
            mAdapter = new GroupQSpecialPagerAdapter(itemView.getContext(), dataList);
            mAdapter.setImageLayout(mWidthPx, mImageHeight);
            // A replaced list keeps the listener set on the first bind. It restores a saved page
            // if one exists, but never resets the stored value to 0.
            if (GroupPositionController.canGetPosition(GroupCategoryMenuAdapterMap.QSPECIAL_BANNER)) {
                mViewPager.setPosition(GroupPositionController.getPosition(GroupCategoryMenuAdapterMap.QSPECIAL_BANNER));
            }
            mViewPager.setAdapter(mAdapter);
        } else {
            // Same list instance: the existing adapter is only refreshed.
            mAdapter.notifyDataSetChanged();
        }
    }

}
