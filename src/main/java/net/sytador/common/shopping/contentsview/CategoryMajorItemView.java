/*
 * Renders one major-category card with three parts: a clickable title, up to three product
 * thumbnails with prices, and an optional special banner showing live-user, like, visit and share
 * counts. The constructors inflate the layout into this view and bind every child once in init.
 * setContents then fills those children from a GroupCategoryQcashContents. It clears the item list
 * and resets visibility on each call, so repeated calls do not stack items. Product and banner
 * taps open URLs through startWebActivity, while a title tap asks the hosting Searches activity to
 * move down into the category.
 */
package net.sytador.common.shopping.contentsview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.jsonentity.GroupCategoryQcashContents;
import net.sytador.common.jsonentity.MobileAppContents;
import net.sytador.common.shopping.activities.Searches;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.LanguageDataHelper;
import net.sytador.common.utils.PriceUtils;
import net.sytador.common.utils.Qoo10ImageLoader;
import net.sytador.common.views.CellItemTextView;

public class CategoryMajorItemView extends RelativeLayout {
    private RelativeLayout mTitleLayout;
    private TextView mTitleText;

    private ImageView mItemImageLeft;
    private ImageView mItemImageCenter;
    private ImageView mItemImageRight;

    private CellItemTextView mItemPriceLeft;
    private CellItemTextView mItemPriceCenter;
    private CellItemTextView mItemPriceRight;

    /**
     * Holds at most three items, in this order: the first item, then up to two category items.
     * Index 0, 1 and 2 feed the left, center and right slots.
     */
    private ArrayList<SytadorSearchAPIResult> mItemList = new ArrayList<SytadorSearchAPIResult>();

    private RelativeLayout mBannerLayout;
    private ImageView mSpecialBannerImage;

    private TextView liveUserCountText, bannerTitle, visitText, likeText, shareText;

    private LinearLayout mItemLayout;
    private LinearLayout mRootLayout;

    /**
     * One loader from the application, shared by the banner image and all three product images.
     */
    private Qoo10ImageLoader imageLoader = CommApplication.getUniversalImageLoader();

    private String mGroupCode;

    public CategoryMajorItemView(Context context) {
        super(context);
        init();
    }

