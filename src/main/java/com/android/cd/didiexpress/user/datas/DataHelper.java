/*
 * Reads rows from the application's SQLite database, fetched on each call through
 * DidiApplication.getDatabase(), and copies them into model objects for the rest of the app. It
 * also makes two writes: wiping local data and changing an order's actions value. Every reader
 * opens a Cursor, walks it with moveToNext, copies columns by fixed index into a fresh object, and
 * closes the cursor before returning, so callers receive plain objects and never handle cursors.
 * Column positions are hard-coded per table, so these getters depend on the table layouts the
 * database layer creates. Single-row lookups return null or -1 when nothing matches, except the
 * two name lookups, which throw.
 */
package com.android.cd.didiexpress.user.datas;

import android.content.ContentValues;
import android.database.Cursor;

import com.android.cd.didiexpress.user.DidiApplication;
import com.android.cd.didiexpress.user.object.UserInfo;
import com.android.cd.didiexpress.user.object.BroadCastInfo;
import com.android.cd.didiexpress.user.object.Cargo;
import com.android.cd.didiexpress.user.object.Circle;
import com.android.cd.didiexpress.user.object.City;
import com.android.cd.didiexpress.user.object.County;
import com.android.cd.didiexpress.user.object.Location;
import com.android.cd.didiexpress.user.object.Order;
import com.android.cd.didiexpress.user.object.Price;
import com.android.cd.didiexpress.user.object.Province;
import com.android.cd.didiexpress.user.object.ReturnMoney;
import com.android.cd.didiexpress.user.object.TruckClass;
import com.android.cd.didiexpress.user.object.TruckLength;
import com.android.cd.didiexpress.user.object.TruckLoad;
import com.android.cd.didiexpress.user.object.TruckProp;
import com.android.cd.didiexpress.user.object.TruckerInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Every member is static and keeps no fields; each call fetches the database afresh, so the
 * helpers can be called from anywhere once the application has set up its database.
 */
public class DataHelper {

	/**
	 * 清除本地数据
	 */
	public static void cleanData() {
		// Hands the work entirely to DidiDatabase.cleanData, which decides what gets cleared.
		DidiDatabase db = DidiApplication.getDatabase();
		db.cleanData();
	}

	/**
	 * Builds one BroadCastInfo per broadcast row, in the cursor's natural order: column 1 is the
	 * title, 2 the content and 3 the time. Column 0, the id, is not copied here;
	 * getBroadCastInfoIds returns it separately.
	 */
	public static List<BroadCastInfo> getBroadCastInfo() {
		Cursor cursor = DidiApplication.getDatabase().getDatas(
				"broadcast", null, null, null);
		List<BroadCastInfo> list = new ArrayList<BroadCastInfo>();
		BroadCastInfo info;
		while (cursor.moveToNext()) {
			info = new BroadCastInfo();
			info.setContent(cursor.getString(2));
			info.setTitle(cursor.getString(1));
			info.setTime(cursor.getString(3));
			list.add(info);
		}
		// Closing after the loop releases the cursor; an empty table yields an empty list, not
		// null.
		cursor.close();
		return list;
	}

	/**
	 * Reads column 0 of every broadcast row as a string, so callers can compare ids without
	 * building full objects.
	 */
	public static List<String> getBroadCastInfoIds() {
		Cursor cursor = DidiApplication.getDatabase().getDatas(
				"broadcast", null, null, null);
		List<String> list = new ArrayList<String>();
		while (cursor.moveToNext()) {
			list.add(cursor.getString(0));
		}
		cursor.close();
		return list;
	}

	public static int getCityId() {
		// The join uses the city stored in userinfo as the LIKE pattern against each city name, so
		// with no wildcard in it the match is on the name itself.
		Cursor cursor = DidiApplication
				.getDatabase()
				.getDatas(
						"select c.id from admin_manage_city c,userinfo u where c.name like u.city");
		// -1 marks no match, for example when userinfo is empty or its city is missing from the
		// table; only the first matching row is used.
		int id = -1;
		if (cursor.moveToNext()) {
			id = cursor.getInt(0);
		}
		cursor.close();
		return id;
	}

