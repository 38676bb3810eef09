/*
 * A row of page-indicator dots. createNaviImage builds one dot per page, and setPosition marks the
 * current dot while restoring the one selected before it, which is tracked in prePosition.
 */
package net.sytador.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;

import net.sytador.common.R;
import net.sytador.common.utils.AppUtils;

public class ViewPagerNavigator extends LinearLayout {
    private int mSize = 0;
    private ArrayList<ImageView> mNaviList = new ArrayList<>();
    private int prePosition = -1;

    public ViewPagerNavigator(Context context) {
        super(context);
        init();
    }

    public ViewPagerNavigator(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.viewpager_navigator, this, true);
    }

    public void createNaviImage(int navigatorSize) {
        mSize = navigatorSize;
        // Rebuilding removes every child, including the content inflated in init. It also resets
        // prePosition so that no dot index from the old set is restored later.
        this.removeAllViews();
        mNaviList.clear();
        prePosition = -1;

        for (int ii = 0; ii < navigatorSize; ii++) {
            ImageView view = new ImageView(getContext());
            LayoutParams layoutParams = new LayoutParams(AppUtils.dipToPx(getContext(), 10), AppUtils.dipToPx(getContext(), 10));
            // Each dot is 10 dp square with a 5 dp gap after it, except the last, so the row has
            // no trailing space. Example: 3 dots take 3*10 + 2*5 = 40 dp.
            if (ii != navigatorSize - 1)
                layoutParams.setMargins(0, 0, AppUtils.dipToPx(getContext(), 5), 0);
            view.setLayoutParams(layoutParams);
            view.setBackgroundResource(R.drawable.shopping_tablet_indicator_n);

            // The string tag equals the dot's index, and setPosition matches against it.
            view.setTag(Integer.toString(ii));
            mNaviList.add(view);
            addView(view);
        }
    }

    public void setPosition(int position) {
        if (mNaviList != null && mNaviList.size() > 0) {
            for (int ii = 0; ii < mNaviList.size(); ii++) {
                // Dots are found by tag, so a position with no matching dot selects nothing.
                if (mNaviList.get(ii).getTag().equals(Integer.toString(position))) {
                    mNaviList.get(ii).setBackgroundResource(R.drawable.shopping_tablet_indicator_s);
                    break;
                }
            }
            // keep the indicator selected when the same position is set again
            if (prePosition != -1 && prePosition != position) {
                mNaviList.get(prePosition).setBackgroundResource(R.drawable.shopping_tablet_indicator_n);
            }
        }
        prePosition = position;

    }
}
