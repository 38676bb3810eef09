/*
 * Shows the fixed "any" option as a toggleable row. The title is set once from filter_any,
 * bindData paints the selected flag, and a tap flips the flag, repaints the row and calls the
 * abstract onSelected. No state is passed to the callback, so the owner must track for itself what
 * the tap means.
 */
package net.sytador.common.shopping.search.filterholders;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.sytador.common.R;

public abstract class DefaultItemViewHolder extends RecyclerView.ViewHolder {
    private ImageView mCheckBox;
    private TextView mTitleTextView;
    private RelativeLayout mBackgroundLayout;

    private boolean isSelected;

    public DefaultItemViewHolder(View itemView) {
        super(itemView);
        mCheckBox = (ImageView) itemView.findViewById(R.id.image_check_box);
        mTitleTextView = (TextView) itemView.findViewById(R.id.title_text_view);
        mBackgroundLayout = (RelativeLayout) itemView.findViewById(R.id.background_layout);

        mTitleTextView.setText(R.string.filter_any);
        // Taps always toggle, since there is no item to check first. A second tap deselects the
        // row but still calls onSelected.
        itemView.setOnClickListener((v) -> {
            isSelected = !isSelected;
            changeSelectedState(isSelected);
            onSelected();
        });
    }

    public void bindData(boolean selected) {
        isSelected = selected;
        changeSelectedState(isSelected);
    }

    private void changeSelectedState(boolean selected) {
        if (selected) {
            mCheckBox.setVisibility(View.VISIBLE);
            mTitleTextView.setTextColor(Color.parseColor("#ff3f47"));
            mBackgroundLayout.setBackgroundResource(R.drawable.search_layer_insert_s);
        } else {
            mCheckBox.setVisibility(View.INVISIBLE);
            mTitleTextView.setTextColor(Color.parseColor("#000000"));
            mBackgroundLayout.setBackgroundResource(R.drawable.search_layer_insert_n);
        }
    }

    public abstract void onSelected();
}
