/*
 * Shows a looping pager of brand buttons, up to nine per page in three rows of three, with a page
 * navigator and a title that opens the brand search page. The view starts hidden. setBrandZone
 * shows it when given a non-empty list, builds the pager adapter on the first such call and reuses
 * it afterwards. BrandPagerAdapter fills each page from the index given by getFirstItemPosition
 * and hides every slot that falls past the data or past the per-page count. The group code in the
 * title link is set only by the constructor that takes it.
 */
package net.sytador.common.shopping.contentsview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import net.sytador.common.AppInitializer;
import net.sytador.common.R;
import net.sytador.common.jsonentity.DataList;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.views.GalleryNavigator;
import net.sytador.common.views.ItemBrandView;
import net.sytador.common.views.MainLoopViewPager;
import net.sytador.common.views.ViewPagerAdapter;

public class CategoryFeaturedBrand extends RelativeLayout {
    /**
     * Items per page, matching the nine brand buttons in the page layout; it is also the size
     * above which the navigator is shown.
     */
    private final int MAX_COUNT = 9;

    private List<DataList.DataItem> mDataList;

    private MainLoopViewPager mViewPager;
    private GalleryNavigator mViewPagerNavi;
    private BrandPagerAdapter mBrandPagerAdapter;
    private TextView mTitleText;

    private String mGroupCode;

    public CategoryFeaturedBrand(Context context) {
        super(context);
        init();
    }

