/*
 * Singleton that reads two asset scripts, oncreate.sql and onupdate.sql, line by line into lists
 * that ScriptDbHelper later executes, one line per SQL statement. Both lists are created on first
 * access and are only ever appended to. As a result, every initDatabase call adds the files' lines
 * again after those already held.
 */
package com.mj.db;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public final class SqlScriptLoader {
    private List createSql;
    private static SqlScriptLoader instance = new SqlScriptLoader();
    private List updateSql;

    private SqlScriptLoader() {
    }

    public static SqlScriptLoader getInstance() {
        return instance;
    }

    public void initDatabase(Context context)
            throws DbInitException {
        BufferedReader cReader = null;
        BufferedReader cReader2 = null;
        try {
            cReader = new BufferedReader(new InputStreamReader(context.getAssets().open("oncreate.sql")));
            cReader2 = new BufferedReader(new InputStreamReader(context.getAssets().open("onupdate.sql")));
            String line = cReader.readLine();
            String line2 = cReader2.readLine();
            // Each line read becomes one list entry, so a statement written across several lines
            // is stored as separate pieces.
            for (; line != null; line = cReader.readLine()) {
                getCreateStatements().add(line);
            }
            while (line2 != null) {
                getUpdateStatements().add(line2);
                line2 = cReader2.readLine();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, such as a missing asset, surfaces as DbInitException; the finally block
            // still closes whichever readers were opened.
            throw new DbInitException("init db failed", e);
        } finally {
            try {
                if (cReader != null) {
                    cReader.close();
                }
                if (cReader2 != null) {
                    cReader2.close();
                }
            } catch (IOException e22) {
                e22.printStackTrace();
            }
        }
    }


    /**
     * Never returns null, so callers can add to or iterate the list directly.
     */
    public List getCreateStatements() {
        if (createSql == null) {
            createSql = new ArrayList();
        }
        return createSql;
    }

    public List getUpdateStatements() {
        if (updateSql == null) {
            updateSql = new ArrayList();
        }
        return updateSql;
    }
}
