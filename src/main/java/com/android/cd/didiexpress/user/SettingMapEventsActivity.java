package com.android.cd.didiexpress.user;

import android.content.Intent;
import android.os.Bundle;

import com.android.cd.didiexpress.user.datas.DataHelper;
import com.android.cd.didiexpress.user.object.City;
import com.android.cd.didiexpress.user.object.County;

/**
 * The map picker opened with the wheel's names ("province", "city", "county"). It starts at the
 * named county (or city) and returns RESULT_OK with the names passed through plus address, lat
 * and lng; callers that send no "province" (the older new-address screens) get result code 100.
 */
public class SettingMapEventsActivity extends SettingMapEventsAutoActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// SettingMapEventsAutoActivity starts at the "lat"/"lng" extras, so they are set here
		// from the config tables; a county found in the city wins over the city.
		Intent intent = getIntent();
		// The loops keep the last match. If no city has this name, no extras are written, and the
		// parent starts from whatever "lat"/"lng" the caller sent.
		int cityId = DataHelper.getCityId(intent.getStringExtra("city"));
		for (City city : DataHelper.getCities()) {
			if (city.getId() == cityId) {
				intent.putExtra("lat", city.getLat());
				intent.putExtra("lng", city.getLng());
			}
		}
		// A county counts only when it lies in the found city and has the same name. When none
		// matches, the city's coordinates stay.
		for (County county : DataHelper.getCountys()) {
			if (county.getCity_id() == cityId && county.getName().equals(intent.getStringExtra("county"))) {
				intent.putExtra("lat", county.getLat());
				intent.putExtra("lng", county.getLng());
			}
		}
		// This must run after the extras are written, because the parent reads them.
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void submit(Intent intent) {
		// Callers that sent no "province" get the parent's result unchanged.
		if (!getIntent().hasExtra("province")) {
			super.submit(intent);
			return;
		}
		// NewAddressFragment sets its wheels again from the names it sent.
		intent.putExtra("province", getIntent().getStringExtra("province"));
		intent.putExtra("city", getIntent().getStringExtra("city"));
		intent.putExtra("county", getIntent().getStringExtra("county"));
		setResult(RESULT_OK, intent);
	}
}
