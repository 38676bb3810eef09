/*
 * Forwards the support DrawerLayout's drawer events to two optional app listeners held in fields,
 * and closes open drawers on the back key. Every constructor runs init, which registers a single
 * internal listener with the base class. Each callback reads its field at call time, so listeners
 * can be set, swapped or cleared in any order. Open and close events go to both listeners, the
 * DrawerListener first; slide and state events go only to the DrawerListener.
 */
package net.sytador.common.views;

import android.content.Context;
import android.support.v4.widget.DrawerLayout;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;

/**
 * DrawerLayout with the app's own listeners: a DrawerListener that follows the drawer's motion,
 * and an OpenDrawerListener told only when a drawer has fully opened or closed.
 */
public class QDrawerLayout extends DrawerLayout {

    /**
     * Of the nested interface type below, not the base class's; it is never registered with
     * DrawerLayout, only called from the internal listener.
     */
    private DrawerListener mDrawerListener;
    private OpenDrawerListener mOpenDrawerListener;

    public QDrawerLayout(Context context) {
        super(context);
        init();
    }

    public QDrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public QDrawerLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // Registered once per instance, so setting app listeners later only swaps fields and never
        // adds listeners to the base class.
        addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                if (mDrawerListener != null) {
                    mDrawerListener.onDrawerSlide(drawerView, slideOffset);
                }
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                if (mDrawerListener != null) {
                    mDrawerListener.onDrawerOpened(drawerView);
                }
                if (mOpenDrawerListener != null) {
                    mOpenDrawerListener.onOpen();
                }
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                if (mDrawerListener != null) {
                    mDrawerListener.onDrawerClosed(drawerView);
                }
                if (mOpenDrawerListener != null) {
                    mOpenDrawerListener.onClose();
                }
            }

            @Override
            public void onDrawerStateChanged(int newState) {
                if (mDrawerListener != null) {
                    mDrawerListener.onDrawerStateChanged(newState);
                }
            }
        });
    }

    /**
     * Replaces the previous listener; null removes it.
     */
    public void setDrawerListener(DrawerListener listener) {
        // Takes the nested interface, so it overloads rather than overrides the base class's
        // method of the same name.
        mDrawerListener = listener;
    }

    public void setOpenDrawerListener(OpenDrawerListener listener) {
        mOpenDrawerListener = listener;
    }

    /**
     * Closes the open drawers when the back key is released over this layout. Subclasses may
     * close differently.
     */
    protected void drawerCustomClose() {
        closeDrawers();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Handled on key release; returning true reports the back key as consumed once a drawer
        // was open.
        if (keyCode == KeyEvent.KEYCODE_BACK && isAnyDrawerOpen()) {
            drawerCustomClose();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    private boolean isAnyDrawerOpen() {
        // Only the START and END drawers are checked; with both closed the key goes on to the base
        // class.
        return isDrawerOpen(Gravity.START) || isDrawerOpen(Gravity.END);
    }

    public interface DrawerListener {
        void onDrawerSlide(View drawerView, float slideOffset);

        void onDrawerOpened(View drawerView);

        void onDrawerClosed(View drawerView);

        void onDrawerStateChanged(int newState);
    }

    /**
     * onOpen and onClose come only when a drawer settles fully open or fully closed, not during a
     * drag.
     */
    public interface OpenDrawerListener {
        void onOpen();

        void onClose();
    }
}
