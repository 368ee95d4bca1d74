/*
 * Runs a background loop that drains the shared user receive queue in GlobalUtils, parses each
 * entry as a JSON envelope with returnType, protocolCode, message and result, and forwards the
 * payload to an Android Handler as a Message whose what field marks the protocol code. When
 * returnType is "1", most protocol codes have their message turned into a bean with Gson;
 * otherwise the message string is sent as is. Most branches also set the shared
 * PcarDriverInfo.PcarDriverCState flag before sending. The loop keeps going while
 * UserChannel.ISRUN and this thread's own state flag are both true.
 */
package com.sylatec.ibroker.carutil;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.sylatec.ibroker.bean.PcarDriverLatBean;
import com.sylatec.ibroker.bean.PcarUserOrderBean;
import com.sylatec.ibroker.util.LogUtils;
import com.sylatec.ibroker.util.PcarDefinitionData;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.ref.WeakReference;
import java.nio.channels.Selector;
import java.nio.charset.Charset;

import org.json.JSONException;
import org.json.JSONObject;

public class DriverStartDataThread extends Thread{

	/**
	 * Loop guard checked at the top of every pass in run; setting it false ends the thread only
	 * after the entry in progress has been handled.
	 */
	private boolean DriverStartDataThreadState=true;
	public Handler mHandler;
	private Charset pcarcCharset=Charset.forName("UTF-8");
	private Selector selector;
	private static final int TimeOut=3000; //超时时间
	
