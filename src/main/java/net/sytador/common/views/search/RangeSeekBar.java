package net.sytador.common.views.search;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.sytador.common.R;
import net.sytador.common.utils.AppUtils;

/**
 * Widget that lets users select a minimum and maximum int value on a given range.
 */
public class RangeSeekBar extends View {
    /**
     * Initial value of mActivePointerId, held until the first ACTION_DOWN records a real pointer
     * id.
     */
    public static final int INVALID_POINTER_ID = 255;
    /**
     * These match the MotionEvent pointer-up action and its pointer-index mask and shift. For
     * example, action 0x0106 decodes to pointer index (0x0100 >> 8) = 1.
     */
    public static final int ACTION_POINTER_UP = 0x6,
            ACTION_POINTER_INDEX_MASK = 0x0000ff00,
            ACTION_POINTER_INDEX_SHIFT = 8;

    /**
     * Selection positions are kept as fractions of the track, from 0 to 1. The setters keep min <=
     * max.
     */
    private double normalizedMinValue = 0d;
    private double normalizedMaxValue = 1d;
    /**
     * Snap targets for the thumbs. When this is null or empty, the thumbs move freely.
     */
    private List<Double> normalizedSteps = null;
    /**
     * Tick positions that onDraw paints. These are built even when the adapter has no range steps.
     */
    private List<Double> drawingSteps = null;

    private Thumb pressedThumb = null;
    private boolean notifyWhileDragging = false;

    private float mDownMotionX;
    private int mScaledTouchSlop;
    private int mActivePointerId = INVALID_POINTER_ID;
    private boolean mIsDragging;

    private OnRangeSeekBarChangeListener listener;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Field initializers run after the View super constructor, so getResources() is usable here.
     * Every size below derives from this bitmap.
     */
    private final Bitmap thumbImage = BitmapFactory.decodeResource(getResources(), R.drawable.pricesearch_column_n);
    private final Bitmap thumbPressedImage = BitmapFactory.decodeResource(getResources(), R.drawable.pricesearch_column_h);
    private final float thumbWidth = thumbImage.getWidth();
    private final float thumbHalfWidth = 0.5f * thumbWidth;
    private final float thumbHalfHeight = 0.5f * thumbImage.getHeight();
    /**
     * The track is half as tall as the thumb is wide. For example, a 40px thumb gives a 20px
     * track.
     */
    private final float lineHeight = 0.5f * thumbWidth;
    /**
     * The track is inset by half a thumb on each side, so a thumb centred at 0 or 1 stays inside
     * the view.
     */
    private final float padding = thumbHalfWidth;

    public static final int DEFAULT_COLOR = Color.parseColor("#FD686E");

    /**
     * These are set only by setAdapter and stay 0 until then. With a zero span, every value maps
     * to normalized 0.
     */
    private int absoluteMinValue, absoluteMaxValue;

    private Point mSelectedThumbPos;

    private Handler requestHandler;


    public void setRequestHandler(Handler handler) {
        this.requestHandler = handler;
    }

    /**
     * Range seek bar constructor
     *
     * @param context Context
     */
    public RangeSeekBar(Context context) {
        super(context);

        mSelectedThumbPos = new Point();
        mScaledTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * Range seek bar constructor
     *
     * @param context
     * @param attrs   XML attributes
     */
    public RangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        mSelectedThumbPos = new Point();
        mScaledTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * Range seek bar constructor
     *
     * @param context
     * @param attrs   XML attributes
     * @param defStyle Style resource ID
     */
    public RangeSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        mSelectedThumbPos = new Point();
        mScaledTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }


