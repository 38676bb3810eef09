/*
 * Binds one search result into a list-style row. The constructor looks up the child views once and
 * wires the seller-name tap. bindData then fills the image, title tags, prices, coupon mark,
 * stars, review count, ship-from nation, delivery tags and seller name for the given item. Rows
 * are reused, so most steps in bindData set visibility, text or image in both of their branches,
 * which keeps a value from the previous item from showing through. The seller URL is the one field
 * that bindData writes and the constructor's click handler reads.
 */
package net.sytador.common.shopping.search.keyword.holder;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.shopping.search.SearchListener;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.PriceUtils;
import net.sytador.common.utils.Qoo10ImageLoader;
import net.sytador.common.utils.ServiceNationType;
import net.sytador.common.utils.WishDataHelper;
import net.sytador.common.views.CellItemTextView;
import net.sytador.common.views.ImageTextView;
import net.sytador.common.views.ShippingPriceTag;
import net.sytador.common.views.SquareImageView;

public class ListTypeViewHolder extends ViewHolder {

    /**
     * Receives wish-button taps; when it is null the wish button's tap does nothing.
     */
    private SearchListener mListener;

    private SquareImageView listImage;
    private TextView couponImage;
    private ImageTextView gdName;
    private TextView gdReviewCount;
    private CellItemTextView gdRetailPrice;
    private CellItemTextView gdSellPrice;
    private ShippingPriceTag freeDelivery;
    private ImageView starCount;

    private ImageView alcoholFlag;
    private TextView shipNation;
    private TextView quickFlag;
    private View shipNationDivider;
    private View deliveryDivider;

    private ImageButton mAddWishBtn;

    private TextView mSellerShopName;
    /**
     * Written on every bindData and read only when the seller name is tapped, so a tap opens the
     * URL of whichever item was bound last; an empty value makes the tap do nothing.
     */
    private String mSellerShopUrl;

    private Qoo10ImageLoader imageLoader = CommApplication.getUniversalImageLoader();

