/*
 * Shows one brand as a toggleable row in a filter list. bindData stores the brand and its selected
 * flag and paints the row. A tap on the row flips the flag, repaints the row and reports the new
 * state with the brand through the abstract onSelectedChanged. The flag lives in the holder, so
 * the caller must pass the current state on every bind when the holder is recycled.
 */
package net.sytador.common.shopping.search.filterholders;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.sytador.common.R;
import net.sytador.common.jsonentity.SearchResultData;

public abstract class BrandItemViewHolder extends RecyclerView.ViewHolder {
    private ImageView mCheckBox;
    private TextView mTitleTextView;
    private RelativeLayout mBackgroundLayout;

    /**
     * Null until bindData gives a brand. While it is null, taps are ignored and the row keeps
     * whatever it showed before.
     */
    private SearchResultData.SearchBrand mItem;
    private boolean isSelected;

    public BrandItemViewHolder(View itemView) {
        super(itemView);
        mCheckBox = (ImageView) itemView.findViewById(R.id.image_check_box);
        mTitleTextView = (TextView) itemView.findViewById(R.id.title_text_view);
        mBackgroundLayout = (RelativeLayout) itemView.findViewById(R.id.background_layout);

        itemView.setOnClickListener((v) -> {
            if (mItem != null) {
                isSelected = !isSelected;
                changeSelectedState(isSelected);
                onSelectedChanged(isSelected, mItem);
            }
        });
    }

    public void bindData(SearchResultData.SearchBrand item, boolean selected) {
        mItem = item;
        isSelected = selected;
        if (mItem != null) {
            String title = mItem.getBrandName();
            mTitleTextView.setText(title);
            changeSelectedState(isSelected);
        }
    }

    /**
     * Selected shows the check image, turns the title red and uses the _s background. Unselected
     * hides the image with INVISIBLE, which keeps its space so the title does not shift.
     */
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

    public abstract void onSelectedChanged(boolean selected, SearchResultData.SearchBrand selectedValue);
}
