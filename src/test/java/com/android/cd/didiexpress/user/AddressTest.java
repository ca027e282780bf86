/*
 * Drives the app's address screens end to end under Robolectric against the back-end replacement.
 * Each test signs up a new user, optionally seeds addresses through DidiApis, then walks through
 * the main screen, the address managers, the new-address forms, the map picker and the order's
 * address pickers, checking rows, toasts and the server's list. The helpers share one main looper:
 * settle and idleUntil move its clock, next builds the activity a screen started, and returnResult
 * passes a finished screen's result code and intent back to its caller. So each step may only read
 * a screen after it has been started or finished this way. setFix must run before a form asks for
 * a fix, because it seeds the shadow LocationManager's last known GPS location.
 */
package com.android.cd.didiexpress.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.android.cd.didiexpress.user.apis.DidiApis;
import com.android.cd.didiexpress.user.apis.ResponseHandler;
import com.android.cd.didiexpress.user.datas.DataHelper;
import com.android.cd.didiexpress.user.object.Location;
import com.android.cd.didiexpress.user.view.PickAddrWheelWidget;
import com.android.cd.didiexpress.user.wheel.WheelView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

public class AddressTest extends AppTestBase {

	@Test
	public void managerListsStoredAddressesAndLongPressDeletes() {
		signUp(newPhone(), "password1");
		// Type 0 lands on the send page and type 1 on the receive page, matching the page numbers
		// used by list(); the send address is stored without a contact.
		store(0, 3, 5, "红牌楼路1号", null, null);
		store(1, 1, 2, "中关村大街2号", "王五", "13700000002");
		OrderMainActivity main = launchLoggedIn();
		// The app copies the user's addresses into its local store after login, so waiting for the
		// one receive address there means the manager opens on a filled store.
		idleUntil("addresses synced", () -> DataHelper.getLocationByType(1).size() == 1);
		SettingsAddressManageActivity manager = openManager(main);
		ListView send = list(manager, 0), receive = list(manager, 1);
		// Each row puts the city and county names for the stored ids in front of the street
		// address: ids 3/5 give the first prefix, and 1/2 give the second.
		assertEquals("成都市武侯区红牌楼路1号", row(send, 0));
		assertEquals("北京市海淀区中关村大街2号", row(receive, 0));

		// The long-press listener is called directly with no row view, at position 0 and with that
		// row's id, after switching to the receive page.
		manager.findViewById(R.id.page_two).performClick();
		receive.getOnItemLongClickListener().onItemLongClick(receive, null, 0, receive.getItemIdAtPosition(0));
		// The confirmation dialog's right button carries out the delete.
		ShadowDialog.getLatestDialog().findViewById(R.id.right_btn).performClick();
		// Only the pressed row goes: the send page keeps its row, and the server is left with one
		// address.
		idleUntil("delete", () -> receive.getCount() == 0);
		assertEquals(1, send.getCount());
		assertEquals(1, serverList().size());
	}

