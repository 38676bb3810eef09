/*
 * Supplies a grid with up to six brand tiles. Each tile is a BorderImageView loaded from the
 * item's icon URL, and tapping it opens the item's action URL in ShoppingWebActivity. getView
 * inflates the portrait or landscape tile layout according to the flag set through setOrientation.
 * When the grid passes back a recycled tile, getView reuses the ViewHolder stored in its tag
 * instead of inflating again.
 */
package net.sytador.common.shopping.categorymap.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.DataList;
import net.sytador.common.newweb.ShoppingWebActivity;
import net.sytador.common.utils.Qoo10ImageLoader;
import net.sytador.common.views.BorderImageView;

public class GroupBrandAdapter extends BaseAdapter {

    /**
     * getCount reports at most this many, so a list of 9 brands shows only the first 6.
     */
    private static final int MAX_COUNT = 6;

    private List<DataList.DataItem> mDataList;
    private Context mContext;
    /**
     * Starts false, so tiles use the landscape layout until setOrientation(true) is called.
     */
    private boolean isPortraitOrientation;

    private Qoo10ImageLoader imageLoader = CommApplication.getUniversalImageLoader();

    public GroupBrandAdapter(Context context, List<DataList.DataItem> mList) {
        mContext = context;
        mDataList = mList;
    }

    @Override
    public int getCount() {
        if (mDataList != null && mDataList.size() > 0) {
            if (mDataList.size() > MAX_COUNT) {
                return MAX_COUNT;
            }
            return mDataList.size();
        }
        return 0;
    }

    @Override
    public DataList.DataItem getItem(int position) {
        // Returns null for a null or empty list; other positions go straight to List.get.
        if (mDataList != null && mDataList.size() > 0)
            return mDataList.get(position);
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        if (convertView == null) {
            int layoutId = R.layout.group_featured_brand_grid_view;
            // The orientation flag is consulted only when a new tile is inflated.
            if (!isPortraitOrientation) {
                layoutId = R.layout.group_featured_brand_grid_land_view;
            }

            convertView = LayoutInflater.from(parent.getContext()).inflate(layoutId, null);
            holder = new ViewHolder();
            holder.imageView = (BorderImageView) convertView.findViewById(R.id.group_brand_image);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        DataList.DataItem dataItem = getItem(position);
        if (dataItem == null) {
            return null;
        }

        String brandImage = getItem(position).getIconImage();

        // TextUtils.isEmpty covers both null and empty, so either one skips the image load.
        if (!TextUtils.isEmpty(brandImage))
            imageLoader.displayImage(brandImage, holder.imageView,
                    CommApplication.getUniversalDisplayImageOptions());

        holder.imageView.changeBorder(Color.parseColor("#d9d9d9"));
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The action URL is read at tap time, so it reflects the list's contents at that
                // moment rather than at bind time.
                String webLinkUrl = getItem(position).getAction();

                Intent intent = new Intent(mContext, ShoppingWebActivity.class);
                // The new-task flag lets the activity start from a non-Activity context.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("url", webLinkUrl);
                mContext.startActivity(intent);

            }
        });

        return convertView;
    }

    public void setOrientation(boolean isPortraitOrientation) {
        this.isPortraitOrientation = isPortraitOrientation;
    }

    /**
     * Tag payload caching the tile's image view, so recycled tiles skip findViewById.
     */
    private class ViewHolder {
        private BorderImageView imageView;
    }

}
