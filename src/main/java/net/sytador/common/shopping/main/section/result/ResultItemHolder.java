/*
 * Shows one product from a search result as a row in a RecyclerView and handles its clicks.
 * newInstance inflates the row layout, and the private constructor looks up each child view once.
 * bindData fills the views from a SytadorSearchAPIResult, choosing how to show the price, the
 * alcohol flag and the shipping tag from the service nation and the current ship-to nation. The
 * isWish field is set in bindData and refreshed by onWishChanged, and the wish button's click
 * reads it when tapped, so addWish gets the latest state. mSellerShopUrl is written by bindData
 * and read by the shop-name click handler that the constructor sets.
 */
package net.sytador.common.shopping.main.section.result;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import net.sytador.common.AppInitializer;
import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.shopping.main.section.WishItemData;
import net.sytador.common.shopping.main.section.WishPayload;
import net.sytador.common.shopping.search.BaseViewHolder;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.PriceUtils;
import net.sytador.common.utils.Qoo10ImageLoader;
import net.sytador.common.utils.ServiceNationType;
import net.sytador.common.utils.WishDataHelper;
import net.sytador.common.views.CellItemTextView;
import net.sytador.common.views.ImageTextView;
import net.sytador.common.views.ShippingPriceTag;
import net.sytador.common.views.SquareImageView;

class ResultItemHolder extends BaseViewHolder<SytadorSearchAPIResult> implements WishPayload {

    private SquareImageView listImage;
    private TextView couponImage;
    private ImageTextView gdName;
    private TextView gdReviewCount;
    private CellItemTextView gdRetailPrice, gdSellPrice;
    private ShippingPriceTag mShipTag;
    private ImageView starCount, alcoholFlag;
    private TextView shipNation, quickFlag;
    private View shipNationDivider, deliveryDivider;
    private TextView qsFlag;
    private ImageButton mAddWishBtn;

    private TextView mSellerShopName;
    /**
     * Rewritten on every bind, and set to an empty string when the item has no nickname, so the
     * shop-name click then does nothing.
     */
    private String mSellerShopUrl;

    private Qoo10ImageLoader imageLoader = CommApplication.getUniversalImageLoader();

    /**
     * Cached wish state of the bound item, false until the first bind; the wish button's click
     * reads it when tapped.
     */
    private boolean isWish = false;
    private SectionResultAdapter.SectionListener mListener;


    public static ResultItemHolder newInstance(ViewGroup group, SectionResultAdapter.SectionListener listener) {
        View view = LayoutInflater.from(group.getContext())
                .inflate(R.layout.search_item_list, group, false);
        return new ResultItemHolder(view, listener);
    }

    private ResultItemHolder(final View view, SectionResultAdapter.SectionListener listener) {
        super(view);

        listImage = view.findViewById(R.id.list_image);
        listImage.changeHeightRatio(1.0f);
        couponImage = view.findViewById(R.id.coupon_image);
        gdName = view.findViewById(R.id.title_text);
        gdReviewCount = view.findViewById(R.id.reviewcount_text);
        gdRetailPrice = view.findViewById(R.id.retailprice_text);
        gdSellPrice = view.findViewById(R.id.sellprice_text);
        mShipTag = view.findViewById(R.id.free_delivery);
        starCount = view.findViewById(R.id.star_image);
        alcoholFlag = view.findViewById(R.id.alcohol_flag_list);
        shipNation = view.findViewById(R.id.ship_nation);
        quickFlag = view.findViewById(R.id.quick_delivery);
        shipNationDivider = view.findViewById(R.id.nation_divider);
        deliveryDivider = view.findViewById(R.id.delivery_divider);
        qsFlag = view.findViewById(R.id.qs_delivery);
        mAddWishBtn = view.findViewById(R.id.btn_wish_add);
        mSellerShopName = view.findViewById(R.id.search_item_list_seller_shop_name);
        // Set once for the life of the holder; it reads the field when tapped, so a recycled
        // holder opens the shop of the item bound at that moment.
        mSellerShopName.setOnClickListener(v -> {
            if (!TextUtils.isEmpty(mSellerShopUrl)) {
                AppUtils.startActivityWithUrl(view.getContext(), mSellerShopUrl);
            }
        });

        mListener = listener;
    }

