package com.android.cd.didiexpress.user.apis.parse;

import com.android.cd.didiexpress.user.object.Version;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * Parses the "version" object of the version response; nothing is stored. A response without it
 * gives null.
 */
public class VersionParse extends BaseParseMethod<Version> {

	@Override
	public Type getType() {
		Type type = new TypeToken<Version>() {}.getType();
		return type;
	}

	@Override
	public Version handleParse(String s) {
		// Read through JsonParser, so a numeric version_id stays "2" instead of becoming "2.0".
		JsonObject json = new JsonParser().parse(s).getAsJsonObject();
		// json.get gives null when "version" is absent, and Gson then returns null.
		Version version = new Gson().fromJson(json.get("version"), getType());
		handleInsert(version);
		return version;
	}

	/**
	 * Versions are not stored, so this is empty even when called with null.
	 */
	@Override
	public void handleInsert(Version t) {
	}
}
