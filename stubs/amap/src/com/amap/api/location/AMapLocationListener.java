// A plain stand-in for the AMap Location SDK (not the real SDK): only what the app calls.
package com.amap.api.location;

import android.location.LocationListener;

public interface AMapLocationListener extends LocationListener {
	void onLocationChanged(AMapLocation location);
}
