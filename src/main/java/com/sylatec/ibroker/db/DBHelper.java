/*
 * Opens the named SQLite database at version 1. On first creation it makes the contact and
 * invitation tables, each keyed by hxid.
 */
package com.sylatec.ibroker.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 蜜信的本地数据库：联系人表 tab_contact 和好友邀请表 tab_invite。
 */
public class DBHelper extends SQLiteOpenHelper {

    public DBHelper(Context context, String name) {
        super(context, name, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // hxid is the primary key in both tables, so each table has at most one row per user.
        // is_contact and status are stored as integers.
        db.execSQL("create table tab_contact (hxid text primary key, name text, nick text, photo text, is_contact integer)");
        db.execSQL("create table tab_invite (hxid text primary key, name text, nick text, photo text, reason text, status integer)");
    }

    /**
     * onCreate runs only for a new database file; this method does nothing for an existing one.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
