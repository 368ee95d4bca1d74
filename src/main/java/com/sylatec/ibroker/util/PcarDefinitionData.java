package com.sylatec.ibroker.util;

/**
 * 订单状态值
 * 
 */
public class PcarDefinitionData {

	/**
	 * All codes are Strings, so compare them with equals, not as numbers. A reply code is the
	 * request code plus 1000: call 301 gets 1301, cancel 304 gets 1304, pickup 354 gets 1354,
	 * go-home 358 gets 1358. Negative statuses are cancel or no-show ends. The others rise with
	 * the order's progress, from CREATED 0 through ASSIGN 10, ACCEPT 20, GET_CUSTOMER 30 and
	 * GET_ON 40 to END 90 and ENDPHOTO 95.
	 */
	public static final String PcarDefinitionDataTAG = "PcarDefinitionData";
	/**
	 * 无效状态
	 */
	public static final String INVALID = "-1";
	/**
	 * 取消
	 */
	public static final String DRIVER_CANCEL = "-10";
	/**
	 * 客人没有打电出现
	 */
	public static final String TIME_OVER = "-5";
	/**
	 * 客户超时取消
	 */
	public static final String CUSTOMER_CANCEL_BEFORE = "-15";
	/**
	 * 客户超时取消后
	 */
	public static final String CUSTOMER_CANCEL_AFTER = "-20";
	/**
	 * 服务后取消订单
	 */
	public static final String CUSTOMER_MIDDLE_CLOSE = "-90";
	/**
	 * 当前回退代驾订单状态
	 */
	public static final String CREATED = "0";
	/**
	 * 派单
	 */
	public static final String ASSIGN = "10";
	/**
	 * 接单
	 */
	public static final String ACCEPT = "20";
	/**
	 * 取客人成功
	 */
	public static final String GET_CUSTOMER = "30";
	/**
	 * 驾车成功上路
	 */
	public static final String GET_ON = "40";
	/**
	 * 订单关闭
	 */
	public static final String END = "90";
	/**
	 * 操作驾车前照片
	 */
	public static final String ENDPHOTO = "95";

	/**
	 * PCAR_DRIVER_ORDER_RECEIVING(353) 司机接单推送 推送
	 */
	public static final String PcarDriverOrderReceiving = "353";
	/**
	 * PCAR_DRIVER_ORDER_REPULSE(359) 司机拒绝接单推送 推送
	 * */
	public static final String PcarDriverOrderRepulse = "359";

	/**
	 * PCAR_USER_EXIT_CONNECTION(300) 取消连接
	 */
	public static final String PcarUserExitConnection = "300";

	/** PCAR_SDK_SEND_CALL(301) 用户-呼叫 请求 */
	public static final String PcarUserSendCall = "301";

	/** PCAR_SendCar_RETURN_CALL(1301) 用户-呼叫 响应 */
	public static final String PcarUserReturnSendCall = "1301";

	/**
	 * PCAR_SDK_CANCLE_CALL(304) 取消车辆 请求 未使用
	 * */
	public static final String PcarUserCancleCall = "304";

	/** PCAR_SGetDriverData_RETURN_CANCLE_CALL(1304) 取消车辆 请求 未使用 */
	public static final String PcarUserReturnCancleCall = "1304";

	/**
	 * PCAR_SDK_RETURN_IS_ONLINE_SERVER(1303) 查询司机状态 响应 未使用
	 * */
	public static final String PcarUserReturnIsOnline = "1303";

	/**
	 * PCAR_SDK_RETURN_EXCEPTION(1000) 获取数据异常
	 * */
	public static final String PcarUserReturnException = "1000";
	/**
	 * PCAR_SDK_RETURN_MSG(1001) 返回重要通知
	 */
	public static final String PcarUserReturnMsg = "1001";

	/**
	 * PCAR_SGetDriverData_CALL_DRIVER_PHONE(1002) 支持拨号接口
	 */
	public static final String PcarUserReturnCallDriverPhone = "1002";

	/**
	 * PCAR_SDK_SEND_LAT(352) 发送用户的经纬度 请求
	 */
	public static final String PcarDriverSendLat = "352";

	/**
	 * PCAR_SGetDriverData_RETURN_SEND_LAT(1352) 发送用户的经纬度 返回
	 */
	public static final String PcarDriverReturnSendLat = "1352";
	/**
	 * This holds the same value as PcarDriverReturnSendLat, 1352. Both names match the same
	 * message, and a switch cannot use both as case labels.
	 */
	public static final String PcarUserReturnSendLat = "1352";

	/**
	 * PCAR_SDK_RETURN_ORDER_DATA(1003) 订单详情
	 */
	public static final String PcarUserReturnOrderData = "1003";
	/** 开车行驶 */
	public static final String PcarDriverCarRun = "351";
	/** 返回开车行驶 */
	public static final String PcarDriverReturnCarRun = "1351";

	/**
	 * 驾车 到达服务 start 返程接口 1354 到达服务.000 1355 开始代驾.000 1356 返程.000 1357 操作返程前照片
	 * PCAR_DRIVER_ARRIVE_HOUSES(356) 司机到达住宅推送 推送 int 56 根据位数来类别
	 * */
	public static final String PcarDriverArriveHouses = "356";
	/** 返回到达服务.000 */
	public static final String PcarDriverOReturnArriveHouses = "1356";
	/**
	 * 开始代驾 PCAR_DRIVER_PICKUPSTART(355) 确定开车上路（乘客共车费用填写推送） 推送 int355
	 **/
	public static final String PcarDriverPickUpStart = "355";
	/** 返回开始代驾.000 */
	public static final String PcarDriverOReturnPickUpStart = "1355";
	/**
	 * 到达接客 PCAR_DRIVER_PICKUP(354) 司机到达乘客所在地推送 推送 int54
	 * */
	public static final String PcarDriverPickUp = "354";
	/** 返回到达接客.000 */
	public static final String PcarDriverOReturnPickUp = "1354";
	/**
	 * 返程 PCAR_DRIVER_CLOSE(358) 司机决定跑单结束行程推送 1358 返程; 356 到达服务
	 * */
	public static final String PcarDriverGoHome = "358";
	/** 返回返程 */
	public static final String PcarDriverOReturnGoHome = "1358";
	/** 操作返程前照片.000 */
	public static final String PcarDriverCallPhoto = "357";
	/** 返回操作返程前照片.000 */
	public static final String PcarDriverOReturnCallPhoto = "1357";
	/** 返回当前订单全部数据 **/
	public static final String PcarDriverOReturnOrder = "1360";

	/** end 驾车到达服务 */

	/** 拒绝订单 */
	public static final String PcarDriverOReturnOrderRepulse = "1359";

	/** 接单cancleCall(司机掉线再上线消息) */
	public static final String PcarDriverOReturnOrderReceiving = "1353";

	/** 接单getData(司机掉线再上线消息) */
	public static final String PcarDriverOReturnOrder1 = "1361";

}
