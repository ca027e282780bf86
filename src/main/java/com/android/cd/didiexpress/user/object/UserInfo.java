/*
 * Plain holder for the logged-in shipper: contact details, name, identity number, complaint and
 * cancel counts, and photo.
 */
package com.android.cd.didiexpress.user.object;

/**
 * The logged-in shipper, as sent under user_info and stored in the userinfo table; avatar is the URL
 * of the photo.
 */
public class UserInfo {
	private String phone;
	private String email;
	private String name;
	private String identify_id;
	/**
	 * complaint_num and cancel_num are plain ints; their setters accept any value, negatives
	 * included.
	 */
	private int complaint_num;
	private int cancel_num;
	/**
	 * avatar has a getter but no setter here, so outside code can read it but not change it.
	 */
	private String avatar;

	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getIdentify_id() {
		return identify_id;
	}
	public void setIdentify_id(String identify_id) {
		this.identify_id = identify_id;
	}
	public int getComplaint_num() {
		return complaint_num;
	}
	public void setComplaint_num(int complaint_num) {
		this.complaint_num = complaint_num;
	}
	public int getCancel_num() {
		return cancel_num;
	}
	public void setCancel_num(int cancel_num) {
		this.cancel_num = cancel_num;
	}
	public String getAvatar() {
		return avatar;
	}
}
