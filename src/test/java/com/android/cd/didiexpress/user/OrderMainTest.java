/*
 * Walks through the main screen and its three-step order form. Tests switch from the board to the
 * create page with a fling, fill each step by clicking views and turning wheels in pop-up windows,
 * and check toasts, texts and started activities. Addresses and orders are first made through the
 * API so the pickers and the board have data. pick() runs a real picker activity and feeds its
 * result back to the main screen. click() drains the main looper, so each step's effects are in
 * place before the next assertion.
 */
package com.android.cd.didiexpress.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.android.cd.didiexpress.user.apis.DidiApis;
import com.android.cd.didiexpress.user.apis.ResponseHandler;
import com.android.cd.didiexpress.user.object.Location;
import com.android.cd.didiexpress.user.object.PlaceOrder;
import com.android.cd.didiexpress.user.view.GeneralDialog;
import com.android.cd.didiexpress.user.wheel.WheelView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class OrderMainTest extends AppTestBase {

	@Test
	public void mainScreenTabsFlipperOnlineCountUpdateAndHints() {
		signUp(newPhone(), "password1");
		// With version 2 announced, the main screen shows an update dialog at start; the finally
		// block puts version 1 back even if the wait fails.
		server.setVersion(2, "新版说明");
		OrderMainActivity main;
		try {
			main = launchLoggedIn();
			idleUntil("update dialog", () -> ShadowDialog.getLatestDialog() instanceof GeneralDialog);
		} finally {
			server.setVersion(1, "当前版本");
		}
		Dialog update = ShadowDialog.getLatestDialog();
		assertTrue(update.isShowing());
		assertTrue(((TextView) update.findViewById(R.id.text1)).getText().toString().contains("新版说明"));
		update.dismiss();
		// The wait ends once the wizard_rl preference, read with a default of true, has been set
		// to false.
		idleUntil("slide hint", () -> !PreferenceManager.getDefaultSharedPreferences(app).getBoolean("wizard_rl", true));
		// The title shows position/total for board orders; a new user with no orders gets 0/0.
		assertEquals("我的订单(0/0)", text(main, R.id.main_title_indicate));

		fling(main);
		// A left fling moves the flipper to child 1, the create page, and changes the title to
		// match.
		assertEquals(1, ((ViewFlipper) main.findViewById(R.id.main_viewflipper)).getDisplayedChild());
		assertEquals("发布订单", text(main, R.id.main_title_indicate));
		// The online-driver count arrives after the flip, so it is waited on rather than read at
		// once.
		idleUntil("online drivers", () -> text(main, R.id.main_title_online).equals("附近有3位司机在线"));

		int[] tabs = { R.id.main_tab_account, R.id.main_tab_history, R.id.main_tab_addr, R.id.main_tab_settings };
		Class<?>[] screens = { AccountActivity.class, HistoryOrderActivity.class, SettingsAddressManageActivity.class, SettingsActivity.class };
		// The tabs and screens arrays pair by index, and each tab must start its own screen.
		for (int i = 0; i < tabs.length; i++) {
			main.findViewById(tabs[i]).performClick();
			assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void placeOrderThroughTheThreeSteps() {
		signUp(newPhone(), "password1");
		int send = addLocation(0, 5, 6, "武侯区红牌楼1号", 30.6324, 104.0406, "张三", "13800000001");
		int recv = addLocation(1, 7, 8, "青羊区宽窄巷子2号", 30.6696, 104.0559, "李四", "13800000002");
		OrderMainActivity main = launchLoggedIn();
		fling(main);

		// Pressing next before any sender is chosen is refused with a toast.
		click(main, R.id.create_step1_next);
		assertEquals("请提供发货人地址", ShadowToast.getTextOfLatestToast());
		// pick() returns the chosen address to the create form as the picker's activity result.
		pick(main, R.id.addr_S_icon, SendAddressPicker.class, send);
		pick(main, R.id.addr_R_icon, ReceiveAdderssPicker.class, recv);
		assertEquals("李四(13800000002)收货", text(main, R.id.order_R_info));
		click(main, R.id.create_step1_next);
		idleUntil("step 2", () -> main.findViewById(R.id.create_step2_container).getVisibility() == View.VISIBLE);

		click(main, R.id.order_date);
		wheel(R.id.year, 0);
		wheel(R.id.month, 0);
		wheel(R.id.day, 0);
		wheel(R.id.hour, 0);
		wheel(R.id.mins, 0); // 1 January of this year, 0:00: before now
		click(main, R.id.order_truck_pick);
		click(main, R.id.order_cargo);
		click(main, R.id.create_step2_next);
		// Leaving step 2 with a past time is refused with a toast.
		assertEquals("请提供正确的发货时间", ShadowToast.getTextOfLatestToast());
		// Moving the year wheel to row 1 is enough for the time check to pass on the next try.
		wheel(R.id.year, 1);
		wheel(R.id.truck_load, 2); // 3 t, truck_load_id 3

		// Ticking the follow box opens a pop-up; the count typed there and confirmed with ok_btn
		// becomes part of the comments line.
		main.findViewById(R.id.order_follow).findViewById(R.id.main_check).performClick();
		((EditText) popup(R.id.follow_editor)).setText("2");
		popup(R.id.ok_btn).performClick();
		main.findViewById(R.id.order_upstair).findViewById(R.id.main_check).performClick();
		((EditText) popup(R.id.stairs)).setText("5");
		popup(R.id.ok_btn).performClick();
		click(main, R.id.create_step2_next);
		// Both counts are joined with | after a prefix, follower count first and then the floor
		// count.
		assertEquals("其他：2人跟车|上5楼", text(main, R.id.order_detail_comments));
		// The cargo text is captured here and compared at the end, so the test does not depend on
		// which cargo the wheel lists first.
		String goods = text(main, R.id.order_detail_goods); // the cargo wheel's first row
		// 成都 (city 3) with 3 t costs 7 per km; the route stand-in gives 4 km
		assertEquals("参考价28", ((EditText) main.findViewById(R.id.order_price_view)).getHint().toString());

		// Done without a typed price is refused; the reference-price hint does not count as a
		// price.
		click(main, R.id.create_step3_done);
		assertEquals("请出价", ShadowToast.getTextOfLatestToast());
		((EditText) main.findViewById(R.id.order_price_view)).setText("150");
		// The server's last order id is remembered so the submit can be shown to create a new
		// order.
		int before = server.lastOrderId();
		click(main, R.id.create_step3_done);
		// After the submit the board becomes the shown page with one order, which the title shows
		// as (1/1).
		idleUntil("order on the board", () -> text(main, R.id.main_title_indicate).equals("我的订单(1/1)"));
		assertTrue(server.lastOrderId() > before);
		assertEquals("150", text(main, R.id.order_detail_cost));
		assertEquals("武侯区红牌楼1号", text(main, R.id.order_detail_source_addr));
		assertEquals("4.0", text(main, R.id.order_detail_distance));
		// truck_load row 2 shows as 3.0 t in the truck summary.
		assertEquals("厢式货车|3.0吨|1.8-2.5米", text(main, R.id.order_detail_truck));
		// The step-3 goods text equals the board's goods text with the goods prefix added in
		// front.
		assertEquals(goods, "货物：" + text(main, R.id.order_detail_goods));
	}

	@Test
	public void senderWithoutCoordinatesAndOutOfRangeCountsInStep2() {
		signUp(newPhone(), "password1");
		int send = addLocation(0, 5, 6, "武侯区红牌楼1号", 0, 104.0406, "张三", "13800000001"); // saved without a latitude
		int recv = addLocation(1, 7, 8, "青羊区宽窄巷子2号", 30.6696, 104.0559, "李四", "13800000002");
		OrderMainActivity main = launchLoggedIn();
		fling(main);
		pick(main, R.id.addr_S_icon, SendAddressPicker.class, send);
		pick(main, R.id.addr_R_icon, ReceiveAdderssPicker.class, recv);
		click(main, R.id.create_step1_next);
		idleUntil("step 2", () -> main.findViewById(R.id.create_step2_container).getVisibility() == View.VISIBLE);
		// A dialog was shown on the way to step 2, and it must be closed by the time step 2 is
		// visible.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		// A count out of range is refused; closing the pop-up beside it keeps nothing of it.
		int[][] boxes = { { R.id.order_follow, R.id.follow_editor, 5 }, { R.id.order_upstair, R.id.stairs, 101 } };
		for (int[] box : boxes) {
			main.findViewById(box[0]).findViewById(R.id.main_check).performClick();
			((EditText) popup(box[1])).setText(String.valueOf(box[2]));
			// ok_btn with a refused count leaves the pop-up open, and main_view then closes it.
			popup(R.id.ok_btn).performClick();
			popup(R.id.main_view).performClick();
			// When the pop-up is reopened, the editor is empty, so the refused value was not kept.
			main.findViewById(box[0]).findViewById(R.id.main_check).performClick();
			assertEquals("", ((EditText) popup(box[1])).getText().toString());
			// The pop-up is closed again so the next row starts with no pop-up open.
			popup(R.id.main_view).performClick();
		}
	}

	@Test
	public void changePriceOfAWaitingOrderFromItsCard() {
		signUp(newPhone(), "password1");
		int[] ids = { addLocation(0, 5, 6, "武侯区红牌楼1号", 30.6324, 104.0406, "张三", "13800000001"),
				addLocation(1, 7, 8, "青羊区宽窄巷子2号", 30.6696, 104.0559, "李四", "13800000002"),
				addLocation(0, 6, 7, "锦江区春熙路3号", 30.6556, 104.0805, "张三", "13800000001"),
				addLocation(1, 5, 6, "武侯区红牌楼4号", 30.6324, 104.0406, "王五", "13800000003") };
		// Two waiting orders are placed; the later one, at 160, is expected on top of the board.
		placeOrder(ids[0], ids[1], 150);
		placeOrder(ids[2], ids[3], 160);
		OrderMainActivity main = launchLoggedIn();
		assertEquals("锦江区春熙路3号", text(main, R.id.order_detail_source_addr)); // the newest order first
		View cards = main.findViewById(R.id.main_filp);
		long t = SystemClock.uptimeMillis();
		// A 300 px upward drag on the flipper (down at y 400, move to 250, up at 100, all at x
		// 200) shows the next card, which is the older order.
		cards.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, 400, 0));
		cards.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 200, 250, 0));
		cards.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 200, 100, 0));
		// (2/2) means the second of the two cards is shown.
		assertEquals("我的订单(2/2)", text(main, R.id.main_title_indicate));
		assertEquals("武侯区红牌楼1号", text(main, R.id.order_detail_source_addr));

		// Modify reopens the form at step 3 with the order's current price of 150 filled in.
		click(main, R.id.order_detail_btn_action_modify);
		assertEquals(View.VISIBLE, main.findViewById(R.id.create_step3_container).getVisibility());
		EditText price = (EditText) main.findViewById(R.id.order_price_view);
		assertEquals("150", price.getText().toString());
		price.setText("180");
		click(main, R.id.create_step3_done);
		// The edited order keeps its place: the title is still (2/2) and both addresses are
		// unchanged.
		idleUntil("new price on the board", () -> text(main, R.id.order_detail_cost).equals("180"));
		assertEquals("修改订单成功", ShadowToast.getTextOfLatestToast());
		assertEquals("我的订单(2/2)", text(main, R.id.main_title_indicate));
		assertEquals("武侯区红牌楼1号", text(main, R.id.order_detail_source_addr));
		assertEquals("青羊区宽窄巷子2号", text(main, R.id.order_detail_target_addr));
	}

	// ------------------------------------------------------------------ helpers

	private void placeOrder(int send, int recv, int price) {
		// Unlike the OrderBoardTest helper, this one sets no carry or follower options and takes
		// the price from the caller; the new id is waited for but not returned.
		PlaceOrder o = new PlaceOrder();
		o.setSource_id(send);
		o.setReceive_id(recv);
		o.setCargo_id(1);
		o.setTruck_prop_id(1);
		o.setTruck_load_id(2);
		o.setTruck_length_id(2);
		o.setPrice(price);
		o.setDistance(4);
		o.setLaunch_time(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(System.currentTimeMillis() + 3600000)));
		o.setRemark("");
		String[] id = new String[1];
		DidiApis.doPostPlaceOrder(o, got(id));
		idleUntil("order placed", () -> id[0] != null);
	}

	private int addLocation(int type, int county, int circle, String address, double lat, double lng, String name, String phone) {
		Location l = new Location();
		l.setAddr_type(type);
		l.setCity_id(3);
		l.setCounty_id(county);
		l.setCircle_id(circle);
		l.setAddress(address);
		l.setLat(lat);
		l.setLng(lng);
		l.setName(name);
		l.setPhone(phone);
		final String[] id = new String[1];
		DidiApis.doPostAddLocation(l, got(id));
		idleUntil("address", () -> id[0] != null);
		return Integer.parseInt(id[0]);
	}

	private static ResponseHandler.RequestListenerWithObject<String> got(final String[] out) {
		return new ResponseHandler.RequestListenerWithObject<String>() {
			@Override
			public void onSuccess(String data) {
				out[0] = data;
			}

			@Override
			public void onFailure(String msg) {
				// A failure is written into the slot with a prefix, so the wait still ends;
				// addLocation's parseInt then throws on that text.
				out[0] = "failed: " + msg;
			}
		};
	}

	/** Opens the picker from the create screen, taps the address with that id and hands the result back. */
	private void pick(OrderMainActivity main, int icon, Class<? extends Activity> pickerClass, int locationId) {
		click(main, icon);
		// The create screen starts the picker for a result, and that intent is used to build the
		// picker activity under test.
		Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
		Activity picker = Robolectric.buildActivity(pickerClass, intent).setup().get();
		ListView list = (ListView) picker.findViewById(R.id.picker_list);
		// The picker's list fills asynchronously, so it is waited on before rows are read.
		idleUntil("addresses", () -> list.getAdapter().getCount() > 0);
		int row = 0;
		// Finds the row whose Location id matches; the id is expected to be in the list.
		while (((Location) list.getAdapter().getItem(row)).getId() != locationId)
			row++;
		// Tapping the row makes the picker set its result and finish.
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
		assertTrue(picker.isFinishing());
		// Hands the picker's result code and intent back to the main screen, matched to the
		// original request intent.
		shadowOf(main).receiveResult(intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		// Running the queued main-looper tasks lets work posted by the click finish before the
		// caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** A left fling on the main screen, as the gesture detector reports it. */
	private static void fling(OrderMainActivity main) {
		long t = SystemClock.uptimeMillis();
		// Calls the activity's onFling directly: a 300 px move to the left in 100 ms with an x
		// velocity of -3000.
		main.onFling(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 400, 300, 0),
				MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 300, 0), -3000, 0);
	}

	/** Turns a wheel of a picker widget's pop-up. */
	private static void wheel(int id, int item) {
		((WheelView) popup(id)).setCurrentItem(item);
	}

	/** A view in the topmost window that has it (pop-ups are windows of their own). */
	private static View popup(int id) {
		List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
		// The first match from the end of the list wins, so an id present in both a pop-up and the
		// activity resolves to the later window.
		for (int i = windows.size() - 1; i >= 0; i--) {
			View v = windows.get(i).findViewById(id);
			if (v != null)
				return v;
		}
		// If no window holds the id, the test fails with that id in the message.
		throw new AssertionError("no pop-up shows view " + id);
	}
}
