/*
 * Checks the home feed built from installed contents plus the local server's main items and news.
 * It covers the rows the feed shows, folding the main banners out and back, a failed refresh that
 * keeps the rows already shown, and the web page's dialog window. It also checks how
 * ShoppingHomeDataList splits news from tweets. Rows are found by holder class among attached
 * views, and scrollThrough gathers holder names and texts by scrolling half a screen at a time.
 */
package net.sytador.common.shopping.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import net.sytador.common.R;
import net.sytador.common.TestApp;
import net.sytador.common.activitys.IntroBannerActivity;
import net.sytador.common.jsonentity.ShoppingHomeDataList;
import net.sytador.common.jsonentity.ShoppingNewsData;
import net.sytador.common.jsonentity.ShoppingNewsShopLiveData;
import net.sytador.common.newweb.WebDialog;
import net.sytador.common.shopping.main.holders.BannerFooterViewHolder;
import net.sytador.common.shopping.main.holders.BannerHeaderViewHolder;
import net.sytador.common.shopping.main.holders.BannerViewHolder;
import net.sytador.common.shopping.main.holders.TimeSaleItemViewHolder;
import net.sytador.shopserver.ShopServer;

/** Job 2: the home feed, drawn from the installed contents and the server's main items and news. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class HomeFeedTest {
    private ShopServer server;

    @Before
    public void startServer() throws Exception {
        server = TestApp.startServer();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void homeShowsContentsAndServerRows() throws Exception {
        IntroBannerActivity home = TestApp.start();
        RecyclerView list = home.findViewById(R.id.recycler_view);
        // Time-sale rows come from the server's answer, so their presence shows the server data
        // has been drawn.
        TestApp.waitFor(() -> has(list, TimeSaleItemViewHolder.class));

        Set<String> shown = scrollThrough(list);
        // From the contents: the five main banners, top menu, group categories, hot keywords.
        assertTrue(shown.stream().anyMatch(text -> text.endsWith(" / 5")));
        assertTrue(shown.containsAll(Arrays.asList("Best Sellers", "Shopping Talk", "Fashion", "Food", "wireless earbuds")));
        // From the server: deals, best sellers, news, tweets and Qoobo picks.
        assertTrue(shown.containsAll(Arrays.asList("TimeSaleItemViewHolder", "DailyDealItemViewHolder", "GroupBuyDetailViewHolder",
                "USB-C Fast Charging Cable 2m", "Basics restocked", "Earbuds time sale today", "Cookware clearance", "Qoobo picks")));
    }

    @Test
    public void bannersFoldOutAndFailedRefreshKeepsRows() throws Exception {
        IntroBannerActivity home = TestApp.start();
        RecyclerView list = home.findViewById(R.id.recycler_view);
        TestApp.waitFor(() -> has(list, TimeSaleItemViewHolder.class));
        // Baseline item count, used to check that opening adds rows and folding removes exactly
        // those.
        int rows = list.getAdapter().getItemCount();

        // Five main banners: opening shows the four not in the pager, and a fold row.
        View header = row(list, BannerHeaderViewHolder.class);
        header.findViewById(R.id.btn_open).performClick();
        TestApp.idle(100);
        // The four banners not in the pager plus the fold row add five items.
        assertEquals(rows + 5, list.getAdapter().getItemCount());
        assertTrue(has(list, BannerViewHolder.class));
        // The fold row sits five positions below the header, so the list is scrolled there to
        // attach it before it is looked up.
        list.scrollToPosition(list.getChildAdapterPosition(header) + 5);
        TestApp.idle(100);
        row(list, BannerFooterViewHolder.class).findViewById(R.id.btn_fold).performClick();
        TestApp.idle(100);
        assertEquals(rows, list.getAdapter().getItemCount());
        assertFalse(has(list, BannerFooterViewHolder.class));

        // A refresh while the server is down keeps the deal rows that were shown.
        server.stop();
        // One-element array so the anonymous observer can set a flag the test reads afterwards.
        boolean[] redrawn = {false};
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                redrawn[0] = true;
            }
        });
        // A currency change makes the home screen reload its rows, here with the server stopped.
        home.onChangedCurrency();
        TestApp.waitFor(() -> redrawn[0]);
        // The notification can come before the rows are laid out again, so the looper is run a
        // little longer before counting.
        TestApp.idle(100);
        assertEquals(rows, list.getAdapter().getItemCount());
        assertTrue(has(list, TimeSaleItemViewHolder.class));
    }

    @Test
    public void homePageOpensDialogWindowWithoutSizeOptions() throws Exception {
        IntroBannerActivity home = TestApp.start();
        WebView web = home.findViewById(R.id.contents_view).findViewById(R.id.webView);

        // The page opens a dialog window before giving any size: the dialog takes 90% of the display.
        Message result = new Handler(Looper.getMainLooper()).obtainMessage(0, web.new WebViewTransport());
        assertTrue(Shadows.shadowOf(web).getWebChromeClient().onCreateWindow(web, true, true, result));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof WebDialog);
        assertTrue(dialog.isShowing());
        // The width is 90% of the display width cast to int, so a 1080 px wide display gives 972.
        assertEquals((int) (home.getResources().getDisplayMetrics().widthPixels * 0.9f), dialog.getWindow().getAttributes().width);
    }

    @Test
    public void newsKeepsNewestTenAndTweetsComeInPagesOfTwenty() {
        List<String> items = new ArrayList<>();
        // Twelve plain news items aged 0 to 11 hours; only the ten newest, news0 to news9, are
        // expected to be kept.
        for (int i = 0; i < 12; i++) {
            items.add(news("news" + i, "P", "", i));
        }
        // One promoted tweet, older than every other tweet, which must still come first.
        items.add(news("promoted", "T", "P", 30));
        for (int i = 0; i < 28; i++) {
            // Twenty-eight tweets aged 0 to 27 hours, the first three with tweet type B; with the
            // promoted one that makes 29.
            items.add(news("tweet" + i, "T", i < 3 ? "B" : "", i));
        }
        ShoppingNewsShopLiveData answer = new Gson().fromJson("{\"shopping_news_list\":[" + String.join(",", items) + "]}",
                ShoppingNewsShopLiveData.class);
        ShoppingHomeDataList data = new ShoppingHomeDataList();
        data.setNewsShopLiveData(answer);

        Set<String> news = new HashSet<>();
        for (ShoppingNewsData n : data.getNewsData()) {
            news.add(n.getTitle());
        }
        assertEquals(new HashSet<>(Arrays.asList("news0", "news1", "news2", "news3", "news4", "news5", "news6", "news7", "news8",
                "news9")), news);
        // Tweets: promoted ones first, then twenty a page.
        assertEquals("promoted", data.getTweetsData().get(0).getTitle());
        assertEquals(20, data.getTweetsData().size());
        assertTrue(data.isTweetsMoreData);
        // The second page adds the remaining 9 tweets, 29 in all, and clears the more-data flag.
        data.loadMoreTweetsData();
        assertEquals(29, data.getTweetsData().size());
        assertFalse(data.isTweetsMoreData);
    }

    /** One news entry sent the given number of hours ago. */
    private static String news(String title, String type, String tweetType, int hoursAgo) {
        // The time is formatted in the JVM default zone with a literal fraction and Z suffix; the
        // checks depend only on the relative ages, which keep their order in any zone.
        String sent = new java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'.0000000Z'", java.util.Locale.US)
                .format(new java.util.Date(System.currentTimeMillis() - hoursAgo * 3600_000L));
        return String.format("{\"TITLE\":\"%s\",\"TYPE\":\"%s\",\"TWEET_TYPE\":\"%s\",\"SEND_DT\":\"%s\"}", title, type, tweetType, sent);
    }

    private static boolean has(RecyclerView list, Class<?> holder) {
        return row(list, holder) != null;
    }

    /** The first row on screen whose holder is of the given class. */
    private static View row(RecyclerView list, Class<?> holder) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (holder.isInstance(list.getChildViewHolder(list.getChildAt(i)))) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** The holder class names and texts of every row, scrolling the list from top to bottom. */
    private static Set<String> scrollThrough(RecyclerView list) throws InterruptedException {
        Set<String> texts = new HashSet<>();
        // At most 50 half-screen steps, ending early once the list cannot scroll further down.
        for (int page = 0; page < 50; page++) {
            for (int i = 0; i < list.getChildCount(); i++) {
                texts.add(list.getChildViewHolder(list.getChildAt(i)).getClass().getSimpleName());
                collect(list.getChildAt(i), texts);
            }
            if (!list.canScrollVertically(1)) {
                break;
            }
            // Scrolling half a screen at a time lets rows overlap between steps, so no row is
            // skipped between two reads.
            list.scrollBy(0, list.getHeight() / 2);
            TestApp.idle(20);
        }
        return texts;
    }

    /**
     * Walks the view tree depth-first, adding the text of each TextView, Button included as a
     * subclass, and ignoring other leaf views.
     */
    private static void collect(View view, Set<String> texts) {
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
