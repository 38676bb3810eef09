package net.sytador.common.shopping.main.holders;

import android.view.View;

import net.sytador.common.R;
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter;

/**
 * "More" row under the tweets. Subclasses load the next tweets; every tap on more_btn calls
 * loadMore.
 */
public abstract class ShoppingTweetsMoreViewHolder extends MainBaseRecyclerViewAdapter {

    public ShoppingTweetsMoreViewHolder(View itemView) {
        super(itemView);

        itemView.findViewById(R.id.more_btn).setOnClickListener(view -> loadMore());
    }

    public abstract void loadMore();
}