    /**
     * Inflates search_item_list without attaching it to parent, and tags the root view with
     * viewType before the holder is built.
     */
    public static ListTypeViewHolder newInstance(ViewGroup parent, int viewType, SearchListener listener) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_item_list, parent, false);
        view.setTag(viewType);
        return new ListTypeViewHolder(view, listener);
    }

    private ListTypeViewHolder(View itemView, SearchListener listener) {
        super(itemView);

        mListener = listener;

        listImage = (SquareImageView) itemView.findViewById(R.id.list_image);
        listImage.changeHeightRatio(1f);

        couponImage = (TextView) itemView.findViewById(R.id.coupon_image);
        gdName = (ImageTextView) itemView.findViewById(R.id.title_text);
        gdReviewCount = (TextView) itemView.findViewById(R.id.reviewcount_text);
        gdRetailPrice = (CellItemTextView) itemView.findViewById(R.id.retailprice_text);
        gdSellPrice = (CellItemTextView) itemView.findViewById(R.id.sellprice_text);

        freeDelivery = (ShippingPriceTag) itemView.findViewById(R.id.free_delivery);
        starCount = (ImageView) itemView.findViewById(R.id.star_image);

        alcoholFlag = (ImageView) itemView.findViewById(R.id.alcohol_flag_list);

        shipNation = (TextView) itemView.findViewById(R.id.ship_nation);
        quickFlag = (TextView) itemView.findViewById(R.id.quick_delivery);
        shipNationDivider = itemView.findViewById(R.id.nation_divider);
        deliveryDivider = itemView.findViewById(R.id.delivery_divider);


        mAddWishBtn = (ImageButton) itemView.findViewById(R.id.btn_wish_add);

        mSellerShopName = (TextView) itemView.findViewById(R.id.search_item_list_seller_shop_name);
        mSellerShopName.setOnClickListener(view -> {
            if (!TextUtils.isEmpty(mSellerShopUrl)) {
                AppUtils.startActivityWithUrl(getContext(), mSellerShopUrl);
            }
        });
    }

    /**
     * position is captured by the wish click handler exactly as passed here, so the value sent to
     * the listener is the one the adapter gave at bind time. A null item returns at once and
     * leaves the row showing whatever it was last bound to.
     */
    public void bindData(final int position, final SytadorSearchAPIResult item, String shipFrom, String Qsend, String shipTo) {
        if (item == null) {
            return;
        }

        String imageUrl = item.getM4SImageUrl();
        if (!TextUtils.isEmpty(imageUrl)) {
            imageLoader.displayImage(itemView.getContext(), imageUrl, listImage
                    , CommApplication.getUniversalDisplayImageOptions(), item.isAdultGoods());
        } else {
            // Clearing the drawable keeps a reused row from showing the previous item's image when
            // this item has no image URL.
            listImage.setImageDrawable(null);
        }

        // isWish is read once per bind and captured by the click handler, so the flag reported to
        // the listener is the wish state at bind time, not at tap time.
        final boolean isWish = WishDataHelper.getInstance(getContext()).isWishItem(item);
        if (isWish) {
            mAddWishBtn.setImageResource(R.drawable.wishicon_s);
        } else {
            mAddWishBtn.setImageResource(R.drawable.wish_btn);
        }

        mAddWishBtn.setOnClickListener(view -> {
            if (mListener != null) {
                mListener.onAddedWishItem(position, isWish, item.getGdNo(), item.getAuctionNo());
            }
        });

        boolean isAbroadItem = item.isGlobal();       // 해외 사이트 배송

        // A Qsend of exactly "Y" makes the title be tagged as a domestic item even when the item
        // itself is global.
        if ("Y".equals(Qsend)) {
            isAbroadItem = false;
        }

        // Items without an auction kind get no tag text and only a 5dp top padding on the title.
        if (item.getAuctionKind() != null) {
            gdName.initTagText(item.getAuctionKind(), item.getBasisType(), item.getGdNm(), isAbroadItem, item.isPremium());
        } else {
            gdName.setPadding(0, AppUtils.dipToPx(itemView.getContext(), 5), 0, 0);
        }

        boolean isSoldOutItem = item.isSoldOut();
        boolean isAction = PriceUtils.isAuction(item);
        double sellPrice = PriceUtils.calculateSellPrice(itemView.getContext(), item, PriceUtils.GoodsType.normal);
        double retailPrice;
        // In the ID service nation the retail price is hidden with INVISIBLE, so it still takes up
        // its space. Elsewhere, group-buy items (basis type GB, in any case) use the group-buy
        // retail calculation and all others use the normal one, and both are shown against
        // sellPrice.
        if (ServiceNationType.containsTargetNation(ServiceNationType.ID)) {
            gdRetailPrice.setVisibility(View.INVISIBLE);
        } else {
            gdRetailPrice.setVisibility(View.VISIBLE);
            if ("GB".equalsIgnoreCase(item.getBasisType())) {
                retailPrice = PriceUtils.calculateRetailPriceInGroupBuy(itemView.getContext(), item, PriceUtils.GoodsType.normal);
                gdRetailPrice.setRetailPriceText(retailPrice, sellPrice);
            } else {
                retailPrice = PriceUtils.calculateRetailPrice(itemView.getContext(), item, PriceUtils.GoodsType.normal);
                gdRetailPrice.setRetailPriceText(retailPrice, sellPrice);
            }
        }
        gdSellPrice.setSellPriceText(sellPrice, isSoldOutItem, isAction);

        // Shows couponImage when the item has a seller coupon, and hides it with INVISIBLE
        // otherwise.
        couponYN(couponImage, item, gdRetailPrice);

        int starCnt = AppUtils.getGoodsAvgPointToStarCount(item.getGoodsAvgPoint()); // offset from the first star drawable id
        // starCnt is added to the star_0_small id, so the star drawables need consecutive ids and
        // starCnt has to stay within their count.
        starCount.setImageResource(R.drawable.star_0_small + starCnt);

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The link is read at tap time from the captured item, and an empty link does
                // nothing.
                String linkUrl = item.getLinkUrl();
                if (!TextUtils.isEmpty(linkUrl)) {
                    startWebActivity(linkUrl);
                }
            }
        });

        // The alcohol flag shows only in the SG service nation and only for items that need an age
        // check; in every other case it is hidden with GONE.
        if (ServiceNationType.containsTargetNation(ServiceNationType.SG)) {
            if (item.isAlcoholAgeCheck()) {
                alcoholFlag.setVisibility(View.VISIBLE);
            } else {
                alcoholFlag.setVisibility(View.GONE);
            }
        } else {
            alcoholFlag.setVisibility(View.GONE);
        }

        // Review and pre-review counts are summed. For example, 3 + 2 shows "5 " (with a trailing
        // space), a total of 1,500 shows "999+", and 0 hides the view.
        int totalCnt = item.getReviewCnt() + item.getPreReviewCnt();
        if (totalCnt == 0) {
            gdReviewCount.setVisibility(View.GONE);
        } else {
            gdReviewCount.setVisibility(View.VISIBLE);
            if (totalCnt > 1000) {
                gdReviewCount.setText(String.format("999+"));
            } else {
                gdReviewCount.setText(String.format("%,d ", totalCnt));
            }
        }

         // shipNation
        String nationText = item.getShipFromNationCode();


        // An empty ship-from code hides both the code and its divider with INVISIBLE, and clears
        // the text so the old code is not kept.
        if (!TextUtils.isEmpty(nationText)) {
            shipNationDivider.setVisibility(View.VISIBLE);
            shipNation.setVisibility(View.VISIBLE);

            shipNation.setText(nationText);
        } else {
            shipNationDivider.setVisibility(View.INVISIBLE);
            shipNation.setVisibility(View.INVISIBLE);
            shipNation.setText("");
        }

        // quickFlag
        if (item.isQuickDelivery()) {
            // freeDelivery's tag is set further down, so this check reads its visibility from
            // before this bind. When it is not visible, the divider keeps whatever state it had
            // before.
            if (freeDelivery.getVisibility() == View.VISIBLE) {
                deliveryDivider.setVisibility(View.VISIBLE);
            }
            quickFlag.setVisibility(View.VISIBLE);
            quickFlag.setText("");
        } else {
            deliveryDivider.setVisibility(View.INVISIBLE);
            quickFlag.setVisibility(View.INVISIBLE);
        }

        // Delivery tag setup depends on the service nation. In SG with a shipTo other than SG (in
        // any case), the tag is built without a visible price, and the quick flag and its divider
        // are hidden again, overriding the step above; an empty shipTo is treated like SG. The US
        // path passes false to the Qprime setup, while SG shipping to SG and all other nations
        // pass true.
        if (ServiceNationType.containsTargetNation(ServiceNationType.SG)) {
            if (!TextUtils.isEmpty(shipTo) && !shipTo.equalsIgnoreCase("SG")) {
                if (item.isQprime()) {
                    freeDelivery.initTagWithTypeQprime(item.getDeliveryFlag(), item.getDeleveryFee(), item.getGdType(), false);
                } else {
                    freeDelivery.initTagWithTypeInvisiblePrice(item.getDeliveryFlag(), item.getDeleveryFee(), item.getGdType());
                }
                deliveryDivider.setVisibility(View.INVISIBLE);
                quickFlag.setVisibility(View.GONE);
            } else {
                if (item.isQprime()) {
                    freeDelivery.initTagWithTypeQprime(item.getDeliveryFlag(), item.getDeleveryFee(), item.getGdType(), true);
                } else {
                    freeDelivery.initTagWithType(item.getDeliveryFlag(), item.getDeleveryFee(), item.getGdType());
                }
            }
        } else if (ServiceNationType.containsTargetNation(ServiceNationType.US)) {
            if (item.isQprime()) {
                freeDelivery.initTagWithTypeQprime(item.getDeliveryFlag(), item.getDeleveryFee(), item.getGdType(), false);
            } else {
                freeDelivery.initTagWithType(item.getDeliveryFlag(), item.getDeleveryFee(), item.getGdType());
            }
        } else {
            if (item.isQprime()) {
                freeDelivery.initTagWithTypeQprime(item.getDeliveryFlag(), item.getDeleveryFee(), item.getGdType(), true);
            } else {
                freeDelivery.initTagWithType(item.getDeliveryFlag(), item.getDeleveryFee(), item.getGdType());
            }
        }

        // A missing nickname clears both the name and the URL, so tapping the blank name opens
        // nothing.
        if (!TextUtils.isEmpty(item.getNickName())) {
            mSellerShopName.setText(item.getNickName());
            mSellerShopUrl = item.getMinishopUrl();
        } else {
            mSellerShopName.setText("");
            mSellerShopUrl = "";
        }

    }

    /**
     * True only when the flag parses to a positive integer; a null or non-numeric flag makes
     * parseInt throw NumberFormatException.
     */
    private boolean compareQs(String itemDeliveryFlag) {
        return (Integer.parseInt(itemDeliveryFlag) > 0);
    }


    private void couponYN(TextView imageView, SytadorSearchAPIResult item, CellItemTextView retailView) {

        boolean isCoupon = item.getSeller_coupon();

        if (isCoupon) {
            imageView.setVisibility(View.VISIBLE);
        } else {
            imageView.setVisibility(View.INVISIBLE);
        }
    }
}