	public static String getCityNameById(int id)throws Exception {
		// Because the id is an int, the concatenated statement always has the form "select name
		// from admin_manage_city  where id=42".
		Cursor cursor = DidiApplication
				.getDatabase()
				.getDatas(
						"select name from admin_manage_city " + " where id="
								+ id);
		if(cursor.moveToNext()){
			String name = cursor.getString(0);
			cursor.close();
			return name;
		}else{
			cursor.close();
			throw new Exception("no find city id");
		}
	}
	
	public static int getCityId(String name) {
		// the name is bound as an argument rather than pasted into the SQL
		Cursor cursor = DidiApplication.getDatabase().getDatas(
				"admin_manage_city", new String[] { "id" }, "name like ?",
				new String[] { "%" + name + "%" });
		// Same -1 convention as the no-argument getCityId.
		int id = -1;
		if (cursor.moveToNext()) {
			id = cursor.getInt(0);
		}
		cursor.close();
		return id;
	}

	public static String getCountyNameById(int id)throws Exception {
		// Mirrors getCityNameById against the county table, with the same rule of throwing when
		// the id is missing.
		Cursor cursor = DidiApplication
				.getDatabase()
				.getDatas(
						"select name from admin_manage_county " + " where id="
								+ id);
		if(cursor.moveToNext()){
			String name = cursor.getString(0);
			cursor.close();
			return name;
		}else{
			cursor.close();
			throw new Exception("no find county id");
		}
	}

	public static UserInfo getUserInfo() {
		// Stays null when userinfo has no row, so callers must check for null before use.
		UserInfo userinfo = null;
		Cursor cursor = DidiApplication.getDatabase().getDatas(
				"userinfo", null, null, null);
		// Only the first row is read. Columns are phone 0, email 1, name 2, identify id 3,
		// complaint count 4 and cancel count 5, which is why the setters are not called in column
		// order.
		if (cursor.moveToNext()) {
			userinfo = new UserInfo();
			userinfo.setPhone(cursor.getString(0));
			userinfo.setEmail(cursor.getString(1));
			userinfo.setIdentify_id(cursor.getString(3));
			userinfo.setName(cursor.getString(2));
			userinfo.setCancel_num(cursor.getInt(5));
			userinfo.setComplaint_num(cursor.getInt(4));
			cursor.close();
		} else {
			cursor.close();
		}
		return userinfo;
	}
	/**
	 * 获取省份列表
	 * @return
	 */
	public static ArrayList<Province> getProvinces(){
		ArrayList<Province> provinces = new ArrayList<Province>();
		// The seven-argument getDatas call carries "id asc" as its last argument, so provinces
		// come back sorted by id; columns are id, name, latitude and longitude.
		DidiDatabase db = DidiApplication.getDatabase();
		Cursor cursor = db.getDatas(DatabaseContrant.Tables_admin_manage_province.table_name, null, null, null,null,null,"id asc");
		Province p;
		while(cursor.moveToNext()){
			p =new Province();
			p.setId(cursor.getInt(0));
			p.setName(cursor.getString(1));
			p.setLat(cursor.getDouble(2));
			p.setLng(cursor.getDouble(3));
			provinces.add(p);
		}
		cursor.close();
		return provinces;
	}
	
	/**
	 * 获取城市列表
	 * @return
	 */
	public static ArrayList<City> getCities(){
		ArrayList<City> cities = new ArrayList<City>();
		DidiDatabase db = DidiApplication.getDatabase();
		// Same layout as provinces plus column 4, the owning province's id, which lets callers
		// group cities under the ids from getProvinces.
		Cursor cursor = db.getDatas(DatabaseContrant.Tables_admin_manage_city.table_name, null, null, null,null,null,"id asc");
		City c;
		while(cursor.moveToNext()){
			c =new City();
			c.setId(cursor.getInt(0));
			c.setName(cursor.getString(1));
			c.setLat(cursor.getDouble(2));
			c.setLng(cursor.getDouble(3));
			c.setProvince_id_id(cursor.getInt(4));
			cities.add(c);
		}
		cursor.close();
		return cities;
	}
	
