/*
 * A TextView styled as an option title bar that switches between a normal look with an open or
 * close arrow, a bold selected look with a check icon, and a loading animation. The selected flag
 * it keeps only decides which right-hand icon setRightImage draws; the other look changes come
 * from explicit calls.
 */
package net.sytador.common.views.option;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.sytador.common.R;
import net.sytador.common.utils.AppUtils;

public class OptionTitleView extends TextView {

    /**
     * Restored as the text by resetTitleView whenever it is non-empty.
     */
    private String mSelClientName; // title
    /**
     * Written only through setSelected; nothing here sets it true unless a caller passes true.
     */
    private boolean isSelected;

    public OptionTitleView(Context context, String selClientName) {
        super(context);
        init();
        setSelClientName(selClientName);
    }

    public OptionTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        LinearLayout.LayoutParams linearLayoutParmas = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        linearLayoutParmas.topMargin = AppUtils.dipToPx(getContext(), 10);
        setLayoutParams(linearLayoutParmas);
        setBackgroundResource(R.drawable.shopping_op_select_option_bar);
        setPadding(AppUtils.dipToPx(getContext(), 10), 0, AppUtils.dipToPx(getContext(), 10), 0);
        setTextSize(13);
        setGravity(Gravity.CENTER_VERTICAL);
        setTextColor(Color.parseColor("#474343"));
        setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.shopping_option_bullet_open, 0);
        setSelected(false);
    }

    public String getSelClientName() {
        return mSelClientName;
    }

    public void setSelClientName(String selClientName) {
        mSelClientName = selClientName;
        this.setText(selClientName);
    }

    @Override
    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    /**
     * When this is not the last title change, it re-applies the stored flag, leaving the look as
     * it is.
     */
    public void setTitleUnSelected(boolean isLastTitleChange) {
        this.setClickable(true);

        if (isLastTitleChange)
            resetTitleView();
        else
            setSelected(isSelected);
    }

    /**
     * Does not update the selected flag; for setRightImage to keep the check, callers must also
     * call setSelected(true).
     */
    public void setTitleSelectedState(String title) {
        setText(title);
        setTypeface(null, Typeface.BOLD);
        setTextColor(Color.parseColor("#26a3f4"));
        setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.shopping_op_select_option_select_check, 0);
    }

    public void setRightImage(boolean isClose) {
        if (!isSelected) {
            if (!isClose)
                setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.shopping_option_bullet_open, 0);
            else
                setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.shopping_option_bullet_close, 0);
        } else
            setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.shopping_op_select_option_select_check, 0);
    }

    public void resetTitleView() {
        setTextColor(Color.parseColor("#474343"));
        setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.shopping_option_bullet_open, 0);
        setTypeface(null, Typeface.NORMAL);

        setSelected(false);

        if (!TextUtils.isEmpty(getSelClientName()))
            setText(getSelClientName());
    }

    public void showLoadingIconView() {
        // The right-hand drawable is index 2 of the compound drawables (left, top, right, bottom);
        // the resource must be an AnimationDrawable or the cast fails.
        setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.loading_animation, 0);
        AnimationDrawable animationDrawable = (AnimationDrawable) getCompoundDrawables()[2];
        animationDrawable.start();
    }
}
