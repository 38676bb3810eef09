/*
 * Shows theme banners in a grid, up to 200 of them, with a title and a see-all button that both
 * open the showroom page on the configured website. bindData keeps the latest non-empty list in a
 * field that the grid adapter reads, creating the adapter once and notifying it afterwards. When
 * the list is null or empty, the whole item view is collapsed to zero size and its earlier layout
 * params are saved, to be put back on the next non-empty bind. Subclasses supply loadMore, which
 * nothing in this class calls.
 */
package net.sytador.common.shopping.main.holders;

import android.graphics.drawable.StateListDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import net.sytador.common.AppInitializer;
import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.MobileAppContents;
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter;
import net.sytador.common.views.ExpandedGridView;

public abstract class ThemeViewHolder extends MainBaseRecyclerViewAdapter<List<MobileAppContents>> {

    public abstract void loadMore();

    /**
     * Grid images are this fraction of the display width tall; a 720 pixel display gives 273
     * pixels.
     */
    private double ratio = 0.38;
    private int height;

    private List<MobileAppContents> mQspecialBannerList;
    private ExpandedGridView mGridView;
    private TextView mTitleText;
    private TextView mMoreText;
    private ImageView mArrawImage;
    private CategoryGridAdapter mAdapter;
    private RelativeLayout mBtnSeeAll;
    private View underLine;
    /**
     * Holds the item's layout params from before it was collapsed; null while the item is shown at
     * its normal size.
     */
    private ViewGroup.LayoutParams mSavedLayoutParams;


    public ThemeViewHolder(View itemView) {
        super(itemView);

        mBtnSeeAll = (RelativeLayout) findViewById(R.id.btn_see_all);
        mBtnSeeAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String webURL = AppInitializer.sApplicationInfo.getWebSiteUrl() + "/gmkt.inc/Mobile/Special/Showroom.aspx";
                startWebActivity(webURL, false);
            }
        });

        mGridView = (ExpandedGridView) findViewById(R.id.grid_view);
        mGridView.setSelector(new StateListDrawable());
        mGridView.setExpanded(true);

        mTitleText = (TextView) findViewById(R.id.qspecial_title);
        mTitleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String webURL = AppInitializer.sApplicationInfo.getWebSiteUrl() + "/gmkt.inc/Mobile/Special/Showroom.aspx";
                startWebActivity(webURL, false);
            }
        });

        height = (int) (getDispWidth() * ratio);
    }

    @Override
    public void bindData(List<MobileAppContents> qspecialBannerList) {
        if (qspecialBannerList != null && qspecialBannerList.size() > 0) {
            mQspecialBannerList = qspecialBannerList;

            if (mSavedLayoutParams != null) {
                // Restore the size saved before the item was collapsed
                itemView.setLayoutParams(mSavedLayoutParams);
                // Clearing it marks the item as expanded, so the next empty bind saves the current
                // params again.
                mSavedLayoutParams = null;
            }

            if (mAdapter == null) {
                mAdapter = new CategoryGridAdapter();
                mGridView.setAdapter(mAdapter);
            } else {
                mAdapter.notifyDataSetChanged();
            }
        } else {
            // Collapse the item when there is nothing to show
            if (mSavedLayoutParams == null) {
                // Saved only on the first empty bind in a row; a second empty bind would otherwise
                // store the 0 by 0 params and lose the real size.
                mSavedLayoutParams = itemView.getLayoutParams();
            }
            itemView.setLayoutParams(new ViewGroup.LayoutParams(0, 0));
            // Asks for a new layout pass so the parent measures the item again at its zero size.
            itemView.requestLayout();
        }
    }


    private class CategoryGridAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // The grid never shows more than 200 cells; with 250 banners only the first 200
            // appear.
            if (mQspecialBannerList.size() > 200) {
                return 200;
            }
            return mQspecialBannerList.size();
        }

        @Override
        public MobileAppContents getItem(int position) {
            return mQspecialBannerList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ViewHolder viewHolder;
            // Image height is set only when a cell is first inflated; recycled cells keep it and
            // get their holder back from the tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.main_item_qspecial, null);
                viewHolder = new ViewHolder();
                viewHolder.imageView = (ImageView) convertView.findViewById(R.id.image_view);
                viewHolder.titleView = (TextView) convertView.findViewById(R.id.text_view);

                ViewGroup.LayoutParams params = viewHolder.imageView.getLayoutParams();
                params.height = height;
                viewHolder.imageView.setLayoutParams(params);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            final MobileAppContents item = getItem(position);
            // A null entry returns the cell unchanged, so a recycled view keeps its previous title
            // and image.
            if (item == null) {
                return convertView;
            }

            viewHolder.titleView.setText(item.getTitle());
            displayImage(item.getIconImage(), viewHolder.imageView, CommApplication.getUniversalDisplayImageOptions());

            // Set on every bind so a tap follows the entry now shown and opens its action URL.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startWebActivity(item.getAction(), false);
                }
            });

            return convertView;
        }

        private class ViewHolder {
            public ImageView imageView;
            public TextView titleView;
        }
    }
}
