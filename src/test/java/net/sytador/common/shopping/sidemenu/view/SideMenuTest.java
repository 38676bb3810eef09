package net.sytador.common.shopping.sidemenu.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import net.sytador.common.R;
import net.sytador.common.TestApp;
import net.sytador.common.activitys.IntroBannerActivity;
import net.sytador.common.shopping.main.activities.TimeSaleActivity;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.database.DefaultDataManager;
import net.sytador.common.utils.database.PreferenceManager;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.utils.network.AppInformationTest;
import net.sytador.common.views.SideDrawerLayout;
import net.sytador.shopserver.ShopServer;

/** Job 3: the home's header, side menu and bottom navigation for a signed-in user. */
@RunWith(RobolectricTestRunner.class)
public class SideMenuTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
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
    public void signedInUserSeesProfileMenusAndCounts() throws Exception {
        // Signed in as a web login leaves it: a kept login key of a user the server knows, and the
        // login information (in this test's preferences, whatever an earlier test left).
        PreferenceLoginManager login = PreferenceLoginManager.newInstance(TestApp.context());
        login.setLoginKeyValue("AK-alice-7f3c", true);
        login.setLoginInfoValue(Base64.encodeToString("{\"cust_nm\":\"Alice Tan\",\"buyer_gr\":\"V1\"}".getBytes(), 0), true);
        IntroBannerActivity home = TestApp.start();

        // Header: the cart count from GetMyItemCount3 (two goods in her cart).
        TextView cart = home.findViewById(R.id.toolBar).findViewById(R.id.side_order_badge);
        TestApp.waitFor(() -> "2".equals(cart.getText().toString()));

        View menu = openMenu(home);
        assertEquals("Alice Tan", ((TextView) menu.findViewById(R.id.profileTitleView)).getText().toString());
        // Group categories and deal menus of the contents.
        for (String text : new String[]{"Fashion", "Food", "Daily Deal", "Coupons"}) {
            assertNotNull(text, find(menu, text));
        }
        // Badges from GetMyItemCount3: two orders under way, three unread messages.
        TestApp.waitFor(() -> "2".equals(badge(menu, R.id.side_order_badge)) && "3".equals(badge(menu, R.id.side_qpost_count)));

        // A deal menu opens its screen, whose bottom navigation shows the same cart count.
        // The menu starts it after the drawer's 250 ms close.
        find(menu, "Time Sale").performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        Intent next = Shadows.shadowOf(home).getNextStartedActivity();
        assertEquals(TimeSaleActivity.class.getName(), next.getComponent().getClassName());
        Activity deals = Robolectric.buildActivity(TimeSaleActivity.class, next).setup().get();
        assertEquals("2", ((TextView) deals.findViewById(R.id.tab_cart_badge_view)).getText().toString());
    }

    @Test
    public void signOutCountCapAndServerDown() throws Exception {
        IntroBannerActivity home = TestApp.start();
        View menu = home.findViewById(R.id.mainLeftMenu);
        TextView cart = home.findViewById(R.id.toolBar).findViewById(R.id.side_order_badge);

        // Signing out, as the web logout does, empties the cart count and asks for a sign-in.
        AppUtils.appLogOut(home);
        assertEquals(View.GONE, cart.getVisibility());
        assertEquals(home.getString(R.string.sign_in), ((TextView) menu.findViewById(R.id.profileTitleView)).getText().toString());
        // Goods the web puts in the cart count up to "99+".
        PreferenceManager.getInstance(home).addCartCount(150);
        assertEquals("99+", cart.getText().toString());

        // With the server down, opening the side menu tells of the failed connection.
        server.stop();
        openMenu(home);
        TestApp.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        assertNotNull(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), home.getString(R.string.network_connection_fail)));
    }

    @Test
    public void fiveEntryMenuOfTheServerShowsItsDealButtons() throws Exception {
        // The server's newer side menu comes in five entries, the deal buttons in the last.
        Path data = AppInformationTest.data(tmp, app -> { });
        Path menuDir = Files.createDirectories(data.resolve("contents/ContentsHomeSideMenu3"));
        String entries = ("[{'Title':'menu','SubItemList':[]},{'Title':'event','SubItemList':[]},{'Title':'navigation','SubItemList':[]},"
                + "{'Title':'button_menu2','SubItemList':[]},"
                + "{'Title':'button_menu','SubItemList':[{'SeqNo':'51','Title':'Flash Deals','Action':'qoo10://timesale'}]}]").replace('\'', '"');
        Files.write(menuDir.resolve("Contents.json"), entries.getBytes(StandardCharsets.UTF_8));
        server.stop();
        server = ShopServer.start(0, data);
        DefaultDataManager.getInstance(TestApp.context()).setCurrentTestApi(server.baseUrl());

        IntroBannerActivity home = TestApp.start();
        View menu = home.findViewById(R.id.mainLeftMenu);
        TestApp.waitFor(() -> find(menu, "Flash Deals") != null);
    }

    /**
     * Opens the side menu from the header's menu button once its contents are loaded. The host draws
     * no frames, so the drawer's slide is stepped once after its time is up.
     */
    private static View openMenu(Activity home) throws InterruptedException {
        SideDrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        TestApp.waitFor(() -> drawer.getDrawerLockMode(Gravity.START) == DrawerLayout.LOCK_MODE_UNLOCKED);
        home.findViewById(R.id.home_left_menu_button).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        drawer.computeScroll();
        TestApp.idle(50);
        assertTrue(drawer.isDrawerOpen(Gravity.START));
        return home.findViewById(R.id.mainLeftMenu);
    }

    /** The text of the badge put beside the target view. */
    private static String badge(View menu, int target) {
        ViewGroup frame = (ViewGroup) menu.findViewById(target).getParent();
        return ((TextView) frame.getChildAt(1)).getText().toString();
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
