package com.sylatec.ibroker.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's local database. It holds the estate search history of the car screens, table
 * searchhouse_history: houses_id (row id), then houses_name, houses_address, houses_estateid,
 * houses_longitude, houses_latitude and houses_carstate, in that column order.
 */
public class mySQLiteDatabase extends SQLiteOpenHelper {

    public static final String TABLE_SEARCH_HOUSE_HISTORY = "searchhouse_history";

    /**
     * Adding a column here reaches existing installs only through onUpgrade, because onCreate runs
     * only when the database file does not exist yet.
     */
    private static final String CREATE_SEARCH_HOUSE_HISTORY = "create table if not exists "
            + TABLE_SEARCH_HOUSE_HISTORY + " ("
            + "houses_id integer primary key autoincrement, "
            + "houses_name text, "
            + "houses_address text, "
            + "houses_estateid text, "
            + "houses_longitude text, "
            + "houses_latitude text, "
            + "houses_carstate text)";

    public mySQLiteDatabase(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_SEARCH_HOUSE_HISTORY);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops the table with all its rows, so raising the version number
        // clears every user's search history.
        db.execSQL("drop table if exists " + TABLE_SEARCH_HOUSE_HISTORY);
        onCreate(db);
    }
}