	/**
	 * 获取地区列表
	 * @return
	 */
	public static ArrayList<County> getCountys(){
		ArrayList<County> countys = new ArrayList<County>();
		DidiDatabase db = DidiApplication.getDatabase();
		// Column 4 links each county to a city id as returned by getCities.
		Cursor cursor = db.getDatas(DatabaseContrant.Tables_admin_manage_county.table_name, null, null, null,null,null,"id asc");
		County c;
		while(cursor.moveToNext()){
			c =new County();
			c.setId(cursor.getInt(0));
			c.setName(cursor.getString(1));
			c.setLat(cursor.getDouble(2));
			c.setLng(cursor.getDouble(3));
			c.setCity_id(cursor.getInt(4));
			countys.add(c);
		}
		cursor.close();
		return countys;
	}
	
	/**
	 * 获取商圈
	 * @return
	 */
	public static ArrayList<Circle> getCircles(){
		ArrayList<Circle> circles = new ArrayList<Circle>();
		DidiDatabase db = DidiApplication.getDatabase();
		// Column 4 links each circle to a county id as returned by getCountys.
		Cursor cursor = db.getDatas(DatabaseContrant.Tables_admin_manage_circle.table_name, null, null, null,null,null,"id asc");
		Circle c;
		while(cursor.moveToNext()){
			c =new Circle();
			c.setId(cursor.getInt(0));
			c.setName(cursor.getString(1));
			c.setLat(cursor.getDouble(2));
			c.setLng(cursor.getDouble(3));
			c.setCounty_id(cursor.getInt(4));
			circles.add(c);
		}
		cursor.close();
		return circles;
	}
	
	/**
	 * 获取车辆属性信息
	 * @return
	 */
	public static List<TruckProp> getTruckProp() {
		// Ordering by SQLite's rowid keeps the rows in insertion order; only id and name are read.
		Cursor cursor = DidiApplication.getDatabase().getDatas(
				"admin_manage_truckprop", null,
				null, null, null, null, "rowid asc");
		List<TruckProp> list = new ArrayList<TruckProp>();
		TruckProp l;
		while (cursor.moveToNext()) {
			l = new TruckProp();
			l.setId(cursor.getInt(0));
			l.setName(cursor.getString(1));
			list.add(l);
		}
		cursor.close();
		return list;
	}
	/**
	 * 获取车辆型号信息
	 * @return
	 */
	public static List<TruckClass> getTruckClass() {
		// select * over the two-table join returns the truckclass columns followed by the
		// truckbrand columns, pairing each class with its brand through truck_brand_id.
		Cursor cursor = DidiApplication.getDatabase().getDatas(
				"select * from admin_manage_truckclass a,admin_manage_truckbrand b where a.truck_brand_id = b.id");
		List<TruckClass> list = new ArrayList<TruckClass>();
		TruckClass l;
		while (cursor.moveToNext()) {
			l = new TruckClass();
			l.setId(cursor.getInt(0));
			// The name is column 4 of the joined row followed directly by column 2, with no
			// separator; the brand id comes from column 1.
			l.setName(cursor.getString(4)+cursor.getString(2));
			l.setBrand_id(cursor.getInt(1));
			list.add(l);
		}
		cursor.close();
		return list;
	}

