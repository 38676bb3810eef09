/*
 * Binds one search result into a list-style row: image, review count, tagged name, wish button,
 * retail and sell prices, coupon badge, delivery tags, ship-from nation, rating stars, alcohol
 * flag and seller shop name. Views are looked up once in init, and bindData(int, data, shipTo)
 * sets every one of them on each bind, because a RecyclerView reuses holders. The nation the app
 * serves, checked through ServiceNationType, decides whether the retail price, the alcohol flag
 * and the variant delivery tags appear. Taps on the row and on the seller name open links through
 * startWebActivity, and the wish button reports to the SearchListener. The fields item and
 * mSellerUrl are read by the click handlers at tap time, not at bind time.
 */
package net.sytador.common.shopping.search.searchholders;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.shopping.main.DataBindable;
import net.sytador.common.shopping.search.SearchListener;
import net.sytador.common.shopping.search.groupholders.BaseRecyclerViewHolder;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.PriceUtils;
import net.sytador.common.utils.ServiceNationType;
import net.sytador.common.utils.WishDataHelper;
import net.sytador.common.views.CellItemTextView;
import net.sytador.common.views.ImageTextView;
import net.sytador.common.views.ShippingPriceTag;
import net.sytador.common.views.SquareImageView;

public class SearchItemListTypeViewHolder extends BaseRecyclerViewHolder implements DataBindable<SytadorSearchAPIResult> {
    private SearchListener mListener;

    private ImageView alcoholFlag;
    private SquareImageView listImage;
    private TextView couponImage, gdReviewCount;
    private ImageTextView gdName;
    private CellItemTextView gdRetailPrice;
    private CellItemTextView gdSellPrice;
    private ShippingPriceTag freeDelivery;
    private ImageView starCount;
    private TextView shipNation, quickFlag;
    private View shipNationDivider, deliveryDivider;
    private ImageButton mAddWishBtn;
    private TextView mSellerShopName;
    /**
     * Link opened when the seller name is tapped; it is set on each bind and becomes empty when
     * the result has no nickname.
     */
    private String mSellerUrl;

    /**
     * The result bound last, or null; the row and wish-button click handlers read this field when
     * tapped.
     */
    private SytadorSearchAPIResult item;
    private String lastDeliveryNationCode;

    /**
     * The view type is stored as the item view's tag only here at creation; rebinding does not
     * change it.
     */
    public SearchItemListTypeViewHolder(View itemView, int viewType, SearchListener listener) {
        super(itemView);

        itemView.setTag(viewType);

        init();

        mListener = listener;
    }

    private void init() {
        listImage = (SquareImageView) findViewById(R.id.list_image);
        couponImage = (TextView) findViewById(R.id.coupon_image);
        gdReviewCount = (TextView) findViewById(R.id.reviewcount_text);
        gdName = (ImageTextView) findViewById(R.id.title_text);
        gdRetailPrice = (CellItemTextView) findViewById(R.id.retailprice_text);
        gdSellPrice = (CellItemTextView) findViewById(R.id.sellprice_text);
        freeDelivery = (ShippingPriceTag) findViewById(R.id.free_delivery);
        starCount = (ImageView) findViewById(R.id.star_image);

        shipNation = (TextView) itemView.findViewById(R.id.ship_nation);
        alcoholFlag = (ImageView) itemView.findViewById(R.id.alcohol_flag_list);

        shipNationDivider = itemView.findViewById(R.id.nation_divider);
        quickFlag = (TextView) itemView.findViewById(R.id.quick_delivery);
        deliveryDivider = itemView.findViewById(R.id.delivery_divider);
        mAddWishBtn = (ImageButton) itemView.findViewById(R.id.btn_wish_add);
        mSellerShopName = (TextView) itemView.findViewById(R.id.search_item_list_seller_shop_name);

        // Installed once, this handler reads mSellerUrl at tap time, so a bind only has to update
        // that field; a null or empty URL makes the tap do nothing.
        mSellerShopName.setOnClickListener(v -> {
            if (!TextUtils.isEmpty(mSellerUrl)) {
                startWebActivity(mSellerUrl);
            }
        });
    }

    public void setLastDeliveryNationCode(String nationCode) {
        lastDeliveryNationCode = nationCode;
    }

    @Override
    public void bindData(SytadorSearchAPIResult data) {

    }

