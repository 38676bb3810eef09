/*
 * Shows brand entries in a paged grid of three rows of three, up to nine per page. The holder
 * hides itself when the list is null or empty, and shows the page navigator only when the entries
 * need more than one page. The inner pager adapter inflates a fresh page for each position and
 * fills its slots. It walks from the page's first index and hides any slot past the end of the
 * data or past the page capacity. The contents path given through setContentsDirPath is handed to
 * every filled slot, so it applies to pages instantiated after it is set.
 */
package net.sytador.common.shopping.main.holders;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import net.sytador.common.AppInitializer;
import net.sytador.common.R;
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter;
import net.sytador.common.shopping.main.data.BrandZone;
import net.sytador.common.views.GalleryNavigator;
import net.sytador.common.views.ItemBrandView;
import net.sytador.common.views.MainLoopViewPager;
import net.sytador.common.views.ViewPagerAdapter;

public class BrandZoneViewHolder extends MainBaseRecyclerViewAdapter<ArrayList<BrandZone.BrandZoneList>> {
    private TextView                                        mTitleText;
    private MainLoopViewPager                               mViewPager;
    private GalleryNavigator                                mViewPagerNavi;
    /**
     * Null until setContentsDirPath is called; passed unchanged to each button's setOneButton.
     */
    private String                                          contentsDirPath  = null;
    private HashMap<Integer, ArrayList<BrandZone.BrandZoneList>> mGroupBrandMap;
    /**
     * Nine is both the per-page capacity given to the adapter and the threshold for showing the
     * navigator.
     */
    private final int                                       MAX_COUNT        = 9;
    private BrandPagerAdapter                               mBrandPagerAdapter;
    private ArrayList<BrandZone.BrandZoneList>                   brandDataList;
    /**
     * Holds the list instance the current adapter was built from; the check below compares by
     * reference, not by contents.
     */
    private ArrayList<BrandZone.BrandZoneList>                   mAdapterDataList;

    public BrandZoneViewHolder(View view) {
        super(view);

        mTitleText = view.findViewById(R.id.brand_text);
        mViewPager = view.findViewById(R.id.brand_pager_view);
        mViewPagerNavi = view.findViewById(R.id.brand_gallery_navi);
        // The format fills the single %s placeholder with "0" as the g query value on the brand
        // search URL.
        mTitleText.setOnClickListener(view1 ->
                startWebActivity(String.format(AppInitializer.sApplicationInfo.getWebSiteUrl() + "/gmkt.inc/Mobile/Search/Brand.aspx?g=%s", "0"), false));
    }

    public void setContentsDirPath(String path) {
        this.contentsDirPath = path;
    }

    @Override
    public void bindData(ArrayList<BrandZone.BrandZoneList> data) {
        // The field is assigned even when data is null, so a null bind also clears the stored
        // list.
        brandDataList = data;
        if (brandDataList != null && brandDataList.size() > 0) {
            itemView.setVisibility(View.VISIBLE);

            // The adapter is created once per list; later binds of the same list only notify it.
            if (mBrandPagerAdapter == null || mAdapterDataList != brandDataList) {
                mAdapterDataList = brandDataList;
                mBrandPagerAdapter = new BrandPagerAdapter(getContext(), brandDataList, MAX_COUNT);
                mViewPager.setAdapter(mBrandPagerAdapter);
                mViewPager.setPageNavigation(mViewPagerNavi);
            } else {
                mBrandPagerAdapter.notifyDataSetChanged();
            }

            // For example, exactly 9 entries fit one page and leave the navigator INVISIBLE,
            // keeping its space; 10 entries make it VISIBLE.
            if (brandDataList.size() > MAX_COUNT) {
                mViewPagerNavi.setVisibility(View.VISIBLE);
            } else {
                mViewPagerNavi.setVisibility(View.INVISIBLE);
            }
        } else {
            // GONE removes the whole item from layout, so an empty brand zone takes no space in
            // the list.
            itemView.setVisibility(View.GONE);
        }
    }

    /**
     * Only the stored list is cleared here. mBrandPagerAdapter is kept, so the next bindData with
     * the same list still takes the notify path.
     */
    public void brandZoneAdapterReset() {
        brandDataList = null;
    }