	/**
	 * 获取载重信息
	 * @return
	 */
	public static List<TruckLoad> getTruckLoad() {
		// Same shape and rowid ordering as getTruckProp.
		Cursor cursor = DidiApplication.getDatabase().getDatas(
				"admin_manage_truckload", null,
				null, null, null, null, "rowid asc");
		List<TruckLoad> list = new ArrayList<TruckLoad>();
		TruckLoad l;
		while (cursor.moveToNext()) {
			l = new TruckLoad();
			l.setId(cursor.getInt(0));
			l.setName(cursor.getString(1));
			list.add(l);
		}
		cursor.close();
		return list;
	}
	/**
	 * 获取货物类型信息
	 * @return
	 */
	public static List<Cargo> getTruckCargo() {
		// Unlike the other truck lookups, this uses the four-argument form with no ordering, so
		// rows come back in whatever order the database yields.
		Cursor cursor = DidiApplication.getDatabase().getDatas(
				"admin_manage_cargo", null,
				null, null);
		List<Cargo> list = new ArrayList<Cargo>();
		Cargo l;
		while (cursor.moveToNext()) {
			l = new Cargo();
			l.setId(cursor.getInt(0));
			l.setName(cursor.getString(1));
			list.add(l);
		}
		cursor.close();
		return list;
	}

	/**
	 * 获取车辆长度信息
	 * @return
	 */
	public static List<TruckLength> getTruckLength() {
		// Column 1 is read as the maximum and column 2 as the minimum; swapping these indices
		// would invert every length range built from this list.
		Cursor cursor = DidiApplication.getDatabase().getDatas(
				"admin_manage_trucklength", null,
				null, null, null, null, "rowid asc");
		List<TruckLength> list = new ArrayList<TruckLength>();
		TruckLength l;
		while (cursor.moveToNext()) {
			l = new TruckLength();
			l.setId(cursor.getInt(0));
			l.setMax(cursor.getFloat(1));
			l.setMin(cursor.getFloat(2));
			list.add(l);
		}
		cursor.close();
		return list;
	}

	/**
	 * 获取回款列表
	 * @return
	 */
	public static List<ReturnMoney> getReturnObjects() {
		// Sorted by launch_time descending, so the latest rows come first as long as the stored
		// times sort as text in time order.
		Cursor cursor = DidiApplication.getDatabase().getDatas(
				"returnmoney", null, null, null,
				null, null, "launch_time desc");
		List<ReturnMoney> list = new ArrayList<ReturnMoney>();
		ReturnMoney l;
		while (cursor.moveToNext()) {
			l = new ReturnMoney();
			// Indices are 0 time, 1 cargor discount, 2 order id, 3 status, 4 and 5 sender county
			// and circle, 6 and 7 receiver county and circle, 8 launch time, 9 price and 10
			// rating. getReturnObjectById uses the same mapping, so change both together.
			l.setCargor_discount(cursor.getInt(1));
			l.setLaunch_time(cursor.getString(8));
			l.setOrder_id(cursor.getInt(2));
			l.setPrice(cursor.getInt(9));
			l.setR_circle(cursor.getString(7));
			l.setR_county(cursor.getString(6));
			l.setRating(cursor.getInt(10));
			l.setS_circle(cursor.getString(5));
			l.setS_county(cursor.getString(4));
			l.setStatus(cursor.getInt(3));
			l.setTime(cursor.getString(0));
			list.add(l);
		}
		cursor.close();
		return list;
	}

	/**
	 * Returns each row's order id from column 2 rather than a row id, formatted as a string, so
	 * 1024 becomes "1024".
	 */
	public static List<String> getReturnObjectsIds() {
		Cursor cursor = DidiApplication.getDatabase().getDatas(
				"returnmoney", null, null, null);
		List<String> list = new ArrayList<String>();
		while (cursor.moveToNext()) {
			int id = cursor.getInt(2);
			list.add(String.valueOf(id));
		}
		cursor.close();
		return list;
	}
	
