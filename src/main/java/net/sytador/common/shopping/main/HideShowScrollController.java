/*
 * Moves a header view and a bottom view in and out of sight as a Scrollable content view scrolls.
 * It receives ObservableScrollViewCallbacks events, shifts translationY in proportion to each
 * scroll amount, and snaps or animates the bars fully in or out when a touch ends or the content
 * reaches the top or bottom. Extra option views and one below-header view follow the header or
 * bottom translation. Every move is also reported to the optional HideShowControlListener. Both
 * scroll heights start at 0 and are taken from the measured view heights on the first scroll, so
 * the views must be laid out before scrolling begins.
 */
package net.sytador.common.shopping.main;

import android.view.View;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;

import java.util.ArrayList;

import net.sytador.common.views.observablescrollview.ScrollState;

public class HideShowScrollController implements ObservableScrollViewCallbacks {

    private View mHeaderView;
    //Header 아래에 보여지는 View
    private View mBelowHeaderView;
    /**
     * Shown at translationY 0 and hidden at a positive offset equal to its height, so it slides
     * down off the screen.
     */
    private View mBottomView;

    private Scrollable mScrollable;

    private HideShowControlListener mListener;

    /**
     * Maximum header travel; 0 means the header's measured height is read on the next scroll
     * event.
     */
    private int mHeaderScrollHeight;
    private int mBottomScrollHeight;
    private ArrayList<View> mOptionHeaderView;
    private ArrayList<View> mOptionBottomView;

    /**
     * Divisor for each scroll amount: at 3.0 a 30px scroll moves the bars by 10px.
     */
    private float mHeaderSpeed = 3.0f;
    private int mDuration = 200;

    /**
     * Scroll offset recorded when the content last reached the bottom. onUpOrCancelMotionEvent
     * compares against it to keep the bottom bar visible at the end of the content.
     */
    private int scrollViewBottom;
    private boolean isDragging = false;
    /**
     * When false, both scroll and touch-up events are ignored, leaving the bars wherever they are.
     */
    private boolean isEnable;
    private boolean enableLastShow;
    private boolean isWebPage;
    /**
     * Set by activatePassScroll; the next scroll event is consumed without moving anything.
     */
    private boolean isPassScroll = false;

    public HideShowScrollController(Scrollable mScrollable, View headerView, View bottomView) {
        this.mScrollable = mScrollable;
        this.mHeaderView = headerView;
        this.mBottomView = bottomView;

        init();
    }

    private void init() {
        mOptionHeaderView = new ArrayList<>();
        mOptionBottomView = new ArrayList<>();
        // Heights start at 0 so that onScrollChanged reads the real view heights once the views
        // are laid out.
        setHeaderHeight(0);
        setBottomHeight(0);
        isEnable = true;
        enableLastShow = true;
        isWebPage = false;
    }

    public void setControlListener(HideShowControlListener listener) {
        mListener = listener;
    }


    public void setEnable(boolean enable) {
        isEnable = enable;
    }

    public boolean isEnable() {
        return isEnable;
    }


    public void setEnableLastShow(boolean enableLastShow) {
        this.enableLastShow = enableLastShow;
    }

    /**
     * @param headerSpeed divisor applied to the scroll delta when translating the header and bottom views
     */
    public void setSpeed(float headerSpeed) {
        mHeaderSpeed = headerSpeed;
    }

    public void setWebState(boolean isWebPage) {
        this.isWebPage = isWebPage;
    }

    public void setHeaderHeight(int height) {
        mHeaderScrollHeight = height;
    }

    public void setBottomHeight(int height) {
        mBottomScrollHeight = height;
    }

    /**
     * Option views receive the same translation values as the header or bottom view, so they move
     * with it.
     */
    public void addHeaderOptionView(View view) {
        mOptionHeaderView.add(view);
    }

    /**
     * Only one below-header view is kept; a later call replaces the earlier one.
     */
    public void addBelowHeaderView(View view) {
        mBelowHeaderView = view;
    }

    public void addBottomOptionView(View view) {
        mOptionBottomView.add(view);
    }

    public void deleteBottomOptionView(View view) {
        mOptionBottomView.remove(view);
    }

    /**
     * Snaps the header, the below-header view and the header option views to 0 without animation,
     * cancelling any running animation. Nothing happens if the header is already at 0.
     */
    public void showHeader() {
        if (ViewHelper.getTranslationY(mHeaderView) != 0) {

            ViewPropertyAnimator.animate(mHeaderView).cancel();
            ViewHelper.setTranslationY(mHeaderView, 0);

            if (mBelowHeaderView != null) {
                ViewPropertyAnimator.animate(mBelowHeaderView).cancel();
                ViewHelper.setTranslationY(mBelowHeaderView, 0);
            }

            translateHeaderOptionView(0);

            if (mListener != null)
                mListener.onTranslateHeader(0);
        }
    }

