/*
 * SQLiteOpenHelper that builds or upgrades the schema by executing, one statement per entry, the
 * lines SqlScriptLoader read from assets. It holds no SQL of its own, so initDatabase must fill
 * the shared lists before the database is first opened. With empty lists, onCreate and onUpgrade
 * run nothing.
 */
package com.mj.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.mj.util.CommonUtils;

import java.util.Iterator;

public final class ScriptDbHelper
        extends SQLiteOpenHelper {
    public ScriptDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        // The factory argument is ignored and null is always passed.
        super(context, name, null, version);
    }

    public final void onCreate(SQLiteDatabase db) {
        if (!CommonUtils.isEmpty(SqlScriptLoader.getInstance().getCreateStatements())) {
            Iterator it = SqlScriptLoader.getInstance().getCreateStatements().iterator();
            while (it.hasNext()) {
                db.execSQL((String) it.next());
            }
        }
    }

    public final void onUpgrade(SQLiteDatabase db, int oldV, int newV) {
        if (!CommonUtils.isEmpty(SqlScriptLoader.getInstance().getUpdateStatements())) {
            Iterator it = SqlScriptLoader.getInstance().getUpdateStatements().iterator();
            while (it.hasNext()) {
                db.execSQL((String) it.next());
            }
        }
    }

}