	/**
	 * 根据订单id获取订单   回款信息
	 * @param id
	 * @return
	 */
	public static ReturnMoney getReturnObjectById(String id) {
		// Null when no returnmoney row has this order_id; if several match, only the first is
		// copied.
		ReturnMoney l = null;
		Cursor cursor = DidiApplication.getDatabase().getDatas(
				"returnmoney", null,
				"order_id=?", new String[] { id });
		if (cursor.moveToNext()) {
			l = new ReturnMoney();
			l.setCargor_discount(cursor.getInt(1));
			l.setLaunch_time(cursor.getString(8));
			l.setOrder_id(cursor.getInt(2));
			l.setPrice(cursor.getInt(9));
			l.setR_circle(cursor.getString(7));
			l.setR_county(cursor.getString(6));
			l.setRating(cursor.getInt(10));
			l.setS_circle(cursor.getString(5));
			l.setS_county(cursor.getString(4));
			l.setStatus(cursor.getInt(3));
			l.setTime(cursor.getString(0));
			cursor.close();
		} else {
			cursor.close();
		}
		return l;
	}
	
	/**
	 * 获取历史订单
	 * @return
	 */
	public static List<Order> getHistoryOrders() {
		// The three bound values are the paid, cancelled and finished action constants, so only
		// orders in those states are returned, newest launch_time first.
		Cursor cursor = DidiApplication
				.getDatabase()
				.getDatas(
						"orders",
						null,
						"actions in (?,?,?)",
						new String[] { String.valueOf(Order.OrderConstant.actions_paided), String.valueOf(Order.OrderConstant.actions_canceld), String.valueOf(Order.OrderConstant.actions_finished) },
						null,
						null,
						"launch_time desc");
		List<Order> list = new ArrayList<Order>();
		Order o;
		while (cursor.moveToNext()) {
			o = new Order();
			// The column map here is shared with getOrders and getOrdersByid: 0 order id, 1 to 7
			// sender fields, 8 to 14 receiver fields, 15 to 23 truck, distance, price, launch
			// time, cargo and remark, 24 to 26 status fields, 27 to 30 coordinates, 31 to 35
			// rating, trucker and handling flags, 36 creation time, and 38 to 40 length range and
			// cargo id.
			o.setActions(cursor.getInt(25));
			o.setCargo(cursor.getString(20));
			o.setDistance(cursor.getInt(17));
			o.setFollower(cursor.getInt(21));
			o.setOrder_id(cursor.getInt(0));
			o.setLaunch_time(cursor.getString(19));
			o.setPrice(cursor.getInt(18));
			o.setR_address(cursor.getString(12));
			o.setR_circle(cursor.getString(11));
			o.setR_city(cursor.getString(9));
			o.setR_county(cursor.getString(10));
			o.setR_lat(cursor.getFloat(29));
			o.setR_lng(cursor.getFloat(30));
			o.setR_name(cursor.getString(14));
			o.setR_phone(cursor.getString(13));
			o.setR_province(cursor.getString(8));
			o.setRating(cursor.getInt(31));
			o.setRemark(cursor.getString(23));
			o.setReturn_status(cursor.getInt(26));
			o.setS_address(cursor.getString(5));
			o.setS_circle(cursor.getString(4));
			o.setS_city(cursor.getString(2));
			o.setS_county(cursor.getString(3));
			o.setS_lat(cursor.getFloat(27));
			o.setS_lng(cursor.getFloat(28));
			o.setS_name(cursor.getString(7));
			o.setS_phone(cursor.getString(6));
			o.setS_province(cursor.getString(1));
			o.setStatus(cursor.getInt(24));
			o.setTruck_load(cursor.getFloat(16));
			o.setTruck_prop(cursor.getString(15));
			o.setTrucker(cursor.getInt(32));
			o.setUpstair(cursor.getInt(22));
			o.setCarry_on(cursor.getInt(34));
			o.setCarry_down(cursor.getInt(35));
			o.setElevator(cursor.getInt(33));
			// Column 37 and column 41 are not read here; getOrdersByid is the only reader of 37
			// and getOrders the only reader of 41.
			o.setCreate_time(cursor.getString(36));
			o.setMax_len(cursor.getFloat(38));
			o.setMin_len(cursor.getFloat(39));
			o.setCargo_id(cursor.getInt(40));
			list.add(o);
		}
		cursor.close();
		return list;
	}
	
