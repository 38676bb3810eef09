package net.sytador.common.views.option;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import net.sytador.common.R;

/**
 * Vertical drawer that slides up from the bottom of its slot. It is closed (pushed fully down, out
 * of its slot), half open (its top half shows) or fully open. A tap on the child with id
 * handleText switches between half and full.
 */
public class SlidingDrawer extends LinearLayout {

    private static final int STATE_CLOSED = 0;
    private static final int STATE_HALF = 1;
    private static final int STATE_FULL = 2;
    private static final long DURATION_MS = 250;

    private int mState = STATE_CLOSED;
    private OnDrawerStateListener mListener;

    public SlidingDrawer(Context context) {
        super(context);
        init();
    }

    public SlidingDrawer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        View handle = findViewById(R.id.handleText);
        if (handle != null) {
            handle.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mState == STATE_FULL) {
                        halfOpenDrawer();
                    } else {
                        openDrawer();
                    }
                }
            });
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Keeps the drawer where its state puts it when its height changes.
        setTranslationY(targetTranslation(mState));
    }

    public void setOnDrawerStateListener(OnDrawerStateListener listener) {
        mListener = listener;
    }

    public boolean isExpanded() {
        return mState != STATE_CLOSED;
    }

    public boolean isFullOpened() {
        return mState == STATE_FULL;
    }

    /**
     * Top of the drawer's visible part, relative to its slot.
     */
    public int getCurrentTop() {
        return getTop() + (int) getTranslationY();
    }

    public void openDrawer() {
        moveTo(STATE_FULL);
    }

    public void halfOpenDrawer() {
        moveTo(STATE_HALF);
    }

    public void closeDrawer() {
        moveTo(STATE_CLOSED);
    }

    /**
     * The keyboard has taken part of the screen: the drawer closes at once, without animation.
     *
     * @param top new top of the drawer's parent
     */
    public void closeDrawerWhenKeyboardOpened(int top) {
        animate().cancel();
        boolean wasOpen = isExpanded();
        mState = STATE_CLOSED;
        setTranslationY(targetTranslation(STATE_CLOSED));
        if (wasOpen && mListener != null) {
            mListener.onDrawerClosed();
        }
    }

    private float targetTranslation(int state) {
        switch (state) {
            case STATE_FULL:
                return 0;
            case STATE_HALF:
                return getHeight() / 2f;
            default:
                return getHeight();
        }
    }

    private void moveTo(final int state) {
        final int oldState = mState;
        mState = state;
        animate().cancel();
        animate().translationY(targetTranslation(state)).setDuration(DURATION_MS)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        animate().setListener(null);
                        if (mListener == null || mState != state) {
                            return;
                        }
                        if (oldState == STATE_CLOSED && state != STATE_CLOSED) {
                            mListener.onDrawerOpened();
                        } else if (oldState != STATE_CLOSED && state == STATE_CLOSED) {
                            mListener.onDrawerClosed();
                        }
                    }
                }).start();
    }

    public interface OnDrawerStateListener {
        void onDrawerOpened();

        void onDrawerClosed();
    }
}
