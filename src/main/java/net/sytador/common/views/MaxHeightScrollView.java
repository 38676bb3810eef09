/*
 * Lets a scroll view grow with its content but never taller than a maximum height. The maximum can
 * be read from the `maxScrollHeight` attribute or set with `setMaxHeight`.
 */
package net.sytador.common.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ScrollView;

import net.sytador.common.R;

/**
 * 최대 height 를 정할수 있는 scrollview
 *
 * 내용이 최대 height 보다 낮은 경우 sv height 은 wrap_content 로 적용
 */

public class MaxHeightScrollView extends ScrollView {

    /**
     * Fallback in pixels, because it is passed as the default to `getDimensionPixelSize`.
     */
    private final int defaultHeight = 200;
    private int maxHeight;

    public MaxHeightScrollView(Context context) {
        super(context);
    }
    public MaxHeightScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attributes are read only outside the layout editor.
        if (!isInEditMode()) {
            init(context, attrs);
        }
    }
    public MaxHeightScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (!isInEditMode()) {
            init(context, attrs);
        }
    }
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public MaxHeightScrollView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        if (!isInEditMode()) {
            init(context, attrs);
        }
    }

    public void setMaxHeight(int maxHeight){
        this.maxHeight = maxHeight;
    }

    private void init(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MaxHeightScrollView);
            maxHeight  = a.getDimensionPixelSize(R.styleable.MaxHeightScrollView_maxScrollHeight, defaultHeight);
            // The typed array must be recycled after use.
            a.recycle();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's height spec is replaced by `AT_MOST` `maxHeight`. With a maximum of 200px,
        // 150px of content measures 150px, and 500px of content measures 200px and scrolls.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(
                maxHeight, MeasureSpec.AT_MOST));
    }
}
