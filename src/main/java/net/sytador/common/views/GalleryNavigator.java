/*
 * Draws a row of page dots for a gallery, filling the dot at mPosition with the on paint and the
 * others with the off paint, and measures itself from the dot count, radius and spacing. In
 * TYPE_DEFAULT it draws mSize dots along the top edge. In TYPE_REPEAT it shows pages in windows of
 * mMaximumCircleSize dots, shifted one slot to the right, with arrow bitmaps pointing to earlier
 * or later windows. setNavigationType(TYPE_REPEAT) must run before the view is measured or drawn
 * in that mode, because only that call decodes the arrow bitmaps that onMeasure and onDraw use.
 * The setters only store values and request no redraw or relayout.
 */
package net.sytador.common.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import net.sytador.common.R;

/**
 * <pre>
 * 기능 : 갤러리의 페이지관련 커스텀 위젯
 * </pre>
 */

public class GalleryNavigator extends View {

    public static int TYPE_DEFAULT = 0; // 갯수만큼 활성화된 페이지수를 보이는 형태
    public static int TYPE_REPEAT = 1; // 정해진 페이지수 만큼만 보이고 양쪽에 화살표가 생기는 형태

    /**
     * The paints belong to each instance. setPaints, setBlack and the constructors recolor only
     * the dots of this GalleryNavigator.
     */
    private final Paint mOnPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mOffPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Dot radius in dp, converted to pixels on every measure and draw.
     */
    private int RADIUS = 2;
    /**
     * Gap between neighbouring dots, in dp.
     */
    private static final int SPACING = 6;
    /**
     * Number of pages; in TYPE_DEFAULT each page gets one dot.
     */
    private int mSize = 4;
    /**
     * Number of dots per window in TYPE_REPEAT.
     */
    private int mMaximumCircleSize = 10;
    /**
     * Zero-based index of the current page.
     */
    private int mPosition = 0;
    private int NAVIGATION_TYPE = TYPE_DEFAULT;
    private Bitmap rightArrow;
    private Bitmap leftArrow;

    public GalleryNavigator(Context context, int size) {
        this(context);
        mSize = size;
    }

    public GalleryNavigator(Context context) {
        super(context);
        mOnPaint.setColor(Color.DKGRAY);
        mOffPaint.setColor(Color.LTGRAY);
    }