	/**
	 * 查询订单列表--索引--条件
	 * @param selection
	 * @param selectionArgs
	 * @return
	 */
	public static List<Order> getOrders(String selection,
			String[] selectionArgs) {
		// The caller's selection and arguments are passed through unchanged, and no ordering is
		// applied, so the list follows the database's row order.
		Cursor cursor = DidiApplication.getDatabase().getDatas(
				"orders", null, selection,
				selectionArgs);
		List<Order> list = new ArrayList<Order>();
		Order o;
		while (cursor.moveToNext()) {
			o = new Order();
			o.setActions(cursor.getInt(25));
			o.setCargo(cursor.getString(20));
			o.setDistance(cursor.getInt(17));
			o.setFollower(cursor.getInt(21));
			o.setOrder_id(cursor.getInt(0));
			o.setLaunch_time(cursor.getString(19));
			o.setPrice(cursor.getInt(18));
			o.setR_address(cursor.getString(12));
			o.setR_circle(cursor.getString(11));
			o.setR_city(cursor.getString(9));
			o.setR_county(cursor.getString(10));
			o.setR_lat(cursor.getFloat(29));
			o.setR_lng(cursor.getFloat(30));
			o.setR_name(cursor.getString(14));
			o.setR_phone(cursor.getString(13));
			o.setR_province(cursor.getString(8));
			o.setRating(cursor.getInt(31));
			o.setRemark(cursor.getString(23));
			o.setReturn_status(cursor.getInt(26));
			o.setS_address(cursor.getString(5));
			o.setS_circle(cursor.getString(4));
			o.setS_city(cursor.getString(2));
			o.setS_county(cursor.getString(3));
			o.setS_lat(cursor.getFloat(27));
			o.setS_lng(cursor.getFloat(28));
			o.setS_name(cursor.getString(7));
			o.setS_phone(cursor.getString(6));
			o.setS_province(cursor.getString(1));
			o.setStatus(cursor.getInt(24));
			o.setTruck_load(cursor.getFloat(16));
			o.setTruck_prop(cursor.getString(15));
			o.setTrucker(cursor.getInt(32));
			o.setUpstair(cursor.getInt(22));
			o.setCarry_on(cursor.getInt(34));
			o.setCarry_down(cursor.getInt(35));
			o.setElevator(cursor.getInt(33));
			o.setCreate_time(cursor.getString(36));
			// Only this reader fills the update time, from column 41.
			o.setUpdate_time(cursor.getString(41));
			o.setMax_len(cursor.getFloat(38));
			o.setMin_len(cursor.getFloat(39));
			o.setCargo_id(cursor.getInt(40));
			list.add(o);
		}
		cursor.close();
		return list;
	}

	/**
	 * 查询订单  ----获取id列表
	 * @param selection
	 * @param selectionArgs
	 * @return
	 */
	public static List<String> getOrderIds(String selection,
			String[] selectionArgs) {
		// Projects only order_id, so column 0 here is the order id, and each value is returned as
		// a decimal string.
		Cursor cursor = DidiApplication.getDatabase().getDatas(
				"orders", new String[]{"order_id"}, selection,
				selectionArgs);
		List<String> list = new ArrayList<String>();
		while (cursor.moveToNext()) {
			list.add(String.valueOf(cursor.getInt(0)));
		}
		cursor.close();
		return list;
	}
	
