/*
 * Singleton that queues SDK log events in the sdksst_backup table and reads them back as JSON.
 * init must run first, because it creates the SstDbHelper that the read and write methods use to
 * reopen a closed database. insertLog maps a JSONObject onto columns and folds repeated failures
 * into a counter. loadLogs returns the oldest rows in id order and records the highest id read in
 * maxLoadedId; deleteLogs can take that id to drop the batch. release closes the handle, and
 * count2 reports how many rows are stored.
 */
package com.mj.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.mj.constants.Constants;
import com.mj.task.TimeCounter;
import com.mj.util.CommonUtils;
import com.mj.util.ErrorLogger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class SstLogDao {
    private static SstLogDao instance;
    private SstDbHelper helper;
    private String tableName;
    /**
     * Reset to 0 at the start of each loadLogs call and raised to the largest _id returned, so an
     * empty table leaves it at 0. Because the batch is the oldest rows in id order, passing this
     * value to deleteLogs removes exactly those rows.
     */
    public static int maxLoadedId;
    private SQLiteDatabase db;

    static {
        instance = new SstLogDao();
    }

    private SstLogDao() {
        tableName = "sdksst_backup";
    }

    public static SstLogDao getInstance() {
        return instance;
    }


    /**
     * Returns the new row id, the number of rows changed when an existing failure row is bumped,
     * or -1 when any expected key is missing from the JSON or the insert fails.
     */
    public long insertLog(JSONObject object) {
        ContentValues values = new ContentValues();
        try {
            values.put("deviceid", object.getString(Constants.deviceKey));
            values.put("typeDev", object.getString(Constants.typeKey));
            values.put("networktype", object.getString(Constants.networkKey));
            values.put("devicesoftwarever", object.getString(Constants.deviceVersionKey));
            values.put("phonetype", object.getString(Constants.phoneKey));
            values.put("osVer", object.getString(Constants.osKey));
            values.put("resolution", object.getString(Constants.resolutionKey));
            values.put("simOper", object.getString(Constants.signalKey));
            values.put("countrycode", object.getString(Constants.countryKey));
            values.put("handleToCallback", object.getString(Constants.htcKey));
            values.put("mjAffiliateVersion", object.getString(Constants.mjaKey));
            values.put("direction", object.getString(Constants.displayKey));
            values.put("latlng", object.getString(Constants.locationKey));
            values.put("sessionid", object.getString(Constants.sessionKey));
            values.put("affiliateid", object.getString(Constants.affiliateKey));
            values.put("appid", object.getString(Constants.appKey));
            values.put("adtype", object.getString(Constants.adKey));
            values.put("actiontype", object.getString(Constants.actionKey));
            values.put("actiontime", object.getString(Constants.attemptKey));
            values.put("testmode", object.getString(Constants.testKey));
            values.put("mjuserid", object.getString(Constants.mjKey));
            values.put("phonenumber", object.getString(Constants.positionKey));
            values.put("chanelid", object.getString(Constants.channelKey));
            values.put("versioncode", object.getString(Constants.versionKey));
            values.put("systemtype", object.getString(Constants.systemKey));
            values.put("phonemac", object.getString(Constants.packageKey));
            values.put("bssid", object.getString(Constants.bsdKey));
            values.put("cid", object.getString(Constants.cidKey));
            values.put("lac", object.getString(Constants.lacKey));
            values.put("manufacturer", object.getString(Constants.manufacturerKey));
            values.put("consumeAppid", object.getString(Constants.csKey));
            values.put("consumeUserid", object.getString(Constants.consumeUserKey));
            values.put("isActionFail", object.getString(Constants.isKey));
            values.put("rationRequestid", object.getString(Constants.rridKey));
            values.put("correlationid", object.getString(Constants.coridKey));

            // An isKey value of "1" stores an empty message and a count of 0; any other value
            // stores the failure message and starts the count at 1.
            if (object.getString(Constants.isKey).equals("1")) {
                values.put("failMsg", "");
                values.put("failCount", "0");
            } else {
                values.put("failMsg", object.getString(Constants.faKey));
                values.put("failCount", "1");
            }
            // For an action type equal to Constants.codeFour, the failure message is stored even
            // when isKey is "1", replacing the empty string set above.
            if (Constants.codeFour.equals(object.getString(Constants.actionKey))) {
                values.put("failMsg", object.getString(Constants.faKey));
            }
        } catch (JSONException e) {
            Log.w(Constants.sdkVersion, "insertData JSONException:" + CommonUtils.getStackTrace(e));
            ErrorLogger.log("Insert SST failed", e);
            return -1;
        }
        long result = -1;
        // Reopens through helper if release closed the handle; helper stays null until init has
        // run.
        if (db == null || !db.isOpen()) {
            db = helper.getWritableDatabase();
        }
        // When isActionFail is "0", the first stored row with the same affiliateid, isActionFail
        // "0" and actiontype 1 has its failCount incremented instead of a new row being added. For
        // example, a stored count of 1 becomes 2 and update returns 1 for the one changed row. The
        // lookup filters on actiontype 1 whatever the incoming action type is, and if nothing
        // matches, the full values are inserted.
        if (values.getAsString("isActionFail").equals("0")) {
            Cursor cursor = db.rawQuery("select _id, failCount from sdksst_backup where affiliateid=? AND isActionFail=? AND actiontype=1", new String[]{values.getAsString("affiliateid"), values.getAsString("isActionFail")});
            if (cursor.moveToNext()) {
                Log.d("DB_INSERT", "has update");
                ContentValues vz = new ContentValues();
                int currentCount = cursor.getInt(1);
                vz.put("failCount", currentCount + 1);
                result = db.update(tableName, vz, "_id=?", new String[]{String.valueOf(cursor.getInt(0))});
                Log.d("DB_INSERT", "update finish");
            } else {
                result = db.insert(tableName, null, values);
            }
            cursor.close();
        } else {
            result = db.insert(tableName, null, values);
        }
        return result;
    }


    /**
     * Turns up to count of the oldest rows into JSONObjects under the same Constants keys that
     * insertLog reads. Rows stay in the table until deleteLogs removes them.
     */
    public JSONArray loadLogs(int count) {
        JSONArray result = new JSONArray();
        Cursor cursor;

        if (db == null || !db.isOpen()) {
            db = helper.getWritableDatabase();
        }
        // count is concatenated into the SQL text; in SQLite a negative LIMIT means no upper
        // bound.
        cursor = db.rawQuery("select * from sdksst_backup order by _id limit " + count, null);
        maxLoadedId = 0;
        while (cursor.moveToNext()) {
            if (cursor.getInt(cursor.getColumnIndex("_id")) > maxLoadedId) {
                maxLoadedId = cursor.getInt(cursor.getColumnIndex("_id"));
            }
            JSONObject object = new JSONObject();
            try {
                object.put(Constants.deviceKey, cursor.getString(cursor.getColumnIndex("deviceid")));
                object.put(Constants.typeKey, cursor.getString(cursor.getColumnIndex("typeDev")));
                object.put(Constants.networkKey, cursor.getString(cursor.getColumnIndex("networktype")));
                object.put(Constants.deviceVersionKey, cursor.getString(cursor.getColumnIndex("devicesoftwarever")));
                object.put(Constants.phoneKey, cursor.getString(cursor.getColumnIndex("phonetype")));
                object.put(Constants.osKey, cursor.getString(cursor.getColumnIndex("osVer")));
                object.put(Constants.resolutionKey, cursor.getString(cursor.getColumnIndex("resolution")));
                object.put(Constants.signalKey, cursor.getString(cursor.getColumnIndex("simOper")));
                object.put(Constants.countryKey, cursor.getString(cursor.getColumnIndex("countrycode")));
                object.put(Constants.displayKey, cursor.getString(cursor.getColumnIndex("direction")));
                object.put(Constants.locationKey, cursor.getString(cursor.getColumnIndex("latlng")));
                object.put(Constants.sessionKey, cursor.getString(cursor.getColumnIndex("sessionid")));
                object.put(Constants.affiliateKey, cursor.getString(cursor.getColumnIndex("affiliateid")));
                object.put(Constants.appKey, cursor.getString(cursor.getColumnIndex("appid")));
                object.put(Constants.adKey, cursor.getString(cursor.getColumnIndex("adtype")));
                object.put(Constants.actionKey, cursor.getString(cursor.getColumnIndex("actiontype")));
                object.put(Constants.attemptKey, cursor.getString(cursor.getColumnIndex("actiontime")));
                object.put(Constants.testKey, cursor.getString(cursor.getColumnIndex("testmode")));
                object.put(Constants.mjKey, cursor.getString(cursor.getColumnIndex("mjuserid")));
                object.put(Constants.positionKey, cursor.getString(cursor.getColumnIndex("phonenumber")));
                // This field is not stored; for every row it is taken from TimeCounter at load
                // time and formatted by CommonUtils.
                object.put(Constants.snKey, CommonUtils.formatCount(TimeCounter.getInstance().getCount()));
                object.put(Constants.channelKey, cursor.getString(cursor.getColumnIndex("chanelid")));
                object.put(Constants.versionKey, cursor.getString(cursor.getColumnIndex("versioncode")));
                object.put(Constants.systemKey, cursor.getString(cursor.getColumnIndex("systemtype")));
                object.put(Constants.packageKey, cursor.getString(cursor.getColumnIndex("phonemac")));
                object.put(Constants.bsdKey, cursor.getString(cursor.getColumnIndex("bssid")));
                object.put(Constants.cidKey, cursor.getString(cursor.getColumnIndex("cid")));
                object.put(Constants.lacKey, cursor.getString(cursor.getColumnIndex("lac")));
                object.put(Constants.manufacturerKey, cursor.getString(cursor.getColumnIndex("manufacturer")));
                object.put(Constants.csKey, cursor.getString(cursor.getColumnIndex("consumeAppid")));
                object.put(Constants.consumeUserKey, cursor.getString(cursor.getColumnIndex("consumeUserid")));
                object.put(Constants.isKey, cursor.getString(cursor.getColumnIndex("isActionFail")));
                object.put(Constants.faKey, cursor.getString(cursor.getColumnIndex("failMsg")));
                object.put(Constants.fcKey, cursor.getString(cursor.getColumnIndex("failCount")));
                object.put(Constants.mjaKey, cursor.getString(cursor.getColumnIndex("mjAffiliateVersion")));
                object.put(Constants.htcKey, cursor.getString(cursor.getColumnIndex("handleToCallback")));
                object.put(Constants.rridKey, cursor.getString(cursor.getColumnIndex("rationRequestid")));
                object.put(Constants.coridKey, cursor.getString(cursor.getColumnIndex("correlationid")));
            } catch (JSONException e) {
                ErrorLogger.log("Load SST failed", e);
                Log.w(Constants.sdkVersion, "getDataList JSONException:" + CommonUtils.getStackTrace(e));
            }
            result.put(object);
        }
        cursor.close();
        Log.d(Constants.sdkVersion, "get sst logs from db: " + result.length());
        return result;
    }

    /**
     * Creates the helper once, opens the database, then spins in a busy loop while the database
     * reports a lock held by this thread or by another.
     */
    public void init(Context context) {
        if (helper == null) {
            helper = new SstDbHelper(context);
        }
        if (db == null || !db.isOpen()) {
            db = helper.getWritableDatabase();
        }
        // wait until the database is no longer locked
        while (db.isDbLockedByCurrentThread() || db.isDbLockedByOtherThreads()) {
        }
    }

    /**
     * Closes only the handle and keeps helper, so insertLog, loadLogs and count2 reopen the
     * database on their next call, while deleteLogs returns false until then.
     */
    public synchronized void release() {
        Log.i(Constants.sdkVersion, "releasing db");
        if (db != null && db.isOpen()) {
            db.close();
        }
        Log.i(Constants.sdkVersion, "db released");
    }


    /**
     * Deletes every row whose _id is at most id and reports whether any was removed; for example,
     * after loading ids 5, 6 and 7, deleteLogs(7) removes those three and returns true. It does
     * not reopen a closed database.
     */
    public boolean deleteLogs(int id) {
        boolean z = false;
        if (db != null && db.isOpen()) {
            int count = db.delete(tableName, "_id <= ?", new String[]{String.valueOf(id)});
            if (count > 0) {
                z = true;
            }
            Log.d(Constants.sdkVersion, "delete logs from db: " + count);
        }
        return z;
    }

    /**
     * Reopens the database if needed and counts the stored rows; count(_id) always yields one row,
     * so the result is 0 only for an empty table.
     */
    public int count2() {
        int result = 0;
        Cursor cursor = null;
        if (db == null || !db.isOpen()) {
            db = helper.getWritableDatabase();
        }
        if (db != null && db.isOpen()) {
            cursor = db.rawQuery("select count(_id) from sdksst_backup", null);
            if (cursor.moveToNext()) {
                result = cursor.getInt(0);
            }
        }
        cursor.close();
        return result;
    }

}
