/*
 * Builds and shows a temporary popup through chained setters that forward to one
 * AnimationPopupView created in the constructor. show centers the popup over the parent's window.
 * After mDuration milliseconds it starts the view's exit animation, which closes the window. The
 * view builds its animator from the translation deltas when setAnimType runs, so setTranslate must
 * be called before setAnimType for the deltas to take effect.
 */
package net.sytador.common.views;

import android.content.Context;
import android.graphics.PointF;
import android.view.Gravity;
import android.view.View;

public class AnimationPopup {

    private AnimationPopupView mPopupView;
    private int mDuration;

    public AnimationPopup(Context context) {
        mPopupView = new AnimationPopupView(context);
        init();
    }

    private void init() {
        // Default delay of 2000 ms between showing the popup and starting its animation.
        mDuration = 2000;
    }

    public void show(View parent) {
        if (mPopupView != null) {
            mPopupView.showAtLocation(parent, Gravity.CENTER, 0, 0);
            // The delay is read when the task is posted, so calling setDuration after show does
            // not change a delay already queued. The task runs on the parent's UI thread.
            parent.postDelayed(() -> {
                mPopupView.startAnimation();
            }, mDuration);
        }
    }

    public AnimationPopup setDuration(int duration) {
        mDuration = duration;
        return this;
    }

    /**
     * Same as the float overload, taking the start coordinates from the PointF.
     */
    public AnimationPopup setTranslate(PointF startPos) {
        if (mPopupView != null) {
            mPopupView.setTranslate(startPos.x, startPos.y);
        }
        return this;
    }

    public AnimationPopup setTranslate(float startX, float startY) {
        if (mPopupView != null) {
            mPopupView.setTranslate(startX, startY);
        }
        return this;
    }

    public AnimationPopup setAnimType(int animType) {
        if (mPopupView != null) {
            mPopupView.setAnimation(animType);
        }
        return this;
    }

    public AnimationPopup setPopupListener(AnimationPopupView.PopupAnimationListener listener) {
        if (mPopupView != null) {
            mPopupView.setPopupListener(listener);
        }
        return this;
    }

    public AnimationPopup setPopupImage(int resId) {
        if (mPopupView != null) {
            mPopupView.setPopupImage(resId);
        }
        return this;
    }

    public AnimationPopup setPopupText(String popupText) {
        if (mPopupView != null) {
            mPopupView.setPopupText(popupText);
        }
        return this;
    }

    /**
     * Animation Popup 을 다이나믹하게 생성한다.
     * <p>
     * 생성된 객체로 원하는 애니메이션들을 구성해주면 된다.
     */
    public static AnimationPopup makePopup(Context context) {
        return new AnimationPopup(context);
    }

    /**
     * Animation Popup 을 다이나믹하게 생성한다.
     * <p>
     * 생성된 객체로 원하는 애니메이션들을 구성해주면 된다.
     */
    public static AnimationPopup makePopup(Context context, int duration) {
        return new AnimationPopup(context).setDuration(duration);
    }
}
