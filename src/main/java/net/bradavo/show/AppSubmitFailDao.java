/*
 * Stores URL and data pairs in the app_submit_fail_url table, keeping at most one row per URL
 * through record. Callers can list the stored URLs, delete one row by URL or clear the table.
 * Database errors are printed and swallowed, so a failed write leaves the table as it was and a
 * failed read gives an empty list.
 */
package net.bradavo.show;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import net.bradavo.show.util.DBHelper;

public class AppSubmitFailDao {
	
	Context context;
	DBHelper helper;
	
	public AppSubmitFailDao(Context context){
		this.context = context;
		helper = new DBHelper(context);
	}
	
	/**
	 * Returns early when a row with this url exists, so the data of the first record for a url is
	 * kept and data from later calls with the same url is dropped. If the count query throws, the
	 * insert still runs.
	 */
	public void record(String url, String data) {
		SQLiteDatabase db = helper.getConnection();
		StringBuilder sql = new StringBuilder();
		
		sql.setLength(0);
		sql.append("SELECT count(_id) FROM app_submit_fail_url  ");
		sql.append("WHERE url = ? ");
		
		Cursor cursor = null;
		try {
			cursor = db.rawQuery(sql.toString(), new String[]{url});
			if (cursor != null && cursor.moveToFirst()) {
				int count = cursor.getInt(0);
				if (count != 0) {
					return;
				}
			}
		} catch(Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		
		sql.setLength(0);
		sql.append("INSERT INTO app_submit_fail_url (url, data) ");
		sql.append("VALUES (?, ?)");
		
		Object[] bindArgs = new Object[]{url, data};
		try {
			db.execSQL(sql.toString(), bindArgs);
		} catch(Exception e) {
			e.printStackTrace();
		}
		
	}

	public void remove(String url){
		SQLiteDatabase db = helper.getConnection();
		StringBuilder sql = new StringBuilder();
		
		sql.setLength(0);
		sql.append("DELETE FROM app_submit_fail_url WHERE url = ? ");
		
		try{
			db.execSQL(sql.toString(), new Object[]{url});
		} catch(Exception e) {
			e.printStackTrace();
		}
		
	}

	public void removeAll(){
		SQLiteDatabase db = helper.getConnection();
		StringBuilder sql = new StringBuilder();
		
		sql.setLength(0);
		sql.append("DELETE FROM app_submit_fail_url");
		
		try{
			db.execSQL(sql.toString());
		} catch(Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Returns only the url column, in whatever order SQLite yields since there is no ORDER BY; the
	 * list is empty when the table is empty or the query fails.
	 */
	public ArrayList<String> getURLs(){
		ArrayList<String> urlList = new ArrayList<String>();
		SQLiteDatabase db = helper.getConnection();
		StringBuilder sql = new StringBuilder();
		
		sql.setLength(0);
		sql.append("SELECT url ");
		sql.append("FROM app_submit_fail_url ");
		Cursor cursor = null;
		
		
		try{
			cursor = db.rawQuery(sql.toString(), null);
			if(cursor != null &&cursor.moveToFirst()){
				do {
					String url = cursor.getString(0);
					urlList.add(url);
				} while(cursor.moveToNext());
			}
		} catch(Exception e) {
			e.printStackTrace();
		} finally {
			if(cursor != null){
				cursor.close();
			}
		}
		
		return urlList;
	}
	
}
