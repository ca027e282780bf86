/*
 * Wraps one writable SQLite database for the app. The constructor opens it through the nested
 * helper, which creates every table on first open; on a version increase it drops and recreates
 * them all and clears a stored preference. The public methods then run inserts, updates, deletes
 * and raw or structured queries on that one cached handle. Lists are written in transactions that
 * either replace a table's rows or upsert by key with a lookup per row. Returned cursors stay open
 * and belong to the caller.
 */
package com.android.cd.didiexpress.user.datas;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.preference.PreferenceManager;

import com.android.cd.didiexpress.user.apis.SharedPreferenceConstant;

import java.util.List;

public class DidiDatabase {
	/**
	 * Static, so every instance shares it and the most recently constructed instance's context is
	 * the one the helper's onUpgrade reads.
	 */
	private static Context mContext;
	private DatabaseHelper database;
	/**
	 * On open, SQLiteOpenHelper compares the file's stored version with this value; a higher value
	 * here runs onUpgrade, which empties every table, so raising it discards all cached rows.
	 */
	private static final int DATABASE_VERSION = 15;
	private static final String DATABASE_NAME = "didi.db";

	/**
	 * mContext must be assigned before open(), because opening may run onUpgrade, which reads it
	 * to reach the default preferences. Once this returns the handle is cached, so the other
	 * methods use it without opening again.
	 */
	public DidiDatabase(Context context) {
		mContext = context;
		database = new DatabaseHelper(mContext, DATABASE_NAME, null,
				DATABASE_VERSION);
		database.open();
	}

	/**
	 * Plain insert with no transaction; SQLiteDatabase.insert returns -1 on a constraint clash
	 * instead of throwing, and this method returns nothing either way.
	 */
	public void insertDatas(String tableName, ContentValues values) {
		SQLiteDatabase db = database.getDatabase();
		db.insert(tableName, null, values);
	}

	/**
	 * Replaces the whole content of tableName with the given rows. The delete is part of the
	 * transaction, so an exception rolls it back with the inserts and the old rows stay. An empty
	 * list leaves the table empty.
	 */
	public void insertDatas(String tableName, List<ContentValues> values) {
		SQLiteDatabase db = database.getDatabase();
		try {
			db.beginTransaction(); // 手动设置开始事务
			// A null whereClause removes every row, which makes this a replace rather than a
			// merge; for example, stored ids {1,2,3} and a list holding {2,4} leave exactly {2,4}.
			db.delete(tableName, null, null);
			for (ContentValues contentValues : values) {
				// insert returns -1 rather than throwing on a key clash, so a key repeated within
				// the list keeps its first row and the transaction still commits.
				db.insert(tableName, null, contentValues);
			}
			db.setTransactionSuccessful(); // 设置事务处理成功，不设置会自动回滚不提交
		} catch (Exception e) {
			// a failure leaves the transaction uncommitted
		} finally {
			db.endTransaction(); // 处理完成
		}

	}

	/**
	 * Upserts each row by its "id" value inside one transaction. A row whose id already exists is
	 * updated, otherwise it is inserted. An exception on any row rolls back all rows in the batch
	 * and is thrown on to the caller.
	 */
	public void insertLocations(List<ContentValues> values) {
		SQLiteDatabase db = database.getDatabase();
		try {
			db.beginTransaction(); // 手动设置开始事务
			// Only the key column is fetched because the cursor is used just to count matches.
			String[] columns = { "id" };
			String selection = "id = ?";
			for (ContentValues contentValues : values) {
				// Looks the row up by its own id; since id is the table's primary key the count is
				// 0 or 1.
				Cursor c = db.query("locations", columns, selection,
						new String[] { contentValues.getAsString("id") }, null,
						null, null);
				// The cursor is closed before the write, so a write that throws leaves none open.
				boolean exists = c.getCount() > 0;
				c.close();
				// For a batch with ids 3 and 7 where only 3 is stored, row 3 is updated in place,
				// keeping any columns its ContentValues omit, and row 7 is inserted.
				if (exists) {
					db.update("locations", contentValues, selection,
							new String[] { contentValues.getAsString("id") });

				} else {
					db.insert("locations", null, contentValues);
				}
			}
			db.setTransactionSuccessful(); // 设置事务处理成功，不设置会自动回滚不提交
		} catch (Exception e) {
			// a failure leaves the transaction uncommitted, and the caller's parser reports it
			throw e;
		} finally {
			db.endTransaction(); // 处理完成
		}

	}