	/**
	 * run calls obtainMessage on this handler for every matched entry; a null handler would throw
	 * inside the loop, and the entry, already removed from the queue, would be dropped by the
	 * outer catch.
	 */
	public DriverStartDataThread(Handler mHandler)
	{
		this.mHandler=mHandler;
	}
	
	
	/**
	 * 设置 DriverStartDataThread 状态操作
	 * */
	public void setDriverStartDataThreadState(boolean mDriverStartDataThreadState)
	{
	   this.DriverStartDataThreadState=mDriverStartDataThreadState;	
	}
	/**
	 * 获取 DriverStartDataThread 状态操作
	 * */
	public boolean getDriverStartDataThreadState()
	{
	   return this.DriverStartDataThreadState;	
	}
	
	
	@Override
	public void run()
	{
		// Both flags are read once per pass; polling the queue does not block, so when the queue
		// is empty the loop immediately polls again.
		while(UserChannel.ISRUN&&DriverStartDataThreadState)
		{
			try {
				// Removes and returns the oldest queued entry, or null when the queue is empty;
				// null and whitespace-only entries are skipped with no effect.
				String mReturnStr=GlobalUtils.get_userReceivePool();
				if((mReturnStr!=null)&&(mReturnStr.trim().length()>0))
				{
					String mReturnStr_type="";
					String mProtocolCode="";
					String mMessage="";
					try {
						// getString throws JSONException when a key is missing, so an entry
						// lacking any one of the four keys, result included, goes to the
						// JSONException branch below and is only logged.
						JSONObject jsonObject = new JSONObject(mReturnStr);//把返回内容转为json对象
						mReturnStr_type =jsonObject.getString("returnType");   //返回类型
						mProtocolCode=jsonObject.getString("protocolCode");//协议号
						mMessage = jsonObject.getString("message");//服务器返回数据
						String mResult=jsonObject.getString("result");

						LogUtils.v("------DriverStartDataThread---"+"服务器返回内容："+ mMessage );
						
						// Example: an envelope with returnType "1" goes to the first switch, while
						// any other returnType, such as "0" or an empty string, goes to the
						// second; a protocol code not listed in the chosen switch sends nothing.
						if("1".equals(mReturnStr_type))
						{						
							LogUtils.v("------DriverStartDataThread---"+"进一步解析服务器返回数据："+mMessage);
							LogUtils.v("------DriverStartDataThread---"+"进一步解析服务器返回数据-协议号："+mProtocolCode);
							switch(mProtocolCode)
							{
								case PcarDefinitionData.PcarDriverReturnSendLat:
									// The message field must itself be JSON text for Gson;
									// malformed text throws an unchecked exception that escapes
									// the JSONException catch and is swallowed by the outer catch,
									// so no Message is sent.
									GsonBuilder gb1352 = new GsonBuilder();
									final Gson g1352 = gb1352.create();
									PcarDriverLatBean mPcarDriverLatBean=g1352.fromJson(mMessage, PcarDriverLatBean.class);
									Message message1352 = mHandler.obtainMessage();
									// A receiving handler can tell this result apart only by this
									// what value or by obj being a PcarDriverLatBean; unlike the
									// other branches, this one leaves PcarDriverCState untouched.
									message1352.what = 53547858;
									message1352.obj=mPcarDriverLatBean;
									mHandler.sendMessage(message1352);
									break;
								
								case PcarDefinitionData.PcarDriverOReturnOrderReceiving:
									LogUtils.v("------DriverStartDataThread--1353-"+"服务器返回内容："+ mMessage );
									//司机开始接单
									PcarDriverInfo.PcarDriverCState=true;
									//转化为对象
									GsonBuilder gb1353 = new GsonBuilder();
									final Gson g1353 = gb1353.create();
									// Same parse as the location branch but into
									// PcarUserOrderBean; the flag is set before parsing, so it
									// stays true even when parsing fails and nothing is sent.
									PcarUserOrderBean mPcarUserOrderBean1353=g1353.fromJson(mMessage, PcarUserOrderBean.class);
									Message message1353 = mHandler.obtainMessage();
									message1353.what = 53547859;
									message1353.obj=mPcarUserOrderBean1353;
									mHandler.sendMessage(message1353);
									break;
								
								case PcarDefinitionData.PcarDriverOReturnPickUp:
									LogUtils.v("------DriverStartDataThread---"+"服务器返回内容："+ mMessage );
									//司机开始接单
									PcarDriverInfo.PcarDriverCState=true;
									//转化为对象
									GsonBuilder gb1354 = new GsonBuilder();
									final Gson g1354 = gb1354.create();
									PcarUserOrderBean mPcarUserOrderBean1354=g1354.fromJson(mMessage, PcarUserOrderBean.class);
									Message message1354 = mHandler.obtainMessage();
									message1354.what = 53547860;
									message1354.obj=mPcarUserOrderBean1354;
									mHandler.sendMessage(message1354);
									break;
								
								case PcarDefinitionData.PcarDriverOReturnPickUpStart:
									LogUtils.v("------DriverStartDataThread---"+"服务器返回内容："+ mMessage );
									//司机开始接单
									PcarDriverInfo.PcarDriverCState=true;
									//转化为对象
									GsonBuilder gb1355 = new GsonBuilder();
									final Gson g1355 = gb1355.create();
									PcarUserOrderBean mPcarUserOrderBean1355=g1355.fromJson(mMessage, PcarUserOrderBean.class);
									Message message1355 = mHandler.obtainMessage();
									message1355.what = 53547861;
									message1355.obj=mPcarUserOrderBean1355;
									mHandler.sendMessage(message1355);
									break;
								
								case PcarDefinitionData.PcarDriverOReturnArriveHouses:
									LogUtils.v("------DriverStartDataThread---"+"服务器返回内容："+ mMessage );
									//司机开始接单
									PcarDriverInfo.PcarDriverCState=true;
									//转化为对象
									GsonBuilder gb1356 = new GsonBuilder();
									final Gson g1356 = gb1356.create();
									PcarUserOrderBean mPcarUserOrderBean1356=g1356.fromJson(mMessage, PcarUserOrderBean.class);
									Message message1356 = mHandler.obtainMessage();
									message1356.what = 53547862;
									message1356.obj=mPcarUserOrderBean1356;
									mHandler.sendMessage(message1356);
									break;
								
								// The literal "1357" is matched in both switches with the same
								// what value and a raw string obj, so it is forwarded the same way
								// whatever the returnType.
								case "1357":
									LogUtils.v("------DriverStartDataThread---"+"服务器返回内容："+ mMessage );
									//司机开始接单
									PcarDriverInfo.PcarDriverCState=true;
									Message message1357 = mHandler.obtainMessage();
									message1357.what = 53547863;
									message1357.obj=mMessage;
									mHandler.sendMessage(message1357);
									break;
								
								// Also handled in the second switch with the same what value; the
								// two log lines differ only in their trailing marker, which shows
								// which branch ran.
								case PcarDefinitionData.PcarDriverOReturnOrder:
									LogUtils.v("------DriverStartDataThread---"+"服务器返回内容："+ mMessage );
									LogUtils.v("-----------------司机来单1360---1----");
									//司机开始接单
									PcarDriverInfo.PcarDriverCState=true;
									Message message1360 = mHandler.obtainMessage();
									message1360.what = 53547872;
									message1360.obj=mMessage;
									mHandler.sendMessage(message1360);
									break;
							}
						}else{
							
							LogUtils.v("------ProCarActivity---"+"服务器返回数据不需要转化为对象："+mMessage);
							//下面是不需要转化为对象的业务逻辑
							switch(mProtocolCode)
							{
								// Entries in this switch never go through Gson, so obj is always
								// the raw message string.
								case PcarDefinitionData.PcarDriverReturnCarRun:
									LogUtils.v("------DriverStartDataThread---"+"服务器返回内容："+ mMessage );
									//司机开始接单
									PcarDriverInfo.PcarDriverCState=true;
									Message message1351 = mHandler.obtainMessage();
									message1351.what = 53547857;
									message1351.obj=mMessage;
									mHandler.sendMessage(message1351);
									break;
								
								case "1357":
									LogUtils.v("------DriverStartDataThread---"+"服务器返回内容："+ mMessage );
									//司机开始接单
									PcarDriverInfo.PcarDriverCState=true;
									Message message1357 = mHandler.obtainMessage();
									message1357.what = 53547863;
									message1357.obj=mMessage;
									mHandler.sendMessage(message1357);
									break;
								
								// This branch and the go-home and exception branches below set the
								// flag to false; every other branch in both switches, except the
								// location one, sets it true.
								case PcarDefinitionData.PcarDriverOReturnOrderRepulse:
									LogUtils.v("------DriverStartDataThread---"+"服务器返回内容："+ mMessage );
									//司机停止接单
									PcarDriverInfo.PcarDriverCState=false;
									Message message1359 = mHandler.obtainMessage();
									message1359.what = 53547865;
									message1359.obj=mMessage;
									mHandler.sendMessage(message1359);
									break;
								
								case PcarDefinitionData.PcarDriverOReturnOrder:
									LogUtils.v("------DriverStartDataThread---"+"服务器返回内容："+ mMessage );
									LogUtils.v("-----------------司机来单1360---2----");
									//司机开始接单
									PcarDriverInfo.PcarDriverCState=true;
									Message message1360 = mHandler.obtainMessage();
									message1360.what = 53547872;
									message1360.obj=mMessage;
									mHandler.sendMessage(message1360);
									break;
								
								case PcarDefinitionData.PcarDriverOReturnGoHome:
									LogUtils.v("-----DriverStartDataThread----司机收车-------");
									LogUtils.v("------DriverStartDataThread---"+"服务器返回内容："+ mMessage );
									//司机停止接单
									PcarDriverInfo.PcarDriverCState=false;
									Message message1358 = mHandler.obtainMessage();
									message1358.what = 53547864;
									message1358.obj=mMessage;
									mHandler.sendMessage(message1358);
									break;
								
								case PcarDefinitionData.PcarUserReturnException:
									LogUtils.v("------DriverStartDataThread---"+"服务器返回内容："+ mMessage );
									//司机停止接单
									PcarDriverInfo.PcarDriverCState=false;
									Message message1000 = mHandler.obtainMessage();
									message1000.what = 53612544;
									message1000.obj=mMessage;
									mHandler.sendMessage(message1000);
									break;
								
								case PcarDefinitionData.PcarUserReturnMsg:
									LogUtils.v("------DriverStartDataThread---"+"服务器返回内容："+ mMessage );
									//司机启动接单功能
									PcarDriverInfo.PcarDriverCState=true;
									Message message1001 = mHandler.obtainMessage();
									message1001.what = 53612545;
									message1001.obj=mMessage;
									mHandler.sendMessage(message1001);
									break;
							}
						}
						
					} catch (JSONException e) {
						LogUtils.v("-----GlobalUtils.userReceivePool--start-错误数据："+ mReturnStr);
						e.printStackTrace();
						LogUtils.v("-----GlobalUtils.userReceivePool--end-错误数据："+ mReturnStr);
					} 
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
	}
	
	/**
	 * Holds its Activity through a WeakReference, so a queued message does not keep a finished
	 * Activity from being garbage collected; get() returns null once it has been collected, so
	 * subclasses must check the result.
	 */
	public static abstract class MyHandler extends Handler {
	    WeakReference<Activity> mActivityReference;

	    MyHandler(Activity activity) {
	        mActivityReference = new WeakReference<Activity>(activity);
	    }
	    
	    @Override
	    public void handleMessage(Message msg) {
	        final Activity activity = mActivityReference.get();
	    }
	}
	

}
