/*
 * Opens the SDKSST database at schema version 2, which holds one table, sdksst_backup, that stores
 * every log field as text. A fresh install creates the full version-2 table directly. onUpgrade
 * handles only the step from 1 to 2, adding the two columns that version 2 introduced; any other
 * version pair changes nothing.
 */
package com.mj.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

final class SstDbHelper
        extends SQLiteOpenHelper {
    SstDbHelper(Context context) {
        super(context, "SDKSST", null, 2);
    }

    public final void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS sdksst_backup(_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL ,deviceid TEXT NOT NULL ,typeDev TEXT NOT NULL,networktype TEXT NOT NULL ,devicesoftwarever TEXT NOT NULL ,phonetype TEXT NOT NULL ,osVer TEXT NOT NULL ,resolution TEXT NOT NULL ,simOper TEXT NOT NULL ,countrycode TEXT NOT NULL ,direction TEXT NOT NULL ,latlng TEXT NOT NULL ,sessionid TEXT NOT NULL ,affiliateid TEXT NOT NULL ,appid TEXT NOT NULL ,adtype TEXT NOT NULL ,actiontype TEXT NOT NULL ,actiontime TEXT NOT NULL ,testmode TEXT NOT NULL ,mjuserid TEXT NOT NULL ,phonenumber TEXT NOT NULL ,chanelid TEXT NOT NULL ,versioncode TEXT NOT NULL ,systemtype TEXT NOT NULL ,phonemac TEXT NOT NULL ,bssid TEXT NOT NULL ,cid TEXT NOT NULL ,lac TEXT NOT NULL ,manufacturer TEXT NOT NULL ,consumeAppid TEXT NOT NULL ,consumeUserid TEXT NOT NULL ,isActionFail TEXT NOT NULL ,failMsg TEXT DEFAULT NULL ,failCount TEXT DEFAULT 0 ,mjAffiliateVersion TEXT NOT NULL ,handleToCallback TEXT NOT NULL ,rationRequestid TEXT NOT NULL ,correlationid TEXT NOT NULL) ");
    }

    public final void onUpgrade(SQLiteDatabase db, int oldV, int newV) {
        if (oldV == 1 && newV == 2) {
            // The added columns are nullable, unlike their NOT NULL form in onCreate, because
            // SQLite cannot add a NOT NULL column without a default to a table that may already
            // hold rows.
            db.execSQL("ALTER TABLE sdksst_backup ADD COLUMN rationRequestid TEXT");
            db.execSQL("ALTER TABLE sdksst_backup ADD COLUMN correlationid TEXT");
        }
    }

}
