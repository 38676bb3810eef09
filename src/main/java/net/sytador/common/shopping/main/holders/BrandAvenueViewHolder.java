/*
 * Shows brands as a paged strip of groups of three, with one dot indicator per page. bind keeps at
 * most the first 15 entries and splits them into groups of three. It then builds a new pager
 * adapter over those groups, so each bind with changed data rebuilds pages and indicators
 * together. The title row opens the site's brand search page.
 */
package net.sytador.common.shopping.main.holders;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import net.sytador.common.AppInitializer;
import net.sytador.common.R;
import net.sytador.common.adapter.home.BrandAvenuePagerAdapter;
import net.sytador.common.jsonentity.BrandAvenueInfo;
import net.sytador.common.jsonentity.ShoppingNewsData;
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.views.MainLoopViewPager;

public class BrandAvenueViewHolder extends MainBaseRecyclerViewAdapter<List<ShoppingNewsData>> {
    private LinearLayout               indicatorContainer;
    private MainLoopViewPager          mViewPager;
    private BrandAvenuePagerAdapter    adapter;
    private List<BrandAvenueInfo>             dataList;

    /**
     * Each inner list is one page of up to three brands; it is replaced as a whole on each
     * effective bind.
     */
    private List<List<BrandAvenueInfo>> dataGroupList = new ArrayList<>();
    private ArrayList<ImageView> indicatorViews;

    public BrandAvenueViewHolder(View view) {
        super(view);

        LinearLayout titleView = view.findViewById(R.id.title_layout);
        indicatorContainer = findViewById(R.id.indicatorContainer);

        titleView.setOnClickListener(v -> {
            // The link is built from the site base URL held by AppInitializer, read at click time.
            String url = AppInitializer.sApplicationInfo.getWebSiteUrl() + "/gmkt.inc/Mobile/Search/Brand.aspx";
            AppUtils.startActivityWithUrl(getContext(), url);
        });

        mViewPager = view.findViewById(R.id.viewPager);
    }

    private void setAdapter() {
        adapter = new BrandAvenuePagerAdapter(itemView.getContext(), dataGroupList) {
            @Override
            public void startWebActivity(String webUrl) {
                BrandAvenueViewHolder.this.startWebActivity(getContext(), webUrl);
            }
        };
        // Starts the new adapter on page 0, matching setIndicator(0) below.
        mViewPager.setFirstBindCurrentItem(0);
        mViewPager.setAdapter(adapter);

        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                mViewPager.setCurrentItem(position);
                setIndicator(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // The dot count follows the adapter's own getPageCount rather than the size of
        // dataGroupList.
        int pageCount = ((BrandAvenuePagerAdapter) mViewPager.getAdapter()).getPageCount();
        if (pageCount > 1) {
            indicatorContainer.setVisibility(View.VISIBLE);
            // initIndicator must run before setIndicator, because setIndicator walks the
            // indicatorViews list that initIndicator rebuilds.
            initIndicator(pageCount);
            setIndicator(0);
        } else {
            indicatorContainer.setVisibility(View.GONE);
        }

        itemView.invalidate();
    }

    private void initIndicator(int count) {
        indicatorViews = new ArrayList<>();
        // Dots from a previous bind are removed before the new set is added, so rebinding never
        // stacks extra indicators.
        indicatorContainer.removeAllViews();
        for (int i = 0; i < count; i++) {
            ImageView imageView = new ImageView(getContext());
            // Each dot is 6 dp high with its width wrapped; the 5 dp right padding spaces the dots
            // apart.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, AppUtils.dipToPx(getContext(), 6));

            imageView.setLayoutParams(params);
            imageView.setPadding(0, 0, AppUtils.dipToPx(getContext(), 5), 0);
            imageView.setAdjustViewBounds(true);
            imageView.setImageResource(R.drawable.indicator_off);
            indicatorViews.add(imageView);
        }
        for (ImageView indicatorView : indicatorViews) {
            indicatorContainer.addView(indicatorView);
        }
    }

    /**
     * Exactly one dot is switched on; a position outside the dot list leaves every dot off.
     */
    private void setIndicator(int position) {
        for (int i = 0; i < indicatorViews.size(); i++) {
            if (i == position) {
                indicatorViews.get(i).setImageResource(R.drawable.indicator_on);
            } else {
                indicatorViews.get(i).setImageResource(R.drawable.indicator_off);
            }
        }
    }

    public void bind(List<BrandAvenueInfo> data) {
        if (data != null && data.size() > 0) {
            // List.equals compares element by element, so a new list with the same contents also
            // returns early without rebuilding.
            if (this.dataList != null && this.dataList.equals(data)) {
                return;
            }
            // The full list is stored before truncation, so the next comparison is made against
            // the untruncated input.
            this.dataList = data;

            dataGroupList = new ArrayList<>();
            List<BrandAvenueInfo> list = null;
            int brandSize = 15;
            // For example, 20 entries are cut to 15 and grouped into 5 pages; 7 entries give pages
            // of 3, 3 and 1.
            if (data.size() > brandSize) {
                data = data.subList(0, brandSize);
            }

            for (int i = 0; i < data.size(); i++) {
                // A new page starts at every index divisible by three; index 0 always starts one,
                // so list is never null when an element is added.
                if ((i % 3) == 0) {
                    list = new ArrayList<>();
                    dataGroupList.add(list);
                }
                list.add(data.get(i));
            }

            setAdapter();
        }
    }
}
