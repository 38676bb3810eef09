/*
 * Builds the row's lines in code rather than from a layout. bindData clears the container found
 * once in the constructor and adds one horizontal line per non-null item, and createItemView
 * builds each line from an image, a title and a tap handler. The last bound list is kept so that
 * binding the same list object again skips the rebuild.
 */
package net.sytador.common.shopping.search.searchholders;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.QstorePlusDataList;
import net.sytador.common.shopping.search.groupholders.BaseRecyclerViewHolder;
import net.sytador.common.utils.AppUtils;

/**
 * Qstore plus row at the end of the category search: one line per store, its image and name. A tap
 * opens the store.
 */
public class SearchQstorPlusViewHolder extends BaseRecyclerViewHolder {

    private LinearLayout mListLayout;
    private List<QstorePlusDataList.QstorePlusItem> mDataList;

    public SearchQstorPlusViewHolder(View itemView) {
        super(itemView);

        mListLayout = (LinearLayout) findViewById(R.id.qstore_plus_list);
    }

    /**
     * The lines are rebuilt only for a different list. A null list leaves the row empty.
     */
    public void bindData(List<QstorePlusDataList.QstorePlusItem> dataList) {
        // Lists are compared by reference, not content. A new list with equal items is rebuilt,
        // while the same list changed in place is not.
        if (mDataList == dataList) {
            return;
        }
        // Stored before the null check, so a second null bind also returns at the identity test
        // above.
        mDataList = dataList;

        // Old lines go first, so a null list leaves the container empty rather than showing stale
        // stores.
        mListLayout.removeAllViews();
        if (dataList == null) {
            return;
        }

        for (QstorePlusDataList.QstorePlusItem item : dataList) {
            // Null entries are skipped and leave no empty line.
            if (item != null) {
                mListLayout.addView(createItemView(item));
            }
        }
    }

    private View createItemView(QstorePlusDataList.QstorePlusItem item) {
        int padding = AppUtils.dipToPx(getContext(), 8);
        int imageSize = AppUtils.dipToPx(getContext(), 48);

        LinearLayout line = new LinearLayout(getContext());
        line.setOrientation(LinearLayout.HORIZONTAL);
        line.setGravity(Gravity.CENTER_VERTICAL);
        line.setPadding(padding, padding, padding, padding);

        ImageView imageView = new ImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        line.addView(imageView, new LinearLayout.LayoutParams(imageSize, imageSize));
        // An empty url starts no load, and the image view stays blank.
        if (!TextUtils.isEmpty(item.getImageUrl())) {
            displayImage(item.getImageUrl(), imageView, CommApplication.getUniversalDisplayImageOptions());
        }

        TextView titleView = new TextView(getContext());
        titleView.setPadding(padding, 0, 0, 0);
        titleView.setText(item.getTitle());
        // Width 0 with weight 1 lets the title take whatever width is left beside the fixed-size
        // image.
        line.addView(titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));

        // Read once when the line is built, and an empty url makes the tap do nothing.
        final String linkUrl = item.getLinkUrl();
        line.setOnClickListener(v -> {
            if (!TextUtils.isEmpty(linkUrl)) {
                startWebActivity(linkUrl);
            }
        });
        return line;
    }
}
