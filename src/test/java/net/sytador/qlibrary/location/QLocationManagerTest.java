/*
 * Tests QLocationManager with Geocoder shadowed by Geocoding. Both coordinate and name lookups
 * return the static known list, or throw IOException when it is null. manager builds an activity,
 * inits a manager on it and records each search callback as a string in heard. serve takes the
 * next service intent the activity started, runs FetchAddressIntentService on it and idles the
 * main looper so results are delivered. The tests cover caching by neighbourhood, storage under a
 * comma-decimal locale, retrying an unreachable geocoder, and the keyword cache.
 */
package net.sytador.qlibrary.location;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Looper;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Job 22 (location): fixes are turned into addresses by the geocoder service, and nearby fixes are served from the cache. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = QLocationManagerTest.Geocoding.class)
public class QLocationManagerTest {

    /** The device's geocoder backend: it knows the addresses given, or is out of reach when they are null. */
    @Implements(Geocoder.class)
    public static class Geocoding {
        /**
         * Static, so each test sets it before a lookup.
         */
        static List<Address> known;

        @Implementation
        protected List<Address> getFromLocation(double lat, double lng, int max) throws IOException {
            if (known == null) throw new IOException("Service not Available");
            return known;
        }

        @Implementation
        protected List<Address> getFromLocationName(String name, int max) throws IOException {
            // Name lookups share the same list, or the same failure, as coordinate lookups.
            return getFromLocation(0, 0, max);
        }
    }

    private final List<String> heard = new ArrayList<>();
    private Activity activity;

    private static Location fix(double lat, double lng) {
        Location location = new Location("fused");
        location.setLatitude(lat);
        location.setLongitude(lng);
        return location;
    }

    private QLocationManager manager() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        QLocationManager manager = QLocationManager.newInstance(activity);
        manager.init();
        manager.setOnSearchAddressEventListener(new QLocationManager.OnLocationManagerEventListener() {
            public void onSearchAddressCompleted(QLocationManager.SearchAddressInfo info) {
                // A null info is recorded as "none"; otherwise the address comes with its
                // coordinates.
                heard.add(info == null ? "none" : info.address + " @" + info.latitude + "," + info.longitude);
            }

            public void onSearchGeometryCompleted(QLocationManager.GeometryInfo info) {
                // The JSON list string is wrapped in brackets; a null info is recorded as
                // "failed".
                heard.add(info == null ? "failed" : "[" + info.jsonListString + "]");
            }
        });
        return manager;
    }

    /** Runs the geocoder service the manager asked for, as Android would; false when none was asked for. */
    private boolean serve() {
        Intent intent = shadowOf(activity).getNextStartedService();
        // Null means no geocoder service was started since the last call.
        if (intent == null) return false;
        Robolectric.buildIntentService(FetchAddressIntentService.class, intent).handleIntent();
        // Idling delivers results that the service posted to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
        return true;
    }

    @Test
    public void fixIsGeocodedOnceForItsNeighbourhood() {
        QLocationManager manager = manager();
        Address address = new Address(Locale.US);
        address.setAddressLine(0, "1 Raffles Place");
        address.setAddressLine(1, "Singapore 048616");
        Geocoding.known = List.of(address);
        manager.onLocationChanged(fix(1.35214, 103.81977));
        assertTrue(serve());
        assertEquals(1, heard.size());
        // The two address lines are joined by ", ", and the fix's coordinates follow the "@".
        assertEquals("1 Raffles Place, Singapore 048616 @1.35214,103.81977", heard.get(heard.size() - 1));
        // The fix is stored under the key "home".
        QLocationManager.SearchAddressInfo stored = QLocationManager.getLocationInfo(activity, "home");
        assertEquals(1.35214, stored.latitude, 1e-9);
        assertEquals(103.81977, stored.longitude, 1e-9);

        // A fix that rounds to the same three decimals is answered from the cache.
        heard.clear();
        // With known set to null any geocoder call would fail, so an answer can only come from the
        // cache.
        Geocoding.known = null;
        // 1.35241 and 1.35214 both round to 1.352, and 103.81990 and 103.81977 both round to
        // 103.820. The cached address is reported with the new coordinates, and 103.81990 prints
        // as 103.8199.
        manager.onLocationChanged(fix(1.35241, 103.81990));
        assertFalse(serve());
        assertEquals(List.of("1 Raffles Place, Singapore 048616 @1.35241,103.8199"), heard);
    }

    @Test
    public void fixIsStoredReadablyWhereDecimalsTakeAComma() {
        Locale device = Locale.getDefault();
        // The Indonesian locale writes decimals with a comma, and the stored fix must still read
        // back as the same numbers.
        Locale.setDefault(new Locale("id", "ID"));
        try {
            QLocationManager manager = manager();
            Address address = new Address(Locale.US);
            address.setAddressLine(0, "Jl. M.H. Thamrin 1");
            Geocoding.known = List.of(address);
            manager.onLocationChanged(fix(-6.19, 106.82));
            assertTrue(serve());
            QLocationManager.SearchAddressInfo stored = QLocationManager.getLocationInfo(activity, "home");
            assertEquals(-6.19, stored.latitude, 1e-9);
            assertEquals(106.82, stored.longitude, 1e-9);
        } finally {
            // Restored in finally so that later tests run under the device's locale.
            Locale.setDefault(device);
        }
    }

    @Test
    public void unreachableGeocoderIsAskedAgainAndKeywordsAreCached() {
        QLocationManager manager = manager();
        Geocoding.known = null;
        manager.onLocationChanged(fix(1.29, 103.85));
        // The first lookup runs and fails.
        assertTrue(serve());
        // No second service starts at once.
        assertFalse(serve());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // After one second a retry service has been started.
        assertTrue(serve());

        // Keywords: none, one the geocoder cannot look up, one searched before.
        manager.startIntentGeocoderServiceWithAddress("");
        manager.startIntentGeocoderServiceWithAddress("orchard");
        assertTrue(serve());
        // Seeds the cache with an earlier result for "marina".
        LocationPreferenceManager.getInstance(activity).putCacheString("marina", "[{\"mFeatureName\":\"Marina Bay\"}]");
        manager.startIntentGeocoderServiceWithAddress("marina");
        // A cached keyword starts no service.
        assertFalse(serve());
        // There is no "none" entry, so the failed fix lookups above added nothing to heard.
        assertEquals(List.of("[]", "failed", "[[{\"mFeatureName\":\"Marina Bay\"}]]"), heard);
    }
}
