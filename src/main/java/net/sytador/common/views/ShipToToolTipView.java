/*
 * Shows a tooltip above and to the left of a target view inside a full-size layout, placing it by
 * setting the root layout's left and top padding. A caller sets the target, sets the show flag
 * with setVisibility(true), then calls setViewPosition, which measures the target after layout and
 * shows the tooltip only when it fits on screen. setTimer hides it again after three seconds.
 */
package net.sytador.common.views;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.text.Html;
import android.text.Spanned;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.sytador.common.R;
import net.sytador.common.utils.AppUtils;

public class ShipToToolTipView extends LinearLayout {
    private Context mContext;
    private LinearLayout rootLayout;
    private TextView   tvContent;
    private View       targetView;
    private boolean    isToolTipShow = false;

    public ShipToToolTipView(Context context) {
        super(context);
        mContext = context;
        init();
    }
    public ShipToToolTipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext =context;
        init();
    }

    private void init() {
        LayoutInflater inflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_change_all_nation_popup, this, true);

        rootLayout = (LinearLayout)findViewById(R.id.root_Layout);
        tvContent = (TextView) findViewById(R.id.tvContent);
        tvContent.setText(fromHtml(getContext().getString(R.string.search_no_items)));
        // Measuring with unspecified sizes gives a measured height before layout, which
        // setViewPosition uses when the real height is still 0.
        tvContent.measure(0, 0);
        // Alpha 204 of 255 draws the tooltip background at 80% opacity.
        tvContent.getBackground().setAlpha(204);
    }

    private Spanned fromHtml(String text) {
        Spanned result;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            result = Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY);
        } else {
            result = Html.fromHtml(text);
        }

        return result;
    }

    public void setTimer(final Activity context){
        // The Handler is bound to the calling thread's looper, so this must be called on a thread
        // with a looper, normally the main thread.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                if(!context.isFinishing()) {
                    isToolTipShow = false;
                    rootLayout.setVisibility(View.GONE);
                }
            }
        }, 3000);
    }

    /**
     * Passing true only sets the flag; the tooltip becomes visible later in setViewPosition.
     * Passing false hides it at once.
     */
    public void setVisibility(boolean isToolTipShow) {
        this.isToolTipShow = isToolTipShow;
        if (!isToolTipShow) {
            rootLayout.setVisibility(View.GONE);
        }
    }

    public boolean isVisibility() {
        return isToolTipShow;
    }

    public void setTargetView(View view) {
        targetView = view;
        targetView.measure(0, 0);
    }

    public void setViewPosition() {
        if(isToolTipShow && targetView!=null) {
            // Posting to the target delays the work until after layout, so the window location and
            // sizes are filled in.
            targetView.post(new Runnable() {
                @Override
                public void run() {
                    int[] screenPos = new int[2];
                    targetView.getLocationInWindow(screenPos);

                    final int toolTipHeight = (tvContent.getHeight() != 0) ? tvContent.getHeight() : tvContent.getMeasuredHeight();
                    // Aligns the tooltip's right end near the target's right edge, e.g. target x
                    // 900 and width 100 with 230dp at density 3 (690px) gives 310.
                    int locationX = screenPos[0]+targetView.getWidth() - AppUtils.dipToPx(mContext, 230);
                    // Places the tooltip one tooltip height plus the status bar height above the
                    // target's top.
                    int locationY = screenPos[1]-(AppUtils.getStatusBarHeight(getContext()) + toolTipHeight);

                    // Shows the tooltip only when it starts right of the screen's left edge, the
                    // target is at least 1.5 tooltip heights below the top, and the target's top
                    // is above the display height minus half a tooltip height.
                    if(locationX > 0 && screenPos[1] - (toolTipHeight*1.5) > 0f
                            && getDispHeight() - (toolTipHeight/2) > screenPos[1]) {
                        rootLayout.setVisibility(View.VISIBLE);
                        rootLayout.setPadding(locationX, locationY, 0, 0);
                    } else {
                        rootLayout.setVisibility(View.GONE);
                    }
                }
            });
        }else{
            rootLayout.setVisibility(View.GONE);
        }
    }

    protected int getDispHeight() {
        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);

        return dm.heightPixels;
    }

    public interface ViewListener {
        void onAttached(View view);

        void onUpdate();
    }
}
