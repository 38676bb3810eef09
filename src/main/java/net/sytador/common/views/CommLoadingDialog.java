/*
 * Shows a modal, untitled loading dialog on a transparent window. When the app's package name is
 * the tablet one, init inflates view_common_loading and uses a frame animation that show starts
 * and dismiss stops. In any other package, init builds a RelativeLayout holding a logo, and show
 * starts it flipping through animateLogo.
 */
package net.sytador.common.views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.Window;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import net.sytador.common.R;
import net.sytador.common.utils.Rotate3dAnimation;

public class CommLoadingDialog extends Dialog {

    public CommLoadingDialog(Context context) {
        super(context);
        init();
    }

    ImageView loadingLogo;

    @Override
    public void dismiss() {
        // animationDrawable is set only by the tablet branch of init, and it is stopped before the
        // window closes.
        if (getContext().getPackageName().equals("xyz.quube.shopping.tablet")) {
            if (animationDrawable != null) {
                animationDrawable.stop();
            }
        }
        super.dismiss();
    }

    @Override
    public void show() {
        // super.show runs first, so the views are attached before any animation starts. In the
        // other branch the logo is usually still unmeasured here, and animateLogo waits for that.
        super.show();

        if (getContext().getPackageName().equals("xyz.quube.shopping.tablet")) {
            if (animationDrawable != null) {
                animationDrawable.start();
            }
        } else {
            animateLogo(loadingLogo);
        }

    }

    private void init() {
        // requestWindowFeature must come before setContentView or the framework throws. The
        // transparent window background leaves only the content's own drawables visible.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        if (getContext().getPackageName().equals("xyz.quube.shopping.tablet")) {
            setContentView(R.layout.view_common_loading);

            loadingLogo = (ImageView) findViewById(R.id.loadingLogo);
            loadingLogo.setBackgroundResource(R.drawable.ani_loading_view);
            // The cast holds only if ani_loading_view is an animation-list drawable.
            animationDrawable = (AnimationDrawable)loadingLogo.getBackground();
        } else {

            RelativeLayout relativeLayout = new RelativeLayout(getContext());
            relativeLayout.setBackgroundResource(R.drawable.shopping_loading_ani_bg);

            loadingLogo = new ImageView(getContext());
            loadingLogo.setImageResource(R.drawable.shopping_loading_ani_symbol);
            // Resource id 0 clears the logo's background, so the symbol sits directly on the
            // layout's background.
            loadingLogo.setBackgroundResource(0);

            relativeLayout.addView(loadingLogo);

            setContentView(relativeLayout);
        }

        // Taps outside do not close the dialog. This does not change whether the back key cancels
        // it.
        setCanceledOnTouchOutside(false);
    }


    private AnimationDrawable animationDrawable;
    /**
     * Polls every 200 ms, while the dialog shows, until the logo has a non-zero size, then runs two
     * 500 ms halves, 0 to 180 and 180 to 360. The end of the second half calls this method again,
     * so the loop never stops.
     * new Handler() needs a thread with a Looper.
     */
    private void animateLogo(final ImageView logo) {
        // wait until the logo has been laid out
        if (logo.getWidth() == 0 || logo.getHeight() == 0) {
            (new Handler()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isShowing()) {
                        animateLogo(logo);
                    }
                }
            }, 200);
            return;
        }

        // Each half passes half the logo's width and height, read at that moment, e.g. 60 and 40
        // for a 121x80 logo because of integer division.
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
                // The second half is built only when the first ends, so the two halves run back to
                // back.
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
