/*
 * Checks the order history screen against the back-end replacement. Orders are placed and moved
 * through their states with DidiApis calls and server calls, and one is rated from the main board.
 * The history list is then checked for month sections, totals, the pinned header while scrolling,
 * and opening and closing the detail. Further tests cover leaving the screen before answers come,
 * a network that always fails, the empty view, and storing two return records parsed from JSON.
 * call and callFor wrap each listener-based API call and block on the main looper until it
 * answers.
 */
package com.android.cd.didiexpress.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.cd.didiexpress.user.apis.DidiApis;
import com.android.cd.didiexpress.user.apis.ResponseHandler;
import com.android.cd.didiexpress.user.apis.parse.ReturnMoneyParse;
import com.android.cd.didiexpress.user.common.Utils;
import com.android.cd.didiexpress.user.datas.DataHelper;
import com.android.cd.didiexpress.user.object.Location;
import com.android.cd.didiexpress.user.object.PlaceOrder;
import com.android.cd.didiexpress.user.pinned.PinnedHeaderListView;
import com.loopj.android.http.AsyncHttpClient;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;

public class HistoryTest extends AppTestBase {

	@Test
	public void historyGroupsByMonthAndOpensDetail() throws Exception {
		signUp(newPhone(), "password1");
		// The returned ids are the source and destination of every order below.
		int src = addLocation(0, "红牌楼路8号"), dst = addLocation(1, "春熙路12号");
		// December: one delivered and rated, one cancelled; November: cancelled ones to scroll through.
		int done = placeOrder(src, dst, "2026-12-05 09:30", 300);
		// driverAccept returns the driver's id, used later to pick the expected name.
		int trucker = server.driverAccept(done);
		server.driverReady(done);
		// After the server-side accept and ready steps, the app's working and finish calls
		// complete the order; each must answer ok.
		call("working", r -> DidiApis.doPostWorkingOrder(done, r));
		call("finish", r -> DidiApis.doPostFinishOrder(done, r));
		int cancelled = placeOrder(src, dst, "2026-12-02 08:00", 200);
		call("cancel", r -> DidiApis.doPostCancelOrder(cancelled, r));
		// Three more orders in the earlier month, one per pass, each cancelled right away; id is a
		// new variable each pass, so the lambda can capture it.
		for (int i = 1; i <= 3; i++) {
			int id = placeOrder(src, dst, "2026-11-1" + i + " 10:00", 100);
			call("cancel", r -> DidiApis.doPostCancelOrder(id, r));
		}

		// the delivered order is rated on the board, where the app holds its copy
		OrderMainActivity main = launchLoggedIn();
		idleUntil("push bound", () -> Utils.hasBind(app));
		// The board's first card is taken as the delivered order's card.
		View card = ((ViewGroup) main.findViewById(R.id.main_filp)).getChildAt(0);
		((RatingBar) card.findViewById(R.id.order_detail_finish_ratingBar)).setRating(4);
		card.findViewById(R.id.order_detail_btn_action_ack_finished).performClick();
		// Waits until the local copy's actions value, looked up by order id through DataHelper,
		// reaches 7.
		idleUntil("local copy rated", () -> DataHelper.getOrders("order_id=?", new String[] { String.valueOf(done) }).get(0).getActions() == 7);

		HistoryOrderActivity history = openHistory(main);
		idleUntil("history list", () -> history.findViewById(R.id.order_list) != null);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		PinnedHeaderListView list = (PinnedHeaderListView) history.findViewById(R.id.order_list);
		// One row per order: two in the later month and three in the earlier.
		assertEquals(5, list.getCount());
		View first = list.getChildAt(0);
		assertEquals("2026-12", text(first, R.id.history_month));
		// The first row of a month carries its summary: 2 orders, 1 cancelled, and the 15 returned
		// on the delivered order.
		assertEquals("共2单 取消1单 返15元", text(first, R.id.hostory_total_count) + " "
				+ text(first, R.id.history_cancel_count) + " " + text(first, R.id.history_total_money));
		assertEquals("运费300元", text(first, R.id.order_price));
		assertEquals("满意", text(first, R.id.order_feedback));
		assertEquals("平台返现15元", text(first, R.id.order_didi_pay));
		// Shows district and circle names for the fixed ids used in addLocation.
		assertEquals("武侯区红牌楼", text(first, R.id.order_soure_addr));
		// A month's later rows hide the summary; this one, the cancelled order, shows the cancel
		// mark.
		assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.total).getVisibility());
		assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.order_cancel).getVisibility());

		// The pinned header shows the top section's month while the list scrolls.
		View header = (View) field(list, "mHeaderView");
		assertEquals("2026-12", text(header, R.id.history_month));
		// Half a row of scrolling keeps row 0 first, so the header still shows the later month and
		// stays at top 0.
		list.scrollListBy(first.getHeight() / 2);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals(0, list.getFirstVisiblePosition());
		assertEquals("2026-12", text(header, R.id.history_month));
		assertEquals(0, header.getTop());
		assertTrue((Boolean) field(list, "mHeaderViewVisible"));
		// Row 2 is the first row of the earlier month; the header switches to it, and its totals
		// read 3 orders, 3 cancelled, 0 returned.
		list.setSelection(2);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals(2, list.getFirstVisiblePosition());
		assertEquals("2026-11", text(header, R.id.history_month));
		assertEquals("共3单 取消3单 返0元", text(list.getChildAt(0), R.id.hostory_total_count) + " "
				+ text(list.getChildAt(0), R.id.history_cancel_count) + " " + text(list.getChildAt(0), R.id.history_total_money));

		// A row opens the detail: driver, addresses, price, rating; back returns to the list.
		list.setSelection(0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		list.performItemClick(list.getChildAt(0), 0, 0);
		// The detail fills in asynchronously; the driver's name is waited on as well as the
		// address, since it may arrive after the other fields.
		idleUntil("detail", () -> "红牌楼路8号".equals(textOrNull(history, R.id.order_detail_source_addr))
				&& !"".equals(textOrNull(history, R.id.order_detail_trucker_name)));
		// The driver id minus 1001 indexes the three names, covering ids 1001 to 1003.
		assertEquals(new String[] { "王师傅", "李师傅", "张师傅" }[trucker - 1001], textOrNull(history, R.id.order_detail_trucker_name));
		assertEquals("春熙路12号", textOrNull(history, R.id.order_detail_target_addr));
		assertEquals("300", textOrNull(history, R.id.order_detail_cost));
		assertEquals(4f, ((RatingBar) history.findViewById(R.id.order_detail_finish_ratingBar)).getRating(), 0);
		// Closing the detail removes its views and brings back the same five-row list.
		history.findViewById(R.id.list_detail_cancel).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals(null, history.findViewById(R.id.order_detail_cost));
		assertEquals(5, ((PinnedHeaderListView) history.findViewById(R.id.order_list)).getCount());
	}

	@Test
	public void listComesAfterTheUserLeftAndDetailShowsWithoutTheDriver() {
		signUp(newPhone(), "password1");
		int id = placeOrder(addLocation(0, "红牌楼路8号"), addLocation(1, "春熙路12号"), "2026-12-05 09:30", 300);
		server.driverAccept(id);
		server.driverReady(id);
		call("working", r -> DidiApis.doPostWorkingOrder(id, r));
		call("finish", r -> DidiApis.doPostFinishOrder(id, r));

		// The user leaves the screen before the history arrives, and comes back to it.
		ActivityController<HistoryOrderActivity> screen = Robolectric.buildActivity(HistoryOrderActivity.class).setup();
		// Paused, saved and stopped before the list arrives, so the answer lands while the screen
		// is stopped; restart and resume must still show it.
		screen.pause().saveInstanceState(new Bundle()).stop();
		HistoryOrderActivity history = screen.get();
		idleUntil("history list", () -> history.findViewById(R.id.order_list) != null);
		screen.restart().resume();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		PinnedHeaderListView list = (PinnedHeaderListView) history.findViewById(R.id.order_list);
		assertEquals(1, list.getCount());

		// The driver was never fetched, and now the network is down: the order shows without him.
		AsyncHttpClient offline = new AsyncHttpClient();
		// No retries, a one-second timeout and a proxy on local port 1 make every request fail
		// once this client is installed as the app's.
		offline.setMaxRetriesAndTimeout(0, 1000);
		offline.setProxy("127.0.0.1", 1);
		DidiApplication.setHttpClient(offline);
		list.performItemClick(list.getChildAt(0), 0, 0);
		idleUntil("detail", () -> "红牌楼路8号".equals(textOrNull(history, R.id.order_detail_source_addr)));
		assertEquals("300", textOrNull(history, R.id.order_detail_cost));
		// The order shows from the data already on hand, with the driver's name hidden.
		assertEquals(View.GONE, history.findViewById(R.id.order_detail_trucker_name).getVisibility());

		// The user opens it again and goes back before the answer comes.
		history.getSupportFragmentManager().popBackStackImmediate();
		PinnedHeaderListView again = (PinnedHeaderListView) history.findViewById(R.id.order_list);
		again.performItemClick(again.getChildAt(0), 0, 0);
		// Runs the pending transaction so the detail is really added before it is popped.
		history.getSupportFragmentManager().executePendingTransactions();
		history.getSupportFragmentManager().popBackStackImmediate();
		int toasts = ShadowToast.shownToastCount();
		// Passes once the failed request's toast appears after the detail has gone, without a
		// crash.
		idleUntil("answer after leaving", () -> ShadowToast.shownToastCount() > toasts);
	}

	@Test
	public void noOrdersShowsEmptyView() {
		signUp(newPhone(), "password1");
		HistoryOrderActivity history = openHistory(launchLoggedIn());
		ViewGroup frame = (ViewGroup) history.findViewById(R.id.frame_container);
		// The empty view is added into the frame, and its second child holds the no-history text.
		idleUntil("empty view", () -> frame.getChildCount() > 0);
		ViewGroup empty = (ViewGroup) frame.getChildAt(0);
		assertEquals(app.getString(R.string.no_history_order), ((TextView) empty.getChildAt(1)).getText().toString());
	}

	@Test
	public void twoReturnsOfOneOrderAreBothStored() {
		// Two return records share order id 7 but have different ids; both must be stored.
		new ReturnMoneyParse().handleParse("{\"status\":1,\"return_money\":["
				+ "{\"id\":1,\"order_id\":7,\"cargor_discount\":15},{\"id\":2,\"order_id\":7,\"cargor_discount\":5}]}");
		assertEquals(2, DataHelper.getReturnObjects().size());
	}

	private HistoryOrderActivity openHistory(OrderMainActivity main) {
		main.findViewById(R.id.main_tab_history).performClick();
		return next(main, HistoryOrderActivity.class);
	}

	private int addLocation(int type, String address) {
		Location l = new Location();
		// Fixed city, county and circle ids; the history row shows names for them.
		l.setCity_id(3);
		l.setCounty_id(5);
		l.setCircle_id(6);
		l.setAddress(address);
		l.setLat(30.6324);
		l.setLng(104.0406);
		l.setAddr_type(type);
		l.setName("张三");
		l.setPhone("13800000000");
		// parseInt throws NumberFormatException on an answer that is not a number.
		return Integer.parseInt(callFor("add location", r -> DidiApis.doPostAddLocation(l, r)));
	}

	private int placeOrder(int src, int dst, String launchTime, int price) {
		PlaceOrder o = new PlaceOrder();
		o.setSource_id(src);
		o.setReceive_id(dst);
		o.setCargo_id(1);
		o.setTruck_prop_id(1);
		o.setTruck_load_id(2);
		o.setTruck_length_id(2);
		o.setLaunch_time(launchTime);
		o.setPrice(price);
		o.setDistance(5);
		o.setRemark("");
		// The order id comes back as text and is parsed like a location id.
		return Integer.parseInt(callFor("place order", r -> DidiApis.doPostPlaceOrder(o, r)));
	}

	private static void call(String what, java.util.function.Consumer<ResponseHandler.RequestListener> api) {
		// An ok result passes; anything else is the failure message and fails the assertion under
		// the name what.
		String[] result = new String[1];
		api.accept(listener(result));
		idleUntil(what, () -> result[0] != null);
		assertEquals(what, "ok", result[0]);
	}

	private static String callFor(String what, java.util.function.Consumer<ResponseHandler.RequestListenerWithObject<String>> api) {
		// Slot 0 holds the value or the message, and slot 1 the success flag; waiting on the flag
		// lets a null value end the wait and then fail assertNotNull.
		Object[] result = new Object[2];
		api.accept(new ResponseHandler.RequestListenerWithObject<String>() {
			public void onSuccess(String s) {
				result[0] = s;
				result[1] = true;
			}

			public void onFailure(String msg) {
				result[0] = msg;
				result[1] = false;
			}
		});
		idleUntil(what, () -> result[1] != null);
		assertEquals(what + ": " + result[0], true, result[1]);
		assertNotNull(result[0]);
		return (String) result[0];
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	private static String textOrNull(HistoryOrderActivity a, int id) {
		TextView v = (TextView) a.findViewById(id);
		// Null when the view is not in the current layout, such as the detail's fields while only
		// the list shows.
		return v == null ? null : v.getText().toString();
	}

	private static Object field(Object o, String name) throws Exception {
		// getDeclaredField only sees fields declared on PinnedHeaderListView itself, not inherited
		// ones.
		Field f = PinnedHeaderListView.class.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}
}
