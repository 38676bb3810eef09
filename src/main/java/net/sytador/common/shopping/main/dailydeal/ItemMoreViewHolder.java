/*
 * Holds the "more" button at the end of a list, and swaps an animated loading icon onto it while a
 * further page is requested.
 */
package net.sytador.common.shopping.main.dailydeal;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.Button;

import net.sytador.common.R;
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter;
import net.sytador.common.utils.AppUtils;

public class ItemMoreViewHolder extends MainBaseRecyclerViewAdapter<String> {

    public Button mMoreBtn;
    public Context mContext;
    public AnimationDrawable animationDrawable;
    public int viewType;

    public ItemMoreViewHolder(View itemView) {
        super(itemView);

        mContext = itemView.getContext();
        viewType = 0;

        // The view type comes from an Integer tag on the row view, and is 0 when no tag is set.
        if (itemView.getTag() != null)
            viewType = (Integer) itemView.getTag();
        init(viewType);
    }

    public void init(int viewType) {
        mMoreBtn = (Button) itemView.findViewById(R.id.more_btn);
        mMoreBtn.setClickable(true);
    }

    public void moreBtnVisible(boolean visible) {
        if (visible)
            mMoreBtn.setVisibility(View.VISIBLE);
        else
            mMoreBtn.setVisibility(View.GONE);
    }

    public void finishLoading() {
        // Makes the button clickable again and removes the loading icon.
        mMoreBtn.setClickable(true);
        stopLoadingIconView();
    }

    public void showLoadingIconView() {
        mMoreBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.loading_animation_more, 0, 0, 0);
        mMoreBtn.setPadding(AppUtils.dipToPx(mContext, 12.0f), 0, AppUtils.dipToPx(mContext, 40.0f), 0);
        // The loading drawable resource must be an AnimationDrawable, or this cast fails.
        animationDrawable = (AnimationDrawable) mMoreBtn.getCompoundDrawables()[0];
        animationDrawable.start();
    }

    public void stopLoadingIconView() {
        // Acts only while the animation runs, so a second call, or a call before
        // showLoadingIconView, leaves the icon and padding alone.
        if (animationDrawable != null && animationDrawable.isRunning()) {
            animationDrawable.stop();
            mMoreBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            mMoreBtn.setPadding(AppUtils.dipToPx(mContext, 42.0f), 0, AppUtils.dipToPx(mContext, 40.0f), 0);
        }
    }
}
