/*
 * Shows one deal card: the item's title, square image and price, plus a seller row with the shop
 * nickname, a follower-count line and an optional forum icon. setItemInfo and setSellerInfo bind
 * an item directly and attach click listeners that open the goods page or the seller's mini-shop
 * URL through AppUtils.startActivityWithUrl. setItem only stores the item. The listener returned
 * by getViewListener re-runs both binders from that stored item when onRefresh is called.
 */
package net.sytador.common.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.sytador.common.AppInitializer;
import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.PriceUtils;
import net.sytador.common.utils.Qoo10ImageLoader;

public class DealPlusView extends RelativeLayout {
    private Qoo10ImageLoader imageLoader = CommApplication.getUniversalImageLoader();
    private RelativeLayout mRootLayout;
    private SquareImageView itemImageView;
    private TextView itemText;
    private CellItemTextView itemPrice;
    private RelativeLayout sellerLayout;
    private TextView sellerTitle;
    private TextView sellerLiveForum;
    private ImageView rightArrow;

    /**
     * Written only by setItem and read only by the refresh listener; the two binders use their own
     * parameter instead.
     */
    private SytadorSearchAPIResult item;

    public interface ViewListener {
        void onRefresh();
    }

    /**
     * Re-binds the seller row, then the item row, from the stored item. If setItem was never
     * called, the field is null and both binders return without touching the views.
     */
    private ViewListener viewListener = new ViewListener() {
        @Override
        public void onRefresh() {
            setSellerInfo(item);
            setItemInfo(item);
        }
    };

    public DealPlusView(Context context) {
        super(context);
        init();
    }

    public DealPlusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Inflating with this view as parent and attach set to true makes the layout's views
        // children of this view, which is why the findViewById calls below can find them.
        inflater.inflate(R.layout.group_category_deal_plus_view, this, true);
        mRootLayout = (RelativeLayout) findViewById(R.id.deal_root_layout);
        itemImageView = (SquareImageView) findViewById(R.id.plus_item_img);
        itemText = (TextView) findViewById(R.id.plus_item_title);
        itemPrice = (CellItemTextView) findViewById(R.id.plus_item_price);
        sellerLayout = (RelativeLayout) findViewById(R.id.seller_layout);
        rightArrow = (ImageView) findViewById(R.id.right_arrow);
        sellerTitle = (TextView) findViewById(R.id.seller_title);
        sellerLiveForum = (TextView) findViewById(R.id.seller_forum);
    }

    public void setItem(SytadorSearchAPIResult item) {
        this.item = item;
    }

    /**
     * Each part updates only when its value is non-empty, so an empty title or image URL leaves
     * whatever the view showed before. The click listener captures this parameter, not the item
     * field, so it keeps the item that was bound here.
     */
    public void setItemInfo(final SytadorSearchAPIResult item) {
        if (item != null) {

            if (!TextUtils.isEmpty(item.getGdNm())) {
                itemText.setText(item.getGdNm());
            }

            if (!TextUtils.isEmpty(item.getM4SImageUrl())) {
                imageLoader.displayImage(getContext(), item.getM4SImageUrl(), itemImageView, CommApplication.getUniversalDisplayImageOptions(), item.isAdultGoods());
            }

            // The sell price is computed for the normal goods type. The price view also gets the
            // sold-out flag and the auction check, so it can render those states.
            double sellPrice = PriceUtils.calculateSellPrice(getContext(), item, PriceUtils.GoodsType.normal);

            itemPrice.setSellPriceText(sellPrice, item.isSoldOut(), PriceUtils.isAuction(item));

            mRootLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The goods page URL joins the configured web site base URL with the item's
                    // getGdNo value.
                    String url = String.format("%s/gmkt.inc/Mobile/Goods/Goods.aspx?goodscode=%s",
                            AppInitializer.sApplicationInfo.getWebSiteUrl(), item.getGdNo());

                    startWebViewActivity(url);
                }
            });
        }
    }

    public void setSellerInfo(final SytadorSearchAPIResult item) {
        if (item != null) {
            sellerTitle.setText(item.getSellerpShopNickName());
            String fellow = getContext().getResources().getString(R.string.seller_shop_info_fellows);
            // The follow count is formatted into the fellows resource string. When the live forum
            // flag is on, " / " and the forum string are appended.
            String sellerLiveAndForumInfo = String.format(fellow, item.getFollowCnt());
            if (item.isLiveForumOnOff()) {
                sellerLiveForum.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.plusitems_sellershopinfo_forumicon, 0);
                sellerLiveAndForumInfo += " / " + getContext().getResources().getString(R.string.forum);
            } else {
                // Clears the forum icon explicitly, so an icon set by an earlier bind does not
                // stay after rebinding an item without a forum.
                sellerLiveForum.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
            sellerLiveForum.setText(sellerLiveAndForumInfo);

            sellerLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reacts only to clicks on the seller layout itself. An empty mini-shop URL
                    // makes the click do nothing.
                    if (v == sellerLayout) {
                        String url = item.getMinishopUrl();
                        if (!TextUtils.isEmpty(url)) {
                            startWebViewActivity(url);
                        }
                    }
                }
            });
        }
    }

    private void startWebViewActivity(String url) {
        AppUtils.startActivityWithUrl(getContext(), url);
    }

    public ViewListener getViewListener() {
        return viewListener;
    }

}
