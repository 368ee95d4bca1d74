/*
 * Holds driver-side static state: holders for an order ID and state, a flag for whether the order
 * service thread is looping, and prebuilt protocol lines built from the phone, longitude and
 * latitude stored in SharedPreferencesUtil.
 */
package com.sylatec.ibroker.carutil;

import com.sylatec.ibroker.main.GMApplication;
import com.sylatec.ibroker.util.SharedPreferencesUtil;

public class PcarDriverInfo {

  public static boolean PcarDriverCState = false; //判断进入服务器接单负责线程的状态，true-服务线程进行中，false-服务线程进行中断循环中

  public static String
      PcarDriverOrderId = "",//全局备用-订单ID
      PcarDriverOrderState = "";//全局备用-订单状态

  /**
   * These strings are built once, when the class is first loaded, so a phone or location saved
   * later is not in them, and GMApplication.mPublicContext must already be set by then.
   */
  public static String
      driver351 = "351|{\"phone\":\"" + SharedPreferencesUtil
      .getinstance(GMApplication.mPublicContext)
      .getString(
          SharedPreferencesUtil.PHONE) + "\",\"lon\":\""
          + SharedPreferencesUtil.getinstance(GMApplication.mPublicContext)
          .getString(
              SharedPreferencesUtil.SLONGITUDE)
          + "\",\"lat\":\"" + SharedPreferencesUtil
          .getinstance(GMApplication.mPublicContext)
          .getString(
              SharedPreferencesUtil.SLATITUDE)
          + "\"}",//6.司机上班
      driver352 = "352" + driver351.substring(3),//7.下班 (the same {phone, lon, lat} as 351)
      driver358 = "358|{\"phone\":\"" + SharedPreferencesUtil
          .getinstance(GMApplication.mPublicContext)
          .getString(
              SharedPreferencesUtil.PHONE) + "\"}";//11.司机查看是否有预约

}
