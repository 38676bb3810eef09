/*
 * Drives the category search screens of the app under Robolectric, against a server started afresh
 * for each test. Each test opens the home, starts recording API calls with SearchScreens.record,
 * then clicks through group, category map and result screens. It checks both the JSON body last
 * posted to each API method and the texts the result lists lay out. Screens are chained with
 * SearchScreens.next, which fails unless the previous activity started exactly the expected class,
 * so the order of clicks is part of each test. Failures are made by stopping the server partway
 * through a test and then waiting for the alert dialog.
 */
package net.sytador.common.shopping.search.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.gson.JsonObject;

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
import net.sytador.common.shopping.categorymap.CategoryActivity;
import net.sytador.common.shopping.search.SearchScreens;
import net.sytador.common.utils.network.NetworkTimer;
import net.sytador.shopserver.ShopServer;

/** Job 7: category search from the home's groups and the category map, with the server's goods. */
@RunWith(RobolectricTestRunner.class)
public class SearchCategoryTest {
    private ShopServer server;

    @Before
    public void startServer() throws Exception {
        server = TestApp.startServer();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Joins the visible texts with "|", so an assertion like "Tops (3)|Dresses (1)" only holds
     * when the two rows are shown one right after the other. texts first lays the list out 720 by
     * 30000 pixels, so rows below the first screen are included.
     */
    private static String shown(Activity screen, int list) {
        return String.join("|", SearchScreens.texts(screen.findViewById(list)));
    }

    /** The Fashion group, opened from home. */
    private static GroupCategoryActivity fashion() throws Exception {
        IntroBannerActivity home = TestApp.start();
        // record clears the call log after the home is up, so any calls the home made while
        // starting are not seen by last or count.
        SearchScreens.record();
        SearchScreens.click(home.findViewById(R.id.recycler_view), "Fashion");
        // Fails with an AssertionError unless the home's last started intent targets
        // GroupCategoryActivity; otherwise the screen is built and settled until its pending calls
        // finish.
        return SearchScreens.next(home, GroupCategoryActivity.class);
    }

    /** The filter dialog of a result list, laid out. */
    private static View openFilter(Activity screen) {
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        // Laying the list out first makes the RecyclerView bind its rows; until then the filter
        // row, and btn_filter in it, has no view to find.
        SearchScreens.texts(list);
        list.findViewById(R.id.btn_filter).performClick();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The dialog's own list is laid out too, so its rows exist for later clicks and text
        // reads.
        SearchScreens.texts(dialog.findViewById(R.id.recycler_view));
        return dialog;
    }

    @Test
    public void homeGroupAndCategoryMapListTheServersGoods() throws Exception {
        IntroBannerActivity home = TestApp.start();
        SearchScreens.record();
        SearchScreens.click(home.findViewById(R.id.recycler_view), "Fashion");
        GroupCategoryActivity group = SearchScreens.next(home, GroupCategoryActivity.class);
        // Tapping Fashion must post GetCategoryTopContents with group_code "1".
        assertEquals("1", SearchScreens.last("GetCategoryTopContents").get("group_code").getAsString());
        String shown = shown(group, R.id.recyclerView);
        // The group's large categories from the contents, its top contents from the server.
        assertTrue(shown, shown.contains("Women's Fashion|Men's Fashion|Today's Special") && shown.contains("Deal plus|Floral Maxi Dress"));

        SearchScreens.click(group.findViewById(R.id.recyclerView), "All Categories");
        CategoryActivity map = SearchScreens.next(group, CategoryActivity.class);
        SearchScreens.click(map.findViewById(R.id.category_recycler), "Dresses");
        SearchCategoryActivity search = SearchScreens.next(map, SearchCategoryActivity.class);

        // last parses the most recent SearchItems9 body, so the two codes below check that both
        // category levels were sent.
        JsonObject sent = SearchScreens.last("SearchItems9");
        assertEquals("100000001", sent.get("gdlc_cd").getAsString());
        assertEquals("200000002", sent.get("gdmc_cd").getAsString());
        shown = shown(search, R.id.recyclerView);
        // startsWith pins the breadcrumb as the first text of the list, with two spaces on each
        // side of ">".
        assertTrue(shown, shown.startsWith("Women's Fashion  >  Dresses") && shown.contains("Wrap Midi Dress"));
        // Not the other middle category's goods, nor the dress that is not sold to the US.
        assertFalse(shown, shown.contains("Blouse") || shown.contains("Floral"));
    }

    @Test
    public void subCategoryImageClassSortEmptyAndErrors() throws Exception {
        GroupCategoryActivity group = fashion();
        SearchScreens.click(group.findViewById(R.id.recyclerView), "Women's Fashion");
        SearchCategoryActivity search = SearchScreens.next(group, SearchCategoryActivity.class);
        assertEquals("100000001", SearchScreens.last("SearchItems9").get("gdlc_cd").getAsString());
        String shown = shown(search, R.id.recyclerView);
        // Women's fashion that ships to the US, with its middle categories and their counts.
        assertTrue(shown, shown.contains("Tops (3)|Dresses (1)") && shown.contains("Wrap Midi Dress") && !shown.contains("Floral"));

        // An image class of the category: a new screen binds the category's and the class's goods in turn.
        ViewGroup images = search.findViewById(R.id.recyclerView).findViewById(R.id.category_image_recyclerView);
        // Clicked directly rather than through SearchScreens.click, as the image has no text to
        // match.
        images.getChildAt(0).findViewById(R.id.category_class_image).performClick();
        SearchCategoryActivity imageClass = SearchScreens.next(search, SearchCategoryActivity.class);
        // An image class search posts CategoryImageSearchAll with the class in choice_no, not a
        // SearchItems9 call.
        assertEquals("200000001", SearchScreens.last("CategoryImageSearchAll").get("choice_no").getAsString());
        assertTrue(shown(imageClass, R.id.recyclerView).contains("Women's Fashion|Image search (5)|"));

        SearchScreens.click(search.findViewById(R.id.recyclerView), "Tops (3)");
        SearchCategoryActivity tops = SearchScreens.next(search, SearchCategoryActivity.class);
        assertEquals("200000001", SearchScreens.last("SearchItems9").get("gdmc_cd").getAsString());
        shown = shown(tops, R.id.recyclerView);
        assertTrue(shown, shown.startsWith("Women's Fashion  >  Tops") && !shown.contains("Wrap Midi Dress"));

        // sort lays out the list, taps btn_sort, picks the label in the latest dialog and settles;
        // "Highest price" must go out as sort_type "4" and reorder the goods by falling price.
        SearchScreens.sort(tops.findViewById(R.id.recyclerView), "Highest price");
        assertEquals("4", SearchScreens.last("SearchItems9").get("sort_type").getAsString());
        shown = shown(tops, R.id.recyclerView);
        assertTrue(shown, shown.indexOf("Linen Blend Blouse") < shown.indexOf("Oversized Graphic") && shown.indexOf("Oversized Graphic") < shown.indexOf("Cotton Crew"));

        // A category with no goods: asked again for every nation, then the best sellers stand in.
        int asked = SearchScreens.count("SearchItems9");
        // Counting before this step lets asked + 2 stand for this screen's calls alone: one
        // search, then the repeat for every nation.
        SearchScreens.click(group.findViewById(R.id.recyclerView), "All Categories");
        CategoryActivity map = SearchScreens.next(group, CategoryActivity.class);
        // Food in the map's group buttons switches its categories before Snacks is tapped.
        SearchScreens.click(map.findViewById(R.id.group_btn_layout), "Food");
        SearchScreens.click(map.findViewById(R.id.category_recycler), "Snacks");
        SearchCategoryActivity food = SearchScreens.next(map, SearchCategoryActivity.class);
        assertEquals(asked + 2, SearchScreens.count("SearchItems9"));
        assertEquals("ALL", SearchScreens.last("SearchItems9").get("ship_to").getAsString());
        shown = shown(food, R.id.recyclerView);
        assertTrue(shown, shown.contains("No items found in this category.|Sytador Shopping best sellers|1|"));

        // With the server stopped, sorting on the still-open tops screen sends a search that
        // fails.
        server.stop();
        NetworkTimer.canVisibleNetworkDialog = true; // as 10 s after any error dialog an earlier test showed
        SearchScreens.sort(tops.findViewById(R.id.recyclerView), "Lowest price");
        // The failure arrives asynchronously from the request queue, so the test polls until an
        // alert is showing.
        TestApp.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertTrue(SearchScreens.texts(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView()).contains("The network connection failed. Please try again."));
    }

    @Test
    public void deletingARefineKeywordKeepsTheOthers() throws Exception {
        GroupCategoryActivity group = fashion();
        SearchScreens.click(group.findViewById(R.id.recyclerView), "Women's Fashion");
        SearchCategoryActivity search = SearchScreens.next(group, SearchCategoryActivity.class);
        // Two keywords searched within the results, one after the other.
        for (String keyword : new String[]{"dress", "midi"}) {
            View filter = openFilter(search);
            ((EditText) filter.findViewById(R.id.search_edit_view)).setText(keyword);
            // Runs the refined search; settle waits for its answer before the next keyword is
            // typed.
            filter.findViewById(R.id.btn_search).performClick();
            SearchScreens.settle();
        }
        // Both keywords are sent together, joined by one space, in search_str.
        assertEquals("dress midi", SearchScreens.last("SearchItems9").get("search_str").getAsString());
        // Reopening the filter shows each keyword as a chip in history_layout.
        ViewGroup chips = openFilter(search).findViewById(R.id.history_layout);
        assertEquals("[dress, midi]", SearchScreens.texts(chips).toString());
        // The second keyword's delete button leaves the first.
        chips.getChildAt(1).findViewById(R.id.btn_close).performClick();
        // The same chips view is read again after the click, without reopening the dialog.
        assertEquals("[dress]", SearchScreens.texts(chips).toString());
    }
}
