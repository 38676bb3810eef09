/*
 * Binds a wish-list entry into the same cell layout used for goods. It loads the image, shows or
 * hides the auction badge, and sends a tap on the cell to the listener with the entry's gd_no. It
 * does not set the wish or cart buttons or any select-mode state, and it leaves the looked-up
 * check box unchanged.
 */
package net.sytador.common.shopping.todaysmenu;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.TodayWishData;
import net.sytador.common.utils.Qoo10ImageLoader;
import net.sytador.common.views.SquareImageView;

public class WishItemViewHolder extends RecyclerView.ViewHolder {
    public RelativeLayout viewImageLeftLayout;
    public SquareImageView viewImageLeft;
    public ImageView viewAuctionLeft;
    public ImageView leftCheckBox;
    /**
     * Can be null; the click handler checks it.
     */
    private TodayListView.TodayViewListener mListener;

    public WishItemViewHolder(View itemView, TodayListView.TodayViewListener listener) {
        super(itemView);

        init();
        this.mListener = listener;
    }

    private void init() {
        viewImageLeftLayout = (RelativeLayout) itemView.findViewById(R.id.image1_layout);
        viewImageLeft = (SquareImageView) itemView.findViewById(R.id.todays_view_image1);
        viewAuctionLeft = (ImageView) itemView.findViewById(R.id.icon_auction1);
        leftCheckBox = (ImageView) itemView.findViewById(R.id.check_box1);
    }

    /**
     * Runs on each bind of a recycled holder, so the click handler is replaced every time. With a
     * null item, the image and badge keep their previous state.
     */
    public void bindData(final TodayWishData.TodaysWishItem item) {
        if (item != null) {
            displayImage(item.getGd_image(), viewImageLeft, item.isAdult());
            if (item.isAuction()) {
                viewAuctionLeft.setVisibility(View.VISIBLE);
            } else {
                viewAuctionLeft.setVisibility(View.GONE);
            }
        }

        viewImageLeftLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The item is checked again at click time, so a null item makes the tap do
                // nothing.
                if (mListener != null && item != null) {
                    mListener.onStartItemWebActivity(item.getGd_no());
                }
            }
        });
    }

    /**
     * Uses the app-wide display options and passes the adult flag on to the shared image loader.
     */
    private void displayImage(String image, ImageView imageView, boolean isAdult) {
        Qoo10ImageLoader.getInstance().displayImage(this.itemView.getContext(), image, imageView, CommApplication.getUniversalDisplayImageOptions(), isAdult);
    }
}
