/*
 * Gets the device location for a caller-supplied callback through one of two paths. When Play
 * services are available, init creates a QLocationManager and requestLocation uses its fused
 * updates; otherwise requestLocation uses the platform LocationManager's network, GPS and passive
 * providers. setLocationRequsetSettings configures interval and displacement for either path, and
 * requestLocation stores the callback that every later fix is sent to. init must run before
 * requestLocation or isGPSEnabled, and destroy disconnects the fused client and removes platform
 * updates.
 */
package net.sytador.common.utils;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.location.LocationRequest;

import net.sytador.common.views.LocationSettingDialog;
import net.sytador.qlibrary.location.QLocationManager;

public class AppLocationManager implements QLocationManager.OnLocationManagerEventListener, LocationListener {

	private Activity			mAct;

	private QLocationManager	mQLocationManager;
	private LocationManager		mLocationManager;
	/**
	 * Fix kept on the platform path; it is only overwritten by non-null locations, so a null
	 * update re-sends the previous fix.
	 */
	private Location			mCurrentLocation;

	/**
	 * Listener passed to QLocationManager for fused updates; it forwards each location as
	 * received, null included, to whichever callback was stored last.
	 */
	private com.google.android.gms.location.LocationListener listener = new com.google.android.gms.location.LocationListener() {

		@Override
		public void onLocationChanged(Location location) {

			if (mLocationCallback != null) {
				mLocationCallback.onLocationChanged(location);
			}

		}
	};

	private RequestCallback mLocationCallback;
	/**
	 * Zero means single-update mode on the platform path and makes isSingleRequest true; it stays
	 * zero until setLocationRequsetSettings sets it.
	 */
	private long			mInterval;
	private float			mDisplacement;

	public AppLocationManager(Activity act) {
		this.mAct = act;
	}

	/**
	 * The Play services check decides the path: without them mQLocationManager stays null and
	 * requestLocation falls through to the platform branch. The platform LocationManager is
	 * fetched either way.
	 */
	public void init() {

		if (isPlayServiceAbailable(mAct)) {
			mQLocationManager = QLocationManager.newInstance(mAct);
			mQLocationManager.init();
			mQLocationManager.setOnSearchAddressEventListener(this);
			mQLocationManager.connect();
		}

		mLocationManager = (LocationManager) mAct.getSystemService(Context.LOCATION_SERVICE);
	}

	public void destroy() {
		if (mQLocationManager != null) {
			mQLocationManager.disconnect();
		}

		if (mLocationManager != null) {
			mLocationManager.removeUpdates(this);
		}
	}

