/*
 * Chooses one of three paths in onCreate: a pager of image pages built from the url lists, a web
 * page of an item's images, or closing at once. In the pager path each page is an ImageView made
 * on demand by an inline adapter. It shows the thumbnail at the same list position first, then the
 * full image. A page-change listener keeps the "n / count" label in step with the selected page.
 * The web path hides the pager and label and loads a page built from the site address in the app's
 * settings.
 */
package net.sytador.common.gallery;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

import net.sytador.common.AppInitializer;
import net.sytador.common.R;
import net.sytador.common.utils.LanguageContextWrapper;
import net.sytador.common.utils.Qoo10ImageLoader;
import net.sytador.qlibrary.utils.UriChecker;

/**
 * Full-screen images. "Images" gives the image urls (comma separated) to page through, with
 * "ThumbNailImages" as the small versions shown while they load. "GoodsNO" instead shows all
 * images of that item from the site's image page.
 */
public class ImageGalleryActivity extends Activity {

    private ViewPager mPager;
    private TextView mIndexText;

    @Override
    protected void attachBaseContext(Context newBase) {
        // All resources this activity loads come from the wrapped context rather than newBase
        // directly.
        super.attachBaseContext(LanguageContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_gallery);

        mPager = findViewById(R.id.gallery_pager);
        mIndexText = findViewById(R.id.gallery_index);
        findViewById(R.id.close_btn).setOnClickListener(v -> finish());

        // Images wins over GoodsNO: the item number is read only when Images holds no non-blank
        // url, so an Images extra of " , " falls through to GoodsNO.
        List<String> images = splitUrls(getIntent().getStringExtra("Images"));
        if (!images.isEmpty()) {
            showImages(images, splitUrls(getIntent().getStringExtra("ThumbNailImages")));
        } else if (!TextUtils.isEmpty(getIntent().getStringExtra("GoodsNO"))) {
            showGoodsImages(getIntent().getStringExtra("GoodsNO"));
        } else {
            // With neither extra usable the activity closes before showing anything.
            finish();
        }
    }

    /**
     * Null or empty input gives an empty list, and blank entries are dropped after trimming, so
     * "a.jpg, ,b.jpg " gives ["a.jpg", "b.jpg"].
     */
    private static List<String> splitUrls(String urls) {
        List<String> list = new ArrayList<>();
        if (!TextUtils.isEmpty(urls)) {
            for (String url : urls.split(",")) {
                if (!TextUtils.isEmpty(url.trim())) {
                    list.add(url.trim());
                }
            }
        }
        return list;
    }

    private void showImages(final List<String> images, final List<String> thumbnails) {
        mPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return images.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page object is the ImageView returned from instantiateItem, so identity is
                // the right match.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                final ImageView imageView = new ImageView(container.getContext());
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                // Thumbnails pair with images by index, and the thumbnail list may be shorter.
                // With 3 images and 2 thumbnails, the third page stays blank until its full image
                // arrives.
                if (position < thumbnails.size()) {
                    Qoo10ImageLoader.getInstance().displayImage(thumbnails.get(position), imageView);
                }
                // The full image replaces the thumbnail once loaded, whichever finishes first.
                Qoo10ImageLoader.getInstance().loadImage(images.get(position), new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        // Cancelling the pending thumbnail task on this view stops a slower
                        // thumbnail from later overwriting the full image.
                        Qoo10ImageLoader.getInstance().cancelDisplayTask(imageView);
                        imageView.setImageBitmap(loadedImage);
                    }
                });
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // The pager drops pages far from the current one. Returning to a page builds a new
                // ImageView and loads it again.
                container.removeView((View) object);
            }
        });
        mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position, images.size());
            }
        });
        // onPageSelected does not fire for the starting page, so the label for page 0 is set here,
        // e.g. "1 / 5".
        showIndex(0, images.size());
    }

    private void showIndex(int position, int count) {
        // position is 0-based and is shown 1-based: position 2 of 5 reads "3 / 5".
        mIndexText.setText((position + 1) + " / " + count);
    }

    private void showGoodsImages(String goodsNo) {
        // The pager and its label have no content on this path, so only the web view stays
        // visible.
        mPager.setVisibility(View.GONE);
        mIndexText.setVisibility(View.GONE);

        WebView webView = findViewById(R.id.gallery_webview);
        webView.setVisibility(View.VISIBLE);
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        // getWebSiteUrl gives the developer test url when one is set, so this page follows the
        // test site too. The item number is appended as given.
        webView.loadUrl(AppInitializer.sApplicationInfo.getWebSiteUrl() + "/"
                + UriChecker.Constants.GOODS_ALL_IMG_URL + "?goodscode=" + goodsNo);
    }
}