	/**
	 * Same per-row upsert as insertLocations, keyed on orders.order_id, with one transaction for
	 * the whole list and the exception passed on.
	 */
	public void insertOrders(List<ContentValues> values) {
		SQLiteDatabase db = database.getDatabase();
		try {
			db.beginTransaction(); // 手动设置开始事务
			String selection = "order_id = ?";
			for (ContentValues value : values) {
				String[] columns = { "order_id" };
				Cursor c = db.query("orders", columns, selection,
						new String[] { value.getAsString("order_id") }, null,
						null, null);
				// The count is read before close because a closed cursor can no longer be queried,
				// and closing first leaves no cursor open if the write throws.
				boolean exists = c.getCount() > 0;
				c.close();
				if (exists) {
					db.update("orders", value, selection,
							new String[] { value.getAsString("order_id") });
				} else {
					db.insert("orders", null, value);
				}
			}
			db.setTransactionSuccessful(); // 设置事务处理成功，不设置会自动回滚不提交
		} catch (Exception e) {
			// a failure leaves the transaction uncommitted, and the caller's parser reports it
			throw e;
		} finally {
			db.endTransaction(); // 处理完成
		}
	}

	/**
	 * Same upsert pattern, on returnmoney's composite key (order_id, id), so an order can have
	 * several rows.
	 */
	public void insertReturnObject(List<ContentValues> values) {
		SQLiteDatabase db = database.getDatabase();
		try {
			db.beginTransaction(); // 手动设置开始事务
			for (ContentValues value : values) {
				// Both key parts are bound in placeholder order, order_id then id. For example,
				// (order 5, id 1) stored and (order 5, id 2) arriving gives two rows: the second
				// is inserted, not merged.
				String selection = "order_id = ? and id = ?";
				String[] columns = { "order_id" };
				Cursor c = db.query("returnmoney", columns, selection,
						new String[] { value.getAsString("order_id"), value.getAsString("id") }, null,
						null, null);
				boolean exists = c.getCount() > 0;
				c.close();
				if (exists) {
					db.update("returnmoney", value, selection,
							new String[] { value.getAsString("order_id"), value.getAsString("id") });
				} else {
					db.insert("returnmoney", null, value);
				}
			}

			db.setTransactionSuccessful(); // 设置事务处理成功，不设置会自动回滚不提交
		} catch (Exception e) {
			// a failure leaves the transaction uncommitted, and the caller's parser reports it
			throw e;
		} finally {
			db.endTransaction(); // 处理完成
		}
	}

	/**
	 * Runs the SQL text as given with no bind arguments; the caller must close the returned
	 * cursor.
	 */
	public Cursor getDatas(String sql) {
		SQLiteDatabase db = database.getDatabase();
		Cursor cursor = db.rawQuery(sql, null);
		return cursor;
	}

	/**
	 * Each '?' in sql is filled from condition in order, so values stay out of the SQL text; the
	 * array length must match the placeholder count.
	 */
	public Cursor getDatas(String sql, String[] condition) {
		SQLiteDatabase db = database.getDatabase();
		Cursor cursor = db.rawQuery(sql, condition);
		return cursor;
	}

	/**
	 * The fixed order "rowid desc" puts the highest rowids first. In tables whose key is declared
	 * integer PRIMARY KEY, such as orders or locations, rowid is that key, so rows come back by
	 * order_id or id descending.
	 */
	public Cursor getDatas(String tables, String[] columns, String selection,
			String[] selectionArgs) {
		SQLiteDatabase db = database.getDatabase();
		Cursor cursor = db.query(tables, columns, selection, selectionArgs,
				null, null, "rowid desc");
		return cursor;
	}

