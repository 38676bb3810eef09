package net.sytador.common.shopping.main.holders;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.BannerDataItem;
import net.sytador.common.jsonentity.BannerDataList;
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter;

/**
 * Middle banners of home, one full-width image each, stacked in the order given. A tap opens the
 * banner's action.
 */
public class MidBannerViewHolder extends MainBaseRecyclerViewAdapter<BannerDataList> {

    private LinearLayout mBannerContainer;
    private BannerDataList mData;

    public MidBannerViewHolder(View itemView) {
        super(itemView);
        mBannerContainer = findViewById(R.id.banner_container);
    }

    /**
     * The same list instance is not laid out twice; a new one replaces every banner.
     */
    @Override
    public void bindData(BannerDataList data) {
        if (data == null || data == mData) {
            return;
        }
        mData = data;
        mBannerContainer.removeAllViews();
        for (BannerDataItem item : data) {
            ImageView imageView = new ImageView(getContext());
            imageView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            imageView.setAdjustViewBounds(true);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setBackgroundResource(R.drawable.loading_m);
            displayImage(item.getIconImage(), imageView, CommApplication.getUniversalDisplayImageOptions());
            imageView.setOnClickListener(view -> startWebActivity(getContext(), item.getAction()));
            mBannerContainer.addView(imageView);
        }
    }
}