    private class BrandPagerAdapter extends ViewPagerAdapter<BrandZone.BrandZoneList> {
        public BrandPagerAdapter(Context context, ArrayList<BrandZone.BrandZoneList> data, int itemMax) {
            super(context, data, itemMax);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Inflating with a null root means the layout root's own layout params from XML are
            // not applied before the view is added to the container.
            final View view = LayoutInflater.from(container.getContext()).inflate(R.layout.main_item_brand_zone, null);

            LinearLayout mBrandLayout2 = view.findViewById(R.id.home_brand2);
            LinearLayout mBrandLayout3 = view.findViewById(R.id.home_brand3);

            ItemBrandView button1 = view.findViewById(R.id.home_brand_button1);
            ItemBrandView button2 = view.findViewById(R.id.home_brand_button2);
            ItemBrandView button3 = view.findViewById(R.id.home_brand_button3);
            ItemBrandView button4 = view.findViewById(R.id.home_brand_button4);
            ItemBrandView button5 = view.findViewById(R.id.home_brand_button5);
            ItemBrandView button6 = view.findViewById(R.id.home_brand_button6);
            ItemBrandView button7 = view.findViewById(R.id.home_brand_button7);
            ItemBrandView button8 = view.findViewById(R.id.home_brand_button8);
            ItemBrandView button9 = view.findViewById(R.id.home_brand_button9);

            // pageSetup
            int pageFirst = getFirstItemPosition(position);
            // pageFirst is the data index of this page's first slot; nextPosition is
            // pre-incremented before each later slot, so slot k on the page holds index pageFirst
            // + k - 1.
            int nextPosition = pageFirst;
            // The first slot is always filled. Each later slot is guarded by two checks: the index
            // must be below getOrgCount, the total entry count, and its offset from pageFirst must
            // be below getOnePageItemCount.
            button1.setOneButton(getItem(pageFirst), contentsDirPath);

            // For example, with 11 entries and a second page starting at index 9, button1 gets 9
            // and button2 gets 10. Index 11 then fails the count check, so button3 and both lower
            // rows are hidden.
            if (++nextPosition < getOrgCount()) {
                if ((nextPosition - pageFirst) < getOnePageItemCount()) {
                    button2.setVisibility(View.VISIBLE);
                    button2.setOneButton(getItem(nextPosition), contentsDirPath);
                } else {
                    // INVISIBLE rather than GONE keeps the empty slot's width, so the filled
                    // buttons in the row keep their grid positions.
                    button2.setVisibility(View.INVISIBLE);
                }
            } else {
                button2.setVisibility(View.INVISIBLE);
            }

            if (++nextPosition < getOrgCount()) {
                if ((nextPosition - pageFirst) < getOnePageItemCount()) {
                    button3.setVisibility(View.VISIBLE);
                    button3.setOneButton(getItem(nextPosition), contentsDirPath);
                } else {
                    button3.setVisibility(View.INVISIBLE);
                }
            } else {
                button3.setVisibility(View.INVISIBLE);
            }

            // The first slot of rows two and three decides the whole row. When it has no entry the
            // entire row layout is hidden, so button4 and button7 are never hidden one by one.
            if (++nextPosition < getOrgCount()) {
                if ((nextPosition - pageFirst) < getOnePageItemCount()) {
                    mBrandLayout2.setVisibility(View.VISIBLE);
                    button4.setOneButton(getItem(nextPosition), contentsDirPath);
                    // Because every page is freshly inflated, slots that are only given a
                    // visibility on the hide path start from the layout's default state each time.
                    if (++nextPosition < getOrgCount()) {
                        if ((nextPosition - pageFirst) < getOnePageItemCount()) {
                            button5.setVisibility(View.VISIBLE);
                            button5.setOneButton(getItem(nextPosition), contentsDirPath);
                        } else {
                            button5.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        button5.setVisibility(View.INVISIBLE);
                    }

                    if (++nextPosition < getOrgCount()) {
                        if ((nextPosition - pageFirst) < getOnePageItemCount()) {
                            button6.setVisibility(View.VISIBLE);
                            button6.setOneButton(getItem(nextPosition), contentsDirPath);
                        } else {
                            button6.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        button6.setVisibility(View.INVISIBLE);
                    }
                } else {
                    mBrandLayout2.setVisibility(View.INVISIBLE);
                }
            } else {
                mBrandLayout2.setVisibility(View.INVISIBLE);
            }

            // If row two was hidden, nextPosition was advanced once for it, so this check tests
            // the next index. That index is also out of range, which keeps row three hidden.
            if (++nextPosition < getOrgCount()) {
                if ((nextPosition - pageFirst) < getOnePageItemCount()) {
                    mBrandLayout3.setVisibility(View.VISIBLE);
                    button7.setOneButton(getItem(nextPosition), contentsDirPath);

                    if (++nextPosition < getOrgCount()) {
                        if ((nextPosition - pageFirst) < getOnePageItemCount()) {
                            button8.setVisibility(View.VISIBLE);
                            button8.setOneButton(getItem(nextPosition), contentsDirPath);
                        } else {
                            button8.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        button8.setVisibility(View.INVISIBLE);
                    }

                    if (++nextPosition < getOrgCount()) {
                        if ((nextPosition - pageFirst) < getOnePageItemCount()) {
                            button9.setVisibility(View.VISIBLE);
                            button9.setOneButton(getItem(nextPosition), contentsDirPath);
                        } else {
                            button9.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        button9.setVisibility(View.INVISIBLE);
                    }
                } else {
                    mBrandLayout3.setVisibility(View.INVISIBLE);
                }
            } else {
                mBrandLayout3.setVisibility(View.INVISIBLE);
            }

            // The page view is attached to the container here and also returned as the key object
            // for this position.
            container.addView(view);
            return view;
        }
    }
}
