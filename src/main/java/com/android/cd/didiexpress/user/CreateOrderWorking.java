/*
 * Drives a three-step order form inside the host activity: step 1 takes the sender and receiver
 * addresses, step 2 the launch time, truck, cargo and extras, and step 3 shows a summary and takes
 * a price. The five step buttons all route through onClick into showStep1, showStep2 and
 * showStep3, and each forward move first checks the current step; checkStep2 is also what copies
 * the step-2 choices into the shared PlaceOrder. Between steps 1 and 2 a driving route search
 * stores the distance, which step 3 multiplies by a city unit price to give a price hint. Done
 * either posts a new order or, once modifyOrder or changeOrderPrice has switched on modify mode,
 * posts an update of the existing one, then clears the form. Address picks come back through
 * onActivityResult, keyed by the two request codes that the step-1 icons start their pickers with.
 */
package com.android.cd.didiexpress.user;

import android.animation.Animator;
import android.animation.Animator.AnimatorListener;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.RouteSearch.DriveRouteQuery;
import com.amap.api.services.route.RouteSearch.FromAndTo;
import com.amap.api.services.route.RouteSearch.OnRouteSearchListener;
import com.amap.api.services.route.WalkRouteResult;
import com.android.cd.didiexpress.user.apis.DidiApis;
import com.android.cd.didiexpress.user.apis.ResponseHandler.RequestListener;
import com.android.cd.didiexpress.user.apis.ResponseHandler.RequestListenerWithObject;
import com.android.cd.didiexpress.user.common.DialogFactory;
import com.android.cd.didiexpress.user.common.ToastFactory;
import com.android.cd.didiexpress.user.datas.DataHelper;
import com.android.cd.didiexpress.user.object.Cargo;
import com.android.cd.didiexpress.user.object.Location;
import com.android.cd.didiexpress.user.object.Order;
import com.android.cd.didiexpress.user.object.PlaceOrder;
import com.android.cd.didiexpress.user.object.Price;
import com.android.cd.didiexpress.user.view.CheckboxWidget;
import com.android.cd.didiexpress.user.view.PickCargoWidget;
import com.android.cd.didiexpress.user.view.PickDateTiemWidget;
import com.android.cd.didiexpress.user.view.PickTruckWidget;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Acts as the one click listener for all five step buttons and holds the form's state across
 * steps; a single instance serves both new orders and edits, told apart by isModifyMode.
 */
public class CreateOrderWorking implements OnClickListener {
	private OrderMainActivity activity;
	private View popRootView;
	private View mStep1Container;
	private View mStep2Container;
	private View mStep3Container;
	private Button mStep1NextBtn;
	private Button mStep2PrevBtn;
	private Button mStep2NextBtn;
	private Button mStep3PrevBtn;
	private Button mStep3DoneBtn;
	// step1 view

	List<Cargo> cargos;

	private ImageView mAddrStartIcon;
	private ImageView mAddrEndIcon;

	private EditText order_S_addr_view;
	private EditText order_R_addr_view;
	private TextView order_R_info_view;

	/**
	 * Snapshots of the two address texts, taken by checkstep1 each time Next is pressed on step 1.
	 */
	private String mOrderSAddr;
	private String mOrderRAddr;
	/**
	 * Receiver text in the form name(phone), shown in the step-3 summary; set from a picked
	 * location or from the edited order, and emptied by resetWorking.
	 */
	private String recvInfo = "";

	/**
	 * Locations looked up from the picker results; null until a picker returns a known id, and
	 * null again after resetWorking. With either one null, getDistance skips the route search, and
	 * with no sender no price hint is set.
	 */
	private Location mSendLocation;
	private Location mRecvLocation;

	// step2 view
	private PickCargoWidget order_cargo_view;
	private CheckboxWidget order_carry_on_view;
	private CheckboxWidget order_carry_off_view;
	private CheckboxWidget order_follower_view;
	private CheckboxWidget order_upstair_view;

	private PickDateTiemWidget order_launchtime_view;
	private PickTruckWidget order_truck_view;

	/**
	 * True after modifyOrder or changeOrderPrice; it makes Done post an update instead of a new
	 * order, and it is cleared only when that update succeeds.
	 */
	private boolean isModifyMode = false;

