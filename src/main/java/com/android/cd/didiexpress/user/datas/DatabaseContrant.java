/*
 * Groups database table names, column names and column positions, with one nested class per table
 * and no code that runs. Callers read these constants to build queries by name and to pick values
 * out of result rows by position. Most tables pair each column name with an int whose name ends in
 * _index. Table_orders instead keeps only positions, plus the table name and one order_id column
 * name. The positions are plain numbers, so they stay correct only while the columns they are used
 * with keep this order.
 */
package com.android.cd.didiexpress.user.datas;

public class DatabaseContrant {	
	/**
	 * Unlike most siblings this class is not static, so it can declare only compile-time constants
	 * as static members. A static field that is not a constant would not compile here on Java
	 * levels before 16. Its constants are still read as DatabaseContrant.Table_UserInfo.phone.
	 */
	public class Table_UserInfo{
		public static final String table_name = "userinfo";
		/**
		 * Each line pairs a column name with its zero-based position, so this table has six
		 * columns, from phone at 0 to cancel_num at 5.
		 */
		public static final String phone = "phone"; public static final int phone_index = 0;
		public static final String email = "email"; public static final int email_index = 1;
		public static final String name = "name"; public static final int name_index = 2;
		public static final String identify_id = "identify_id"; public static final int identify_id_index = 3;
		public static final String complaint_num = "complaint_num"; public static final int complaint_num_index = 4;
		public static final String cancel_num = "cancel_num"; public static final int cancel_num_index = 5;
	}
	
	/**
	 * Also a non-static inner class, so the same compile-time-constant rule applies to any member
	 * added here.
	 */
	public class Table_Broadcast{
		public static final String table_name = "broadcast";
		public static final String id = "id"; public static final int id_index = 0;
		public static final String title = "title"; public static final int title_index = 1;
		public static final String content = "content"; public static final int content_index = 2;
		public static final String time = "time"; public static final int time_index = 3;
	}
	/**
	 * Ten indexed columns run from id at 0 to addr_type at 9, in declaration order.
	 */
	public static class Table_Location{
		public static final String table_name = "locations";
		public static final String id = "id"; public static final int id_index = 0;
		public static final String city_id = "city_id"; public static final int city_id_index = 1;
		public static final String county_id = "county_id"; public static final int county_id_index = 2;
		public static final String circle_id = "circle_id"; public static final int circle_id_index = 3;
		public static final String address = "address"; public static final int address_index = 4;
		public static final String lat = "lat"; public static final int lat_index = 5;
		public static final String lng = "lng"; public static final int lng_index = 6;
		public static final String name = "name"; public static final int name_index = 7;
		public static final String phone = "phone"; public static final int phone_index = 8;
		public static final String addr_type = "addr_type";public static final int addr_type_index = 9;
		/**
		 * cargor_id has no paired index, so it is not one of the positions 0 to 9 above and can
		 * only be used by its column name.
		 */
		public static final String cargor_id = "cargor_id";
	}
	