    public GalleryNavigator(Context context, AttributeSet attrs) {
        super(context, attrs);
        mOnPaint.setColor(Color.DKGRAY);
        mOffPaint.setColor(Color.LTGRAY);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int tempRadius = dipToPx(getContext(), RADIUS);
        int tempSpacing = dipToPx(getContext(), SPACING);
        if (NAVIGATION_TYPE == TYPE_DEFAULT) {
            for (int x = 0; x < mSize; x++) {
                if (x == mPosition) {
                    // Dot centres are one slot of 2r + s apart. At density 1 with the defaults (r
                    // = 2 px, s = 6 px), four dots are centred at x = 2, 12, 22 and 32 with y = 2,
                    // which fills exactly the 34 x 4 px that onMeasure reports.
                    canvas.drawCircle((x * ((tempRadius * 2) + tempSpacing) + tempRadius), tempRadius, tempRadius, mOnPaint);
                } else {
                    canvas.drawCircle((x * ((tempRadius * 2) + tempSpacing) + tempRadius), tempRadius, tempRadius, mOffPaint);
                }
            }
        } else if (NAVIGATION_TYPE == TYPE_REPEAT) {
            // quotient is the number of full windows and remainder is the size of a trailing
            // partial window. For mSize 23 with 10 dots per window, that gives 2 full windows and
            // 3 leftover dots.
            int quotient = mSize / mMaximumCircleSize;
            int remainder = mSize % mMaximumCircleSize;
            if (remainder > 0) {
                // In that example, positions 20 to 22 fall in the partial window. Only 3 dots are
                // drawn, with position % 10 highlighted, plus a left arrow unless no full window
                // comes before it.
                if (mPosition >= mMaximumCircleSize * quotient) {
                    if (quotient != 0)
                        canvas.drawBitmap(leftArrow, 0, (getHeight() - leftArrow.getHeight()) / 2, null);
                    for (int x = 0; x < remainder; x++) {
                        if (x == mPosition % mMaximumCircleSize) {
                            // Using x + 1 leaves slot 0 free for the left arrow.
                            canvas.drawCircle(((x + 1) * ((tempRadius * 2) + tempSpacing) + tempRadius), getHeight() / 2, tempRadius, mOnPaint);
                        } else {
                            canvas.drawCircle(((x + 1) * ((tempRadius * 2) + tempSpacing) + tempRadius), getHeight() / 2, tempRadius, mOffPaint);
                        }
                    }
                } else {
                    // In a full window, the left arrow appears from the second window on, and the
                    // right arrow sits in slot mMaximumCircleSize + 1. With 23 pages, position 12
                    // gets both arrows, because 12 / 10 = 1 is not above 2.
                    if (mPosition >= mMaximumCircleSize) {
                        canvas.drawBitmap(leftArrow, 0, (getHeight() - rightArrow.getHeight()) / 2, null);
                    }
                    for (int x = 0; x < mMaximumCircleSize; x++) {
                        if (x == mPosition % mMaximumCircleSize) {
                            canvas.drawCircle(((x + 1) * ((tempRadius * 2) + tempSpacing) + tempRadius), getHeight() / 2, tempRadius, mOnPaint);
                        } else {
                            canvas.drawCircle(((x + 1) * ((tempRadius * 2) + tempSpacing) + tempRadius), getHeight() / 2, tempRadius, mOffPaint);
                        }
                    }
                    if (mPosition / mMaximumCircleSize <= quotient)
                        canvas.drawBitmap(rightArrow, (mMaximumCircleSize + 1) * ((tempRadius * 2) + tempSpacing), (getHeight() - rightArrow.getHeight()) / 2, null);
                }
            } else {
                // With no remainder, every window is full. For mSize 20, positions 0 to 9 get only
                // a right arrow (position < 10) and positions 10 to 19 get only a left arrow.
                for (int x = 0; x < mMaximumCircleSize; x++) {
                    if (mPosition >= mMaximumCircleSize) {
                        canvas.drawBitmap(leftArrow, 0, (getHeight() - rightArrow.getHeight()) / 2, null);
                    }
                    if (x == mPosition % mMaximumCircleSize) {
                        canvas.drawCircle(((x + 1) * ((tempRadius * 2) + tempSpacing) + tempRadius), getHeight() / 2, tempRadius, mOnPaint);
                    } else {
                        canvas.drawCircle(((x + 1) * ((tempRadius * 2) + tempSpacing) + tempRadius), getHeight() / 2, tempRadius, mOffPaint);
                    }
                    if (mPosition < (quotient - 1) * mMaximumCircleSize)
                        canvas.drawBitmap(rightArrow, (mMaximumCircleSize + 1) * ((tempRadius * 2) + tempSpacing), (getHeight() - rightArrow.getHeight()) / 2, null);
                }
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Neither measure spec is read. The size comes only from the dot count, radius and
        // spacing, with the trailing gap subtracted.
        int tempSpacing = dipToPx(getContext(), SPACING);
        if (NAVIGATION_TYPE == TYPE_DEFAULT) {
            setMeasuredDimension(mSize * (dipToPx(getContext(), RADIUS) * 2 + tempSpacing) - tempSpacing,
                    dipToPx(getContext(), RADIUS) * 2);
        } else if (NAVIGATION_TYPE == TYPE_REPEAT) {
            // TYPE_REPEAT reserves mMaximumCircleSize + 2 slots, one on each side for the arrows,
            // and takes its height from the right arrow. With 10 dots at density 1 the width is 12
            // * 10 - 6 = 114 px.
            setMeasuredDimension((mMaximumCircleSize + 2) * (dipToPx(getContext(), RADIUS) * 2 + tempSpacing) - tempSpacing,
                    rightArrow.getHeight());
        }
    }

    public void setPosition(int position) {
        mPosition = position;
    }

    public void setSize(int size) {
        mSize = size;
    }

    public int getSize() {
        return mSize;
    }

    /**
     * The radius is in dp, like the default of 2.
     */
    public void setRadius(int radius) {
        RADIUS = radius;
    }

    public void setNavigationType(int type) {
        NAVIGATION_TYPE = type;
        // Arrow bitmaps are decoded only for TYPE_REPEAT. Switching back to TYPE_DEFAULT keeps the
        // last decoded bitmaps but no longer draws them.
        if (type == TYPE_REPEAT) {
            rightArrow = BitmapFactory.decodeResource(getResources(), R.drawable.shopping_gallery_navi_page_next);
            leftArrow = BitmapFactory.decodeResource(getResources(), R.drawable.page_prev);
        }
    }

    public void setMaximumCircleSize(int size) {
        mMaximumCircleSize = size;
    }

    public void setPaints(int on, int off) {
        mOnPaint.setColor(on);
        mOffPaint.setColor(off);
    }

    /**
     * Both colors are black: the on dot at alpha 230 of 255 and the off dot at 102.
     */
    public void setBlack() {
        setPaints(Color.argb(230, 0, 0, 0), Color.argb(102, 0, 0, 0));
    }

    /**
     * applyDimension scales dp by the display density and the cast truncates the result. At
     * density 1.5 the default 2 dp radius becomes 3 px and the 6 dp spacing becomes 9 px; at 1.33
     * they become 2 px and 7 px.
     */
    private int dipToPx(Context context, float dpi) {
        float pxValue = 0;

        pxValue = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpi, context.getResources()
                .getDisplayMetrics());

        return (int) pxValue;
    }
}
