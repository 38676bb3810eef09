/*
 * Shows one selectable origin entry in a list, with a check mark, text colour and background that
 * follow the selected flag given to bindData. A click reports the bound item to the abstract
 * onSelectedChanged when the entry is not selected, and null when it is. The visible state does
 * not change on a click; it changes only when the owner calls bindData again. The label is the
 * nation name looked up by category code, or the category name if the lookup finds nothing.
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
import net.sytador.common.jsonentity.CategorySearchResult;
import net.sytador.common.utils.NationHashMap;
import net.sytador.common.utils.database.DefaultDataManager;

public abstract class ShipFromItemViewHolder extends RecyclerView.ViewHolder {
    private RelativeLayout mBackgroundLayout;
    private ImageView mCheckBox;
    private TextView mTitleTextView;
    private boolean isSelected;
    private CategorySearchResult mItem;

    public ShipFromItemViewHolder(View itemView) {
        super(itemView);
        mCheckBox = (ImageView) itemView.findViewById(R.id.image_check_box);
        mTitleTextView = (TextView) itemView.findViewById(R.id.title_text_view);
        mBackgroundLayout = (RelativeLayout) itemView.findViewById(R.id.background_layout);

        // Clicks that arrive before any non-null item has been bound are ignored.
        itemView.setOnClickListener((v) -> {
            if (mItem != null) {
                if (!isSelected) {
                    onSelectedChanged(mItem);
                } else {
                    onSelectedChanged(null);
                }
            }
        });
    }

    public void bindData(CategorySearchResult item, boolean selected) {
        // A null item is ignored, and the previous item, flag and display stay in place.
        if (item != null) {
            mItem = item;
            isSelected = selected;
            mTitleTextView.setText(getNationName(mItem));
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
            mTitleTextView.setTextColor(Color.BLACK);
            mBackgroundLayout.setBackgroundResource(R.drawable.search_layer_insert_n);
        }
    }

    private String getNationName(CategorySearchResult searchEntity) {
        String code = searchEntity.getCategoryCode();
        // An empty code is looked up under "all"; a missing or empty map value falls back to the
        // entity's own category name.
        if (TextUtils.isEmpty(code))
            code = "all";

        DefaultDataManager.getInstance(itemView.getContext()).getServiceNationType(itemView.getContext());

        String result = NationHashMap.getInstance().get(code);
        if (TextUtils.isEmpty(result))
            result = searchEntity.getCategoryName();

        return result;
    }

    public abstract void onSelectedChanged(CategorySearchResult categorySearchResult);
}
