/*
 * Counts down to `endTime`, refreshing hour, minute and second fields once a second through a
 * handler message with id 0. Zero hours are hidden, and zero minutes are hidden when there are no
 * hours. At or after the end time it shows "00" seconds, sets the application's time-sale flag,
 * and one second later asks the registered listener to reload. Rescheduling each tick depends on
 * `CommApplication.mainStopTime` being false, and `startTimer` sets `setMainTimeSaleTimer(false)`
 * before the first tick.
 */
package net.sytador.common.views;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.utils.QDateUtil;

public class MainTimeSaleTimerView extends LinearLayout {

    private TextView timeHour;
    private TextView timeMin;
    private TextView timeSec;
    private TextView hourUnit;
    private TextView minUnit;
    private TextView secUnit;

    /**
     * End-time string passed to `QDateUtil`; while it is empty, ticks skip the display update.
     */
    private String endTime;
    private requestTimeSaleApiListener mListener;

    public MainTimeSaleTimerView(Context context) {
        super(context);
        init();
    }

    public MainTimeSaleTimerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public void setRequestTimeSaleApiListener(requestTimeSaleApiListener listener){
        mListener = listener;
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.main_time_sale_timer_view, this, true);

        timeHour = (TextView)findViewById(R.id.time_hour);
        timeMin = (TextView)findViewById(R.id.time_min);
        timeSec = (TextView)findViewById(R.id.time_sec);
        hourUnit = (TextView)findViewById(R.id.hour_unit);
        minUnit = (TextView)findViewById(R.id.min_unit);
        secUnit = (TextView)findViewById(R.id.sec_unit);
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    /**
     * Sends an immediate tick; because each tick schedules the next one, calling this while
     * running can queue a second chain of ticks.
     */
    public void startTimer() {
        if (mTimerHandler != null) {
            CommApplication.setMainTimeSaleTimer(false);
            mTimerHandler.sendEmptyMessage(0);
        }
    }

    /**
     * Removes pending ticks so the countdown stops after the current one.
     */
    public void stopTimer() {
        if (mTimerHandler != null) {
            mTimerHandler.removeMessages(0);
        }
    }

    /**
     * The no-argument `Handler` binds to the looper of the thread that creates this view, so ticks
     * run on that thread and may update the `TextView`s.
     */
    public Handler mTimerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (!TextUtils.isEmpty(endTime)) {
                long reaminMS = QDateUtil.getRemainingTimeMS(endTime);

                if (reaminMS > 0) {
                    String remainTime = QDateUtil.getRemainingTimeMaxHour(reaminMS);

                    // Expects three parts, hours : minutes : seconds. For example, "01 : 05 : 09"
                    // shows all three, "00 : 00 : 42" hides hours and minutes, and "02 : 00 : 10"
                    // shows "00" minutes because hours are visible.
                    String[] remainTimeArrayFirst = remainTime.split(" : ");
                    if (!"00".equals(remainTimeArrayFirst[0])) {
                        timeHour.setText(remainTimeArrayFirst[0]);
                        timeHour.setVisibility(VISIBLE);
                        hourUnit.setVisibility(VISIBLE);
                    } else {
                        timeHour.setVisibility(GONE);
                        hourUnit.setVisibility(GONE);
                    }

                    if (!"00".equals(remainTimeArrayFirst[1])) {
                        timeMin.setText(remainTimeArrayFirst[1]);
                        timeMin.setVisibility(VISIBLE);
                        minUnit.setVisibility(VISIBLE);
                    } else {
                        if (timeHour.getVisibility() == GONE) {
                            timeMin.setVisibility(GONE);
                            minUnit.setVisibility(GONE);
                        } else {
                            timeMin.setText(remainTimeArrayFirst[1]);
                            timeMin.setVisibility(VISIBLE);
                            minUnit.setVisibility(VISIBLE);
                        }
                    }

                    timeSec.setText(remainTimeArrayFirst[2]);
                } else{
                    timeSec.setText("00");
                    CommApplication.setMainTimeSaleTimer(true);
                    requestAPI();
                }
            }

            // Reschedules even when `endTime` is empty or has expired, so ticking continues until
            // the flag is set or `stopTimer` is called.
            if (!CommApplication.mainStopTime) {
                mTimerHandler.sendEmptyMessageDelayed(0, 1000);
            }
        }
    };

    private void requestAPI(){
        // Another handler on the current thread delays the listener call by one second; nothing
        // happens if no listener is set.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if(mListener != null){
                    mListener.request();
                }
            }
        }, 1000);
    }

    /**
     * True while a tick is queued, which is how callers can tell the timer is running.
     */
    public boolean getExecuteHandler() {
        if (mTimerHandler != null) {
            return mTimerHandler.hasMessages(0);
        }
        return false;
    }

    public interface requestTimeSaleApiListener{
        void request();
    }
}