    public CategoryFeaturedBrand(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CategoryFeaturedBrand(Context context, String code) {
        super(context);
        mGroupCode = code;
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.group_category_recycler_brand, this, true);

        mTitleText = (TextView) findViewById(R.id.brand_title_text);
        mTitleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // mGroupCode is read when the title is clicked, not when the listener is created,
                // and fills the g query parameter.
                String url = String.format(AppInitializer.sApplicationInfo.getWebSiteUrl() + "/gmkt.inc/Mobile/Search/Brand.aspx?g=%s", mGroupCode);
                AppUtils.startActivityWithUrl(getContext(), url);
            }
        });

        mViewPager = (MainLoopViewPager) findViewById(R.id.brand_pager);
        mViewPagerNavi = (GalleryNavigator) findViewById(R.id.brand_gallery_navi);

        // Hidden until setBrandZone receives at least one item.
        setVisibility(View.GONE);
    }

    public void setBrandZone(List<DataList.DataItem> list) {
        this.mDataList = list;

        // A null or empty list hides the whole view but keeps any existing adapter for a later
        // call.
        if (mDataList == null || mDataList.size() <= 0) {
            setVisibility(View.GONE);
            return;
        }

        setVisibility(View.VISIBLE);
        // The adapter is wired once. Later calls hand it the new list, notify the loop adapter and
        // give the navigator the new page count.
        if (mBrandPagerAdapter == null) {
            mBrandPagerAdapter = new BrandPagerAdapter(getContext(), mDataList, MAX_COUNT);
            mViewPager.setAdapter(mBrandPagerAdapter);
            mViewPager.setPageNavigation(mViewPagerNavi);
        } else {
            mBrandPagerAdapter.setData(mDataList);
            mViewPager.getLoopAdapter().notifyDataSetChanged();
            mViewPager.setPageNavigation(mViewPagerNavi);
        }

        // More than nine items means more than one page, so the navigator is shown: 9 items leave
        // it hidden, 10 show it. INVISIBLE keeps the navigator's space, so the layout height does
        // not change.
        if (mDataList.size() > MAX_COUNT) {
            mViewPagerNavi.setVisibility(View.VISIBLE);
        } else {
            mViewPagerNavi.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Builds the pages of the brand pager, passing the list and the per-page count to its base
     * class.
     */
    private class BrandPagerAdapter extends ViewPagerAdapter<DataList.DataItem> {
        public BrandPagerAdapter(Context context, List<DataList.DataItem> orgData, int onePageItemCount) {
            super(context, orgData, onePageItemCount);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Inflated without a parent and then added to the container by hand before the page is
            // returned, as instantiateItem requires.
            View view = LayoutInflater.from(container.getContext()).inflate(R.layout.main_item_brand_zone, null);

            LinearLayout line2_layout = (LinearLayout) view.findViewById(R.id.home_brand2);
            LinearLayout line3_layout = (LinearLayout) view.findViewById(R.id.home_brand3);

            ItemBrandView brand1 = (ItemBrandView) view.findViewById(R.id.home_brand_button1);
            ItemBrandView brand2 = (ItemBrandView) view.findViewById(R.id.home_brand_button2);
            ItemBrandView brand3 = (ItemBrandView) view.findViewById(R.id.home_brand_button3);
            ItemBrandView brand4 = (ItemBrandView) view.findViewById(R.id.home_brand_button4);
            ItemBrandView brand5 = (ItemBrandView) view.findViewById(R.id.home_brand_button5);
            ItemBrandView brand6 = (ItemBrandView) view.findViewById(R.id.home_brand_button6);
            ItemBrandView brand7 = (ItemBrandView) view.findViewById(R.id.home_brand_button7);
            ItemBrandView brand8 = (ItemBrandView) view.findViewById(R.id.home_brand_button8);
            ItemBrandView brand9 = (ItemBrandView) view.findViewById(R.id.home_brand_button9);

            // Each slot k from 1 to 8 is filled only when firstItemPosition + k is below
            // getOrgCount() and k is below getOnePageItemCount(); the expression firstItemPosition
            // + k - firstItemPosition reduces to k. Example: 11 items on a page starting at 9 put
            // item 9 in brand1 and item 10 in brand2. brand3 is hidden because 11 is not below 11,
            // and rows two and three are hidden too.
            int firstItemPosition = getFirstItemPosition(position);
            // The first slot is filled with no bounds check, so getFirstItemPosition must return
            // an index inside the data.
            brand1.setOneButton(getItem(firstItemPosition));
            // INVISIBLE rather than GONE keeps each missing button's space, so a partly filled
            // page keeps the positions of a full grid.
            if ((firstItemPosition + 1) < getOrgCount()) {
                if (firstItemPosition + 1 - firstItemPosition < getOnePageItemCount()) {
                    brand2.setVisibility(VISIBLE);
                    brand2.setOneButton(getItem(firstItemPosition + 1));
                } else {
                    brand2.setVisibility(View.INVISIBLE);
                }
            } else {
                brand2.setVisibility(View.INVISIBLE);
            }
            if ((firstItemPosition + 2) < getOrgCount()) {
                if (firstItemPosition + 2 - firstItemPosition < getOnePageItemCount()) {
                    brand3.setVisibility(VISIBLE);
                    brand3.setOneButton(getItem(firstItemPosition + 2));
                } else {
                    brand3.setVisibility(View.INVISIBLE);
                }
            } else {
                brand3.setVisibility(View.INVISIBLE);
            }

            // The second row is shown or hidden as a whole, keyed on offset 3. brand4 has no
            // visibility call of its own and follows line2_layout, while brand5 and brand6 are
            // toggled one by one.
            if ((firstItemPosition + 3) < getOrgCount()) {
                if (firstItemPosition + 3 - firstItemPosition < getOnePageItemCount()) {
                    line2_layout.setVisibility(VISIBLE);
                    brand4.setOneButton(getItem(firstItemPosition + 3));
                    if ((firstItemPosition + 4) < getOrgCount()) {
                        if (firstItemPosition + 4 - firstItemPosition < getOnePageItemCount()) {
                            brand5.setVisibility(VISIBLE);
                            brand5.setOneButton(getItem(firstItemPosition + 4));
                        } else {
                            brand5.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        brand5.setVisibility(View.INVISIBLE);
                    }
                    if ((firstItemPosition + 5) < getOrgCount()) {
                        if (firstItemPosition + 5 - firstItemPosition < getOnePageItemCount()) {
                            brand6.setVisibility(VISIBLE);
                            brand6.setOneButton(getItem(firstItemPosition + 5));
                        } else {
                            brand6.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        brand6.setVisibility(View.INVISIBLE);
                    }
                } else {
                    line2_layout.setVisibility(View.INVISIBLE);
                }
            } else {
                line2_layout.setVisibility(View.INVISIBLE);
            }

            // The third row follows the same rule, keyed on offset 6 for brand7, with brand8 and
            // brand9 toggled one by one.
            if ((firstItemPosition + 6) < getOrgCount()) {
                if (firstItemPosition + 6 - firstItemPosition < getOnePageItemCount()) {
                    line3_layout.setVisibility(VISIBLE);
                    brand7.setOneButton(getItem(firstItemPosition + 6));
                    if ((firstItemPosition + 7) < getOrgCount()) {
                        if (firstItemPosition + 7 - firstItemPosition < getOnePageItemCount()) {
                            brand8.setVisibility(VISIBLE);
                            brand8.setOneButton(getItem(firstItemPosition + 7));
                        } else {
                            brand8.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        brand8.setVisibility(View.INVISIBLE);
                    }
                    if ((firstItemPosition + 8) < getOrgCount()) {
                        if (firstItemPosition + 8 - firstItemPosition < getOnePageItemCount()) {
                            brand9.setVisibility(VISIBLE);
                            brand9.setOneButton(getItem(firstItemPosition + 8));
                        } else {
                            brand9.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        brand9.setVisibility(View.INVISIBLE);
                    }
                } else {
                    line3_layout.setVisibility(View.INVISIBLE);
                }
            } else {
                line3_layout.setVisibility(View.INVISIBLE);
            }
            container.addView(view);
            return view;
        }
    }
}
