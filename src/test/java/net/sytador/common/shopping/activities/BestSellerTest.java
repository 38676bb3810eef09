package net.sytador.common.shopping.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.view.View;
import android.widget.PopupWindow;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.sytador.common.R;
import net.sytador.common.TestApp;
import net.sytador.common.activitys.IntroBannerActivity;
import net.sytador.common.shopping.ListScreens;
import net.sytador.common.shopping.bestseller.BestSellerDataHelper;
import net.sytador.common.shopping.main.holders.MainBestSellerViewHolder;
import net.sytador.common.utils.database.PreferenceManager;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.views.BottomNavigationView;
import net.sytador.shopserver.ShopServer;

/** Job 9: best sellers, from the home block to BestSellerActivity. */
@RunWith(RobolectricTestRunner.class)
public class BestSellerTest {
    private ShopServer server;

    @Before
    public void startServer() throws Exception {
        server = TestApp.startServer();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static List<String> shown(BestSellerActivity page) throws InterruptedException {
        ListScreens.waitFor(() -> page.findViewById(R.id.loadingLayout).getVisibility() == View.GONE);
        return ListScreens.rows(page.findViewById(R.id.recycler_view));
    }

    private static void tap(BestSellerActivity page, String text) throws InterruptedException {
        RecyclerView list = page.findViewById(R.id.recycler_view);
        list.scrollToPosition(0);
        ListScreens.run(60);
        ListScreens.tap(list, text);
    }

    /** The goods names that follow the rank numbers of the list (review counts are followed by a nation code). */
    private static List<String> ranked(List<String> rows) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i + 1 < rows.size(); i++) {
            if (rows.get(i).equals(String.valueOf(names.size() + 1)) && rows.get(i + 1).length() > 2) names.add(rows.get(++i));
        }
        return names;
    }

    /** Home's best seller block opens the best sellers that ship to the user's nation, ranked. */
    @Test
    public void homeBlockOpensBestSellers() throws Exception {
        IntroBannerActivity home = TestApp.start();
        RecyclerView feed = ListScreens.find(home.findViewById(R.id.contents_view), RecyclerView.class);
        ListScreens.holder(feed, MainBestSellerViewHolder.class).itemView.findViewById(R.id.btn_see_all).performClick();
        BestSellerActivity best = ListScreens.open(home);
        List<String> rows = shown(best);
        List<String> names = ranked(rows);
        assertFalse(rows.contains(best.getString(R.string.screens_qoobo_title)));
        assertEquals(13, names.size());
        assertEquals(Arrays.asList("USB-C Fast Charging Cable 2m", "SPF50 Daily Sunscreen", "Vitamin C Brightening Serum"), names.subList(0, 3));
        assertFalse(names.contains("Clear Shockproof Phone Case"));
    }

    /**
     * The gender tab picks its list, a category shows its own list with no gender tab, a nation
     * with no goods shows none, and a nation beyond the best seller nations is taken as all.
     */
    @Test
    public void tabsChooseTheList() throws Exception {
        TestApp.start();
        BestSellerActivity page = ListScreens.open(new Intent(TestApp.context(), BestSellerActivity.class));
        shown(page);
        tap(page, page.getString(R.string.screens_gender_male));
        assertEquals(Arrays.asList("USB-C Fast Charging Cable 2m", "Wireless Noise Cancelling Earbuds", "Canvas Low Top Sneakers",
                "65W GaN Wall Charger", "Oversized Graphic T-Shirt", "Cast Iron Skillet", "Sport Sunscreen Stick", "Slip-on Knit Sneakers"),
                ranked(shown(page)));

        tap(page, "Beauty");
        List<String> rows = shown(page);
        assertEquals(Arrays.asList("SPF50 Daily Sunscreen", "Vitamin C Brightening Serum", "Sport Sunscreen Stick"), ranked(rows));
        assertFalse(rows.contains(page.getString(R.string.screens_gender_male)));

        tap(page, "US");
        ListScreens.run(100);
        ListScreens.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Japan");
        assertEquals(Arrays.asList(), ranked(shown(page)));

        PreferenceManager.getInstance(page).setDeliveryNationCd("CN");
        BestSellerActivity china = ListScreens.open(new Intent(TestApp.context(), BestSellerActivity.class));
        rows = shown(china);
        assertTrue(rows.contains("ALL"));
        assertEquals("Clear Shockproof Phone Case", ranked(rows).get(1));
    }

    /** A signed-in user gets the Qoobo recommendations under the best sellers; without the server the page still ends loading, empty. */
    @Test
    public void qooboBlockAndErrors() throws Exception {
        TestApp.start();
        PreferenceLoginManager login = PreferenceLoginManager.getInstance(TestApp.context());
        login.setLoginKeyValue("AK-alice-7f3c");
        login.setLoginInfoValue(Base64.encodeToString("{\"Gender\":\"F\"}".getBytes(), Base64.NO_WRAP), true);
        BestSellerActivity page = ListScreens.open(new Intent(TestApp.context(), BestSellerActivity.class));
        List<String> rows = shown(page);
        List<String> qoobo = rows.subList(rows.indexOf(page.getString(R.string.screens_qoobo_title)), rows.size());
        // Goods near her cart and wishes, which are no best sellers of her nation.
        assertTrue(qoobo.containsAll(Arrays.asList("Retinol Night Serum", "Chiffon Ruffle Blouse")));
        // The bottom bar's Qoobo button opens the popup of her picks and of the best sellers by buyer group.
        page.findViewById(R.id.btnQoobo).performClick();
        Field field = BottomNavigationView.class.getDeclaredField("mQooboPopup");
        field.setAccessible(true);
        PopupWindow popup = (PopupWindow) field.get(page.findViewById(R.id.bottom_view));
        // The popup shows, then loads its picks from the server: a price follows the best sellers' heading.
        ListScreens.waitFor(() -> {
            List<String> picks = ListScreens.texts(popup.getContentView());
            int bestSellers = picks.indexOf(page.getString(R.string.qoobo_bestseller));
            return popup.isShowing() && bestSellers >= 0 && bestSellers + 1 < picks.size() && picks.get(bestSellers + 1).startsWith("US$");
        });
        assertTrue(ListScreens.texts(popup.getContentView()).contains(page.getString(R.string.qoobo_popup_title)));

        server.stop();
        BestSellerDataHelper.getInstance(page).clearCache();
        BestSellerActivity down = ListScreens.open(new Intent(TestApp.context(), BestSellerActivity.class));
        assertEquals(Arrays.asList(), ranked(shown(down)));
    }
}
