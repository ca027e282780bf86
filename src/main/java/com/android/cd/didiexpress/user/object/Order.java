/*
 * Models one order as a flat record of fields that do not depend on each other, each with a getter
 * and setter, plus a nested OrderConstant whose names match the status, actions and return_status
 * fields. Two parallel groups of fields, prefixed s_ and r_, each carry province, city, county,
 * circle, address, phone, name and a lat and lng pair. Accessors do no checking or conversion, so
 * any value, including codes outside the listed ranges, is stored as given. Unset primitives read
 * as 0 and unset strings as null.
 */
package com.android.cd.didiexpress.user.object;

public class Order {
	/**
	 * Times are kept as unparsed strings here, as are launch_time and update_time. Any ordering
	 * done on them directly is a text comparison unless they are first parsed into a date type.
	 */
	private String create_time;
	private String s_province;
	private String s_city;
	private String s_county;
	private String s_circle;
	private String s_address;
	private String s_phone;
	private String s_name;
	private String r_province;
	private String r_city;
	private String r_county;
	private String r_circle;
	private String r_address;
	private String r_phone;
	private String r_name;
	/**
	 * truck_prop is a String, while truck_load, distance, max_len and min_len are floats and price
	 * is an int, so truck attributes mix text and numbers.
	 */
	private String truck_prop;
	private float truck_load;
	private float distance;
	/**
	 * order_id starts at 0, so an id of 0 cannot be told apart from an unset one; PlaceOrder
	 * instead starts most of its ids at -1.
	 */
	private int order_id;
	/**
	 * elevator, carry_on and carry_down are ints here, whereas PlaceOrder holds the matching flags
	 * as booleans, so copying between the two needs an explicit mapping such as true to 1.
	 */
	private int elevator;
	private int carry_on;
	private int carry_down;
	private int price;
	private String launch_time;
	private String cargo;
	private int follower;
	private int upstair;
	private String remark;
	/**
	 * status and actions take the OrderConstant codes, status 1 to 3 and actions 1 to 7. Nothing
	 * here rejects other values, and a new Order reads 0 for both, which is none of them.
	 */
	private int status;
	private int actions;
	
	/**
	 * return_status takes the OrderConstant return_status codes 1 to 4; it reads 0 until set.
	 */
	private int return_status;
	/**
	 * Coordinates are floats, which keep about seven significant digits. Near 123.0 a float can
	 * only move in steps of about 0.0000076, so a more precise double value loses digits when
	 * passed to these setters.
	 */
	private float s_lat;
	private float s_lng;
	private float r_lat;
	private float r_lng;
	private int rating;
	private int trucker;
	private int cargo_id;
	private int push_num;
	/**
	 * max_len and min_len are independent floats; no setter checks that min_len is at most
	 * max_len.
	 */
	private float max_len;
	private float min_len;
	private String update_time;
	public String getUpdate_time() {
		return update_time;
	}

	public void setUpdate_time(String update_time) {
		this.update_time = update_time;
	}

	public int getCargo_id() {
		return cargo_id;
	}

	public void setCargo_id(int cargo_id) {
		this.cargo_id = cargo_id;
	}

	public int getPush_num() {
		return push_num;
	}

	public void setPush_num(int push_num) {
		this.push_num = push_num;
	}

	public float getMax_len() {
		return max_len;
	}

	public void setMax_len(float max_len) {
		this.max_len = max_len;
	}

	public float getMin_len() {
		return min_len;
	}

	public void setMin_len(float min_len) {
		this.min_len = min_len;
	}

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	/**
	 * From here the getters for the s_ and r_ groups and most remaining fields are grouped
	 * together, and their setters follow as a separate block further down.
	 */
	public String getS_province() {
		return s_province;
	}

	public String getS_city() {
		return s_city;
	}

	public String getS_county() {
		return s_county;
	}

	public String getS_circle() {
		return s_circle;
	}

	public String getS_address() {
		return s_address;
	}

	public String getS_phone() {
		return s_phone;
	}

	public String getS_name() {
		return s_name;
	}

	public String getR_province() {
		return r_province;
	}

	public String getR_city() {
		return r_city;
	}

	public String getR_county() {
		return r_county;
	}

	public String getR_circle() {
		return r_circle;
	}

	public String getR_address() {
		return r_address;
	}

	public String getR_phone() {
		return r_phone;
	}

	public String getR_name() {
		return r_name;
	}

	public String getTruck_prop() {
		return truck_prop;
	}

	public float getTruck_load() {
		return truck_load;
	}

	public float getDistance() {
		return distance;
	}

	public int getPrice() {
		return price;
	}

	public String getLaunch_time() {
		return launch_time;
	}

	public String getCargo() {
		return cargo;
	}

	public int getFollower() {
		return follower;
	}

	public int getUpstair() {
		return upstair;
	}

	public String getRemark() {
		return remark;
	}

	public int getStatus() {
		return status;
	}

	public int getActions() {
		return actions;
	}

	public int getReturn_status() {
		return return_status;
	}

