package net.bradavo.show;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import net.bradavo.show.obj.Apps;
import net.bradavo.show.util.DBHelper;

/**
 * 下载线程信息存在download_info表里，以url区分各个下载
 */
public class DownloadDao {

	Context context;
	DBHelper helper;

	public DownloadDao(Context context) {
		this.context = context;
		helper = new DBHelper(context);
	}

	public boolean isHasInfors(Apps app) {
		return isHasInfors(app.url);
	}

	/**
	 * 查看数据库中是否有该url的下载信息
	 */
	public boolean isHasInfors(String urlstr) {
		SQLiteDatabase db = helper.getConnection();
		StringBuilder sql = new StringBuilder();

		sql.append("SELECT count(_id) FROM download_info ");
		sql.append("WHERE url = ? ");

		int count = 0;
		Cursor cursor = null;
		try {
			cursor = db.rawQuery(sql.toString(), new String[]{urlstr});
			if (cursor != null && cursor.moveToFirst()) {
				count = cursor.getInt(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return count > 0;
	}

	public void saveInfos(List<DownloadInfo> infos) {
		SQLiteDatabase db = helper.getConnection();
		StringBuilder sql = new StringBuilder();

		sql.append("INSERT INTO download_info (thread_id, start_pos, end_pos, compelete_size, max_size, url) ");
		sql.append("VALUES (?, ?, ?, ?, ?, ?)");

		try {
			for (DownloadInfo info : infos) {
				Object[] bindArgs = new Object[]{
						info.getThreadId(), info.getStartPos(), info.getEndPos(),
						info.getCompeleteSize(), info.getMaxSize(), info.getUrl()
				};
				db.execSQL(sql.toString(), bindArgs);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 得到该url各个线程的下载信息
	 */
	public List<DownloadInfo> getInfos(String urlstr) {
		List<DownloadInfo> list = new ArrayList<DownloadInfo>();
		SQLiteDatabase db = helper.getConnection();
		StringBuilder sql = new StringBuilder();

		sql.append("SELECT thread_id, start_pos, end_pos, compelete_size, max_size, url ");
		sql.append("FROM download_info WHERE url = ? ");

		Cursor cursor = null;
		try {
			cursor = db.rawQuery(sql.toString(), new String[]{urlstr});
			if (cursor != null && cursor.moveToFirst()) {
				do {
					DownloadInfo info = new DownloadInfo(cursor.getInt(0), cursor.getInt(1),
							cursor.getInt(2), cursor.getInt(3), cursor.getInt(4), cursor.getString(5));
					list.add(info);
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}

	/**
	 * 更新某个线程的完成度
	 */
	public void updataInfos(int threadId, int compeleteSize, String urlstr) {
		SQLiteDatabase db = helper.getConnection();
		StringBuilder sql = new StringBuilder();

		sql.append("UPDATE download_info SET compelete_size = ? ");
		sql.append("WHERE thread_id = ? AND url = ? ");

		Object[] bindArgs = new Object[]{compeleteSize, threadId, urlstr};
		try {
			db.execSQL(sql.toString(), bindArgs);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 下载完成或作废后删除该url的下载信息
	 */
	public void delete(String url) {
		SQLiteDatabase db = helper.getConnection();
		StringBuilder sql = new StringBuilder();

		sql.append("DELETE FROM download_info WHERE url = ? ");

		try {
			db.execSQL(sql.toString(), new Object[]{url});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