	/**
	 * Full query form; a null groupBy, having or orderBy drops that clause, and with no orderBy
	 * the row order is unspecified.
	 */
	public Cursor getDatas(String tables, String[] columns, String selection,
			String[] selectionArgs, String groupBy, String having,
			String orderBy) {
		SQLiteDatabase db = database.getDatabase();
		Cursor cursor = db.query(tables, columns, selection, selectionArgs,
				groupBy, having, orderBy);
		return cursor;
	}

	/**
	 * A null whereClause updates every row of the table with the same values.
	 */
	public void updateDatas(String tableName, ContentValues values,
			String whereClause, String[] whereArgs) {
		SQLiteDatabase db = database.getDatabase();
		db.update(tableName, values, whereClause, whereArgs);
	}

	/**
	 * Clears the six tables holding user data, while the admin_manage_* lookup tables and price
	 * keep their rows. The deletes run one at a time outside a transaction, so a failure midway
	 * leaves the earlier tables already empty.
	 */
	public void cleanData() {
		SQLiteDatabase db = database.getDatabase();
		db.delete("userinfo", null, null);
		db.delete("broadcast", null, null);
		db.delete("orders", null, null);
		db.delete("returnmoney", null, null);
		db.delete("truckerinfo", null, null);
		db.delete("locations", null, null);
	}

	/**
	 * The int is bound as its decimal string; SQLite's integer affinity on the id column compares
	 * it as a number, so 12 matches id 12.
	 */
	public void delLocation(int location_id) {
		SQLiteDatabase db = database.getDatabase();
		db.delete("locations", " id = ?",
				new String[] { String.valueOf(location_id) });
	}

	/**
	 * Keeps the single handle from getWritableDatabase in mDatabase; getDatabase returns null
	 * until open() has run.
	 */
	private static class DatabaseHelper extends SQLiteOpenHelper {
		private SQLiteDatabase mDatabase;

		public DatabaseHelper(Context context, String name,
				SQLiteDatabase.CursorFactory factory, int version) {
			super(context, name, factory, version);
		}

		public DatabaseHelper(Context context, String name,
				SQLiteDatabase.CursorFactory factory, int version,
				DatabaseErrorHandler errorHandler) {
			super(context, name, factory, version, errorHandler);
		}

		/**
		 * Runs once, inside getWritableDatabase, when the file has no stored version. Some tables
		 * are created before the tables they reference, such as circle before county and city
		 * before province; SQLite accepts a foreign key that names a table not yet created.
		 */
		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("PRAGMA foreign_keys=ON;");
			createBroadcast(db);
			createCircle(db);
			createCity(db);
			createCounty(db);
			createProvince(db);

			createTruckBrand(db);
			createTruckClass(db);
			createTruckLength(db);
			createTruckLoad(db);
			createTruckProp(db);
			createTruckCargo(db);
			createUserInfo(db);
			createOrder(db);
			createReturnMoney(db);
			createTruckerInfo(db);
			createLocation(db);
			createPrice(db);
		}

