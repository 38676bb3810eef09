/*
 * A floating image button placed inside a RelativeLayout. setLocation takes a position code,
 * getLayoutPrams turns it into wrap-content parameters anchored to one side above the view with id
 * bottom_layout, and the two margins fixed at construction supply the offsets.
 */
package net.sytador.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.utils.AppUtils;

public class TodaysViewButton extends ImageView implements View.OnClickListener {
    /**
     * Both margins are pixel values, converted once per instance from 6 and 20 dips using the
     * application-wide context.
     */
    private int sideMargin = AppUtils.dipToPx(CommApplication.sAppContext, 6);
    private int bottomMargin = AppUtils.dipToPx(CommApplication.sAppContext, 20);

    public TodaysViewButton(Context context) {
        super(context);
        init();
    }

    public TodaysViewButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setImageResource(R.drawable.shopping_today_floating_btn);
        setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
    }

    public void setLocation(int position) {
        // Code 0 leaves the current layout untouched. Otherwise the params are replaced only when
        // the existing ones are RelativeLayout params, since the rules set below mean something
        // only there.
        if (position == 0) return;

        if (getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams param = getLayoutPrams(position);
            setLayoutParams(param);
        }
    }

    /**
     * Codes 1 and 2 lift the button by its own height plus bottomMargin, and code 3 by
     * bottomMargin alone. Any other code yields bare wrap-content params with no rules. Example: a
     * height of 120 px and a bottomMargin of 40 px give 160 px; before the first layout,
     * getHeight() is 0 and only 40 remains.
     */
    public RelativeLayout.LayoutParams getLayoutPrams(int position) {
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        if (position == 1) {
            param.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            param.addRule(RelativeLayout.ABOVE, R.id.bottom_layout);
            param.rightMargin = sideMargin;
            param.bottomMargin = bottomMargin + getHeight();
        } else if (position == 2) {
            param.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
            param.addRule(RelativeLayout.ABOVE, R.id.bottom_layout);
            param.leftMargin = sideMargin;
            param.bottomMargin = bottomMargin + getHeight();
        } else if (position == 3) {
            param.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
            param.addRule(RelativeLayout.ABOVE, R.id.bottom_layout);
            param.leftMargin = sideMargin;
            param.bottomMargin = bottomMargin;
        }
        return param;
    }

    public interface PageMoveListener {
        void GoNext(String url);
    }
}