	/**
	 * 根据司机Id 查询司机信息
	 * @param trucker_id
	 * @return
	 */
	public static TruckerInfo getTruckerInfo(String trucker_id){
		// Null when no truckerinfo row has this trucker_id.
		TruckerInfo info = null;
		Cursor cursor = DidiApplication.getDatabase().getDatas("truckerinfo", null, "trucker_id = ?", new String[]{trucker_id});
		if(cursor.moveToNext()){
			info = new TruckerInfo();
			// Mapping is 0 id, 1 name, 2 phone, 3 truck number, 4 ready time, 5 status read as
			// text, 6 rating, 7 avatar, 8 photo, 9 and 10 latitude and longitude, 11 eta and 12
			// work time.
			info.setTrucker_id(cursor.getString(0));
			info.setName(cursor.getString(1));
			info.setPhone(cursor.getString(2));
			info.setAvatar(cursor.getString(7));
			info.setRating(cursor.getInt(6));
			info.setReady_time(cursor.getString(4));
			info.setStatus(cursor.getString(5));
			info.setTruck_num(cursor.getString(3));
			info.setPhoto(cursor.getString(8));
			info.setLat(cursor.getDouble(9));
			info.setLng(cursor.getDouble(10));
			info.setWork_time(cursor.getString(12));
			info.setEta(cursor.getInt(11));
            cursor.close();
		} else{
		    cursor.close();
        }
		return info;
		
	}
	
	/**
	 * 查询单个订单--条件
	 * @param selection
	 * @param selectionArgs
	 * @return
	 */
	public static Order getOrdersByid(String selection,
			String[] selectionArgs) {
		// Although the selection is arbitrary, only the first matching row becomes an Order; the
		// result is null if nothing matches.
		Order o = null;
		Cursor cursor = DidiApplication.getDatabase().getDatas(
				"orders", null, selection,
				selectionArgs);
		if(cursor.moveToNext()) {
			o = new Order();
			o.setActions(cursor.getInt(25));
			o.setCargo(cursor.getString(20));
			o.setDistance(cursor.getInt(17));
			o.setFollower(cursor.getInt(21));
			o.setOrder_id(cursor.getInt(0));
			o.setLaunch_time(cursor.getString(19));
			o.setPrice(cursor.getInt(18));
			o.setR_address(cursor.getString(12));
			o.setR_circle(cursor.getString(11));
			o.setR_city(cursor.getString(9));
			o.setR_county(cursor.getString(10));
			o.setR_lat(cursor.getFloat(29));
			o.setR_lng(cursor.getFloat(30));
			o.setR_name(cursor.getString(14));
			o.setR_phone(cursor.getString(13));
			o.setR_province(cursor.getString(8));
			o.setRating(cursor.getInt(31));
			o.setRemark(cursor.getString(23));
			o.setReturn_status(cursor.getInt(26));
			o.setS_address(cursor.getString(5));
			o.setS_circle(cursor.getString(4));
			o.setS_city(cursor.getString(2));
			o.setS_county(cursor.getString(3));
			o.setS_lat(cursor.getFloat(27));
			o.setS_lng(cursor.getFloat(28));
			o.setS_name(cursor.getString(7));
			o.setS_phone(cursor.getString(6));
			o.setS_province(cursor.getString(1));
			o.setStatus(cursor.getInt(24));
			o.setTruck_load(cursor.getFloat(16));
			o.setTruck_prop(cursor.getString(15));
			o.setTrucker(cursor.getInt(32));
			o.setUpstair(cursor.getInt(22));
			o.setCarry_on(cursor.getInt(34));
			o.setCarry_down(cursor.getInt(35));
			o.setElevator(cursor.getInt(33));
			o.setCreate_time(cursor.getString(36));
			// Only this reader fills push_num, from column 37; unlike getOrders, it leaves the
			// update time unset.
			o.setPush_num(cursor.getInt(37));
			o.setMax_len(cursor.getFloat(38));
			o.setMin_len(cursor.getFloat(39));
			o.setCargo_id(cursor.getInt(40));
		cursor.close();
		}else{
			cursor.close();
		}
		return o;
	}
	/**
	 * 获取所有地址
	 * @return
	 */
	public static List<Location> getLocations(){
		// Returns every stored location, with no filter or ordering.
		Cursor cursor = DidiApplication.getDatabase().getDatas(
				"locations", null, null,null);
		List<Location> list = new ArrayList<Location>();
		Location l;
		while (cursor.moveToNext()) {
			l = new Location();
			// Columns are 0 id, 1 city id, 2 county id, 3 circle id, 4 address, 5 and 6 latitude
			// and longitude, 7 name, 8 phone and 9 address type; all three location readers share
			// this mapping.
			l.setPhone(cursor.getString(8));
			l.setAddr_type(cursor.getInt(9));
			l.setAddress(cursor.getString(4));
			l.setCircle_id(cursor.getInt(3));
			l.setCity_id(cursor.getInt(1));
			l.setCounty_id(cursor.getInt(2));
			l.setId(cursor.getInt(0));
			l.setLat(cursor.getDouble(5));
			l.setLng(cursor.getDouble(6));
			l.setName(cursor.getString(7));
			list.add(l);
		}
		cursor.close();
		return list;
	}
	
