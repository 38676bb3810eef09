/*
 * Shows a horizontal strip of classification tabs above a ViewPager of the selected tab's entries,
 * with a GalleryNavigator marking the current page. bindData stores the data and the selected
 * properties, then sets up or refreshes both the tab adapter and the page adapter for
 * mSelectedFilter. Tapping a tab discards the page adapter, builds one for that tab and posts the
 * tapped view's tag through an RxSelector. Every tab row subscribes to that selector and shows its
 * select bar only when the posted tag is its own holder. mSelectedFilter is kept across binds, so
 * a rebind keeps the chosen tab.
 */
package net.sytador.common.shopping.search.searchholders;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.sytador.common.R;
import net.sytador.common.jsonentity.CategoryClassification;
import net.sytador.common.shopping.search.adapter.CategoryClassificationAdapter;
import net.sytador.common.shopping.search.groupholders.BaseRecyclerViewHolder;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.RxSelector;
import net.sytador.common.views.GalleryNavigator;
import net.sytador.common.views.HorizontalListView;

public class CategoryClassificationViewHolder extends BaseRecyclerViewHolder {

    private HorizontalListView mFilterView;
    private ViewPager mViewPager;
    private GalleryNavigator mNavigator;
    /**
     * Carries the holder of the last tapped tab to every tab row's subscription.
     */
    private RxSelector mFilterSelector;
    /**
     * Index into mData of the tab whose entries the pager shows. It starts at 0.
     */
    private int mSelectedFilter;

    private CategoryClassificationAdapter mAdapter;
    private FilterAdapter mFilterAdapter;
    private ArrayList<CategoryClassification> mData;

    /**
     * Touch-down point on the tab strip, used to decide whether a drag is mostly horizontal.
     */
    private float oldX, oldY;

    private List<String> mSelectedProperties;

    public CategoryClassificationViewHolder(View itemView) {
        super(itemView);

        init();
    }

