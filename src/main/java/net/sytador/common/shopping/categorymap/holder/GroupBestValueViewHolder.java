/*
 * Shows a group's best-value products as a paged carousel inside a recycler row, with a See All
 * link. The constructor finds the views, fixes the items per page from orientation (4 portrait, 5
 * landscape) and wires the size and click listeners. bindData then sets visibility, splits the
 * list into page-sized chunks, sets the See All visibility, and either refreshes or rebuilds the
 * pager adapter. The selected page is written to GroupPositionController under the BEST_VALUE key
 * and read back whenever a new adapter is built. setGroupCode feeds only the See All URL.
 */
package net.sytador.common.shopping.categorymap.holder;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import net.sytador.common.AppInitializer;
import net.sytador.common.R;
import net.sytador.common.jsonentity.ContentsBestSellerGoodsList;
import net.sytador.common.shopping.categorymap.BaseRecyclerAdapter;
import net.sytador.common.shopping.categorymap.GroupCategoryMenuAdapterMap;
import net.sytador.common.shopping.categorymap.GroupPositionController;
import net.sytador.common.shopping.categorymap.adapter.GroupBestValueAdapter;
import net.sytador.common.shopping.categorymap.adapter.GroupBestValueLandAdapter;
import net.sytador.common.views.MainLoopViewPager;
import net.sytador.common.views.ResizeRelativeLayout;
import net.sytador.common.views.ViewPagerAdapter;
import net.sytador.common.views.ViewPagerNavigator;

public class GroupBestValueViewHolder extends BaseRecyclerAdapter {
    /**
     * Items per page in portrait; LAND_ITEM_COUNT is the landscape value.
     */
    public static final int PORTRAIT_ITEM_COUNT = 4;
    public static final int LAND_ITEM_COUNT = 5;

    private TextView mSeeAll;
    private RelativeLayout mTitleLayout;
    private MainLoopViewPager mViewPager;
    private ViewPagerNavigator mNavigator;
    private ResizeRelativeLayout mRootLayout;
    private ViewPagerAdapter mAdapter;
    private String mGroupCode;

    private ContentsBestSellerGoodsList mDataList;
    /**
     * Holds one sublist per page, appended by setCutDataList on each full bind.
     */
    private ArrayList<ContentsBestSellerGoodsList> cutDataList = new ArrayList<>();
    /**
     * Set once in init from orientation, so a holder keeps the same page size for its whole life.
     */
    private int onPageItemCount;

    public GroupBestValueViewHolder(View itemView, int orientation) {
        super(itemView, orientation);
        init();
    }