		/**
		 * Ignores oldVersion and newVersion: any step up drops all seventeen tables and rebuilds
		 * them empty, in the same order as onCreate. The drop list and the create list must stay
		 * in step, because a table left out of the drops would make its CREATE TABLE fail since it
		 * still exists.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			db.execSQL("DROP TABLE IF EXISTS broadcast");

			db.execSQL("DROP TABLE IF EXISTS "
					+ DatabaseContrant.Tables_admin_manage_circle.table_name);
			db.execSQL("DROP TABLE IF EXISTS "
					+ DatabaseContrant.Tables_admin_manage_city.table_name);
			db.execSQL("DROP TABLE IF EXISTS "
					+ DatabaseContrant.Tables_admin_manage_county.table_name);
			db.execSQL("DROP TABLE IF EXISTS "
					+ DatabaseContrant.Tables_admin_manage_province.table_name);

			db.execSQL("DROP TABLE IF EXISTS admin_manage_truckbrand");
			db.execSQL("DROP TABLE IF EXISTS admin_manage_cargo");
			db.execSQL("DROP TABLE IF EXISTS admin_manage_truckclass");
			db.execSQL("DROP TABLE IF EXISTS admin_manage_trucklength");
			db.execSQL("DROP TABLE IF EXISTS admin_manage_truckprop");
			db.execSQL("DROP TABLE IF EXISTS admin_manage_truckload");

			db.execSQL("DROP TABLE IF EXISTS userinfo");
			db.execSQL("DROP TABLE IF EXISTS orders");
			db.execSQL("DROP TABLE IF EXISTS returnmoney");
			db.execSQL("DROP TABLE IF EXISTS truckerinfo");
			db.execSQL("DROP TABLE IF EXISTS locations");
			db.execSQL("DROP TABLE IF EXISTS price");

			// mContext here is the outer class's static field. Passing null to putString removes
			// CONFIG_KEY, and commit writes it synchronously before the tables are rebuilt.
			SharedPreferences sp = PreferenceManager
					.getDefaultSharedPreferences(mContext);
			SharedPreferences.Editor editor = sp.edit();
			editor.putString(SharedPreferenceConstant.CONFIG_KEY, null);
			editor.commit();

			createBroadcast(db);
			createCircle(db);
			createCity(db);
			createCounty(db);
			createProvince(db);

			createTruckBrand(db);
			createTruckClass(db);
			createTruckLength(db);
			createTruckLoad(db);
			createTruckProp(db);
			createTruckCargo(db);
			createUserInfo(db);
			createOrder(db);
			createReturnMoney(db);
			createTruckerInfo(db);
			createLocation(db);
			createPrice(db);
		}

		/**
		 * The first call to getWritableDatabase creates or upgrades the file, so onCreate or
		 * onUpgrade runs inside this call.
		 */
		public void open() {
			mDatabase = getWritableDatabase();
		}

		public SQLiteDatabase getDatabase() {
			return mDatabase;
		}

		private void createBroadcast(SQLiteDatabase db) {
			StringBuilder sq = new StringBuilder();
			sq.append("CREATE TABLE broadcast (");
			sq.append("id integer PRIMARY KEY DEFAULT 0,");
			sq.append("title Varchar,");
			sq.append("content Varchar,");
			sq.append("time Varchar");
			sq.append(");");
			db.execSQL(sq.toString());
		}

		/**
		 * The declared type int(11) is not exactly INTEGER, so this id is an ordinary primary key
		 * beside a hidden rowid rather than an alias of it; the same holds for the other
		 * admin_manage_* tables declared this way.
		 */
		private void createCircle(SQLiteDatabase db) {
			StringBuilder sq = new StringBuilder();
			sq.append("CREATE TABLE \"admin_manage_circle\" (\n");
			sq.append("  \"id\" int(11) NOT NULL ,\n");
			sq.append("  \"name\" varchar(20) NOT NULL,\n");
			sq.append("  \"lat\" double NOT NULL,\n");
			sq.append("  \"lng\" double NOT NULL,\n");
			sq.append("  \"county_id\" int(11) NOT NULL,\n");
			sq.append("  PRIMARY KEY (\"id\")\n");
			sq.append("  CONSTRAINT \"county_id_refs_id_4719745a\" FOREIGN KEY (\"county_id\") REFERENCES \"admin_manage_county\" (\"id\")\n");
			sq.append(");\n");
			db.execSQL(sq.toString());
			db.execSQL("CREATE INDEX \"admin_manage_circle_admin_manage_circle_4da47e07\" ON \"admin_manage_circle\" (\"name\");");
			db.execSQL("CREATE INDEX \"admin_manage_circle_admin_manage_circle_071b6ddd\" ON \"admin_manage_circle\" (\"county_id\");");
		}

