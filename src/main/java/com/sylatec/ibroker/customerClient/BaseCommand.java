/*
 * Holds the handlers for server replies, each named do plus a command name. Each parses the JSON
 * body with Gson into a Map and reports the outcome as a broadcast Intent sent through
 * CarGlobal.context. The action is "com.example.servicecallback.content", the extra "key" names
 * the event, and "value" carries an id or an error message where one applies. CarUtil.doCommand
 * finds these handlers by reflection through the signature (BufferedReader, String).
 * doLogin_response takes an extra PrintWriter, so that lookup does not match it, and doCommand
 * returns early for "login" in any case.
 */
package com.sylatec.ibroker.customerClient;

import android.content.Intent;

import com.sylatec.ibroker.carutil.CarGlobal;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.PrintWriter;
import java.util.Map;

public class BaseCommand {
	/**
	 * login_response方法
	 * 作用：登录响应
	 */
	public static void doLogin_response(BufferedReader br, PrintWriter pw,String jsonStr) {
		if(jsonStr != null && jsonStr.length() > 0){
			//将json数据变成java对象
			GsonBuilder gb = new GsonBuilder();
			Gson g = gb.create();
			Map<String,Object> map = g.fromJson(jsonStr, new TypeToken<Map<String,Object>>(){}.getType());
			// Gson turns JSON numbers in a Map<String,Object> into Double, hence the cast. A
			// missing result throws NullPointerException on unboxing, and a string result throws
			// ClassCastException.
			double result = (Double) map.get("result");
			// Only exactly 1 counts as success; 0, -1 or any other number leads to the error
			// broadcast.
			if(result == 1){
				//成功
				Intent intent = new Intent();
				intent.setAction("com.example.servicecallback.content");	
				intent.putExtra("key", "login");
				CarGlobal.context.sendBroadcast(intent);
			}else{
				//失败
				Intent intent = new Intent();
				intent.setAction("com.example.servicecallback.content");	
				intent.putExtra("key", "loginError");
				// The server text under "msg" is forwarded; it is null when the key is absent.
				intent.putExtra("value", (String)map.get("msg"));
				CarGlobal.context.sendBroadcast(intent);
			}
		}
	}
	
	/**
	 * call_response方法
	 * 作用: 乘客端呼叫车辆的响应
	 */
	public static void doCall_response(BufferedReader br,String jsonStr) {
		if(jsonStr != null && jsonStr.length() > 0){
			//将json数据变成java对象
			GsonBuilder gb = new GsonBuilder();
			Gson g = gb.create();
			Map<String,Object> map = g.fromJson(jsonStr, new TypeToken<Map<String,Object>>(){}.getType());
			// Same parsing rules as the login reply: result must be a JSON number.
			double result = (Double) map.get("result");
			if(result == 1){
				//成功
				Intent intent = new Intent();
				intent.setAction("com.example.servicecallback.content");	
				intent.putExtra("key", "call");
				@SuppressWarnings("unchecked")
				Map<String,Object> obj = (Map<String, Object>) map.get("obj");
				intent.putExtra("value", (String)obj.get("id"));
				CarGlobal.context.sendBroadcast(intent);
			}else{
				//失败
				Intent intent = new Intent();
				intent.setAction("com.example.servicecallback.content");	
				intent.putExtra("key", "callError");
				intent.putExtra("value", (String)map.get("msg"));
				CarGlobal.context.sendBroadcast(intent);
			}
		}
	}
	
