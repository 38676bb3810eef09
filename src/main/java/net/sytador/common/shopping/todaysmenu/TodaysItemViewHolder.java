/*
 * Binds one goods entry into a grid cell. It loads the image, shows or hides the auction badge and
 * the check box, and connects the cell, wish and cart buttons to the shared listener. An entry's
 * gd_no may hold a goods number and an auction number joined by "!". getGoodsNo and getAuctionNo
 * split it, and WishDataHelper is asked whether that pair is already wished. In select mode a tap
 * on the cell flips the entry's selected flag and its check image; otherwise the tap asks the
 * listener to open the item.
 */
package net.sytador.common.shopping.todaysmenu;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.TodayGoodsData;
import net.sytador.common.utils.Qoo10ImageLoader;
import net.sytador.common.utils.WishDataHelper;
import net.sytador.common.views.SquareImageView;

public class TodaysItemViewHolder extends RecyclerView.ViewHolder {
    public RelativeLayout viewImageLeftLayout;
    public SquareImageView viewImageLeft;
    public ImageView viewAuctionLeft;
    public ImageView leftCheckBox;
    private ImageView mWishBtn;
    private ImageView mCartBtn;
    /**
     * Can be null, so every click handler checks it before calling.
     */
    private TodayListView.TodayViewListener mListener;

    public TodaysItemViewHolder(View itemView, TodayListView.TodayViewListener listener) {
        super(itemView);

        // init only looks up child views, so the listener can be stored after it.
        init();
        this.mListener = listener;
    }

    private void init() {
        viewImageLeftLayout = (RelativeLayout) itemView.findViewById(R.id.image1_layout);
        viewImageLeft = (SquareImageView) itemView.findViewById(R.id.todays_view_image1);
        viewAuctionLeft = (ImageView) itemView.findViewById(R.id.icon_auction1);
        leftCheckBox = (ImageView) itemView.findViewById(R.id.check_box1);

        mWishBtn = (ImageView) itemView.findViewById(R.id.todays_wish_btn);
        // Both buttons are forced visible because this layout is also inflated for wish rows, and
        // that holder never touches these views.
        mWishBtn.setVisibility(View.VISIBLE);
        mCartBtn = (ImageView) itemView.findViewById(R.id.todays_cart_btn);
        mCartBtn.setVisibility(View.VISIBLE);
    }

    /**
     * Holders are recycled, so every visibility, image and click handler is set again on each
     * bind. This keeps state from an earlier item out of the cell.
     */
    public void bindData(final TodayGoodsData.TodayViewItem item, boolean isSelectMode) {
        if (isSelectMode) {
            leftCheckBox.setVisibility(View.VISIBLE);
        } else {
            leftCheckBox.setVisibility(View.GONE);
        }

        // The check image follows the item's selected flag even when the box is hidden, so it is
        // already correct when select mode is switched on.
        if (item.isSelected()) {
            leftCheckBox.setImageResource(R.drawable.btn_today_check_s);
        } else {
            leftCheckBox.setImageResource(R.drawable.btn_today_check_n);
        }

        if (item != null) {
            displayImage(item.getGd_image(), viewImageLeft, item.isAdult());
            if (item.isAuction()) {
                viewAuctionLeft.setVisibility(View.VISIBLE);
            } else {
                viewAuctionLeft.setVisibility(View.GONE);
            }
        }

        if (isSelectMode) {
            // In select mode the cell tap toggles selection instead of opening the item.
            viewImageLeftLayout.setOnClickListener(getCheckBoxListener(item, leftCheckBox));
        } else {
            viewImageLeftLayout.setOnClickListener(v -> {
                if (mListener != null) {
                    mListener.onStartItemWebActivity(item.getGd_no());
                }
            });
        }

        // For example, gd_no "123!456" gives goods "123" and auction "456", while "123" gives
        // goods "123" and auction "".
        String goodsNo = getGoodsNo(item.getGd_no());
        String auctionNo = getAuctionNo(item.getGd_no());
        boolean isWishItem = WishDataHelper.getInstance(this.itemView.getContext()).isWishItem(goodsNo, auctionNo);
        if (isWishItem) {
            mWishBtn.setImageResource(R.drawable.todays_wishicon_s);
        } else {
            mWishBtn.setImageResource(R.drawable.btn_todays_wish);
        }

        // isWishItem is captured at bind time, so the listener gets the wish state from the last
        // bind. An empty auction number is sent as "0".
        mWishBtn.setOnClickListener(v -> {
            if (mListener != null) {
                String wishAuctionNo = TextUtils.isEmpty(auctionNo) ? "0" : auctionNo;
                // The position is read at click time, so it follows any shifts in the list since
                // the bind.
                mListener.onAddToWish(goodsNo, wishAuctionNo, isWishItem, getAdapterPosition());
            }
        });
        mCartBtn.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onAddToCart(goodsNo);
            }
        });
    }

    /**
     * Returns the text before the first "!", or the whole string when there is no "!" or it sits
     * at index 0. For example, "!5" comes back as "!5". Null and empty input come back unchanged.
     */
    private String getGoodsNo(String item_gd_no) {
        if (!TextUtils.isEmpty(item_gd_no)) {
            int auctionIndex = item_gd_no.indexOf("!");
            if (auctionIndex > 0 && auctionIndex < item_gd_no.length()) {
                return item_gd_no.substring(0, auctionIndex);
            } else {
                return item_gd_no;

            }
        }
        return item_gd_no;
    }

    /**
     * Returns the text after the first "!". It returns "" when there is no "!", when "!" is at
     * index 0, or when "!" is the last character (for example "123!").
     */
    private String getAuctionNo(String item_gd_no) {
        if (!TextUtils.isEmpty(item_gd_no)) {
            int auctionIndex = item_gd_no.indexOf("!");
            if (auctionIndex > 0 && auctionIndex + 1 < item_gd_no.length()) {
                return item_gd_no.substring(auctionIndex + 1);
            } else {
                return "";
            }
        }
        return "";
    }

    /**
     * The flag is stored on the data item itself, so the adapter later sees it when it builds the
     * selected list.
     */
    private View.OnClickListener getCheckBoxListener(final TodayGoodsData.TodayViewItem item, final ImageView imageView) {
        return v -> {
            item.setSelected(!item.isSelected());
            if (item.isSelected()) {
                imageView.setImageResource(R.drawable.btn_today_check_s);
            } else {
                imageView.setImageResource(R.drawable.btn_today_check_n);
            }
        };
    }

    private void displayImage(String image, ImageView imageView, boolean isAdult) {
        Qoo10ImageLoader.getInstance().displayImage(this.itemView.getContext(), image, imageView, CommApplication.getUniversalDisplayImageOptions(), isAdult);
    }
}
