/*
 * Shows the theme banners after the first ten in a grid, with a see-all button that opens the
 * showroom page on the configured website. bindData keeps the latest non-empty list in a field
 * that the grid adapter reads on every call; the adapter is created on the first such bind and
 * only notified after that. A null or empty list leaves the previous contents in place.
 */
package net.sytador.common.shopping.main.holders;

import android.graphics.drawable.StateListDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import net.sytador.common.AppInitializer;
import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.MobileAppContents;
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter;
import net.sytador.common.views.ExpandedGridView;

public class ThemeMoreViewHolder extends MainBaseRecyclerViewAdapter<List<MobileAppContents>> {

    /**
     * Each grid image is this fraction of the display width tall, worked out once in the
     * constructor; on a 1080 pixel display that is 410 pixels.
     */
    private double ratio = 0.38;
    private int height;

    private List<MobileAppContents> mQspecialBannerList;
    private ExpandedGridView mGridView;
    private CategoryMoreGridAdapter mAdapter;
    private FrameLayout mBtnSeeAll;


    public ThemeMoreViewHolder(View itemView) {
        super(itemView);
        mBtnSeeAll = (FrameLayout) findViewById(R.id.btn_see_all);
        mBtnSeeAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String webURL = AppInitializer.sApplicationInfo.getWebSiteUrl() + "/gmkt.inc/Mobile/Special/Showroom.aspx";
                startWebActivity(webURL, false);
            }
        });

        mGridView = (ExpandedGridView) findViewById(R.id.grid_view);
        // An empty state list drawable as the selector draws nothing, so touched cells show no
        // highlight.
        mGridView.setSelector(new StateListDrawable());
        mGridView.setExpanded(true);

        height = (int) (getDispWidth() * ratio);
    }

    @Override
    public void bindData(List<MobileAppContents> qspecialBannerList) {
        if (qspecialBannerList != null && qspecialBannerList.size() > 0) {
            mQspecialBannerList = qspecialBannerList;

            // Because the adapter reads the field directly, replacing the list and then notifying
            // is enough to refresh the grid.
            if (mAdapter == null) {
                mAdapter = new CategoryMoreGridAdapter();
                mGridView.setAdapter(mAdapter);
            } else {
                mAdapter.notifyDataSetChanged();
            }
        }
    }


    /**
     * Offsets every position by ten: with 14 banners it reports 4 cells, showing list entries 10
     * to 13.
     */
    public class CategoryMoreGridAdapter extends BaseAdapter {

        // The first 10 banners are skipped here
        @Override
        public int getCount() {
            return mQspecialBannerList.size() - 10;
        }

        @Override
        public MobileAppContents getItem(int position) {
            return mQspecialBannerList.get(position + 10);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ViewHolder viewHolder;
            // A new cell gets its image height set once; a recycled cell keeps that height and
            // gets its holder back from the tag.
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
            // A null entry returns the cell unchanged, so a recycled view keeps whatever it showed
            // before.
            if (item == null) {
                return convertView;
            }

            viewHolder.titleView.setText(item.getTitle());
            displayImage(item.getIconImage(), viewHolder.imageView, CommApplication.getUniversalDisplayImageOptions());

            // The listener is replaced on every bind so a tap opens the action URL of the entry
            // now shown.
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