	public static Location getLocationById(int id){
		// Null when no location has this id.
		Location l = null;
		Cursor cursor = DidiApplication.getDatabase().getDatas(
				"locations", null, "id=?", new String[]{String.valueOf(id)});
		if(cursor.moveToNext()){
			l = new Location();
			l.setPhone(cursor.getString(8));
			l.setAddr_type(cursor.getInt(9));
			l.setAddress(cursor.getString(4));
			l.setCircle_id(cursor.getInt(3));
			l.setCity_id(cursor.getInt(1));
			l.setCounty_id(cursor.getInt(2));
			l.setId(cursor.getInt(0));
			l.setLat(cursor.getDouble(5));
			l.setLng(cursor.getDouble(6));
			l.setName(cursor.getString(7));
			cursor.close();
		} else{
			cursor.close();
		}
		return l;
	}
	
	public static List<Location> getLocationByType(int type){
		Cursor cursor = DidiApplication.getDatabase().getDatas(
				"locations", null,
				"addr_type=? and address!=?", new String[]{String.valueOf(type) , ""});
		List<Location> list = new ArrayList<Location>();
		Location l;
		while (cursor.moveToNext()) {
			l = new Location();
			l.setPhone(cursor.getString(8));
			l.setAddr_type(cursor.getInt(9));
			l.setAddress(cursor.getString(4));
			l.setCircle_id(cursor.getInt(3));
			l.setCity_id(cursor.getInt(1));
			l.setCounty_id(cursor.getInt(2));
			l.setId(cursor.getInt(0));
			l.setLat(cursor.getDouble(5));
			l.setLng(cursor.getDouble(6));
			l.setName(cursor.getString(7));
			list.add(l);
		}
		cursor.close();
		return list;
	}
	
	public static Price getPrice(int cityid ,int truck_load_id){
		// Null when there is no price row for this city and load pair; columns are city id 0, load
		// id 1 and price 2.
		Price p = null;
		Cursor cursor = DidiApplication.getDatabase().getDatas(
				"price", null, "city_id=? and truck_load_id = ?", new String[]{String.valueOf(cityid),String.valueOf(truck_load_id)});
		if(cursor.moveToNext()){
			p  = new Price();
			p.setCity_id(cursor.getInt(0));
			p.setPrice(cursor.getInt(2));
			p.setTruck_load_id(cursor.getInt(1));
			cursor.close();
		}else{
			cursor.close();
		}
		return p;
	}
	
	/**
	 * Sets only the actions column on rows whose order_id matches; the result of updateDatas is
	 * not returned, so callers cannot tell how many rows changed.
	 */
	public static void updateOrderActions(int order_id,int action){
		ContentValues values = new ContentValues();
		values.put("actions", action);
		DidiApplication.getDatabase().updateDatas("orders", values, "order_id=?", new String[]{String.valueOf(order_id)});
	}
}
