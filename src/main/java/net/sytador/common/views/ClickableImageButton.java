/*
 * Gives an image button visible press feedback by tinting its drawable while a touch is down.
 */
package net.sytador.common.views;

import android.content.Context;
import android.graphics.PorterDuff;
import android.support.v7.widget.AppCompatImageButton;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ClickableImageButton extends AppCompatImageButton {

    public ClickableImageButton(Context context) {
        super(context);
    }

    public ClickableImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ClickableImageButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 0x77FFFFFF is a partly transparent white, and SRC_ATOP lays it only over the
                // drawable's own pixels. Both UP and CANCEL clear it, so the tint goes even when
                // the gesture is taken away.
                getDrawable().setColorFilter(0x77FFFFFF, PorterDuff.Mode.SRC_ATOP);
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                getDrawable().clearColorFilter();
                invalidate();
                break;
            case MotionEvent.ACTION_CANCEL:
                getDrawable().clearColorFilter();
                invalidate();
                break;
        }
        // The event always reaches the superclass, so click handling is unchanged.
        return super.onTouchEvent(event);
    }
}
