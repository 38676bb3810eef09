/*
 * Shows the first banner of the bound list as an image, or collapses the row when there is nothing
 * to show. imageUrl caches the URL last displayed, so a rebind whose first banner has the same
 * image does no work. imageViewGone shrinks the row to 0x0 and clears that cache, so a later bind
 * displays the banner again. fragmentType picks which web activity a tap on the image opens.
 */
package net.sytador.common.shopping.main.groupbuy;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.GroupBuyInfo;
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter;

public class TopBannerViewHolder extends MainBaseRecyclerViewAdapter<List<? extends GroupBuyInfo.GroupBuyBanner>> {
    private ImageView bannerImage;

    private String currentCtg;
    private String imageUrl = "";
    private String imageLinkUrl = "";
    private String gender = "";
    private String empty = "";
    private String fragmentType;

    public TopBannerViewHolder(View itemView, String fragmentType) {
        super(itemView);
        this.fragmentType = fragmentType;
        init();
    }

    private void init() {
        bannerImage = findViewById(R.id.bannerImage);
    }

    @Override
    public void bindData(List<? extends GroupBuyInfo.GroupBuyBanner> data, String currentCtg) {
        if (data != null && data.size() > 0) {
            // Only the first element is used. Re-displaying also restores a full-width,
            // wrap-height layout with no padding, which undoes an earlier collapse to 0x0.
            if (!imageUrl.equals(data.get(0).getBannerImage())) {
                ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                itemView.setLayoutParams(param);
                itemView.setPadding(0, 0, 0, 0);
                itemView.requestLayout();

                imageUrl = data.get(0).getBannerImage();
                imageLinkUrl = data.get(0).getBannerImageUrl();
                gender = data.get(0).getTargetGender();
                // The banner is shown when isGenderEqual accepts its target gender or the target
                // is "ALL". Otherwise the row collapses.
                if (!isGenderEqual(gender) && !gender.equals("ALL")) {
                    imageViewGone();
                } else {
                    if (!TextUtils.isEmpty(imageUrl)) {
                        displayImage(imageUrl, bannerImage, CommApplication.getUniversalDisplayImageOptions());
                        if (!TextUtils.isEmpty(imageLinkUrl)) {
                            bannerImage.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // "T", "D" and "G" open the time-sale, daily-deal and
                                    // group-buy pages. Any other type makes the tap do nothing.
                                    // currentCtg is the value from the bind call that set this
                                    // listener.
                                    if (fragmentType.equals("T")) {
                                        startHomeTimeSaleFragWebActivity(imageLinkUrl, currentCtg);
                                    } else if (fragmentType.equals("D")) {
                                        startHomeDailyDealFragWebActivity(imageLinkUrl, currentCtg);
                                    } else if (fragmentType.equals("G")) {
                                        startHomeGroupBuyFragWebActivity(imageLinkUrl, currentCtg);
                                    }
                                }
                            });
                        } else {
                            // Clearing the listener stops a tap from opening a link kept from an
                            // earlier banner.
                            bannerImage.setOnClickListener(null);
                        }
                    } else {
                        imageViewGone();
                    }
                }
            }
        } else {
            imageViewGone();
        }
    }

    private void imageViewGone() {
        // A 0x0 size hides the row but keeps it in the list. Clearing the cached URLs ensures that
        // the same banner coming back passes the comparison in bindData and is shown again.
        ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(0, 0);
        itemView.setLayoutParams(param);
        itemView.requestLayout();

        imageUrl = empty;
        imageLinkUrl = empty;
    }
}
