/*
 * Tests the keyword result screen, SearchTotalActivity, against a server started for each test.
 * Each test opens the screen either from the home's hot keyword or directly with a "keyword"
 * extra. It then works the filter row (sort, free delivery, coupon, category, view type) and
 * checks both the GetTotalSearchItems body last recorded by SearchScreens and the texts the list
 * lays out. Empty answers, a failed connection and paging are covered too; paging calls
 * SearchTotalDataHelper directly and collects what it hands its observers. Calls must be recorded
 * with SearchScreens.record after the home starts and before the screen opens, or last and count
 * would miss them.
 */
package net.sytador.common.shopping.search.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import net.sytador.common.R;
import net.sytador.common.TestApp;
import net.sytador.common.activitys.IntroBannerActivity;
import net.sytador.common.jsonentity.SearchResultData;
import net.sytador.common.shopping.search.SearchInfo;
import net.sytador.common.shopping.search.SearchScreens;
import net.sytador.common.shopping.search.SearchTotalDataHelper;
import net.sytador.common.shopping.search.adapter.SearchKeywordAdapter;
import net.sytador.common.utils.network.NetworkTimer;
import net.sytador.shopserver.ShopServer;

/** Job 6, results: SearchTotalActivity with the server's goods, its filters, sort and list types. */
@RunWith(RobolectricTestRunner.class)
public class SearchTotalTest {
    /**
     * Started by TestApp before each test; stopping it partway makes the next calls fail.
     */
    private ShopServer server;