    public void showBottom() {
        //View가 아래 위치인 경우
        if (ViewHelper.getTranslationY(mBottomView) != 0) {
            ViewPropertyAnimator.animate(mBottomView).cancel();
            ViewHelper.setTranslationY(mBottomView, 0);

            translateBottomOptionView(0);

            if (mListener != null)
                mListener.onTranslateBottom(0);
        }
    }

    /**
     * Hides by the header's current height rather than mHeaderScrollHeight. For a 56px header,
     * everything moves to -56 and the listener receives -56.
     */
    public void hideHeader() {
        if (ViewHelper.getTranslationY(mHeaderView) != -mHeaderView.getHeight()) {

            ViewPropertyAnimator.animate(mHeaderView).cancel();
            float headerTranslationY = -mHeaderView.getHeight();
            ViewHelper.setTranslationY(mHeaderView, headerTranslationY);

            if (mBelowHeaderView != null) {
                ViewPropertyAnimator.animate(mBelowHeaderView).cancel();
                ViewHelper.setTranslationY(mBelowHeaderView, headerTranslationY);
            }

            translateHeaderOptionView(headerTranslationY);

            if (mListener != null)
                mListener.onTranslateHeader(headerTranslationY);
        }
    }

    /**
     * Moves the bottom bar down by its own height. For a 48px bar, the bar and the bottom option
     * views move to 48.
     */
    public void hideBottom() {
        if (ViewHelper.getTranslationY(mBottomView) != mBottomView.getHeight()) {
            ViewPropertyAnimator.animate(mBottomView).cancel();
            ViewHelper.setTranslationY(mBottomView, mBottomView.getHeight());

            translateBottomOptionView(mBottomView.getHeight());

            if (mListener != null)
                mListener.onTranslateBottom(mBottomView.getHeight());
        }
    }

    /**
     * Same snap as showHeader but without calling the listener and without moving the below-header
     * view.
     */
    public void showHeaderWithoutListener() {
        if (ViewHelper.getTranslationY(mHeaderView) != 0) {

            ViewPropertyAnimator.animate(mHeaderView).cancel();
            ViewHelper.setTranslationY(mHeaderView, 0);

            translateHeaderOptionView(0);
        }
    }

    public void showBottomWithoutListener() {
        //View가 아래 위치인 경우
        if (ViewHelper.getTranslationY(mBottomView) != 0) {
            ViewPropertyAnimator.animate(mBottomView).cancel();
            ViewHelper.setTranslationY(mBottomView, 0);

            translateBottomOptionView(0);
        }
    }

    @Override
    public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
        if (!isEnable)
            return;

        // Recorded before the pass check, so isDragging stays current even when the translation is
        // skipped.
        this.isDragging = dragging;

        // Header & Bottom translate
        if (isPassScroll) {
            isPassScroll = false;
            return;
        }

        // On a web page the bars follow the scroll only while the user drags; scrolling without a
        // drag leaves them in place. Other pages follow every scroll event.
        if (isWebPage) {
            if (isDragging) {
                float velocityRate = scrollY / mHeaderSpeed;
                float headerTY = ViewHelper.getTranslationY(mHeaderView) - velocityRate;
                if (mHeaderScrollHeight == 0)
                    mHeaderScrollHeight = mHeaderView.getHeight();

                // Each bound is clamped only in the direction of travel. Example: header at -50,
                // scrollY 30, speed 3 → -50 - 10 = -60, clamped to -56 for a 56px header.
                // Scrolling back with scrollY -30 gives -46.
                if (scrollY >= 0 && headerTY < -mHeaderScrollHeight)
                    headerTY = -mHeaderScrollHeight;
                if (scrollY < 0 && headerTY > 0)
                    headerTY = 0;
                ViewHelper.setTranslationY(mHeaderView, headerTY);

                if (mBelowHeaderView != null) {
                    ViewHelper.setTranslationY(mBelowHeaderView, headerTY);
                }

                translateHeaderOptionView(headerTY);

                float bottomTY = ViewHelper.getTranslationY(mBottomView) + velocityRate;
                if (mBottomScrollHeight == 0)
                    mBottomScrollHeight = mBottomView.getHeight();

                // Mirror of the header rule with the opposite sign. Example: bottom at 40, scrollY
                // 30 → 50, clamped to 48 for a 48px bar.
                if (scrollY > 0 && bottomTY > mBottomScrollHeight)
                    bottomTY = mBottomScrollHeight;
                if (scrollY < 0 && bottomTY < 0)
                    bottomTY = 0;
                ViewHelper.setTranslationY(mBottomView, bottomTY);

                translateBottomOptionView(bottomTY);

                if (mListener != null) {
                    mListener.onTranslateHeader(headerTY);
                    mListener.onTranslateBottom(bottomTY);
                }
            }
        } else {
            float velocityRate = scrollY / mHeaderSpeed;
            float headerTY = ViewHelper.getTranslationY(mHeaderView) - velocityRate;
            if (mHeaderScrollHeight == 0)
                mHeaderScrollHeight = mHeaderView.getHeight();

            if (scrollY >= 0 && headerTY < -mHeaderScrollHeight)
                headerTY = -mHeaderScrollHeight;
            if (scrollY < 0 && headerTY > 0)
                headerTY = 0;
            ViewHelper.setTranslationY(mHeaderView, headerTY);

            if (mBelowHeaderView != null) {
                ViewHelper.setTranslationY(mBelowHeaderView, headerTY);
            }

            translateHeaderOptionView(headerTY);

            float bottomTY = ViewHelper.getTranslationY(mBottomView) + velocityRate;
            if (mBottomScrollHeight == 0)
                mBottomScrollHeight = mBottomView.getHeight();

            if (scrollY > 0 && bottomTY > mBottomScrollHeight)
                bottomTY = mBottomScrollHeight;
            if (scrollY < 0 && bottomTY < 0)
                bottomTY = 0;
            ViewHelper.setTranslationY(mBottomView, bottomTY);

            translateBottomOptionView(bottomTY);

            if (mListener != null) {
                mListener.onTranslateHeader(headerTY);
                mListener.onTranslateBottom(bottomTY);
            }
        }

