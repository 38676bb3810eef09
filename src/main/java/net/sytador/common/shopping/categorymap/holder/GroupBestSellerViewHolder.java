/*
 * Pages best-seller goods through a looping ViewPager, eight per page in portrait and ten in
 * landscape, with a navigator indicator and a see-all link that carries the group code. The
 * selected page is kept in GroupPositionController under BEST_SELLER and is restored when the
 * first adapter is built. bindData builds a new adapter whenever a different list instance
 * arrives. When the same list comes in with isCurrencyChanged() true, it only refreshes the
 * existing adapter. A size change of the root layout resets the pager height to wrap content and
 * re-binds the last list.
 */
package net.sytador.common.shopping.categorymap.holder;

import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.sytador.common.AppInitializer;
import net.sytador.common.R;
import net.sytador.common.jsonentity.ContentsBestSellerGoodsList;
import net.sytador.common.shopping.categorymap.BaseRecyclerAdapter;
import net.sytador.common.shopping.categorymap.GroupCategoryMenuAdapterMap;
import net.sytador.common.shopping.categorymap.GroupPositionController;
import net.sytador.common.shopping.categorymap.adapter.GroupBestSellerAdapter;
import net.sytador.common.views.MainLoopViewPager;
import net.sytador.common.views.ResizeRelativeLayout;
import net.sytador.common.views.ViewPagerNavigator;

public class GroupBestSellerViewHolder extends BaseRecyclerAdapter {
    /**
     * Goods per page in landscape.
     */
    private static final int LAND_ITEM_COUNT = 10;
    /**
     * Goods per page in portrait.
     */
    private static final int PORTRAIT_ITEM_COUNT = 8;

    private GroupBestSellerAdapter mAdapter;
    /**
     * Last bound list, compared by reference to decide whether to rebuild.
     */
    private ContentsBestSellerGoodsList mDataList;

    private MainLoopViewPager mViewPager;
    private ViewPagerNavigator mNavigator;

    private ResizeRelativeLayout mRootLayout;
    private TextView mSeeAll;


    /**
     * Set once in init from the orientation given to the constructor, and passed to each new
     * adapter.
     */
    private int onPageItemCount;

    /**
     * Filled by setGroupCode and appended to the see-all URL only when non-empty.
     */
    private String mGroupCode;

    public GroupBestSellerViewHolder(View view, int orientation) {
        super(view, orientation);
        init();
    }

