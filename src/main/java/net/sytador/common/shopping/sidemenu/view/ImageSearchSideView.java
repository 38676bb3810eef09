/*
 * Side drawer panel for image search: a profile header above a category list shown by
 * ImageSearchSideAdapter and separated by SearchSideItemDecoration. init builds the list and the
 * adapter, and callers then push categories and a title through setCategoryData and setTitleText.
 * setDrawerLayout links the drawer. It passes the drawer to the adapter and the profile view, and
 * on each opening it asks the adapter for user order data and redraws the list.
 */
package net.sytador.common.shopping.sidemenu.view;

import android.content.Context;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import java.util.List;

import net.sytador.common.R;
import net.sytador.common.jsonentity.CategorySearchResult;
import net.sytador.common.shopping.sidemenu.ImageSearchSideAdapter;
import net.sytador.common.shopping.sidemenu.search.SearchSideItemDecoration;
import net.sytador.common.views.QDrawerLayout;
import net.sytador.common.views.SideDrawerLayout;

public class ImageSearchSideView extends LinearLayout {

    private ImageSearchSideAdapter mAdapter;
    private SideMenuProfileView mProfileView;

    private SideDrawerLayout mDrawerLayout;

    public ImageSearchSideView(Context context) {
        super(context);
        init();
    }

    public ImageSearchSideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_sidemenu_layout, this, true);

        // Returning true marks every touch on the panel as handled, so touches landing between its
        // children are not passed on to views beneath it.
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        mProfileView = (SideMenuProfileView) findViewById(R.id.main_side_profile_view);

        RecyclerView searchRecyclerView = (RecyclerView) findViewById(R.id.search_recycler);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        searchRecyclerView.setLayoutManager(layoutManager);
        searchRecyclerView.setHasFixedSize(false);
        searchRecyclerView.addItemDecoration(new SearchSideItemDecoration());
        searchRecyclerView.setItemAnimator(new DefaultItemAnimator());

        // The adapter is built before any drawer is set, so mDrawerLayout is null at this point.
        // The drawer reaches the adapter later through setDrawer in setDrawerLayout.
        mAdapter = new ImageSearchSideAdapter(getContext(), mDrawerLayout);
        searchRecyclerView.setAdapter(mAdapter);
    }

    public void setCategoryData(List<CategorySearchResult> categoryData) {
        // A null list is ignored, and the current categories stay in place.
        if (mAdapter != null && categoryData != null) {
            mAdapter.setCategoryData(categoryData);
        }
    }

    public void setTitleText(String titleText, boolean isRefine) {
        if (mAdapter != null) {
            mAdapter.setTitle(titleText, isRefine);
        }
    }

    public void setDrawerLayout(SideDrawerLayout drawerLayout) {
        mDrawerLayout = drawerLayout;

        mDrawerLayout.setDrawerListener(new QDrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {

            }

            @Override
            public void onDrawerOpened(View drawerView) {
                if (mAdapter != null) {
                    // 회원정보 가져오기.
                    mAdapter.requestUserOrderData();
                    // Every row is rebound on each opening, not only the rows that changed.
                    mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onDrawerClosed(View drawerView) {

            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });

        if (mAdapter != null) {
            mAdapter.setDrawer(mDrawerLayout);
        }

        if (mProfileView != null) {
            mProfileView.setDrawer(mDrawerLayout);
        }

    }
}