    /**
     * Set seek bar’s ticks adapter.
     */
    public final void setAdapter(RangeAdapter adapter) {

        if (adapter != null) {

            // These must be assigned before the steps are converted, because valueToNormalized
            // reads them.
            absoluteMinValue = adapter.getMinRangeValue();
            absoluteMaxValue = adapter.getMaxRangeValue();

            int numSteps = adapter.getRangeStepsCount();
            if (normalizedSteps != null) {
                normalizedSteps.clear();
            }
            if (adapter.hasRangeSteps()) {
                if (normalizedSteps == null) {
                    normalizedSteps = new ArrayList<>();
                }

                for (int i = 0; i < numSteps; i++) {
                    normalizedSteps.add(valueToNormalized(adapter.getRangeStep(i)));
                }

                // The setters stop their nearest-step search at the first step that is farther
                // away. That search is only correct on an ascending list.
                Collections.sort(normalizedSteps);

                // Adds the current selection so each thumb keeps a step it can sit on. With the
                // default 0 and 1, these are the track ends.
                if (!normalizedSteps.contains(normalizedMinValue)) {
                    normalizedSteps.add(0, normalizedMinValue);
                }

                if (!normalizedSteps.contains(normalizedMaxValue)) {
                    normalizedSteps.add(normalizedMaxValue);
                }
            }

            // Ticks are built whether or not snapping is enabled. The min and max entries mean at
            // least two ticks are drawn.
            if (drawingSteps == null) {
                drawingSteps = new ArrayList<>();
            } else {
                drawingSteps.clear();
            }

            for (int i = 0; i < numSteps; i++) {
                drawingSteps.add(valueToNormalized(adapter.getRangeStep(i)));
            }

            Collections.sort(drawingSteps);
            if (!drawingSteps.contains(normalizedMinValue)) {
                drawingSteps.add(0, normalizedMinValue);
            }

            if (!drawingSteps.contains(normalizedMaxValue)) {
                drawingSteps.add(normalizedMaxValue);
            }
        }
    }

    /**
     * Should the widget notify the listener callback while the user is still dragging a thumb.
     */
    public boolean isNotifyWhileDragging() {
        return notifyWhileDragging;
    }

    /**
     * Sets should the widget notify the listener callback while the user is still dragging a thumb.
     * Default is false.
     */
    public void setNotifyWhileDragging(boolean flag) {
        this.notifyWhileDragging = flag;
    }

    /**
     * Returns the absolute minimum value of the range
     */
    public int getAbsoluteMinValue() {
        return absoluteMinValue;
    }

    /**
     * Returns the absolute maximum value of the range
     */
    public int getAbsoluteMaxValue() {
        return absoluteMaxValue;
    }

    /**
     * Returns the currently selected min value
     */
    public int getSelectedMinValue() {
        // Rounds to the nearest int. For example, with a range of 0..10, normalized 0.34 gives
        // 3.4, which becomes 3.
        return (int) Math.round(normalizedToValue(normalizedMinValue));
    }

    /**
     * Sets the currently selected minimum value.
     */
    public void setSelectedMinValue(int value) {
        // A zero span would divide by zero in valueToNormalized, so min is pinned to the start.
        if ((absoluteMaxValue - absoluteMinValue) == 0) {
            setNormalizedMinValue(0d);
        } else {
            setNormalizedMinValue(valueToNormalized(value));
        }
    }

    /**
     * Returns the currently selected max value
     */
    public int getSelectedMaxValue() {
        return (int) Math.round(normalizedToValue(normalizedMaxValue));
    }

    /**
     * This neither invalidates nor notifies the listener. The caller must redraw.
     */
    public void resetValue() {
        this.normalizedMinValue = 0d;
        this.normalizedMaxValue = 1d;
    }

    /**
     * Sets the currently selected maximum value.
     */
    public void setSelectedMaxValue(int value) {
        // A zero span pins max to the end of the track.
        if ((absoluteMaxValue - absoluteMinValue) == 0) {
            setNormalizedMaxValue(1d);
        } else {
            setNormalizedMaxValue(valueToNormalized(value));
        }
    }

    public void setOnRangeSeekBarChangeListener(OnRangeSeekBarChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isEnabled()) {
            return false;
        }

