/*
 * Binds one search-result item to a product card: title tags, thumbnail, sell price, seller name,
 * wish button state and a shipping-fee tag. newInstance inflates the card layout and tags the view
 * with its view type, the constructor looks up each child view once, and bindData fills them for
 * every item the adapter hands over. Taps leave the card two ways: the wish button reports to the
 * SearchListener given at creation, while card and seller taps open a web page through
 * startWebActivity.
 */
package net.sytador.common.shopping.search.keyword.holder;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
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
import net.sytador.common.utils.database.DefaultDataManager;
import net.sytador.common.views.CellItemTextView;
import net.sytador.common.views.ImageTextView;
import net.sytador.common.views.ShippingPriceTag;
import net.sytador.common.views.SquareImageView;

public class PlusItemHolder extends ViewHolder {
    /**
     * Application-wide loader, used here only to fill the thumbnail in bindData.
     */
    private Qoo10ImageLoader imageLoader = CommApplication.getUniversalImageLoader();

    private ImageTextView title;
    private ImageButton mAddWishBtn;
    private SquareImageView itemImage;
    private CellItemTextView priceText;
    private TextView sellerTitle;
    private TextView shipNation;
    private ShippingPriceTag freeDelivery;
    private RelativeLayout sellerLayout;
    private SearchListener mListener;

    public static PlusItemHolder newInstance(ViewGroup parent, int viewType, SearchListener searchListener) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_search_plusitem, parent, false);
        // The tag holds the view type given at creation.
        view.setTag(viewType);
        return new PlusItemHolder(view, searchListener);
    }

    private PlusItemHolder(View view, SearchListener searchListener) {
        super(view);

        itemImage = (SquareImageView) view.findViewById(R.id.plus_item_img);
        title = (ImageTextView) view.findViewById(R.id.plus_item_title);
        priceText = (CellItemTextView) view.findViewById(R.id.plus_item_price);
        sellerTitle = (TextView) view.findViewById(R.id.seller_title);
        sellerLayout = (RelativeLayout) view.findViewById(R.id.seller_layout);
        shipNation = (TextView) view.findViewById(R.id.ship_nation);
        freeDelivery = (ShippingPriceTag) view.findViewById(R.id.free_delivery);
        mAddWishBtn = (ImageButton) view.findViewById(R.id.btn_wish_add);

        mListener = searchListener;
    }

    /**
     * Returns at once on a null item, leaving the views as last bound. isGlobal is compared to
     * "Y", and countryCode only steers the shipping tag.
     */
    public void bindData(final SytadorSearchAPIResult data, String isGlobal, String nationCode, String countryCode) {
        if (data == null) {
            return;
        }

        DefaultDataManager.getInstance(itemView.getContext()).getServiceNationType(itemView.getContext());
        boolean isGlobalItem = data.isGlobal();
        // When the caller passes "Y", the item's own global flag is dropped and the title is
        // tagged as non-global; for any other value, null included, the item's flag stands.
        if ("Y".equals(isGlobal)) {
            isGlobalItem = false;
        }
        // Tag text is built only for items that carry an auction kind; other items just get a 5 dp
        // top padding on the title.
        if (data.getAuctionKind() != null)
            title.initTagText(data.getAuctionKind(), data.getBasisType(), data.getGdNm(), isGlobalItem, data.isPremium());
        else
            title.setPadding(0, AppUtils.dipToPx(itemView.getContext(), 5), 0, 0);

        String m4SImgPath = data.getM4SImageUrl();
        // The load is skipped for a null or empty URL; the adult-goods flag travels with the image
        // to the loader.
        if (!TextUtils.isEmpty(m4SImgPath)) {
            imageLoader.displayImage(itemView.getContext(), m4SImgPath, itemImage, CommApplication.getUniversalDisplayImageOptions(), data.isAdultGoods());
        }
        // The price is computed as a normal goods type, and the text view also gets sold-out and
        // auction state from the same item.
        double priceValue = PriceUtils.calculateSellPrice(itemView.getContext(), data, PriceUtils.GoodsType.normal);
        priceText.setSellPriceText(priceValue, data.isSoldOut(), PriceUtils.isAuction(data));
        sellerTitle.setText(data.getSellerpShopNickName());
        // The shop icon always sits on the left; a forum icon is added on the right only while the
        // live forum is on.
        if (data.isLiveForumOnOff()) {
            sellerTitle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.plusitems_sellershopinfo_shopicon, 0, R.drawable.plusitems_sellershopinfo_forumicon, 0);

        } else {
            sellerTitle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.plusitems_sellershopinfo_shopicon, 0, 0, 0);
        }

        // Wish state is read once per bind and captured by the click lambda, so the listener
        // receives the state the icon showed, not a fresh lookup.
        final boolean isWishItem = WishDataHelper.getInstance(getContext()).isWishItem(data);
        if (isWishItem)
            mAddWishBtn.setImageResource(R.drawable.wishicon_s);
        else
            mAddWishBtn.setImageResource(R.drawable.wish_btn);
        mAddWishBtn.setOnClickListener(v -> {
            // Position is read at click time, so it follows moves made after binding.
            if (mListener != null)
                mListener.onAddedWishItem(getAdapterPosition(), isWishItem, data.getGdNo(), data.getAuctionNo());
        });

        // Under SG service, a non-empty ship-to country other than SG gets the Qprime tag with
        // false or the invisible-price tag, while SG or no country gets Qprime with true or the
        // plain tag. US service passes false to Qprime and every other service passes true.
        // Example: SG service, countryCode "MY", non-Qprime item gives
        // initTagWithTypeInvisiblePrice.
        if (ServiceNationType.containsTargetNation(ServiceNationType.SG)) {
            if (!TextUtils.isEmpty(countryCode) && !countryCode.equalsIgnoreCase("SG")) {
                if (data.isQprime()) {
                    freeDelivery.initTagWithTypeQprime(data.getDeliveryFlag(), data.getDeleveryFee(), data.getGdType(), false);
                } else {
                    freeDelivery.initTagWithTypeInvisiblePrice(data.getDeliveryFlag(), data.getDeleveryFee(), data.getGdType());
                }
            } else {
                if (data.isQprime()) {
                    freeDelivery.initTagWithTypeQprime(data.getDeliveryFlag(), data.getDeleveryFee(), data.getGdType(), true);
                } else {
                    freeDelivery.initTagWithType(data.getDeliveryFlag(), data.getDeleveryFee(), data.getGdType());
                }
            }

        } else if (ServiceNationType.containsTargetNation(ServiceNationType.US)) {
            if (data.isQprime()) {
                freeDelivery.initTagWithTypeQprime(data.getDeliveryFlag(), data.getDeleveryFee(), data.getGdType(), false);
            } else {
                freeDelivery.initTagWithType(data.getDeliveryFlag(), data.getDeleveryFee(), data.getGdType());
            }
        } else {
            if (data.isQprime()) {
                freeDelivery.initTagWithTypeQprime(data.getDeliveryFlag(), data.getDeleveryFee(), data.getGdType(), true);
            } else {
                freeDelivery.initTagWithType(data.getDeliveryFlag(), data.getDeleveryFee(), data.getGdType());
            }
        }


        // 클릭 이벤트
        itemView.setOnClickListener(v -> startWebActivity(data.getLinkUrl()));
        // The seller row opens the mini-shop page only when that URL is non-empty; taps on the
        // rest of the card open the item link.
        sellerLayout.setOnClickListener(v -> {
            String url = data.getMinishopUrl();
            if (!TextUtils.isEmpty(url))
                startWebActivity(url);
        });
    }

}
