/*
 * Side drawer panel for the shopping home screen: a profile header above a list driven by
 * HomeSideMenuAdapter. init inflates the layout, limits the panel width on narrow screens and
 * starts loading the menu contents through ContentsManager. Each load rebuilds the adapter only
 * when the contents version differs from the one last stored in contentsVersion. The adapter is
 * registered with the event bus while the view is attached. After setDrawerLayout, each drawer
 * opening refreshes user data, or retries the load if no list is showing yet. getShipToList hands
 * callers the ship-to nations either at once or after a load.
 */
package net.sytador.common.shopping.sidemenu.view;

import android.content.Context;
import android.content.res.Configuration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;

import net.sytador.common.R;
import net.sytador.common.jsonentity.SideMenuDataList;
import net.sytador.common.newweb.CommWebViewHolder;
import net.sytador.common.shopping.sidemenu.HomeSideMenuAdapter;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.EventBusUtils.EventBusPostHelper;
import net.sytador.common.views.QDrawerLayout;
import net.sytador.common.views.SideDrawerLayout;
import net.sytador.qlibrary.contents.ContentsLoadData;
import net.sytador.qlibrary.contents.ContentsManager;
import net.sytador.qlibrary.contents.OnContentsManagerListener;
import net.sytador.qlibrary.eventbus.EventBus;

public class HomeSideMenuView extends LinearLayout {

    private HomeSideMenuAdapter mSideAdapter;
    private SideMenuProfileView mProfileView;
    private RecyclerView mRecyclerView;

    private LinearLayout mRootLayout;

    private SideDrawerLayout mDrawerLayout;

    /**
     * Version of the contents last applied. It starts empty, so the first load of any other
     * version rebuilds the list.
     */
    private String contentsVersion = "";

    private float pxDeviceWidth;      // 단말기 해상도 가로 담을 변수
    private float sideMenuWidth;

    public HomeSideMenuView(Context context) {
        super(context);
        init();
    }