		/**
		 * Middle link of the region chain: circle refers to county, county to city, and city to
		 * province, each through its *_id column.
		 */
		private void createCity(SQLiteDatabase db) {
			StringBuilder sq = new StringBuilder();
			sq.append("CREATE TABLE \"admin_manage_city\" (\n");
			sq.append("  \"id\" int(11) NOT NULL ,\n");
			sq.append("  \"name\" varchar(20) NOT NULL,\n");
			sq.append("  \"lat\" double NOT NULL,\n");
			sq.append("  \"lng\" double NOT NULL,\n");
			sq.append("  \"province_id\" int(11) NOT NULL,\n");
			sq.append("  \"enable\" varchar(10) not null,\n");
			sq.append("   PRIMARY KEY (\"id\")\n");
			sq.append("  CONSTRAINT \"province_id_refs_id_174ea645\" FOREIGN KEY (\"province_id\") REFERENCES \"admin_manage_province\" (\"id\")\n");
			sq.append(");\n");
			db.execSQL(sq.toString());
			db.execSQL("CREATE INDEX \"admin_manage_city_admin_manage_city_4da47e07\" ON \"admin_manage_city\" (\"name\");");
			db.execSQL("CREATE INDEX \"admin_manage_city_admin_manage_city_35b8c010\" ON \"admin_manage_city\" (\"province_id\");");
		}

		private void createCounty(SQLiteDatabase db) {
			StringBuilder sq = new StringBuilder();
			sq.append("CREATE TABLE \"admin_manage_county\" (\n");
			sq.append("  \"id\" int(11) NOT NULL ,\n");
			sq.append("  \"name\" varchar(20) NOT NULL,\n");
			sq.append("  \"lat\" double NOT NULL,\n");
			sq.append("  \"lng\" double NOT NULL,\n");
			sq.append("  \"city_id\" int(11) NOT NULL,\n");
			sq.append("  PRIMARY KEY (\"id\")\n");
			sq.append("  CONSTRAINT \"city_id_refs_id_c5eed9f5\" FOREIGN KEY (\"city_id\") REFERENCES \"admin_manage_city\" (\"id\")\n");
			sq.append(");\n");
			db.execSQL(sq.toString());
			db.execSQL("CREATE INDEX \"admin_manage_county_admin_manage_county_4da47e07\" ON \"admin_manage_county\" (\"name\");");
			db.execSQL("CREATE INDEX \"admin_manage_county_admin_manage_county_b376980e\" ON \"admin_manage_county\" (\"city_id\");");
		}

		/**
		 * The top of the region chain, with no foreign key of its own.
		 */
		private void createProvince(SQLiteDatabase db) {
			StringBuilder sq = new StringBuilder();
			sq.append("CREATE TABLE \"admin_manage_province\" (\n");
			sq.append("  \"id\" int(11) NOT NULL ,\n");
			sq.append("  \"name\" varchar(20) NOT NULL,\n");
			sq.append("  \"lat\" double NOT NULL,\n");
			sq.append("  \"lng\" double NOT NULL,\n");
			sq.append("   PRIMARY KEY (\"id\")\n");
			sq.append(");\n");
			sq.append("COMMIT;");
			db.execSQL(sq.toString());
		}

		private void createTruckBrand(SQLiteDatabase db) {
			StringBuilder sq = new StringBuilder();
			sq.append("CREATE TABLE \"admin_manage_truckbrand\" (\n");
			sq.append("  \"id\" int(11) NOT NULL ,\n");
			sq.append("  \"name\" varchar(50) NOT NULL,\n");
			sq.append("  PRIMARY KEY (\"id\")\n");
			sq.append(");");
			db.execSQL(sq.toString());
		}

		/**
		 * Each truck class row points at a brand through truck_brand_id, with an index on that
		 * column.
		 */
		private void createTruckClass(SQLiteDatabase db) {
			StringBuilder sq = new StringBuilder();
			sq.append("CREATE TABLE \"admin_manage_truckclass\" (\n");
			sq.append("  \"id\" int(11) NOT NULL ,\n");
			sq.append("  \"truck_brand_id\" int(11) NOT NULL,\n");
			sq.append("  \"name\" varchar(50) NOT NULL,\n");
			sq.append("  PRIMARY KEY (\"id\")\n");
			sq.append("  CONSTRAINT \"truck_brand_id_refs_id_643bf7b4\" FOREIGN KEY (\"truck_brand_id\") REFERENCES \"admin_manage_truckbrand\" (\"id\")\n");
			sq.append(");");
			db.execSQL(sq.toString());
			db.execSQL("CREATE INDEX \"admin_manage_truckclass_admin_manage_truckclass_b1539e48\" ON \"admin_manage_truckclass\" (\"truck_brand_id\");");
		}

