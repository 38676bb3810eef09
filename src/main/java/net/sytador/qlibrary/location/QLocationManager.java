package net.sytador.qlibrary.location;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.os.ResultReceiver;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Wraps GoogleApiClient location services for one activity. It runs the settings check, location
 * updates, and address/geometry lookups through FetchAddressIntentService. Results are cached in
 * LocationPreferenceManager, and the listener is notified.
 */
public class QLocationManager implements
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        LocationListener,
        ResultCallback<LocationSettingsResult> {
    public static String TAG = "QLocationManager";

    public static final int REQUEST_GEOMETRY_MAX_COUNT = 50;

    public static final int REQUEST_CHECK_SETTINGS = 1;


    /**
     * The desired interval for location updates. Inexact. Updates may be more or less frequent.
     */
    public static final long UPDATE_INTERVAL_IN_MILLISECONDS = 10000;

    /**
     * The fastest rate for active location updates. Updates will never be more frequent
     * than this value.
     */
    public static final long FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS = UPDATE_INTERVAL_IN_MILLISECONDS / 2;

    public final static String KEY_REQUESTING_LOCATION_UPDATES = "requesting-location-updates";
    public final static String KEY_LOCATION = "location";
    public final static String KEY_LAST_UPDATED_TIME_STRING = "last-updated-time-string";

    protected Location mCurrentLocation;

    protected String mAddressOutput;

    /**
     * Provides the entry point to Google Play services.
     */
    protected GoogleApiClient mGoogleApiClient;

    /**
     * Stores parameters for requests to the FusedLocationProviderApi.
     */
    protected LocationRequest mLocationRequest;

    /**
     * Stores the types of location services the client is interested in using. Used for checking
     * settings to determine if the device has optimal location settings.
     */
    protected LocationSettingsRequest mLocationSettingsRequest;

    protected boolean mAddressRequested;

    private Activity _callActivity = null;
    private boolean _manualRequest = false;
    private String mSearchAddressKeyword;
    private GeometryResultReceiver mGeometryResultReceiver;
    private Handler mGeometryHandler;
    private AddressResultReceiver mAddressResultReceiver;

    /**
     * 0 after a success, 1 to 5 while retrying, -1 after retries are exhausted.
     */
    int retryCount = 0;

    public static class SearchAddressInfo {
        public String address;
        public double longitude;
        public double latitude;

        /**
         * Instances are created only inside this class, from a geocoded, cached or stored
         * location.
         */
        private SearchAddressInfo(String address, double latitude, double longitude) {
            this.address = address;
            this.latitude = latitude;
            this.longitude = longitude;
        }
    }


    public static class GeometryInfo {
        /**
         * Holds a Gson JSON array of the service's results, or "" when nothing was found or the
         * keyword was empty.
         */
        public String jsonListString;

        private GeometryInfo(String jsonListString) {
            this.jsonListString = jsonListString;
        }
    }

    private OnLocationManagerEventListener _listener;

    private QLocationManager(Activity act) {
        _callActivity = act;
    }

    public static QLocationManager newInstance(Activity act) {
        return new QLocationManager(act);
    }

    public void init() {
        // Kick off the process of building a GoogleApiClient and requesting the LocationServices
        // API.
        buildGoogleApiClient();

        // Create the LocationRequest object
        createLocationRequest();

        // This must run after createLocationRequest, because the builder reads mLocationRequest at
        // this point.
        buildLocationSettingsRequest();

        mAddressRequested = false;
        mAddressOutput = "";
        // Both receivers take a Handler bound to the calling thread's Looper. init must therefore
        // run on a thread with a Looper, and results arrive on that thread.
        mAddressResultReceiver = new AddressResultReceiver(new Handler());
        mGeometryHandler = new Handler();
        mGeometryResultReceiver = new GeometryResultReceiver(mGeometryHandler);
    }

    public void setOnSearchAddressEventListener(OnLocationManagerEventListener listener) {
        this._listener = listener;
    }

    /**
     * Builds a GoogleApiClient. Uses the {@code #addApi} method to request the LocationServices API.
     */
    protected synchronized void buildGoogleApiClient() {
        Log.i(TAG, "Building GoogleApiClient");
        mGoogleApiClient = new GoogleApiClient.Builder(_callActivity)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
    }

    /**
     * Sets up the location request with high accuracy and the update intervals defined above.
     */
    protected void createLocationRequest() {
        mLocationRequest = new LocationRequest();

        // Sets the desired interval for active location updates. This interval is
        // inexact. You may not receive updates at all if no location sources are available, or
        // you may receive them slower than requested. You may also receive updates faster than
        // requested if other applications are requesting location at a faster interval.
        mLocationRequest.setInterval(UPDATE_INTERVAL_IN_MILLISECONDS);

        // Sets the fastest rate for active location updates. This interval is exact, and your
        // application will never receive updates faster than this value.
        mLocationRequest.setFastestInterval(FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS);

        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    /**
     * Replacing the request after init does not change mLocationSettingsRequest.
     * checkLocationSettings keeps checking the request that was in place when init ran.
     */
    public void setLocationRequest(LocationRequest req) {
        mLocationRequest = req;
    }

    /**
     * Uses a {@link LocationSettingsRequest.Builder} to build
     * a {@link LocationSettingsRequest} that is used for checking
     * if a device has the needed location settings.
     */
    protected void buildLocationSettingsRequest() {
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(mLocationRequest);
        mLocationSettingsRequest = builder.build();
    }

    /**
     * Checks if the device's location settings are adequate for the app's needs.
     * The result is delivered to {@link #onResult(LocationSettingsResult)}.
     */
    public void checkLocationSettings(boolean manualRequest) {
        // This is read later when no location is available, to decide whether to report null to
        // the listener.
        _manualRequest = manualRequest;
        PendingResult<LocationSettingsResult> result =
                LocationServices.SettingsApi.checkLocationSettings(
                        mGoogleApiClient,
                        mLocationSettingsRequest
                );
        result.setResultCallback(this);
    }

    /**
     * The callback invoked when the location settings check completes. Examines the
     * {@link LocationSettingsResult} object and determines if
     * location settings are adequate. If they are not, begins the process of presenting a location
     * settings dialog to the user.
     */
    @Override
    public void onResult(LocationSettingsResult locationSettingsResult) {
        final Status status = locationSettingsResult.getStatus();
        switch (status.getStatusCode()) {
            case LocationSettingsStatusCodes.SUCCESS:
                Log.i(TAG, "All location settings are satisfied.");
                startLocationUpdates();
                break;
            case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                Log.i(TAG, "Location settings are not satisfied. Show the user a dialog to" +
                        "upgrade location settings ");
                try {
                    // Show the dialog by calling startResolutionForResult(), and check the result
                    // in onActivityResult().
                    if (_callActivity != null) {
                        // The settings dialog's outcome goes to the activity's onActivityResult
                        // with REQUEST_CHECK_SETTINGS. Nothing in this class starts updates after
                        // it.
                        status.startResolutionForResult(_callActivity, REQUEST_CHECK_SETTINGS);
                    }

                } catch (IntentSender.SendIntentException e) {
                    Log.i(TAG, "PendingIntent unable to execute request.");
                }
                break;
            case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                Log.i(TAG, "Location settings are inadequate, and cannot be fixed here. Dialog " +
                        "not created.");
                break;
        }
    }

    public void startLocationUpdates() {
        try {

            // The final argument to {@code requestLocationUpdates()} is a LocationListener
            // (http://developer.android.com/reference/com/google/android/gms/location/LocationListener.html).
            LocationServices.FusedLocationApi.requestLocationUpdates(
                    mGoogleApiClient,
                    mLocationRequest,
                    this
            ).setResultCallback(new ResultCallback<Status>() {
                @Override
                public void onResult(Status status) {
                    // This geocodes the current location once registration completes, whatever the
                    // returned status.
                    startIntentGeocoderServiceWithLocation();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Listeners registered here must be removed with stopLocationUpdates(listener). The
     * no-argument version removes only this instance.
     */
    public void startLocationUpdates(LocationListener listener) {
        try {
            LocationServices.FusedLocationApi.requestLocationUpdates(
                    mGoogleApiClient,
                    mLocationRequest,
                    listener
            ).setResultCallback(new ResultCallback<Status>() {
                @Override
                public void onResult(Status status) {
                    startIntentGeocoderServiceWithLocation();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void stopLocationUpdates() {
        // This does nothing unless the client is connected, so calling it after disconnect is
        // harmless.
        if ((mGoogleApiClient != null) && mGoogleApiClient.isConnected()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(
                    mGoogleApiClient, this
            ).setResultCallback(new ResultCallback<Status>() {
                @Override
                public void onResult(Status status) {

                }
            });
        }
    }

    public void stopLocationUpdates(LocationListener listener) {
        if ((mGoogleApiClient != null) && mGoogleApiClient.isConnected()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(
                    mGoogleApiClient, listener
            ).setResultCallback(new ResultCallback<Status>() {
                @Override
                public void onResult(Status status) {

                }
            });
        }
    }

    /**
     * init must be called first. Before that the client is null and this does nothing.
     */
    public void connect() {
        if (mGoogleApiClient != null) {
            mGoogleApiClient.connect();
        }
    }

    public void disconnect() {
        if (mGoogleApiClient != null) {
            mGoogleApiClient.disconnect();
        }
    }


    @Override
    public void onConnected(Bundle connectionHint) {
        Log.i(TAG, "Connected to GoogleApiClient");

        // 마지막으로 요청된 정보가 없다면, FusedLocationApi.getLastLocation()를
        // 이용
        if (mCurrentLocation == null) {
            mCurrentLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);

            // 이곳에 저장된 increage 된 위치 정보가 존재하면 startIntentService 하지 않고.
            // 로컬에 저장된 증가되었던 위치정보를 이용하도록 한다.
            String mCurrentAddress = LocationPreferenceManager.getInstance(_callActivity).getString("current_address", "");
            String mCurrentGeometry = LocationPreferenceManager.getInstance(_callActivity).getString("current_geometry", "");
            if (TextUtils.isEmpty(mCurrentAddress) || TextUtils.isEmpty(mCurrentGeometry))
                startIntentGeocoderServiceWithLocation();
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        // Each new fix triggers a lookup, which is served from the cache when the rounded key
        // matches.
        mCurrentLocation = location;
        startIntentGeocoderServiceWithLocation();
    }

    @Override
    public void onConnectionSuspended(int cause) {
        Log.i(TAG, "Connection suspended");
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        // Refer to the javadoc for ConnectionResult to see what error codes might be returned in
        // onConnectionFailed.
        Log.i(TAG, "Connection failed: ConnectionResult.getErrorCode() = " + result.getErrorCode());
    }

    public Location getLocation() {
        return mCurrentLocation;
    }


    /**
     * Pairs the given address with the last stored coordinates. A missing value (default "0/0"), a
     * value without exactly two parts, or a parse failure all yield latitude 0 and longitude 0.
     */
    public static SearchAddressInfo getLocationInfo(Context context, String address) {
        String currentGeometry = LocationPreferenceManager.getInstance(context).getString("current_geometry", "0/0");
        double lng = 0;
        double lat = 0;
        try {
            if (!TextUtils.isEmpty(currentGeometry) && currentGeometry.contains("/")) {
                String geoTokens[] = currentGeometry.split("/");
                if (geoTokens != null && geoTokens.length == 2) {
                    lat = Double.valueOf(geoTokens[0]);
                    lng = Double.valueOf(geoTokens[1]);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            lat = 0;
            lng = 0;
        }
        return new SearchAddressInfo(address, lat, lng);
    }


    /**
     * Creates an intent, adds location data to it as an extra, and starts the intent service for
     * fetching an address.
     */
    private void startIntentGeocoderServiceWithLocation() {

        if (mCurrentLocation != null) {
            // The cache key rounds both coordinates to three decimals, so nearby fixes share one
            // cached address. For example 37.56654/126.97796 becomes "37.567/126.978". It must
            // match the key written in AddressResultReceiver exactly, or cached addresses are
            // never found.
            String latlngKey = String.format("%.3f/%.3f", mCurrentLocation.getLatitude(), mCurrentLocation.getLongitude());
            String cacheAddress = LocationPreferenceManager.getInstance(_callActivity).getCacheString(latlngKey, "");
            if (TextUtils.isEmpty(cacheAddress)) {
                Intent intent = new Intent(_callActivity, FetchAddressIntentService.class);
                intent.putExtra("all.qoo10.android.qflier.RECEIVER", mAddressResultReceiver);
                intent.putExtra("all.qoo10.android.qflier.REQUEST_TYPE", 0);
                intent.putExtra("all.qoo10.android.qflier.LOCATION_DATA_EXTRA", mCurrentLocation);
                _callActivity.startService(intent);
            } else if (this._listener != null) {
                Log.i(TAG, String.format("================= cacheAddress : %s", cacheAddress));
                SearchAddressInfo addressInfo = new SearchAddressInfo(cacheAddress, mCurrentLocation.getLatitude(), mCurrentLocation.getLongitude());

                LocationPreferenceManager.getInstance(_callActivity).putString("current_address", addressInfo.address);
                // Geometry is stored as "lat/lng" with six decimals, e.g. "37.566540/126.977960".
                // getLocationInfo splits this on "/" and expects exactly two parts.
                LocationPreferenceManager.getInstance(_callActivity).putString("current_geometry",
                        String.format(Locale.US, "%f/%f", addressInfo.latitude, addressInfo.longitude));

                this._listener.onSearchAddressCompleted(addressInfo);

                stopLocationUpdates();
            }
        } else {
            // A missing location is reported as null only for a manual settings check. The flag is
            // then cleared so it is reported once.
            if (this._listener != null && _manualRequest) {
                this._listener.onSearchAddressCompleted(null);
                _manualRequest = false;
            }
        }
    }

    /**
     * Creates an intent, adds the address keyword to it as an extra, and starts the intent service for
     * fetching geometries.
     */
    public void startIntentGeocoderServiceWithAddress(String keyword) {
        // An empty or null keyword is answered at once with an empty JSON string, without starting
        // the service.
        if (!TextUtils.isEmpty(keyword)) {
            mSearchAddressKeyword = keyword;

            // 검색된 데이타 유무를 확인하고, 이전에 검색한 데이타가 없으면 새로 검색 쿼리를 수행하도록 한다.
            String cacheGeometryJSON = LocationPreferenceManager.getInstance(_callActivity).getCacheString(mSearchAddressKeyword, "");
            if (TextUtils.isEmpty(cacheGeometryJSON)) {

                mGeometryResultReceiver = new GeometryResultReceiver(mGeometryHandler);
                mGeometryResultReceiver.keyword = mSearchAddressKeyword;
                Intent intent = new Intent(_callActivity, FetchAddressIntentService.class);
                intent.putExtra("all.qoo10.android.qflier.RECEIVER", mGeometryResultReceiver);
                intent.putExtra("all.qoo10.android.qflier.ADDRESS_KEYWORD_EXTRA", mSearchAddressKeyword);
                // REQUEST_TYPE 1 asks the service for geometries by keyword, with at most
                // REQUEST_GEOMETRY_MAX_COUNT results. Type 0 asks for an address from a location.
                intent.putExtra("all.qoo10.android.qflier.REQUEST_TYPE", 1);
                intent.putExtra("all.qoo10.android.qflier.RESULT_MAX_COUNT", REQUEST_GEOMETRY_MAX_COUNT);
                _callActivity.startService(intent);

            } else if (this._listener != null) {
                Log.i(TAG, String.format("================= cacheGeometryJSON : %s", cacheGeometryJSON));
                GeometryInfo geometryInfo = new GeometryInfo(cacheGeometryJSON);
                this._listener.onSearchGeometryCompleted(geometryInfo);
            }
        } else {
            if (this._listener != null) {
                this._listener.onSearchGeometryCompleted(new GeometryInfo(""));
            }
        }
    }

    /**
     * Receiver for geometry data sent from FetchAddressIntentService.
     */
    class GeometryResultReceiver extends ResultReceiver {
        String keyword;

        public GeometryResultReceiver(Handler handler) {
            super(handler);
        }

        /**
         * Receives geometry data from FetchAddressIntentService, caches it and notifies the listener.
         */
        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            if (resultData != null) {
                String packageName = resultData.getString("all.qoo10.android.qflier.CHECK_PACKAGE_NAME");
                // Results are ignored unless the bundle carries this app's package name. A null
                // bundle is ignored too.
                if (packageName != null && packageName.equals(_callActivity.getPackageName())) {
                    ArrayList<Parcelable> savedData = resultData.getParcelableArrayList("all.qoo10.android.qflier.RESULT_ADDRESS_DATA_KEY");

                    // Result code 0 means success. Any other code reports null to the listener.
                    if (resultCode == 0) {
                        if (_listener != null) {
                            String resultJSON = "";

                            if (savedData != null) {
                                resultJSON = new Gson().toJson(savedData);
                                // The result is cached under the keyword of the request this
                                // result answers. A null
                                // list reports "" and caches nothing.
                                LocationPreferenceManager.getInstance(_callActivity).putCacheString(keyword, resultJSON);

                            }

                            _listener.onSearchGeometryCompleted(new GeometryInfo(resultJSON));
                        }
                    } else {
                        if (_listener != null) {
                            _listener.onSearchGeometryCompleted(null);
                        }
                        Log.i(TAG, "GeometryResultReceiver \uc2e4\ud328");
                    }

                }
            }
        }
    }


    /**
     * Receiver for data sent from FetchAddressIntentService.
     */
    class AddressResultReceiver extends ResultReceiver {
        public AddressResultReceiver(Handler handler) {
            super(handler);
        }

        /**
         * Receives the address from FetchAddressIntentService, caches it and notifies the listener.
         */
        @Override
        protected void onReceiveResult(final int resultCode, Bundle resultData) {
            if (resultData != null) {
                String packageName = resultData.getString("all.qoo10.android.qflier.CHECK_PACKAGE_NAME");
                if (packageName != null && packageName.equals(_callActivity.getPackageName())) {
                    // The address is read before the result code is checked, so a failed result
                    // also overwrites mAddressOutput.
                    mAddressOutput = resultData.getString("all.qoo10.android.qflier.RESULT_LOCATION_DATA_KEY");

                    if (resultCode == 0) {
                        retryCount = 0;

                        if (_listener != null) {
                            SearchAddressInfo addressInfo = new SearchAddressInfo(mAddressOutput, mCurrentLocation.getLatitude(), mCurrentLocation.getLongitude());

                            LocationPreferenceManager.getInstance(_callActivity).putString("current_address", addressInfo.address);
                            LocationPreferenceManager.getInstance(_callActivity).putString("current_geometry",
                                    String.format(Locale.US, "%f/%f", addressInfo.latitude, addressInfo.longitude));

                            String latlngKey = String.format("%.3f/%.3f",
                                    mCurrentLocation.getLatitude() , mCurrentLocation.getLongitude());
                            LocationPreferenceManager.getInstance(_callActivity).putCacheString(latlngKey, addressInfo.address);

                            _listener.onSearchAddressCompleted(addressInfo);
                            // 중복 checking 을 피하기 위해 삭제
                            stopLocationUpdates();
                        }
                    } else {
                        /*
                         *  모종의 이유로 실패할 경우 5회 실패까지는 1초 간격으로 재요청 하도록 한다
                         */
                        if (retryCount < 5) {
                            Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    retryCount++;
                                    // This skips the retry when the counter had been set to -1 by
                                    // an exhausted run. That run's increment only brings it to 0.
                                    if (retryCount > 0) {
                                        startIntentGeocoderServiceWithLocation();
                                    }
                                }
                            }, 1000);
                        } else {
                            retryCount = -1;
                            // After five failed retries, location updates for this instance are
                            // stopped.
                            stopLocationUpdates();
                        }
                        Log.i(TAG, "retryCount : " + retryCount);
                    }

                    // This is cleared after every handled result, whether it succeeded or failed.
                    mAddressRequested = false;
                }
            }
        }
    }

    public interface OnLocationManagerEventListener {
        public void onSearchAddressCompleted(SearchAddressInfo location);

        public void onSearchGeometryCompleted(GeometryInfo location);
    }

}
