/*
 * Keeps friend invitations in tab_invite, one row per user keyed by the user's mx code in hxid.
 * addInvitation writes the user's fields, the reason and the status as its enum ordinal.
 * getInvitations rebuilds a user and a status from every row, and removeInvitation deletes by
 * hxid. Each call gets the database from the shared helper.
 */
package com.sylatec.ibroker.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.sylatec.ibroker.bean.IMUserInfo3;
import com.sylatec.ibroker.bean.InvationInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 好友邀请表 tab_invite：收到的邀请保存到用户同意或拒绝为止。一个用户只保留最新的一条邀请。
 */
public class InviteTableDao {
    private DBHelper mHelper;

    public InviteTableDao(DBHelper helper) {
        mHelper = helper;
    }

    public void addInvitation(InvationInfo invitationInfo) {
        IMUserInfo3 user = invitationInfo.getUser();
        ContentValues values = new ContentValues();
        values.put("hxid", user.getMxCode());
        values.put("name", user.getName());
        values.put("nick", user.getNickName());
        values.put("photo", user.getPhoto());
        values.put("reason", invitationInfo.getReason());
        // Stored as the ordinal and read back through values(), so the order of the
        // InvitationStatus constants must not change. Otherwise stored rows come back with another
        // status.
        values.put("status", invitationInfo.getStatus().ordinal());
        // replace deletes any row with the same hxid before inserting, so a second invitation from
        // one user overwrites the first.
        mHelper.getWritableDatabase().replace("tab_invite", null, values);
    }

    public List<InvationInfo> getInvitations() {
        SQLiteDatabase db = mHelper.getReadableDatabase();
        // No ORDER BY, so rows come in SQLite's order; an empty table gives an empty list.
        Cursor cursor = db.rawQuery("select * from tab_invite", null);
        List<InvationInfo> list = new ArrayList<InvationInfo>();
        while (cursor.moveToNext()) {
            IMUserInfo3 user = new IMUserInfo3();
            user.setMxCode(cursor.getString(cursor.getColumnIndex("hxid")));
            user.setName(cursor.getString(cursor.getColumnIndex("name")));
            user.setNickName(cursor.getString(cursor.getColumnIndex("nick")));
            user.setPhoto(cursor.getString(cursor.getColumnIndex("photo")));
            InvationInfo info = new InvationInfo();
            info.setUser(user);
            info.setReason(cursor.getString(cursor.getColumnIndex("reason")));
            info.setStatus(InvationInfo.InvitationStatus.values()[cursor.getInt(cursor.getColumnIndex("status"))]);
            list.add(info);
        }
        cursor.close();
        return list;
    }

    public void removeInvitation(String hxId) {
        // A null id returns without touching the database.
        if (hxId == null) {
            return;
        }
        mHelper.getWritableDatabase().delete("tab_invite", "hxid=?", new String[]{hxId});
    }
}
