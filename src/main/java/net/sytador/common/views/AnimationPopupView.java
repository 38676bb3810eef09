/*
 * A full-screen, focusable PopupWindow that shows an image frame and a text label and can close
 * itself with a shrink-and-move animation. setTranslate stores offsets from the screen center.
 * setAnimation turns those offsets into an ObjectAnimator on the image frame. startAnimation runs
 * it and dismisses the window when the animation ends or is cancelled. With no animator,
 * startAnimation dismisses the window at once.
 */
package net.sytador.common.views;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import net.sytador.common.R;

public class AnimationPopupView extends PopupWindow {

    public interface PopupAnimationListener {
        void onAnimationStart();

        void onAnimationEnd();
    }

    /**
     * Values accepted by setAnimation; any other value behaves like NONE_ANIM.
     */
    public static final int NONE_ANIM = 0;
    public static final int TRANSLATE_SCALE = 1;

    private Context mContext;

    private FrameLayout mPopupImage;
    private TextView mPopupText;

    private ObjectAnimator mAnimator;
    /**
     * Translation target of the image frame in pixels, set by setTranslate and read only when
     * setAnimation builds the animator.
     */
    private float mDeltaX;
    private float mDeltaY;

    private PopupAnimationListener mListener;

    public AnimationPopupView(Context context) {
        mContext = context;
        init();
    }

    private void init() {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent because the view becomes the PopupWindow's content.
        View contentView = inflater.inflate(R.layout.view_toast, null);
        mPopupImage = contentView.findViewById(R.id.popup_image);
        mPopupText = contentView.findViewById(R.id.popup_text);

        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setContentView(contentView);

        mDeltaX = 0;
        mDeltaY = 0;
    }

    public void setAnimation(int animType) {
        switch (animType) {
            case NONE_ANIM:
                mAnimator = null;
                break;

            // Scales the image from full size to zero while moving it by (mDeltaX, mDeltaY) over
            // 300 ms. The deltas are copied in here, so later setTranslate calls do not change
            // this animator.
            case TRANSLATE_SCALE:
                PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat("scaleX", 1.0f, 0.0f);
                PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat("scaleY", 1.0f, 0.0f);

                PropertyValuesHolder transX = PropertyValuesHolder.ofFloat("translationX", 0f, mDeltaX);
                PropertyValuesHolder transY = PropertyValuesHolder.ofFloat("translationY", 0f, mDeltaY);

                mAnimator = ObjectAnimator.ofPropertyValuesHolder(mPopupImage, scaleX, scaleY, transX, transY);
                mAnimator.setDuration(300);
                break;

            default:
                mAnimator = null;
                break;
        }
    }

    public void setTranslate(float startX, float startY) {
        // Offsets are measured from the screen center, using integer halving of the display size.
        // On a 1080x1920 display, a start of (900, 300) gives mDeltaX = 900 - 540 = 360 and
        // mDeltaY = 960 - 300 = 660.
        mDeltaX = startX - mContext.getResources().getDisplayMetrics().widthPixels / 2;
        mDeltaY = mContext.getResources().getDisplayMetrics().heightPixels / 2 - startY;
    }

    public void setPopupImage(int resId) {
        mPopupImage.setBackgroundResource(resId);
    }

    public void setPopupText(String text) {
        mPopupText.setText(text);
    }

    public void setPopupListener(PopupAnimationListener listener) {
        mListener = listener;
    }

    public void startAnimation() {
        if (mAnimator != null) {
            // On a normal end, the listener hears onAnimationEnd before the window closes. On
            // cancel, the window closes without notifying the listener.
            mAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                    if (mListener != null) {
                        mListener.onAnimationStart();
                    }
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    if (mListener != null) {
                        mListener.onAnimationEnd();
                    }
                    superDismiss();
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                    superDismiss();
                }

                @Override
                public void onAnimationRepeat(Animator animator) {
                }
            });
            mAnimator.start();
        } else {
            dismiss();
        }
    }

    private void superDismiss() {
        super.dismiss();
    }
}
