/*
 * An IntentService worker that answers geocoder lookups. Each intent is handled in turn on the
 * service's background thread: it reads the request type and input from extras, runs either a
 * reverse lookup of one location or a name search, and sends one result Bundle back to the
 * caller's ResultReceiver. The extra keys share one prefix, so the sender must build the same
 * names for the lookup to find its input.
 */
package net.sytador.qlibrary.location;

import android.app.IntentService;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Geocoder lookups for QLocationManager, off the main thread. REQUEST_TYPE 0 turns the location
 * in LOCATION_DATA_EXTRA into an address line; REQUEST_TYPE 1 turns ADDRESS_KEYWORD_EXTRA into up
 * to RESULT_MAX_COUNT addresses. The answer goes to the RECEIVER with result code 0 on success
 * and 1 on failure, and carries this app's package name.
 */
public class FetchAddressIntentService extends IntentService {

    private static final String TAG = "FetchAddressService";

    private static final String PREFIX = "all.qoo10.android.qflier.";
    private static final String RECEIVER = PREFIX + "RECEIVER";
    private static final String REQUEST_TYPE = PREFIX + "REQUEST_TYPE";
    private static final String LOCATION_DATA_EXTRA = PREFIX + "LOCATION_DATA_EXTRA";
    private static final String ADDRESS_KEYWORD_EXTRA = PREFIX + "ADDRESS_KEYWORD_EXTRA";
    private static final String RESULT_MAX_COUNT = PREFIX + "RESULT_MAX_COUNT";
    private static final String CHECK_PACKAGE_NAME = PREFIX + "CHECK_PACKAGE_NAME";
    private static final String RESULT_LOCATION_DATA_KEY = PREFIX + "RESULT_LOCATION_DATA_KEY";
    private static final String RESULT_ADDRESS_DATA_KEY = PREFIX + "RESULT_ADDRESS_DATA_KEY";

    private static final int REQUEST_TYPE_ADDRESS = 0;
    private static final int RESULT_SUCCESS = 0;
    private static final int RESULT_FAILURE = 1;

    public FetchAddressIntentService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A null intent carries nothing to answer, so the request is dropped.
        if (intent == null) {
            return;
        }
        ResultReceiver receiver = intent.getParcelableExtra(RECEIVER);
        // Without a receiver no answer can be delivered, so no lookup is made.
        if (receiver == null) {
            return;
        }

        Bundle result = new Bundle();
        // Added before the lookup so that failure results carry the package name too.
        result.putString(CHECK_PACKAGE_NAME, getPackageName());
        int resultCode = RESULT_FAILURE;
        Geocoder geocoder = new Geocoder(this, Locale.getDefault());

        try {
            // A missing REQUEST_TYPE reads as 0, the address lookup; every other value runs the
            // keyword search.
            if (intent.getIntExtra(REQUEST_TYPE, REQUEST_TYPE_ADDRESS) == REQUEST_TYPE_ADDRESS) {
                Location location = intent.getParcelableExtra(LOCATION_DATA_EXTRA);
                if (location != null) {
                    List<Address> addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                    if (addresses != null && !addresses.isEmpty()) {
                        result.putString(RESULT_LOCATION_DATA_KEY, getAddressLine(addresses.get(0)));
                        resultCode = RESULT_SUCCESS;
                    }
                }
            } else {
                String keyword = intent.getStringExtra(ADDRESS_KEYWORD_EXTRA);
                // Defaults to 1 when the sender gave no count.
                int maxCount = intent.getIntExtra(RESULT_MAX_COUNT, 1);
                if (!TextUtils.isEmpty(keyword)) {
                    List<Address> addresses = geocoder.getFromLocationName(keyword, maxCount);
                    // An empty list still counts as success and sends an empty array; only a null
                    // list or an empty keyword leaves the code at failure.
                    if (addresses != null) {
                        result.putParcelableArrayList(RESULT_ADDRESS_DATA_KEY, new ArrayList<>(addresses));
                        resultCode = RESULT_SUCCESS;
                    }
                }
            }
        } catch (Exception e) {
            // No geocoder backend, no network or invalid coordinates
            Log.w(TAG, "Geocoder lookup failed: " + e);
        }

        // Reached after an exception too, so the caller gets an answer whenever a receiver was
        // given.
        receiver.send(resultCode, result);
    }

    /**
     * The address lines joined with ", ".
     */
    private static String getAddressLine(Address address) {
        StringBuilder builder = new StringBuilder();
        // getMaxAddressLineIndex is -1 for an address without lines, so the loop does not run and
        // the result is ""; lines "1 Main St" and "Springfield" give "1 Main St, Springfield".
        for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
            if (i > 0) {
                builder.append(", ");
            }
            builder.append(address.getAddressLine(i));
        }
        return builder.toString();
    }
}
