package net.sytador.common.views;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.Gravity;

import net.sytador.common.R;

/**
 * Tappable "refresh" label shown when a section failed to load; the owner sets its click listener.
 */
public class RefreshView extends AppCompatTextView {

    public RefreshView(Context context) {
        super(context);
        init();
    }

    public RefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setGravity(Gravity.CENTER);
        setTextColor(Color.parseColor("#666666"));
        setText(R.string.refresh_retry);
        setClickable(true);
    }
}
