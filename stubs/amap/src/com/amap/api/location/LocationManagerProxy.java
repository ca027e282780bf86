// A plain stand-in for the AMap Location SDK (not the real SDK): only what the app calls.
// requestLocationData hands the listener, once and on the main thread, the platform's last
// known location (GPS, then network, then any enabled provider). With no last known location
// nothing is delivered. removeUpdates drops a delivery that has not happened yet. After destroy
// the proxy delivers nothing more; getInstance gives a new one.
package com.amap.api.location;

import java.util.HashSet;
import java.util.Set;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

public class LocationManagerProxy {
	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Set<AMapLocationListener> pending = new HashSet<AMapLocationListener>();
	private boolean destroyed;

	private LocationManagerProxy(Context context) {
		this.context = context;
	}

	public static LocationManagerProxy getInstance(Context context) {
		return new LocationManagerProxy(context);
	}

	/** provider, minTime and minDistance are accepted and ignored. */
	public void requestLocationData(String provider, long minTime, float minDistance,
			final AMapLocationListener listener) {
		Location last = lastKnownLocation();
		if (last == null || destroyed) {
			return;
		}
		final AMapLocation location = new AMapLocation(last);
		pending.add(listener);
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (pending.remove(listener)) {
					listener.onLocationChanged(location);
				}
			}
		});
	}

	private Location lastKnownLocation() {
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		Location l = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		if (l == null) {
			l = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		}
		for (String p : lm.getProviders(true)) {
			if (l == null) {
				l = lm.getLastKnownLocation(p);
			}
		}
		return l;
	}

	public void removeUpdates(AMapLocationListener listener) {
		pending.remove(listener);
	}

	public void destroy() {
		pending.clear();
		destroyed = true;
	}
}