        final int action = ev.getAction();
        switch (action & MotionEvent.ACTION_MASK) {

            case MotionEvent.ACTION_DOWN: {
                // Only one pointer is down at ACTION_DOWN, so the last index is that pointer.
                mActivePointerId = ev.getPointerId(ev.getPointerCount() - 1);

                final int pointerIndex = ev.findPointerIndex(mActivePointerId);
                mDownMotionX = ev.getX(pointerIndex);

                pressedThumb = evalPressedThumb(mDownMotionX);

                // Only handle thumb presses.
                if (pressedThumb == null) {
                    // Touches that miss both thumbs get default View handling. Any later MOVE is
                    // ignored because pressedThumb stays null.
                    return super.onTouchEvent(ev);
                }

                setPressed(true);
                invalidate();
                onStartTrackingTouch();
                trackTouchEvent(ev);
                // Stops a scrolling parent from intercepting the rest of the drag.
                attemptClaimDrag();

                break;
            }

            case MotionEvent.ACTION_MOVE:

                if (pressedThumb != null) {
                    boolean changed = false;
                    if (mIsDragging) {
                        changed = trackTouchEvent(ev);

                    } else {
                        final int pointerIndex = ev.findPointerIndex(mActivePointerId);
                        final float x = ev.getX(pointerIndex);

                        // Dragging starts only after the finger moves farther than the system
                        // touch slop from the down position.
                        if (Math.abs(x - mDownMotionX) > mScaledTouchSlop) {
                            setPressed(true);

                            invalidate();
                            onStartTrackingTouch();
                            changed = trackTouchEvent(ev);
                            attemptClaimDrag();
                        }
                    }

                    // This fires only when notifyWhileDragging is set and the value actually
                    // moved.
                    if (notifyWhileDragging && listener != null && changed) {
                        listener.onRangeSeekBarValuesChanged(this, getSelectedMinValue(), getSelectedMaxValue());
                    }

                    // Reported on every MOVE, changed or not. mSelectedThumbPos is updated in
                    // onDraw, so it reflects the last drawn frame.
                    if (listener != null && mSelectedThumbPos != null) {
                        if (Thumb.MIN.equals(pressedThumb)) {
                            listener.onRangeSeekBarValuesChanging(mSelectedThumbPos, getSelectedMinValue());
                        } else {
                            listener.onRangeSeekBarValuesChanging(mSelectedThumbPos, getSelectedMaxValue());
                        }
                    }
                }
                break;

            case MotionEvent.ACTION_UP:
                if (mIsDragging) {
                    // Applies the final finger position before dragging ends.
                    trackTouchEvent(ev);
                    onStopTrackingTouch();
                    setPressed(false);
                } else {
                    // Touch up when we never crossed the touch slop threshold should
                    // be interpreted as a tap-seek to that location.

                    onStartTrackingTouch();
                    trackTouchEvent(ev);
                    onStopTrackingTouch();
                }

                // Cleared before invalidate so the thumb redraws with its unpressed image.
                pressedThumb = null;
                invalidate();

                // Snaps both values to whole numbers before the listener sees them.
                checkSelectedValue();

                if (listener != null) {
                    // Fires on every ACTION_UP this view receives, whether or not the values
                    // changed.
                    listener.onRangeSeekBarValuesChanged(this, getSelectedMinValue(), getSelectedMaxValue());
                }

                break;
            // Ends dragging without applying the last position and without notifying the listener.
            case MotionEvent.ACTION_CANCEL:
                if (mIsDragging) {
                    onStopTrackingTouch();
                    setPressed(false);
                }
                invalidate();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                onSecondaryPointerUp(ev);
                invalidate();
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Round-trips both values through ints so each thumb lands exactly on a whole value. For
     * example, with a range of 0..3, normalized 0.4 becomes 1.2, then 1, then 0.333.
     */
    private void checkSelectedValue() {
        int selectedStartIndex;
        int selectedEndIndex;

        selectedStartIndex = getSelectedMinValue();
        selectedEndIndex = getSelectedMaxValue();

        // Min is set first and clamped against the current max. Both setters also snap to steps
        // when steps exist.
        setSelectedMinValue(selectedStartIndex);
        setSelectedMaxValue(selectedEndIndex);

        // When both round to the same value, they are pushed one apart. Values 0 to 2 raise max, 3
        // lowers min, and any other value leaves them equal.
        if (selectedStartIndex == selectedEndIndex) {
            switch (selectedStartIndex) {
                case 0:
                    setSelectedMaxValue(1);
                    break;
                case 1:
                    setSelectedMaxValue(2);
                    break;
                case 2:
                    setSelectedMaxValue(3);
                    break;
                case 3:
                    setSelectedMinValue(2);
                    break;
            }
        }

        invalidate();
    }

    private final void onSecondaryPointerUp(MotionEvent ev) {
        // Extracts which pointer lifted from the action bits, for example 0x0106 gives 1.
        final int pointerIndex = (ev.getAction() & ACTION_POINTER_INDEX_MASK) >> ACTION_POINTER_INDEX_SHIFT;

        final int pointerId = ev.getPointerId(pointerIndex);
        if (pointerId == mActivePointerId) {
            // This was our active pointer going up. Choose a new
            // active pointer and adjust accordingly.
            final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
            mDownMotionX = ev.getX(newPointerIndex);
            mActivePointerId = ev.getPointerId(newPointerIndex);

        }
    }

    /**
     * Moves the pressed thumb to the tracked pointer's x. Returns true only if that thumb's value
     * changed.
     */
    private final boolean trackTouchEvent(MotionEvent event) {
        final int pointerIndex = event.findPointerIndex(mActivePointerId);
        final float x = event.getX(pointerIndex);


        if (Thumb.MIN.equals(pressedThumb)) {
            return setNormalizedMinValue(screenToNormalized(x));

        } else if (Thumb.MAX.equals(pressedThumb)) {
            return setNormalizedMaxValue(screenToNormalized(x));
        }
        return false;
    }

    /**
     * Tries to claim the user's drag motion, and requests disallowing any ancestors from stealing events in the drag.
     */
    private void attemptClaimDrag() {
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
    }

    /**
     * This is called when the user has started touching this widget.
     */
    void onStartTrackingTouch() {
        mIsDragging = true;
        if (requestHandler != null) {
            // A null token removes every pending callback and message on the supplied handler when
            // a touch starts.
            requestHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * This is called when the user either releases his touch or the touch is canceled.
     */
    void onStopTrackingTouch() {
        mIsDragging = false;
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Height is 1.5 times the thumb height, capped by the parent's limit. For example, a 40px
        // thumb gives a height of 60.
        int height = (int) (thumbImage.getHeight() * 1.5);

        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
        }

        setMeasuredDimension(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), height);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);

            // The track is centred vertically and inset by padding on both sides.
            RectF rect = new RectF(padding, 0.5f * (getHeight() - lineHeight), getWidth() - padding, 0.5f * (getHeight() + lineHeight));

        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.parseColor("#ECECEC"));
        paint.setAntiAlias(true);
        canvas.drawRect(rect, paint);