	// step3 view
	private TextView show_launchTime_view;
	private TextView show_R_name_view;
	private TextView show_S_addr_view;
	private TextView show_R_addr_view;
	private TextView show_goods_view;
	private TextView show_truck_view;
	private TextView show_comments_view;
	private TextView order_refer_price_view;
	private EditText order_price_view;

	/**
	 * Request body built up across the steps: source and receive ids from onActivityResult,
	 * distance from getDistance, step-2 choices from checkStep2 and the price at Done. After
	 * construction it is replaced only in changeOrderPrice; resetWorking keeps the same object.
	 */
	private PlaceOrder mPlaceOrder;

	/**
	 * The order being edited; its id is passed back to the activity once an update succeeds.
	 */
	private Order mOrder;

	public CreateOrderWorking(OrderMainActivity activity, View root,
			View popRootView) {
		this.activity = activity;
		this.popRootView = popRootView;
		// popRootView is kept as the anchor that every popup and picker widget in this class is
		// shown against.
		mStep1Container = root.findViewById(R.id.create_step1_container);
		mStep2Container = root.findViewById(R.id.create_step2_container);
		mStep3Container = root.findViewById(R.id.create_step3_container);
		mStep1NextBtn = (Button) root.findViewById(R.id.create_step1_next);
		mStep2PrevBtn = (Button) root.findViewById(R.id.create_step2_prev);
		mStep2NextBtn = (Button) root.findViewById(R.id.create_step2_next);
		mStep3PrevBtn = (Button) root.findViewById(R.id.create_step3_prev);
		mStep3DoneBtn = (Button) root.findViewById(R.id.create_step3_done);
		mStep1NextBtn.setOnClickListener(this);
		mStep2PrevBtn.setOnClickListener(this);
		mStep2NextBtn.setOnClickListener(this);
		mStep3PrevBtn.setOnClickListener(this);
		mStep3DoneBtn.setOnClickListener(this);

		mPlaceOrder = new PlaceOrder();
		initstep1(root);
		initstep2(root);
		initstep3(root);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.create_step1_next:
			showStep2();
			break;
		case R.id.create_step2_prev:
			showStep1();
			break;
		case R.id.create_step2_next:
			showStep3();
			break;
		case R.id.create_step3_prev:
			showStep2();
			break;
		case R.id.create_step3_done:
			// Done checks the price first: an empty field or a number of 0 or less shows a toast
			// and leaves the form on step 3 with nothing sent.
			String price = order_price_view.getText().toString();
			if (TextUtils.isEmpty(price) || Integer.parseInt(price) <= 0) {
				ToastFactory.getInstance().showToast(activity, "请出价");
				return;
			}
			mPlaceOrder.setPrice(Integer.parseInt(order_price_view.getText()
					.toString()));
			// An update is keyed by the order id copied in modifyOrder or changeOrderPrice, and
			// the finished callback gets that id with false; a new order reports the server's id
			// with true.
			if (isModifyMode) {
				final Dialog progress = DialogFactory
						.createLoadingDialog(activity);
				progress.show();
				DidiApis.doPostUpdateOrder(mPlaceOrder,
						new RequestListener() {

							@Override
							public void onSuccess() {
								progress.dismiss();
								// Cleared before the reset so that the next Done places a new
								// order.
								isModifyMode = false;
								ToastFactory.getInstance().showToast(activity,
										"修改订单成功");
								activity.onCreateOrderFinished(
										mOrder.getOrder_id() + "", false);
								resetWorking();
							}

							@Override
							public void onFailure(String errorMsg) {
								// On failure every field is kept and the form stays on step 3, so
								// Done can be pressed again.
								progress.dismiss();
								ToastFactory.getInstance().showToast(activity,
										errorMsg);
							}
						});
			} else {
				final Dialog progress = DialogFactory
						.createLoadingDialog(activity);
				progress.show();
				DidiApis.doPostPlaceOrder(mPlaceOrder,
						new RequestListenerWithObject<String>() {

							@Override
							public void onSuccess(String
							orderId) {
								progress.dismiss();
								ToastFactory.getInstance().showToast(activity,
										"下单成功");
								activity.onCreateOrderFinished(orderId, true);
								resetWorking();
							}

							@Override
							public void onFailure(String errorMsg) {
								progress.dismiss();
								ToastFactory.getInstance().showToast(activity,
										errorMsg);
							}
						});
			}
			break;
		}
	}

	/**
	 * Clears the inputs and popup values and returns to step 1 after a successful submit. It
	 * neither changes isModifyMode nor replaces mPlaceOrder.
	 */
	private void resetWorking() {
		order_S_addr_view.setText("");
		order_R_addr_view.setText("");
		order_R_info_view.setText("");
		recvInfo = "";
		mSendLocation = null;
		mRecvLocation = null;
		order_price_view.setText("");
		order_launchtime_view.resetText();
		mFollower = 0;
		mHasEvl = false;
		mStairs = 0;
		order_follower_view.setChecked(false);
		order_upstair_view.setChecked(false);
		order_carry_on_view.setChecked(false);
		order_carry_off_view.setChecked(false);
		order_truck_view.resetText();
		order_cargo_view.resetText();
		showStep1();
	}

	/**
	 * Going back needs no check and only switches which container is visible.
	 */
	private void showStep1() {
		mStep1Container.setVisibility(View.VISIBLE);
		mStep2Container.setVisibility(View.GONE);
		mStep3Container.setVisibility(View.GONE);
		activity.setStepView(1);
	}

	private void showStep2() {
		// The container only changes inside getDistance, which may finish later on the route
		// callback. In modify mode the step indicator moves to 2 at once, before that search
		// returns.
		boolean valid = checkstep1();
		if (valid) {
			if (isModifyMode)
				activity.setStepView(2);
			getDistance();
		}
	}

	private void showStep3() {
		// Step 3 is reached only when checkStep2 passes, and that call also writes the step-2
		// choices into mPlaceOrder, so the summary below reads freshly copied values.
		boolean valid = checkStep2();
		if (valid) {
			mStep1Container.setVisibility(View.GONE);
			mStep2Container.setVisibility(View.GONE);
			mStep3Container.setVisibility(View.VISIBLE);
			activity.setStepView(3);
			// ----------------------------订单详情的展示--------------------------//
			show_launchTime_view.setText(order_launchtime_view.getDateString());
			show_R_name_view.setText(recvInfo);
			show_S_addr_view.setText(order_S_addr_view.getText().toString());
			show_R_addr_view.setText(order_R_addr_view.getText().toString());
			show_goods_view.setText("货物：" + order_cargo_view.getCargoString());
			show_truck_view.setText("车辆：" + order_truck_view.getTruckString());
			StringBuilder builder = new StringBuilder();
			builder.append("其他：");
			if (mPlaceOrder.isCarry_on()) {
				builder.append("上货|");
			}
			if (mPlaceOrder.isCarry_off()) {
				builder.append("下货|");
			}
			if (mPlaceOrder.getFollower() > 0) {
				builder.append(mPlaceOrder.getFollower() + "人跟车|");
			}
			// The floor line follows the checkbox state, while the carry and follower lines read
			// mPlaceOrder; the stairs popup keeps the checkbox and mStairs in step.
			if (order_upstair_view.isChecked()) {
				builder.append("上").append(mPlaceOrder.getUpstair())
						.append("楼");
				if (mPlaceOrder.isElevator()) {
					builder.append("(有电梯)");
				}
			}
			show_comments_view.setText(builder.toString());
			// ----------------------------参考价的展示--------------------------//
			if (mSendLocation != null) {
				Price price = DataHelper.getPrice(mSendLocation.getCity_id(),
						mPlaceOrder.getTruck_load_id());
				if (price != null && price.getPrice() >= 0
						&& mPlaceOrder.getDistance() >= 0) {
					// The reference price is the unit price for the city and truck load
					// multiplied by the whole-kilometre distance, so 5 × 12 gives a hint of 60. It
					// only sets the hint and never the entered price.
					String pricestr = String.valueOf(price.getPrice()
							* mPlaceOrder.getDistance());
					order_price_view.setHint("参考价" + pricestr);
				}

			}
		}
	}

	/**
	 * 根据发货人地址和收货人地址规划驾车路线，保存距离（公里）后进入第二步
	 */
	public void getDistance() {
		// Without both picked locations there are no coordinates to route between, so step 2 is
		// shown straight away and mPlaceOrder keeps whatever distance it already had.
		if (mSendLocation == null || mRecvLocation == null) {
			mStep1Container.setVisibility(View.GONE);
			mStep2Container.setVisibility(View.VISIBLE);
			mStep3Container.setVisibility(View.GONE);
			activity.setStepView(2);
			return;
		}
		final Dialog progress = DialogFactory.createLoadingDialogWithText(
				activity, "正在获取距离...");
		progress.show();
		// Zeroed before the search so that a failed or skipped search leaves 0 rather than the
		// distance of an earlier route.
		mPlaceOrder.setDistance(0);
		Double surlat = mSendLocation.getLat();
		Double surlng = mSendLocation.getLng();
		Double tarlat = mRecvLocation.getLat();
		Double tarlng = mRecvLocation.getLng();
		if (surlat != 0 && surlng != 0 && tarlat != 0 && tarlng != 0) {
			LatLonPoint startpoint = new LatLonPoint(
					surlat.doubleValue(), surlng.doubleValue());
			LatLonPoint endpoint = new LatLonPoint(tarlat.doubleValue(),
					tarlng.doubleValue());
			FromAndTo fromAndTo = new FromAndTo(startpoint, endpoint);
			// The query gets the two points, a mode argument of 2 and no waypoints or avoid areas;
			// only the first returned path is used.
			DriveRouteQuery query = new DriveRouteQuery(fromAndTo,
					2, null, null, "");
			RouteSearch search = new RouteSearch(activity);
			search.setRouteSearchListener(new OnRouteSearchListener() {
				@Override
				public void onBusRouteSearched(BusRouteResult arg0, int arg1) {

				}

				@Override
				public void onDriveRouteSearched(DriveRouteResult result, int arg1) {
					// The dialog closes on every result. A missing or empty path list shows a
					// toast and leaves step 1 on screen.
					progress.dismiss();
					if (result != null && result.getPaths() != null
							&& result.getPaths().size() > 0) {
						DrivePath mCurDrivePath = result.getPaths().get(0);
						Log.e("getDistance", mCurDrivePath.getDistance()/1000+ "");
						if (mCurDrivePath != null
								&& mCurDrivePath.getDistance() > -1) {
							// DrivePath gives the distance in metres; dividing by 1000 and casting
							// truncates to whole kilometres, so 12,800 m becomes 12 and anything
							// under 1,000 m becomes 0.
							int distance = (int) (mCurDrivePath.getDistance()/1000);
							mPlaceOrder.setDistance(distance);
							mStep1Container.setVisibility(View.GONE);
							mStep2Container.setVisibility(View.VISIBLE);
							mStep3Container.setVisibility(View.GONE);
							activity.setStepView(2);
						}
					} else {
						ToastFactory.getInstance().showToast(activity,
								"获取距离失败");
					}
				}

				@Override
				public void onWalkRouteSearched(WalkRouteResult arg0, int arg1) {

				}
			});
			// The search runs in the background and the listener above is what moves the form to
			// step 2, so code after this call must not expect the distance to be set.
			search.calculateDriveRouteAsyn(query);
		} else {
			// An address saved without coordinates gives no route to search: step 2 is shown at
			// once, as for addresses not picked from the lists, and the distance stays 0.
			progress.dismiss();
			mStep1Container.setVisibility(View.GONE);
			mStep2Container.setVisibility(View.VISIBLE);
			mStep3Container.setVisibility(View.GONE);
			activity.setStepView(2);
		}
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void animation(ImageView icon, int delay) {
		ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(icon, "rotationY",
				0, 360);
		objectAnimator.setDuration(2000);
		objectAnimator.setRepeatMode(ValueAnimator.RESTART);
		objectAnimator.setRepeatCount(ObjectAnimator.INFINITE);
		objectAnimator.setStartDelay(delay);
		objectAnimator.start();
		objectAnimator.addListener(new AnimatorListener() {

			@Override
			public void onAnimationStart(Animator arg0) {

			}

			@Override
			public void onAnimationRepeat(Animator arg0) {
			}

			@Override
			public void onAnimationEnd(Animator arg0) {

			}

			@Override
			public void onAnimationCancel(Animator arg0) {

			}
		});
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void setAnimation(final ImageView sendAddrss,
			final ImageView receiveAddress) {
		final ObjectAnimator sendObjectAnimator = ObjectAnimator.ofFloat(
				sendAddrss, "rotationY", 0, 360);
		sendObjectAnimator.setDuration(1000);
		sendObjectAnimator.start();
		final ObjectAnimator receiveObjectAnimator = ObjectAnimator.ofFloat(
				receiveAddress, "rotationY", 0, 360);
		receiveObjectAnimator.setDuration(1000);
		sendObjectAnimator.addListener(new AnimatorListener() {

			@Override
			public void onAnimationStart(Animator arg0) {

			}

			@Override
			public void onAnimationRepeat(Animator arg0) {
			}

			@Override
			public void onAnimationEnd(Animator arg0) {
				receiveObjectAnimator.start();
			}

			@Override
			public void onAnimationCancel(Animator arg0) {

			}
		});

		receiveObjectAnimator.addListener(new AnimatorListener() {

			@Override
			public void onAnimationStart(Animator arg0) {

			}

			@Override
			public void onAnimationRepeat(Animator arg0) {
			}

			@Override
			public void onAnimationEnd(Animator arg0) {
				sendObjectAnimator.start();
			}

			@Override
			public void onAnimationCancel(Animator arg0) {

			}
		});
	}

	// ------------------------------step1中的代码------------------------------------------------
	private void initstep1(View root) {
		// The two icons are both the animated markers and the buttons that open the sender and
		// receiver pickers. The results come back through onActivityResult under the matching
		// request code.
		mAddrStartIcon = (ImageView) root.findViewById(R.id.addr_S_icon);
		mAddrEndIcon = (ImageView) root.findViewById(R.id.addr_R_icon);
		setAnimation(mAddrStartIcon, mAddrEndIcon);
		order_S_addr_view = (EditText) root.findViewById(R.id.order_S_addr);
		order_R_addr_view = (EditText) root.findViewById(R.id.order_R_addr);
		order_R_info_view = (TextView) root.findViewById(R.id.order_R_info);

		mAddrStartIcon.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(activity, SendAddressPicker.class);
				activity.startActivityForResult(intent, REQUEST_CODE_SENDER);
				// 不出现切换动画
				activity.overridePendingTransition(0, 0);
			}
		});

		mAddrEndIcon.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(activity,
						ReceiveAdderssPicker.class);
				activity.startActivityForResult(intent, REQUEST_CODE_RECEIVED);
				// 不出现切换动画
				activity.overridePendingTransition(0, 0);
			}
		});

	}

	/**
	 * Request codes that onActivityResult uses to tell a sender pick from a receiver pick.
	 */
	public static final int REQUEST_CODE_SENDER = 1;
	public static final int REQUEST_CODE_RECEIVED = 2;

	/**
	 * Only checks that both address fields have text, with the sender checked first and a toast
	 * for the first empty field. Text typed by hand passes without a picked location, which later
	 * means no route search.
	 */
	private boolean checkstep1() {
		boolean rtnValue = false;
		mOrderSAddr = order_S_addr_view.getText().toString();
		mOrderRAddr = order_R_addr_view.getText().toString();
		if (TextUtils.isEmpty(mOrderSAddr)) {
			ToastFactory.getInstance().showToast(activity, "请提供发货人地址");
		} else if (TextUtils.isEmpty(mOrderRAddr)) {
			ToastFactory.getInstance().showToast(activity, "请提供收货人信息");
		} else {
			rtnValue = true;
		}
		return rtnValue;
	}

	// ---------------------------------------------step2管理代码-------------------------------------------------
	int mFollower = 0;
	/**
	 * Popup results for the follower count, the floor and the elevator. They stay outside
	 * mPlaceOrder until checkStep2 copies them, and the checkboxes show whether the count or floor
	 * is above 0.
	 */
	int mStairs = 0;
	boolean mHasEvl = false;

	private void initstep2(View root) {
		order_cargo_view = (PickCargoWidget) root.findViewById(R.id.order_cargo);
		order_carry_on_view = (CheckboxWidget) root
				.findViewById(R.id.order_carry_on);
		order_carry_off_view = (CheckboxWidget) root
				.findViewById(R.id.order_carry_off);
		order_follower_view = (CheckboxWidget) root.findViewById(R.id.order_follow);
		order_upstair_view = (CheckboxWidget) root
				.findViewById(R.id.order_upstair);
		order_launchtime_view = (PickDateTiemWidget) root
				.findViewById(R.id.order_date);
		order_truck_view = (PickTruckWidget) root
				.findViewById(R.id.order_truck_pick);
		// The date, truck and cargo widgets get the same popRootView that this class's own popups
		// are shown against.
		order_launchtime_view.setPopRootView(popRootView);
		order_truck_view.setPopRootView(popRootView);
		order_cargo_view.setPopRootView(popRootView);
		// Tapping a checked follower box clears it and sets the count to 0. Tapping an unchecked
		// one opens the popup, and only that popup's OK can check it.
		order_follower_view.setCHeckListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (order_follower_view.isChecked()) {
					order_follower_view.setChecked(false);
					mFollower = 0;
				} else {
					showPickFollowPop();
				}
			}
		});
		// Unchecking also clears the elevator flag, so a later floor pick starts from no elevator.
		order_upstair_view.setCHeckListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (order_upstair_view.isChecked()) {
					order_upstair_view.setChecked(false);
					mStairs = 0;
					mHasEvl = false;
				} else {
					showPickStairPop();
				}
			}
		});
	}

	/**
	 * Checks the launch time, then the truck, then the cargo, and shows a toast for the first
	 * failure. Only when all three pass are the widget and popup values copied into mPlaceOrder;
	 * the remark is set to empty on every pass.
	 */
	private boolean checkStep2() {
		boolean rtnValue = false;
		// The date text becomes epoch milliseconds as a string; text that fails to parse becomes
		// empty and fails the time check.
		boolean valid = checkLaunchTime(timeToMill(order_launchtime_view
				.getDateString()));
		if (!valid) {
			ToastFactory.getInstance()
					.showToast(activity, "请提供正确的发货时间");
		} else if (TextUtils.isEmpty(order_truck_view.getTruckString())) {
			ToastFactory.getInstance().showToast(activity, "请选择车型");
		} else if (TextUtils.isEmpty(order_cargo_view.getCargoString())) {
			ToastFactory.getInstance().showToast(activity, "请选择货物类型");
		} else {
			Log.e("runrun", "order time" + order_launchtime_view.getDateString());
			mPlaceOrder.setLaunch_time(order_launchtime_view.getDateString());
			mPlaceOrder.setTruck_prop_id(order_truck_view.getTruckPropId());
			mPlaceOrder.setTruck_load_id(order_truck_view.getTruckLoadId());
			mPlaceOrder.setTruck_length_id(order_truck_view.getTruckLengthId());
			mPlaceOrder.setCargo_id(order_cargo_view.getCargoId());
			mPlaceOrder.setCarry_on(order_carry_on_view.isChecked());
			mPlaceOrder.setCarry_off(order_carry_off_view.isChecked());
			mPlaceOrder.setFollower(mFollower);
			mPlaceOrder.setUpstair(mStairs);
			mPlaceOrder.setElevator(mHasEvl);
			mPlaceOrder.setRemark("");
			rtnValue = true;
		}
		return rtnValue;
	}

	// -----------------------------step3代码---------------------------------------------
	private void initstep3(View root) {
		// 初始化订单信息视图
		show_launchTime_view = (TextView) root
				.findViewById(R.id.order_detail_date);
		show_R_name_view = (TextView) root.findViewById(R.id.order_detail_R_name);
		show_S_addr_view = (TextView) root
				.findViewById(R.id.order_detail_source_addr);
		show_R_addr_view = (TextView) root
				.findViewById(R.id.order_detail_target_addr);
		show_goods_view = (TextView) root.findViewById(R.id.order_detail_goods);
		show_truck_view = (TextView) root.findViewById(R.id.order_detail_truck);
		show_comments_view = (TextView) root
				.findViewById(R.id.order_detail_comments);
		order_refer_price_view = (TextView) root
				.findViewById(R.id.order_refer_price);
		// 初始化订单的价格视图
		order_price_view = (EditText) root.findViewById(R.id.order_price_view);
		// Sets the price text to size 40 once something is typed and back to 26 when the field is
		// empty, where the reference-price hint shows.
		order_price_view.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (!TextUtils.isEmpty(order_price_view.getText().toString())) {
					order_price_view.setTextSize(40);
				} else {
					order_price_view.setTextSize(26);
				}
			}
		});
	}

	/**
	 * Acts only when the picker returned an Intent; a missing requestId extra gives -1. The source
	 * or receive id is set from the returned id even when DataHelper finds no location; then the
	 * stored location becomes null while the address text stays as it was.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (data != null) {
			int id = data.getIntExtra("requestId", -1);
			switch (requestCode) {
			case REQUEST_CODE_SENDER:
				mSendLocation = DataHelper.getLocationById(id);
				if (mSendLocation != null) {
					order_S_addr_view.setText(mSendLocation.getAddress());
				}
				mPlaceOrder.setSource_id(id);
				break;
			case REQUEST_CODE_RECEIVED:
				mRecvLocation = DataHelper.getLocationById(id);
				if (mRecvLocation != null) {
					recvInfo = mRecvLocation.getName() + "("
							+ mRecvLocation.getPhone() + ")";
					order_R_info_view.setText(recvInfo + "收货");
					order_R_addr_view.setText(mRecvLocation.getAddress());
				}
				mPlaceOrder.setReceive_id(id);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Parses text of the form yyyy-MM-dd HH:mm in the device's default time zone and returns its
	 * epoch milliseconds as a decimal string, or an empty string when parsing fails.
	 */
	private String timeToMill(String time) {
		String rtnStr = "";
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		try {
			Date date = format.parse(time);
			rtnStr = String.valueOf(date.getTime());
		} catch (ParseException e) {
			e.printStackTrace();
		}
		Log.v("devuser", rtnStr);
		return rtnStr;
	}

	/**
	 * Loads an existing order into a new PlaceOrder and jumps straight to step 3 so that only the
	 * price is changed. showStep3 still runs checkStep2, so if the saved launch time has already
	 * passed, a toast appears and the form does not move to step 3.
	 */
	public void changeOrderPrice(Order order) {
		mOrder = order;
		isModifyMode = true;
		mPlaceOrder = new PlaceOrder();
		mPlaceOrder.setOrder_id(order.getOrder_id());
		order_S_addr_view.setText(order.getS_address());
		recvInfo = order.getR_name() + "(" + order.getR_phone() + ")";
		order_R_info_view.setText(recvInfo + "收货");
		order_R_addr_view.setText(order.getR_address());

		order_launchtime_view.setTime(order.getLaunch_time());
		order_cargo_view.setCargo(order.getCargo());
		order_truck_view.setTruckProp(order.getTruck_prop());
		order_truck_view.setTruckLoad(String.valueOf(order.getTruck_load()));
		order_truck_view.setTruckLength(String.valueOf(order.getMin_len()));

		// The order's carry-on, carry-off and elevator flags count as set only when equal to 1,
		// while followers and floors count as chosen when above 0.
		order_carry_on_view.setChecked(order.getCarry_on() == 1 ? true : false);
		order_carry_off_view
				.setChecked(order.getCarry_down() == 1 ? true : false);
		order_upstair_view
				.setChecked(order.getUpstair() > 0 ? true : false);
		order_follower_view
				.setChecked(order.getFollower() > 0 ? true : false);
		mFollower = order.getFollower();
		mStairs = order.getUpstair();
		mHasEvl = order.getElevator() == 1 ? true : false;
		order_price_view.setText(String.valueOf(order.getPrice()));
		// 跳过前两步
		showStep3();
	}

	/**
	 * Fills the form the same way as changeOrderPrice but keeps the current mPlaceOrder and starts
	 * at step 1. The user then goes through getDistance again, and checkStep2 overwrites the
	 * step-2 fields.
	 */
	public void modifyOrder(Order order) {
		mOrder = order;
		isModifyMode = true;
		mPlaceOrder.setOrder_id(order.getOrder_id());
		order_S_addr_view.setText(order.getS_address());
		recvInfo = order.getR_name() + "(" + order.getR_phone() + ")";
		order_R_info_view.setText(recvInfo + "收货");
		order_R_addr_view.setText(order.getR_address());

		order_launchtime_view.setTime(order.getLaunch_time());
		order_cargo_view.setCargo(order.getCargo());
		order_truck_view.setTruckProp(order.getTruck_prop());
		order_truck_view.setTruckLoad(String.valueOf(order.getTruck_load()));
		order_truck_view.setTruckLength(String.valueOf(order.getMin_len()));

		order_carry_on_view.setChecked(order.getCarry_on() == 1 ? true : false);
		order_carry_off_view
				.setChecked(order.getCarry_down() == 1 ? true : false);
		order_upstair_view
				.setChecked(order.getUpstair() > 0 ? true : false);
		order_follower_view
				.setChecked(order.getFollower() > 0 ? true : false);
		mFollower = order.getFollower();
		mStairs = order.getUpstair();
		mHasEvl = order.getElevator() == 1 ? true : false;
		order_price_view.setText(String.valueOf(order.getPrice()));
		showStep1();
	}

	/**
	 * Valid only when the text is present and the time is now or later. Because the picked time
	 * has whole minutes, choosing the current minute at 30 seconds past gives a time 30 seconds in
	 * the past, which fails.
	 */
	private boolean checkLaunchTime(String launchtime) {
		boolean flag = false;
		if (!TextUtils.isEmpty(launchtime)) {
			Date date = new Date();
			long currenttime = date.getTime();
			long targettime = Long.parseLong(launchtime);
			if (targettime >= currenttime) {
				flag = true;
			}
		}
		return flag;
	}

	/**
	 * Opens a full-screen popup for the follower count, filled with the current count when it is
	 * above 0. Tapping the background or pressing back closes it without changing mFollower or the
	 * checkbox.
	 */
	private void showPickFollowPop() {
		View view = LayoutInflater.from(activity).inflate(
				R.layout.pick_follower_pop_layout, null);
		final PopupWindow pop = new PopupWindow(view, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, false);
		View mainView = view.findViewById(R.id.main_view);
		Button OKBtn = (Button) view.findViewById(R.id.ok_btn);
		final EditText followerView = (EditText) view
				.findViewById(R.id.follow_editor);
		mainView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pop.dismiss();
			}
		});
		// Focusable so the popup's editor can take keyboard input.
		pop.setFocusable(true);
		view.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean handle = false;
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					pop.dismiss();
					handle = true;
				}
				return handle;
			}
		});
		pop.showAtLocation(popRootView, Gravity.BOTTOM, 0, 0);
		if (mFollower > 0) {
			followerView.setText(String.valueOf(mFollower));
		}
		followerView.requestFocus();
		OKBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String followerStr = followerView.getText().toString();
				if (TextUtils.isEmpty(followerStr)) {
					mFollower = 0;
				} else {
					int follower = Integer.parseInt(followerStr);
					// Valid counts are 0 to 4. An empty field means 0, and 0 leaves the checkbox
					// unchecked. Out-of-range input keeps the popup open and mFollower as it was.
					if (follower < 0 || follower > 4) {
						ToastFactory.getInstance().showToast(activity,
								"跟车人数为1-4人");
						return;
					}
					mFollower = follower;
				}
				order_follower_view.setChecked(mFollower > 0 ? true : false);
				pop.dismiss();
			}
		});
		// toggleSoftInput flips the keyboard's state; called after the editor has taken focus, it
		// brings the keyboard up when it was hidden.
		InputMethodManager inputManager = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * Works like the follower popup but also carries the elevator flag. The elevator checkbox
	 * starts from mHasEvl, and its state is stored only on a successful OK, even when the floor
	 * field is left empty.
	 */
	private void showPickStairPop() {
		View view = LayoutInflater.from(activity).inflate(
				R.layout.pick_stairs_pop_layout, null);
		final PopupWindow pop = new PopupWindow(view, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, false);
		View mainView = view.findViewById(R.id.main_view);
		Button OKBtn = (Button) view.findViewById(R.id.ok_btn);
		final EditText stairview = (EditText) view.findViewById(R.id.stairs);
		final CheckBox evl = (CheckBox) view.findViewById(R.id.evl);
		mainView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pop.dismiss();
			}
		});
		pop.setFocusable(true);
		view.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean handle = false;
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					pop.dismiss();
					handle = true;
				}
				return handle;
			}
		});
		pop.showAtLocation(popRootView, Gravity.BOTTOM, 0, 0);
		// Only a floor above 0 is filled in; otherwise the field starts empty.
		if (mStairs > 0) {
			stairview.setText(String.valueOf(mStairs));
		}
		stairview.requestFocus();
		evl.setChecked(mHasEvl);
		OKBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String stairStr = stairview.getText().toString();
				if (TextUtils.isEmpty(stairStr)) {
					mStairs = 0;
				} else {
					int stairs = Integer.parseInt(stairStr);
					// Valid floors are 1 to 100, and an empty field means 0, which clears the
					// checkbox. Out-of-range input keeps the popup open and mStairs as it was.
					if (stairs < 1 || stairs > 100) {
						ToastFactory.getInstance().showToast(activity,
								"请输入正确楼层,1-100楼");
						return;
					}
					mStairs = stairs;
				}
				order_upstair_view.setChecked(mStairs > 0 ? true : false);
				mHasEvl = evl.isChecked();
				pop.dismiss();
			}
		});
		InputMethodManager inputManager = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}

}