		/**
		 * Unlike the other lookup tables, id here is integer AUTOINCREMENT, so SQLite assigns it
		 * when it is omitted and never reuses a deleted value.
		 */
		private void createTruckLength(SQLiteDatabase db) {
			StringBuilder sq = new StringBuilder();
			sq.append("CREATE TABLE admin_manage_trucklength (");
			sq.append("id integer  PRIMARY KEY AUTOINCREMENT DEFAULT NULL,");
			sq.append("max_len Float,");
			sq.append("min_len Float");
			sq.append(");\n");
			db.execSQL(sq.toString());
		}

		private void createTruckLoad(SQLiteDatabase db) {
			StringBuilder sq = new StringBuilder();
			sq.append("CREATE TABLE \"admin_manage_truckload\" (\n");
			sq.append("  \"id\" int(11) NOT NULL ,\n");
			sq.append("  \"load\" double NOT NULL,\n");
			sq.append("  PRIMARY KEY (\"id\")\n");
			sq.append(");\n");
			db.execSQL(sq.toString());
		}

		private void createTruckProp(SQLiteDatabase db) {
			StringBuilder sq = new StringBuilder();
			sq.append("CREATE TABLE \"admin_manage_truckprop\" (\n");
			sq.append("  \"id\" int(11) NOT NULL ,\n");
			sq.append("  \"name\" varchar(50) NOT NULL,\n");
			sq.append("  PRIMARY KEY (\"id\")\n");
			sq.append(");");
			db.execSQL(sq.toString());
		}

		private void createTruckCargo(SQLiteDatabase db) {
			StringBuilder sq = new StringBuilder();
			sq.append("CREATE TABLE \"admin_manage_cargo\" (\n");
			sq.append("  \"id\" int(11) NOT NULL ,\n");
			sq.append("  \"name\" varchar(50) NOT NULL,\n");
			sq.append("  PRIMARY KEY (\"id\")\n");
			sq.append(");");
			db.execSQL(sq.toString());
		}

		private void createUserInfo(SQLiteDatabase db) {
			StringBuilder sq = new StringBuilder();
			sq.append("CREATE TABLE userinfo (");
			sq.append("phone Varchar  PRIMARY KEY DEFAULT NULL,");
			sq.append("email Varchar,");
			sq.append("name Varchar,");
			sq.append("identify_id Varchar DEFAULT NULL,");
			sq.append("complaint_num integer,");
			sq.append("cancel_num integer,");
			sq.append("avatar Varchar DEFAULT NULL");
			sq.append(");");
			db.execSQL(sq.toString());
		}

		/**
		 * order_id is the rowid alias and the key that insertOrders upserts on. Every
		 * ContentValues key written here must name one of these columns, or the insert or update
		 * fails.
		 */
		private void createOrder(SQLiteDatabase db) {
			StringBuilder sq = new StringBuilder();
			sq.append("CREATE TABLE orders (");
			sq.append("order_id integer  PRIMARY KEY DEFAULT NULL,");
			sq.append("s_province Varchar,");
			sq.append("s_city Varchar,");
			sq.append("s_county Varchar,");
			sq.append("s_circle Varchar,");
			sq.append("s_address Varchar,");
			sq.append("s_phone Varchar DEFAULT NULL,");
			sq.append("s_name Varchar,");
			sq.append("r_province Varchar,");
			sq.append("r_city Varchar,");
			sq.append("r_county Varchar,");
			sq.append("r_circle Varchar,");
			sq.append("r_address Varchar,");
			sq.append("r_phone Varchar,");
			sq.append("r_name Varchar,");
			sq.append("truck_prop Varchar,");
			sq.append("truck_load Varchar,");
			sq.append("distance Float DEFAULT NULL,");
			sq.append("price integer,");
			sq.append("launch_time Varchar,");
			sq.append("cargo Varchar,");
			sq.append("follower integer,");
			sq.append("upstair integer,");
			sq.append("remark TEXT,");
			sq.append("status integer,");
			sq.append("actions integer,");
			sq.append("return_status integer,");
			sq.append("s_lat Float,");
			sq.append("s_lng Float,");
			sq.append("r_lat Float,");
			sq.append("r_lng Float,");
			sq.append("rating integer,");
			sq.append("trucker integer,");
			sq.append("elevator integer,");
			sq.append("carry_on integer,");
			sq.append("carry_down integer,");
			sq.append("create_time varchar,");
			sq.append("push_num integer,");
			sq.append("max_len float,");
			sq.append("min_len float,");
			sq.append("cargo_id integer,");
			sq.append("update_time varchar);");
			db.execSQL(sq.toString());
		}

