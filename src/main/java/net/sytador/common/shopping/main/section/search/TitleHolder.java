/*
 * Inflates the static header row shown above the history list and stores its view type as the
 * row's tag. It has nothing to bind.
 */
package net.sytador.common.shopping.main.section.search;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import net.sytador.common.R;

class TitleHolder extends RecyclerView.ViewHolder {

    public static TitleHolder newInstance(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_session_title, parent, false);
        view.setTag(viewType);

        return new TitleHolder(view);
    }

    private TitleHolder(View itemView) {
        super(itemView);
    }
}
