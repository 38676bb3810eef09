package net.sytador.common.shopping.main.TimeSale;

import android.view.View;

import net.sytador.common.shopping.main.dailydeal.ItemMoreViewHolder;

/**
 * "More" button row that loads on tap. The button shows the loading icon and stays unclickable
 * until finishLoading runs on the next bind.
 */
public abstract class TimeSaleItemMoreViewHolder extends ItemMoreViewHolder {

    public TimeSaleItemMoreViewHolder(View itemView) {
        super(itemView);
        mMoreBtn.setOnClickListener(view -> {
            mMoreBtn.setClickable(false);
            showLoadingIconView();
            moreItem(getAdapterPosition());
        });
    }

    public abstract void moreItem(int click_position);
}
