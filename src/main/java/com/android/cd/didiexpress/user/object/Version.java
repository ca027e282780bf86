/*
 * Holds a version id, a description and four link strings split between android and ios, each with
 * a plain getter and setter; all six are strings that stay null until set.
 */
package com.android.cd.didiexpress.user.object;

public class Version {
	/**
	 * version_id is a String, so equals or compareTo compares text. For example,
	 * "1.10".compareTo("1.9") is negative because '1' sorts before '9' at index 2, even though 10
	 * is numerically larger than 9.
	 */
	private String version_id;
	private String version_desc;
	private String android_url;
	private String ios_url;
	private String android_store_url;
	private String ios_store_url;
	
	
	public String getIos_store_url() {
		return ios_store_url;
	}
	public void setIos_store_url(String ios_store_url) {
		this.ios_store_url = ios_store_url;
	}
	public String getVersion_id() {
		return version_id;
	}
	public void setVersion_id(String version_id) {
		this.version_id = version_id;
	}
	public String getVersion_desc() {
		return version_desc;
	}
	public void setVersion_desc(String version_desc) {
		this.version_desc = version_desc;
	}
	public String getAndroid_url() {
		return android_url;
	}
	public void setAndroid_url(String android_url) {
		this.android_url = android_url;
	}
	public String getIos_url() {
		return ios_url;
	}
	public void setIos_url(String ios_url) {
		this.ios_url = ios_url;
	}
	public String getAndroid_store_url() {
		return android_store_url;
	}
	public void setAndroid_store_url(String android_store_url) {
		this.android_store_url = android_store_url;
	}
	
}
