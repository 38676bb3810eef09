/*
 * Builds pager pages that each show up to three brand cards from one inner list, inflating a fresh
 * page layout for each position and adding it to the pager container. setView decides which of the
 * three card slots are visible and hands each entry to setDetailItemView. That method fills the
 * brand header, item count, logo, official badge, product image and title, shipping tag, ship-from
 * nation, prices and discount, and wires click handlers that open the brand or product URL. Image
 * loads fall back to bundled drawables on failure, on cancellation or on an empty bitmap.
 */
package net.sytador.common.adapter.home;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.BrandAvenueInfo;
import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.PriceUtils;
import net.sytador.common.utils.Qoo10ImageLoader;
import net.sytador.common.utils.ServiceNationType;
import net.sytador.common.utils.database.PreferenceManager;
import net.sytador.common.views.CellItemTextView;
import net.sytador.common.views.ShippingPriceTag;
import net.sytador.common.views.ViewPagerAdapter;

public abstract class BrandAvenuePagerAdapter extends ViewPagerAdapter<List<BrandAvenueInfo>> {
    private Qoo10ImageLoader imageLoader = CommApplication.getUniversalImageLoader();

    public BrandAvenuePagerAdapter(Context context, List<List<BrandAvenueInfo>> items) {
        super(context, items);
    }

    /**
     * The layout is inflated with no parent, so the page is attached only by the explicit addView
     * below. The returned view is the key that isViewFromObject matches.
     */
    public Object instantiateItem(ViewGroup container, int position) {
        View nowView = null;

        LayoutInflater inflater = getInflater();
        nowView = inflater.inflate(R.layout.item_main_brand_avenue_viewpage,
                null, false);
        setView(nowView, position);

        container.addView(nowView);

        return nowView;
    }

    private void setView(View view, int position) {
        View item1 = view.findViewById(R.id.item1);
        View item2 = view.findViewById(R.id.item2);
        View item3 = view.findViewById(R.id.item3);

        // All slots start visible and are then hidden by count. INVISIBLE keeps the hidden slots
        // taking up layout space.
        item1.setVisibility(View.VISIBLE);
        item2.setVisibility(View.VISIBLE);
        item3.setVisibility(View.VISIBLE);

        // 데이터 셋팅...
        if (getItem(position) != null) {
            if (getItem(position).size() == 1) {
                item2.setVisibility(View.INVISIBLE);
                item3.setVisibility(View.INVISIBLE);
            }

            if (getItem(position).size() == 2) {
                item3.setVisibility(View.INVISIBLE);
            }


            // Only indices 0 to 2 have a slot, so the switch skips any entry beyond the third.
            for (int i = 0; i < getItem(position).size(); i++) {
                switch (i) {
                    case 0:
                        setDetailItemView(item1, getItem(position).get(i));
                        break;
                    case 1:
                        setDetailItemView(item2, getItem(position).get(i));
                        break;
                    case 2:
                        setDetailItemView(item3, getItem(position).get(i));
                        break;
                }
            }
        }
    }

