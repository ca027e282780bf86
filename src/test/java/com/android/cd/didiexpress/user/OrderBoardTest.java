/*
 * Drives orders through the main board end to end against the test server. Each test signs up,
 * places an order through the API with two freshly saved addresses, opens the main screen and
 * reads the first card in the board's flipper. Calls such as driverAccept, driverReady and
 * noteAddPrice push order changes, and the test waits on card text rather than on time because the
 * card redraws asynchronously. The tests that use pushes first wait for the push binding; the
 * cancel test does not. Progress is also checked through the server's action code for the order.
 */
package com.android.cd.didiexpress.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.android.cd.didiexpress.user.apis.DidiApis;
import com.android.cd.didiexpress.user.apis.ResponseHandler;
import com.android.cd.didiexpress.user.common.Utils;
import com.android.cd.didiexpress.user.datas.DataHelper;
import com.android.cd.didiexpress.user.object.Location;
import com.android.cd.didiexpress.user.object.PlaceOrder;

import org.junit.Test;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class OrderBoardTest extends AppTestBase {

	/** Sender 1 km from driver 王师傅 in 成都 (so his ETA is the 5-minute floor), receiver in 锦江区. */
	private int placeOrder() {
		// Type 0 is used for the sending address and 1 for the receiving one, matching the source
		// and receive ids set below; both are in city 3.
		int source = addLocation(0, 5, 6, 30.6324, 104.0406), receive = addLocation(1, 6, 7, 30.6556, 104.0805);
		PlaceOrder o = new PlaceOrder();
		o.setSource_id(source);
		o.setReceive_id(receive);
		o.setCargo_id(1);
		o.setTruck_prop_id(1);
		o.setTruck_load_id(2);
		o.setTruck_length_id(2);
		o.setPrice(200);
		o.setDistance(5);
		// The launch time is one hour ahead in yyyy-MM-dd HH:mm form, so the order is in the
		// future when it is placed.
		o.setLaunch_time(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(System.currentTimeMillis() + 3600000)));
		o.setCarry_on(true);
		o.setCarry_off(true);
		o.setFollower(2);
		o.setUpstair(0);
		o.setRemark("");
		String[] id = new String[1];
		// Any failure reaches got(), which throws an AssertionError carrying the server message.
		DidiApis.doPostPlaceOrder(o, got(id));
		idleUntil("order placed", () -> id[0] != null);
		return Integer.parseInt(id[0]);
	}

	private int addLocation(int type, int county, int circle, double lat, double lng) {
		Location l = new Location();
		l.setAddr_type(type);
		l.setCity_id(3);
		l.setCounty_id(county);
		l.setCircle_id(circle);
		l.setAddress("地址" + county);
		l.setLat(lat);
		l.setLng(lng);
		l.setName("张三");
		l.setPhone("13800001111");
		String[] id = new String[1];
		DidiApis.doPostAddLocation(l, got(id));
		idleUntil("address added", () -> id[0] != null);
		return Integer.parseInt(id[0]);
	}

	/**
	 * Unlike the helper in OrderMainTest, a failure throws here instead of being written into the
	 * slot.
	 */
	private static ResponseHandler.RequestListenerWithObject<String> got(final String[] out) {
		return new ResponseHandler.RequestListenerWithObject<String>() {
			public void onSuccess(String data) {
				out[0] = data;
			}

			public void onFailure(String msg) {
				throw new AssertionError(msg);
			}
		};
	}

	/** The card the board shows now. */
	private static View card(OrderMainActivity main) {
		// Returns null when the flipper has no children, which waitForCard checks before reading
		// text.
		return ((ViewGroup) main.findViewById(R.id.main_filp)).getChildAt(0);
	}

	private static String text(View card, int id) {
		View v = card.findViewById(id);
		// Gives null when the card has no view with this id, so the equals in waitForCard stays
		// false for a card laid out for another state.
		return v == null ? null : ((TextView) v).getText().toString();
	}

	private static void waitForCard(OrderMainActivity main, int id, String text) {
		// card(main) is looked up again on each poll because a redraw can put a new view in the
		// flipper, as the add-price test shows.
		idleUntil("card with " + text, () -> card(main) != null && text.equals(text(card(main), id)));
	}

	private OrderMainActivity launchBound() {
		OrderMainActivity main = launchLoggedIn();
		// The tests that trigger pushes wait here, so those pushes come after Utils.hasBind
		// reports the binding.
		idleUntil("push bound", () -> Utils.hasBind(app));
		return main;
	}

	@Test
	public void cancelWaitingOrderFromItsCard() {
		signUp(newPhone(), "password1");
		int id = placeOrder();
		OrderMainActivity main = launchLoggedIn();
		// The order number is the id zero-padded to eight digits after a fixed prefix; for
		// example, id 42 shows as CQF00000042.
		assertEquals("订单号:CQF" + String.format("%08d", id), text(card(main), R.id.order_id));
		// The comments line joins carry_on, carry_off and the follower count of 2 from placeOrder
		// with |; upstair 0 adds nothing.
		assertEquals("上货|下货|2人跟车", text(card(main), R.id.order_detail_comments));

		card(main).findViewById(R.id.order_detail_btn_action_cancel).performClick();
		// Cancelling asks for confirmation in a dialog, and its right button confirms.
		ShadowDialog.getLatestDialog().findViewById(R.id.right_btn).performClick();
		idleUntil("board emptied", () -> main.findViewById(R.id.main_my_order_empty).getVisibility() == View.VISIBLE);
		// After the cancel, the server's action code for the order is 6, and the flipper is hidden
		// once no card is left.
		assertEquals(6, server.orderActions(id));
		assertEquals(View.GONE, main.findViewById(R.id.main_filp).getVisibility());
	}

	@Test
	public void driverTakesTheOrderThroughDeliveryAndRating() throws Exception {
		signUp(newPhone(), "password1");
		int id = placeOrder();
		OrderMainActivity main = launchBound();

		// driverAccept returns the id of the driver the server assigns; 1001 is expected as the
		// one nearest the sender.
		assertEquals("the nearest driver", 1001, server.driverAccept(id));
		waitForCard(main, R.id.order_detail_trucker_name, "王师傅");
		View accepted = card(main);
		assertEquals("已接单", text(accepted, R.id.order_detail_status));
		ImageView avatar = (ImageView) accepted.findViewById(R.id.order_detail_turcker_photo);
		idleUntil("driver avatar", () -> avatar.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) avatar.getDrawable()).getBitmap() != null);
		// The avatar loads asynchronously, so its bitmap is waited for before its width of 120 is
		// checked.
		assertEquals(120, ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth());
		accepted.findViewById(R.id.order_detail_btn_call).performClick();
		// The call button starts ACTION_CALL with the assigned driver's number as a tel: URI.
		Intent call = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13900000001", call.getDataString());

		server.driverReady(id);
		waitForCard(main, R.id.order_detail_status, "接货中");
		assertEquals(" (预计5分钟后到达)", text(card(main), R.id.order_detail_notice));
		card(main).findViewById(R.id.btn_nav).performClick();
		// The nav button opens NavActivity, whose map must hold exactly three markers: sender,
		// receiver and truck.
		List<Marker> marks = markers(next(main, NavActivity.class));
		assertEquals(3, marks.size());
		assertAt(30.6324, 104.0406, marks.get(0)); // start
		assertAt(30.6556, 104.0805, marks.get(1)); // end
		assertAt(30.6421, 104.043, marks.get(2)); // truck

		card(main).findViewById(R.id.order_detail_btn_action_ack_getcargo).performClick();
		waitForCard(main, R.id.order_detail_status, "配送中");
		// Confirming pickup moves the action code to 4, and the notice switches to the time since
		// departure, which is 0 h 0 min right after the tap.
		assertEquals(4, server.orderActions(id));
		assertEquals(" (已出发0小时0分)", text(card(main), R.id.order_detail_notice));

		card(main).findViewById(R.id.order_detail_btn_action_ack_deli).performClick();
		// placeOrder set a price of 200; the delivered card shows 190 paid and 10 back, which sum
		// to it.
		waitForCard(main, R.id.order_detail_user_pay, "实付款190元");
		assertEquals("平台为您返现10元", text(card(main), R.id.order_detail_didi_pay));

		// A finished order not yet rated is on the board when the app starts again.
		main = launchBound();
		waitForCard(main, R.id.order_detail_user_pay, "实付款190元");
		((RatingBar) card(main).findViewById(R.id.order_detail_finish_ratingBar)).setRating(4);
		card(main).findViewById(R.id.order_detail_btn_action_ack_finished).performClick();
		idleUntil("rated", () -> server.orderActions(id) == 7);
		// Copied into a new local because main was reassigned above, and a lambda can only capture
		// effectively final variables.
		OrderMainActivity board = main;
		idleUntil("board emptied", () -> board.findViewById(R.id.main_my_order_empty).getVisibility() == View.VISIBLE);
		// the order-change push stores the rated order, so the next start leaves it off the board
		idleUntil("local copy rated", () -> DataHelper.getOrders("order_id=?", new String[] { String.valueOf(id) }).get(0).getActions() == 7);
		OrderMainActivity again = launchBound();
		// A freshly launched board shows the empty view, so the rated order was not loaded again.
		assertEquals(View.VISIBLE, again.findViewById(R.id.main_my_order_empty).getVisibility());
	}

	@Test
	public void addPricePushRedrawsTheCardAndNoticePushSetsTheBadge() {
		signUp(newPhone(), "password1");
		int id = placeOrder();
		OrderMainActivity main = launchBound();
		View before = card(main);
		server.noteAddPrice(id);
		// Identity comparison: the add-price push must put a new card view in place, not just
		// change text.
		idleUntil("card redrawn", () -> card(main) != before);
		assertEquals("订单号:CQF" + String.format("%08d", id), text(card(main), R.id.order_id));

		// The notices synced at start have been read (SettingsActivity clears the flag when they are opened).
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("new_bc_deli", false).commit();
		// Badge visibility is only checked after comeBack has paused and resumed the activity.
		comeBack(main);
		View badge = main.findViewById(R.id.main_tab_setting_ind);
		assertEquals(View.GONE, badge.getVisibility());
		server.addBroadcast("新公告", "内容");
		// The notice push sets the new_bc_deli preference to true, and the badge follows it after
		// the next resume.
		idleUntil("notice flag", () -> PreferenceManager.getDefaultSharedPreferences(app).getBoolean("new_bc_deli", false));
		comeBack(main);
		assertEquals(View.VISIBLE, badge.getVisibility());
	}

	/** The user leaves the screen for another and comes back to it. */
	private static void comeBack(OrderMainActivity main) {
		// Runs the activity's own onPause and onResume through the instrumentation without
		// starting any other activity.
		ShadowInstrumentation.getInstrumentation().callActivityOnPause(main);
		ShadowInstrumentation.getInstrumentation().callActivityOnResume(main);
	}

	@SuppressWarnings("unchecked")
	private static List<Marker> markers(NavActivity nav) throws Exception {
		AMap map = ((MapView) nav.findViewById(R.id.map)).getMap();
		// AMap keeps its markers in a private field named markers, read here by reflection; if
		// that field is renamed, getDeclaredField throws NoSuchFieldException.
		Field f = AMap.class.getDeclaredField("markers");
		f.setAccessible(true);
		return (List<Marker>) f.get(map);
	}

	private static void assertAt(double lat, double lng, Marker m) {
		LatLng p = m.getPosition();
		// Both coordinates must match within 1e-4 degrees, and the failure message shows the
		// actual position.
		assertTrue(p.latitude + "," + p.longitude, Math.abs(p.latitude - lat) < 1e-4 && Math.abs(p.longitude - lng) < 1e-4);
	}
}
