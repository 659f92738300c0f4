/*
 * Hands out the writable database through a lazily created DBOpenHelper. close drops the helper,
 * so the next getConnection builds a new one, and the DBOpenHelper database is static, so closing
 * it affects every holder.
 */
package net.bradavo.show.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class DBHelper {
	public DBOpenHelper helper;

	Context context;

	public DBHelper(Context context) {
		this.context = context;
	}

	public SQLiteDatabase getConnection() {
		if (helper == null) {
			this.helper = new DBOpenHelper(context);
		}
		return getWritableDatabase();
	}

	private synchronized SQLiteDatabase getWritableDatabase() {
		SQLiteDatabase db = helper.getConnection();
		if (db != null) {
			// With SQLiteDatabase locking off, threads sharing this connection must coordinate
			// their own access.
			db.setLockingEnabled(false);
		}
		return db;
	}

	public void close() {
		try{
			if (helper != null) {
				helper.closeConnection();
				helper = null;
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
}
