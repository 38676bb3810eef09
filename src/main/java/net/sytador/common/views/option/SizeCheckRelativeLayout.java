/*
 * A RelativeLayout that reports each size change to one optional listener, along with whether
 * focus is on the layout or one of its descendants at that moment.
 */
package net.sytador.common.views.option;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class SizeCheckRelativeLayout extends RelativeLayout {
    private OnSizeChangeListener mListener;

    public void setOnSizeChangeListener(OnSizeChangeListener listener) {
        mListener = listener;
    }

    public SizeCheckRelativeLayout(Context context) {
        super(context);
    }

    public SizeCheckRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public SizeCheckRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // The superclass runs first; with no listener set the change is not reported.
        if (mListener != null)
            mListener.onSizeChanged(hasFocus(), w, h, oldw, oldh);
    }

    public interface OnSizeChangeListener {
        void onSizeChanged(boolean hasFocus, int w, int h, int oldw, int oldh);
    }
}
