/*
 * Builds one DBHelper for the named database and hands it to both table DAOs, so they share one
 * helper. close closes that helper for both.
 */
package com.sylatec.ibroker.db;

import android.content.Context;

/**
 * 蜜信数据库的入口：打开数据库并提供联系人表和邀请表的操作类。
 */
public class DBManager {
    /**
     * Owned here; both DAOs hold the same instance.
     */
    private final DBHelper dbHelper;
    private final ContactTableDao contactTableDao;
    private final InviteTableDao inviteTableDao;

    public DBManager(Context context, String name) {
        dbHelper = new DBHelper(context, name);
        contactTableDao = new ContactTableDao(dbHelper);
        inviteTableDao = new InviteTableDao(dbHelper);
    }

    public ContactTableDao getContactTableDao() {
        return contactTableDao;
    }

    public InviteTableDao getInviteTableDao() {
        return inviteTableDao;
    }

    public void close() {
        dbHelper.close();
    }
}
