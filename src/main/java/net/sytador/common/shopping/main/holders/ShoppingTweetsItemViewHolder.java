/*
 * Binds one shopping news entry to one of two cards in the same item view: a premium card when the
 * tweet type is "P" and a basic card otherwise. The constructor looks up both sets of views once.
 * bindData shows one card, picks the matching views, fills the text, sizes the main image, starts
 * two asynchronous image loads and wires the click handlers. The premium image height worked out
 * after the first load is stored back on the item, so later binds of that item can size the view
 * before the image arrives. Any exception during binding hides both cards.
 */
package net.sytador.common.shopping.main.holders;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.widget.CardView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.ShoppingNewsData;
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.ImageUtils;
import net.sytador.common.utils.QDateUtil;
import net.sytador.common.utils.Qoo10ImageLoader;
import net.sytador.common.views.TopCropImageView;
import net.sytador.common.views.TweetsOptionDialog;

public class ShoppingTweetsItemViewHolder extends MainBaseRecyclerViewAdapter<List<ShoppingNewsData>> {

    /**
     * Only one of these two cards is visible at a time; bindData switches them on every call.
     */
    private CardView tweetContainer;
    private CardView premiumContainer;

    public ImageView b_imageView;
    public ImageView b_sellerImage;
    public TextView b_comment;

    public TextView b_title;
    public TextView b_sellerName;
    public TextView b_time;
    public ImageView b_option;


    /**
     * The p_ views belong to the premium card and the b_ views to the basic card; the premium card
     * has no time view.
     */
    public TopCropImageView p_imageView;
    public ImageView p_sellerImage;
    public TextView p_comment;

    public TextView p_title;
    public TextView p_sellerName;
    public ImageView p_option;

    /**
     * Largest height-to-width ratio of a premium image view; a taller bitmap still gets a view
     * height of 0.6 of the width.
     */
    public static final float PREMIUM_RATIO = 0.6f;


    public ShoppingTweetsItemViewHolder(View itemView) {
        super(itemView);

        tweetContainer = (CardView) itemView.findViewById(R.id.tweetContainer);
        premiumContainer = (CardView) itemView.findViewById(R.id.premiumTweetContainer);
        b_imageView = (ImageView) itemView.findViewById(R.id.image);
        b_sellerImage = (ImageView) itemView.findViewById(R.id.seller_image);
        b_comment = (TextView) itemView.findViewById(R.id.comment);

        b_title = (TextView) itemView.findViewById(R.id.title);
        b_sellerName = (TextView) itemView.findViewById(R.id.seller_name);
        b_time = (TextView) itemView.findViewById(R.id.time);
        b_option = (ImageView) itemView.findViewById(R.id.option);

        p_imageView = (TopCropImageView) itemView.findViewById(R.id.p_image);
        p_sellerImage = (ImageView) itemView.findViewById(R.id.p_seller_image);
        p_comment = (TextView) itemView.findViewById(R.id.p_comment);

        p_title = (TextView) itemView.findViewById(R.id.p_title);
        p_sellerName = (TextView) itemView.findViewById(R.id.p_seller_name);
        p_option = (ImageView) itemView.findViewById(R.id.p_option);
    }

