package net.sytador.common.shopping.main.holders;

import android.view.View;

/**
 * Three recommended items side by side; the layout holds three cells.
 */
public class RecommendItems3ViewHolder extends RecommendItems2ViewHolder {

    public RecommendItems3ViewHolder(View itemView) {
        super(itemView);
    }
}
