/*
 * Keeps the Context it is created with and offers no other members.
 */
package com.sylatec.ibroker.db;

import android.content.Context;

/**
 * 账号表的操作类。登录账号保存在 SharedPreferences 中，这里只保留创建它的 Context。
 */
public class UserAccountDao {
    private Context mContext;

    public UserAccountDao(Context context) {
        mContext = context;
    }
}
