package net.sytador.common.shopping.activities;

import static net.sytador.common.shopping.TalkScreens.ALICE;
import static net.sytador.common.shopping.TalkScreens.texts;
import static net.sytador.common.shopping.TalkScreens.todayPage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.android.volley.RequestQueue;
import com.google.gson.JsonParser;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import net.sytador.common.R;
import net.sytador.common.TestApp;
import net.sytador.common.jsonentity.PageLogData;
import net.sytador.common.shopping.TalkScreens;
import net.sytador.common.utils.WishDataHelper;
import net.sytador.common.utils.managers.PageLogPreference;
import net.sytador.common.utils.managers.TodayViewDataManager;
import net.sytador.common.utils.network.VolleyRequestHelper;
import net.sytador.shopserver.ShopServer;

/** Job 12: the pages visited (HistoryActivity), the goods viewed today and the wish list (TodayListView). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h3000dp")
public class HistoryTest {
    private static final String VIEWED = "{\"item_count\":\"2\",\"item_list\":[{\"gd_no\":\"100003\"},{\"gd_no\":\"100005\"}]}";
    private ShopServer server;

    @Before
    public void startServer() throws Exception {
        server = TestApp.startServer();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Alice's wish count as the server keeps it. */
    private int serverWishes() throws Exception {
        HttpURLConnection http = (HttpURLConnection) new URL(server.baseUrl() + "/GetMyItemCount3").openConnection();
        http.setDoOutput(true);
        http.getOutputStream().write(("{\"auth_key\":\"" + ALICE + "\"}").getBytes(StandardCharsets.UTF_8));
        String body = new String(http.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        return new JsonParser().parse(body).getAsJsonObject().get("WishListCount").getAsInt();
    }

    /** Opens the today list from the bottom bar's "viewed today" button. */
    private static RecyclerView openTodayList(Activity screen) {
        screen.findViewById(R.id.bottom_view).findViewById(R.id.btnHistory).performClick();
        TalkScreens.later(300);
        return screen.findViewById(R.id.today_list_view).findViewById(R.id.listView);
    }

    private static View cell(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static int wishIcon(RecyclerView list, int position) {
        ImageView wish = cell(list, position).findViewById(R.id.todays_wish_btn);
        return Shadows.shadowOf(wish.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void viewedTodayListTogglesWishesOnTheServer() throws Exception {
        TalkScreens.login(ALICE, "{\"cust_nm\":\"Alice Tan\"}");
        Activity talk = TalkScreens.openTalk();
        todayPage(85, "[{\"gd_no\":\"100003\",\"auction_no\":\"0\"}]");
        todayPage(98, VIEWED);

        RecyclerView list = openTodayList(talk);
        // A header, then one cell per goods viewed; the wish mark follows the page's wish list.
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals(R.drawable.todays_wishicon_s, wishIcon(list, 1));
        assertEquals(R.drawable.btn_todays_wish, wishIcon(list, 2));

        cell(list, 2).findViewById(R.id.todays_wish_btn).performClick();
        TalkScreens.waitFor(() -> wishIcon(list, 2) == R.drawable.todays_wishicon_s);
        assertEquals(2, serverWishes());
        cell(list, 2).findViewById(R.id.todays_wish_btn).performClick();
        TalkScreens.waitFor(() -> wishIcon(list, 2) == R.drawable.btn_todays_wish);
        assertEquals(1, serverWishes());

        // Select a goods and delete it: the page is asked to, and its list is shown again.
        cell(list, 0).findViewById(R.id.btn_select).performClick();
        TalkScreens.later(100);
        cell(list, 1).findViewById(R.id.image1_layout).performClick();
        cell(list, 0).findViewById(R.id.btn_delete).performClick();
        TalkScreens.later(100);
        assertTrue(TalkScreens.todayScript().contains("deleteTodayViewContents('GOODS', '100003')"));
        todayPage(50, "SUCCESS");
        TalkScreens.later(300);
        todayPage(98, "{\"item_count\":\"1\",\"item_list\":[{\"gd_no\":\"100005\"}]}");
        assertEquals(2, list.getAdapter().getItemCount());

        // The wish tab lists the page's wish items, without a header.
        talk.findViewById(R.id.wish_text).performClick();
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void wishTapNeedsLoginAndAnUnknownGoodsStaysOff() throws Exception {
        Activity talk = TalkScreens.openTalk();
        StringBuilder viewed = new StringBuilder("{\"item_count\":\"25\",\"item_list\":[{\"gd_no\":\"999999\"}");
        for (int i = 1; i < 25; i++) viewed.append(",{\"gd_no\":\"1000").append(10 + i).append("\"}");
        todayPage(98, viewed.append("]}").toString());
        RecyclerView list = openTodayList(talk);
        // 20 goods at most, then a row to the full list.
        assertEquals(22, list.getAdapter().getItemCount());
        list.scrollToPosition(21);
        TalkScreens.later(100);
        cell(list, 21).performClick();
        TalkScreens.later(300);
        assertTrue(Shadows.shadowOf(talk).getNextStartedActivity().getStringExtra("url").contains("/My/ViewToday.aspx"));
        list.scrollToPosition(0);
        TalkScreens.later(100);

        // Logged out: the heart opens the login page, and the wish tab asks to sign in.
        cell(list, 1).findViewById(R.id.todays_wish_btn).performClick();
        Intent login = Shadows.shadowOf(talk).getNextStartedActivity();
        assertTrue(login.getStringExtra("url").contains("Login"));
        talk.findViewById(R.id.wish_text).performClick();
        TalkScreens.later(100);
        assertEquals("Sign in to see your list", texts(list).get(0));

        // Logged in: the server refuses a goods it does not sell, and the heart stays off.
        TalkScreens.login(ALICE, "{\"cust_nm\":\"Alice Tan\"}");
        talk.findViewById(R.id.view_text).performClick();
        TalkScreens.later(100);
        AtomicBoolean answered = new AtomicBoolean();
        VolleyRequestHelper.getVolleyRequestQueue().addRequestFinishedListener(
                (RequestQueue.RequestFinishedListener<Object>) request -> answered.compareAndSet(false, request.getUrl().endsWith("/AddWishItem")));
        cell(list, 1).findViewById(R.id.todays_wish_btn).performClick();
        TalkScreens.waitFor(answered::get);
        assertEquals(R.drawable.btn_todays_wish, wishIcon(list, 1));
        assertFalse(WishDataHelper.getInstance(talk).isWishItem("999999", "0"));
        assertEquals(1, serverWishes());
    }

    @Test
    public void historyListsVisitedPagesByDayAndDeletesThem() throws Exception {
        Activity talk = TalkScreens.openTalk();
        // Leaving a page records it, with a picture of the screen.
        TalkScreens.last.pause();
        TalkScreens.waitFor(() -> PageLogPreference.getInstance(talk).getListSize() == 1);
        TalkScreens.last.resume();
        long threeDaysAgo = System.currentTimeMillis() - 3 * 24 * 3600 * 1000L;
        PageLogPreference.getInstance(talk).insertItem(log("qoo10://bestseller", "Best sellers", threeDaysAgo));

        // This build (SG) shows its history as a web page; HistoryActivity is the QB build's page.
        TestApp.idle(300);
        talk.findViewById(R.id.bottom_view).findViewById(R.id.btnPageLog).performClick();
        TalkScreens.later(100);
        assertTrue(Shadows.shadowOf(talk).getNextStartedActivity().getStringExtra("url").contains("Recitembyhist.aspx"));

        Activity history = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        ListView list = history.findViewById(R.id.history_list_view);
        TalkScreens.waitFor(() -> texts(list).size() == 4);
        List<String> rows = texts(list);
        // Newest first; today's page shows its time, an older one its date.
        assertEquals("Shopping talk", rows.get(0));
        assertTrue(rows.get(1), rows.get(1).matches("\\d\\d : \\d\\d [AP]M"));
        assertEquals("Best sellers", rows.get(2));
        assertEquals(new SimpleDateFormat("yyyy/MM/dd").format(threeDaysAgo), rows.get(3));

        list.performItemClick(list.getChildAt(1), 1, list.getItemIdAtPosition(1));
        Intent reopen = Shadows.shadowOf(history).getNextStartedActivity();
        assertEquals(ShoppingTalkActivity.class.getName(), reopen.getComponent().getClassName());

        // Delete selected: check the older page, delete it.
        history.findViewById(R.id.btn_delete_selected).performClick();
        TalkScreens.later(100);
        list.performItemClick(list.getChildAt(2), 2, list.getItemIdAtPosition(2));
        history.findViewById(R.id.btn_delete_all).performClick();
        TalkScreens.waitFor(() -> texts(list).size() == 2);
        assertEquals("Shopping talk", texts(list).get(0));
        assertEquals(1, PageLogPreference.getInstance(talk).getListSize());

        // Delete all takes two taps: check everything, then delete (on a page opened anew, which has loaded
        // its list once; a deletion reloads it twice, in the background).
        Activity again = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        TalkScreens.waitFor(() -> texts(again.findViewById(R.id.history_list_view)).size() == 2);
        again.findViewById(R.id.btn_delete_all).performClick();
        again.findViewById(R.id.btn_delete_all).performClick();
        TalkScreens.waitFor(() -> again.findViewById(R.id.empty_view).getVisibility() == View.VISIBLE);
        assertEquals(0, PageLogPreference.getInstance(talk).getListSize());
    }

    @Test
    @Config(qualifiers = "w1700dp-h1600dp")
    public void wideScreenIsRecordedWithItsPicture() throws Exception {
        Activity talk = TalkScreens.openTalk();
        // Leaving a page on a screen wider than tall records it too, with a picture as tall as the screen.
        TalkScreens.last.pause();
        TalkScreens.waitFor(() -> PageLogPreference.getInstance(talk).getListSize() == 1);
        BitmapFactory.Options size = new BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(PageLogPreference.getInstance(talk).getPageLogList().get(0).getImagePath(), size);
        View page = talk.findViewById(R.id.root_layout);
        assertEquals(page.getWidth() + "x" + page.getHeight(), size.outWidth + "x" + size.outHeight);
        assertTrue(size.outWidth > size.outHeight);
    }

    private static PageLogData log(String uri, String title, long time) {
        PageLogData data = new PageLogData();
        data.setUri(uri);
        data.setTitle(title);
        data.setTime(time);
        data.setImgPath("");
        return data;
    }

    @Test
    public void storedListsKeepTheirLimits() throws Exception {
        TestApp.start();
        // Page history: the 30 newest pages; a page visited again moves to the top.
        PageLogPreference pages = PageLogPreference.getInstance(TestApp.context());
        for (int i = 0; i <= 30; i++) pages.insertItem(log("qoo10://p" + i, "P" + i, 1000L + i));
        assertEquals(30, pages.getListSize());
        assertEquals("qoo10://p30", pages.getPageLogList().get(0).getUri());
        assertEquals("qoo10://p1", pages.getPageLogList().get(29).getUri());
        pages.insertItem(log("qoo10://p5", "P5", 5000L));
        assertEquals(30, pages.getListSize());
        assertEquals("qoo10://p5", pages.getPageLogList().get(0).getUri());

        // Goods codes of the goods pages: 99 at most, one entry each, newest last; "undefined" is dropped.
        TodayViewDataManager today = TodayViewDataManager.getInstance(TestApp.context());
        for (int i = 0; i < 100; i++) today.addGoodsCode("G" + i);
        today.addGoodsCode("G1");
        today.addGoodsCode("undefined");
        assertEquals(99, today.getGoodsCount());
        assertEquals("G1", today.getTodaysArrayReversse().get(0));
        assertFalse(today.getTodaysArrayReversse().contains("G0"));

        // The wish map takes the first 100 stored wishes; a goods matches with its auction number only.
        StringBuilder wishes = new StringBuilder("[{\"gd_no\":\"A\",\"auction_no\":\"7\"}");
        for (int i = 1; i <= 100; i++) wishes.append(",{\"gd_no\":\"W").append(i).append("\"}");
        today.putTodaysWishItemData(wishes.append("]").toString());
        WishDataHelper map = WishDataHelper.getInstance(TestApp.context());
        map.setWishItemDataMap();
        assertTrue(map.isWishItem("W99", ""));
        assertFalse(map.isWishItem("W100", "0"));
        assertFalse(map.isWishItem("A", "0"));
        map.removeWishItemDataMap("A", "0");
        assertTrue(map.isWishItem("A", "7"));
        map.removeWishItemDataMap("A", "7");
        assertFalse(map.isWishItem("A", "7"));
    }
}