        // Scrolling Min
        if (isReachedTop()) {
            showAnimHeader();
            showAnimBottom();
        }

        // Scrolling Max
        if (isReachedBottom()) {
            if (enableLastShow)
                showAnimBottom();

            // Saved so that a later upward touch release at this same offset does not hide the
            // bottom bar again.
            scrollViewBottom = mScrollable.getComputeVerticalScrollOffset();

            // Scrolling Ended
            if (mListener != null) {
                mListener.onScrollEnded();
            }
        }

        if (mListener != null) {
            mListener.onScrollChanged(scrollY, firstScroll, dragging);
            // Scrolling Finished
            if (((Math.abs(scrollY) == 1 && dragging == false) || isReachedBottom()) && mListener != null) {
                mListener.onScrollFinished(isReachedBottom());
            }
        }
    }

    public boolean isReachedBottom() {
        // At the bottom when offset + extent reaches the range, e.g. 900 + 1100 >= 2000.
        if (mScrollable.getComputeVerticalScrollOffset() + mScrollable.getComputeVerticalScrollExtent()
                >= mScrollable.getComputeVerticalScrollRange()) {
            return true;
        }
        return false;
    }

    public boolean isReachedTop() {
        // Only an exact scroll position of 0 counts as the top.
        if (mScrollable.getCurrentScrollY() == 0)
            return true;

        return false;
    }

    public boolean isDragging() {
        return isDragging;
    }

    @Override
    public void onDownMotionEvent() {
        if (mListener != null)
            mListener.onDownMotionEvent();
    }

    @Override
    public void onUpOrCancelMotionEvent(ScrollState scrollState) {
        // On touch release, a DOWN state shows both bars. An UP state hides the header once the
        // offset has passed the header's travel, and hides the bottom bar too unless the offset
        // equals the one saved at the bottom. Otherwise both bars are shown.
        if (!isEnable)
            return;

        isDragging = false;
        // Holds the current vertical scroll offset, despite its name.
        int currentMaxY = mScrollable.getComputeVerticalScrollOffset();
        if (scrollState == ScrollState.DOWN) {
            showAnimHeader();
            showAnimBottom();
        } else if (scrollState == ScrollState.UP) {
            if (mHeaderScrollHeight <= currentMaxY) {
                hideAnimHeader();

                if (scrollViewBottom != currentMaxY) {
                    hideAnimBottom();
                }
            } else if (mHeaderScrollHeight > currentMaxY) {
                showAnimHeader();
                showAnimBottom();
            } else if (mHeaderScrollHeight <= currentMaxY) {
                hideAnimHeader();
                hideAnimBottom();
            }
        }

        if (mListener != null)
            mListener.onUpOrCancelMotionEvent(scrollState);
    }


    /**
     * Animates the header back to 0 over mDuration milliseconds. The below-header view jumps to 0
     * when the animation starts, and onAnimationEnd forces 0 again if the header stopped
     * elsewhere. Header option views animate in parallel, and the listener is told 0 at once, not
     * when the animation ends.
     */
    public void showAnimHeader() {
        if (ViewHelper.getTranslationY(mHeaderView) != 0) {
            ViewPropertyAnimator.animate(mHeaderView).cancel();
            ViewPropertyAnimator.animate(mHeaderView).translationY(0).setDuration(mDuration)
                    .setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            if (mBelowHeaderView != null) {
                                ViewPropertyAnimator.animate(mBelowHeaderView).cancel();
                                ViewHelper.setTranslationY(mBelowHeaderView, 0);
                            }
                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            if (ViewHelper.getTranslationY(mHeaderView) != 0) {
                                ViewHelper.setTranslationY(mHeaderView, 0);

                                if (mBelowHeaderView != null) {
                                    ViewPropertyAnimator.animate(mBelowHeaderView).cancel();
                                    ViewHelper.setTranslationY(mBelowHeaderView, 0);
                                }
                            }
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                        }
                    })
                    .start();

            animHeaderOptionView(0);
            if (mListener != null)
                mListener.onAnimHeader(0);
        }
    }

    /**
     * Animates the bottom bar back to 0 with no end handler, so the bar's final position depends
     * on the animation not being cancelled.
     */
    public void showAnimBottom() {
        if (ViewHelper.getTranslationY(mBottomView) != 0) {
            ViewPropertyAnimator.animate(mBottomView).cancel();
            ViewPropertyAnimator.animate(mBottomView).translationY(0).setDuration(mDuration).start();

            animBottomOptionView(0);

            if (mListener != null)
                mListener.onAnimBottom(0);
        }
    }

    /**
     * Animates toward -mHeaderScrollHeight, which comes from the header's measured height once a
     * scroll event has run. The below-header view jumps to the target when the animation starts
     * rather than animating with it.
     */
    public void hideAnimHeader() {
        if (ViewHelper.getTranslationY(mHeaderView) != -mHeaderScrollHeight) {
            ViewPropertyAnimator.animate(mHeaderView).cancel();
            final float headerTranslationY = -mHeaderScrollHeight;
            ViewPropertyAnimator.animate(mHeaderView).translationY(headerTranslationY).setDuration(mDuration)
                    .setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            if (mBelowHeaderView != null) {
                                ViewPropertyAnimator.animate(mBelowHeaderView).cancel();
                                ViewHelper.setTranslationY(mBelowHeaderView, headerTranslationY);
                            }
                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // Header height may have changed while animating, so use the current value
                            float endTranslationY = -mHeaderScrollHeight;
                            if (ViewHelper.getTranslationY(mHeaderView) != endTranslationY) {
                                ViewHelper.setTranslationY(mHeaderView, endTranslationY);

                                if (mBelowHeaderView != null) {
                                    ViewPropertyAnimator.animate(mBelowHeaderView).cancel();
                                    ViewHelper.setTranslationY(mBelowHeaderView, endTranslationY);
                                }
                            }
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                        }
                    })
                    .start();

            animHeaderOptionView(headerTranslationY);

            if (mListener != null)
                mListener.onAnimHeader(headerTranslationY);
        }
    }

    public void hideAnimBottom() {
        // Unlike hideBottom, this uses mBottomScrollHeight, which stays 0 until a scroll event has
        // measured the bar.
        if (ViewHelper.getTranslationY(mBottomView) != mBottomScrollHeight) {

            ViewPropertyAnimator.animate(mBottomView).cancel();
            final float bottomTranslationY = mBottomScrollHeight;
            ViewPropertyAnimator.animate(mBottomView).translationY(bottomTranslationY).setDuration(mDuration).start();

            animBottomOptionView(bottomTranslationY);

            if (mListener != null)
                mListener.onAnimBottom(bottomTranslationY);
        }
    }


    private void translateHeaderOptionView(float y) {
        for (View view : mOptionHeaderView) {
            ViewHelper.setTranslationY(view, y);
        }
    }

    private void translateBottomOptionView(float y) {
        for (View view : mOptionBottomView) {
            ViewHelper.setTranslationY(view, y);
        }
    }

    /**
     * Each option view's running animation is cancelled first, so successive calls do not stack.
     */
    private void animHeaderOptionView(float y) {
        for (View view : mOptionHeaderView) {
            ViewPropertyAnimator.animate(view).cancel();
            ViewPropertyAnimator.animate(view).translationY(y).setDuration(mDuration).start();
        }
    }

    private void animBottomOptionView(float y) {
        for (View view : mOptionBottomView) {
            ViewPropertyAnimator.animate(view).cancel();
            ViewPropertyAnimator.animate(view).translationY(y).setDuration(mDuration).start();
        }
    }

    public boolean isHeaderShowing() {
        return isShowing(mHeaderView);
    }

    public boolean isBottomShowing() {
        return isShowing(mBottomView);
    }

    /**
     * Only a translation of exactly 0 counts as showing; a bar that is partly moved reports false.
     */
    private boolean isShowing(View view) {
        return ViewHelper.getTranslationY(view) == 0;
    }

    /**
     * Lets a caller skip one scroll event, for example a programmatic scroll that should not move
     * the bars.
     */
    public void activatePassScroll() {
        isPassScroll = true;
    }
}
