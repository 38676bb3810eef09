/*
 * ViewPager whose drag paging can be turned off, and which yields drags over nested ViewPagers to
 * them.
 */
package net.sytador.common.shopping.main;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * scroll 제한을 위한 ViewPager 재정의
 */
public class MainViewPager extends ViewPager {

    private boolean canScroll = true;

    public MainViewPager(Context context) {
        super(context);
    }

    public MainViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected boolean canScroll(View view, boolean checkV, int dx, int x, int y) {
        // Returning true tells ViewPager a child scrolls, so it won't drag: always when disabled,
        // or over a nested ViewPager.
        if ((view != this && view instanceof ViewPager) || !canScroll) {
            return true;
        }
        return super.canScroll(view, checkV, dx, x, y);
    }

    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }
}
