/*
 * Builds a centered white column in code, with a failure message and a retry button below it. Both
 * constructors run init, so the button exists before the owner attaches its handler through
 * setRefreshButtonCLickListener.
 */
package net.sytador.common.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.sytador.common.R;
import net.sytador.common.utils.AppUtils;

/**
 * Full-size notice shown over a page that failed to load, with a button to load it again.
 */
public class NetworkErrorView extends LinearLayout {

    private Button mRefreshButton;

    public NetworkErrorView(Context context) {
        super(context);
        init();
    }

    public NetworkErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.WHITE);
        // Swallows touches so the failed page underneath cannot be used.
        setClickable(true);

        TextView message = new TextView(getContext());
        message.setText(R.string.network_connection_fail);
        message.setTextColor(Color.parseColor("#333333"));
        message.setGravity(Gravity.CENTER);
        addView(message, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        // Kept in a field because it is the only child the owner needs to reach later.
        mRefreshButton = new Button(getContext());
        mRefreshButton.setText(R.string.refresh_retry);
        LayoutParams buttonParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // 16dp gap between the message and the button, converted to pixels.
        buttonParams.topMargin = AppUtils.dipToPx(getContext(), 16);
        addView(mRefreshButton, buttonParams);
    }

    /**
     * Replaces any earlier listener; the view itself reloads nothing, so the retry depends wholly
     * on the listener given here.
     */
    public void setRefreshButtonCLickListener(OnClickListener listener) {
        mRefreshButton.setOnClickListener(listener);
    }
}
