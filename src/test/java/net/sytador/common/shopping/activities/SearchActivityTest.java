/*
 * Tests SearchActivity's keyword entry against a ShopServer that is started before each test and
 * stopped after it. Every test opens the search page from the home screen by focusing the home
 * search box, then types into the search page's edit box. The tests check what the page's header
 * list shows: recent and popular keywords, or the server's suggestions for the typed text. They
 * also check what a chosen suggestion starts and stores, and the error dialog shown when the
 * server is gone.
 */
package net.sytador.common.shopping.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import net.sytador.common.R;
import net.sytador.common.TestApp;
import net.sytador.common.activitys.IntroBannerActivity;
import net.sytador.common.newweb.ShoppingWebActivity;
import net.sytador.common.shopping.search.SearchScreens;
import net.sytador.common.utils.database.PreferenceManager;
import net.sytador.common.utils.network.NetworkTimer;
import net.sytador.shopserver.ShopServer;

/** Job 6, keyword entry: SearchActivity's recent, popular and automatic keywords. */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {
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
     * Each history keyword is stored one by one, oldest first, before the search page opens, so
     * the page shows them when it loads.
     */
    private SearchActivity openFromHome(String... history) throws Exception {
        IntroBannerActivity home = TestApp.start();
        SearchScreens.record();
        for (String keyword : history) PreferenceManager.getInstance(home).setSearchKeyword(keyword);
        home.findViewById(R.id.search_input_edit).requestFocus();
        // The intent is only peeked, not taken, so SearchScreens.next can still find the same
        // started activity and build it.
        ShadowActivity.IntentForResult started = Shadows.shadowOf(home).peekNextStartedActivityForResult();
        assertEquals(99, started.requestCode);
        return SearchScreens.next(home, SearchActivity.class);
    }

    @Test
    public void typedKeywordIsSuggestedKeptAndSearched() throws Exception {
        SearchActivity search = openFromHome();
        EditText edit = search.findViewById(R.id.search_input_edit);

        edit.setText("cot");
        // Suggestions come back from the server asynchronously, so the test polls until the
        // expected one appears.
        TestApp.waitFor(() -> SearchScreens.texts(search.findViewById(R.id.search_header_recyclerView)).contains("cotton crew neck t-shirt"));
        // The request carries the typed text "cot", not the completed suggestion.
        assertEquals("cot", SearchScreens.last("ACKeywordSearch").get("keyword").getAsString());

        SearchScreens.click(search.findViewById(R.id.search_header_recyclerView), "cotton crew neck t-shirt");
        Intent web = Shadows.shadowOf(search).getNextStartedActivity();
        assertEquals(ShoppingWebActivity.class.getName(), web.getComponent().getClassName());
        // The chosen keyword's spaces are sent as %20 in the search page's url.
        assertTrue(web.getStringExtra("url"), web.getStringExtra("url").endsWith("/Mobile/Search/Default.aspx?keyword=cotton%20crew%20neck%20t-shirt"));
        assertTrue(search.isFinishing());
        // The stored history is one string with a trailing comma after each keyword.
        assertEquals("cotton crew neck t-shirt,", PreferenceManager.getInstance(search).getSearchKeyword());
    }

    @Test
    public void historyIsLimitedBesidePopularAndCleared() throws Exception {
        SearchActivity search = openFromHome("k1 k2 k3 k4 K2 k5 k6 k7 k8 k9".split(" "));

        // Newest first, a repeat moved up with its new case, seven beside the popular keywords.
        List<String> rows = SearchScreens.texts(search.findViewById(R.id.search_header_recyclerView));
        // The ten stored entries k1, k2, k3, k4, K2, k5 to k9 give k9, k8, k7, k6, k5, then K2,
        // which replaces k2 with its newer case, then k4. k3 and k1 fall beyond the seven kept
        // beside the popular keywords.
        assertEquals(Arrays.asList("Recent searches", "k9", "k8", "k7", "k6", "k5", "K2", "k4",
                "Popular searches", "wireless earbuds", "summer dress", "sunscreen"), rows);

        search.findViewById(R.id.search_clear_history).performClick();
        SearchScreens.settle();
        rows = SearchScreens.texts(search.findViewById(R.id.search_header_recyclerView));
        // With no history left, the popular list shows six keywords instead of three.
        assertEquals(Arrays.asList("Popular searches", "wireless earbuds", "summer dress", "sunscreen", "phone case",
                "coffee beans", "desk lamp"), rows);
        assertEquals("", PreferenceManager.getInstance(search).getSearchKeyword());
    }

    @Test
    public void suggestionsAreCappedBlankFallsBackAndErrorsShow() throws Exception {
        SearchActivity search = openFromHome();
        EditText edit = search.findViewById(R.id.search_input_edit);
        View list = search.findViewById(R.id.search_header_recyclerView);

        edit.setText("s");
        // The popular heading disappearing means the suggestion rows have replaced the default
        // list.
        TestApp.waitFor(() -> !SearchScreens.texts(list).contains("Popular searches"));
        List<String> rows = SearchScreens.texts(list);
        // More come back; ten are shown, each with the typed text in it.
        assertEquals(rows.toString(), 10, rows.size());
        assertTrue(rows.toString(), rows.stream().allMatch(r -> r.contains("s")));

        // Text of only a space counts as blank and brings the popular keywords back.
        edit.setText(" ");
        TestApp.waitFor(() -> SearchScreens.texts(list).contains("Popular searches"));

        // Stopping the server makes the next suggestion request fail, which should raise the
        // network error dialog.
        server.stop();
        NetworkTimer.canVisibleNetworkDialog = true; // as 10 s after any error dialog an earlier test showed
        edit.setText("sun");
        TestApp.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertTrue(SearchScreens.texts(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView()).contains("The network connection failed. Please try again."));
    }
}
