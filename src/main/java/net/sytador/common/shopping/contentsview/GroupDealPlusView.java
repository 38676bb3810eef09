/*
 * Shows a category's deals as pages of five cards in a looping pager with a page indicator, and
 * opens the daily-deal screen for that category when the title is tapped. setDealPlusView stores
 * the trimmed list and builds the pager adapter on its first call, while later calls only notify
 * the existing adapter. The inner adapter builds one page of five DealPlusView slots per pager
 * position and records each filled slot's listener in viewListeners. destroyItem removes those
 * listeners again, so refresh reaches the cards of pages that are currently instantiated.
 */
package net.sytador.common.shopping.contentsview;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

import net.sytador.common.R;
import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.shopping.main.activities.DailyDealActivity;
import net.sytador.common.views.DealPlusView;
import net.sytador.common.views.GalleryNavigator;
import net.sytador.common.views.LoopViewPager;
import net.sytador.common.views.ViewPagerAdapter;

public class GroupDealPlusView extends RelativeLayout {
    private RelativeLayout mTitleLayout;
    private LoopViewPager mViewPager;
    private GalleryNavigator mNavigator;
    private GroupDealPlusPagerAdapter mAdapter;
    /**
     * Items currently shown, trimmed to whole pages; it is handed to the adapter when the adapter
     * is first built and is refilled in place on later calls.
     */
    private ArrayList<SytadorSearchAPIResult> mDataList = new ArrayList<SytadorSearchAPIResult>();
    /**
     * Refresh listeners of cards on live pages: one is added as each slot is filled and removed
     * when its page is destroyed.
     */
    private ArrayList<DealPlusView.ViewListener> viewListeners = new ArrayList<DealPlusView.ViewListener>();

    /**
     * Category code of the first item of the last non-empty list; it stays null until
     * setDealPlusView receives one and is sent as the CTG extra.
     */
    private String mCurrentCTG;

    public GroupDealPlusView(Context context) {
        super(context);
        init();
    }

    public GroupDealPlusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Inflates the layout into this view and looks up its parts; both constructors call it, so the
     * fields are set before any other method runs.
     */
    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.group_category_deal_plus_layout, this, true);

        mTitleLayout = (RelativeLayout) findViewById(R.id.title_layout);
        mViewPager = (LoopViewPager) findViewById(R.id.group_deal_plus_pager);
        mNavigator = (GalleryNavigator) findViewById(R.id.group_deal_plus_navi);

        mTitleLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), DailyDealActivity.class);
                intent.putExtra("CTG", mCurrentCTG);
                getContext().startActivity(intent);
            }
        });
    }

    /**
     * A null or empty list changes nothing, so the view keeps its previous visibility and data.
     */
    public void setDealPlusView(List<SytadorSearchAPIResult> list) {
        if(list != null && list.size() > 0) {
            mCurrentCTG = list.get(0).getCtg();

            setVisibility(VISIBLE);
            mDataList.clear();
            int size = list.size();
            // Keep only whole pages of five items when more than one page is available
            if(size % 5 != 0) {
                // Trace: 12 items become 10, which is two full pages; 3 items stay 3, because a
                // single short page is kept whole.
                if(size > 5)
                    size = (size / 5) * 5;

                for(int i=0; i<size; ++i)
                    mDataList.add(list.get(i));
            } else {
                mDataList.addAll(list);
            }

            if(mAdapter == null) {
                mAdapter = new GroupDealPlusPagerAdapter(getContext(), mDataList, 5);

                mViewPager.setAdapter(mAdapter);
                mViewPager.setPageNavigation(mNavigator);

                // The indicator's visibility is set only here, on the first call, so later lists
                // keep the choice made from the first list's size.
                if(size > 5)
                    mNavigator.setVisibility(VISIBLE);
                else
                    mNavigator.setVisibility(GONE);

            } else if(mViewPager.getAdapter() != null) {
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    public void hide() {
        setVisibility(GONE);
    }

    /**
     * Fills one card from the same result in three steps and registers its listener so refresh can
     * reach it; each call adds an entry, which destroyItem removes when the page goes away.
     */
    private void setDealPlustView(DealPlusView dealView, SytadorSearchAPIResult data) {
        dealView.setItem(data);
        dealView.setItemInfo(data);
        dealView.setSellerInfo(data);
        viewListeners.add(dealView.getViewListener());
    }

    public void refresh() {
        if (viewListeners != null && viewListeners.size() > 0) {
            for (DealPlusView.ViewListener listener : viewListeners) {
                listener.onRefresh();
            }
        }
    }


    public class GroupDealPlusPagerAdapter extends ViewPagerAdapter<SytadorSearchAPIResult> {
        public GroupDealPlusPagerAdapter(Context context, List<SytadorSearchAPIResult> datas, int itemGroupCount) {
            super(context, datas, itemGroupCount);
        }

        /**
         * Slot one always shows the item at the page's first index, and slots two to five show the
         * following items only while their index is below getOrgCount, otherwise they are hidden.
         * Trace with 3 items: first index 0 fills slots one to three and hides slots four and
         * five.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Inflated without a parent, so the page is attached only by the addView below.
            View viewLayout = getInflater().inflate(R.layout.group_category_deal_plus, null);
            DealPlusView deal_view1 = (DealPlusView) viewLayout.findViewById(R.id.deal_view1);
            DealPlusView deal_view2 = (DealPlusView) viewLayout.findViewById(R.id.deal_view2);
            DealPlusView deal_view3 = (DealPlusView) viewLayout.findViewById(R.id.deal_view3);
            DealPlusView deal_view4 = (DealPlusView) viewLayout.findViewById(R.id.deal_view4);
            DealPlusView deal_view5 = (DealPlusView) viewLayout.findViewById(R.id.deal_view5);

            int fixedPosition = getFirstItemPosition(position);

            setDealPlustView(deal_view1, getItem(fixedPosition));

            if((fixedPosition + 1) < getOrgCount()) {
                deal_view2.setVisibility(VISIBLE);
                setDealPlustView(deal_view2, getItem(fixedPosition + 1));
            } else {
                deal_view2.setVisibility(GONE);
            }

            if((fixedPosition + 2) < getOrgCount()) {
                deal_view3.setVisibility(VISIBLE);
                setDealPlustView(deal_view3, getItem(fixedPosition + 2));
            } else {
                deal_view3.setVisibility(GONE);
            }

            if((fixedPosition + 3) < getOrgCount()) {
                deal_view4.setVisibility(VISIBLE);
                setDealPlustView(deal_view4, getItem(fixedPosition + 3));
            } else {
                deal_view4.setVisibility(GONE);
            }

            if((fixedPosition + 4) < getOrgCount()) {
                deal_view5.setVisibility(VISIBLE);
                setDealPlustView(deal_view5, getItem(fixedPosition + 4));
            } else {
                deal_view5.setVisibility(GONE);
            }

            container.addView(viewLayout);
            return viewLayout;
        }

        /**
         * Unregisters the listeners of all five slots, including hidden slots whose listeners were
         * never added, for which ArrayList.remove simply returns false.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            for (int id : new int[] {R.id.deal_view1, R.id.deal_view2, R.id.deal_view3, R.id.deal_view4, R.id.deal_view5}) {
                DealPlusView dealView = (DealPlusView) ((View) object).findViewById(id);
                viewListeners.remove(dealView.getViewListener());
            }
            super.destroyItem(container, position, object);
        }

        @Override
        public int getCount() {
            return super.getCount();
        }
    }
}