    public HomeSideMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.shopping_home_sidemenu_layout, this, true);

        mRootLayout = (LinearLayout) findViewById(R.id.main_side_root_layout);

        DisplayMetrics dm = getContext().getResources().getDisplayMetrics();

        pxDeviceWidth = dm.widthPixels;
        // 500 dp is the width cap for the panel. On screens narrower than that, the root layout is
        // resized to the full screen width.
        int rootLayoutWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 500, dm);

        if (pxDeviceWidth < rootLayoutWidth) {
            // Example: a screen 720 px wide at density 2.0 gives a cap of 1000 px. Since 720 is
            // less than 1000, dpWidth is 360, and AppUtils.dipToPx turns that back into pixels for
            // the new width. The int cast drops any fractional dp.
            float dpWidth = (int) (pxDeviceWidth / dm.density);
            LinearLayout.LayoutParams sideParam = new LinearLayout.LayoutParams(AppUtils.dipToPx(getContext(), dpWidth), LinearLayout.LayoutParams.MATCH_PARENT);
            mRootLayout.setLayoutParams(sideParam);
        }

        mProfileView = (SideMenuProfileView) findViewById(R.id.main_side_profile_view);
        mRecyclerView = (RecyclerView) findViewById(R.id.main_side_recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mSideAdapter = new HomeSideMenuAdapter(getContext());

        // A tag of "Main" switches the adapter into main page mode. The tag is read right after
        // inflation inside the constructor, so a tag set later with setTag has no effect here.
        if (getTag() != null && String.valueOf(getTag()).equals("Main")) {
            mSideAdapter.setPageType(HomeSideMenuAdapter.MAIN_PAGE);
        }

        loadContents();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registers the adapter again if this view was detached before.
        EventBus.getDefault().register(mSideAdapter);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Lets the bus drop the adapter, and the activity context it holds, once the view leaves.
        EventBus.getDefault().unregister(mSideAdapter);
        super.onDetachedFromWindow();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Only landscape and portrait are forwarded to the adapter; any other orientation value is
        // ignored.
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_LANDSCAPE: {
                if (mSideAdapter != null) {
                    mSideAdapter.changedOrientation(newConfig.orientation);
                }
                break;
            }
            case Configuration.ORIENTATION_PORTRAIT: {
                if (mSideAdapter != null) {
                    mSideAdapter.changedOrientation(newConfig.orientation);
                }
                break;
            }
        }
    }

    public void loadContents() {
        loadSideMenuContents();
    }

    private void loadSideMenuContents() {
        try {
            ContentsManager.getInstance().getContentsDeserializeObject(HomeSideMenuView.this, "ContentsHomeSideMenu3", "Contents.json", SideMenuDataList.class, new OnContentsManagerListener() {
                @Override
                public <T> void onContentsLoaded(boolean resultOK, int resultCode, ContentsLoadData contentsInfo, T result) {
                    // If the version matches the one last applied, nothing is rebuilt and no event
                    // is posted.
                    if (!contentsVersion.equals(contentsInfo.getContentsVersion())) {
                        final SideMenuDataList menuDataList = (SideMenuDataList) result;
                        if (menuDataList != null && menuDataList.size() > 0) {
                            mSideAdapter.setData(menuDataList, contentsInfo.getContentsDir());
                            mRecyclerView.setAdapter(mSideAdapter);
                            // The version is stored only after a non-empty list is applied, so a
                            // null or empty result is tried again on the next load.
                            contentsVersion = contentsInfo.getContentsVersion();
                        }

                        // This event is posted for every new version, including when the list was
                        // null or empty and the adapter was left unchanged.
                        EventBusPostHelper.postEvent("shipto_contents_loaded", null);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs the same load as the no-argument variant, but reports the adapter's ship-to list to the
     * listener instead of posting an event. On a new version, the listener is called only if the
     * list is non-empty, and the version is stored either way. On an unchanged version, the
     * listener gets the list the adapter already has.
     */
    private void loadSideMenuContents(final OnContentsLoadFinishedListener listener) {
        try {
            ContentsManager.getInstance().getContentsDeserializeObject(HomeSideMenuView.this, "ContentsHomeSideMenu3", "Contents.json", SideMenuDataList.class, new OnContentsManagerListener() {
                @Override
                public <T> void onContentsLoaded(boolean resultOK, int resultCode, ContentsLoadData contentsInfo, T result) {
                    // 메뉴 컨텐츠 버전이 다를때만 불러옴.
                    if (!contentsVersion.equals(contentsInfo.getContentsVersion())) {
                        final SideMenuDataList menuDataList = (SideMenuDataList) result;
                        if (menuDataList != null && menuDataList.size() > 0) {
                            mSideAdapter.setData(menuDataList, contentsInfo.getContentsDir());
                            mRecyclerView.setAdapter(mSideAdapter);

                            if (listener != null) {
                                listener.onContentsLoaded(mSideAdapter.getShipToList());
                            }
                        }

                        contentsVersion = contentsInfo.getContentsVersion();
                    } else if (listener != null) {
                        listener.onContentsLoaded(mSideAdapter.getShipToList());
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void refresh() {
        if (mSideAdapter != null) {
            mSideAdapter.notifyDataSetChanged();
        }

        if (mProfileView != null) {
            mProfileView.setLoginState();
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
                // An adapter already set on the list means the contents have loaded once, so only
                // the user-specific data is requested. Otherwise the menu load is tried again.
                if (mSideAdapter != null && mRecyclerView.getAdapter() != null) {
                    mSideAdapter.requestUserOrderData();
                    mSideAdapter.requestQcoinData();
                } else {
                    loadSideMenuContents();
                }

                CommWebViewHolder.executeJavascriptGetLoginInfo();

                refresh();
            }

            @Override
            public void onDrawerClosed(View drawerView) {

            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });

        if (mSideAdapter != null) {
            mSideAdapter.setDrawer(mDrawerLayout);
        }

        if (mProfileView != null) {
            mProfileView.setDrawer(mDrawerLayout);
        }
    }

    /**
     * 배송국가 내려받은 것이 있으면 리스너를 바로 호출함. 없으면 내려받고 호출.
     */
    public void getShipToList(final OnContentsLoadFinishedListener listener) {
        // With no adapter, the listener is never called. Once the adapter holds a ship-to list,
        // the listener runs at once on the caller's thread; otherwise it runs from the contents
        // callback.
        if (mSideAdapter != null) {
            if (mSideAdapter.getShipToList() != null) {
                listener.onContentsLoaded(mSideAdapter.getShipToList());
            } else {
                loadSideMenuContents(listener);
            }
        }
    }

    public void setmCurrentUrl(String currentUrl) {
        if (mSideAdapter != null) {
            mSideAdapter.setmCurrentUrl(currentUrl);
        }

        if (mProfileView != null) {
            mProfileView.setmCurrentUrl(currentUrl);
        }
    }

    /**
     * Receives the ship-to list from getShipToList, either straight away or after a finished
     * contents load.
     */
    public interface OnContentsLoadFinishedListener {
        void onContentsLoaded(ArrayList<SideMenuDataList.SecondDepthData> shipToList);
    }
}
