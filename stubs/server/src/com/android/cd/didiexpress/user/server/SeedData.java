/*
 * Seed data of the back-end replacement (see BackendServer): the lookup tables that /config/ hands out
 * as a file, the drivers that the driver stand-in assigns, and the first notice. Each table is in the
 * shape ConfigParse reads: rows of strings, the first row a header that the app skips (truck_class's
 * header also names the columns).
 */
package com.android.cd.didiexpress.user.server;

class SeedData {

	static final String[][] PROVINCE = {
			{ "id", "name", "lat", "lng" },
			{ "1", "北京市", "39.904200", "116.407400" },
			{ "2", "上海市", "31.230400", "121.473700" },
			{ "3", "四川省", "30.651700", "104.075900" } };

	static final String[][] CITY = {
			{ "id", "name", "lat", "lng", "province_id", "enable" },
			{ "1", "北京市", "39.904200", "116.407400", "1", "1" },
			{ "2", "上海市", "31.230400", "121.473700", "2", "1" },
			{ "3", "成都市", "30.572800", "104.066800", "3", "1" },
			{ "4", "绵阳市", "31.467500", "104.679000", "3", "1" } };

	static final String[][] COUNTY = {
			{ "id", "name", "lat", "lng", "city_id" },
			{ "1", "朝阳区", "39.921500", "116.443300", "1" },
			{ "2", "海淀区", "39.959900", "116.298100", "1" },
			{ "3", "浦东新区", "31.221500", "121.544400", "2" },
			{ "4", "黄浦区", "31.231600", "121.484400", "2" },
			{ "5", "武侯区", "30.642100", "104.043000", "3" },
			{ "6", "锦江区", "30.656400", "104.083300", "3" },
			{ "7", "青羊区", "30.674100", "104.061500", "3" },
			{ "8", "涪城区", "31.455100", "104.756900", "4" } };

	static final String[][] CIRCLE = {
			{ "id", "name", "lat", "lng", "county_id" },
			{ "1", "国贸", "39.908800", "116.460500", "1" },
			{ "2", "望京", "39.996200", "116.470200", "1" },
			{ "3", "中关村", "39.983400", "116.316100", "2" },
			{ "4", "陆家嘴", "31.235400", "121.501900", "3" },
			{ "5", "人民广场", "31.232700", "121.475700", "4" },
			{ "6", "红牌楼", "30.632400", "104.040600", "5" },
			{ "7", "春熙路", "30.655600", "104.080500", "6" },
			{ "8", "宽窄巷子", "30.669600", "104.055900", "7" } };

	static final String[][] CARGO = {
			{ "id", "name" },
			{ "1", "家具" }, { "2", "家电" }, { "3", "建材" }, { "4", "食品饮料" }, { "5", "日用百货" }, { "6", "其他" } };

	static final String[][] TRUCK_BRAND = {
			{ "id", "name" },
			{ "1", "东风" }, { "2", "解放" }, { "3", "福田" } };

	static final String[][] TRUCK_CLASS = {
			{ "id", "truck_brand_id", "name" },
			{ "1", "1", "多利卡" }, { "2", "1", "小霸王" }, { "3", "2", "J6F" }, { "4", "3", "奥铃" } };

	static final String[][] TRUCK_PROP = {
			{ "id", "name" },
			{ "1", "厢式货车" }, { "2", "平板货车" }, { "3", "高栏货车" }, { "4", "面包车" } };

	/** Load in tonnes; 100 is how the app's cards show "more than 5 t" (">5"). */
	static final String[][] TRUCK_LOAD = {
			{ "id", "load" },
			{ "1", "1" }, { "2", "2" }, { "3", "3" }, { "4", "5" }, { "5", "100" } };

	/** Columns as ConfigParse reads them: id, max_len, min_len (metres). */
	static final String[][] TRUCK_LENGTH = {
			{ "id", "max_len", "min_len" },
			{ "1", "2.5", "1.8" }, { "2", "4.2", "2.5" }, { "3", "6.8", "4.2" }, { "4", "9.6", "6.8" } };

	/** Unit price (yuan per km) per city and truck load: city_id, truck_load_id, price. */
	static final String[][] PRICE = prices(new int[] { 6, 6, 5, 4 }, new int[] { 0, 1, 2, 4, 7 });

	private static String[][] prices(int[] cityBase, int[] loadExtra) {
		String[][] t = new String[1 + cityBase.length * loadExtra.length][];
		t[0] = new String[] { "city_id", "truck_load_id", "price" };
		int r = 1;
		for (int c = 0; c < cityBase.length; c++)
			for (int l = 0; l < loadExtra.length; l++)
				t[r++] = new String[] { String.valueOf(c + 1), String.valueOf(l + 1), String.valueOf(cityBase[c] + loadExtra[l]) };
		return t;
	}

	/** Drivers: trucker_id, name, phone, truck_num, rating, lat, lng (where they wait), avatar colour. */
	static final String[][] TRUCKERS = {
			{ "1001", "王师傅", "13900000001", "川A12345", "5", "30.642100", "104.043000", "3366CC" },
			{ "1002", "李师傅", "13900000002", "京B23456", "4", "39.921500", "116.443300", "CC6633" },
			{ "1003", "张师傅", "13900000003", "沪C34567", "4", "31.231600", "121.484400", "339966" } };

	static final String FIRST_NOTICE_TITLE = "欢迎使用";
	static final String FIRST_NOTICE_CONTENT = "下单后附近的司机会抢单，司机接单后您可以在订单页联系司机。";

	/** The row of a table whose first column is id, or null. */
	static String[] row(String[][] table, int id) {
		String key = String.valueOf(id);
		for (int i = 1; i < table.length; i++)
			if (table[i][0].equals(key))
				return table[i];
		return null;
	}
}
