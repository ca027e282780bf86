/*
 * Static helpers shared across the app, with no state of their own beyond the default shared
 * preferences. The digest helpers turn text or a file's bytes into an MD5 hex string through
 * toHex. The preference helpers read and write the uid, the push-bound flag and the saved login
 * fields. The text helpers format dates, ratings and sized spans for display, and the
 * generateContentValues methods map each model object to a row whose keys are the table's column
 * names.
 */
package com.android.cd.didiexpress.user.common;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;

import com.android.cd.didiexpress.user.DidiApplication;
import com.android.cd.didiexpress.user.LoginActivity;
import com.android.cd.didiexpress.user.R;
import com.android.cd.didiexpress.user.apis.SharedPreferenceConstant;
import com.android.cd.didiexpress.user.object.Location;
import com.android.cd.didiexpress.user.object.Order;
import com.android.cd.didiexpress.user.object.ReturnMoney;
import com.android.cd.didiexpress.user.object.TruckerInfo;
import com.android.cd.didiexpress.user.object.UserInfo;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 工具方法：摘要、用户偏好、显示文字，以及对象到数据库行的转换
 */
public class Utils {
	/**
	 * Preference keys; the other login fields use the keys in SharedPreferenceConstant.
	 */
	private static final String PREF_UID = "uid";
	private static final String PREF_BIND = "has_bind";

