/*
 * Shows one item with its image, title, price, wish icon and seller name. The constructor installs
 * the cell click listener once, and it reads mLinkUrl at click time, so each bind only has to
 * update that field. For SG or US target nations, that listener adds a fixed banner_no parameter
 * to the link before opening it. bind refreshes the views and replaces the wish and shop listeners
 * so they capture the new item. The wish toggle calls the wish API when the user is logged in and
 * flips the icon in its callbacks; otherwise it opens the login URL.
 */
package net.sytador.common.shopping.main.holders;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.sytador.common.AppInitializer;
import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.BannerDataList;
import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.PriceUtils;
import net.sytador.common.utils.Qoo10ImageLoader;
import net.sytador.common.utils.ServiceNationType;
import net.sytador.common.utils.WishDataHelper;
import net.sytador.common.utils.WishItemApiUtils;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.views.CellItemTextView;
import net.sytador.qlibrary.utils.UriHelper;

/**
 * Cell showing one item with its price, a wish toggle and a seller shop link. It is bound through
 * bind() with a SytadorSearchAPIResult.
 */
public class RecommendQooboBestViewHolder extends MainBaseRecyclerViewAdapter<BannerDataList> {
    /**
     * Set at the end of bind. While it is empty or null, tapping the cell does nothing.
     */
    private String mLinkUrl;
    private TextView mItemTitle;
    private ImageView mItemImage;
    private CellItemTextView mSellPrice;
    private ImageView mItemWish;

    private ImageView mLine;

    private LinearLayout mShopContainer;
    private TextView mSellerTitle;
    private Qoo10ImageLoader imageLoader = CommApplication.getUniversalImageLoader();


    public RecommendQooboBestViewHolder(View itemView) {
        super(itemView);

        mItemImage = itemView.findViewById(R.id.item_image);
        mItemTitle = itemView.findViewById(R.id.item_title);
        mSellPrice = itemView.findViewById(R.id.sell_price);
        mItemWish = itemView.findViewById(R.id.icon_wish);
        mShopContainer = itemView.findViewById(R.id.shopContainer);
        mSellerTitle = itemView.findViewById(R.id.sellershop_title);
        mLine = itemView.findViewById(R.id.line);
        itemView.setOnClickListener(v -> {
            if( !TextUtils.isEmpty(mLinkUrl) ){
                String linkUrl = mLinkUrl;
                String bannerNo = null;
                // SG is checked first, so if both nations are targets the SG number is used. For
                // any other nation no parameter is added.
                if (ServiceNationType.containsTargetNation(ServiceNationType.SG)) {
                    bannerNo = "1845690";
                } else if (ServiceNationType.containsTargetNation(ServiceNationType.US)) {
                    bannerNo = "192565";
                }

                if (!TextUtils.isEmpty(bannerNo)) {
                    UriHelper uriHelper = new UriHelper(linkUrl);
                    // The parameter is added through UriHelper, and the link string is rebuilt
                    // from the resulting URI.
                    uriHelper.addParameter("banner_no", bannerNo, true);
                    linkUrl = uriHelper.getUri().toString();
                }

                AppUtils.startActivityWithUrl( v.getContext(), linkUrl );
            }
        });
    }

    public void bind(SytadorSearchAPIResult item) {
        imageLoader.displayImage(getContext(), item.getmSImageUrl(), mItemImage, CommApplication.getUniversalDisplayImageOptions(), item.isAdultGoods());

        mItemTitle.setText(item.getGdNm());        // title

        // The price is computed as the dailydeal goods type, unlike the normal type used by the
        // other cells.
        double sp = PriceUtils.calculateSellPrice(itemView.getContext(), item, PriceUtils.GoodsType.dailydeal);
        mSellPrice.setSellPriceText(sp, item.isSoldOut(), false);

        // The icon reflects the wish state at bind time: btn_wish_s when wished, btn_wish_n
        // otherwise.
        if (WishDataHelper.getInstance(getContext()).isWishItem(item)) {
            mItemWish.setImageResource(R.drawable.btn_wish_s);
        } else {
            mItemWish.setImageResource(R.drawable.btn_wish_n);
        }
        mItemWish.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 로그인 체크.(비로그인 시 비동기 처리 안함.)
                if (PreferenceLoginManager.getInstance(getContext()).isLogin()) {
                    // The wish state is read again at tap time, not reused from bind, so a change
                    // made since binding is seen. It is passed to the request as the item's
                    // current state.
                    boolean isWish = WishDataHelper.getInstance(getContext()).isWishItem(item);
                    new WishItemApiUtils() {

                        @Override
                        protected void onAddWishItem() {
                            // The icon changes only when these callbacks run after the request,
                            // not immediately on tap.
                            mItemWish.setImageResource(R.drawable.btn_wish_s);
                        }

                        @Override
                        protected void onRemoveWishItem() {
                            mItemWish.setImageResource(R.drawable.btn_wish_n);
                        }
                    }.requestAddOrRemoveWishItem(getContext(), isWish, item.getGdNo(), String.valueOf(item.getAuctionNo()));

                } else {
                    // When not logged in, no wish request is made and the login page opens
                    // instead.
                    String loginURL = AppInitializer.sApplicationInfo.getLoginUrl();
                    AppUtils.startActivityWithUrl(getContext(), loginURL);
                }
            }
        });

        mSellerTitle.setText(item.getNickName());
        mShopContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the seller shop URL of the item captured at this bind.
                AppUtils.startActivityWithUrl(itemView.getContext(), item.getSellerShopURL());
            }
        });

        // Stored last for the click listener installed in the constructor.
        mLinkUrl = item.getLinkUrl();
    }


}
