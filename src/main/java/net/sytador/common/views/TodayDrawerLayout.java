/*
 * Drawer layout for a TodayListView, kept in LOCK_MODE_LOCKED_OPEN. Its open-drawer listener posts
 * a "refresh_today_side" event with true on open and false on close. The drawer listener records
 * the slide offset, notifies the list view when opened, and finishes opening a drawer left partly
 * open. Touches are consumed only while the right drawer is open.
 */
package net.sytador.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;

import net.sytador.common.R;
import net.sytador.common.shopping.todaysmenu.TodayListView;
import net.sytador.common.utils.EventBusUtils.EventBusPostHelper;

public class TodayDrawerLayout extends QDrawerLayout {

    private TodayListView mTodayListView;

    /**
     * Last offset from onDrawerSlide; onDrawerStateChanged reads it to spot a drawer left partly
     * open.
     */
    float slifeOffset;

    public TodayDrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        setDrawerLockMode(LOCK_MODE_LOCKED_OPEN);
        setOpenDrawerListener(new OpenDrawerListener() {
            @Override
            public void onOpen() {
                EventBusPostHelper.postEvent("refresh_today_side", true);
            }

            @Override
            public void onClose() {
                EventBusPostHelper.postEvent("refresh_today_side", false);
            }
        });

        setDrawerListener(new DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {

                slifeOffset = slideOffset;
            }

            @Override
            public void onDrawerOpened(View drawerView) {

                if (mTodayListView != null) {
                    mTodayListView.notifyOpened();
                }

            }

            @Override
            public void onDrawerClosed(View drawerView) {

            }

            @Override
            public void onDrawerStateChanged(int newState) {

                // 일부만 열린 채 멈추면 끝까지 연다
                if (slifeOffset > 0 && newState == STATE_IDLE) {
                    // Opens by the list view itself, so a view with id today_list_view must
                    // already have been added, or this receives null.
                    TodayDrawerLayout.this.openDrawer(mTodayListView);
                }

            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        if (isDrawerOpen(Gravity.RIGHT)) {
            return super.onTouchEvent(ev);
        } else {
            // Returning false means this layout does not consume the touch while the right drawer
            // is closed.
            return false;
        }

    }

    @Override
    protected void drawerCustomClose() {
        this.closeDrawers();
    }

    @Override
    public void onViewAdded(View child) {

        super.onViewAdded(child);
        int childId = child.getId();
        // The child is matched by id, so that view must be a TodayListView for the cast; its first
        // tab is set as soon as it is added.
        if (childId == R.id.today_list_view) {
            mTodayListView = (TodayListView) child;
            mTodayListView.setFirstCurrentTab();
        }

    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        return super.onInterceptTouchEvent(ev);
    }
}