	/**
	 * MD5 of the UTF-8 bytes, as 32 lower-case hex digits.
	 */
	public static String getMD5String(String s) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			// Any exception, such as an unsupported encoding or a null s, gives null instead of
			// being thrown.
			return toHex(md.digest(s.getBytes("UTF-8")));
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * MD5 of a file's content as lower-case hex, or null when the file cannot be read.
	 */
	public static String getFileMD5String(String path) {
		InputStream in = null;
		try {
			in = new FileInputStream(path);
			MessageDigest md = MessageDigest.getInstance("MD5");
			// The file is read 8 KB at a time, so large files are digested without being loaded
			// whole.
			byte[] buffer = new byte[8 * 1024];
			int n;
			// read returns -1 at end of file; only the n bytes read in each pass go to the digest,
			// since the last pass may fill the buffer only partly.
			while ((n = in.read(buffer)) != -1) {
				md.update(buffer, 0, n);
			}
			return toHex(md.digest());
		} catch (Exception e) {
			return null;
		} finally {
			// in is null when the file could not be opened; a failing close is ignored so it
			// cannot replace the result.
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
				}
			}
		}
	}

	private static String toHex(byte[] bytes) {
		StringBuilder sb = new StringBuilder(bytes.length * 2);
		for (byte b : bytes) {
			// b & 0xff removes the sign, so byte -1 gives "ff" rather than a negative number; %02x
			// pads, so 10 gives "0a", and 16 bytes make 32 digits.
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}

	/**
	 * Joins the ids with commas, e.g. [1, 2] gives "1,2"; an empty list gives "".
	 */
	public static String getIds(List<String> ids) {
		// TextUtils.join calls toString on each element, and a single id gives that id alone.
		return TextUtils.join(",", ids);
	}

	private static SharedPreferences getPreferences(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	/**
	 * The stored uid, or null when none was saved.
	 */
	public static String getUID() {
		// Uses the application's context, so callers need none.
		return getPreferences(DidiApplication.getContext()).getString(PREF_UID, null);
	}

	public static void setUID(String uid) {
		// commit writes the preference before the in-memory copy in DidiApplication is updated, so
		// both hold the same uid afterwards.
		getPreferences(DidiApplication.getContext()).edit().putString(PREF_UID, uid).commit();
		DidiApplication.setUID(uid);
	}

	/**
	 * 是否已绑定推送
	 */
	public static void setBind(Context context, boolean bind) {
		getPreferences(context).edit().putBoolean(PREF_BIND, bind).commit();
	}

	public static boolean hasBind(Context context) {
		// false until setBind(true) has been stored.
		return getPreferences(context).getBoolean(PREF_BIND, false);
	}

	/**
	 * Removes the stored phone, password and photo name.
	 */
	public static void clearUserInfo() {
		// The uid and the bound flag are kept.
		getPreferences(DidiApplication.getContext()).edit()
				.remove(SharedPreferenceConstant.USER_PHONE)
				.remove(SharedPreferenceConstant.USER_PASSWORD)
				.remove(SharedPreferenceConstant.USER_PHOTO_PATH).commit();
	}

	/**
	 * Same as clearUserInfo but keeps the phone, so the login screen can show it again.
	 */
	public static void clearUserInfoWithoutPhone() {
		getPreferences(DidiApplication.getContext()).edit()
				.remove(SharedPreferenceConstant.USER_PASSWORD)
				.remove(SharedPreferenceConstant.USER_PHOTO_PATH).commit();
	}

	/**
	 * 退出到登录页面：新任务，清掉原有的页面，不自动登录
	 */
	public static void startAuthActivityLogout(Context context) {
		Intent intent = new Intent(context, LoginActivity.class);
		intent.putExtra("logout", true);
		// CLEAR_TASK needs NEW_TASK with it; together they drop every screen of the task, so
		// pressing back on the login screen leaves the app.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		context.startActivity(intent);
	}

	/**
	 * "yyyy-MM-dd HH:mm" or "yyyy-MM-dd HH:mm:ss" to "MM月dd日 HH:mm", e.g. "2014-05-03 10:30:00"
	 * gives "05月03日 10:30". null gives "", and text in another format is returned unchanged.
	 */
	public static String getDateString(String time) {
		if (time == null) {
			return "";
		}
		try {
			// The pattern stops after the minutes, so seconds are left unparsed. The parser is
			// lenient, so a month of 13 rolls over into January of the next year instead of
			// failing, while a date with no time part throws and is returned as it came.
			Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(time);
			return new SimpleDateFormat("MM月dd日 HH:mm").format(date);
		} catch (ParseException e) {
			return time;
		}
	}

	/**
	 * The text of R.array.order_detail_rating_text for 1 to 5 stars; a part star counts as the
	 * next whole one, and no rating gives "".
	 */
	public static String getFeedbackString(Context context, float rating) {
		String[] texts = context.getResources().getStringArray(R.array.order_detail_rating_text);
		// Ceiling then minus one maps 1 star to index 0; e.g. 3.2 gives ceiling 4 and index 3, the
		// fourth text, and 0 gives -1.
		int index = (int) Math.ceil(rating) - 1;
		if (index < 0) {
			return "";
		}
		// Ratings beyond the array are capped at the last text; e.g. 7 with five texts gives index
		// 4.
		return texts[Math.min(index, texts.length - 1)];
	}

	/**
	 * Sets the characters from start (inclusive) to end (exclusive) to sizeSp.
	 */
	public static SpannableString setSpanStringSize(Context context, String text, int sizeSp, int start, int end) {
		SpannableString span = new SpannableString(text);
		// true makes sizeSp count in density-independent pixels, and EXCLUSIVE_EXCLUSIVE keeps
		// text inserted at either edge outside the span; a range outside the text makes setSpan
		// throw.
		span.setSpan(new AbsoluteSizeSpan(sizeSp, true), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return span;
	}

	/**
	 * A row of the locations table.
	 */
	public static ContentValues generateContentValues(Location location) {
		// Each key must be a column of the locations table; a key with no matching column makes
		// the insert fail.
		ContentValues values = new ContentValues();
		values.put("id", location.getId());
		values.put("city_id", location.getCity_id());
		values.put("county_id", location.getCounty_id());
		values.put("circle_id", location.getCircle_id());
		values.put("address", location.getAddress());
		values.put("lat", location.getLat());
		values.put("lng", location.getLng());
		values.put("name", location.getName());
		values.put("phone", location.getPhone());
		values.put("addr_type", location.getAddr_type());
		return values;
	}

	/**
	 * A row of the returnmoney table.
	 */
	public static ContentValues generateContentValues(ReturnMoney money) {
		// Includes the row's own id as well as order_id.
		ContentValues values = new ContentValues();
		values.put("time", money.getTime());
		values.put("cargor_discount", money.getCargor_discount());
		values.put("order_id", money.getOrder_id());
		values.put("status", money.getStatus());
		values.put("s_county", money.getS_county());
		values.put("s_circle", money.getS_circle());
		values.put("r_county", money.getR_county());
		values.put("r_circle", money.getR_circle());
		values.put("launch_time", money.getLaunch_time());
		values.put("price", money.getPrice());
		values.put("rating", money.getRating());
		values.put("id", money.getId());
		return values;
	}

	/**
	 * A row of the truckerinfo table.
	 */
	public static ContentValues generateContentValues(TruckerInfo info) {
		ContentValues values = new ContentValues();
		// ready_time, eta and work_time are stored as the getters give them, with no formatting.
		values.put("trucker_id", info.getTrucker_id());
		values.put("name", info.getName());
		values.put("phone", info.getPhone());
		values.put("truck_num", info.getTruck_num());
		values.put("ready_time", info.getReady_time());
		values.put("status", info.getStatus());
		values.put("rating", info.getRating());
		values.put("avatar", info.getAvatar());
		values.put("photo", info.getPhoto());
		values.put("lat", info.getLat());
		values.put("lng", info.getLng());
		values.put("eta", info.getEta());
		values.put("work_time", info.getWork_time());
		return values;
	}

	/**
	 * A row of the userinfo table.
	 */
	public static ContentValues generateContentValues(UserInfo info) {
		ContentValues values = new ContentValues();
		// No id column is written; the row holds only these profile fields.
		values.put("phone", info.getPhone());
		values.put("email", info.getEmail());
		values.put("name", info.getName());
		values.put("identify_id", info.getIdentify_id());
		values.put("complaint_num", info.getComplaint_num());
		values.put("cancel_num", info.getCancel_num());
		values.put("avatar", info.getAvatar());
		return values;
	}

	/**
	 * A row of the orders table, keyed by order_id.
	 */
	public static ContentValues generateContentValuesOrder(Order order) {
		ContentValues values = new ContentValues();
		// order_id is the key that queries such as NavActivity's "order_id=?" match on.
		values.put("order_id", order.getOrder_id());
		values.put("s_province", order.getS_province());
		values.put("s_city", order.getS_city());
		values.put("s_county", order.getS_county());
		values.put("s_circle", order.getS_circle());
		values.put("s_address", order.getS_address());
		values.put("s_phone", order.getS_phone());
		values.put("s_name", order.getS_name());
		values.put("r_province", order.getR_province());
		values.put("r_city", order.getR_city());
		values.put("r_county", order.getR_county());
		values.put("r_circle", order.getR_circle());
		values.put("r_address", order.getR_address());
		values.put("r_phone", order.getR_phone());
		values.put("r_name", order.getR_name());
		values.put("truck_prop", order.getTruck_prop());
		values.put("truck_load", order.getTruck_load());
		values.put("distance", order.getDistance());
		values.put("price", order.getPrice());
		values.put("launch_time", order.getLaunch_time());
		values.put("cargo", order.getCargo());
		values.put("follower", order.getFollower());
		values.put("upstair", order.getUpstair());
		values.put("remark", order.getRemark());
		values.put("status", order.getStatus());
		values.put("actions", order.getActions());
		values.put("return_status", order.getReturn_status());
		values.put("s_lat", order.getS_lat());
		values.put("s_lng", order.getS_lng());
		values.put("r_lat", order.getR_lat());
		values.put("r_lng", order.getR_lng());
		values.put("rating", order.getRating());
		values.put("trucker", order.getTrucker());
		values.put("elevator", order.getElevator());
		values.put("carry_on", order.getCarry_on());
		values.put("carry_down", order.getCarry_down());
		values.put("create_time", order.getCreate_time());
		values.put("push_num", order.getPush_num());
		values.put("max_len", order.getMax_len());
		values.put("min_len", order.getMin_len());
		// Each Order field listed here needs a matching column; a new field on Order is not stored
		// until a put line is added here.
		values.put("cargo_id", order.getCargo_id());
		values.put("update_time", order.getUpdate_time());
		return values;
	}
}
