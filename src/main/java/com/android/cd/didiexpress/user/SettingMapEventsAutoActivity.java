/*
 * Shows a map centred at zoom 15 on the coordinate and address passed in as extras "lat", "lng"
 * and "addr". It lets the user tap or long-press to pick a new point and returns the chosen
 * address and coordinates as the activity result. onCreate reads the extras and calls init, which
 * sets up the listeners, the geocoder and the first marker once. Each tap goes through getAddress,
 * which updates lat, lng and addressName at once and starts an asynchronous reverse lookup;
 * onRegeocodeSearched then redraws the marker. The submit button packs addressName, lat and lng
 * into an Intent and hands it to submit before finishing, while cancel finishes without setting a
 * result.
 */
package com.android.cd.didiexpress.user;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.offlinemap.OfflineMapManager;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.android.cd.didiexpress.user.common.DialogFactory;
import com.android.cd.didiexpress.user.common.ToastFactory;
import com.umeng.analytics.MobclickAgent;

public class SettingMapEventsAutoActivity extends Activity implements
		AMap.OnMapClickListener, AMap.OnMapLongClickListener,
		GeocodeSearch.OnGeocodeSearchListener, AMap.OnMarkerClickListener,
		AMap.OnInfoWindowClickListener, AMap.InfoWindowAdapter, android.view.View.OnClickListener {
	private OfflineMapManager manager;
	private AMap aMap;
	private MapView mapView;
	private Marker geoMarker;
	private GeocodeSearch geocoderSearch;
	/**
	 * Address returned on submit: it starts as the passed-in addr, becomes null when a new point
	 * is tapped, and is filled again by a successful reverse lookup.
	 */
	private String addressName;
	/**
	 * Coordinates returned on submit; they follow the last tapped point or the last
	 * forward-geocoded result.
	 */
	private double lat,lng;
	/**
	 * getAddress and getLatlon replace this with a new dialog before showing it, and dismissDialog
	 * closes whichever one is current.
	 */
	private Dialog progDialog = null;// 进度条
	private String addr = "";
	private Button mCancel,mSubmit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 不显示程序的标题栏
		setContentView(R.layout.activity_settings_map_activity);
		Bundle extras = this.getIntent().getExtras();
		// The launching Intent must carry extras, or getExtras returns null and this line throws;
		// a missing "addr" key leaves addr null, and a missing "lat" or "lng" reads as 0.0.
		addr = extras.getString("addr");
		addressName = addr;
		lat = getIntent().getExtras().getDouble("lat");
		lng = getIntent().getExtras().getDouble("lng");
		mapView = (MapView) findViewById(R.id.map);
		mapView.onCreate(savedInstanceState);// 此方法必须重写
		mCancel = (Button)findViewById(R.id.map_cancel);
		mCancel.setOnClickListener(this);
		mSubmit = (Button)findViewById(R.id.map_submit);
		mSubmit.setOnClickListener(this);
		init();
	}

	/**
	 * 初始化AMap对象
	 */
	private void init() {
		// The null check makes setUpMap run only once per activity instance, the first time the
		// map is obtained.
		if (aMap == null) {
			aMap = mapView.getMap();
			setUpMap();
		}
	}

	private void setUpMap() {
		aMap.setOnMapClickListener(this);
		aMap.setOnMapLongClickListener(this);
		// Both geocode callbacks below arrive in this activity because it is registered as the
		// listener.
		geocoderSearch = new GeocodeSearch(this);
		geocoderSearch.setOnGeocodeSearchListener(this);
		// The dialog is only created here, not shown, so dismissDialog has something to close
		// before any lookup starts.
		progDialog = DialogFactory.createLoadingDialog(this);

		// The first marker sits at the passed-in coordinates with the passed-in address as its
		// snippet; anchor 0.5,0.5 centres the icon on the point.
		geoMarker = aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f)
				.icon(BitmapDescriptorFactory.defaultMarker(0.0f))
				.title("地址").snippet(addr)
				.position(convertToLatLng(new LatLonPoint(lat,lng))));
		aMap.getUiSettings().setMyLocationButtonEnabled(true);// 设置默认定位按钮是否显示
		geoMarker.showInfoWindow();// 设置默认显示一个infowinfow
		aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，默认是false
		aMap.setOnMarkerClickListener(this);// 添加点击marker监听事件
		aMap.setOnInfoWindowClickListener(this);// 添加点击infowindow监听事件
		// getInfoWindow and getInfoContents below both return null, so the map falls back to its
		// default info window showing title and snippet.
		aMap.setInfoWindowAdapter(this);// 添加显示infowindow监听事件
		// Zoom 15 matches the zoom used when a forward geocode succeeds.
		aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(
				convertToLatLng(new LatLonPoint(lat,lng)), 15));
	}

	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
		manager = new OfflineMapManager(this, null);
		MobclickAgent.onPageStart(getClass().getSimpleName());
		MobclickAgent.onResume(this);
		geoMarker.showInfoWindow();
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
		MobclickAgent.onPageEnd(getClass().getSimpleName());
		MobclickAgent.onPause(this);
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
	}

	@Override
	public void onMapLongClick(LatLng point) {// 开始逆向地理编码
		// A long press and a plain tap both start the same reverse lookup for the touched point.
		getAddress(new LatLonPoint(point.latitude, point.longitude));
	}

	@Override
	public void onMapClick(LatLng point) {
		getAddress(new LatLonPoint(point.latitude, point.longitude));
	}

	/**
	 * LatLonPoint转成LatLng
	 * 
	 * @param latLonPoint
	 *            地理坐标点
	 * @return latLng 经纬度
	 */
	public static LatLng convertToLatLng(LatLonPoint latLonPoint) {
		// This copies the two fields between the geocoder's point type and the map's point type; a
		// null argument throws.
		return new LatLng(latLonPoint.getLatitude(),
				latLonPoint.getLongitude());
	}

	// 以下方法实现逆向地理编码和地理编码回调
	/**
	 * 地理编码查询回调
	 */
	@Override
	public void onGeocodeSearched(GeocodeResult result, int rCode) {
		// The dialog is dismissed before the result is checked, so it closes on failure too.
		dismissDialog();
		// Only rCode 0 is handled; any other code closes the dialog and leaves the map, marker and
		// fields unchanged.
		if (rCode == 0) {
			if (result != null && result.getGeocodeAddressList() != null
					&& result.getGeocodeAddressList().size() > 0) {
				// When there are several matches, only the first is used.
				GeocodeAddress address = result.getGeocodeAddressList().get(0);
				aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(
						convertToLatLng(address.getLatLonPoint()), 15));
				addressName = address.getFormatAddress();
				geoMarker = aMap
						.addMarker(new MarkerOptions()
								.anchor(0.5f, 0.5f)
								.icon(BitmapDescriptorFactory
										.defaultMarker(0.0f))
								.title("地址").snippet(addressName)
								.position(
										convertToLatLng(address
												.getLatLonPoint())));
				geoMarker.showInfoWindow();
				// lat and lng take the geocoded point, so submit returns it together with its
				// formatted address.
				lat = address.getLatLonPoint().getLatitude();
				lng = address.getLatLonPoint().getLongitude();
			}
		} 
	}

	/**
	 * 逆地理编码回调
	 */
	@Override
	public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
		dismissDialog();
		if (rCode == 0) {
			if (result != null && result.getRegeocodeAddress() != null
					&& result.getRegeocodeAddress().getFormatAddress() != null) {
				// Clearing removes the previous marker before the new one is added, so only the
				// tapped spot stays marked.
				aMap.clear();// 清屏
				addressName = result.getRegeocodeAddress().getFormatAddress();

				// The position comes from lat and lng, which getAddress already set to the tapped
				// point, not from the lookup result.
				geoMarker = aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f)
						.icon(BitmapDescriptorFactory.defaultMarker(0.0f))
						.snippet(addressName).title("地址").position(new LatLng(lat, lng)));
				geoMarker.showInfoWindow();
			} else {
				// On rCode 0 with no formatted address, the old marker stays and addressName
				// remains null from getAddress.
				ToastFactory.getInstance().showToast(SettingMapEventsAutoActivity.this, "未查到相应地址");
			}
		} 
	}

	public void dismissDialog() {
		if (progDialog != null) {
			progDialog.dismiss();
		}
	}

	/**
	 * 响应逆地理编码
	 */
	public void getAddress(final LatLonPoint latLonPoint) {
		// A new loading dialog is made on every call; 200 is the search radius around the point,
		// and GeocodeSearch.AMAP selects the AMap coordinate type for the query.
		progDialog = DialogFactory.createLoadingDialog(this);
		progDialog.show();
		RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200,
				GeocodeSearch.AMAP);
		geocoderSearch.getFromLocationAsyn(query);
		// Coordinates are updated at once, before the reverse lookup answers, and the old address
		// is dropped, so a failed lookup hands back no address with the new spot.
		lat = latLonPoint.getLatitude();
		lng = latLonPoint.getLongitude();
		addressName = null;
	}

	/**
	 * 响应地理编码
	 */
	public void getLatlon(final String name, String citycode) {
		// This starts a forward geocode of name within citycode; the answer arrives in
		// onGeocodeSearched, which moves the camera, adds a marker and sets lat, lng and
		// addressName.
		progDialog = DialogFactory.createLoadingDialog(this);
		progDialog.show();
		GeocodeQuery query = new GeocodeQuery(name, citycode);// 第一个参数表示地址，第二个参数表示查询城市，中文或者中文全拼，citycode、adcode，
		geocoderSearch.getFromLocationNameAsyn(query);// 设置异步请求地址
	}

	@Override
	public boolean onMarkerClick(Marker marker) {

		// Returning false lets the map apply its default marker-click behaviour.
		return false;
	}

	@Override
	public void onInfoWindowClick(Marker marker) {

	}

	@Override
	public View getInfoWindow(Marker marker) {
		return null;
	}

	@Override
	public View getInfoContents(Marker marker) {
		return null;

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.map_cancel:
			 finish();
			break;
		case R.id.map_submit:
			Intent intent = new Intent();
			// addressName can be null here if the last tapped point's lookup has not answered yet
			// or found no address.
			intent.putExtra("address", addressName);
			intent.putExtra("lat", lat);
			intent.putExtra("lng", lng);
			submit(intent);
			finish();
			break;
		default:
			break;
		}		
	}

	/**
	 * Hands the picked address, lat and lng back; SettingMapEventsActivity answers its own callers.
	 */
	protected void submit(Intent intent) {
		// The result code is 100 rather than RESULT_OK, so the caller must check for 100 to read
		// the extras.
		setResult(100, intent);
	}
}
