/*
 * Reports whether external storage is mounted: true only when the storage state equals
 * MEDIA_MOUNTED.
 */
package com.sylatec.ibroker.util;

import android.os.Environment;

public class CommonUtils {
    public  static  boolean isExitsSdcard(){
        boolean flagStutus = false;
        if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
            flagStutus = true;
        }
        return flagStutus;
    }
}