    public CategoryMajorItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Inflates with attachToRoot true, so the layout becomes this view's child and the
     * findViewById calls below resolve against it. Every field bound here is dereferenced in
     * setContents without null checks.
     */
    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.group_category_recycler_major_item, this, true);
        mRootLayout = (LinearLayout) findViewById(R.id.major_root);

        mItemLayout = (LinearLayout) findViewById(R.id.category_item_layout);

        mTitleLayout = (RelativeLayout) findViewById(R.id.title_layout);
        mTitleText = (TextView) findViewById(R.id.category_title);

        mItemImageLeft = (ImageView) findViewById(R.id.major_item_image1);
        mItemImageCenter = (ImageView) findViewById(R.id.major_item_image2);
        mItemImageRight = (ImageView) findViewById(R.id.major_item_image3);

        mItemPriceLeft = (CellItemTextView) findViewById(R.id.major_item_price1);
        mItemPriceCenter = (CellItemTextView) findViewById(R.id.major_item_price2);
        mItemPriceRight = (CellItemTextView) findViewById(R.id.major_item_price3);

        mBannerLayout = (RelativeLayout) findViewById(R.id.group_category_special_layout);
        mSpecialBannerImage = (ImageView) findViewById(R.id.banner_img_top);

        liveUserCountText = (TextView) findViewById(R.id.user_count);
        bannerTitle = (TextView) findViewById(R.id.major_category_banner_title);

        //배너 더보기 항목(방문, 좋아요, 공유)
        visitText = (TextView) findViewById(R.id.visit_count);
        likeText = (TextView) findViewById(R.id.like_count);
        shareText = (TextView) findViewById(R.id.share_count);
    }

    /**
     * A null data argument changes nothing, so whatever the previous call bound stays on screen.
     */
    public void setContents(final GroupCategoryQcashContents data, int imageWidth) {
        if (data != null) {
            // The integer division runs before the float multiply. For imageWidth 1080: 540 * 356
            // / 880f = 218.45, and ceil gives 219. An odd width such as 1081 also yields 540
            // first.
            int imageHeight = (int) Math.ceil(imageWidth/2 * 356/880f);

            //스페셜 배너 이미지 크기 지정
            mSpecialBannerImage.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, imageHeight));

            // Cleared before refilling so items from an earlier call don't shift into the slots.
            mItemList.clear();
            mTitleLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Code and name are read from the captured data at click time. The cast
                    // requires this view's context to be a Searches activity, otherwise a
                    // ClassCastException is thrown.
                    String catId = data.getGdlcCode();
                    String catName = data.getGdlcName();
                    ((Searches) getContext()).moveDownCategory(catId, catName);
                }
            });

            if(data.getFirstItem() != null){
                mItemList.add(data.getFirstItem());

            }
            if(data.getCategoryItem() != null && data.getCategoryItem().size() > 0){
                // With fewer than three category items all of them are added, otherwise only the
                // first two. Either way the list never exceeds three entries.
                if(data.getCategoryItem().size() < 3){
                    mItemList.addAll(data.getCategoryItem());
                }else{
                    for(int i=0; i < 2; i++){
                        mItemList.add(data.getCategoryItem().get(i));
                    }
                }

            }

            // The shown title comes from LanguageDataHelper under the "CategoryMultiLang" key,
            // given both the gdlc code and the gdlc name.
            String title = LanguageDataHelper.getInstance().getContentsMultiLangRes("CategoryMultiLang", data.getGdlcCode(), data.getGdlcName());
            mTitleText.setText(title);

            if (mItemList != null && mItemList.size() > 0) {
                mItemLayout.setVisibility(View.VISIBLE);

                // The left slot's visibility is never toggled here. The center and right slots
                // below are set INVISIBLE rather than GONE, which keeps their space in the row.
                if (mItemList.size() >= 1 && mItemList.get(0) != null) {
                    setItemLayout(mItemList.get(0), mItemImageLeft, mItemPriceLeft);
                }

                if (mItemList.size() >= 2 && mItemList.get(1) != null) {
                    setItemLayoutVisible(mItemImageCenter, mItemPriceCenter, View.VISIBLE);
                    setItemLayout(mItemList.get(1), mItemImageCenter, mItemPriceCenter);
                } else {
                    setItemLayoutVisible(mItemImageCenter, mItemPriceCenter, View.INVISIBLE);
                }

                // Because the list holds at most three items, size == 3 is the same test as size
                // >= 3.
                if (mItemList.size() == 3 && mItemList.get(2) != null) {
                    setItemLayoutVisible(mItemImageRight, mItemPriceRight, View.VISIBLE);
                    setItemLayout(mItemList.get(2), mItemImageRight, mItemPriceRight);
                } else {
                    setItemLayoutVisible(mItemImageRight, mItemPriceRight, View.INVISIBLE);
                }

            } else {
                mItemLayout.setVisibility(View.GONE);
            }

            if(data.getCategorySpecial() != null && data.getCategorySpecial().size() > 0) {
                mBannerLayout.setVisibility(View.VISIBLE);
                // Only the first special entry is shown, even when the list holds more.
                final MobileAppContents specialBanner = data.getCategorySpecial().get(0);

                // The Etc10 "Y" flag is forwarded as displayImage's boolean argument.
                boolean isBanner = "Y".equals(specialBanner.getEtc10());
                imageLoader.displayImage(getContext(), specialBanner.getIconImage(), mSpecialBannerImage, getUniversalDisplayImageOptions(),
                        isBanner, new ImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String imageUri, View view) {
                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            }

                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                // Re-sizes the banner from its laid-out width at a 672:310 ratio.
                                // A width of 1344 gives 620. The check skips the update while the
                                // width is still 0, before layout.
                                int imageHeigt = (int) Math.ceil(mSpecialBannerImage.getWidth() * 310 / 672f);
                                if (imageHeigt > 0) {
                                    mSpecialBannerImage.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, imageHeigt));
                                }

                            }

                            @Override
                            public void onLoadingCancelled(String imageUri, View view) {

                            }
                        });
                // Etc6 supplies the live-user count. Null or empty leaves it at 0, otherwise the
                // text must parse as an int.
                int viewCount = 0;
                if(!TextUtils.isEmpty(specialBanner.getEtc6())) {
                    viewCount = Integer.parseInt(specialBanner.getEtc6());
                }

                // The user line is shown only when Etc9 is exactly "Y".
                if("Y".equals(specialBanner.getEtc9())){
                    liveUserCountText.setVisibility(View.VISIBLE);
                    String userCount = String.format("%,d", viewCount);

                    String userText = String.format(getContext().getString(R.string.users), viewCount);
                    SpannableStringBuilder sp = new SpannableStringBuilder(userText);
                    // Bolds as many leading characters as the grouped count has. For 12345 the
                    // count is "12,345", so the first 6 characters of the formatted users string
                    // are bolded.
                    sp.setSpan(new StyleSpan(Typeface.BOLD), 0, userCount.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    liveUserCountText.setText(sp);
                }else {
                    liveUserCountText.setVisibility(View.GONE);
                }

                bannerTitle.setText(specialBanner.getTitle());

                // Like, visit and share counts come from Etc3, Etc2 and Etc5. Each follows the
                // same pattern: 0 when empty, otherwise parsed as an int and rendered by
                // setBoldCountText.
                String likeMsg = "";
                int likeCount = 0;
                if(!TextUtils.isEmpty(specialBanner.getEtc3())) {
                    likeCount = Integer.parseInt(specialBanner.getEtc3());
                }
                likeMsg = String.format(getContext().getString(R.string.like));
                setBoldCountText(likeText, likeMsg, likeCount);

                String visitMsg = "";
                int visitCount = 0;
                if(!TextUtils.isEmpty(specialBanner.getEtc2())) {
                    visitCount = Integer.parseInt(specialBanner.getEtc2());
                }
                visitMsg = String.format(getContext().getString(R.string.visit));
                setBoldCountText(visitText, visitMsg, visitCount);

                String shareMsg = "";
                int shareCount = 0;
                if(!TextUtils.isEmpty(specialBanner.getEtc5())) {
                    shareCount = Integer.parseInt(specialBanner.getEtc5());
                }
                shareMsg = String.format(getContext().getString(R.string.share));
                setBoldCountText(shareText, shareMsg, shareCount);

                mBannerLayout.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // A banner with an empty or null action does nothing on tap.
                        if(!TextUtils.isEmpty(specialBanner.getAction())) {
                            startWebActivity(specialBanner.getAction());
                        }
                    }
                });
            } else {
                mBannerLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Binds one product slot: its thumbnail, its price text, and a tap that opens the item's link
     * URL.
     */
    private void setItemLayout(final SytadorSearchAPIResult data, ImageView imageView, CellItemTextView priceView) {
        imageLoader.displayImage(getContext(), data.getM4SImageUrl(), imageView,
                getUniversalDisplayImageOptionsItem(), false);
        // The sell price comes from PriceUtils using the normal goods type. The sold-out and
        // auction flags are passed along so CellItemTextView can render those states.
        priceView.setSellPriceText(PriceUtils.calculateSellPrice(getContext(),  data, PriceUtils.GoodsType.normal), data.isSoldOut(), PriceUtils.isAuction(data));

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!TextUtils.isEmpty(data.getLinkUrl())){
                    startWebActivity(data.getLinkUrl());
                }
            }
        });
    }

    /**
     * Options for the special banner: a loading placeholder, a view reset before each load, a 500
     * ms fade-in, memory and disk caching, and RGB_565 bitmaps.
     */
    private DisplayImageOptions getUniversalDisplayImageOptions() {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.loading_m)
                .resetViewBeforeLoading(true)
                .displayer(new FadeInBitmapDisplayer(500))
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    /**
     * Options for product thumbnails: the same small placeholder for loading and empty URIs, no
     * fade, caching in memory and on disk.
     */
    private DisplayImageOptions getUniversalDisplayImageOptionsItem() {
        return new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.loading_s)
                .showImageOnLoading(R.drawable.loading_s)
                .resetViewBeforeLoading(false)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .resetViewBeforeLoading(false).imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    /**
     * Produces "title count" with only the count bolded. For title "Like" and count 1234 the text
     * is "Like 1,234", and indexOf gives 5, so characters 5 to 10 are bold. Since indexOf returns
     * the first match, digits inside the title would move the bold span.
     */
    private void setBoldCountText(TextView textView, String title, int count){
        String countStr = String.format("%,d", count);
        String target = title + " " + countStr;
        SpannableStringBuilder sp = new SpannableStringBuilder(target);
        int unit = target.indexOf(countStr);
        sp.setSpan(new StyleSpan(Typeface.BOLD), unit, unit + countStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(sp);
    }

    private void startWebActivity(String linkUrl) {
        AppUtils.startActivityWithUrl(getContext(), linkUrl);
    }

    /**
     * Shows or hides a product's image and price together so the two never disagree.
     */
    private void setItemLayoutVisible(ImageView imageView, TextView priceView, int visibility) {
        imageView.setVisibility(visibility);
        priceView.setVisibility(visibility);
    }

    public void setGroupCode(String gcode) {
        mGroupCode = gcode;
    }

    /**
     * Portrait uses 8 dp left and 6 dp right padding; landscape uses 10 dp on both sides. Top and
     * bottom stay 0.
     */
    public void setOrientation(boolean isPortrait) {
        if(isPortrait) {
            mRootLayout.setPadding(AppUtils.dipToPx(getContext(), 8), 0, AppUtils.dipToPx(getContext(), 6), 0);
        } else {
            mRootLayout.setPadding(AppUtils.dipToPx(getContext(), 10), 0, AppUtils.dipToPx(getContext(), 10), 0);
        }
    }
}