        // Fills only the stretch between the two thumbs, on top of the outlined full track.
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setColor(Color.parseColor("#f2f2f2"));
        rect.left = normalizedToScreen(normalizedMinValue);
        rect.right = normalizedToScreen(normalizedMaxValue);
        canvas.drawRect(rect, paint);

        // Each tick is a 1.5px vertical line across the track height.
        int tickNum = drawingSteps != null ? drawingSteps.size() : 0;
        if (tickNum > 0) {
            paint.setColor(Color.WHITE);
            paint.setStrokeWidth(1.5f);

            for (int index = 0; index < tickNum; index++) {
                rect.left = normalizedToScreen(drawingSteps.get(index));
                rect.right = rect.left;
                canvas.drawLine(rect.left, rect.top, rect.right, rect.bottom, paint);
            }
        }
            // Thumbs are drawn last so they sit above the track and ticks. Max is drawn after min,
            // so it is on top when they overlap.
            drawThumb(normalizedToScreen(normalizedMinValue), Thumb.MIN.equals(pressedThumb), canvas);
            drawThumb(normalizedToScreen(normalizedMaxValue), Thumb.MAX.equals(pressedThumb), canvas);
    }

    /**
     * Ensure the widget state is kept if we need to rotate
     */
    @Override
    protected Parcelable onSaveInstanceState() {
        // Only the thumb positions are saved. The range and steps come from the adapter, which
        // must be set again.
        Bundle bundle = new Bundle();
        bundle.putParcelable("SUPER", super.onSaveInstanceState());
        bundle.putDouble("MIN", normalizedMinValue);
        bundle.putDouble("MAX", normalizedMaxValue);
        return bundle;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable parcel) {
        // The cast expects the Bundle built by onSaveInstanceState.
        Bundle bundle = (Bundle) parcel;
        super.onRestoreInstanceState(bundle.getParcelable("SUPER"));
        normalizedMinValue = bundle.getDouble("MIN");
        normalizedMaxValue = bundle.getDouble("MAX");
    }

    /**
     * Draws the “thumbs” on the specific screen position and remembers the position of the pressed one.
     *
     * @param screenCoord The x screen coord where to draw the image
     * @param pressed     Is the thumbImage currently in “pressed” state?
     * @param canvas      The canvas to draw upon
     */
    private void drawThumb(float screenCoord, boolean pressed, Canvas canvas) {
        canvas.drawBitmap(pressed ? thumbPressedImage : thumbImage, screenCoord - thumbHalfWidth,
                (0.5f * getHeight()) - thumbHalfHeight, paint);

        // Only the pressed thumb's position is recorded. x is its left edge, and y is the view's
        // window top minus the status bar height.
        if(pressed){
        int coordX = (int)(screenCoord - thumbHalfWidth);
        int[] locationInWindow = new int[2];
        getLocationInWindow(locationInWindow);
        int statusBarHeight = AppUtils.getStatusBarHeight(getContext());

        mSelectedThumbPos.set(coordX, locationInWindow[1] - statusBarHeight);
        }
    }

    /**
     * Decides which (if any) thumbImage is touched by the given x-coordinate.
     *
     * @param touchX The x-coordinate of a touch event in screen space.
     * @return The pressed thumbImage or null if none has been touched.
     */
    private Thumb evalPressedThumb(float touchX) {
        Thumb result = null;
        boolean minThumbPressed = isInThumbRange(touchX, normalizedMinValue);
        boolean maxThumbPressed = isInThumbRange(touchX, normalizedMaxValue);

        if (minThumbPressed && maxThumbPressed) {
            // If both thumbs are pressed (they lie on top of each other), choose the one with more room to drag.
            // This avoids “stalling” the thumbImage
            result = (normalizedMinValue + normalizedMaxValue > 1d) ? Thumb.MIN : Thumb.MAX;
        } else if (minThumbPressed) {
            result = Thumb.MIN;
        } else if (maxThumbPressed) {
            result = Thumb.MAX;
        }

        return result;
    }

    /**
     * Decides if given x-coordinate in screen space needs to be interpreted as “within” the normalized thumbImage x-coordinate.
     *
     * @param touchX               The x-coordinate in screen space to check.
     * @param normalizedThumbValue The normalized x-coordinate of the thumb to check.
     * @return true if x-coordinate is in thumb range, false otherwise.
     */
    private boolean isInThumbRange(float touchX, double normalizedThumbValue) {
        // The hit zone extends a full thumb width on each side of the centre, twice the drawn
        // width. For example, a 40px thumb gives an 80px zone.
        return Math.abs(touchX - normalizedToScreen(normalizedThumbValue)) <= thumbWidth;
    }

    /**
     * Sets normalized min value to value so that 0 <= value <= normalized max value <= 1,
     * snapped to the nearest step if steps are set.
     * The View will get invalidated when the value changes.
     *
     * @param value The new normalized min value to set.
     */
    public boolean setNormalizedMinValue(double value) {
        boolean change = false;
        final double oldValue = normalizedMinValue;
        // Clamps to [0, max]. For example, a value of 0.8 with max at 0.6 becomes 0.6.
        final double clamped = Math.max(0d, Math.min(1d, Math.min(value, normalizedMaxValue)));

        int selectCount = normalizedSteps != null ? normalizedSteps.size() : 0;
        if (selectCount == 0) {
            normalizedMinValue = clamped;
        }
        else {
            double diff = Double.MAX_VALUE;
            // Strict < keeps the earlier step on a tie. For example, with steps 0, 0.25 and 0.5, a
            // clamped 0.375 snaps to 0.25.
            for (int index = 0; index < normalizedSteps.size(); index++) {
                double step = normalizedSteps.get(index);
                double diffTemp = Math.abs(step - clamped);

                if (diffTemp < diff) {
                    normalizedMinValue = step;
                    diff = diffTemp;

                }
                else if (diffTemp > diff) {

                    break;
                }
            }
        }

        // Double.compare gives an exact change test, so the return value drives listener
        // notification during drags.
        if (Double.compare(oldValue, normalizedMinValue) != 0)
            change = true;

        if (change)
            invalidate();

        return change;
    }

    /**
     * Sets normalized max value to value so that 0 <= normalized min value <= value <= 1,
     * snapped to the nearest step if steps are set.
     * The View will get invalidated when the value changes.
     *
     * @param value The new normalized max value to set.
     */
    public boolean setNormalizedMaxValue(double value) {
        boolean change = false;
        final double oldValue = normalizedMaxValue;

        // Clamps to [min, 1]. Snapping below follows the same ordered nearest-step search, with
        // ties going to the lower step.
        final double clamped = Math.max(0d, Math.min(1d, Math.max(value, normalizedMinValue)));
        int selectCount = normalizedSteps != null ? normalizedSteps.size() : 0;

        if (selectCount == 0) {
            normalizedMaxValue = clamped;
        } else {

            double diff = Double.MAX_VALUE;
            for (int index = 0; index < normalizedSteps.size(); index++) {
                double step = normalizedSteps.get(index);

                double diffTemp = Math.abs(step - clamped);

                if (diffTemp < diff) {
                    normalizedMaxValue = step;
                    diff = diffTemp;

                } else if (diffTemp > diff) {

                    break;
                }
            }
        }

        if (Double.compare(oldValue, normalizedMaxValue) != 0) {
            change = true;
        }

        if (change) {
            invalidate();
        }

        return change;
    }


    /**
     * Converts a normalized value to a range defined by absolute min and absolute max, linearly.
     *
     * @param normalized The normalized value to convert.
     * @return The converted value in the range absolute min absolute max.
     */
    private double normalizedToValue(double normalized) {
        // For example, a range of 100..500 at 0.25 gives 200.
        return absoluteMinValue + normalized * (absoluteMaxValue - absoluteMinValue);
    }

    private double valueToNormalized(int value) {

        if ((absoluteMaxValue - absoluteMinValue) == 0) {
            return 0;
        }

        // The cast makes this floating-point division. For example, 200 in a range of 100..500
        // gives 0.25. Values outside the range give results below 0 or above 1.
        return (double) (value - absoluteMinValue) / (absoluteMaxValue - absoluteMinValue);

    }

    /**
     * Converts a normalized value into screen space.
     *
     * @param normalizedCoord The normalized value to convert.
     * @return The converted value in screen space.
     */
    private float normalizedToScreen(double normalizedCoord) {

        // For example, a width of 440 with padding 20 at 0.5 gives 220.
        return (float) (padding + normalizedCoord * (getWidth() - 2 * padding));
    }

    /**
     * Converts screen space x-coordinates into normalized values.
     *
     * @param screenCoord The x-coordinate in screen space to convert.
     * @return The normalized value.
     */
    private double screenToNormalized(float screenCoord) {
        int width = getWidth();
        // This also covers width 0 before layout.
        if (width <= 2 * padding) {
            // prevent division by zero, simply return 0.

            return 0d;
        } else {
            double result = (screenCoord - padding) / (width - 2 * padding);
            // Touches beyond either end clamp to the end of the track.
            return Math.min(1d, Math.max(0d, result));
        }
    }

    /**
     * Thumb constants (min and max).
     */
    private enum Thumb {
        MIN, MAX
    }

    /**
     * Callback listener interface to notify about changed range values.
     */
    public interface OnRangeSeekBarChangeListener {

        void onRangeSeekBarValuesChanged(RangeSeekBar bar, int minValue, int maxValue);
        /**
         * Receives the pressed thumb's recorded position and that thumb's current value.
         */
        void onRangeSeekBarValuesChanging(Point pos, int value);
    }

    /**
     * Adapter class for ticks and ranges.
     */
    public interface RangeAdapter {

        /**
         * Return min int value.
         */
        int getMinRangeValue();

        int getMaxRangeValue();
        /**
         * Controls snapping only. Ticks are drawn from the count and steps either way.
         */
        boolean hasRangeSteps();
        int getRangeStepsCount();

        /**
         * Return the step value at the given position.
         */
        int getRangeStep(int pos);
    }
}