    private void init() {
        mFilterView = (HorizontalListView)itemView.findViewById(R.id.category_class_filter);
        // On a move, a horizontal distance larger than the vertical one stops parents from
        // intercepting, so the strip scrolls sideways; otherwise the parent may take the gesture.
        // For example, 30px across and 10px down keeps the gesture in the strip. Returning false
        // lets the strip still handle every event.
        mFilterView.setOnTouchListener((v, event)-> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                oldX = event.getX();
                oldY = event.getY();
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                float diffX = Math.abs(event.getX() - oldX);
                float diffY = Math.abs(event.getY() - oldY);
                if (diffX > diffY) {
                    mFilterView.requestDisallowInterceptTouchEvent(true);
                } else {
                    mFilterView.requestDisallowInterceptTouchEvent(false);
                }
            }
            return false;
        });
        mViewPager = (ViewPager)itemView.findViewById(R.id.category_class_item_layout);
        // Moves the navigator's marker to the selected page and redraws it.
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                mNavigator.setPosition(position);
                mNavigator.invalidate();
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        mNavigator = (GalleryNavigator)itemView.findViewById(R.id.category_class_item_navigator);

        mFilterSelector = new RxSelector();
        mSelectedFilter = 0;
    }

    /**
     * A page adapter is built only when none exists. The navigator gets the page count and is
     * shown only when there is more than one page; with a single page it stays INVISIBLE and keeps
     * its space. If an adapter already exists, only the selected properties are refreshed and
     * index is ignored, so switching tabs needs resetAdapter first.
     */
    private void setFilterItemAdapter(int index) {

        if (mAdapter == null) {
            mAdapter = new CategoryClassificationAdapter(getContext(), mData.get(index).getClassificationList(), 6);
            mAdapter.setSelectedPropertyList(mSelectedProperties);
            mViewPager.setAdapter(mAdapter);
            if (mAdapter.getCount() > 1) {
                mNavigator.setSize(mAdapter.getCount());
                mNavigator.setPosition(0);
                mNavigator.requestLayout();
                mNavigator.setVisibility(View.VISIBLE);
            } else {
                mNavigator.setVisibility(View.INVISIBLE);
            }
        } else {
            mAdapter.setSelectedPropertyList(mSelectedProperties);
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The first call creates the tab adapter and its click listener, and later calls only refresh
     * the rows.
     */
    private void setFilterAdapter() {
        if (mFilterAdapter == null) {
            mFilterAdapter = new FilterAdapter();
            mFilterView.setAdapter(mFilterAdapter);
            // resetAdapter has to come before setFilterItemAdapter, or the old page adapter would
            // be kept and the new position ignored. mSelectedFilter is recorded so a later
            // bindData stays on this tab.
            mFilterView.setOnItemClickListener((AdapterView<?> parent, View view, int position, long id)-> {
                resetAdapter();
                setFilterItemAdapter(position);
                mFilterSelector.post(view.getTag());
                mSelectedFilter = position;
            });
        } else {
            mFilterAdapter.notifyDataSetChanged();
        }
    }

    /**
     * mSelectedFilter has to be a valid index in the new list. If a page adapter already exists,
     * only the selected properties reach it, and new classification lists appear after
     * resetAdapter.
     */
    public void bindData(ArrayList<CategoryClassification> alSubFilterData, List<String> selectedPropertyList) {
        mData = alSubFilterData;
        mSelectedProperties = selectedPropertyList;

        setFilterAdapter();
        setFilterItemAdapter(mSelectedFilter);
    }

    /**
     * Clearing the adapter makes the next setFilterItemAdapter build one from scratch.
     */
    public void resetAdapter() {
        mAdapter = null;
    }


    /**
     * Tab-strip adapter over mData. It reports zero tabs while no data has been bound.
     */
    public class FilterAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mData == null ? 0 : mData.size();
        }

        @Override
        public Object getItem(int position) {
            return mData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            View view = convertView;

            if (view == null) {
                holder = new ViewHolder();
                view = LayoutInflater.from(getContext()).inflate(R.layout.category_class_filter_title, null);
                holder.rootLayout = (RelativeLayout)view.findViewById(R.id.category_class_filter_layout);
                holder.marginLayout = (LinearLayout)view.findViewById(R.id.category_class_margin_layout);
                holder.textView = (TextView)view.findViewById(R.id.category_class_filter_title);
                holder.selectBar = view.findViewById(R.id.category_class_filter_selector);

                // Sizing is applied only when a row is first inflated. With one or two tabs, each
                // tab takes an equal share of the screen width, for example 1080px / 2 = 540px.
                // With more tabs, the first tab has 15dp margins on both sides and the others only
                // on the right, which gives even 15dp gaps.
                if (getCount() <= 2) {
                    DisplayMetrics displayMetrics = new DisplayMetrics();
                    WindowManager windowManager = (WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE);
                    windowManager.getDefaultDisplay().getMetrics(displayMetrics);
                    holder.rootLayout.setLayoutParams(new ViewGroup.LayoutParams(displayMetrics.widthPixels / getCount(),
                            ViewGroup.LayoutParams.MATCH_PARENT));
                } else if (position == 0) {
                    ((ViewGroup.MarginLayoutParams)holder.marginLayout.getLayoutParams()).setMargins(AppUtils.dipToPx(getContext(), 15),
                            0, AppUtils.dipToPx(getContext(), 15), 0);
                } else{
                    ((ViewGroup.MarginLayoutParams)holder.marginLayout.getLayoutParams()).setMargins(0, 0, AppUtils.dipToPx(getContext(), 15), 0);
                }
                // The holder stored as the tag is also the object that a tap posts to
                // mFilterSelector, which is why the equality check below works.
                view.setTag(holder);
            } else {
                holder = (ViewHolder)view.getTag();
            }
            holder.textView.setText(mData.get(position).getClassificationName());
            ViewHolder mHold = holder;
            // Every getView call adds a subscription for this row. An emitted holder equal to this
            // row's holder shows its bar and any other holder hides it, and with only one tab the
            // bar is never shown.
            mFilterSelector.getObservable().subscribe(o -> {
               if (o.equals(mHold) && (getCount() != 1)) {
                   mHold.selectBar.setVisibility(View.VISIBLE);
               } else {
                   mHold.selectBar.setVisibility(View.INVISIBLE);
               }
            });
            // Sets the initial bar state from mSelectedFilter, so rows rebuilt during scrolling or
            // refresh show the right tab.
            if (mSelectedFilter == position && (getCount() != 1)) {
                holder.selectBar.setVisibility(View.VISIBLE);
            } else {
                holder.selectBar.setVisibility(View.INVISIBLE);
            }
            return view;
        }
    }

    /**
     * Row view references cached in each tab view's tag, so that recycled views skip the
     * findViewById lookups.
     */
    public class ViewHolder {
        RelativeLayout rootLayout;
        LinearLayout marginLayout;
        TextView textView;
        View selectBar;

    }
}
