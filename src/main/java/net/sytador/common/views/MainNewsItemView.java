/*
 * Builds a home news card's view tree in code each time setView is called, reusing the root
 * container it is given. setView clears the root, nests a vertical column holding a shop row, a
 * title and an optional picture, and then sets the click listeners. displayImage hands each
 * non-empty URL to the shared image loader with the app-wide display options. The context given to
 * the constructor is used for every view, every pixel size and every link that is opened.
 */
package net.sytador.common.views;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.sytador.common.CommApplication;
import net.sytador.common.jsonentity.ShoppingNewsData;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.Qoo10ImageLoader;

/**
 * Fills a home news card: the shop's image and name, the news text and its picture. A tap on the
 * shop row opens the shop, a tap anywhere else opens the news.
 */
public class MainNewsItemView {

    private Context mContext;

    public MainNewsItemView(Context context) {
        mContext = context;
    }

    /**
     * Replaces the card's content; rootLayout must be a ViewGroup.
     */
    public void setView(View rootLayout, final ShoppingNewsData item) {
        ViewGroup root = (ViewGroup) rootLayout;
        // Clearing first lets the same root be bound to another item without the old content
        // stacking up under the new.
        root.removeAllViews();

        // 12dp converted to pixels for the screen density; the shop name and title use half of it
        // as spacing, so 6dp.
        int pad = AppUtils.dipToPx(mContext, 12);
        LinearLayout content = new LinearLayout(mContext);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(pad, pad, pad, pad);
        root.addView(content, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout shopRow = new LinearLayout(mContext);
        shopRow.setOrientation(LinearLayout.HORIZONTAL);
        shopRow.setGravity(Gravity.CENTER_VERTICAL);
        content.addView(shopRow, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        int shopImageSize = AppUtils.dipToPx(mContext, 32);
        ImageView shopImage = new ImageView(mContext);
        shopImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The shop image is a fixed 32dp square, cropped to fill it whatever the source's shape.
        shopRow.addView(shopImage, new LinearLayout.LayoutParams(shopImageSize, shopImageSize));
        displayImage(item.getShop_image(), shopImage);

        TextView shopTitle = new TextView(mContext);
        shopTitle.setText(item.getShop_title());
        shopTitle.setTextColor(Color.parseColor("#333333"));
        shopTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        shopTitle.setPadding(pad / 2, 0, 0, 0);
        // Width 0 with weight 1 makes the shop name take all the row space left after the 32dp
        // image.
        shopRow.addView(shopTitle, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));

        TextView title = new TextView(mContext);
        title.setText(item.getTitle());
        title.setTextColor(Color.parseColor("#222222"));
        title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        title.setPadding(0, pad / 2, 0, pad / 2);
        content.addView(title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // With no picture URL no image view is added, so the card ends at the title.
        if (!TextUtils.isEmpty(item.getImage_url())) {
            ImageView newsImage = new ImageView(mContext);
            // Adjusting bounds with wrap_content height lets the picture's height follow its
            // aspect ratio at full card width.
            newsImage.setAdjustViewBounds(true);
            newsImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
            content.addView(newsImage, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            displayImage(item.getImage_url(), newsImage);
        }

        // Without a shop URL the shop row gets no listener, so a tap there goes on to the root's
        // news listener.
        if (!TextUtils.isEmpty(item.getShop_url())) {
            shopRow.setOnClickListener(v -> AppUtils.startActivityWithUrl(mContext, item.getShop_url()));
        }
        if (!TextUtils.isEmpty(item.getUrl())) {
            root.setOnClickListener(v -> AppUtils.startActivityWithUrl(mContext, item.getUrl()));
        } else {
            // Clearing the listener drops one left from an earlier item when the same root is
            // bound again.
            root.setOnClickListener(null);
        }
    }

    /**
     * Null or empty URLs are skipped, so the image view keeps whatever it showed before.
     */
    private void displayImage(String url, ImageView view) {
        if (!TextUtils.isEmpty(url)) {
            Qoo10ImageLoader.getInstance().displayImage(url, view, CommApplication.getUniversalDisplayImageOptions());
        }
    }
}