    /**
     * Fills one card slot from a brand entry; the brand header and the card body open different
     * URLs.
     */
    private void setDetailItemView(final View itemView, final BrandAvenueInfo brandAvenueInfo) {
        LinearLayout brandTitleContainer = (LinearLayout) itemView.findViewById(R.id.brandTitleContainer);
        final ImageView mBrandImage = (ImageView) itemView.findViewById(R.id.brand_img);
        TextView brandTitle = (TextView) itemView.findViewById(R.id.brand_title);
        ImageView officialIcon = (ImageView) itemView.findViewById(R.id.brand_official);
        TextView itemCount = (TextView) itemView.findViewById(R.id.brand_item_count);

        final ImageView mItemImage = (ImageView) itemView.findViewById(R.id.item_image);
        TextView itemTitle = (TextView) itemView.findViewById(R.id.item_title);

        TextView shipNation = (TextView) itemView.findViewById(R.id.ship_nation);
        View shipNationDivider = itemView.findViewById(R.id.ship_nation_divider);
        ShippingPriceTag shipTag = (ShippingPriceTag) itemView.findViewById(R.id.ship_tag);
        TextView discountRate = (TextView) itemView.findViewById(R.id.discount_rate);
        CellItemTextView retailPrice = (CellItemTextView) itemView.findViewById(R.id.retail_price);
        CellItemTextView sellPrice = (CellItemTextView) itemView.findViewById(R.id.sell_price_);


        brandTitleContainer.setOnClickListener(view -> {
            // 브랜드 링크 액션..
            AppUtils.startActivityWithUrl(view.getContext(), brandAvenueInfo.getBrandUrl());
        });

        itemView.setOnClickListener(view -> {
            // 브랜드 상품 링크
            AppUtils.startActivityWithUrl(view.getContext(), brandAvenueInfo.getBrandLinkUrl());
        });

        brandTitle.setText(brandAvenueInfo.getBrandNM());

        StringBuffer itemCountStr = new StringBuffer();
        // Worked example: a count of 12345 becomes "12,345". The resource's %d is switched to %s
        // so this grouped string can be formatted in, and it is then wrapped in bold tags.
        String itemCountFormat = String.format("%,d", brandAvenueInfo.getBrandItemCount());
        itemCountStr.append(String.format(getContext().getString(R.string.items_on_sale).replace("%d", "%s"), itemCountFormat));

        int indexStart = itemCountStr.indexOf(itemCountFormat);
        // The closing tag is inserted first, so indexStart still points at the start of the number
        // when the opening tag goes in.
        itemCountStr.insert(indexStart + itemCountFormat.length(), "</b>");
        itemCountStr.insert(indexStart, "<b>");
        itemCount.setText(Html.fromHtml(itemCountStr.toString()));

        // Any failure, cancellation or null bitmap puts the default brand logo in place.
        imageLoader.displayImage(brandAvenueInfo.getBrandLogoImg(), mBrandImage, CommApplication.getUniversalDisplayImageOptions(), new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                mBrandImage.setImageResource(R.drawable.search_branddefault);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                if (loadedImage == null) {
                    mBrandImage.setImageResource(R.drawable.search_branddefault);
                }
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                mBrandImage.setImageResource(R.drawable.search_branddefault);
            }
        });

        // INVISIBLE keeps the badge's space, so the header keeps the same layout for official and
        // other brands.
        if (brandAvenueInfo.isOfficialBrand()) {
            officialIcon.setVisibility(View.VISIBLE);
        } else {
            officialIcon.setVisibility(View.INVISIBLE);
        }

        // item data
        final SytadorSearchAPIResult itemData = brandAvenueInfo.getItemList();
        // The adult-goods flag is passed to the loader along with the URL, and failures fall back
        // to the loading placeholder.
        imageLoader.displayImage(getContext(), itemData.getM4SImageUrl(), mItemImage, CommApplication.getUniversalDisplayImageOptions(), itemData.isAdultGoods(), new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                mItemImage.setImageResource(R.drawable.loading_m);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                if (loadedImage == null) {
                    mItemImage.setImageResource(R.drawable.loading_m);
                }
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                mItemImage.setImageResource(R.drawable.loading_m);
            }
        });

        itemTitle.setText(itemData.getGdNm());

        // The saved delivery nation, together with whether SG is a served nation, picks the tag
        // style.
        String sitemCountry = PreferenceManager.getInstance(getContext()).getDeliveryNationCd();
        // A non-Qprime item gets the tag with the price only when SG is served and the delivery
        // nation is sg. Qprime items get the Qprime tag in both branches, with the last argument
        // true only here.
        if (ServiceNationType.containsTargetNation(ServiceNationType.SG) && sitemCountry.equalsIgnoreCase("sg")) {
            if (itemData.isQprime()) {
                shipTag.initTagWithTypeQprime(itemData.getDeliveryFlag(), itemData.getDeleveryFee(), itemData.getGdType(), true);
            } else {
                shipTag.initTagWithType(itemData.getDeliveryFlag(), itemData.getDeleveryFee(), itemData.getGdType());
            }
        } else {
            if (itemData.isQprime()) {
                shipTag.initTagWithTypeQprime(itemData.getDeliveryFlag(), itemData.getDeleveryFee(), itemData.getGdType(), false);
            } else {
                shipTag.initTagWithTypeInvisiblePrice(itemData.getDeliveryFlag(), itemData.getDeleveryFee(), itemData.getGdType());
            }
        }


        //shipping nation
        String shipFromNationCd = itemData.getShipFromNationCode();
        // With no ship-from code, both the text and its divider are GONE and take no space.
        if (!TextUtils.isEmpty(shipFromNationCd)) {
            shipNationDivider.setVisibility(View.VISIBLE);
            shipNation.setVisibility(View.VISIBLE);
            shipNation.setText(shipFromNationCd);
        } else {
            shipNationDivider.setVisibility(View.GONE);
            shipNation.setVisibility(View.GONE);
        }


        //Another price format
        double retail = PriceUtils.calculateRetailPrice(itemView.getContext(), itemData, PriceUtils.GoodsType.dailydeal);
        double sell = PriceUtils.calculateSellPrice(itemView.getContext(), itemData, PriceUtils.GoodsType.dailydeal);
        retailPrice.setRetailPriceText(retail, sell);
        sellPrice.setSellPriceText(sell, itemData.isSoldOut(), false);


        //할인률 표시
        int discountR = PriceUtils.discountRateByNation(retail, sell);

        // Only a positive rate is shown, so 25 becomes "25%↓". Otherwise the label is INVISIBLE
        // and keeps its space.
        if (discountR > 0) {
            discountRate.setVisibility(View.VISIBLE);
            discountRate.setText(Integer.toString(discountR));
            discountRate.append("%↓");
        } else {
            discountRate.setVisibility(View.INVISIBLE);
        }
    }

    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager drop and recreate every page on notifyDataSetChanged
        // instead of keeping existing pages.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object obj) {
        // Pages are matched by identity with the view returned from instantiateItem.
        return view == obj;
    }

    public abstract void startWebActivity(String action);
}
