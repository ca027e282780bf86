/*
 * Turns the server's config response into a Config and, when its config key differs from the key
 * saved in default SharedPreferences, downloads the data file it points to and loads that file's
 * tables into the local database. handleParse deserialises with Gson and calls handleInsert
 * straight away. The download and the import run later, in the async HTTP callback. The data file
 * is a ConfigDatas object whose fields are tables of string rows, and each table becomes a list of
 * ContentValues passed to insertDatas. The saved key changes only after the last table is
 * imported, so an interrupted import is repeated on a later config response.
 */
package com.android.cd.didiexpress.user.apis.parse;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.android.cd.didiexpress.user.DidiApplication;
import com.android.cd.didiexpress.user.apis.SharedPreferenceConstant;
import com.android.cd.didiexpress.user.datas.DatabaseContrant;
import com.android.cd.didiexpress.user.datas.DidiDatabase;
import com.android.cd.didiexpress.user.object.Config;
import com.android.cd.didiexpress.user.object.ConfigDatas;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.FileAsyncHttpResponseHandler;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class ConfigParse extends BaseParseMethod<Config> {

	@Override
	public Type getType() {
		// The anonymous TypeToken subclass captures Config as a Type that Gson can bind to, and
		// handleParse reuses it.
		Type type = new TypeToken<Config>() {}.getType();
		return type;
	}

	@Override
	public Config handleParse(String s) {
		Gson gson = new Gson();
		Config config = gson.fromJson(s, getType());
		// Parsing has a side effect: each parse may start the data download, so the Config is
		// returned before any import has finished.
		handleInsert(config);
		return config;
	}

	@Override
	public void handleInsert(final Config config) {
		final Context context = DidiApplication.getContext();
		final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		// This is the key saved after the last complete import, and comparing it with the server's
		// key decides whether the data file is fetched again.
		final String key = sp.getString(SharedPreferenceConstant.CONFIG_KEY, "");
		if (!config.getConfig_key().equals(key)) {
			AsyncHttpClient httpClient = DidiApplication.getHttpClient();
			// The body is always written to the same file, config, in the cache directory, so a
			// new download overwrites an earlier one.
			httpClient.get(config.getConfig_url(), new FileAsyncHttpResponseHandler(new File(DidiApplication.getCachePath() + "/config")) {

				@Override
				public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers, File file) {
					if (file.exists()) {
						try {
							FileInputStream fip = new FileInputStream(file);
							byte[] b = new byte[8 * 1024];
							int i = -1;
							ByteArrayOutputStream bay = new ByteArrayOutputStream();
							// Reads the whole file into memory 8 KB at a time. read returns -1 at
							// end of stream, and only the first i bytes of each chunk are valid.
							while ((i = fip.read(b)) != -1) {
								bay.write(b, 0, i);
							}
							bay.flush();
							bay.close();
							fip.close();
							// toString decodes the bytes with the platform default charset before
							// Gson parses them.
							String string = bay.toString();
							Gson gson = new Gson();
							System.out.println(string);
							// Each ConfigDatas getter returns one table as rows of strings. A null
							// table is skipped and its database table is not written.
							ConfigDatas datas = gson.fromJson(string, ConfigDatas.class);
							DidiDatabase databse = DidiApplication.getDatabase();
							// each table's first row is a header and is skipped
							String[][] truck_brand = datas.getTruck_brand();
							String[] data;
							if (truck_brand != null) {
								List<ContentValues> lists = new ArrayList<ContentValues>();
								// Starting at 1 skips row 0. A table that holds only that row
								// produces an empty list, which is still passed to insertDatas.
								// Every row here needs at least two entries.
								for (int j = 1; j < truck_brand.length; j++) {
									ContentValues value = new ContentValues();
									// Round-trips the row through Gson to get a new String[] with
									// the same entries.
									data = gson.fromJson(gson.toJson(truck_brand[j]), String[].class);
									value.put("id", data[0]);
									value.put("name", data[1]);
									lists.add(value);
								}
								databse.insertDatas("admin_manage_truckbrand", lists);
							}
							String[][] truck_class = datas.getTruck_class();
							if (truck_class != null) {
								List<ContentValues> lists = new ArrayList<ContentValues>();
								for (int j = 1; j < truck_class.length; j++) {
									ContentValues value = new ContentValues();
									data = gson.fromJson(gson.toJson(truck_class[j]), String[].class);
									// Unlike the other tables, truck_class takes its column names
									// from row 0. With row 0 [a, b, c] and row 1 [1, x, 2], the
									// inserted values are a=1, b=x, c=2. Rows need at least three
									// entries.
									value.put(truck_class[0][0], data[0]);
									value.put(truck_class[0][1], data[1]);
									value.put(truck_class[0][2], data[2]);
									lists.add(value);
								}
								databse.insertDatas("admin_manage_truckclass", lists);
							}
							String[][] truck_prop = datas.getTruck_prop();
							if (truck_prop != null) {
								List<ContentValues> lists = new ArrayList<ContentValues>();
								for (int j = 1; j < truck_prop.length; j++) {
									ContentValues value = new ContentValues();
									data = gson.fromJson(gson.toJson(truck_prop[j]), String[].class);
									value.put("id", data[0]);
									value.put("name", data[1]);
									lists.add(value);
								}
								databse.insertDatas("admin_manage_truckprop", lists);
							}
							String[][] truck_load = datas.getTruck_load();
							if (truck_load != null) {
								List<ContentValues> lists = new ArrayList<ContentValues>();
								for (int j = 1; j < truck_load.length; j++) {
									ContentValues value = new ContentValues();
									data = gson.fromJson(gson.toJson(truck_load[j]), String[].class);
									value.put("id", data[0]);
									value.put("load", data[1]);
									lists.add(value);
								}
								databse.insertDatas("admin_manage_truckload", lists);
							}
							String[][] cargo = datas.getCargo();
							if (cargo != null) {
								List<ContentValues> lists = new ArrayList<ContentValues>();
								for (int j = 1; j < cargo.length; j++) {
									ContentValues value = new ContentValues();
									data = gson.fromJson(gson.toJson(cargo[j]), String[].class);
									value.put("id", data[0]);
									value.put("name", data[1]);
									lists.add(value);
								}
								databse.insertDatas("admin_manage_cargo", lists);
							}
							String[][] truck_length = datas.getTruck_length();
							if (truck_length != null) {
								List<ContentValues> lists = new ArrayList<ContentValues>();
								// truck_length rows need three entries: id first, then the maximum
								// length, then the minimum length.
								for (int j = 1; j < truck_length.length; j++) {
									ContentValues value = new ContentValues();
									data = gson.fromJson(gson.toJson(truck_length[j]), String[].class);
									value.put("id", data[0]);
									value.put("max_len", data[1]);
									value.put("min_len", data[2]);
									lists.add(value);
								}
								databse.insertDatas("admin_manage_trucklength", lists);
							}
							String[][] province = datas.getProvince();
							if (province != null) {
								List<ContentValues> lists = new ArrayList<ContentValues>();
								// Region tables take column names from DatabaseContrant. Province
								// rows need four entries: id, name, lat, lng. City rows add
								// province_id and enable, county rows add city_id, and circle rows
								// add county_id.
								for (int j = 1; j < province.length; j++) {
									ContentValues value = new ContentValues();
									data = gson.fromJson(gson.toJson(province[j]), String[].class);
									value.put(DatabaseContrant.Tables_admin_manage_province.id, data[0]);
									value.put(DatabaseContrant.Tables_admin_manage_province.name, data[1]);
									value.put(DatabaseContrant.Tables_admin_manage_province.lat, data[2]);
									value.put(DatabaseContrant.Tables_admin_manage_province.lng, data[3]);
									lists.add(value);
								}
								databse.insertDatas(DatabaseContrant.Tables_admin_manage_province.table_name, lists);
							}
							String[][] city = datas.getCity();
							if (city != null) {
								List<ContentValues> lists = new ArrayList<ContentValues>();
								for (int j = 1; j < city.length; j++) {
									ContentValues value = new ContentValues();
									data = gson.fromJson(gson.toJson(city[j]), String[].class);
									value.put(DatabaseContrant.Tables_admin_manage_city.id, data[0]);
									value.put(DatabaseContrant.Tables_admin_manage_city.name, data[1]);
									value.put(DatabaseContrant.Tables_admin_manage_city.lat, data[2]);
									value.put(DatabaseContrant.Tables_admin_manage_city.lng, data[3]);
									value.put(DatabaseContrant.Tables_admin_manage_city.province_id, data[4]);
									value.put(DatabaseContrant.Tables_admin_manage_city.enable, data[5]);
									lists.add(value);
								}
								databse.insertDatas(DatabaseContrant.Tables_admin_manage_city.table_name, lists);
							}
							String[][] county = datas.getCounty();
							if (county != null) {
								List<ContentValues> lists = new ArrayList<ContentValues>();
								for (int j = 1; j < county.length; j++) {
									ContentValues value = new ContentValues();
									data = gson.fromJson(gson.toJson(county[j]), String[].class);
									value.put(DatabaseContrant.Tables_admin_manage_county.id, data[0]);
									value.put(DatabaseContrant.Tables_admin_manage_county.name, data[1]);
									value.put(DatabaseContrant.Tables_admin_manage_county.lat, data[2]);
									value.put(DatabaseContrant.Tables_admin_manage_county.lng, data[3]);
									value.put(DatabaseContrant.Tables_admin_manage_county.city_id, data[4]);
									lists.add(value);
								}
								databse.insertDatas(DatabaseContrant.Tables_admin_manage_county.table_name, lists);
							}
							String[][] circle = datas.getCircle();
							if (circle != null) {
								List<ContentValues> lists = new ArrayList<ContentValues>();
								for (int j = 1; j < circle.length; j++) {
									ContentValues value = new ContentValues();
									data = gson.fromJson(gson.toJson(circle[j]), String[].class);
									value.put(DatabaseContrant.Tables_admin_manage_circle.id, data[0]);
									value.put(DatabaseContrant.Tables_admin_manage_circle.name, data[1]);
									value.put(DatabaseContrant.Tables_admin_manage_circle.lat, data[2]);
									value.put(DatabaseContrant.Tables_admin_manage_circle.lng, data[3]);
									value.put(DatabaseContrant.Tables_admin_manage_circle.county_id, data[4]);
									lists.add(value);
								}
								databse.insertDatas(DatabaseContrant.Tables_admin_manage_circle.table_name, lists);
							}
							String[][] price = datas.getPrice();
							if (price != null) {
								List<ContentValues> lists = new ArrayList<ContentValues>();
								for (int j = 1; j < price.length; j++) {
									ContentValues value = new ContentValues();
									data = gson.fromJson(gson.toJson(price[j]), String[].class);
									// Price rows need three entries, in the order city id, truck
									// load id, price.
									value.put("city_id", data[0]);
									value.put("truck_load_id", data[1]);
									value.put("price", data[2]);
									lists.add(value);
								}
								databse.insertDatas("price", lists);
							}
							// Saving the server key is the last step of the try block. If an
							// IOException or any exception from an earlier table stops the import,
							// the old key is kept and the import is repeated.
							SharedPreferences.Editor editor = sp.edit();
							editor.putString(SharedPreferenceConstant.CONFIG_KEY, config.getConfig_key());
							editor.commit();
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
						// Reached after a complete import or a caught IOException, and in both
						// cases it removes the downloaded file.
						file.delete();
					}
				}
			});
		}
	}

}
