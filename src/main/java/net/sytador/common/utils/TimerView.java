/*
 * Draws a single line of text that counts down to an end time. setEndTime and startTimer queue a
 * message on mTimerHandler. Each tick recomputes the remaining time through QDateUtil, rewrites
 * the text, requeues itself one second later while time remains, and asks for a redraw.
 * setStartTime and stopTimer remove queued ticks. onDraw measures the current text and draws it
 * centred vertically, and also horizontally when that option is on.
 */
package net.sytador.common.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.ColorInt;
import android.util.AttributeSet;
import android.view.View;

import net.sytador.common.R;

public class TimerView extends View {

    private static final int MESSAGE_TIME_COUNT = 0;

    /**
     * Shown until the first tick replaces it, or after setStartTime sets fixed text.
     */
    private String mWillPrintedText = "00 : 00 : 00";
    private String mEndTime;

    private Rect textRect;
    private Paint textPaint;
    private Context mContext;

    private boolean isRemainingTimeDay = false; // 타이머에 남은시간(일단위로 표시유무
    private boolean isCenterHorizontal = false;

    public TimerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        this.textPaint = new Paint();
        this.textPaint.setColor(Color.WHITE);
        // 15 is in dp and is converted to pixels.
        this.textPaint.setTextSize(AppUtils.dipToPx(this.getContext(), 15));
        this.textPaint.setAntiAlias(true);
        this.textRect = new Rect();

    }

    /**
     * Built in code as a list header row: the countdown is centred, in dark text, in a row at
     * least 50dp high.
     */
    public TimerView(Context context) {
        this(context, null);
        setMinimumHeight(AppUtils.dipToPx(context, 50));
        setCenterHorizontal(true);
        setTextColor(Color.parseColor("#333333"));
    }

    public void setEndTime(String endTime) {
        mEndTime = endTime;
        // Queues a tick at once. Ticks already queued are not removed, so calling this while a
        // countdown runs adds a second chain of ticks.
        mTimerHandler.sendEmptyMessage(MESSAGE_TIME_COUNT);
    }

    public void setStartTime(String printedStartTime) {
        mWillPrintedText = printedStartTime;
        // Removing queued ticks freezes the given text until the countdown is started again.
        mTimerHandler.removeMessages(MESSAGE_TIME_COUNT);
        postInvalidate();
    }

    public void setCenterHorizontal(boolean isCenterHorizontal) {
        this.isCenterHorizontal = isCenterHorizontal;
    }

    @Override
    protected void onDraw( Canvas canvas) {
        textPaint.getTextBounds(mWillPrintedText, 0, mWillPrintedText.length(), textRect);
        float startX = 0;
        if (isCenterHorizontal) {
            // Integer halves: a width of 300 and a text width of 121 give 150 - 60 = 90.
            startX = getWidth() / 2 - textRect.width() / 2;
        }
        // The y value is the text baseline: a height of 100 and a text height of 20 give 50 + 10 =
        // 60.
        canvas.drawText(mWillPrintedText, startX, getHeight() / 2 + textRect.height() / 2, textPaint);
    }

    public void setTextColor(@ColorInt int color) {
        if (textPaint.getColor() != color) {
            textPaint.setColor(color);
            invalidate();
        }
    }

    public void setTextSize(int textSize) {
        if (textPaint.getTextSize() != textSize) {
            // The argument is in dp; the paint stores the converted pixel size.
            textPaint.setTextSize(AppUtils.dipToPx(getContext(), textSize));
            invalidate();
        }
    }

    public void setTypeface(Typeface tf) {
        if (textPaint.getTypeface() != tf) {
            textPaint.setTypeface(tf);
            invalidate();
        }
    }

    public void setRemainingTimeDay(boolean isRemainingTimeDay) {
        this.isRemainingTimeDay = isRemainingTimeDay;
    }

    @SuppressLint("HandlerLeak")
    public Handler mTimerHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // With no end time set, a tick does nothing, not even a redraw.
            if (mEndTime != null) {
                long remainingTimeMS = QDateUtil.getRemainingTimeMS(mEndTime);
                // At zero or less no further tick is queued, so the last text stays, while the
                // view is still redrawn once.
                if (remainingTimeMS > 0) {
                    // Day mode formats the text through string resources; otherwise the hour-based
                    // text from QDateUtil is used.
                    if (isRemainingTimeDay) {
                        mWillPrintedText = String.format(mContext.getString(R.string.menu_lucky_price_time_left),
                                QDateUtil.getRemainingTimeMaxDay(mContext.getString(R.string.days), remainingTimeMS));
                    } else {
                        mWillPrintedText = QDateUtil.getRemainingTimeMaxHour(remainingTimeMS);
                    }
                    sendEmptyMessageDelayed(MESSAGE_TIME_COUNT, 1000);
                }
                postInvalidate();
            }
        }
    };

    public void startTimer() {
        requestFocus();
        mTimerHandler.sendEmptyMessage(MESSAGE_TIME_COUNT);
    }

    public void stopTimer() {
        mTimerHandler.removeMessages(MESSAGE_TIME_COUNT);
    }

}