	/**
	 * The four admin_manage tables share id, name, lat and lng at positions 0 to 3. City adds
	 * province_id at 4, county adds city_id at 4 and circle adds county_id at 4.
	 */
	public static class Tables_admin_manage_province{
		public static String table_name = "admin_manage_province";
		public static String id = "id"; public static final int id_index = 0;
		public static String name = "name"; public static final int name_index = 1;
		public static String lat = "lat"; public static final int lat_index = 2;
		public static String lng = "lng"; public static final int lng_index = 3;
	}
	public static class Tables_admin_manage_city{
		public static String table_name = "admin_manage_city";
		public static String id = "id"; public static final int id_index = 0;
		public static String name = "name"; public static final int name_index = 1;
		public static String lat = "lat"; public static final int lat_index = 2;
		public static String lng = "lng"; public static final int lng_index = 3;
		public static String province_id = "province_id"; public static final int province_id_index = 4;
		/**
		 * The position constant for enable is spelled enale_index, and callers must use that exact
		 * name.
		 */
		public static String enable = "enable"; public static final int enale_index = 5;
	}
	public static class Tables_admin_manage_circle{
		public static String table_name = "admin_manage_circle";
		public static String id = "id"; public static final int id_index = 0;
		public static String name = "name"; public static final int name_index = 1;
		public static String lat = "lat"; public static final int lat_index = 2;
		public static String lng = "lng"; public static final int lng_index = 3;
		public static String county_id = "county_id"; public static final int county_id_index = 4;
	}
	public static class Tables_admin_manage_county{
		public static String table_name = "admin_manage_county";
		public static String id = "id"; public static final int id_index = 0;
		public static String name = "name"; public static final int name_index = 1;
		public static String lat = "lat"; public static final int lat_index = 2;
		public static String lng = "lng"; public static final int lng_index = 3;
		public static String city_id = "city_id";public static final int city_id_index = 4;
	}
	/**
	 * In the truck lookup tables the field called value holds the column name "name" for brand,
	 * class, prop and cargo. For Table_Truck_Load it holds "load", so the Java field name differs
	 * from the stored column name.
	 */
	public static class Table_Truck_Brand{
		public static final String table_name = "admin_manage_truckbrand";
		public static final String id = "id"; public static final int id_index = 0;
		public static final String value = "name"; public static final int value_index = 1;
	}
	public static class Table_Truck_Class{
		public static final String table_name = "admin_manage_truckclass";
		public static final String id = "id"; public static final int id_index = 0;
		/**
		 * brand_id maps to the column "truck_brand_id" and takes position 1, which pushes value to
		 * position 2 in this table only.
		 */
		public static final String brand_id = "truck_brand_id"; public static final int brand_id_index = 1;
		public static final String value = "name"; public static final int value_index = 2;
	}
	public static class Table_Truck_Load{
		public static final String table_name = "admin_manage_truckload";
		public static final String id = "id"; public static final int id_index = 0;
		public static final String value = "load"; public static final int value_index = 1;
	}
	public static class Table_Truck_Prop{
		public static final String table_name = "admin_manage_truckprop";
		public static final String id = "id"; public static final int id_index = 0;
		public static final String value = "name"; public static final int value_index = 1;
	}
	public static class Table_Truck_Length{
		public static final String table_name = "admin_manage_trucklength";
		public static final String id = "id"; public static final int id_index = 0;
		/**
		 * Position 1 holds max_len and position 2 holds min_len, so maximum comes before minimum.
		 */
		public static final String max_len = "max_len"; public static final int max_index = 1;
		public static final String min_len = "min_len"; public static final int min_index = 2;
	}
	public static class Table_Truck_Cargo{
		public static final String table_name = "admin_manage_cargo";
		public static final String id = "id"; public static final int id_index = 0;
		public static final String value = "name"; public static final int value_index = 1;
	}
	/**
	 * Positions here don't follow declaration order: city_id is 0, truck_load_id is 1 and price is
	 * 2. The index constants are named truck_index and city_index, without the _id part.
	 */
	public static class Table_Truck_Price{
		public static final String table_name = "price";
		public static final String truck_load_id = "truck_load_id"; public static final int truck_index = 1;
		public static final String city_id = "city_id"; public static final int city_index = 0;
		public static final String price = "price"; public static final int price_index = 2;
	}
	public static class Table_Trucker_INFO{
		public static final String table_name = "truckerinfo";
		public static final String trucker_id = "trucker_id"; public static final int trucker_id_index = 0;
		public static final String name = "name"; public static final int name_index = 1;
		public static final String phone = "phone"; public static final int phone_index = 2;
		public static final String truck_num = "truck_num"; public static final int truck_num_index = 3;
		public static final String ready_time = "ready_time"; public static final int ready_time_index = 4;
		public static final String status = "status"; public static final int status_index = 5;
		public static final String rating = "rating"; public static final int rating_index = 6;
		public static final String avatar = "avatar"; public static final int avatar_index = 7;
		public static final String photo = "photo"; public static final int photo_index = 8;
		/**
		 * Positions 9 and 10 have no matching column-name constants, so code reads them only by
		 * position. eta then continues at 11.
		 */
		public static final int lat_index = 9;
		public static final int lng_index = 10;
		public static final String eta = "eta";  public static final int eta_index = 11;
		public static final String work_time = "work_time"; public static final int work_time_index = 12;
	}
	public static class Table_Return_Money{
		public static final String table_name = "returnmoney";
		/**
		 * Eleven columns run from time at 0 to rating at 10.
		 */
		public static final String time = "time"; public static final int time_index = 0;
		public static final String cargor_discount = "cargor_discount"; public static final int cargor_discount_index = 1;
		public static final String order_id = "order_id"; public static final int order_id_index = 2;
		public static final String status = "status"; public static final int status_index = 3;
		public static final String s_county = "s_county"; public static final int s_county_index = 4;
		public static final String s_circle = "s_circle"; public static final int s_circle_index = 5;
		public static final String r_county = "r_county"; public static final int r_county_index = 6;
		public static final String r_circle = "r_circle"; public static final int r_circle_index = 7;
		public static final String launch_time = "launch_time"; public static final int launch_time_index = 8;
		public static final String price = "price"; public static final int price_index = 9;
		public static final String rating = "rating"; public static final int rating_index = 10;
	}
	/**
	 * Every int here is a column position, not a name: id is the int 0, not the string "id".
	 * Positions run from 0 to 41 with none skipped.
	 */
	public static class Table_orders{
		public static final int id = 0;
		public static final String table_name = "orders";
		/**
		 * Positions 1 to 7 hold the s_ group, and positions 8 to 14 repeat the same fields with r_
		 * in the same order. Each r_ position is therefore its s_ counterpart plus 7, for example
		 * s_phone 6 and r_phone 13.
		 */
		public static final int s_province = 1;
		public static final int s_city = 2;
		public static final int s_county = 3;
		public static final int s_circle = 4;
		public static final int s_address = 5;
		public static final int s_phone = 6;
		public static final int s_name = 7;
		public static final int r_province = 8;
		public static final int r_city = 9;
		public static final int r_county = 10;
		public static final int r_circle = 11;
		public static final int r_address = 12;
		public static final int r_phone = 13;
		public static final int r_name = 14;
		public static final int truck_prop = 15;
		public static final int truck_load = 16;
		public static final int distance = 17;
		public static final int price = 18;
		public static final int launch_time = 19;
		public static final int cargo = 20;
		public static final int follower = 21;
		public static final int upstair = 22;
		public static final int remark = 23;
		public static final int status = 24;
		public static final int actions = 25;
		public static final int return_status = 26;
		/**
		 * The coordinates come as two pairs: s_lat 27 and s_lng 28, then r_lat 29 and r_lng 30.
		 */
		public static final int s_lat = 27;
		public static final int s_lng = 28;
		public static final int r_lat = 29;
		public static final int r_lng = 30;
		public static final int rating = 31;
		public static final int trucker = 32;
		public static final int elevator = 33;
		public static final int carry_on = 34;
		public static final int carry_down = 35;
		public static final int create_time = 36;
		public static final int push_num = 37;
		/**
		 * max_len at 38 comes before min_len at 39, the same order as in Table_Truck_Length.
		 */
		public static final int max_len = 38;
		public static final int min_len = 39;
		public static final int cargo_id = 40;
		public static final int update_time = 41;
		/**
		 * order_id is the only column name given for this table, and it has no position constant.
		 * It is a String, while every other member except table_name is an int position.
		 */
		public static final String order_id = "order_id";
	}
}