    @Override
    public void bindData(final SytadorSearchAPIResult item) {
        // A null item returns before any view is touched, so the row keeps whatever it showed
        // before.
        if (item == null) return;

        // Only view type 4 changes the background here.
        if (getItemViewType() == 4) {
            itemView.setBackgroundColor(Color.parseColor("#fffef3"));
        }

        String m4SImageUrl = item.getM4SImageUrl();
        if (!TextUtils.isEmpty(m4SImageUrl)) {
            imageLoader.displayImage(itemView.getContext(), m4SImageUrl, listImage,
                    CommApplication.getUniversalDisplayImageOptions(), item.isAdultGoods());
        } else {
            // Clearing the drawable stops a recycled row from showing the previous item's picture
            // when this item has no image URL.
            listImage.setImageDrawable(null);
        }

        gdName.setText(item.getGdNm());
        // The sell price is computed once and used twice: to show the sell price and, as the
        // second argument, to build the retail price text.
        double calculateSellPrice = PriceUtils.calculateSellPrice(itemView.getContext(), item, PriceUtils.GoodsType.normal);

        // For the ID service nation the retail price is INVISIBLE, not GONE, so its space in the
        // layout stays.
        if (ServiceNationType.containsTargetNation(ServiceNationType.ID)) {
            gdRetailPrice.setVisibility(View.INVISIBLE);
        } else {
            gdRetailPrice.setVisibility(View.VISIBLE);
            double calculateRetailPrice = PriceUtils.calculateRetailPrice(itemView.getContext(), item, PriceUtils.GoodsType.normal);
            gdRetailPrice.setRetailPriceText(calculateRetailPrice, calculateSellPrice);
        }
        gdSellPrice.setSellPriceText(calculateSellPrice, item.isSoldOut(), PriceUtils.isAuction(item));

        couponYN(couponImage, item);
        // The index is added to a resource id, so it must stay within the run of star drawables
        // that follows star_0_small.
        int starCountIndex = AppUtils.getGoodsAvgPointToStarCount(item.getGoodsAvgPoint());
        // star image resource is picked as an offset from the base star drawable
        starCount.setImageResource(R.drawable.star_0_small + starCountIndex);

        // A new listener is set on each bind and captures this item. With gdNo "123" it opens the
        // site URL followed by "/gmkt.inc/Mobile/Goods/Goods.aspx?goodscode=123". With no gdNo, a
        // tap does nothing.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = "";
                String webSiteUrl = AppInitializer.sApplicationInfo.getWebSiteUrl();
                if (!TextUtils.isEmpty(item.getGdNo())) {
                    url = String.format("%s/gmkt.inc/Mobile/Goods/Goods.aspx?goodscode=%s", webSiteUrl, item.getGdNo());
                    AppUtils.startActivityWithUrl(itemView.getContext(), url);
                }
            }
        });

        // The wished icon is wishicon_s and the plain icon is wish_btn; onWishChanged repeats this
        // same choice.
        isWish = WishDataHelper.getInstance(itemView.getContext()).isWishItem(item);
        if (isWish) {
            mAddWishBtn.setImageResource(R.drawable.wishicon_s);
        } else {
            mAddWishBtn.setImageResource(R.drawable.wish_btn);
        }

        // Sends the adapter position, the current isWish and both item numbers; the listener
        // decides whether to add or remove. A null listener ignores taps.
        mAddWishBtn.setOnClickListener(view -> {
            if (mListener != null)
                mListener.addWish(getAdapterPosition(), isWish, item.getGdNo(), item.getAuctionNo());
        });

        // The alcohol flag can show only under the SG service nation and only for items that need
        // an age check; it is GONE in every other case.
        if (ServiceNationType.containsTargetNation(ServiceNationType.SG)) {
            if (item.isAlcoholAgeCheck())
                alcoholFlag.setVisibility(View.VISIBLE);
            else
                alcoholFlag.setVisibility(View.GONE);
        } else {
            alcoholFlag.setVisibility(View.GONE);
        }

        int reviewcnt = item.getReviewCnt();
        int previewcnt = item.getPreReviewCnt();
        // Reviews and pre-reviews are counted together, and a total of zero hides the count.
        int allcnt = reviewcnt + previewcnt;
        if (allcnt == 0) {
            gdReviewCount.setVisibility(View.GONE);
        } else {
            gdReviewCount.setVisibility(View.VISIBLE);
            // The test is strictly greater, so 1000 shows as "1,000 " and 1001 shows as "999+".
            if (allcnt > 1000) {
                String strCnt = String.format("999+"); // 1000개 초과는 999+로 보여준다..
                gdReviewCount.setText(strCnt);
            } else {
                // Digits are grouped in the default locale and a space is added after them, so 850
                // becomes "850 ".
                String strCnt = String.format("%,d ", allcnt);
                gdReviewCount.setText(strCnt);
            }
        }

        if (item.isQuickDelivery()) {
            quickFlag.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE, not GONE, so the rest of the row keeps its place.
            quickFlag.setVisibility(View.INVISIBLE);
        }

        String shipFromNation = item.getShipFromNationCode();
        if (!TextUtils.isEmpty(shipFromNation)) {
            shipNation.setVisibility(View.VISIBLE);
            shipNation.setText(shipFromNation);
        } else {
            shipNation.setVisibility(View.GONE);
        }

        // "ALL", in any case, is replaced by the device locale's country code; for a locale of
        // en_SG that gives "SG".
        String currentShipToNation = AppUtils.getFirstShipToNation(itemView.getContext());
        if ("ALL".equalsIgnoreCase(currentShipToNation)) {
            currentShipToNation = AppUtils.getSystemLocale().getCountry();
        }

        // Under the SG service nation, shipping to SG shows the priced tag. Shipping back to the
        // item's own origin nation uses the internal tag without price, and any other nation uses
        // the abroad tag without price.
        if (ServiceNationType.containsTargetNation(ServiceNationType.SG)) {
            if (currentShipToNation.equalsIgnoreCase("SG")) {
                if (item.isQprime()) {
                    mShipTag.initTagWithTypeQprime(item.getDeliveryFlag(), item.getDeleveryFee(), item.getGdType(), true);
                } else {
                    mShipTag.initTagWithType(item.getDeliveryFlag(), item.getDeleveryFee(), item.getGdType());
                }
            } else if (currentShipToNation.equalsIgnoreCase(item.getShipFromNationCode())) {
                mShipTag.initTagWithTypeInternalWithoutPrice(item.isQprime(), item.hasShipToTarget(currentShipToNation), item.getDeliveryFlag(), item.getGdType());
            } else {
                mShipTag.initTagWithTypeAbroadWithoutPrice(item.isQprime(), item.hasShipToTarget(currentShipToNation), item.getDeliveryFlag(), item.getGdType());
            }
        } else if (ServiceNationType.containsTargetNation(ServiceNationType.US)) {
            // Under the US service nation there is no priced tag. A null ship-from code makes
            // equalsIgnoreCase return false, so that item gets the abroad tag.
            if (currentShipToNation.equalsIgnoreCase(item.getShipFromNationCode())) {
                mShipTag.initTagWithTypeInternalWithoutPrice(item.isQprime(), item.hasShipToTarget(currentShipToNation), item.getDeliveryFlag(), item.getGdType());
            } else {
                mShipTag.initTagWithTypeAbroadWithoutPrice(item.isQprime(), item.hasShipToTarget(currentShipToNation), item.getDeliveryFlag(), item.getGdType());
            }
        } else {
            // Under any other service nation the priced tag is always used, with the Qprime form
            // when the item is Qprime.
            if (item.isQprime()) {
                mShipTag.initTagWithTypeQprime(item.getDeliveryFlag(), item.getDeleveryFee(), item.getGdType(), true);
            } else {
                mShipTag.initTagWithType(item.getDeliveryFlag(), item.getDeleveryFee(), item.getGdType());
            }
        }

        // free delivery 노출되고 있으면 전체 recycler한 아이템들인 deliveryDivider도 같이 노출한다
        deliveryDivider.setVisibility(item.isQuickDelivery() && mShipTag.getVisibility() == View.VISIBLE ? View.VISIBLE : View.INVISIBLE);

        // With no nickname, both the text and the URL are cleared, so a tap on the shop name does
        // nothing for this item.
        if (!TextUtils.isEmpty(item.getNickName())) {
            mSellerShopName.setText(item.getNickName());
            mSellerShopUrl = item.getMinishopUrl();
        } else {
            mSellerShopName.setText("");
            mSellerShopUrl = "";
        }
    }

    /**
     * Returns true only when the string parses to a positive int. A null or non-numeric string
     * makes Integer.parseInt throw NumberFormatException.
     */
    private boolean compareQs(String quickServiceCount) {
        return Integer.parseInt(quickServiceCount) > 0;
    }

    // Coupon Image
    private void couponYN(TextView view, SytadorSearchAPIResult item) {
        // INVISIBLE, not GONE, so the coupon label keeps its space when it is hidden.
        if (item.getSeller_coupon()) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Checks the wish state again using the gdNo and auctionNo from wishItem, not from the bound
     * item. A null wishItem is looked up with empty strings. It updates isWish, so the next button
     * tap reports the new state.
     */
    @Override
    public void onWishChanged(WishItemData wishItem) {
        String gdNo = "";
        String auctionNo = "";
        if (wishItem != null) {
            gdNo = wishItem.getGdNo();
            auctionNo = wishItem.getAuctionNo();
        }

        isWish = WishDataHelper.getInstance(itemView.getContext()).isWishItem(gdNo, auctionNo);
        if (isWish) {
            mAddWishBtn.setImageResource(R.drawable.wishicon_s);
        } else {
            mAddWishBtn.setImageResource(R.drawable.wish_btn);
        }
    }
}
