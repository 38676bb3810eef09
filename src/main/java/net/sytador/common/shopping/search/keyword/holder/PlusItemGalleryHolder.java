/*
 * Binds a plus item into either a gallery cell or a card cell of the search list. The view type
 * picks the layout at inflation and, again in bindData, the image URL and the seller icons.
 * bindData sets the coupon tag, title tags, cell margins, image, sell price, seller line and wish
 * icon, and wires the item, seller and wish taps to the captured item. The margins come from the
 * holder's adapter position, so bindData expects a holder that already has a current position. The
 * viewType passed to bindData should match the one given to newInstance.
 */
package net.sytador.common.shopping.search.keyword.holder;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.sytador.common.R;
import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.shopping.search.SearchListener;
import net.sytador.common.shopping.search.adapter.SearchKeywordAdapter;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.PriceUtils;
import net.sytador.common.utils.WishDataHelper;
import net.sytador.common.utils.database.DefaultDataManager;
import net.sytador.common.views.CellItemTextView;
import net.sytador.common.views.ImageTextView;
import net.sytador.common.views.QplayImageView;

public class PlusItemGalleryHolder extends ViewHolder {

    /**
     * Receives wish taps; when it is null the wish button's tap does nothing.
     */
    private SearchListener mListener;

    private ImageTextView title;
    private QplayImageView itemImage;
    private CellItemTextView priceText;
    private RelativeLayout sellerLayout;
    private TextView sellerTitle;
    private ImageButton mAddWishBtn;

    public static PlusItemGalleryHolder newInstance(ViewGroup parent, int viewType, SearchListener listener) {
        // PLUS_ITEM_GALLERY inflates the gallery layout. Every other type gets the card layout.
        int itemLayout = viewType == SearchKeywordAdapter.PLUS_ITEM_GALLERY ? R.layout.item_plusitem_gallery : R.layout.item_plusitem_card;
        View view = LayoutInflater.from(parent.getContext()).inflate(itemLayout, parent, false);
        view.setTag(viewType);
        return new PlusItemGalleryHolder(view, listener);
    }

    private PlusItemGalleryHolder(View itemView, SearchListener listener) {
        super(itemView);

        itemImage = (QplayImageView) itemView.findViewById(R.id.item_image);
        title = (ImageTextView) itemView.findViewById(R.id.gdname_textview);
        priceText = (CellItemTextView) itemView.findViewById(R.id.sellprice_textview);
        sellerTitle = (TextView) itemView.findViewById(R.id.seller_title);
        sellerLayout = (RelativeLayout) itemView.findViewById(R.id.seller_layout);
        mAddWishBtn = (ImageButton) itemView.findViewById(R.id.btn_wish_add);

        mListener = listener;
    }

    /**
     * A null item returns at once and leaves the cell as it was last bound. A shipOption of
     * exactly "Y" tags the title as domestic even for a global item.
     */
    public void bindData(final SytadorSearchAPIResult item, String shipOption, int viewType) {
        if (item == null) {
            return;
        }

        DefaultDataManager.getInstance(itemView.getContext()).getServiceNationType(itemView.getContext());
        boolean isAbroadItem = item.isGlobal();       // 해외 사이트 배송

        if ("Y".equals(shipOption)) {
            isAbroadItem = false;
        }

        // The item's seller-coupon flag is handed to the image view's search tag.
        itemImage.initSearchTag(item.getSeller_coupon());

        // Items without an auction kind get no tag text and only a 5dp top padding on the title.
        if(item.getAuctionKind() != null) {
            title.initTagText(item.getAuctionKind(), item.getBasisType(), item.getGdNm(), isAbroadItem, item.isPremium());
        } else {
            title.setPadding(0, AppUtils.dipToPx(itemView.getContext(), 5), 0, 0);
        }

        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) itemView.getLayoutParams();
        // Even positions get a 4dp left margin and odd positions a 4dp right margin; for example,
        // position 0 gets left 4dp and position 1 gets right 4dp. Both sides are set every time,
        // so a reused cell does not keep the other side's margin.
        if (getAdapterPosition() % 2 == 0) {
            params.leftMargin = AppUtils.dipToPx(itemView.getContext(), 4);
            params.rightMargin = AppUtils.dipToPx(itemView.getContext(), 0);
        } else {
            params.leftMargin = AppUtils.dipToPx(itemView.getContext(), 0);
            params.rightMargin = AppUtils.dipToPx(itemView.getContext(), 4);
        }

        String imageUrl = null;
        // PLUS_ITEM_GALLERY loads the M4S image and PLUS_ITEM_CARD the mS image. Any other type
        // leaves imageUrl null and loads nothing.
        if (viewType == SearchKeywordAdapter.PLUS_ITEM_GALLERY) {
            imageUrl = item.getM4SImageUrl();
        } else if (viewType == SearchKeywordAdapter.PLUS_ITEM_CARD) {
            imageUrl = item.getmSImageUrl();
        }
        if (!TextUtils.isEmpty(imageUrl)) {
            itemImage.setImage(imageUrl, item.isAdultGoods());
        } else {
            // Clearing the image keeps a reused cell from showing the previous item's picture.
            itemImage.setImageDrawable(null);
        }

        double sellPrice = PriceUtils.calculateSellPrice(itemView.getContext(), item, PriceUtils.GoodsType.normal);
        boolean isSoldOut = item.isSoldOut();
        boolean isAuction = PriceUtils.isAuction(item);
        priceText.setSellPriceText(sellPrice, isSoldOut, isAuction);

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String linkUrl = item.getLinkUrl();
                startWebActivity(linkUrl);
            }
        });

        sellerTitle.setText(item.getSellerpShopNickName());
        // The forum icon is added on the right only for card cells whose item has live forum on;
        // every other case resets the seller line to the shop icon alone.
        if (item.isLiveForumOnOff() && viewType == SearchKeywordAdapter.PLUS_ITEM_CARD) {
            sellerTitle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.plusitems_sellershopinfo_shopicon, 0, R.drawable.plusitems_sellershopinfo_forumicon, 0);
        } else {
            sellerTitle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.plusitems_sellershopinfo_shopicon, 0, 0, 0);
        }

        sellerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The seller URL is read at tap time from the captured item, and an empty URL does
                // nothing.
                String sellerUrl = item.getMinishopUrl();
                if (!TextUtils.isEmpty(sellerUrl)) {
                    startWebActivity(sellerUrl);
                }
            }
        });

        // isWish is fixed at bind time, while the position sent to the listener is read from
        // getAdapterPosition only when the button is tapped.
        final boolean isWish = WishDataHelper.getInstance(getContext()).isWishItem(item);
        if (isWish) {
            mAddWishBtn.setImageResource(R.drawable.wishicon_s);
        } else {
            mAddWishBtn.setImageResource(R.drawable.wish_btn);
        }

        mAddWishBtn.setOnClickListener(view -> {
            if(mListener != null) {
                mListener.onAddedWishItem(getAdapterPosition(), isWish, item.getGdNo(), item.getAuctionNo());
            }
        });
    }
}
