/*
 * Stores which package and nwid pairs have already earned points, in the SQLite table
 * score_record_info reached through DBHelper. recordScore inserts a row only when that pair is
 * absent, and isAppScored tests for the pair; ScoreManager uses both to award points only once.
 * getScoredPackages lists every recorded package name as one delimited string. Each method closes
 * its cursor in finally, and database errors are printed and swallowed rather than thrown.
 */
package net.bradavo.show;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import net.bradavo.show.util.DBHelper;
import net.bradavo.show.util.L;

public class ScoreRecordDao {
	Context context;
	DBHelper helper;

	public ScoreRecordDao(Context context) {
		this.context = context;
		helper = new DBHelper(context);
	}

	public void recordScore(String pkName, int nwid, int score) {
		SQLiteDatabase db = helper.getConnection();
		StringBuilder sql = new StringBuilder();
		// Matches pk_name and nwid together, as isAppScored does.
		sql.append("SELECT count(_id) FROM score_record_info WHERE pk_name = ? AND nwid = ? ");
		boolean exist = false;
		Cursor cursor = null;
		try {
			// The nwid is bound as a string; SQLite compares it against the stored column using
			// that column's affinity.
			cursor = db.rawQuery(sql.toString(), new String[] { pkName, String.valueOf(nwid) });
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					int count = cursor.getInt(0);
					if (count > 0) {
						exist = true;
					}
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
			sql.append("INSERT INTO score_record_info (pk_name, nwid, score) ");
			sql.append("VALUES (?, ?, ? )");
			L.v("offer", sql.toString());
			// Bound arguments keep the package name from being parsed as SQL.
			Object[] bindArgs = new Object[] { pkName, nwid, score };
			try {
				db.execSQL(sql.toString(), bindArgs);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public boolean isAppScored(String pkName, int nwid) {
		SQLiteDatabase db = helper.getConnection();
		String sql = "SELECT _id FROM score_record_info WHERE pk_name = ? AND nwid = ? ";
		boolean exist = false;
		Cursor cursor = null;
		try {
			cursor = db.rawQuery(sql, new String[] { pkName, String.valueOf(nwid) });
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					// Any matching row is enough; the _id itself is not read.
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
		return exist;
	}

	public String getScoredPackages() {
		SQLiteDatabase db = helper.getConnection();
		StringBuilder sql = new StringBuilder();
		sql.append("SELECT pk_name, score FROM score_record_info ");
		Cursor cursor = null;
		StringBuilder pkBuilder = new StringBuilder();
		try {
			cursor = db.rawQuery(sql.toString(), null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					// The leading bar makes every name enclosed on both sides, e.g. rows "a" and
					// "b" give "|a|b|", so a caller can search for "|a|" without matching "ab".
					// With no rows the result is the empty string. A package recorded under two
					// nwid values appears twice.
					pkBuilder.append("|");
					do {
						String pkName = cursor.getString(cursor
								.getColumnIndex("pk_name"));
						pkBuilder.append(pkName);
						pkBuilder.append("|");
					} while (cursor.moveToNext());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return pkBuilder.toString();
	}
}
