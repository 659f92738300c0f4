/*
 * Opens the app's SQLite file mogo_offer.db under its databases directory and keeps it in a static
 * field shared by every instance. getConnection creates the tables when it opens the file. On each
 * call it then reads the stored version from row 1 of config, runs the upgrade steps when that is
 * below DataLoader.ver, and rewrites the row with the current version. containField tells whether
 * a table's CREATE statement mentions a column.
 */
package net.bradavo.show.util;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;

import net.bradavo.show.DataLoader;

public class DBOpenHelper {
	private Context context;
	/**
	 * Static, so closeConnection on any instance closes the connection for all of them.
	 */
	private static SQLiteDatabase db;
	private String dbPath = "";
	/**
	 * Empty until the first instance is constructed, which sets the file name.
	 */
	public static String DATABASE_NAME = "";

	public DBOpenHelper(Context context) {
		this.context = context;
		dbPath = "/data/data/"
				+ context.getApplicationContext().getPackageName()
				+ "/databases/";
		DATABASE_NAME = "mogo_offer.db";
	}

	public SQLiteDatabase getConnection() {
		File dbFile = new File(dbPath);
		if (!dbFile.exists()) {
			dbFile.mkdirs();
		}
		StringBuilder sql = new StringBuilder();
		String tableFields = "_id integer PRIMARY KEY AUTOINCREMENT, app_id char,app_name char,pk_name, "
				+ " icon char, url char,des char, score integer, nwid integer, asize integer, action integer, actdes char, hash char, curact integer, server_id integer";
		// Tables are created only when the file is opened; "if not exists" makes this harmless on
		// an existing file.
		if (db == null || !db.isOpen()) {
			db = SQLiteDatabase.openDatabase(dbPath + DATABASE_NAME, null,
					SQLiteDatabase.CREATE_IF_NECESSARY
							| SQLiteDatabase.NO_LOCALIZED_COLLATORS);
			db.execSQL("create table if not exists config(_id integer PRIMARY KEY AUTOINCREMENT, key char, value char)");
			db.execSQL("create table if not exists download_info(_id integer PRIMARY KEY AUTOINCREMENT, thread_id integer, start_pos integer, end_pos integer, compelete_size integer, max_size integer, url char)");
			db.execSQL("create table if not exists app_record_info("
					+ tableFields + ")");
			db.execSQL("create table if not exists score_record_info(_id integer PRIMARY KEY AUTOINCREMENT, pk_name char, nwid integer, score integer)");

			db.execSQL("create table if not exists app_trace(_id integer PRIMARY KEY AUTOINCREMENT, aid char, uuid char, nwid integer, adid char, adpk char, type integer, date char)");

			db.execSQL("create table if not exists app_submit_fail_url(_id integer PRIMARY KEY AUTOINCREMENT, url char, data char)");
			db.setLockingEnabled(false);
		}

		// 100 is assumed when config has no row 1, as on a new file. The value column has TEXT
		// affinity, and getInt reads the stored number back.
		int thisVersion = 100;
		sql.setLength(0);
		sql.append("SELECT value FROM config WHERE _id = 1 ");
		Cursor cursor = null;
		try {
			cursor = db.rawQuery(sql.toString(), null);
			if (cursor != null && cursor.moveToFirst()) {
				thisVersion = cursor.getInt(0);
			}
			if (thisVersion < DataLoader.ver) {
				db.execSQL("create table if not exists app_trace(_id integer PRIMARY KEY AUTOINCREMENT, aid char, uuid char, nwid integer, adid char, adpk char, type integer, date char)");
				db.execSQL("create table if not exists app_submit_fail_url(_id integer PRIMARY KEY AUTOINCREMENT, url char, data char)");
				// The column is added, without a type, only when the table's SQL lacks the name.
				if (!containField("app_record_info", "server_id")) {
					db.execSQL("ALTER TABLE app_record_info ADD server_id ");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}
		// The version row is rewritten on every call, even when the upgrade block above threw, so
		// the upgrade runs again only when DataLoader.ver rises.
		sql.setLength(0);
		sql.append("DELETE FROM config WHERE _id = ? ");
		db.execSQL(sql.toString(), new Object[] { 1 });
		sql.setLength(0);
		sql.append("INSERT OR REPLACE INTO config (_id, key, value) values(1, 'version', ?)");
		db.execSQL(sql.toString(),
				new Object[] { DataLoader.ver });
		return db;
	}

	/**
	 * Only an open database is closed and cleared; a closed one stays referenced, and
	 * getConnection reopens it because isOpen is false.
	 */
	public void closeConnection() {
		if (db != null) {
			if (db.isOpen()) {
				db.close();
				db = null;
			}
		}
	}

	/**
	 * Case-insensitive substring match on the CREATE text, not a column lookup: asking for "id" on
	 * app_record_info is true because of "_id" and "app_id". Errors or a missing table give false.
	 */
	private boolean containField(String table, String field) {
		boolean result = false;
		Cursor cursor = null;
		try {
			String sql = "select sql from sqlite_master where tbl_name=? and type='table' ";
			cursor = db.rawQuery(sql, new String[] { table });
			if (cursor != null && cursor.moveToFirst()) {
				String cs = cursor.getString(0);
				if (cs != null && field != null) {
					result = cs.toLowerCase().contains(field.toLowerCase());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return result;
	}
}
