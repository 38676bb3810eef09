/*
 * Shows one classification value as a toggleable row. bindData stores its name, number and
 * selected flag. A tap flips the flag, repaints the row and passes the new state, name and number
 * to the abstract onSelectedChanged. An empty title marks the holder as unbound, so neither the
 * tap nor the repaint happens for it.
 */
package net.sytador.common.shopping.search.filterholders;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.sytador.common.R;

public abstract class ClassificationItemViewHolder extends RecyclerView.ViewHolder {
    private ImageView mCheckBox;
    private TextView mTitleTextView;
    private RelativeLayout mBackgroundLayout;

    private String mTitle;
    /**
     * Only passed back through onSelectedChanged; the holder never reads it itself.
     */
    private String mSpecificNo;
    private boolean isSelected;

    public ClassificationItemViewHolder(View itemView) {
        super(itemView);
        mCheckBox = (ImageView) itemView.findViewById(R.id.image_check_box);
        mTitleTextView = (TextView) itemView.findViewById(R.id.title_text_view);
        mBackgroundLayout = (RelativeLayout) itemView.findViewById(R.id.background_layout);

        itemView.setOnClickListener((v) -> {
            if (!TextUtils.isEmpty(mTitle)) {
                isSelected = !isSelected;
                changeSelectedState(isSelected);
                onSelectedChanged(isSelected, mTitle, mSpecificNo);
            }
        });
    }

    public void bindData(String title, String specificNo, boolean selected) {
        mTitle = title;
        mSpecificNo = specificNo;
        isSelected = selected;
        // With a null or empty title, the text, color and background stay as the recycled view had
        // them. The fields are still overwritten.
        if (!TextUtils.isEmpty(mTitle)) {
            mTitleTextView.setText(mTitle);
            changeSelectedState(selected);
        }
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

    public abstract void onSelectedChanged(boolean selected, String selectedName, String selectedValue);
}
