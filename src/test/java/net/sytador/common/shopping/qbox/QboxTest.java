/*
 * Robolectric tests for the buyer's page and the cart, run against a local shop server that is
 * started before each test and stopped after it, on a 3000dp-tall screen configuration. Each test
 * signs a user in or leaves them signed out through TalkScreens, opens the home or talk screen and
 * taps header or bottom-bar buttons. It then takes the activity that was started next and checks
 * the URL its web view loaded, or the Qbox rows, the order-state counts and the badges. Because
 * rows and counts arrive from the server asynchronously, the checks wait on texts before
 * asserting.
 */
package net.sytador.common.shopping.qbox;

import static net.sytador.common.shopping.TalkScreens.ALICE;
import static net.sytador.common.shopping.TalkScreens.next;
import static net.sytador.common.shopping.TalkScreens.texts;
import static net.sytador.common.shopping.TalkScreens.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import net.sytador.common.R;
import net.sytador.common.TestApp;
import net.sytador.common.shopping.TalkScreens;
import net.sytador.common.shopping.activities.CartActivity;
import net.sytador.common.utils.EventBusUtils.EventBusPostHelper;
import net.sytador.common.utils.database.PreferenceManager;
import net.sytador.shopserver.ShopServer;

/** Job 13: the buyer's page, native (qbox.QboxActivity) and web (activities.QboxActivity), and the cart. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h3000dp")
public class QboxTest {
    /**
     * Login payload for Alice: a customer name and a buyer grade; the Qbox test later expects her
     * name and a "Gold" row to be shown.
     */
    private static final String ALICE_INFO = "{\"cust_nm\":\"Alice Tan\",\"buyer_gr\":\"V1\"}";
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
     * Finds the first WebView under the activity's decor view and returns the last URL the
     * Robolectric shadow recorded for it, so the same check works for the web Qbox page and the
     * cart.
     */
    private static String loadedUrl(Activity web) {
        return Shadows.shadowOf(TalkScreens.find(web.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl();
    }

    /** The badge of a Qbox menu row, "" when hidden. */
    private static String badge(Activity qbox, String title) {
        // Goes from the row text matching the title up to its parent, then down to that row's
        // badge, so only this row's badge is read.
        TextView badge = ((View) withText(qbox.findViewById(R.id.qbox_recycler), title).getParent()).findViewById(R.id.qbox_menu_badge);
        // Returning "" instead of null lets waits compare with a plain string, for example
        // "3".equals(badge(...)) staying false until the count is shown.
        return badge.getVisibility() == View.VISIBLE ? badge.getText().toString() : "";
    }

    private static Activity openQbox(Activity screen) throws Exception {
        screen.findViewById(R.id.bottom_view).findViewById(R.id.btnQbox).performClick();
        TalkScreens.later(100);
        Activity qbox = next(screen);
        // Waiting for the "My events" row means the menu has been filled before any caller reads
        // rows or badges.
        TalkScreens.waitFor(() -> texts(qbox.findViewById(R.id.qbox_recycler)).contains("My events"));
        return qbox;
    }

    @Test
    public void qboxAndCartOpenFromHeaderAndBottomBar() throws Exception {
        TalkScreens.login(ALICE, ALICE_INFO);
        Activity home = TestApp.start();
        home.findViewById(R.id.toolBar).findViewById(R.id.btnMy).performClick();
        Activity web = next(home);
        assertTrue(web instanceof net.sytador.common.shopping.activities.QboxActivity);
        assertTrue(loadedUrl(web).contains("/gmkt.inc/Mobile/My/Navigation.aspx"));
        home.findViewById(R.id.toolBar).findViewById(R.id.btnCart).performClick();
        Activity cart = next(home);
        assertTrue(cart instanceof CartActivity);
        assertTrue(loadedUrl(cart).contains("/gmkt.inc/Order/Cart.aspx"));

        Activity qbox = openQbox(TalkScreens.openTalk(home));
        View rows = qbox.findViewById(R.id.qbox_recycler);
        // Her order counts come in their own answer.
        TalkScreens.waitFor(() -> texts(rows).contains("Paying") && texts(qbox.findViewById(R.id.delivery_layout)).contains("1")
                && "3".equals(badge(qbox, "Recent orders")));
        // Alice's profile, grade and coupons, her orders by state and her unread messages, from the server.
        assertTrue(texts(rows).containsAll(Arrays.asList("Alice Tan", "Gold", "Coupons", "2", "Sign out")));
        // The delivery layout alternates count and state label across four states, so Alice has
        // one order paying, none ordered, one shipping and one to confirm.
        assertEquals(Arrays.asList("1", "Paying", "0", "Ordered", "1", "Shipping", "1", "Confirm"), texts(qbox.findViewById(R.id.delivery_layout)));
        assertEquals("3", badge(qbox, "Recent orders"));
    }

    @Test
    public void qboxRowsFollowTheLoginState() throws Exception {
        Activity talk = TalkScreens.openTalk();
        Activity qbox = openQbox(talk);
        View rows = qbox.findViewById(R.id.qbox_recycler);
        // Signed out: a sign-in prompt, no order states, no sign-out; today's view count comes from the page.
        assertTrue(texts(rows).contains("Sign in, please"));
        assertFalse(texts(rows).contains("Paying"));
        assertFalse(texts(rows).contains("Sign out"));
        // The badge expected below is the item_count of this page answer, two viewed goods.
        TalkScreens.todayPage(98, "{\"item_count\":\"2\",\"item_list\":[{\"gd_no\":\"100003\"},{\"gd_no\":\"100005\"}]}");
        TalkScreens.waitFor(() -> "2".equals(badge(qbox, "Viewed today")));

        // Signed in meanwhile (Bob sells): back on the page, his rows and seller menu are shown.
        TalkScreens.login("AK-bob-19ad", "{\"cust_nm\":\"Bob Lee\",\"cust_type\":\"EC\"}");
        // Pausing and resuming the last screen happens after Bob's login, and the wait below
        // checks that his seller rows then appear on the same Qbox list.
        TalkScreens.last.pause().resume();
        TalkScreens.waitFor(() -> texts(rows).contains("Seller manager") && texts(qbox.findViewById(R.id.delivery_layout)).contains("1"));
        assertTrue(texts(rows).containsAll(Arrays.asList("Bob Lee", "Paying", "Sign out", "My shop", "Q store")));
        assertEquals(Arrays.asList("0", "Paying", "1", "Ordered", "0", "Shipping", "0", "Confirm"), texts(qbox.findViewById(R.id.delivery_layout)));
    }

    @Test
    public void bottomBarBadgesShowTheCounts() throws Exception {
        TalkScreens.login(ALICE, ALICE_INFO);
        Activity home = TestApp.start();
        // The home syncs Alice's counts from the server: two goods in the cart, three unread messages.
        TestApp.waitFor(() -> PreferenceManager.getInstance(home).getCurrentCartCount() == 2 && PreferenceManager.getInstance(home).getQpostMessageCount() == 3);
        Activity talk = TalkScreens.openTalk(home);
        View bar = talk.findViewById(R.id.bottom_view);
        assertEquals("2", ((TextView) bar.findViewById(R.id.tab_cart_badge_view)).getText().toString());
        assertEquals("3", ((TextView) bar.findViewById(R.id.tab_qbox_badge_view)).getText().toString());

        // A stored count of 150 is shown as "99+" once the cart badge change event is posted.
        PreferenceManager.getInstance(talk).setCurrentCartCount(150);
        EventBusPostHelper.postEvent("event_action_cart_badge_change");
        assertEquals("99+", ((TextView) bar.findViewById(R.id.tab_cart_badge_view)).getText().toString());
        // With no unread messages, the whole Qbox badge container is expected to be gone, not just
        // an empty or zero badge.
        PreferenceManager.getInstance(talk).setQpostMessageCount(0);
        assertEquals(View.GONE, bar.findViewById(R.id.tab_qbox_badge_view_container).getVisibility());
    }
}
