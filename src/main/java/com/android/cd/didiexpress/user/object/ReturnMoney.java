/*
 * Holds one record that links an amount and a status to an order through order_id, alongside its
 * own separate id. The nested ReturnObjectConstant supplies a string key and the status codes 1 to
 * 4. Accessors store and return values unchanged, and most getters are grouped before the setters.
 */
package com.android.cd.didiexpress.user.object;

public class ReturnMoney {
	/**
	 * 银行转账
	 * 1-无转账
	 * 2-正在转账
	 * 3-转账失败
	 * 4-转账成功
	 */
	public class ReturnObjectConstant{
		/**
		 * return_money is a String constant, unlike the int codes beside it. Being a compile-time
		 * constant, it is inlined into calling classes when they are compiled.
		 */
		public static final String return_money = "return_money";
		public static final int status_new = 1;
		public static final int status_doing = 2;
		public static final int status_fail = 3;
		public static final int status_done = 4;
		
	}
	
	
	
	/**
	 * cargor_discount and price are separate ints; nothing here works out one from the other.
	 */
	private int cargor_discount;
	private int order_id;
	/**
	 * status reads 0 on a new object, which is outside the 1 to 4 range defined in
	 * ReturnObjectConstant.
	 */
	private int status;
	private String s_county;
	private String s_circle;
	private String r_county;
	private String r_circle;
	private String launch_time;
	private int price;
	private int rating;
	/**
	 * id and order_id are independent fields; setting one never changes the other.
	 */
	private int id;
	private String time;
	public String getTime() {
		return time;
	}
	public int getCargor_discount() {
		return cargor_discount;
	}
	public int getOrder_id() {
		return order_id;
	}
	public int getStatus() {
		return status;
	}
	public String getS_county() {
		return s_county;
	}
	public String getS_circle() {
		return s_circle;
	}
	public String getR_county() {
		return r_county;
	}
	public String getR_circle() {
		return r_circle;
	}
	public String getLaunch_time() {
		return launch_time;
	}
	public int getPrice() {
		return price;
	}
	public int getRating() {
		return rating;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public void setCargor_discount(int cargor_discount) {
		this.cargor_discount = cargor_discount;
	}
	public void setOrder_id(int order_id) {
		this.order_id = order_id;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public void setS_county(String s_county) {
		this.s_county = s_county;
	}
	public void setS_circle(String s_circle) {
		this.s_circle = s_circle;
	}
	public void setR_county(String r_county) {
		this.r_county = r_county;
	}
	public void setR_circle(String r_circle) {
		this.r_circle = r_circle;
	}
	public void setLaunch_time(String launch_time) {
		this.launch_time = launch_time;
	}
	public void setPrice(int price) {
		this.price = price;
	}
	public void setRating(int rating) {
		this.rating = rating;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	
}
