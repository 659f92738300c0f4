/*
 * Keeps one row per package name in the app_record_info table through DBHelper. The class inserts
 * or updates a whole Apps record, reads or sets its curact value, deletes rows, and reads the
 * table back as a filtered list. getRecordAppList walks every row and checks each package against
 * the installed list, its downloaded state and DataLoader.serverID. It deletes rows whose app is
 * neither installed nor downloaded and asks getAppStatus for a status code for each kept row.
 * Every database error is printed and swallowed, so callers get defaults such as 0, false or an
 * empty list instead of exceptions.
 */
package net.bradavo.show;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import net.bradavo.show.obj.Apps;
import net.bradavo.show.util.DBHelper;
import net.bradavo.show.util.L;
import net.bradavo.show.util.Util;

public class AppRecordDao {
	
	Context context;
	DBHelper helper;
	
	public AppRecordDao(Context context){
		this.context = context;
		helper = new DBHelper(context);
	}
	
	/**
	 * Upsert keyed on pk_name: a count query decides between INSERT and UPDATE. If the count query
	 * throws, exist stays false and an insert is tried. The UPDATE binds pkName last because it
	 * fills the WHERE placeholder, so each bind array must follow the placeholder order of its own
	 * SQL text.
	 */
	public void recoredApp (Apps app) {
		SQLiteDatabase db = helper.getConnection();
		StringBuilder sql = new StringBuilder();
		
		Cursor cursor = null;
		
		sql.append("SELECT count(_id) ");
		sql.append("FROM app_record_info ");
		sql.append("WHERE pk_name = ? ");
		
		boolean exist = false;

		try {
			cursor = db.rawQuery(sql.toString(), new String[]{app.pkName});
			
			if (cursor != null && cursor.moveToFirst()) {
				int count = cursor.getInt(0);
				if (count > 0) {
					exist = true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		
		if (!exist) {
		
			sql.setLength(0);
			sql.append("INSERT INTO app_record_info (app_id, app_name, pk_name, icon, url, des, score, nwid, asize, action, actdes, hash, curact, server_id) ");
			sql.append("VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ? )");
			
			L.v("offer", sql.toString());
			
			// Fourteen values, in the same order as the fourteen columns named in the INSERT.
			Object[] bindArgs = new Object[] {
					app.id, app.appName, app.pkName, app.icon, app.url, 
					app.desction, app.score, app.nwid, app.asize, app.action, app.actdes, app.hash , app.curact, app.serverID
			};
			try {
				db.execSQL(sql.toString(), bindArgs);
			} catch(Exception e) {
				e.printStackTrace();
			}
		} else {

			sql.setLength(0);
			sql.append("UPDATE app_record_info SET ");
			sql.append("app_id = ?, app_name = ?, icon = ?, url = ?, des = ?, score = ?,  ");
			sql.append("nwid = ?, asize = ?, action = ?, actdes = ?, hash = ?, curact = ?, server_id = ? ");
			sql.append("WHERE pk_name = ? ");

			L.v("offer", sql.toString());
			
			Object[] bindArgs = new Object[] {
					app.id, app.appName, app.icon, app.url, 
					app.desction, app.score, app.nwid, app.asize, app.action, app.actdes, app.hash , app.curact, app.serverID, app.pkName
			};
			try {
				db.execSQL(sql.toString(), bindArgs);
			} catch(Exception e) {
				e.printStackTrace();
			}
			
		}
	}
	
	/**
	 * Returns the curact of the first matching row, or 0 when no row matches or the query fails.
	 */
	public int getCurAct (String pkName) {
		int curact = 0;
		SQLiteDatabase db = helper.getConnection();
		StringBuilder sql = new StringBuilder();
		
		sql.setLength(0);
		sql.append("SELECT curact FROM app_record_info ");
		sql.append("WHERE pk_name = ? ");
		
		L.v("offer", sql.toString());
		
		Cursor cursor = null;
		try {
			cursor = db.rawQuery(sql.toString(), new String[]{pkName});
			
			if (cursor != null && cursor.moveToFirst()) {
				curact = cursor.getInt(0);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		
		return curact;
	}
	
	/**
	 * Changes only the curact column; when no row has this pkName, nothing is written and no row
	 * is created.
	 */
	public void updateCurAct (String pkName, int curact) {
		SQLiteDatabase db = helper.getConnection();
		StringBuilder sql = new StringBuilder();
		
		sql.setLength(0);
		sql.append("UPDATE app_record_info SET ");
		sql.append("curact = ? ");
		sql.append("WHERE pk_name = ? ");
		
		L.v("offer", sql.toString() + "//" + curact);
		
		Object[] bindArgs = new Object[] {
				curact, pkName
		};
	
		try {
			db.execSQL(sql.toString(), bindArgs);
		} catch(Exception e) {
			e.printStackTrace();
		}
		
	}
	
	public void removeApp (String pkName) {
		
		SQLiteDatabase db = helper.getConnection();
		StringBuilder sql = new StringBuilder();
		
		sql.append("DELETE FROM app_record_info WHERE pk_name = ? ");
		
		Object[] bindArgs = new Object[]{pkName};
		try {
			db.execSQL(sql.toString(), bindArgs);
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * pkBuilder is both input and output: it holds pipe-delimited package names already handled,
	 * and each row that passes the install and download checks has its name appended. A "|" is
	 * added once the table has rows, so an empty builder becomes "|" and, after package a.b
	 * passes, "|a.b|"; a later row for a.b then fails the contains test and is skipped.
	 */
	public ArrayList<Apps> getRecordAppList (StringBuilder pkBuilder) {
		L.e("getlis", "/get");
		ArrayList<Apps> appList = new ArrayList<Apps>();
		
		StringBuilder sql = new StringBuilder();
		sql.append("SELECT app_id, app_name, pk_name, icon, url, des, score, nwid, asize, action, actdes, hash, curact, server_id ");
		sql.append("FROM app_record_info ");
		
		SQLiteDatabase db = helper.getConnection();
		
		Cursor cursor = null;
		
		try {
			cursor = db.rawQuery(sql.toString(), null);
			
			if (cursor != null && cursor.moveToFirst()) {
				pkBuilder.append("|");
				// Fetched once and passed to every isAppInstalled and getAppStatus call for the
				// rows below.
				String pks = Util.getInstalledPackages(context);
				
				do {
					String pkName = cursor.getString(cursor.getColumnIndex("pk_name"));
					int action = cursor.getInt(cursor.getColumnIndex("action"));
					int curact = cursor.getInt(cursor.getColumnIndex("curact"));
					L.v("offer", "1/" + pkName);
					if (!pkBuilder.toString().contains("|" + pkName + "|")) {
					
						boolean isInstalled = Util.isAppInstalled(context, pkName, pks);
						
						// installed apps are only listed while action 4 has reached curact 3 or more
						if (isInstalled) {
							if (action != 4 || curact < 3 ) {
								continue;
							}
						}
						
						// Rows with action 0 are never listed, whether installed or not.
						if (action == 0) {
							continue;
						}
						
						// Side effect: a row whose app is neither installed nor downloaded is
						// deleted from the table, not just left out of the list.
						if (!isInstalled && !Util.isAppDownloaded(context, pkName)) {
							removeApp(pkName);
							continue;
						}
						
						// The name is recorded before the server_id check below, so a row dropped
						// there is still marked as handled in pkBuilder.
						pkBuilder.append(pkName);
						pkBuilder.append("|");
						
						String serverIDStr = cursor.getString(cursor.getColumnIndex("server_id"));
						// When DataLoader.serverID is nonzero, rows with a null or empty server_id
						// are left out; when it is 0, such a value goes on to Util.parseInt.
						if (DataLoader.serverID != 0) {
							if (serverIDStr == null || "".equals(serverIDStr)) {
								continue;
							}
						}
						
						int serverID = Util.parseInt(serverIDStr);
						
						Apps app = new Apps();
						app.id = cursor.getString(cursor.getColumnIndex("app_id"));
						app.appName = cursor.getString(cursor.getColumnIndex("app_name"));
						app.pkName = pkName;
						app.pkNameServer = pkName;
						app.icon = cursor.getString(cursor.getColumnIndex("icon"));
						app.url = cursor.getString(cursor.getColumnIndex("url"));
						app.desction = cursor.getString(cursor.getColumnIndex("des"));
						app.score = cursor.getInt(cursor.getColumnIndex("score"));
						app.nwid = cursor.getInt(cursor.getColumnIndex("nwid"));
						app.asize = cursor.getInt(cursor.getColumnIndex("asize"));
						app.action = action;
						app.actdes = cursor.getString(cursor.getColumnIndex("actdes"));
						app.hash = cursor.getString(cursor.getColumnIndex("hash"));
						app.curact = curact;
						app.serverID = serverID;
						
						int status = getAppStatus(app, pks);
						app.status = status;
						L.v("offer", "2/" + app.status);
						appList.add(app);
					}
				} while (cursor.moveToNext());
			}
			
		} catch(Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		
		return appList;
	}
	
	/**
	 * Status starts at 0. Downloading with a DownloadDao record gives 2, and downloading without
	 * one gives 0 and deletes the downloading app. Downloaded but not downloading gives 3 without
	 * a record and stays 0 with one. Installed overrides all of these with 4, or 5 when curact is
	 * 3 or 4; for example, an installed app with curact 3 returns 5. packages is the installed
	 * list passed on to isAppInstalled.
	 */
	public int getAppStatus (Apps app, String packages) {
		
		int status = 0;
		
		boolean isDownloading = Util.isAppDownloading(context, app);
		boolean isDownloaded = Util.isAppDownloadeds(context, app);
		DownloadDao dao = new DownloadDao(context);
		boolean hasInfo = dao.isHasInfors(app);
		
		if (isDownloading) {
			if (hasInfo) {
				status = 2;
			} else {
				status = 0;
				Util.deleteDownloadingApp(context, app);
			}
		} else if (isDownloaded) {
			if (!hasInfo) {
				status = 3;
			}
		}
		
		if (Util.isAppInstalled(context, app.pkName, packages)) {
			status = 4;
			if (app.curact == 3 || app.curact == 4) {
				if (Util.isAppInstalled(context, app.pkName, packages)) {
					status = 5;
				}
			}
		}
		
		return status;
		
	}
	
	/**
	 * Same rules as the overload above, except that a downloaded app gives 3 whether or not a
	 * DownloadDao record exists, installation is checked without a prefetched package list, and
	 * curact 3 or 4 gives 5 directly.
	 */
	public int getAppStatus (Apps app) {
		
		int status = 0;
		
		boolean downlading = Util.isAppDownloading(context, app);
		boolean downladed = Util.isAppDownloadeds(context, app);
		DownloadDao dao = new DownloadDao(context);
		boolean hasInfo = dao.isHasInfors(app);
		
		if (downlading) {
			if (hasInfo) {
				status = 2;
			} else {
				status = 0;
				Util.deleteDownloadingApp(context, app);
			}
		} else if (downladed) {
			status = 3;
		}
		
		if (Util.isAppInstalled(context, app.pkName)) {
			status = 4;
			if (app.curact == 3 || app.curact == 4) {
				status = 5;
			}
		}
		
		return status;
	}
	
	/**
	 * True when at least one row has this pk_name; false when none does or the query fails.
	 */
	public boolean existApp (String pkName) {
		StringBuilder sql = new StringBuilder();
		
		sql.append("SELECT count(app_id) ");
		sql.append("FROM app_record_info ");
		sql.append("WHERE pk_name = ? ");
		
		SQLiteDatabase db = helper.getConnection();
		
		Cursor cursor = null;
		
		try {
			cursor = db.rawQuery(sql.toString(), new String[]{pkName});
			
			if (cursor != null && cursor.moveToFirst()) {
				int count = cursor.getInt(0);
				if (count > 0) {
					return true;
				}
			}
			
		} catch(Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		
		return false;
	}
	
}
