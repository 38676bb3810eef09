/*
 * Robolectric tests that open the shopping web page on its store-pickup address, set up that
 * page's own location service, and ask for the location through the page's "sytador" script
 * bridge. The answer is read back as the last url loaded into the web view, a javascript: call
 * that hands latitude and longitude to the page. Each test starts the app before calling ask,
 * which reads the site address from the app information. When neither provider is on, a
 * location-settings dialog is shown instead.
 */
package net.sytador.common.utils;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.webkit.WebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;

import net.sytador.common.AppInitializer;
import net.sytador.common.R;
import net.sytador.common.TestApp;
import net.sytador.common.newweb.ShoppingWebActivity;
import net.sytador.common.views.LocationSettingDialog;
import net.sytador.qlibrary.web.QooJsBridge;
import net.sytador.shopserver.ShopServer;

/** Job 22 (location): a page asks for the device's location and gets it back through its script. */
@RunWith(RobolectricTestRunner.class)
public class AppLocationTest {
    private ShopServer server;

    @Before
    public void startServer() throws Exception {
        server = TestApp.startServer();
        // Granted on the application before any page is built, so the page built in the test
        // already holds fine-location permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * The provider given here is also the key under which ask files the fix as a last known
     * location.
     */
    private static Location fix(String provider, double lat, double lng) {
        Location location = new Location(provider);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setTime(System.currentTimeMillis());
        return location;
    }

    /** A page, its own location service with the providers switched as given, and the page asking for the location. */
    private static ShoppingWebActivity ask(boolean gps, boolean network, Location... lastKnown) {
        ShoppingWebActivity page = Robolectric.buildActivity(ShoppingWebActivity.class, new Intent(TestApp.context(), ShoppingWebActivity.class)
                .putExtra("url", AppInitializer.sApplicationInfo.getWebSiteUrl() + "/gmkt.inc/Mobile/Shop/StorePickup.aspx")).setup().get();
        // Providers and fixes are set after setup but before getLocation, so the request sees
        // them.
        ShadowLocationManager locations = shadowOf((LocationManager) page.getSystemService(Context.LOCATION_SERVICE));
        locations.setLocationEnabled(true);
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, gps);
        locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, network);
        // Fixes are stored per provider, so a later fix for the same provider replaces an earlier
        // one.
        for (Location fix : lastKnown) locations.setLastKnownLocation(fix.getProvider(), fix);
        ((QooJsBridge) shadowOf((WebView) page.findViewById(R.id.webview)).getJavascriptInterface("sytador")).getLocation();
        return page;
    }

    /**
     * The 50 ms of idling lets the posted callback load before the last url is read.
     */
    private static String script(ShoppingWebActivity page) throws InterruptedException {
        TestApp.idle(50);
        return shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl();
    }

    @Test
    public void pageGetsTheFixTheNetworkGives() throws Exception {
        TestApp.start();
        // Only the network provider is on, and there is no last known fix, so the answer must come
        // from the simulated update below.
        ShoppingWebActivity page = ask(false, true);
        shadowOf((LocationManager) page.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix(LocationManager.NETWORK_PROVIDER, 1.3521, 103.8198));
        // Coordinates are passed as quoted strings: 1.3521 becomes '1.3521'.
        assertEquals("javascript:if(window.setAppLocation)setAppLocation('1.3521','103.8198');", script(page));
    }

    @Test
    public void lastKnownFixesAnswerAtOnceAndNoProviderAsksForSettings() throws Exception {
        TestApp.start();
        // The GPS fix is read after the network one and wins.
        ShoppingWebActivity page = ask(true, true, fix(LocationManager.NETWORK_PROVIDER, 1.30, 103.80), fix(LocationManager.GPS_PROVIDER, 1.35, 103.82));
        assertEquals("javascript:if(window.setAppLocation)setAppLocation('1.35','103.82');", script(page));

        // Both providers are off and there are no fixes.
        page = ask(false, false);
        assertTrue(ShadowDialog.getLatestDialog() instanceof LocationSettingDialog);
        // No javascript: callback was loaded into this second page.
        assertFalse(script(page).startsWith("javascript:"));
    }
}
