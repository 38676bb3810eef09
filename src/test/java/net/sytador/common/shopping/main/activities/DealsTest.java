package net.sytador.common.shopping.main.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.os.Looper;
import android.os.Message;

import net.sytador.common.R;
import net.sytador.common.TestApp;
import net.sytador.common.activitys.IntroBannerActivity;
import net.sytador.common.shopping.ListScreens;
import net.sytador.common.shopping.activities.TodaysSaleActivity;
import net.sytador.common.shopping.main.TimeSale.TimeSaleDataHelper;
import net.sytador.common.shopping.main.groupbuy.SearchViewHolder;
import net.sytador.common.shopping.main.holders.DailyDealItemViewHolder;
import net.sytador.common.shopping.main.holders.GroupBuyDetailViewHolder;
import net.sytador.common.shopping.main.holders.TimeSaleItemViewHolder;
import net.sytador.common.shopping.sidemenu.holder.HomeSideMainQboxHolder;
import net.sytador.common.shopping.sidemenu.holder.HomeSideTotalSettingHolder;
import net.sytador.common.views.MainTimeSaleTimerView;
import net.sytador.common.views.SettingLanguageSelectView;
import net.sytador.shopserver.ShopServer;

/** Job 10: today's sale, time sale, daily deal and group buy. */
@RunWith(RobolectricTestRunner.class)
public class DealsTest {
    private ShopServer server;