    private void init() {
        mSeeAll = (TextView) itemView.findViewById(R.id.group_bestvalue_see_all);
        mTitleLayout = (RelativeLayout) itemView.findViewById(R.id.group_bestvalue_text_layout);
        mViewPager = (MainLoopViewPager) itemView.findViewById(R.id.group_bestvalue_viewpager);
        mNavigator = (ViewPagerNavigator) itemView.findViewById(R.id.group_bestvalue_navigation);
        mRootLayout = (ResizeRelativeLayout) itemView.findViewById(R.id.group_bestvalue_root);
        mRootLayout.setOnSizeChangeListener(new ResizeRelativeLayout.OnSizeChangeListener() {
            @Override
            public void onSizeChanged(int w, int h, int oldw, int oldh) {
                // Resets the pager height to WRAP_CONTENT and passes the held list back in. For a
                // non-null list, bindData returns at its identity check; when no list is held, it
                // hides the row.
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mViewPager.getLayoutParams();
                params.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
                mViewPager.setLayoutParams(params);
                bindData(mDataList);
            }
        });

        if(isPortraitOrientation()) {
            onPageItemCount = PORTRAIT_ITEM_COUNT;
        } else {
            onPageItemCount = LAND_ITEM_COUNT;
        }

        mSeeAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url;

                // Only when the application package equals this one value does the URL carry the
                // group code as a query parameter. Every other package opens the same page without
                // it.
                if (getContext().getPackageName().equals("net.sytador.shopping4pad.sg")) {
                    url = String.format(AppInitializer.sApplicationInfo.getWebSiteUrl() + "/gmkt.inc/Mobile/Bestsellers/BestValueDefault.aspx?group_code=%s", mGroupCode);
                } else {
                    url = AppInitializer.sApplicationInfo.getWebSiteUrl() + "/gmkt.inc/Mobile/Bestsellers/BestValueDefault.aspx";
                }

                startWebActivity(url);
            }
        });
    }

    public void bindData(ContentsBestSellerGoodsList dataList) {
        // Null or empty hides every part of the row and forgets the held list, so the next
        // non-empty list is always fully bound.
        if (dataList == null || dataList.size() <= 0) {
            setVisible(false);
            mDataList = null;
            return;
        }

        // This is an identity check, not equals. A new list object with equal contents still goes
        // through the full bind.
        if (mDataList == dataList) {
            return;
        }

        setVisible(true);
        setCutDataList(dataList);
        visibileSeeAllBtn(dataList);

        // The existing adapter is reused only when it already holds this list and the pager is
        // off page 0. Otherwise a new adapter is built, and the listener, saved page and page
        // count are applied again.
        if(mAdapter != null && mAdapter.getData() == dataList && mViewPager.getCurrentItem() != 0) {
            mAdapter.notifyDataSetChanged();
        } else {
            if(isPortraitOrientation()) {
                mAdapter = new GroupBestValueAdapter(getContext(), dataList, onPageItemCount);
            } else {
                mAdapter = new GroupBestValueLandAdapter(getContext(), dataList, onPageItemCount);
            }
            mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }

                @Override
                public void onPageSelected(int position) {
                    // The position is stored exactly as the pager reports it, with no mapping.
                    GroupPositionController.setPosition(GroupCategoryMenuAdapterMap.BEST_VALUE, position);
                }

                @Override
                public void onPageScrollStateChanged(int state) { }
            });

            if (GroupPositionController.canGetPosition(GroupCategoryMenuAdapterMap.BEST_VALUE)) {
                // A saved page exists, so the pager is moved to the orientation-aware value from
                // getBestPosition, and the stored position is written back unchanged.
                mViewPager.setPosition(GroupPositionController.getBestPosition(GroupCategoryMenuAdapterMap.BEST_VALUE, isPortraitOrientation()));
                GroupPositionController.setPosition(GroupCategoryMenuAdapterMap.BEST_VALUE, GroupPositionController.getPosition(GroupCategoryMenuAdapterMap.BEST_VALUE));
            } else {
                // No saved page, so the stored position starts at 0.
                GroupPositionController.setPosition(GroupCategoryMenuAdapterMap.BEST_VALUE, 0);
            }

            // Receives the page count from getPagerCount; for example, 10 items in portrait give 3
            // pages. It is passed before the adapter and navigator are attached.
            mViewPager.setFirstBindNoRandomCurrentItem(getPagerCount(dataList));
            mViewPager.setAdapter(mAdapter);
            mViewPager.setNavigation(mNavigator);
        }

        // Recorded only after a successful bind, so rebinding the same instance returns early at
        // the identity check.
        mDataList = dataList;
    }

    /**
     * dataList를 onPageItemCount개씩 짜르기
     */
    private void setCutDataList(ContentsBestSellerGoodsList dataList) {
        ContentsBestSellerGoodsList newData = new ContentsBestSellerGoodsList();
        int size;
        // Ceiling division. For example, 10 items at 4 per page: 10 % 4 = 2, so 10 / 4 + 1 = 3
        // chunks, namely items 0–3, 4–7 and 8–9.
        size = dataList.size() % onPageItemCount == 0 ? dataList.size() / onPageItemCount : (dataList.size() / onPageItemCount) + 1;

        for (int i = 0; i < size; i++) {
            for (int j = onPageItemCount * i; j < onPageItemCount * (i + 1) && j < dataList.size(); j++) {
                newData.add(dataList.get(j));
            }

            // The clone is stored before clear() because newData is reused to collect the next
            // page.
            cutDataList.add((ContentsBestSellerGoodsList) newData.clone());
            newData.clear();
        }
    }

    /**
     * See All 버튼 visible
     */
    private void visibileSeeAllBtn(ContentsBestSellerGoodsList dataList) {
        if (dataList != null && dataList.size() > 0) {
            // The link appears only at 20 or more items; 19 items leave it INVISIBLE, which still
            // keeps its space in the layout.
            if (dataList.size() >= 20) {
                mSeeAll.setVisibility(View.VISIBLE);
            } else {
                mSeeAll.setVisibility(View.INVISIBLE);
            }
        } else {
            mSeeAll.setVisibility(View.INVISIBLE);
        }
    }

    private void setVisible(boolean isEnable) {
        if (isEnable) {
            mTitleLayout.setVisibility(View.VISIBLE);
            mViewPager.setVisibility(View.VISIBLE);
            mRootLayout.setVisibility(View.VISIBLE);
            mNavigator.setVisibility(View.VISIBLE);
            itemView.setVisibility(View.VISIBLE);
        } else {
            // GONE rather than INVISIBLE, so the collapsed row takes no height in the list.
            mTitleLayout.setVisibility(View.GONE);
            mViewPager.setVisibility(View.GONE);
            mRootLayout.setVisibility(View.GONE);
            mNavigator.setVisibility(View.GONE);
            itemView.setVisibility(View.GONE);
        }
    }

    /**
     * Uses the orientation constants directly rather than onPageItemCount; both give the same
     * value, because onPageItemCount is chosen by the same test.
     */
    private int getPagerCount(ContentsBestSellerGoodsList dataList) {
        if (dataList == null || dataList.size() <= 0) return 0;

        int size;
        int count;

        if(isPortraitOrientation()) {
            size = PORTRAIT_ITEM_COUNT;
        } else {
            size = LAND_ITEM_COUNT;
        }

        if (dataList.size() % size == 0) {
            count = dataList.size() / size;
        } else {
            count = (dataList.size() / size) + 1;
        }
        return count;
    }

    public void setGroupCode(String code) {
        mGroupCode = code;
    }
}
