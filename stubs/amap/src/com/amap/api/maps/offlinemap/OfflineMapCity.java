// A plain stand-in for the AMap offline map SDK (not the real SDK): only what the app calls.
// State codes: 0 loading, 1 unzip, 2 waiting, 3 pause, 4 done, 5 not downloaded, -1 error.
package com.amap.api.maps.offlinemap;

public class OfflineMapCity extends City {
	private int state = 5;
	private int completeCode;
	private long size;

	OfflineMapCity(String city, long size) {
		super(city);
		this.size = size;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public int getcompleteCode() {
		return completeCode;
	}

	public void setCompleteCode(int completeCode) {
		this.completeCode = completeCode;
	}

	/** Package size in bytes. */
	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}
}
