/*
 * Stores and reads contacts in the tab_contact table through the shared DBHelper, mapping its
 * hxid, name, nick and photo columns to and from IMUserInfo3. Writes use replace, so a row that
 * clashes on a unique key is replaced rather than rejected. The list methods loop over the
 * single-row methods. The is_contact flag separates contacts from other saved users.
 */
package com.sylatec.ibroker.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.sylatec.ibroker.bean.IMUserInfo3;

import java.util.ArrayList;
import java.util.List;

public class ContactTableDao {
    private DBHelper mHelper;

    public ContactTableDao(DBHelper helper) {
        mHelper = helper;
    }

    public List<IMUserInfo3> getContacts() {
        SQLiteDatabase db = mHelper.getReadableDatabase();
        // Only rows saved with isMyContact true are returned; the rest stay stored and can still
        // be found by hxid.
        String sql = "select * from tab_contact where is_contact=1";
        Cursor cursor = db.rawQuery(sql, null);
        List<IMUserInfo3> list = new ArrayList<IMUserInfo3>();
        while (cursor.moveToNext()) {
            IMUserInfo3 contact = new IMUserInfo3();
            contact.setMxCode(cursor.getString(cursor.getColumnIndex("hxid")));
            contact.setName(cursor.getString(cursor.getColumnIndex("name")));
            contact.setNickName(cursor.getString(cursor.getColumnIndex("nick")));
            contact.setPhoto(cursor.getString(cursor.getColumnIndex("photo")));
            list.add(contact);
        }
        cursor.close();
        return list;
    }

    public IMUserInfo3 getContactByHx(String hxId) {
        if (hxId == null) {
            return null;
        }
        SQLiteDatabase db = mHelper.getReadableDatabase();
        // Unlike getContacts this query does not filter on is_contact, so users saved as
        // non-contacts are found too; only the first matching row is read, and null means no row
        // or a null id.
        String sql = "select * from tab_contact where hxid=?";
        Cursor cursor = db.rawQuery(sql, new String[]{hxId});
        IMUserInfo3 contact = null;
        if (cursor.moveToNext()) {
            contact = new IMUserInfo3();
            contact.setMxCode(cursor.getString(cursor.getColumnIndex("hxid")));
            contact.setName(cursor.getString(cursor.getColumnIndex("name")));
            contact.setNickName(cursor.getString(cursor.getColumnIndex("nick")));
            contact.setPhoto(cursor.getString(cursor.getColumnIndex("photo")));
        }
        cursor.close();
        return contact;
    }

    public List<IMUserInfo3> getContactsByHx(List<String> hxIdlist) {
        if (hxIdlist == null || hxIdlist.size() <= 0) {
            return null;
        }
        List<IMUserInfo3> list = new ArrayList<IMUserInfo3>();
        for (String hxid : hxIdlist) {
            IMUserInfo3 user = getContactByHx(hxid);
            // An id with no row adds a null entry, so the result keeps one element per input id in
            // input order; a null or empty input gives null, not an empty list.
            list.add(user);
        }
        return list;
    }

    public void saveContact(IMUserInfo3 user, boolean isMyContact) {
        if (user == null) {
            return;
        }
        SQLiteDatabase db = mHelper.getReadableDatabase();
        ContentValues values = new ContentValues();
        values.put("hxid", user.getMxCode());
        values.put("name", user.getName());
        values.put("nick", user.getNickName());
        values.put("photo", user.getPhoto());
        // The boolean is stored as 1 or 0, which the is_contact=1 filter in getContacts relies on.
        values.put("is_contact", isMyContact ? 1 : 0);
        db.replace("tab_contact", null, values);
    }

    public void saveContacts(List<IMUserInfo3> contactList, boolean isMyContact) {
        if (contactList == null || contactList.size() <= 0) {
            return;
        }
        for (IMUserInfo3 user : contactList) {
            // Each user is written by its own replace call; null entries are skipped by
            // saveContact.
            saveContact(user, isMyContact);
        }
    }

    public void deleteContactByHxId(String hxid) {
        if (hxid == null) {
            return;
        }
        SQLiteDatabase db = mHelper.getReadableDatabase();
        db.delete("tab_contact", "hxid=?", new String[]{hxid});
    }

    public void deleteAllContact() {
        SQLiteDatabase db = mHelper.getReadableDatabase();
        // A null where clause deletes every row, contacts and non-contacts alike.
        db.delete("tab_contact", null, null);
    }
}
