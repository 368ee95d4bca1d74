/*
 * Holds app-wide shared objects: one eagerly created Model with a cached thread pool, plus a
 * UserAccountDao and DBManager built by init. Both getters return null until init has run, and
 * calling init again closes the previous DBManager before opening a new one.
 */
package com.sylatec.ibroker.db;

import android.content.Context;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 模型层
 */
public class Model {
    private static Model model = new Model();
    private Context mContext;
    private ExecutorService executors = Executors.newCachedThreadPool();
    private UserAccountDao userAccountDao;
    private DBManager dbManager;



    private Model() {
    }

    public static Model getInstance() {
        return model;
    }

    public void init(Context context) {
        mContext = context;
        userAccountDao = new UserAccountDao(mContext);
        if(dbManager != null) {
            dbManager.close();
        }

        dbManager = new DBManager(mContext, "imdbmanger");
    }

    public ExecutorService getGlobalThreadPool() {
        return executors;
    }

    /**
     * After shutdown the same pool is still returned by getGlobalThreadPool but refuses new tasks.
     */
    public void shutdownGlobalThreadPool() {
        executors.shutdown();
    }

    public DBManager getDbManager() {
        return dbManager;
    }

    public UserAccountDao getUserAccountDao() {
        return userAccountDao;
    }


}
