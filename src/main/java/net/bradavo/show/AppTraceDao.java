/*
 * Each traceApp call appends one row to app_trace. The row holds the
 * MainLoadCavasManager.ADMOGO_KEY constant, DataLoader.uuid, a network id chosen from the app's
 * serverID, the app id, the server-side package name, the action and a local timestamp. getTraces
 * reads every row back as Traces objects. removeAll empties the table, so rows pile up across
 * calls until it runs.
 */
package net.bradavo.show;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import net.bradavo.show.obj.Apps;
import net.bradavo.show.obj.Traces;
import net.bradavo.show.util.DBHelper;

public class AppTraceDao {
	
	Context context;
	DBHelper helper;
	
	public AppTraceDao(Context context){
		this.context = context;
		helper = new DBHelper(context);
	}
	
	public void traceApp (Apps app, int action) {
		SQLiteDatabase db = helper.getConnection();
		StringBuilder sql = new StringBuilder();
		
		sql.setLength(0);
		sql.append("INSERT INTO app_trace (aid, uuid, nwid, adid, adpk, type, date) ");
		sql.append("VALUES (?, ?, ?, ?, ?, ?, ?)");
		
		// nwid is taken from app.nwid only when serverID is 0; serverID 1, 2 and 3 map to the
		// fixed values 3, 2 and 14, and any other serverID leaves it at 0.
		int nwid = 0;
		
		switch(app.serverID) {
			case 0:
				nwid = app.nwid;
			break;
			case 1:
				nwid = 3;
			break;
			case 2:
				nwid = 2;
			break;
			case 3:
				nwid = 14;
			break;
		}
		
		// Formats in the device's default time zone and locale as a 24-hour string with slashes
		// between year, month and day.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		String date = sdf.format(new Date());
		
		// The order must match the column list above: aid, uuid, nwid, adid, adpk, type, date.
		Object[] bindArgs = new Object[]{ MainLoadCavasManager.ADMOGO_KEY, DataLoader.uuid, nwid, app.id, app.pkNameServer, action, date };
		try {
			db.execSQL(sql.toString(), bindArgs);
		} catch(Exception e) {
			e.printStackTrace();
		}
		
	}
	
	public void removeAll(){
		SQLiteDatabase db = helper.getConnection();
		StringBuilder sql = new StringBuilder();
		
		sql.setLength(0);
		sql.append("DELETE FROM app_trace");
		
		try{
			db.execSQL(sql.toString());
		} catch(Exception e) {
			e.printStackTrace();
		}
		
	}
	
	public ArrayList<Traces> getTraces(){
		ArrayList<Traces> traceList = new ArrayList<Traces>();
		SQLiteDatabase db = helper.getConnection();
		StringBuilder sql = new StringBuilder();
		
		sql.setLength(0);
		sql.append("SELECT aid, uuid, nwid, adid, adpk, type, date ");
		sql.append("FROM app_trace ");
		
		Cursor cursor = null;
		try{
			cursor = db.rawQuery(sql.toString(), null);
			if(cursor != null && cursor.moveToFirst()){
				do{
					Traces trace = new Traces();
					// Columns are looked up by name, so the SELECT list must keep these exact
					// column names.
					trace.aid = cursor.getString(cursor.getColumnIndex("aid"));
					trace.uuid = cursor.getString(cursor.getColumnIndex("uuid"));
					trace.nwid = cursor.getInt(cursor.getColumnIndex("nwid"));
					trace.adid = cursor.getString(cursor.getColumnIndex("adid"));
					trace.adpk = cursor.getString(cursor.getColumnIndex("adpk"));
					trace.type = cursor.getInt(cursor.getColumnIndex("type"));
					trace.date = cursor.getString(cursor.getColumnIndex("date"));
					traceList.add(trace);	
				}while(cursor.moveToNext());
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(cursor != null){
				cursor.close();
			}
		}
		return traceList;
	}
	
}