    @Before
    public void startServer() throws Exception {
        server = TestApp.startServer();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static String title(RecyclerView.ViewHolder row, int id) {
        return ((TextView) row.itemView.findViewById(id)).getText().toString();
    }

    /** Home's deal rows open their deal pages on the deal tapped, and the side menu opens today's sale. */
    @Test
    public void homeOpensDealPages() throws Exception {
        IntroBannerActivity home = TestApp.start();
        RecyclerView feed = ListScreens.find(home.findViewById(R.id.contents_view), RecyclerView.class);

        RecyclerView.ViewHolder row = ListScreens.holder(feed, TimeSaleItemViewHolder.class);
        String name = title(row, R.id.todays_item_title);
        row.itemView.performClick();
        TimeSaleActivity timeSale = ListScreens.open(home);
        // The page opens on the women's goods; a men's item is behind the "Men" tab. All rows are laid out.
        RecyclerView sales = timeSale.findViewById(R.id.recycler_view);
        BooleanSupplier showsItem = () -> shows(sales, name);
        ListScreens.waitFor(() -> !((SwipeRefreshLayout) timeSale.findViewById(R.id.swipe_refresh_layout)).isRefreshing());
        if (!showsItem.getAsBoolean()) ListScreens.tap(sales, "Men");
        ListScreens.waitFor(showsItem);

        row = ListScreens.holder(feed, DailyDealItemViewHolder.class);
        String deal = title(row, R.id.todays_item_title);
        row.itemView.performClick();
        DailyDealActivity daily = ListScreens.open(home);
        ListScreens.waitFor(() -> ListScreens.texts(daily.findViewById(R.id.recycler_view)).contains(deal));

        row = ListScreens.holder(feed, GroupBuyDetailViewHolder.class);
        String group = title(row, R.id.group_buy_gdname_textview);
        row.itemView.performClick();
        GroupBuyActivity groupBuy = ListScreens.open(home);
        ListScreens.waitFor(() -> ListScreens.texts(groupBuy.findViewById(R.id.recycler_view)).contains(group));

        HomeSideMainQboxHolder menu = ListScreens.holder(home.findViewById(R.id.main_side_recycler_view), HomeSideMainQboxHolder.class);
        ListScreens.tap(menu.itemView, "Today's Sale");
        TodaysSaleActivity sale = ListScreens.open(home);
        ListScreens.waitFor(() -> sale.findViewById(R.id.loadingLayout).getVisibility() == View.GONE);
        ListAdapter sections = ((ListView) sale.findViewById(R.id.itemListView)).getAdapter();
        List<Object> captions = new ArrayList<>();
        for (int i = 0; i < sections.getCount(); i++) {
            if (sections.getItem(i) instanceof String) captions.add(sections.getItem(i));
        }
        assertEquals(Arrays.asList(sale.getString(R.string.menu_time_sale), sale.getString(R.string.menu_daily_deal),
                sale.getString(R.string.menu_group_buy), sale.getString(R.string.menu_deal_plus),
                sale.getString(R.string.menu_todays_special)), captions);
        // Its header's tab jumps to the Q specials.
        ListScreens.tap(sale.findViewById(R.id.list_header), sale.getString(R.string.menu_todays_special));
        ListScreens.waitFor(() -> ListScreens.texts(sale.findViewById(R.id.itemListView)).contains("Summer Fashion Week"));
    }

    private static String gmt(long ms) {
        // Seven fraction digits, as the server sends them: the milliseconds, then four zeros.
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'0000Z'", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("GMT"));
        return f.format(new Date(ms));
    }

    private static void advance(long ms) {
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The deal countdown shows hours, minutes and seconds left, drops leading zero parts and asks for new deals once run out. */
    @Test
    public void timeSaleCountdown() {
        MainTimeSaleTimerView timer = new MainTimeSaleTimerView(TestApp.context());
        boolean[] asked = {false};
        timer.setRequestTimeSaleApiListener(() -> asked[0] = true);
        // The app counts on the wall clock: each end time is set just before a tick.
        assertEquals(Arrays.asList("01", "h", "00", "m", "05", "s"), tick(timer, 3_605_500));
        assertEquals(Arrays.asList("02", "m", "05", "s"), tick(timer, 125_500));
        assertEquals(Arrays.asList("05", "s"), tick(timer, 5_500));
        assertEquals(Arrays.asList("00", "s"), tick(timer, -1000));
        assertFalse(asked[0]);
        advance(1000);
        assertTrue(asked[0]);
        // The new deals' end time brings the hidden hours and minutes back.
        assertEquals(Arrays.asList("01", "h", "00", "m", "05", "s"), tick(timer, 3_605_500));
    }

    private static List<String> tick(MainTimeSaleTimerView timer, long left) {
        timer.setEndTime(gmt(System.currentTimeMillis() + left));
        timer.mTimerHandler.handleMessage(Message.obtain());
        return ListScreens.texts(timer);
    }

    private static List<String> deals(DailyDealActivity page) throws InterruptedException {
        ListScreens.waitFor(() -> !((SwipeRefreshLayout) page.findViewById(R.id.swipe_refresh_layout)).isRefreshing());
        return ListScreens.rows(page.findViewById(R.id.recycler_view));
    }

    /** The rows of the list once they hold all the texts, or after 100 tries: the next pages come as the list is scrolled through, each in its own answer. */
    private static List<String> rowsWith(RecyclerView list, List<String> texts) throws InterruptedException {
        List<String> rows = ListScreens.rows(list);
        for (int i = 0; i < 100 && !rows.containsAll(texts); i++) {
            ListScreens.run(100);
            rows = ListScreens.rows(list);
        }
        return rows;
    }

    /** Taps a text or a category tag of the page's top rows. */
    private static void tap(DailyDealActivity page, String text, String tag) throws InterruptedException {
        RecyclerView list = page.findViewById(R.id.recycler_view);
        list.scrollToPosition(0);
        ListScreens.run(60);
        if (tag != null) list.findViewWithTag(tag).performClick();
        else ListScreens.tap(list, text);
    }

    /** Daily deals follow the gender tab, the category row and the ship-to nation, and page on as the list is scrolled. */
    @Test
    public void dailyDealFiltersAndPaging() throws Exception {
        TestApp.start();
        DailyDealActivity page = ListScreens.open(new Intent(TestApp.context(), DailyDealActivity.class));
        List<String> rows = deals(page);
        assertTrue(rows.containsAll(Arrays.asList("Vitamin C Brightening Serum", "Linen Blend Blouse")));
        assertFalse(rows.contains("65W GaN Wall Charger"));

        tap(page, page.getString(R.string.deal_gender_man), null);
        rows = deals(page);
        assertTrue(rows.contains("65W GaN Wall Charger"));
        assertFalse(rows.contains("Linen Blend Blouse"));

        // Beauty has no daily deal for men anywhere; for women it has one.
        tap(page, null, "2");
        assertTrue(deals(page).contains(page.getString(R.string.daily_deal_no_item)));
        tap(page, page.getString(R.string.deal_gender_woman), null);
        rows = deals(page);
        assertTrue(rows.contains("Vitamin C Brightening Serum"));
        assertFalse(rows.contains("Linen Blend Blouse"));

        // Nothing ships to Japan: all nations are shown, four to a page, the rest as the list is scrolled.
        tap(page, null, "0");
        deals(page);
        tap(page, "US", null);
        ListScreens.run(100);
        ListScreens.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Japan");
        deals(page);
        assertEquals(page.getString(R.string.deal_page_no_items), ShadowToast.getTextOfLatestToast());
        rowsWith(page.findViewById(R.id.recycler_view), Arrays.asList("Wrap Midi Dress"));
        rows = deals(page);
        assertTrue(rows.containsAll(Arrays.asList("ALL", "Leather Wallet Phone Case", "Wrap Midi Dress")));
        assertFalse(rows.contains(page.getString(R.string.more)));
    }

    /**
     * Group buy deals page on, the Qprime ones by their more button and the others as the list is
     * scrolled; a search opens a page of the other deals the keyword finds, with their count.
     */
    @Test
    public void groupBuyPagingAndSearch() throws Exception {
        TestApp.start();
        GroupBuyActivity page = ListScreens.open(new Intent(TestApp.context(), GroupBuyActivity.class).putExtra("shipTo", "ALL"));
        RecyclerView list = page.findViewById(R.id.recycler_view);
        ListScreens.waitFor(() -> !((SwipeRefreshLayout) page.findViewById(R.id.swipe_refresh_layout)).isRefreshing());
        ListScreens.rows(list);
        // Back on top, once the rows the scrolling asked for are in, the Qprime deals' more button shows again.
        ListScreens.waitFor(() -> {
            list.scrollToPosition(0);
            return ListScreens.texts(list).contains(page.getString(R.string.more));
        });
        int shown = list.getAdapter().getItemCount();
        ListScreens.tap(list, page.getString(R.string.more));
        ListScreens.waitFor(() -> list.getAdapter().getItemCount() > shown);
        List<String> all = Arrays.asList("SPF50 Daily Sunscreen", "Canvas Low Top Sneakers", "65W GaN Wall Charger",
                "Non-Stick Frying Pan 28cm", "Floral Maxi Dress", "Oversized Graphic T-Shirt", "Slip-on Knit Sneakers", "Retinol Night Serum");
        List<String> rows = rowsWith(list, all);
        assertTrue(rows.containsAll(all));
        assertFalse(rows.contains(page.getString(R.string.more)));

        SearchViewHolder search = ListScreens.holder(list, SearchViewHolder.class);
        ((EditText) search.itemView.findViewById(R.id.groupbuy_edit_text)).setText("sneakers");
        search.itemView.findViewById(R.id.groupbuy_search_btn).performClick();
        GroupBuyActivity found = ListScreens.open(page);
        ListScreens.waitFor(() -> !((SwipeRefreshLayout) found.findViewById(R.id.swipe_refresh_layout)).isRefreshing());
        rows = ListScreens.rows(found.findViewById(R.id.recycler_view));
        assertTrue(rows.containsAll(Arrays.asList("Slip-on Knit Sneakers", "(1)")));
        assertFalse(rows.contains("Oversized Graphic T-Shirt"));
    }

    /**
     * A new language from the side menu relaunches the time sale and daily deal pages; once Android
     * has destroyed the old page, the new one still follows its Men tab.
     */
    @Test
    public void dealPagesAfterLanguageChange() throws Exception {
        TestApp.start();
        relaunchedPageFollowsMenTab(TimeSaleActivity.class, "한국어", "Canvas Low Top Sneakers");
        relaunchedPageFollowsMenTab(DailyDealActivity.class, "English", "65W GaN Wall Charger");
    }

    private static void relaunchedPageFollowsMenTab(Class<? extends Activity> type, String language, String menItem) throws InterruptedException {
        // Opened as ListScreens.open does, keeping the controller that later destroys the page.
        ShadowChoreographer.setPaused(true);
        ActivityController<? extends Activity> old = Robolectric.buildActivity(type, new Intent(TestApp.context(), type)).setup();
        RecyclerView menu = old.get().findViewById(R.id.main_side_recycler_view);
        ListScreens.waitFor(() -> menu.getAdapter() != null);
        HomeSideTotalSettingHolder settings = ListScreens.holder(menu, HomeSideTotalSettingHolder.class);
        settings.itemView.findViewById(R.id.side_menu_language).performClick();
        ListScreens.waitFor(() -> ShadowDialog.getLatestDialog() instanceof SettingLanguageSelectView);
        Dialog languages = ShadowDialog.getLatestDialog();
        RecyclerView rows = languages.findViewById(R.id.recyclerView);
        ListScreens.waitFor(() -> rows.getAdapter() != null);
        rows.layout(0, 0, 1000, 2000);
        ListScreens.tap(rows, language);
        languages.findViewById(R.id.setting_save_btn).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // The page starts itself anew and finishes: as Android does, the old page pauses, the new
        // one comes up, then the old one is stopped and destroyed.
        old.pause();
        Activity page = Robolectric.buildActivity(type, Shadows.shadowOf(old.get()).getNextStartedActivity()).setup().get();
        old.stop().destroy();
        RecyclerView list = page.findViewById(R.id.recycler_view);
        ListScreens.waitFor(() -> shows(list, "Vitamin C Brightening Serum"));
        ListScreens.tap(list, page.getString(R.string.deal_gender_man));
        ListScreens.waitFor(() -> shows(list, menItem));
    }

    /** Whether the list, all its rows laid out, shows the text. */
    private static boolean shows(RecyclerView list, String text) {
        list.layout(0, 0, list.getWidth(), 10000);
        return ListScreens.texts(list).contains(text);
    }

    /** Without the server each deal page shows its network error. */
    @Test
    public void dealPagesShowNetworkErrors() throws Exception {
        TestApp.start();
        server.stop();
        TimeSaleDataHelper.getInstance((Application) TestApp.context()).clearCache();
        for (Class<?> type : new Class<?>[]{TimeSaleActivity.class, DailyDealActivity.class, GroupBuyActivity.class, TodaysSaleActivity.class}) {
            Activity page = ListScreens.open(new Intent(TestApp.context(), type).putExtra("CTG", "0"));
            ListScreens.waitFor(() -> page.findViewById(R.id.error_view).getVisibility() == View.VISIBLE);
        }
    }
}