	@Test
	public void newSendAndReceiveAddressesAreStoredAndListed() {
		// Coordinates plus region names that the forms read from the fix's extras.
		setFix(30.6564, 104.0833, "四川省", "成都市", "锦江区");
		signUp(newPhone(), "password1");
		SettingsAddressManageActivity manager = openManager(launchLoggedIn());

		manager.findViewById(R.id.settings_new).performClick();
		NewSendAddressActivity newSend = next(manager, NewSendAddressActivity.class);
		// Lets the form receive the fix posted from its location request and lay out before the
		// wheels are read.
		settle();
		PickAddrWheelWidget wheels = newSend.findViewById(R.id.adress_pick);
		// The wheels take province, city and district from the extras, and the address field shows
		// the coordinates at five decimals, so 30.6564 reads 30.65640.
		assertEquals("四川省成都市锦江区", wheels.getAddrString());
		assertEquals("30.65640,104.08330", text(newSend, R.id.address));
		newSend.findViewById(R.id.ok).performClick();
		// The save is asynchronous; the form finishes itself only after the server answers, then
		// shows the success toast checked next.
		idleUntil("add send address", newSend::isFinishing);
		assertEquals("新建发货地址成功", ShadowToast.getTextOfLatestToast());
		returnResult(manager, newSend);
		// The new row is city and district from the wheels followed by the coordinate text, which
		// was saved as the address.
		assertEquals("成都市锦江区30.65640,104.08330", row(list(manager, 0), 0));

		// With page_two selected, settings_new opens the receive form instead of the send form.
		manager.findViewById(R.id.page_two).performClick();
		manager.findViewById(R.id.settings_new).performClick();
		NewReceiveAddressActivity newReceive = next(manager, NewReceiveAddressActivity.class);
		settle();
		wheels = newReceive.findViewById(R.id.adress_pick);
		// turning the city wheel by hand drops the detail address, so the form is refused
		((WheelView) wheels.findViewById(R.id.city)).setCurrentItem(1);
		// Item 1 of the city wheel moves the region; the string now carries the new city and its
		// first district.
		assertEquals("四川省绵阳市涪城区", wheels.getAddrString());
		newReceive.findViewById(R.id.ok).performClick();
		assertEquals("请选择详细地址", ShadowToast.getTextOfLatestToast());

		// Opens the map picker; the tap below is a down and an up 50 ms apart at the map's centre,
		// so the map's own touch handling picks the point.
		newReceive.findViewById(R.id.address).performClick();
		SettingMapEventsActivity map = next(newReceive, SettingMapEventsActivity.class);
		MapView mapView = map.findViewById(R.id.map);
		long t = SystemClock.uptimeMillis();
		float x = mapView.getWidth() / 2f, y = mapView.getHeight() / 2f;
		mapView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		mapView.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		settle();
		map.findViewById(R.id.map_submit).performClick();
		// Submitting sets RESULT_OK, which the form needs in order to accept the picked point.
		assertEquals(Activity.RESULT_OK, shadowOf(map).getResultCode());
		returnResult(newReceive, map);
		// The picked point becomes the address text, while the wheels keep the region chosen by
		// hand.
		assertEquals("31.45510,104.75690", text(newReceive, R.id.address));
		assertEquals("四川省绵阳市涪城区", wheels.getAddrString());

		newReceive.findViewById(R.id.ok).performClick();
		// Region and address alone are not enough; the form refuses until receiver name and phone
		// are filled.
		assertEquals("请填写收货人姓名和电话", ShadowToast.getTextOfLatestToast());
		((EditText) newReceive.findViewById(R.id.receive_person_name)).setText("赵六");
		((EditText) newReceive.findViewById(R.id.receive_person_phone)).setText("13700000006");
		newReceive.findViewById(R.id.ok).performClick();
		idleUntil("add receive address", newReceive::isFinishing);
		returnResult(manager, newReceive);
		// The receive row follows the same city, district and coordinate pattern, and the server
		// now holds one address per type.
		assertEquals("绵阳市涪城区31.45510,104.75690", row(list(manager, 1), 0));
		assertEquals(2, serverList().size());
	}