	public void requestLocation(RequestCallback callback) {
		mLocationCallback = callback;

		// Fused path: settings are checked, the current location is reported at once, and then
		// fused updates start on the shared listener.
		if (mQLocationManager != null) {
			mQLocationManager.checkLocationSettings(true);
			mLocationCallback.onLocationChanged(mQLocationManager.getLocation());

			mQLocationManager.startLocationUpdates(listener);
		} else if (mLocationManager != null) {
			boolean netWorkEnable = mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
			boolean gpsEnable = mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
			boolean psEnable = mLocationManager.isProviderEnabled(LocationManager.PASSIVE_PROVIDER);

			// With neither network nor GPS enabled, only the settings dialog is shown and the
			// callback is not called at all.
			if (!netWorkEnable && !gpsEnable) {
				startLocationSettingPage();
			} else {
				if (netWorkEnable) {

					Location lastKnownLocatoin = mLocationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
					if (lastKnownLocatoin != null) {
						mCurrentLocation = lastKnownLocatoin;
					}

					if (mInterval == 0) {
						mLocationManager.requestSingleUpdate(LocationManager.NETWORK_PROVIDER, this, null);
					} else {
						mLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, mInterval, mDisplacement, this, null);
					}
				}

				// GPS is read after network, so when both have a last known fix the GPS one is
				// kept.
				if (gpsEnable) {
					Location lastKnownLocatoin = mLocationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
					if (lastKnownLocatoin != null) {
						mCurrentLocation = lastKnownLocatoin;
					}

					if (mInterval == 0) {
						mLocationManager.requestSingleUpdate(LocationManager.GPS_PROVIDER, this, null);
					} else {
						mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, mInterval, mDisplacement, this, null);
					}
				}

				// The passive provider is used only when neither network nor GPS, nor an earlier
				// update, has supplied a fix.
				if (psEnable && mCurrentLocation == null) {
					if (mInterval == 0) {
						mLocationManager.requestSingleUpdate(LocationManager.PASSIVE_PROVIDER, this, null);
					} else {
						mLocationManager.requestLocationUpdates(LocationManager.PASSIVE_PROVIDER, mInterval, mDisplacement, this, null);
					}
				}

				// Called synchronously with the best last-known fix, which may be null; later
				// fixes arrive through onLocationChanged.
				mLocationCallback.onLocationChanged(mCurrentLocation);
			}
		}
	}

	private void startLocationSettingPage() {
		LocationSettingDialog dialog = new LocationSettingDialog(mAct);
		dialog.show();
	}

	private boolean isPlayServiceAbailable(Context act) {
		return GooglePlayServicesUtil.isGooglePlayServicesAvailable(act) == ConnectionResult.SUCCESS;
	}

	@Override
	public void onSearchAddressCompleted(QLocationManager.SearchAddressInfo searchAddressInfo) {}

	@Override
	public void onSearchGeometryCompleted(QLocationManager.GeometryInfo geometryInfo) {}

	@Override
	public void onProviderDisabled(String provider) {}

	@Override
	public void onProviderEnabled(String provider) {}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {}

	@Override
	public void onLocationChanged(Location location) {
		if (mLocationCallback != null) {
			if (location != null) {
				mCurrentLocation = location;
			}
			mLocationCallback.onLocationChanged(mCurrentLocation);
		}
	}

	public interface RequestCallback {
		public void onLocationChanged(Location location);
	}

	/**
	 * All three strings are parsed, so a non-numeric value throws NumberFormatException. Example
	 * on the platform path: interval "30000" and displacement "10" make requestLocation ask each
	 * provider for updates every 30000 ms and at least 10 m apart.
	 */
	public void setLocationRequsetSettings(String priority, String interval, String displacement) {

		if (mQLocationManager != null) {
			LocationRequest request = new LocationRequest();
			// On the fused path an interval of "0" still gives the request 10000 ms, while
			// mInterval stays 0 so isSingleRequest reports true.
			if ("0".equals(interval)) {
				mInterval = 0;
				request.setInterval(10000);
			} else {
				mInterval = Long.parseLong(interval);
				request.setInterval(mInterval);
			}

			request.setFastestInterval(5000);
			request.setPriority(Integer.parseInt(priority));
			mDisplacement = Float.parseFloat(displacement);
			request.setSmallestDisplacement(mDisplacement);
			mQLocationManager.setLocationRequest(request);
		} else {
			mInterval = Long.parseLong(interval);
			mDisplacement = Float.parseFloat(displacement);
		}

	}

	public boolean isSingleRequest() {
		return mInterval == 0;
	}

	/**
	 * Stops fused updates only; platform provider updates keep running until destroy.
	 */
	public void canCelUpdate() {
		if (mQLocationManager != null) {
			mQLocationManager.stopLocationUpdates();
		}
	}

	public void canCelUpdate(com.google.android.gms.location.LocationListener listener) {
		if (mQLocationManager != null) {
			mQLocationManager.stopLocationUpdates(listener);
		}
	}

	public boolean isGPSEnabled() {
		// Requires init to have run, since mLocationManager is only assigned there.
		return mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}

	/**
	 * Returns the same listener requestLocation registers, so callers can pass it to
	 * canCelUpdate(listener).
	 */
	public com.google.android.gms.location.LocationListener getListener() {
		return listener;
	}
}