    public void bindData(final ShoppingNewsData item) {
        try {
            // A null tweet type throws here and ends in the catch block, which hides both cards.
            if (item.getTweet_type().equals("P")) {
                premiumContainer.setVisibility(View.VISIBLE);
                tweetContainer.setVisibility(View.GONE);
            } else {
                premiumContainer.setVisibility(View.GONE);
                tweetContainer.setVisibility(View.VISIBLE);
            }

            // Every later step writes through these locals, so the same code fills whichever card
            // is visible; time stays null for premium, which skips the time line.
            final CardView container = item.getTweet_type().equals("P") ? premiumContainer : tweetContainer;
            final ImageView imageView = item.getTweet_type().equals("P") ? p_imageView : b_imageView;
            final ImageView sellerImage = item.getTweet_type().equals("P") ? p_sellerImage : b_sellerImage;
            final TextView comment = item.getTweet_type().equals("P") ? p_comment : b_comment;
            final TextView title = item.getTweet_type().equals("P") ? p_title : b_title;
            final TextView sellerName = item.getTweet_type().equals("P") ? p_sellerName : b_sellerName;
            final TextView time = item.getTweet_type().equals("P") ? null : b_time;
            final ImageView option = item.getTweet_type().equals("P") ? p_option : b_option;
            if (time != null) {
                // Builds one line from the elapsed time and the view count, adding each part only
                // when present; with no time text and a count of zero the view gets an empty
                // string.
                String timeString = QDateUtil.passedTime(getContext(), QDateUtil.getPassedTimeMS(item.getSend_dt()));
                String timeAndViewCount = "";

                if (!timeString.equals("") && timeString.length() != 0) {
                    timeAndViewCount += timeString;
                }
                // With a time string and a nonzero count the result is the time, two spaces, a
                // bullet, two spaces, then the formatted viewed string; with no time string it is
                // the viewed string alone.
                if (item.getView_count() != 0) {
                    if (timeAndViewCount.length() != 0) {
                        timeAndViewCount += "  •  " + String.format(getContext().getString(R.string.viewed), item.getView_count());
                    } else {
                        timeAndViewCount += String.format(getContext().getString(R.string.viewed), item.getView_count());
                    }
                }
                time.setText(timeAndViewCount);
            }

            // Without a title, the comment is shown as the title instead
            if(item.getTitle() == null || item.getTitle().length() == 0){
                if(item.getComment() != null && item.getComment().length() != 0) {
                    item.setTitle(item.getComment());
                }
                // The comment is cleared even when it was empty too, and the item itself is
                // changed, so a later bind finds the title set and no comment. Example: title ""
                // and comment "Sale" become title "Sale" and comment "", which hides the comment
                // and allows three title lines.
                item.setComment("");
            }

            title.setText(item.getTitle());
            sellerName.setText(item.getShop_title());

            // With no comment the title gets three lines; with a comment the title is held to two
            // and the trimmed comment is shown below it.
            if(item.getComment() == null || item.getComment().length() == 0) {
                comment.setVisibility(View.GONE);
                title.setMaxLines(3);
            } else {
                comment.setText(item.getComment().trim());
                comment.setVisibility(View.VISIBLE);
                title.setMaxLines(2);
            }

            if (item.getTweet_type().equals("P")) {
                // A premium height stored by an earlier load is applied at once; without one, the
                // premium placeholder sets a height of 0.6 of the width. Basic cards always start
                // from their placeholder.
                if(item.getPremiumImageHeight() != 0){
                    ViewGroup.LayoutParams params = imageView.getLayoutParams();
                    params.height = item.getPremiumImageHeight();
                    imageView.setLayoutParams(params);
                } else {
                    setNoImg(item, imageView);
                }
            } else {
                setNoImg(item, imageView);
            }

            // Loads the main image asynchronously with the app-wide Universal Image Loader display
            // options; a failure or a null bitmap falls back to the placeholder.
            Qoo10ImageLoader.getInstance().displayImage(item.getImage_url(), imageView,
                    CommApplication.getUniversalDisplayImageOptions(),
                    new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String s, View view) {
                        }

                        @Override
                        public void onLoadingFailed(String s, View view, FailReason failReason) {
                            setNoImg(item, imageView);
                        }

                        @Override
                        public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                            if (bitmap != null) {
                                if (item.getTweet_type().equals("P")) {
                                    // Before the view is measured its width reads as 0, so the
                                    // display width is used instead.
                                    int imageViewWidth = view.getMeasuredWidth() == 0 ? getDispWidth() : view.getMeasuredWidth();
                                    float imageRatio = ((float) bitmap.getHeight() / bitmap.getWidth());

                                    // Premium images are capped at PREMIUM_RATIO of the width
                                    int imageViewHeight;
                                    // Example with a width of 1080: an 800x600 bitmap has ratio
                                    // 0.75, above 0.6, so the height is 648; a 1000x500 bitmap has
                                    // ratio 0.5, so the height is 540.
                                    if (imageRatio > PREMIUM_RATIO) {
                                        imageViewHeight = (int) (imageViewWidth * PREMIUM_RATIO);
                                    } else {
                                        imageViewHeight = (int) (imageViewWidth * imageRatio);
                                    }

                                    ViewGroup.LayoutParams params = view.getLayoutParams();
                                    params.height = imageViewHeight;
                                    view.setLayoutParams(params);

                                    ((ImageView) view).setImageBitmap(bitmap);
                                    // Storing the height lets the next bind of this item size the
                                    // view without waiting for the image.
                                    item.setPremiumImageHeight(imageViewHeight);
                                } else {
                                    ((ImageView) view).setImageBitmap(bitmap);
                                }
                            } else {
                                setNoImg(item, imageView);
                            }
                        }

                        @Override
                        public void onLoadingCancelled(String s, View view) {

                        }
                    });

            // The seller view shows the masked default shop image until the seller's own image
            // loads, and again if that load fails or returns no bitmap.
            Bitmap defaultShopImage = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.img_shop_default2);
            setSellerImage(sellerImage, defaultShopImage, item);

            Qoo10ImageLoader.getInstance().displayImage(item.getShop_image(), sellerImage,
                    CommApplication.getUniversalDisplayImageOptions(),
                    new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String s, View view) {

                        }

                        @Override
                        public void onLoadingFailed(String s, View view, FailReason failReason) {
                            Bitmap defaultShopImage = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.img_shop_default2);
                            setSellerImage(sellerImage, defaultShopImage, item);
                        }

                        @Override
                        public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                            if (bitmap != null) {
                                setSellerImage(sellerImage, bitmap, item);
                            } else {
                                Bitmap defaultShopImage = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.img_shop_default2);
                                setSellerImage(sellerImage, defaultShopImage, item);
                            }
                        }

                        @Override
                        public void onLoadingCancelled(String s, View view) {

                        }
                    });

            // A tap anywhere on the visible card opens the item's URL in the web activity.
            container.setOnClickListener((View v) -> {
                startWebActivity(getContext(), item.getUrl());
            });

            // The option button opens a dialog given this item and the root of the item view.
            option.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TweetsOptionDialog dialog = new TweetsOptionDialog(getContext(), R.style.ChangeShipToDialog);
                    dialog.setData(item);
                    dialog.setRootView(itemView.getRootView());
                    dialog.show();
                }
            });
        } catch (Exception e) {
            // Both cards are hidden, so a failed bind shows nothing rather than a half-filled
            // card.
            premiumContainer.setVisibility(View.GONE);
            tweetContainer.setVisibility(View.GONE);
            e.printStackTrace();
        }
    }


    /**
     * Shows the loading placeholder for the card type; for premium it also sets the view height to
     * 0.6 of the measured width, or of the display width before measurement.
     */
    private void setNoImg(ShoppingNewsData item, ImageView imageView) {
        if (item.getTweet_type().equals("P")) {
            imageView.setImageResource(R.drawable.loading_5_3);
            int imageViewWidth = imageView.getMeasuredWidth() == 0 ? getDispWidth() : imageView.getMeasuredWidth();

            ViewGroup.LayoutParams params = imageView.getLayoutParams();
            params.height = (int) (imageViewWidth * PREMIUM_RATIO);
            imageView.setLayoutParams(params);
        } else {
            imageView.setImageResource(R.drawable.loading_l);
        }
    }

    /**
     * Composites the bitmap with a mask into a square of 23 dp for premium cards or 17 dp for
     * basic ones, giving the seller image the mask's shape. The mask is decoded from resources on
     * every call.
     */
    public void setSellerImage(ImageView imageView, Bitmap bitmap, ShoppingNewsData data) {
        Bitmap mask;
        int size;
        if (data.getTweet_type().equals("P")) {
            mask = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.shop_90_mask);
            size = AppUtils.dipToPx(getContext(), 23);
        } else {
            mask = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.shop_68_mask);
            size = AppUtils.dipToPx(getContext(), 17);
        }
        Bitmap bit = ImageUtils.compositeDrawableWithMask(bitmap, mask, size, size);
        imageView.setImageBitmap(bit);
    }

}