    /**
     * A null item hides the whole row with GONE. shipTo only changes the delivery tag when
     * the service nation is SG.
     */
    public void bindData(int position, SytadorSearchAPIResult data, String shipTo) {
        // Kept in the field so the click handlers set below act on the current result.
        item = data;
        if (item != null) {
            // Shown again because a recycled holder may have been hidden with GONE by an earlier
            // null bind.
            itemView.setVisibility(View.VISIBLE);
            String imgUrl = item.getM4SImageUrl();
            if (!TextUtils.isEmpty(imgUrl)) {
                displayImage(imgUrl, this.listImage, CommApplication.getUniversalDisplayImageOptions(), item.isAdultGoods());
            } else {
                // Cleared so a reused row does not keep the image of the result it showed before.
                this.listImage.setImageDrawable(null);
            }

            // Regular and pre-review counts are summed; for example 1200 + 5 shows "999+", and 999
            // shows "999 " with a grouping separator and a trailing space.
            int reviewCount = item.getReviewCnt() + item.getPreReviewCnt();
            if (reviewCount == 0) {
                // INVISIBLE rather than GONE keeps the row layout the same whether or not reviews
                // exist.
                gdReviewCount.setVisibility(View.INVISIBLE);
            } else {
                gdReviewCount.setVisibility(View.VISIBLE);
                if (reviewCount > 999)
                    gdReviewCount.setText("999+");
                else
                    gdReviewCount.setText(String.format("%,d ", reviewCount));
            }

            gdName.initTagText(item.getAuctionKind(), item.getBasisType(), item.getGdNm(), item.isGlobal(), item.isPremium());

            // The wish state is read once per bind and captured, so a tap reports the state as it
            // was when the row was bound.
            final boolean isMyWishItem = WishDataHelper.getInstance(getContext()).isWishItem(item);
            if (isMyWishItem) {
                mAddWishBtn.setImageResource(R.drawable.wishicon_s);
            } else {
                mAddWishBtn.setImageResource(R.drawable.wish_btn);
            }
            // Re-set on every bind so the handler captures this row's position and wish state,
            // while gdNo and auctionNo come from the item field at tap time.
            mAddWishBtn.setOnClickListener(v -> {
                if (mListener != null) {
                    mListener.onAddedWishItem(position, isMyWishItem, item.getGdNo(), item.getAuctionNo());
                }
            });

            // Price
            double sellPrice = PriceUtils.calculateSellPrice(itemView.getContext(), item, PriceUtils.GoodsType.normal);
            // When ID is a target nation the retail price is hidden but keeps its space; otherwise
            // it is shown and given the sell price alongside it.
            if (ServiceNationType.containsTargetNation(ServiceNationType.ID)) {
                gdRetailPrice.setVisibility(View.INVISIBLE);
            } else {
                gdRetailPrice.setVisibility(View.VISIBLE);
                gdRetailPrice.setRetailPriceText(PriceUtils.calculateRetailPrice(itemView.getContext(), item, PriceUtils.GoodsType.normal), sellPrice);
            }
            gdSellPrice.setSellPriceText(sellPrice, item.isSoldOut(), PriceUtils.isAuction(item));

            couponYN(couponImage, item, gdRetailPrice);

            // Sets the default delivery tag; the nation block further down initialises the tag
            // again for every service nation.
            freeDelivery.initTagWithType(item.getDeliveryFlag(), item.getDeleveryFee(), item.getGdType());

            String shipFromNationCode = item.getShipFromNationCode();
            if (!TextUtils.isEmpty(shipFromNationCode)) {
                shipNationDivider.setVisibility(View.VISIBLE);
                shipNation.setVisibility(View.VISIBLE);
                shipNation.setText(shipFromNationCode);
            } else {
                // INVISIBLE keeps the space for the divider and the nation code, and the text is
                // cleared so a reused row shows no old code.
                shipNationDivider.setVisibility(View.INVISIBLE);
                shipNation.setVisibility(View.INVISIBLE);
                shipNation.setText("");
            }

            // The star drawable is chosen by adding the star count to the pointstar1 resource id,
            // so this relies on the star drawables having consecutive ids in count order.
            starCount.setImageResource(R.drawable.pointstar1 + AppUtils.getGoodsAvgPointToStarCount(item.getGoodsAvgPoint()));

            // The alcohol flag appears only when SG is a target nation and the item needs an age
            // check; in every other case it is GONE.
            if (ServiceNationType.containsTargetNation(ServiceNationType.SG)) {
                if (item.isAlcoholAgeCheck()) {
                    alcoholFlag.setVisibility(View.VISIBLE);
                } else {
                    alcoholFlag.setVisibility(View.GONE);
                }
            } else {
                alcoholFlag.setVisibility(View.GONE);
            }

            if (item.isQuickDelivery()) {
                // The divider follows the tag's visibility as set by the call on 146, before the
                // nation block below initialises the tag again.
                if (freeDelivery.getVisibility() == View.VISIBLE) {
                    deliveryDivider.setVisibility(View.VISIBLE);
                } else {
                    deliveryDivider.setVisibility(View.INVISIBLE);
                }
                quickFlag.setVisibility(View.VISIBLE);
                quickFlag.setText("");
            } else {
                deliveryDivider.setVisibility(View.INVISIBLE);
                quickFlag.setVisibility(View.INVISIBLE);
            }

            // For SG, a non-empty shipTo other than "SG" (any case) switches to the
            // variant delivery tags. It also hides the quick flag and divider, overriding the
            // block above.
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
                    freeDelivery.initTagWithTypeQprime(item.getDeliveryFlag(),
                            item.getDeleveryFee(),
                            item.getGdType(),
                            true);
                } else {
                    freeDelivery.initTagWithType(item.getDeliveryFlag(),
                            item.getDeleveryFee(),
                            item.getGdType());
                }
            }

            // Without a nickname both the label and the URL are cleared, which turns the
            // seller-name tap into a no-op.
            if (!TextUtils.isEmpty(item.getNickName())) {
                mSellerShopName.setText(item.getNickName());
                mSellerUrl = item.getMinishopUrl();
            } else {
                mSellerShopName.setText("");
                mSellerUrl = "";
            }

            // Set on each bind, but the handler reads the item field when tapped, so it opens the
            // link of whatever result is bound at that moment.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String linkUrl = item.getLinkUrl();

                    startWebActivity(linkUrl);
                }
            });
        } else {
            // A null result collapses the row with GONE; the other views keep their previous
            // contents.
            itemView.setVisibility(View.GONE);
        }
    }

    private boolean compareQs(String qprice) {
        return Integer.parseInt(qprice) > 0;
    }

    private void couponYN(TextView couponImage, SytadorSearchAPIResult item, CellItemTextView gdRetailPrice) {
        // INVISIBLE keeps the badge's space when the item has no seller coupon.
        if (item.getSeller_coupon()) {
            couponImage.setVisibility(View.VISIBLE);
        } else {
            couponImage.setVisibility(View.INVISIBLE);
        }
    }

}
