/*
 * Singleton store for per-thread download progress, kept as rows of the download_info table keyed
 * by thread id and url. open must run first: it loads the SQL script assets, builds the helper
 * once and opens a writable database. Until a context and an open database exist, every other
 * method does nothing, returns an empty list, or reports the url as new. Rows are inserted per
 * thread, counted and listed by url, have their completed size updated, and are deleted by url.
 * close closes only the database handle and keeps the helper for a later open.
 */
package com.mj.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.mj.obj.DownloadThreadInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class DownloadDao {
    private ScriptDbHelper helper;
    private SQLiteDatabase db;
    private static DownloadDao instance;
    private static String dbName;
    private static int dbVersion;
    /**
     * Set by open and never cleared; together with an open db it is the guard that every query and
     * update checks.
     */
    private Context context;

    static {
        instance = new DownloadDao();
        dbName = "mj_db";
        dbVersion = 1;
    }

    private DownloadDao() {
    }

    public static DownloadDao getInstance() {
        return instance;
    }

    /**
     * Any failure, including a DbInitException from the script loader, is printed and swallowed,
     * so db can stay null and later calls quietly skip their work.
     */
    public void open(Context context) {
        this.context = context;
        try {
            SqlScriptLoader.getInstance().initDatabase(this.context);
            if (helper == null) {
                helper = new ScriptDbHelper(this.context, dbName, null, dbVersion);
            }
            if (this.db == null || !this.db.isOpen()) {
                this.db = helper.getWritableDatabase();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs one insert per element with no transaction, so a failure partway leaves the earlier
     * rows stored; every element must be a DownloadThreadInfo or the cast throws.
     */
    public void insertThreads(List infos) {
        if (context != null && this.db != null && this.db.isOpen()) {
            Iterator it = infos.iterator();
            while (it.hasNext()) {
                DownloadThreadInfo info = (DownloadThreadInfo) it.next();
                db.execSQL("insert into download_info(thread_id,start_pos, end_pos,compelete_size,url) values (?,?,?,?,?)", new Object[]{Integer.valueOf(info.getThreadId()), Integer.valueOf(info.getStartPos()), Integer.valueOf(info.getEndPos()), Integer.valueOf(info.getCompleteSize()), info.getUrl()});
            }
        }
    }

    public boolean isNewUrl(String url) {
        int count = 0;
        if (context != null && db != null && db.isOpen()) {
            // count(*) always yields exactly one row, so column 0 can be read after moveToFirst
            // even when no row matches, and the url then counts as new.
            Cursor cursor = db.rawQuery("select count(*)  from download_info where url=?",
                    new String[]{url});
            cursor.moveToFirst();
            count = cursor.getInt(0);
            cursor.close();
        }
        if (count == 0) {
            return true;
        }
        return false;
    }

    public List queryThreads(String url) {
        List threads = new ArrayList();
        if (context != null && db != null && db.isOpen()) {
            Cursor cursor = db.rawQuery("select thread_id, start_pos, end_pos,compelete_size,url from download_info where url=?", new String[]{url});

            while (cursor.moveToNext()) {
                // Reads the columns in the order the select lists them: thread id, start, end,
                // completed size, url.
                threads.add(new DownloadThreadInfo(cursor.getInt(0), cursor.getInt(1), cursor.getInt(2), cursor.getInt(3), cursor.getString(4)));
            }
            cursor.close();
        }
        return threads;
    }

    public void close() {
        if (db != null && db.isOpen()) {
            db.close();
        }
    }

    public void updateProgress(int _id, int percent, String url) {
        if (context != null && db != null && db.isOpen()) {
            // The percent argument is stored in compelete_size for the one row matching both
            // thread id and url.
            db.execSQL("update download_info set compelete_size=? where thread_id=? and url=?",
                    new Object[]{Integer.valueOf(percent), Integer.valueOf(_id), url});
        }
    }

    public void deleteByUrl(String url) {
        if (context != null && db != null && db.isOpen()) {
            db.delete("download_info", "url=?", new String[]{url});
        }
    }

}
