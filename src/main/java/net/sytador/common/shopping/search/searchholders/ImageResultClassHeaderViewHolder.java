package net.sytador.common.shopping.search.searchholders;

import android.view.View;
import android.widget.TextView;

import net.sytador.common.R;
import net.sytador.common.jsonentity.CategoryImageResultInfo;
import net.sytador.common.shopping.search.groupholders.BaseRecyclerViewHolder;

/**
 * Title of the image results of the category search, with the number of goods found.
 */
public class ImageResultClassHeaderViewHolder extends BaseRecyclerViewHolder {

    private TextView mTitleTextView;

    public ImageResultClassHeaderViewHolder(View itemView) {
        super(itemView);

        mTitleTextView = (TextView) findViewById(R.id.title_text_view);
    }

    /**
     * Without page info only the title is shown. With 1234 results it reads "Image search (1,234)".
     */
    public void setCount(CategoryImageResultInfo pageInfo) {
        String title = getContext().getResources().getString(R.string.image_search);
        if (pageInfo != null) {
            title += String.format(" (%,d)", pageInfo.getTotalSizeInt());
        }
        mTitleTextView.setText(title);
    }
}
