/*
 * Builds a rounded red count badge and installs it over a target view by swapping the target out
 * of its parent for a FrameLayout that holds both. The constructor styles the badge, leaves it
 * hidden, then calls attachTo. The margin and position setters store their values and reapply them
 * through applyLayout, which only has an effect once the badge holds FrameLayout params. show and
 * hide switch visibility, with an optional fade-in.
 */
package net.sytador.common.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.AppCompatTextView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;

import net.sytador.common.utils.AppUtils;

/**
 * Small count label laid over a target view. On creation the target is wrapped in a FrameLayout
 * that takes its place in the parent, and the badge sits on top of it at the chosen corner.
 */
public class BadgeView extends AppCompatTextView {

    /**
     * Corner constants read by applyLayout; any other value falls back to the top-right gravity.
     */
    public static final int POSITION_TOP_LEFT = 1;
    public static final int POSITION_TOP_RIGHT = 2;
    public static final int POSITION_BOTTOM_LEFT = 3;
    public static final int POSITION_BOTTOM_RIGHT = 4;
    public static final int POSITION_CENTER = 5;

    private int mBadgePosition = POSITION_TOP_RIGHT;
    private int mHorizontalMargin;
    private int mVerticalMargin;
    /**
     * One drawable is kept as the background so setBadgeBackgroundColor can recolour it in place
     * and keep the 8dp corner radius.
     */
    private final GradientDrawable mBackground = new GradientDrawable();

    public BadgeView(Context context, View target) {
        super(context);

        mBackground.setCornerRadius(AppUtils.dipToPx(context, 8));
        mBackground.setColor(Color.parseColor("#ff3f47"));
        setBackground(mBackground);
        setTextColor(Color.WHITE);
        setTypeface(Typeface.DEFAULT_BOLD);
        setGravity(Gravity.CENTER);
        int padH = AppUtils.dipToPx(context, 5);
        setPadding(padH, 0, padH, 0);
        setMinWidth(AppUtils.dipToPx(context, 16));
        // The badge starts hidden; show must be called to display it.
        setVisibility(View.GONE);

        attachTo(target);
    }

    private void attachTo(View target) {
        // Precondition: the target must already sit in a ViewGroup parent; with no parent the next
        // line throws.
        ViewGroup parent = (ViewGroup) target.getParent();
        int index = parent.indexOfChild(target);
        ViewGroup.LayoutParams params = target.getLayoutParams();

        FrameLayout container = new FrameLayout(getContext());
        // The index and params are read before removal so the container takes exactly the target's
        // slot and size in the parent.
        parent.removeView(target);
        parent.addView(container, index, params);
        // The target fills the container; the badge is added after it so it is drawn on top.
        container.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        container.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Runs after addView so the badge has FrameLayout params; the margins and position set
        // before this point are applied here.
        applyLayout();
    }

    public void setBadgeBackgroundColor(int color) {
        mBackground.setColor(color);
        invalidate();
    }

    /**
     * Distance from the target's edges, in pixels.
     */
    public void setBadgeMargin(int horizontal, int vertical) {
        mHorizontalMargin = horizontal;
        mVerticalMargin = vertical;
        applyLayout();
    }

    /**
     * One of the POSITION_ constants.
     */
    public void setBadgePosition(int position) {
        mBadgePosition = position;
        applyLayout();
    }

    public void show(boolean animate) {
        if (animate) {
            AlphaAnimation fadeIn = new AlphaAnimation(0f, 1f);
            fadeIn.setDuration(200);
            startAnimation(fadeIn);
        }
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        setVisibility(View.GONE);
    }

    private void applyLayout() {
        // Returns early while the badge has no params, that is, before it is added to a container.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) getLayoutParams();
        if (lp == null) {
            return;
        }
        // Both opposite sides get the same margin, but gravity makes only the chosen corner's
        // sides count, e.g. top-right uses the top and right margins.
        lp.setMargins(mHorizontalMargin, mVerticalMargin, mHorizontalMargin, mVerticalMargin);
        switch (mBadgePosition) {
            case POSITION_TOP_LEFT:
                lp.gravity = Gravity.LEFT | Gravity.TOP;
                break;
            case POSITION_BOTTOM_LEFT:
                lp.gravity = Gravity.LEFT | Gravity.BOTTOM;
                break;
            case POSITION_BOTTOM_RIGHT:
                lp.gravity = Gravity.RIGHT | Gravity.BOTTOM;
                break;
            case POSITION_CENTER:
                lp.gravity = Gravity.CENTER;
                break;
            case POSITION_TOP_RIGHT:
            default:
                lp.gravity = Gravity.RIGHT | Gravity.TOP;
                break;
        }
        // Setting the params back requests a new layout so the change shows.
        setLayoutParams(lp);
    }
}