	/**
	 * cancel_bespeak_response方法
	 * 作用：取消拼车的响应
	 */
	public static void doCancel_bespeak_response(BufferedReader br, String jsonStr) {
		if(jsonStr != null && jsonStr.length() > 0){
			//将json数据变成java对象
			GsonBuilder gb = new GsonBuilder();
			Gson g = gb.create();
			Map<String,Object> map = g.fromJson(jsonStr, new TypeToken<Map<String,Object>>(){}.getType());
			// Result 1 broadcasts "cancel"; any other value broadcasts "cancelError" with the
			// server's msg.
			double result = (Double) map.get("result");
			if(result == 1){
				//成功
				Intent intent = new Intent();
				intent.setAction("com.example.servicecallback.content");	
				intent.putExtra("key", "cancel");
				CarGlobal.context.sendBroadcast(intent);
			}else{
				//失败
				Intent intent = new Intent();
				intent.setAction("com.example.servicecallback.content");	
				intent.putExtra("key", "cancelError");
				intent.putExtra("value", (String)map.get("msg"));
				CarGlobal.context.sendBroadcast(intent);
			}
		}
	}
		
	/**
	 * 作用：丢失订单方法
	 */
	public static void doOrder_lose(BufferedReader br, String jsonStr) {
		if(jsonStr != null && jsonStr.length() > 0){
			//将json数据变成java对象
			GsonBuilder gb = new GsonBuilder();
			Gson g = gb.create();
			Map<String,Object> map = g.fromJson(jsonStr, new TypeToken<Map<String,Object>>(){}.getType());
			double result = (Double) map.get("result");
			// Only a successful result broadcasts; any other result is dropped without an Intent.
			if(result == 1){
				//成功
				Intent intent = new Intent();
				intent.setAction("com.example.servicecallback.content");	
				intent.putExtra("key", "order_lose");
				// On this success path the server's msg is forwarded as value.
				intent.putExtra("value", (String)map.get("msg"));
				CarGlobal.context.sendBroadcast(intent);
			}
		}
	}
		
	/**
	 * 作用:司机到达接乘客上车的地点
	 */
	public static void doDriver_is_come(BufferedReader br, String jsonStr) {
		if(jsonStr != null && jsonStr.length() > 0){
			//将json数据变成java对象
			GsonBuilder gb = new GsonBuilder();
			Gson g = gb.create();
			Map<String,Object> map = g.fromJson(jsonStr, new TypeToken<Map<String,Object>>(){}.getType());
			double result = (Double) map.get("result");
			// Only result 1 broadcasts "driver_is_come"; other values send nothing.
			if(result == 1){
				//成功
				Intent intent = new Intent();
				intent.setAction("com.example.servicecallback.content");	
				intent.putExtra("key", "driver_is_come");
				CarGlobal.context.sendBroadcast(intent);
			}
		}
	}
		
	/**
	 * 作用：处理driver_get_on消息
	 */
	public static void doDriver_get_on(BufferedReader br, String jsonStr){
		if(jsonStr != null && jsonStr.length() > 0){
			//将json数据变成java对象
			GsonBuilder gb = new GsonBuilder();
			Gson g = gb.create();
			Map<String,Object> map = g.fromJson(jsonStr, new TypeToken<Map<String,Object>>(){}.getType());
			double result = (Double) map.get("result");
			// Only result 1 broadcasts "driver_get_on"; other values send nothing.
			if(result == 1){
				//成功
				Intent intent = new Intent();
				intent.setAction("com.example.servicecallback.content");	
				intent.putExtra("key", "driver_get_on");
				CarGlobal.context.sendBroadcast(intent);
			}
		}
	}
		
	/**
	 * 作用：司机接受乘客订单主动调用的方法
	 */
	public static void doDriver_accept(BufferedReader br, String jsonStr) {
		if(jsonStr != null && jsonStr.length() > 0){
			//将json数据变成java对象
			GsonBuilder gb = new GsonBuilder();
			Gson g = gb.create();
			Map<String,Object> map = g.fromJson(jsonStr, new TypeToken<Map<String,Object>>(){}.getType());
			double result = (Double) map.get("result");
			if(result == 1){
				//成功
				Intent intent = new Intent();
				intent.setAction("com.example.servicecallback.content");	
				intent.putExtra("key", "driver_accept");
				@SuppressWarnings("unchecked")
				Map<String,Object> obj = (Map<String, Object>) map.get("obj");
			}
		}
	}


}
