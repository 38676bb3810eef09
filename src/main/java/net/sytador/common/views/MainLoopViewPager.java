package net.sytador.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import java.util.Random;

/**
 * Looping pager of the home and category banners. It can start on a random page or on a saved
 * one, can have swiping switched off, and can drive a dot navigator.
 */
public class MainLoopViewPager extends LoopViewPager {

    private boolean isPagingEnabled = true;
    private boolean isRandomFirstPage = false;
    private int mRandomNum;
    private int mPosition;
    private ViewPagerNavigator mNavigator;

    public MainLoopViewPager(Context context) {
        super(context);
    }

    public MainLoopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Picks a new random page out of pageCount, which the next setAdapter starts on and
     * getRandomNum returns. A count of 0 or 1 gives page 0.
     */
    public void setFirstBindCurrentItem(int pageCount) {
        isRandomFirstPage = true;
        mRandomNum = pageCount > 1 ? new Random().nextInt(pageCount) : 0;
    }

    public int getRandomNum() {
        return mRandomNum;
    }

    /**
     * The next setAdapter starts on the page given by setPosition, or on page 0 when that is not
     * below pageCount.
     */
    public void setFirstBindNoRandomCurrentItem(int pageCount) {
        isRandomFirstPage = false;
        if (mPosition >= pageCount) {
            mPosition = 0;
        }
    }

    /**
     * Saved page to start on.
     */
    public void setPosition(int position) {
        mPosition = position;
    }

    @Override
    protected int getFirstPage() {
        return isRandomFirstPage ? mRandomNum : mPosition;
    }

    public void setPagingEnabled(boolean enabled) {
        isPagingEnabled = enabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return isPagingEnabled && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return isPagingEnabled && super.onTouchEvent(ev);
    }

    /**
     * Builds one dot per page on the navigator and keeps the current one marked.
     */
    public void setNavigation(ViewPagerNavigator navigator) {
        mNavigator = navigator;
        navigator.createNaviImage(getRealCount());
        navigator.setPosition(getCurrentItem());
    }

    @Override
    protected void onRealPageSelected(int realPosition) {
        super.onRealPageSelected(realPosition);
        if (mNavigator != null) {
            mNavigator.setPosition(realPosition);
        }
    }
}
