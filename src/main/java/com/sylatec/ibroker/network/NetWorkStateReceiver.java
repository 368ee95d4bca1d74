package com.sylatec.ibroker.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.sylatec.ibroker.main.GMApplication;
import com.sylatec.ibroker.util.PublicUtils;

/**
 * Keeps GMApplication.netConnState up to date on each connectivity change; screens extend it to react.
 */
public class NetWorkStateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Overwrites the shared flag on every broadcast. A subclass that overrides onReceive must
        // call super or the flag stops updating.
        GMApplication.netConnState = PublicUtils.isNetworkAvailable(context);
    }
}
