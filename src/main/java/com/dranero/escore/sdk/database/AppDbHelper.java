package com.dranero.escore.sdk.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 已上报的安装应用记录
 */
public class AppDbHelper extends SQLiteOpenHelper {

	/** Opened by the caller around a batch of checks or saves. */
	public static SQLiteDatabase database;

	public AppDbHelper(Context context) {
		super(context, "escore_apps.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS installed_apps (app_name TEXT, package_name TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * True when the app has not been saved as reported yet.
	 */
	public static boolean isUnsaved(AppDbHelper helper, String appName, String packageName) {
		Cursor cursor = database.rawQuery(
				"SELECT 1 FROM installed_apps WHERE app_name = ? AND package_name = ?",
				new String[] { appName, packageName });
		boolean unsaved = !cursor.moveToFirst();
		cursor.close();
		return unsaved;
	}

	public static void save(String appName, String packageName) {
		ContentValues values = new ContentValues();
		values.put("app_name", appName);
		values.put("package_name", packageName);
		database.insert("installed_apps", null, values);
	}
}
