package net.sytador.common.shopping.main.section.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.EditText;
import android.widget.TextView;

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
import net.sytador.common.shopping.ListScreens;
import net.sytador.common.shopping.main.activities.DailyDealActivity;
import net.sytador.common.shopping.main.holders.DailyDealItemViewHolder;
import net.sytador.common.shopping.main.section.SearchParams;
import net.sytador.common.shopping.main.section.result.SectionResultActivity;
import net.sytador.common.utils.network.VolleyRequestHelper;
import net.sytador.shopserver.ShopServer;

/** Job 11: the search within a deal page and its results. */
@RunWith(RobolectricTestRunner.class)
public class SectionSearchTest {
    private ShopServer server;

    @Before
    public void startServer() throws Exception {
        server = TestApp.startServer();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Types the keyword into the search screen and sends it with the given button; the caller gets the result. */
    private static void search(Activity caller, String keyword, int button) throws InterruptedException {
        ShadowActivity.IntentForResult asked = Shadows.shadowOf(caller).getNextStartedActivityForResult();
        SectionSearchActivity search = ListScreens.open(asked.intent);
        ((EditText) search.findViewById(R.id.search_input_edit)).setText(keyword);
        search.findViewById(button).performClick();
        assertTrue(search.isFinishing());
        Shadows.shadowOf(caller).receiveResult(asked.intent, Activity.RESULT_OK, Shadows.shadowOf(search).getResultIntent());
    }

    /** The daily deal page's search finds the keyword among its deals, and shows the whole site's best matches below. */
    @Test
    public void dealPageSearchesItsSection() throws Exception {
        IntroBannerActivity home = TestApp.start();
        RecyclerView feed = ListScreens.find(home.findViewById(R.id.contents_view), RecyclerView.class);
        ListScreens.holder(feed, DailyDealItemViewHolder.class).itemView.performClick();
        DailyDealActivity deals = ListScreens.open(home);
        deals.findViewById(R.id.right_search_button).performClick();
        search(deals, "serum", R.id.search_button);

        SectionResultActivity result = ListScreens.open(deals);
        RecyclerView list = result.findViewById(R.id.recyclerView);
        ListScreens.waitFor(() -> list.getAdapter().getItemCount() > 0);
        List<String> rows = ListScreens.rows(list);
        assertEquals(Arrays.asList("serum in Daily Deal", "Vitamin C Brightening Serum"), rows.subList(0, 2));
        assertTrue(rows.containsAll(Arrays.asList("Hyaluronic Hydrating Serum", "Retinol Night Serum")));
    }

    /**
     * The search screen suggests the server's keywords and the past searches that hold the typed
     * text, marking where it stands; a chosen one goes back as a section search, the total button
     * as a plain keyword, and it is remembered for the next time.
     */
    @Test
    public void searchScreenSuggestsAndRemembers() throws Exception {
        TestApp.start();
        Intent ask = new Intent(TestApp.context(), SectionSearchActivity.class).putExtra("startPage", "Time Sale").putExtra("pageType", "T");
        SectionSearchActivity search = ListScreens.open(ask);
        EditText edit = search.findViewById(R.id.search_input_edit);
        assertEquals("Search in Time Sale", edit.getHint().toString());
        edit.setText("sun");
        RecyclerView list = search.findViewById(R.id.recyclerView);
        ListScreens.waitFor(() -> ListScreens.texts(list).contains("sport sunscreen stick"));
        ListScreens.tap(list, "sport sunscreen stick");
        Uri chosen = Uri.parse(Shadows.shadowOf(search).getResultIntent().getStringExtra("sectionSearchInfo"));
        assertEquals(Arrays.asList("sport sunscreen stick", "T", "Time Sale"), Arrays.asList(chosen.getQueryParameter("keyword"),
                chosen.getQueryParameter("page_type"), chosen.getQueryParameter("start_page")));

        SectionSearchActivity next = ListScreens.open(ask);
        RecyclerView again = next.findViewById(R.id.recyclerView);
        assertEquals(Arrays.asList(next.getString(R.string.search_history), "sport sunscreen stick"), ListScreens.texts(again));
        // A keyword with a dollar sign is matched against the past searches like any other: none holds it.
        boolean[] answered = {false};
        VolleyRequestHelper.getVolleyRequestQueue().addRequestFinishedListener(r -> answered[0] |= r.getUrl().endsWith("/ACKeywordSearch"));
        ((EditText) next.findViewById(R.id.search_input_edit)).setText("$5 deal");
        ListScreens.waitFor(() -> answered[0]);
        assertEquals(Arrays.asList(next.getString(R.string.search_history), "sport sunscreen stick"), ListScreens.texts(again));
        ((EditText) next.findViewById(R.id.search_input_edit)).setText("stick");
        ListScreens.waitFor(() -> !ListScreens.texts(again).contains(next.getString(R.string.search_history)));
        // Once only, though both the past search and the server give it, and marked from the typed text on.
        assertEquals(Arrays.asList("sport sunscreen stick"), ListScreens.texts(again));
        Spanned shown = (Spanned) ListScreens.find(again, TextView.class).getText();
        assertEquals(16, shown.getSpanStart(shown.getSpans(0, shown.length(), ForegroundColorSpan.class)[0]));
        next.findViewById(R.id.total_search_button).performClick();
        assertEquals("stick", Shadows.shadowOf(next).getResultIntent().getStringExtra("keyword"));
    }

    /**
     * A search without matches in the section says so above the whole site's matches; searching
     * again from the results reloads them in place, and a failed load ends in the network notice.
     */
    @Test
    public void sectionResultsWithoutMatchesAndErrors() throws Exception {
        TestApp.start();
        SectionResultActivity page = ListScreens.open(new Intent(TestApp.context(), SectionResultActivity.class)
                .putExtra("sectionSearchInfo", new SearchParams("frying pan", "Time Sale", "T").getUri("qoo10://searchsection?")));
        RecyclerView list = page.findViewById(R.id.recyclerView);
        ListScreens.waitFor(() -> list.getAdapter().getItemCount() > 0);
        assertEquals(Arrays.asList("No results in Time Sale.", "Non-Stick Frying Pan 28cm"), ListScreens.rows(list).subList(0, 2));

        EditText field = page.findViewById(R.id.search_input_edit);
        field.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        search(page, "cable", R.id.search_button);
        ListScreens.waitFor(() -> ListScreens.texts(list).contains("cable in Time Sale"));
        assertEquals(Arrays.asList("cable in Time Sale", "USB-C Fast Charging Cable 2m"), ListScreens.rows(list).subList(0, 2));

        server.stop();
        field.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        search(page, "charger", R.id.search_button);
        ListScreens.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(0, list.getAdapter().getItemCount());
    }
}