		/**
		 * There is no single-column key; the composite (order_id, id) is what insertReturnObject
		 * matches on, so one order can hold several rows.
		 */
		private void createReturnMoney(SQLiteDatabase db) {
			StringBuilder sq = new StringBuilder();
			sq.append("CREATE TABLE returnmoney (");
			sq.append("time Varchar DEFAULT NULL,");
			sq.append("cargor_discount integer,");
			sq.append("order_id integer ,");
			sq.append("status integer,");
			sq.append("s_county Varchar,");
			sq.append("s_circle integer,");
			sq.append("r_county Varchar,");
			sq.append("r_circle Varchar,");
			sq.append("launch_time Varchar,");
			sq.append("price integer,");
			sq.append("rating integer,");
			sq.append("id integer  DEFAULT NULL,");
			sq.append("Primary Key(order_id,id));");
			db.execSQL(sq.toString());
		}

		/**
		 * trucker_id is declared integer PRIMARY KEY, so it is this table's rowid.
		 */
		private void createTruckerInfo(SQLiteDatabase db) {
			StringBuilder sq = new StringBuilder();
			sq.append("CREATE TABLE truckerinfo (");
			sq.append("trucker_id integer  PRIMARY KEY DEFAULT NULL,");
			sq.append("name Varchar DEFAULT NULL,");
			sq.append("phone Varchar DEFAULT NULL,");
			sq.append("truck_num Varchar DEFAULT NULL,");
			sq.append("ready_time Varchar,");
			sq.append("status varchar,");
			sq.append("rating Varchar,");
			sq.append("avatar Varchar,");
			sq.append("photo varchar,");
			sq.append("lat double,");
			sq.append("lng double,");
			sq.append("eta integer,");
			sq.append("work_time varchar);");
			db.execSQL(sq.toString());
		}

		/**
		 * id is the rowid alias that insertLocations upserts on and that delLocation removes one
		 * row by.
		 */
		private void createLocation(SQLiteDatabase db) {
			StringBuilder sq = new StringBuilder();
			sq.append("CREATE TABLE locations (");
			sq.append("id integer  PRIMARY KEY DEFAULT NULL,");
			sq.append("city_id integer,");
			sq.append("county_id integer,");
			sq.append("circle_id integer,");
			sq.append("address Varchar,");
			sq.append("lat Double,");
			sq.append("lng Double DEFAULT NULL,");
			sq.append("name Varchar,");
			sq.append("phone Varchar,");
			sq.append("addr_type integer,");
			sq.append("cargor_id integer);");
			db.execSQL(sq.toString());
		}
		
		/**
		 * The composite key allows one row per (city_id, truck_load_id) pair, so a second plain
		 * insert of the same pair conflicts.
		 */
		private void createPrice(SQLiteDatabase db) {
			StringBuilder sq = new StringBuilder();
			sq.append("CREATE TABLE price (");
			sq.append("city_id integer DEFAULT NULL,");
			sq.append("truck_load_id integer,");
			sq.append("price integer, PRIMARY KEY (city_id, truck_load_id));");
			db.execSQL(sq.toString());
		}
	}
}
