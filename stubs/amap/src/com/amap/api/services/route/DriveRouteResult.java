// A plain stand-in for the AMap Search SDK (not the real SDK): only what the app calls.
package com.amap.api.services.route;

import java.util.ArrayList;
import java.util.List;

public class DriveRouteResult {
	private final List<DrivePath> paths = new ArrayList<DrivePath>();

	/**
	 * Exactly one path here; the SDK's result may hold several.
	 */
	DriveRouteResult(DrivePath path) {
		paths.add(path);
	}

	public List<DrivePath> getPaths() {
		return paths;
	}
}
