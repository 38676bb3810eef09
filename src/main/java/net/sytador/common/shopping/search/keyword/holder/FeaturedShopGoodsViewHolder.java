/*
 * Shows up to three product thumbnails for a featured shop, each opening its own link when tapped.
 * bindData reacts only to a different info object and, when that object has a goods list,
 * initGoodsList places the first three entries into the three image views through initItem.
 */
package net.sytador.common.shopping.search.keyword.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.FeaturedShopGoodsInfo;
import net.sytador.common.jsonentity.pagelog.FeaturedShopInfo;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.Qoo10ImageLoader;

public class FeaturedShopGoodsViewHolder extends ViewHolder {
    private Qoo10ImageLoader imageLoader = CommApplication.getUniversalImageLoader();
    /**
     * The small loading drawable is shown while loading and on failure, and images are cached in
     * memory and on disk.
     */
    private DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder()
            .resetViewBeforeLoading(false)
            .showImageOnFail(R.drawable.loading_s)
            .showImageOnLoading(R.drawable.loading_s)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .considerExifParams(true)
            .build();

    private ImageView mGoodsImageView1;
    private ImageView mGoodsImageView2;
    private ImageView mGoodsImageView3;
    private FeaturedShopInfo mShopInfoData;

    public static FeaturedShopGoodsViewHolder newInstance(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_shop_goods, parent, false);
        view.setTag(viewType);

        return new FeaturedShopGoodsViewHolder(view);
    }

    private FeaturedShopGoodsViewHolder(View view) {
        super(view);

        mGoodsImageView1 = (ImageView) view.findViewById(R.id.goods_image_view1);
        mGoodsImageView2 = (ImageView) view.findViewById(R.id.goods_image_view2);
        mGoodsImageView3 = (ImageView) view.findViewById(R.id.goods_image_view3);
    }

    public void bindData(FeaturedShopInfo shopInfo) {
        // Reference comparison, so rebinding the same object does nothing.
        if (mShopInfoData != shopInfo) {
            mShopInfoData = shopInfo;

            // The new object is stored even when it is null or has no goods, and then the image
            // views keep whatever the previous binding put in them.
            if (mShopInfoData != null && mShopInfoData.hasGoodsList()) {
                initGoodsList();
            }
        }
    }

    /**
     * Slots are filled by index and null entries are skipped; a slot with no matching entry is
     * left untouched, so a two-item list leaves the third view with its previous image and link.
     */
    private void initGoodsList() {
        List<FeaturedShopGoodsInfo> goodsList = mShopInfoData.getGoodsList();

        //0
        if (goodsList.size() > 0 && goodsList.get(0) != null) {
            FeaturedShopGoodsInfo goodsItem1 = goodsList.get(0);
            initItem(goodsItem1, mGoodsImageView1);
        }
        //1
        if (goodsList.size() > 1 && goodsList.get(1) != null) {
            FeaturedShopGoodsInfo goodsItem2 = goodsList.get(1);
            initItem(goodsItem2, mGoodsImageView2);
        }
        //2
        if (goodsList.size() > 2 && goodsList.get(2) != null) {
            FeaturedShopGoodsInfo goodsItem3 = goodsList.get(2);
            initItem(goodsItem3, mGoodsImageView3);
        }
    }

    private void initItem(FeaturedShopGoodsInfo goodsItem, ImageView goodsImageView) {
        String imgPath = goodsItem.getImgUrl();
        final String connUrl = goodsItem.getConnUrl();
        boolean isAdult = goodsItem.isAdult();
        
        // This loader call also takes the context and the item's adult flag; the loader decides
        // how the flag changes the image shown.
        imageLoader.displayImage(itemView.getContext(), imgPath, goodsImageView, displayImageOptions, isAdult);
        
        // The link is captured per item, so each view opens its own product's URL.
        goodsImageView.setOnClickListener(view -> AppUtils.startActivityWithUrl(itemView.getContext(), connUrl));
    }
}
