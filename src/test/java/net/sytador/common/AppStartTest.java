package net.sytador.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import net.sytador.common.activitys.IntroBannerActivity;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.ServiceNationType;
import net.sytador.common.utils.database.DefaultDataManager;
import net.sytador.common.utils.database.PreferenceManager;
import net.sytador.common.utils.managers.IntroImageManager;
import net.sytador.shopserver.ShopServer;

/**
 * Job 1: the launcher starts the app, asks for the service nation on a first start, installs the default
 * contents, loads the app information, hands the intro banner on and opens home.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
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
    public void launcherReachesHome() throws Exception {
        IntroBannerActivity home = TestApp.firstStart("SG");

        assertFalse(DefaultDataManager.getInstance(home).isFirstInstall());
        assertEquals(ServiceNationType.SG, DefaultDataManager.getInstance(home).getServiceNationType(home));
        // App information: the site of the installed contents, and the version the server reports.
        assertEquals("https://www.shop-sg.example.invalid", AppInitializer.sApplicationInfo.getWebSiteUrl());
        TestApp.waitFor(() -> "4.8.0".equals(PreferenceManager.getInstance(home).getLatestVersion()));
        // The intro banner of the contents went to the intro image store for the ship-to nation.
        assertEquals("1", IntroImageManager.getInstance(home).getContentsVersion(AppUtils.getFirstShipToNation(home)));
        // Home: the header's search box shows a keyword of the contents, the site's main page is
        // loaded and the feed has rows.
        EditText search = home.findViewById(R.id.search_input_edit);
        assertFalse(search.getText().toString().isEmpty());
        WebView page = home.findViewById(R.id.webView);
        assertEquals(AppInitializer.sApplicationInfo.getWebSiteUrl(), Shadows.shadowOf(page).getLastLoadedUrl());
        RecyclerView feed = home.findViewById(R.id.recycler_view);
        TestApp.waitFor(() -> feed.getAdapter().getItemCount() > 2);
        System.out.println("Home: search box \"" + search.getText() + "\", page "
                + Shadows.shadowOf(page).getLastLoadedUrl() + ", " + feed.getAdapter().getItemCount() + " feed rows");
    }

    @Test
    public void firstStartInAnotherNationLoadsItsSitePage() throws Exception {
        // The nation was set before the start, and its contents are not installed yet (as after an install or update).
        DefaultDataManager.getInstance(TestApp.context()).setServiceNationType(ServiceNationType.MY);
        IntroBannerActivity home = TestApp.start();

        WebView page = home.findViewById(R.id.webView);
        TestApp.waitFor(() -> "https://www.shop-my.example.invalid".equals(Shadows.shadowOf(page).getLastLoadedUrl()));
    }
}
