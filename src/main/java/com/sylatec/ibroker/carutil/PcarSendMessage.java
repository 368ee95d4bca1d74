/*
 * Parses a JSON reply with the keys returnType, protocolCode, message and result, and posts the
 * decoded payload as obj of a Message to an Android Handler. sendMessage uses the caller's what
 * and decodes the message into PcarUserOrderBean. sendMessageInfo takes what from protocolCode and
 * decodes into the type argument that getSuperclassTypeParameter1 reads from the generic
 * superclass of the passed class. A Message is posted even when the input is null or a
 * JSONException occurs, and then its obj is null.
 */
package com.sylatec.ibroker.carutil;

import android.os.Handler;
import android.os.Message;

import com.sylatec.ibroker.bean.PcarUserOrderBean;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.internal.$Gson$Types;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

public class PcarSendMessage {

	/**
	 * @param handler
	 * @param what
	 * @param obj
	 * @return void
	 * @description 拉取订单信息
	 */
	public static void sendMessage(Handler handler, int what, String obj) {
		// Stays null when obj is null or when any of the four keys is missing, because getString
		// throws and the assignment below is never reached.
		Object mReturnStr_message = null;
		if (obj != null) { // 下载得数据正常
			try {
				JSONObject jsonObject = new JSONObject(obj);
				// 获取返回类型 1：orderBean 2：只有message()
				String mReturnStr_type = jsonObject.getString("returnType");
				// 获取代码
				String mProtocolCode = jsonObject.getString("protocolCode");
				// 获取返回信息
				String mMessage = jsonObject.getString("message");
				// 获取是否完成 1：成功 0：失败
				String mResult = jsonObject.getString("result");
				// Only returnType "1" is decoded by Gson into a bean; any other value passes the
				// raw message string through.
				if ("1".equals(mReturnStr_type)) {
					GsonBuilder gb = new GsonBuilder();
					Gson g = gb.create();
					mReturnStr_message = g.fromJson(
							mMessage, PcarUserOrderBean.class);
				} else { // 传递msg
					mReturnStr_message = mMessage;
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// Sent on the null and JSONException paths too, so the handler must accept a null obj.
		Message message = handler.obtainMessage();
		message.what = what;
		message.obj = mReturnStr_message;
		handler.sendMessage(message);
	}

	/**
	 * @param handler
	 * @param message
	 * @return void
	 * @description 接收人发送过来的json 进行处理
	 */
	public static void sendMessageInfo(Handler handler, String message,
			Class<?> superClass) {
		Object mReturnStr_message = null;
		// Used as what when message is null or parsing fails before protocolCode is read.
		String mProtocolCode = "0x9909123";
		// Resolved before the null check, so superClass must extend a parameterized type even when
		// message is null; otherwise a RuntimeException is thrown.
		Type mType = getSuperclassTypeParameter1(superClass);
		if (message != null) { // 下载得数据正常
			try {
				JSONObject jsonObject = new JSONObject(message);
				// 获取返回类型 1：orderBean 2：只有message()
				String mReturnStr_type = jsonObject.getString("returnType");
				// 获取代码
				mProtocolCode = jsonObject.getString("protocolCode");
				// 获取返回信息
				String mMessage = jsonObject.getString("message");
				// 获取是否完成 1：成功 0：失败
				int mResult = jsonObject.getInt("result");
				if ("1".equals(mReturnStr_type)) {
					// When the type argument is String, the message is passed on unchanged instead
					// of going through Gson.
					if (mType != String.class) {
						GsonBuilder gb = new GsonBuilder();
						Gson g = gb.create();
						mReturnStr_message = g.fromJson(mMessage,
								mType);
					} else {
						mReturnStr_message = mMessage;
					}
				} else { // 传递msg
					mReturnStr_message = mMessage;
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		Message messages = handler.obtainMessage();
		// Integer.decode reads a "0x" prefix as hex, for example "0x1F" gives 31; otherwise
		// valueOf parses decimal, so "12" gives 12. A non-numeric code throws
		// NumberFormatException.
		messages.what = mProtocolCode.startsWith("0x") ? Integer.decode(mProtocolCode) : Integer.valueOf(mProtocolCode);
		messages.obj = mReturnStr_message;
		handler.sendMessage(messages);
	}
	
	
	/**
	 * For class Foo extends Base<Bar> this returns Bar, canonicalized so that Gson can compare it.
	 * A superclass without type arguments is a plain Class, and that case throws.
	 */
	static Type getSuperclassTypeParameter1(Class<?> subclass) {
	    Type superclass = subclass.getGenericSuperclass();
	    if (superclass instanceof Class) {
	      throw new RuntimeException("Missing type parameter.");
	    }
	    ParameterizedType parameterized = (ParameterizedType) superclass;
	    return $Gson$Types.canonicalize(parameterized.getActualTypeArguments()[0]);
	  }

}
