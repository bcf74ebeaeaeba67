// Stand-in for the Baidu location SDK: takes its fixes from the platform's LocationManager (GPS
// first when the option opens it, then the network) instead of Baidu's own service. After start()
// it hands the last known position, then each update, to its listeners on the main thread.
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private final LocationManager locationManager;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	private final LocationListener updates = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			deliver(location);
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}
	};

	public LocationClient(Context context) {
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void start() {
		if (started) {
			return;
		}
		started = true;
		Location last = null;
		for (String provider : providers()) {
			try {
				if (last == null) {
					last = locationManager.getLastKnownLocation(provider);
				}
				// scanSpan goes straight to requestLocationUpdates, so a span of 0 or under 1000
				// ms keeps updates coming; in the Baidu SDK such a span gives a single fix.
				locationManager.requestLocationUpdates(provider, option.scanSpan, 0, updates,
						Looper.getMainLooper());
			} catch (SecurityException | IllegalArgumentException e) {
				// no permission for this provider, or the device lacks it: use the others
			}
		}
		if (last != null) {
			final Location fix = last;
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					deliver(fix);
				}
			});
		}
	}

	public void stop() {
		if (!started) {
			return;
		}
		started = false;
		mainHandler.removeCallbacksAndMessages(null);
		locationManager.removeUpdates(updates);
	}

	private List<String> providers() {
		List<String> providers = new ArrayList<String>();
		if (option.openGps) {
			providers.add(LocationManager.GPS_PROVIDER);
		}
		providers.add(LocationManager.NETWORK_PROVIDER);
		return providers;
	}

	private void deliver(Location location) {
		if (!started) {
			return;
		}
		BDLocation fix = new BDLocation(location.getLatitude(), location.getLongitude());
		for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
			listener.onReceiveLocation(fix);
		}
	}
}