	public float getS_lat() {
		return s_lat;
	}

	public float getS_lng() {
		return s_lng;
	}

	public float getR_lat() {
		return r_lat;
	}

	public float getR_lng() {
		return r_lng;
	}

	public int getRating() {
		return rating;
	}

	public int getTrucker() {
		return trucker;
	}

	/**
	 * Each setter stores its argument unchanged, including null strings.
	 */
	public void setS_province(String s_province) {
		this.s_province = s_province;
	}

	public void setS_city(String s_city) {
		this.s_city = s_city;
	}

	public void setS_county(String s_county) {
		this.s_county = s_county;
	}

	public void setS_circle(String s_circle) {
		this.s_circle = s_circle;
	}

	public void setS_address(String s_address) {
		this.s_address = s_address;
	}

	public void setS_phone(String s_phone) {
		this.s_phone = s_phone;
	}

	public void setS_name(String s_name) {
		this.s_name = s_name;
	}

	public void setR_province(String r_province) {
		this.r_province = r_province;
	}

	public void setR_city(String r_city) {
		this.r_city = r_city;
	}

	public void setR_county(String r_county) {
		this.r_county = r_county;
	}

	public void setR_circle(String r_circle) {
		this.r_circle = r_circle;
	}

	public void setR_address(String r_address) {
		this.r_address = r_address;
	}

	public void setR_phone(String r_phone) {
		this.r_phone = r_phone;
	}

	public void setR_name(String r_name) {
		this.r_name = r_name;
	}

	public void setTruck_prop(String truck_prop) {
		this.truck_prop = truck_prop;
	}

	public void setTruck_load(float truck_load) {
		this.truck_load = truck_load;
	}

	public void setDistance(float distance) {
		this.distance = distance;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	public void setLaunch_time(String launch_time) {
		this.launch_time = launch_time;
	}

	public void setCargo(String cargo) {
		this.cargo = cargo;
	}

	public void setFollower(int follower) {
		this.follower = follower;
	}

	public void setUpstair(int upstair) {
		this.upstair = upstair;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setActions(int actions) {
		this.actions = actions;
	}

	public void setReturn_status(int return_status) {
		this.return_status = return_status;
	}

	public void setS_lat(float s_lat) {
		this.s_lat = s_lat;
	}

	public void setS_lng(float s_lng) {
		this.s_lng = s_lng;
	}

	public void setR_lat(float r_lat) {
		this.r_lat = r_lat;
	}

	public void setR_lng(float r_lng) {
		this.r_lng = r_lng;
	}

	public void setRating(int rating) {
		this.rating = rating;
	}

	public void setTrucker(int trucker) {
		this.trucker = trucker;
	}

	public int getOrder_id() {
		return order_id;
	}

	public void setOrder_id(int order_id) {
		this.order_id = order_id;
	}

	public int getElevator() {
		return elevator;
	}

	public void setElevator(int elevator) {
		this.elevator = elevator;
	}

	public int getCarry_on() {
		return carry_on;
	}

	public void setCarry_on(int carry_on) {
		this.carry_on = carry_on;
	}

	public int getCarry_down() {
		return carry_down;
	}

	public void setCarry_down(int carry_down) {
		this.carry_down = carry_down;
	}
	/**
	 * OrderConstant is an inner class that is not marked static, but its members are compile-time
	 * constants. Code can therefore read them as Order.OrderConstant.actions_waiting without an
	 * Order instance. Java inlines these values into the calling classes when they are compiled,
	 * so changing one here needs those callers recompiled.
	 */
	public class OrderConstant{
		/**
		 * /order/status
		 */
		public static final int status_common = 1;
		public static final int status_emergency = 2;
		public static final int status_danger = 3;
		/**
		 * order/actions
		 * 1-已发运单
		 * 2-已抢单，等待司机确认
		 * 3-司机确认起运，等待装货
		 * 4-货物已经装车，等待发车
		 * 5-已到货，运单已完成
		 * 6-运单已取消
		 * 7-运费结算完成
		 */
		public static final int  actions_waiting = 1;
		/**
		 * The action codes run consecutively from 1 to 7, so renumbering them changes the meaning
		 * of every action value already stored on an Order.
		 */
		public static final int  actions_accept = 2;
		public static final int  actions_ready = 3;
		public static final int  actions_working = 4;
		public static final int  actions_finished = 5;
		public static final int  actions_canceld = 6;
		public static final int  actions_paided = 7;
		
		/**
		 * /order/return_status
		 * 1-无回单|无回单
		 * 2-回单(有回单，待货主审核)
		 * 3-回单(货主审核失败)
		 * 4-回单(货主审核完成)
		 */
		public static final int return_status_new = 1;
		/**
		 * These return_status codes share the numbers 1 to 4 with
		 * ReturnMoney.ReturnObjectConstant, but they are separate constants, and changing one set
		 * does not change the other.
		 */
		public static final int return_status_donig = 2;
		public static final int return_status_fail = 3;
		public static final int return_status_done = 4;
	}
}
