package net.sytador.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;

/**
 * Drawer layout of the side menu. Over a web page the drawers cannot be pulled out by a swipe from
 * the edge, so horizontal swipes stay with the page; they still open from the menu button.
 */
public class SideDrawerLayout extends QDrawerLayout {

    private boolean isWebView;

    public SideDrawerLayout(Context context) {
        super(context);
    }

    public SideDrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SideDrawerLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setIsWebView(boolean isWebView) {
        this.isWebView = isWebView;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With every drawer closed, a web page keeps all of its touches.
        if (isWebView && !isDrawerVisible(Gravity.START) && !isDrawerVisible(Gravity.END)) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