    private void init() {
        mSeeAll = (TextView) itemView.findViewById(R.id.group_bestseller_see_all);
        mViewPager = (MainLoopViewPager) itemView.findViewById(R.id.group_bestseller_viewpager);
        mNavigator = (ViewPagerNavigator) itemView.findViewById(R.id.group_bestseller_navigation);
        mRootLayout = (ResizeRelativeLayout) itemView.findViewById(R.id.group_bestseller_root);

        mRootLayout.setOnSizeChangeListener(new ResizeRelativeLayout.OnSizeChangeListener() {
            @Override
            public void onSizeChanged(int w, int h, int oldw, int oldh) {
                // Resetting the height to WRAP_CONTENT lets the pager measure again for the new
                // size. The last list is then re-bound. Before any list is bound, mDataList is
                // null and this re-bind hides the row. With the same instance, the re-bind reaches
                // the adapter only if isCurrencyChanged() is true.
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mViewPager.getLayoutParams();
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                mViewPager.setLayoutParams(params);

                bindData(mDataList);

            }
        });

        // Orientation is read once here, so a holder keeps its page size for its whole life.
        if(isPortraitOrientation()) {
            onPageItemCount = PORTRAIT_ITEM_COUNT;
        } else {
            onPageItemCount = LAND_ITEM_COUNT;
        }

        mSeeAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The group parameter is added only when a code has been set; otherwise the plain
                // best-seller page opens.
                String url = AppInitializer.sApplicationInfo.getWebSiteUrl() + "/gmkt.inc/Mobile/BestSellers/Default.aspx";

                if(!TextUtils.isEmpty(mGroupCode)) {
                    url = url + String.format("?group_code=%s", mGroupCode);
                }

                startWebActivity(url);
            }
        });
    }

    public void bindData(ContentsBestSellerGoodsList contentsBestSellerGoodsList) {
        if (contentsBestSellerGoodsList != null && contentsBestSellerGoodsList.size() > 0) {
            itemView.setVisibility(View.VISIBLE);
            // A new list instance or a currency change passes; otherwise a repeat bind does
            // nothing beyond making the row visible.
            if(mDataList != contentsBestSellerGoodsList || isCurrencyChanged()) {
                visibleSeeAllBtn(contentsBestSellerGoodsList);

                if (mAdapter == null) {
                    // Attached only before the first adapter exists, so the listener and the
                    // position restore happen once per holder.
                    mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                        @Override
                        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                        }

                        @Override
                        public void onPageSelected(int position) {
                            GroupPositionController.setPosition(GroupCategoryMenuAdapterMap.BEST_SELLER, position);
                        }

                        @Override
                        public void onPageScrollStateChanged(int state) {

                        }
                    });
                    // The stored position is passed through getBestPosition with the orientation
                    // flag before being applied. The stored value is then written back unchanged.
                    if(GroupPositionController.canGetPosition(GroupCategoryMenuAdapterMap.BEST_SELLER)) {
                        mViewPager.setPosition(GroupPositionController.getBestPosition(GroupCategoryMenuAdapterMap.BEST_SELLER, isPortraitOrientation()));
                        GroupPositionController.setPosition(GroupCategoryMenuAdapterMap.BEST_SELLER, GroupPositionController.getPosition(GroupCategoryMenuAdapterMap.BEST_SELLER));
                    } else {
                        // With nothing stored, page 0 is recorded so later reads of BEST_SELLER
                        // find a position.
                        GroupPositionController.setPosition(GroupCategoryMenuAdapterMap.BEST_SELLER, 0);
                    }
                }
                // A new adapter is built for the first list and for each different one.
                if (mAdapter == null || mDataList != contentsBestSellerGoodsList) {
                    mAdapter = new GroupBestSellerAdapter(getContext(), contentsBestSellerGoodsList, onPageItemCount);
                    mAdapter.setOrientation(isPortraitOrientation());
                    // Total page count is handed to the pager before setAdapter, computed by
                    // rounding up as in getPagerCount.
                    mViewPager.setFirstBindNoRandomCurrentItem(getPagerCount(contentsBestSellerGoodsList));
                    mViewPager.setAdapter(mAdapter);
                    mViewPager.setNavigation(mNavigator);
                } else {
                    // Reached only for the same list after a currency change; the existing adapter
                    // redraws in place.
                    mAdapter.notifyDataSetChanged();
                }

                mDataList = contentsBestSellerGoodsList;
            }
        } else {
            itemView.setVisibility(View.GONE);
        }
    }


    private void visibleSeeAllBtn(ContentsBestSellerGoodsList contentsBestSellerGoodsList) {
        if(contentsBestSellerGoodsList != null && contentsBestSellerGoodsList.size() > 0) {
            // The link appears only with 48 or more goods. INVISIBLE keeps its layout space, so
            // the header does not shift.
            if(contentsBestSellerGoodsList.size() >= 48) {
                mSeeAll.setVisibility(View.VISIBLE);
            } else {
                mSeeAll.setVisibility(View.INVISIBLE);
            }
        } else {
            mSeeAll.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Rounds up the division by items per page. In portrait, 20 goods gives 20/8 = 2 with
     * remainder 4, so 3 pages, and 16 goods gives exactly 2. A null or empty list gives 0.
     */
    private int getPagerCount(ContentsBestSellerGoodsList contentsBestSellerGoodsList) {
        if(contentsBestSellerGoodsList != null && contentsBestSellerGoodsList.size() > 0) {
            int headPager = (isPortraitOrientation()) ? PORTRAIT_ITEM_COUNT : LAND_ITEM_COUNT;
            if(contentsBestSellerGoodsList.size() % headPager == 0) {
                headPager = contentsBestSellerGoodsList.size() / headPager;
            } else {
                headPager = (contentsBestSellerGoodsList.size() / headPager) + 1;
            }

            return headPager;
        }

        return 0;
    }

    /**
     * Only stores the code; it takes effect at the next see-all tap.
     */
    public void setGroupCode(String group_code) {
        this.mGroupCode = group_code;
    }
}
