/*
 * A loading overlay view that inflates view_common_loading into itself and starts hidden. For the
 * tablet package name, the logo's background is a frame animation, started on VISIBLE and stopped
 * on GONE by the setVisibility override. For other packages, the logo gets a flip loop of two 500
 * ms Rotate3dAnimation halves that chains itself once the logo has a size. init assigns
 * animationDrawable before its final setVisibility(GONE), so that call already stops the
 * animation.
 */
package net.sytador.common.views;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import net.sytador.common.R;
import net.sytador.common.utils.Rotate3dAnimation;

public class CommLoadingView extends RelativeLayout {
    private ImageView logo;

    public CommLoadingView(Context context) {
        super(context);
        init();
    }

    public CommLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Non-null only in the tablet branch of init.
     */
    private AnimationDrawable animationDrawable;
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);

        if (getContext().getPackageName().equals("xyz.quube.shopping.tablet")) {
            if (animationDrawable != null) {
                // INVISIBLE leaves the frame animation as it was; only VISIBLE and GONE change it.
                if (visibility == View.VISIBLE) {
                    animationDrawable.start();
                } else if (visibility == View.GONE) {
                    animationDrawable.stop();
                }
            }
        }

    }

    private void init() {
        ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.view_common_loading, this, true);

        // Inflating with attachToRoot true makes the layout a child of this view, so findViewById
        // searches it.
        RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.loading_main_layout);
        if (getContext().getPackageName().equals("xyz.quube.shopping.tablet")) {
            relativeLayout.setBackgroundResource(R.drawable.bg_circle_shadow);
        } else {
            relativeLayout.setBackgroundResource(R.drawable.shopping_loading_ani_bg);
        }

        logo = (ImageView) findViewById(R.id.loadingLogo);
        if (getContext().getPackageName().equals("xyz.quube.shopping.tablet")) {
            // Image id 0 clears the image, so only the animated background draws.
            logo.setImageResource(0);
            logo.setBackgroundResource(R.drawable.ani_loading_view);
            animationDrawable = (AnimationDrawable) logo.getBackground();
        } else {
            logo.setImageResource(R.drawable.shopping_loading_ani_symbol);
            logo.setBackgroundResource(0);
            // The flip loop is set up once, at construction, and starts when the logo is first
            // laid out.
            setAnimateLogo();
        }

        setVisibility(GONE);
    }

    public void setImageLogo(int resId) {
        // Sets the foreground image; in the tablet branch it draws over the animated background.
        logo.setImageResource(resId);
    }

    /**
     * Waits 500 ms before the first attempt, after which animateLogo waits for a layout that
     * gives the logo a size.
     */
    public void setAnimateLogo() {
        (new Handler()).postDelayed(new Runnable() {
            @Override
            public void run() {
                animateLogo(logo);
            }
        }, 500);
    }

    private void animateLogo(final ImageView logo) {
        // wait until the logo has been laid out
        if (logo.getWidth() == 0 || logo.getHeight() == 0) {
            // Waits for a layout callback instead of polling. A layout that still has zero width
            // or height keeps the listener. The first layout with a size removes the listener, so
            // animateLogo runs from it once.
            logo.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                           int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    if (right - left == 0 || bottom - top == 0) {
                        return;
                    }
                    v.removeOnLayoutChangeListener(this);
                    animateLogo(logo);
                }
            });
            return;
        }

        // Half the measured size is passed, e.g. 50 and 50 for a 100x100 logo. The second half
        // reads the size again when the first ends. Its end calls animateLogo again, so the flips
        // repeat with no stop condition.
        Rotate3dAnimation firstAnim = new Rotate3dAnimation(0, 180, logo.getWidth() / 2, logo.getHeight() / 2, 0, true);
        firstAnim.setDuration(500);
        firstAnim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                Rotate3dAnimation secondAnim = new Rotate3dAnimation(180, 360, logo.getWidth() / 2, logo.getHeight() / 2, 0, true);
                secondAnim.setDuration(500);
                secondAnim.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        animateLogo(logo);
                    }
                });

                logo.startAnimation(secondAnim);

            }
        });

        logo.startAnimation(firstAnim);
    }
}