	@Test
	public void pickersReturnSavedAddressesToTheOrder() {
		setFix(30.6421, 104.043, "四川省", "成都市", "武侯区");
		signUp(newPhone(), "password1");
		store(1, 1, 1, "建国路3号", "孙七", "13700000007");
		OrderMainActivity main = launchLoggedIn();
		long t = SystemClock.uptimeMillis();
		// A leftward fling, x from 300 to 100 at velocity -2000, must flip the main flipper to
		// child 1 before the address icons are clicked.
		main.onFling(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 200, 0), MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 200, 0), -2000, 0);
		assertEquals(1, ((ViewFlipper) main.findViewById(R.id.main_viewflipper)).getDisplayedChild());

		main.findViewById(R.id.addr_S_icon).performClick();
		SendAddressPicker sendPicker = next(main, SendAddressPicker.class);
		ListView sendList = sendPicker.findViewById(R.id.picker_list);
		// The picker shows a dialog while fetching; once no dialog is showing, the fetch is done,
		// and it lists nothing because only a receive address was stored.
		idleUntil("send list", () -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(0, sendList.getCount());
		sendPicker.findViewById(R.id.picker_new).performClick();
		NewSendAddressActivity newSend = next(sendPicker, NewSendAddressActivity.class);
		settle();
		newSend.findViewById(R.id.ok).performClick();
		idleUntil("add send address", newSend::isFinishing);
		returnResult(sendPicker, newSend);
		assertEquals("成都市武侯区30.64210,104.04300", row(sendList, 0));
		// Clicking the row sets the picker's result; main then shows only the address text in the
		// send field, without city and district.
		sendList.performItemClick(null, 0, sendList.getItemIdAtPosition(0));
		returnResult(main, sendPicker);
		assertEquals("30.64210,104.04300", text(main, R.id.order_S_addr));

		main.findViewById(R.id.addr_R_icon).performClick();
		ReceiveAdderssPicker receivePicker = next(main, ReceiveAdderssPicker.class);
		ListView receiveList = receivePicker.findViewById(R.id.picker_list);
		// The receive list is waited on by count, since its one address comes from the server.
		idleUntil("receive list", () -> receiveList.getCount() == 1);
		receiveList.performItemClick(null, 0, receiveList.getItemIdAtPosition(0));
		returnResult(main, receivePicker);
		assertEquals("建国路3号", text(main, R.id.order_R_addr));
		// The info line joins the receiver's name and phone.
		assertEquals("孙七(13700000007)收货", text(main, R.id.order_R_info));
	}

	@Test
	public void newAddressScreensSurviveTurningAndLeavingEarly() {
		setFix(30.6564, 104.0833, "四川省", "成都市", "锦江区");
		signUp(newPhone(), "password1");
		launchLoggedIn();
		// left before the first fix arrives
		Robolectric.buildActivity(NewSendAddressActivity.class).setup().pause().stop().destroy();
		settle();
		// turned while open: one form, not the restored one and a new one
		assertEquals(1, ((ViewGroup) turned(NewReceiveAddressActivity.class).findViewById(R.id.new_address)).getChildCount());
		// left while the address is being saved
		ActivityController<NewSendAddressActivity> saving = Robolectric.buildActivity(NewSendAddressActivity.class).setup();
		settle();
		saving.get().findViewById(R.id.ok).performClick();
		saving.pause().stop().destroy();
		idleUntil("saved after leaving", () -> DataHelper.getLocationByType(0).size() == 1);

		// the manager turned, then a new address returns: the pages it shows are refreshed
		SettingsAddressManageActivity manager = turned(SettingsAddressManageActivity.class);
		manager.findViewById(R.id.settings_new).performClick();
		NewSendAddressActivity newSend = next(manager, NewSendAddressActivity.class);
		settle();
		newSend.findViewById(R.id.ok).performClick();
		idleUntil("add send address", newSend::isFinishing);
		returnResult(manager, newSend);
		// The recreated manager lists two send addresses: the one saved after its form left and
		// this one.
		assertEquals(2, list(manager, 0).getCount());
	}

	@Test
	public void olderAddressScreensSaveFromFixAndMapAfterTurning() {
		setFix(30.6564, 104.0833, "四川省", "成都市", "锦江区");
		signUp(newPhone(), "password1");
		launchLoggedIn();
		// A second manager class with its own forms, checked after one recreate.
		SettingsAdressManageActivity manager = turned(SettingsAdressManageActivity.class);
		manager.findViewById(R.id.settings_new).performClick();
		SettingAdressNewOneActivity one = next(manager, SettingAdressNewOneActivity.class);
		// Each tap asks for a fix, and settle delivers the last known location set above.
		one.findViewById(R.id.adress_now).performClick();
		settle();
		// a second tap after the first fix gets a fix too
		one.findViewById(R.id.adress_now).performClick();
		settle();
		// After the second fix the button accepts taps again.
		assertTrue(one.findViewById(R.id.adress_now).isClickable());
		one.findViewById(R.id.settings_ok).performClick();
		idleUntil("add send address", one::isFinishing);
		returnResult(manager, one);
		// the fix sets all three wheels, and the page turned with the manager shows the new row
		assertEquals("成都市锦江区四川省成都市锦江区", row(list(manager, 0), 0));

		manager.findViewById(R.id.page_two).performClick();
		manager.findViewById(R.id.settings_new).performClick();
		SettingAdressNewTwoActivity two = next(manager, SettingAdressNewTwoActivity.class);
		two.findViewById(R.id.adress_map).performClick();
		SettingMapEventsActivity map = next(two, SettingMapEventsActivity.class);
		// Calls the map's click callback with a point instead of sending touches.
		map.onMapClick(new LatLng(39.9215, 116.4433));
		settle();
		map.findViewById(R.id.map_submit).performClick();
		returnResult(two, map);
		// the map picker answers this older screen with its own result code
		assertEquals("39.92150,116.44330", text(two, R.id.adress_edit));
		// another region on the wheels drops the point picked for the old one
		((WheelView) two.findViewById(R.id.province)).setCurrentItem(2);
		((EditText) two.findViewById(R.id.receive_people_name)).setText("赵六");
		((EditText) two.findViewById(R.id.receive_people_phone)).setText("13700000006");
		two.findViewById(R.id.settings_ok).performClick();
		// Because the wheels moved away, the form has no coordinates to save and refuses with a
		// toast.
		assertEquals("获取坐标失败，请重新选择", ShadowToast.getTextOfLatestToast());

		// Checks the region text a freshly built wheel widget reports on this screen's context.
		assertEquals("北京市北京市朝阳区", new PickAddrWheelWidget(two).getAddrString());
	}

	// ---- helpers

	private void setFix(double lat, double lng, String province, String city, String district) {
		// Province, city and district travel in the location's extras beside the coordinates; the
		// forms' wheels match them in the tests above.
		android.location.Location loc = new android.location.Location(LocationManager.GPS_PROVIDER);
		loc.setLatitude(lat);
		loc.setLongitude(lng);
		Bundle extras = new Bundle();
		extras.putString("province", province);
		extras.putString("city", city);
		extras.putString("district", district);
		loc.setExtras(extras);
		// Set on the shadow LocationManager, so every later last-known-location query for GPS gets
		// this fix.
		shadowOf(app.getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.GPS_PROVIDER, loc);
	}

	/** Stores an address on the server through the app's own API, as another device of the user would. */
	private void store(int type, int cityId, int countyId, String address, String name, String phone) {
		Location l = new Location();
		l.setAddr_type(type);
		l.setCity_id(cityId);
		l.setCounty_id(countyId);
		l.setAddress(address);
		l.setName(name);
		l.setPhone(phone);
		// A one-slot array lets the listener hand back the id; null means no answer yet.
		final String[] id = new String[1];
		DidiApis.doPostAddLocation(l, new ResponseHandler.RequestListenerWithObject<String>() {
			@Override
			public void onSuccess(String result) {
				id[0] = result;
			}

			@Override
			public void onFailure(String msg) {
				// The failure text is prefixed so the digit check below fails and shows the
				// message.
				id[0] = "failed: " + msg;
			}
		});
		idleUntil("add location", () -> id[0] != null);
		// Only an all-digit id passes; a failure text fails here with itself as the message.
		assertTrue(id[0], id[0].matches("\\d+"));
	}

	private List<Location> serverList() {
		// The slot holds either the list or the failure message; a message makes the cast below
		// throw ClassCastException.
		final Object[] out = new Object[1];
		DidiApis.doGetListLocations(2, new ResponseHandler.RequestListenerWithObject<List<Location>>() {
			@Override
			public void onSuccess(List<Location> list) {
				out[0] = list;
			}

			@Override
			public void onFailure(String msg) {
				out[0] = msg;
			}
		});
		idleUntil("list locations", () -> out[0] != null);
		@SuppressWarnings("unchecked")
		List<Location> list = (List<Location>) out[0];
		return list;
	}

	private static SettingsAddressManageActivity openManager(OrderMainActivity main) {
		// The main screen's address tab starts the manager, and settle lets its pages fetch and
		// lay out.
		main.findViewById(R.id.main_tab_addr).performClick();
		SettingsAddressManageActivity manager = next(main, SettingsAddressManageActivity.class);
		settle();
		return manager;
	}

	/** Starts the activity, then ends it with its saved state and starts it again from that, as a turn does. */
	private static <T extends Activity> T turned(Class<T> type) {
		// Settled before the recreate, so posted work is done before state is saved.
		ActivityController<T> c = Robolectric.buildActivity(type).setup();
		settle();
		T again = recreate(c).get();
		settle();
		return again;
	}

	/** Runs the main looper past the next frames: a pending layout holds back the posted messages until its frame. */
	private static void settle() {
		// Ten steps of 50 ms move the clock 500 ms in all.
		for (int i = 0; i < 10; i++)
			shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
	}

	/** The list on a page of the manager's pager: 0 send, 1 receive. */
	private static ListView list(Activity manager, int page) {
		ViewPager pager = manager.findViewById(R.id.viewpager);
		// f.getView() below is null for a fragment that has not been attached, so this only works
		// when getItem returns the fragment the pager already shows.
		Fragment f = ((FragmentPagerAdapter) pager.getAdapter()).getItem(page);
		return (ListView) f.getView().findViewById(R.id.adress_list);
	}

	/** The text the list shows in a row. */
	private static String row(ListView list, int position) {
		// A null convertView makes the adapter build a new row, so rows that are not laid out can
		// be read too.
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(R.id.address_item)).getText().toString();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Hands the finished activity's result to the activity that started it for a result. */
	private static void returnResult(Activity caller, Activity finished) {
		// receiveResult looks up the request code from the caller's started-for-result intents
		// using this intent, so the intent names the finished activity's class.
		shadowOf(caller).receiveResult(new Intent(caller, finished.getClass()), shadowOf(finished).getResultCode(),
				shadowOf(finished).getResultIntent());
		settle();
	}
}
