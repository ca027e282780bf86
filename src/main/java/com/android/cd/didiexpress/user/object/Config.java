package com.android.cd.didiexpress.user.object;

/**
 * The config response: config_key names the version of the lookup tables, config_url the file
 * that holds them.
 */
public class Config {
	/**
	 * Both fields have only getters. An instance is filled from the response, not by callers.
	 */
	private String config_key;
	private String config_url;

	public String getConfig_key() {
		return config_key;
	}
	public String getConfig_url() {
		return config_url;
	}
}
