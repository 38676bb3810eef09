/*
 * Fills a horizontal strip with one view per curator on every bind, each a 64dp square
 * center-cropped image above a single-line name of the same width. A tap passes the curator's url
 * to nextPage, which a subclass supplies. All views are built anew on each bind, so the row never
 * reuses views from an earlier list.
 */
package net.sytador.common.shopping.curation.holder;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import net.sytador.common.R;
import net.sytador.common.shopping.curation.data.QstyleThemeListData;
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter;
import net.sytador.common.utils.AppUtils;

/**
 * Row of curators, side by side in a horizontal strip: image and name. A tap opens the curator's
 * page.
 */
public abstract class CuratorRoungeHolder extends MainBaseRecyclerViewAdapter<ArrayList<QstyleThemeListData.Curator>> {
    /**
     * Strip that bindData fills; found once in the constructor.
     */
    private LinearLayout mCuratorLayout;

    public CuratorRoungeHolder(View itemView) {
        super(itemView);
        // The row spans the list width and wraps its height.
        itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mCuratorLayout = (LinearLayout) findViewById(R.id.curator_layout);
    }

    @Override
    public void bindData(ArrayList<QstyleThemeListData.Curator> curators) {
        // Cleared first so a recycled holder does not keep the previous curators; a null list
        // leaves the strip empty.
        mCuratorLayout.removeAllViews();
        if (curators == null) {
            return;
        }
        int imageSize = AppUtils.dipToPx(getContext(), 64);
        int margin = AppUtils.dipToPx(getContext(), 6);
        for (final QstyleThemeListData.Curator curator : curators) {
            // Null entries are skipped and leave no gap.
            if (curator == null) {
                continue;
            }
            LinearLayout curatorView = new LinearLayout(getContext());
            curatorView.setOrientation(LinearLayout.VERTICAL);
            curatorView.setGravity(Gravity.CENTER_HORIZONTAL);

            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            curatorView.addView(imageView, new LinearLayout.LayoutParams(imageSize, imageSize));
            displayImage(curator.getImageUrl(), imageView, null);

            TextView nameView = new TextView(getContext());
            nameView.setText(curator.getName());
            nameView.setSingleLine(true);
            nameView.setGravity(Gravity.CENTER);
            // The name is exactly as wide as the image, so it stays under the picture on one line.
            curatorView.addView(nameView, new LinearLayout.LayoutParams(imageSize, ViewGroup.LayoutParams.WRAP_CONTENT));

            curatorView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    nextPage(curator.getUrl());
                }
            });
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The same margin on every side, so neighbouring curators sit 6 + 6 = 12dp apart.
            params.setMargins(margin, margin, margin, margin);
            mCuratorLayout.addView(curatorView, params);
        }
    }

    /**
     * Called with the tapped curator's url.
     */
    public abstract void nextPage(String url);
}
