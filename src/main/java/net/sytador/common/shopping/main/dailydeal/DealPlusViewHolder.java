/*
 * Binds a list of search results to a looping ViewPager inside a RecyclerView row, showing six
 * products per page, each with an image, title, sale price and retail price. bindData builds a new
 * pager adapter when a different list object arrives, and only refreshes the adapter when the same
 * list comes back. The adapter inflates a six-slot page for each position and hides the slots past
 * the end of the list. The page count also decides whether the page navigator is shown.
 */
package net.sytador.common.shopping.main.dailydeal;

import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter;
import net.sytador.common.utils.PriceUtils;
import net.sytador.common.views.CellItemTextView;
import net.sytador.common.views.GalleryNavigator;
import net.sytador.common.views.LoopViewPager;
import net.sytador.common.views.SquareImageView;

public class DealPlusViewHolder extends MainBaseRecyclerViewAdapter<List<SytadorSearchAPIResult>> {

    private LoopViewPager mViewPager;
    private GalleryNavigator mNavigator;
    private DealPlusPagerAdapter mAdapter;

    /**
     * Slots per page, matching the six item views in the page layout.
     */
    private final int ITEM_COUNT_FOR_PAGE = 6;

    public DealPlusViewHolder(View itemView) {
        super(itemView);
        mViewPager = (LoopViewPager) itemView.findViewById(R.id.view_pager);
        mNavigator = (GalleryNavigator) itemView.findViewById(R.id.pager_navigator);
    }

    @Override
    public void bindData(List<SytadorSearchAPIResult> list) {
        // A new adapter, hooked up to the navigator, is made when none exists or when the list is
        // a different object; the same list object only triggers a data refresh.
        if (mAdapter == null) {
            mAdapter = new DealPlusPagerAdapter();
            mAdapter.setListData(list);
            mViewPager.setAdapter(mAdapter);
            mViewPager.setPageNavigation(mNavigator);
        } else if (mAdapter.getListData() != list) {
            mAdapter = new DealPlusPagerAdapter();
            mAdapter.setListData(list);
            mViewPager.setAdapter(mAdapter);
            mViewPager.setPageNavigation(mNavigator);
        } else {
            mAdapter.setListData(list);
            mAdapter.notifyDataSetChanged();
        }
    }

    private class DealPlusPagerAdapter extends PagerAdapter {

        List<SytadorSearchAPIResult> listData;

        public void setListData(List<SytadorSearchAPIResult> listData) {
            this.listData = listData;
        }

        public List<SytadorSearchAPIResult> getListData() {
            return listData;
        }

        @Override
        public int getCount() {
            // A null list gives 0 pages, and up to six items, an empty list included, give one
            // page. Above that, integer division sets the count, so 13 items give 2 pages covering
            // indexes 0 to 11.
            int count = 0;
            if (listData != null) {
                if (listData.size() <= ITEM_COUNT_FOR_PAGE)
                    count = 1;
                else
                    count = listData.size() / ITEM_COUNT_FOR_PAGE;
            }
            // The navigator is shown only when there is more than one page, and it is updated each
            // time the pager asks for the count.
            if (count > 1)
                mNavigator.setVisibility(View.VISIBLE);
            else
                mNavigator.setVisibility(View.GONE);

            return count;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View parentView = LayoutInflater.from(getContext()).inflate(R.layout.viewpager_deal_plus, container, false);
            // Page 2 starts at index 12 and fills its slots with indexes 12 to 17.
            int startItemIndex = position * ITEM_COUNT_FOR_PAGE;

            View[] itemViews = new View[]{
                    parentView.findViewById(R.id.item1),
                    parentView.findViewById(R.id.item2),
                    parentView.findViewById(R.id.item3),
                    parentView.findViewById(R.id.item4),
                    parentView.findViewById(R.id.item5),
                    parentView.findViewById(R.id.item6),
            };

            // Each slot takes the next index in turn; a slot whose index is at or past the list
            // size is hidden.
            for (View itemView : itemViews) {
                setItemView(itemView, startItemIndex++);
            }

            container.addView(parentView);
            return parentView;
        }

        private void setItemView(View listItemView, int position) {
            if (position < listData.size()) {
                final SytadorSearchAPIResult itemData = listData.get(position);
                listItemView.setVisibility(View.VISIBLE);

                SquareImageView imageView = (SquareImageView) listItemView.findViewById(R.id.image_view);
                imageView.changeHeightRatio(1.1f);
                TextView titleView = (TextView) listItemView.findViewById(R.id.title_view);
                CellItemTextView retailPriceView = (CellItemTextView) listItemView.findViewById(R.id.retail_price_view);
                CellItemTextView salePriceView = (CellItemTextView) listItemView.findViewById(R.id.sale_price_view);

                titleView.setText(itemData.getGdNm());
                // The image loads only when a URL is present; each page is inflated fresh, so a
                // skipped slot keeps the layout's default image.
                if (!TextUtils.isEmpty(itemData.getM4SImageUrl())) {
                    displayImage(itemData.getM4SImageUrl(), imageView, CommApplication.getUniversalDisplayImageOptions(), itemData.isAdultGoods());
                }

                // Basis type "GB", in any case, is priced as normal goods. Every other type uses
                // daily deal pricing, with a retail price that leaves out the auction kind. The
                // retail view is given the sale price as well.
                if ("GB".equalsIgnoreCase(itemData.getBasisType())) {
                    double normalSellPrice = PriceUtils.calculateSellPrice(getContext(), itemData, PriceUtils.GoodsType.normal);
                    salePriceView.setSellPriceText(normalSellPrice, itemData.isSoldOut(), PriceUtils.isAuction(itemData));
                    retailPriceView.setRetailPriceText(PriceUtils.calculateRetailPrice(getContext(), itemData, PriceUtils.GoodsType.normal), normalSellPrice);
                } else {
                    double dealPlusSellPrice = PriceUtils.calculateSellPrice(getContext(), itemData, PriceUtils.GoodsType.dailydeal);
                    salePriceView.setSellPriceText(dealPlusSellPrice, itemData.isSoldOut(), PriceUtils.isAuction(itemData));
                    retailPriceView.setRetailPriceText(PriceUtils.calculateRetailPriceWithoutAuctionKind(getContext(), itemData, PriceUtils.GoodsType.dailydeal), dealPlusSellPrice);
                }
                listItemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String linkUrl = itemData.getLinkUrl();
                        startWebActivity(linkUrl, false);
                    }
                });
            } else {
                listItemView.setVisibility(View.GONE);
            }
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the same view that instantiateItem returned, which isViewFromObject matches
            // by identity.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}
