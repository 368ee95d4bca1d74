/*
 * Holds passenger-side static state: holders for an order ID and state, a service-loop flag, and
 * the opening of the 304 message.
 */
package com.sylatec.ibroker.carutil;

import com.sylatec.ibroker.main.GMApplication;
import com.sylatec.ibroker.util.SharedPreferencesUtil;

public class PcarPassenderInfo {

  public static String PcarPassenderOrderId = "",//全局备用-订单ID
      PcarPassenderOrderState = "";//全局备用-订单状态
  public static boolean PcarPassenderCState = true;//判断进入服务器接单负责线程的状态，true-服务线程进行中，false-服务线程进行中断循环中

  /**
   * Built once at class load and ending inside the fhBespeakLookId string value, so the id, a
   * closing quote and a closing brace must be appended before it is sent.
   */
  public static String
      dpassender304 = "304|{\"phone\":\"" + SharedPreferencesUtil
      .getinstance(GMApplication.mPublicContext)
      .getString(
          SharedPreferencesUtil.PHONE) + "\",\"fhBespeakLookId\":\"";//1.预约

}