    @Before
    public void startServer() throws Exception {
        server = TestApp.startServer();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** What the result list shows, one text after another. */
    private static String shown(SearchTotalActivity total) {
        // Joined with "|" so neighbouring texts can be matched as one substring, in the order the
        // list shows them.
        return String.join("|", SearchScreens.texts(total.findViewById(R.id.recyclerView)));
    }

    private SearchTotalActivity open(String keyword) throws Exception {
        // The home is started first and recording begins after it, so only calls from the results
        // screen onward are kept.
        IntroBannerActivity home = TestApp.start();
        SearchScreens.record();
        // open builds the activity from an intent carrying the keyword extra, runs setup and
        // settles until the results screen's pending API calls finish.
        return SearchScreens.open(SearchTotalActivity.class, new Intent(home, SearchTotalActivity.class).putExtra("keyword", keyword));
    }

    @Test
    public void homeHotKeywordListsTheServersGoods() throws Exception {
        IntroBannerActivity home = TestApp.start();
        SearchScreens.record();
        // sunscreen is a hot keyword shown on the home; tapping it must start SearchTotalActivity.
        SearchScreens.click(home.findViewById(R.id.recycler_view), "sunscreen");
        SearchTotalActivity total = SearchScreens.next(home, SearchTotalActivity.class);

        JsonObject sent = SearchScreens.last("GetTotalSearchItems");
        assertEquals("sunscreen", sent.get("search_str").getAsString());
        String shown = shown(total);
        assertTrue(shown, shown.contains("SPF50 Daily Sunscreen") && shown.contains("Sport Sunscreen Stick"));
        // Serum goods exist on the server but must not be listed for this keyword.
        assertFalse(shown, shown.contains("Serum"));
    }

    @Test
    public void sortFreeDeliveryAndListTypeAreSentAndApplied() throws Exception {
        SearchTotalActivity total = open("sneakers");
        RecyclerView list = total.findViewById(R.id.recyclerView);
        String shown = shown(total);
        // Best selling first; the Leather pair does not ship to the default ship-to, the US.
        assertTrue(shown, shown.indexOf("Canvas Low Top") < shown.indexOf("Slip-on Knit") && !shown.contains("Leather"));
        // With no ship-to chosen by the user, US is sent.
        assertEquals("US", SearchScreens.last("GetTotalSearchItems").get("ship_to").getAsString());

        // Lowest price must go out as sort_type "3" and put the cheaper Slip-on Knit first.
        SearchScreens.sort(list, "Lowest price");
        assertEquals("3", SearchScreens.last("GetTotalSearchItems").get("sort_type").getAsString());
        shown = shown(total);
        assertTrue(shown, shown.indexOf("Slip-on Knit") < shown.indexOf("Canvas Low Top"));

        list.findViewById(R.id.btn_free).performClick();
        // Free delivery resends the search, so settle waits for its answer before the body is
        // read.
        SearchScreens.settle();
        JsonObject sent = SearchScreens.last("GetTotalSearchItems");
        // Only the flag's first character is checked, hence startsWith.
        assertTrue(sent.toString(), sent.get("filterDelivery").getAsString().startsWith("Y"));
        // The sort chosen earlier is kept in the new request.
        assertEquals("3", sent.get("sort_type").getAsString());
        shown = shown(total);
        assertTrue(shown, shown.contains("Canvas Low Top") && !shown.contains("Slip-on Knit"));

        // View types are read at the first goods row, after the rows the adapter puts ahead of the
        // goods.
        int first = ((SearchKeywordAdapter) list.getAdapter()).getItemStartPosition();
        assertEquals(SearchKeywordAdapter.ITEMS, list.getAdapter().getItemViewType(first));
        // One column, two columns, cards, one column again.
        for (int type : new int[]{SearchKeywordAdapter.ITEMS_GALLERY, SearchKeywordAdapter.ITEMS_CARD, SearchKeywordAdapter.ITEMS}) {
            // Each press of btn_view_type moves to the next type in the order the loop lists,
            // ending back at ITEMS.
            list.findViewById(R.id.btn_view_type).performClick();
            assertEquals(type, list.getAdapter().getItemViewType(first));
            // The same goods stay listed in every view type.
            assertTrue(shown(total).contains("Canvas Low Top"));
        }
    }

    @Test
    public void couponFilterListsTheBuyersCoupons() throws Exception {
        SearchTotalActivity total = open("t-shirt");
        assertTrue(shown(total).contains("Oversized Graphic"));
        // Signing in after the screen opened; the coupon request must then carry the login key as
        // cust_no.
        SearchScreens.login("AK-alice-7f3c", "Alice Tan");

        ((RecyclerView) total.findViewById(R.id.recyclerView)).findViewById(R.id.btn_coupon).performClick();
        // Waits for GetMyCouponList's answer before the dialog's list is read.
        SearchScreens.settle();
        assertEquals("AK-alice-7f3c", SearchScreens.last("GetMyCouponList").get("cust_no").getAsString());
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        List<String> coupons = SearchScreens.texts(dialog.findViewById(R.id.recycler_view));
        assertTrue(coupons.toString(), coupons.toString().contains("Basic Store") && coupons.toString().contains("Glow Lab"));

        // The full text of the Basic Store row is looked up first, since click needs an exact text
        // match.
        SearchScreens.click(dialog.findViewById(R.id.recycler_view), coupons.stream().filter(c -> c.contains("Basic Store")).findFirst().get());
        dialog.findViewById(R.id.btn_select).performClick();
        dialog.findViewById(R.id.btn_search).performClick();
        SearchScreens.settle();
        // Selecting the coupon and searching sends its code in etc_info5.
        assertEquals("C01", SearchScreens.last("GetTotalSearchItems").get("etc_info5").getAsString());
        String shown = shown(total);
        assertTrue(shown, shown.contains("Cotton Crew Neck") && !shown.contains("Oversized Graphic"));
    }

    @Test
    public void categoryFilterOpensMiddleCategoriesAndNarrows() throws Exception {
        SearchTotalActivity total = open("fashion");
        RecyclerView list = total.findViewById(R.id.recyclerView);
        // Lays the list out so btn_category exists in its filter row.
        SearchScreens.texts(list);
        list.findViewById(R.id.btn_category).performClick();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        SearchScreens.click(dialog.findViewById(R.id.recycler_view), "Women's Fashion (4)");
        // Tapping a large category opens its middle categories between it and the next large
        // category.
        assertEquals("[All categories, Women's Fashion (4), Tops (3), Dresses (1), Men's Fashion (2)]",
                SearchScreens.texts(dialog.findViewById(R.id.recycler_view)).toString());
        SearchScreens.click(dialog.findViewById(R.id.recycler_view), "Dresses (1)");
        SearchScreens.settle();
        dialog.findViewById(R.id.btn_search).performClick();
        SearchScreens.settle();
        // The chosen middle category's code is sent as gdmc_cd.
        assertEquals("200000002", SearchScreens.last("GetTotalSearchItems").get("gdmc_cd").getAsString());
        // The brand row holds the brands of the keyword's dresses only.
        String shown = shown(total);
        // The brand names come first in the list, ahead of the middle category and its count.
        assertTrue(shown, shown.startsWith("Seoul Mood|Urban Line|Maxi Dresses (1)|") && shown.contains("Wrap Midi Dress") && !shown.contains("T-Shirt"));
    }

    @Test
    public void emptyAnswersRetryAllNationsAndErrorsAreShown() throws Exception {
        // Sold to Singapore and Malaysia only: the US search is empty and is asked again for ALL.
        SearchTotalActivity total = open("striped");
        // The last call carries ALL, and exactly two calls were made: the first for the US, then
        // the repeat.
        assertEquals("ALL", SearchScreens.last("GetTotalSearchItems").get("ship_to").getAsString());
        assertEquals(2, SearchScreens.count("GetTotalSearchItems"));
        assertTrue(shown(total).contains("Striped Boat Neck"));

        // Found nowhere: the ship-to goes back and best sellers stand in.
        total = SearchScreens.open(SearchTotalActivity.class, new Intent(total, SearchTotalActivity.class).putExtra("keyword", "umbrella"));
        String shown = shown(total);
        // Nothing is found anywhere: the message and the best sellers heading are followed by that
        // list.
        assertTrue(shown, shown.contains("No results for \"umbrella\".|Sytador Shopping best sellers|1|"));

        // A failed answer: the error is shown and the list stays.
        server.stop();
        NetworkTimer.canVisibleNetworkDialog = true; // as 10 s after any error dialog an earlier test showed
        SearchScreens.sort(total.findViewById(R.id.recyclerView), "Highest price");
        // The failed request goes out with US again, after umbrella's empty repeat for ALL.
        assertEquals("US", SearchScreens.last("GetTotalSearchItems").get("ship_to").getAsString());
        TestApp.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals("[The network connection failed. Please try again., OK]",
                SearchScreens.texts(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView()).toString());
        // The list still shows exactly what it showed before the failure.
        assertEquals(shown, shown(total));
    }

    @Test
    public void pagesAskFiftyThenAHundredEach() throws Exception {
        SearchTotalActivity total = open("serum");
        List<Object> answers = new ArrayList<>();
        // A helper made directly for the screen; its observer collects each answer, apart from the
        // activity's own.
        SearchTotalDataHelper pages = new SearchTotalDataHelper(total);
        pages.addObserver((o, answer) -> answers.add(answer));
        SearchInfo search = new SearchInfo("KW", "serum", "", "", "", "", "on", new String[]{"", "", "", ""},
                new String[]{"", "", "", ""}, "", "US", "", new ArrayList<>(Arrays.asList("serum")), "1", "N");

        // true asks for the first page: page 1, 50 goods, search_location SEARCH.
        pages.requestAPIForSearchItems(false, true, search);
        // The answer comes back through the request queue's callback, so the test polls until it
        // arrives.
        TestApp.waitFor(() -> answers.size() == 1);
        JsonObject sent = SearchScreens.last("GetTotalSearchItems");
        assertEquals("1|50|SEARCH", sent.get("page_no").getAsString() + "|" + sent.get("page_size").getAsString() + "|" + sent.get("search_location").getAsString());
        assertEquals(1, ((SearchResultData) answers.get(0)).getGoodsList().size());

        // The next page: the server has no more, and with the ship-to unchanged the empty page is passed on.
        pages.requestAPIForSearchItems(false, false, search);
        TestApp.waitFor(() -> answers.size() == 2);
        sent = SearchScreens.last("GetTotalSearchItems");
        // false asks for the next page: page 2, 100 goods, SEARCH_DETAIL.
        assertEquals("2|100|SEARCH_DETAIL", sent.get("page_no").getAsString() + "|" + sent.get("page_size").getAsString() + "|" + sent.get("search_location").getAsString());
        assertEquals(0, ((SearchResultData) answers.get(1)).getGoodsList().size());

        // true again starts over from page 1.
        pages.requestAPIForSearchItems(false, true, search);
        TestApp.waitFor(() -> answers.size() == 3);
        assertEquals("1", SearchScreens.last("GetTotalSearchItems").get("page_no").getAsString());
    }
}
