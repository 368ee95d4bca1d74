/*
 * Helpers for the customer socket client. initCommand splits a received "command@json" line into a
 * CommandBean. doCommand turns a command name into a call of the matching BaseCommand handler by
 * reflection. getCommandMap repackages a one-entry map. The kill methods stop the customer threads
 * by clearing their static RUN_STATE flags and closing the socket's input.
 */
package com.sylatec.ibroker.customerClient;

import com.sylatec.ibroker.carutil.CommandBean;

import java.io.BufferedReader;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class CarUtil {
	
	/**
	 * initCommand方法
	 * 根据客户端发来的Json串初始化自定义数据对象CommandBean
	 */
	public static CommandBean initCommand(String commandStr){
		CommandBean commandBeen = null;
		try{
			commandBeen = new CommandBean();
			// The line is split at the first '@', so "call_response@{…}" gives the command
			// "call_response" and the JSON "{…}". A line without '@' makes indexOf return -1;
			// substring then throws, and the method returns null. A null line also ends in null.
			commandBeen.setCommandStr(commandStr.substring(0, commandStr.indexOf("@")));
			commandBeen.setJsonStr(commandStr.substring(commandStr.indexOf("@")+1));
		}catch (Exception e) {
			commandBeen = null;
		}
		return commandBeen;
	}
	
	/**
	 * toUpperCaseFirstOne方法
	 * @param s
	 * @return
	 * 作用： 将一个字符串的第一个字母改成大写
	 */
	public static String toUpperCaseFirstOne(String s){
		// "call_response" becomes "Call_response". An empty string makes charAt throw.
		if(Character.isUpperCase(s.charAt(0))){
			return s;
		}
		else{
			return (new StringBuilder()).append(Character.toUpperCase(s.charAt(0))).append(s.substring(1)).toString();
		}
	}
	
	/**
	 * doCommand方法
	 * 作用： 根据method的字符串执行BaseCommand中的方法名
	 */
	public static Object doCommand(BufferedReader br, String method,String jsonStr){
		Object retStrObj = null;
		try {
			Class<?> clas = BaseCommand.class;
			// "login" returns null without invoking anything.
			if(method.equals("login")){
				return retStrObj;
			}
			// For example, "call_response" resolves to doCall_response(BufferedReader, String). A
			// name with no such method throws NoSuchMethodException, which is caught, and the
			// method returns null.
			Method _dom = clas.getMethod("do"+toUpperCaseFirstOne(method), BufferedReader.class,String.class);  
			// The handlers are static, so the new instance is ignored as receiver. They return
			// void, so invoke yields null.
			retStrObj = _dom.invoke(clas.newInstance(), br,jsonStr);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return retStrObj;
	}
	
	
	public static Map<String, Object> getCommandMap(Map<String, Object> map){
		Map<String, Object> m = null;
		try{
			if(map != null){
				Set<String> set = map.keySet();
				Iterator<String> it = set.iterator();
				// Uses whichever key the map's iterator yields first. An empty map throws
				// NoSuchElementException and a non-String value throws ClassCastException; both
				// end in null.
				String commandStr = it.next();
				String jsonStr = (String)map.get(commandStr);
				m = new HashMap<String, Object>();
				m.put("commandStr", commandStr);
				m.put("jsonStr", jsonStr);
			}
		}catch (Exception e) {
			m = null;
		}
		return m;
	}
	
	/**
	 * killCustomerReceiveThread
	 * 作用：结束接收线程
	 */
	public static void killCustomerReceiveThread(){
		if(CustomerGlobal.customerSocket != null){
			try {
				// Closing a Socket's input stream closes the socket itself, which also ends any
				// blocked read on it.
				CustomerGlobal.customerSocket.getInputStream().close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// The RUN_STATE flags only stop each loop at its next check.
			CustomerReceiveThread.RUN_STATE = false;
		}
	}
	
	/**
	 * killCustomerSentThread
	 * 作用：结束发送线程
	 */
	public static void killCustomerSentThread(){
		CustomerSentThread.RUN_STATE = false;
	}
	
	/**
	 * killCustomerConnectinThread
	 * 作用： 结束检查连接状态线程
	 */
	public static void killCustomerConnectinThread(){
		CustomerConnectinThread.RUN_STATE = false;
	}
	
	/**
	 * 终结所有线程
	 */
	public static void killAllCustomerThread(){
		killCustomerConnectinThread();
		killCustomerSentThread();
		killCustomerReceiveThread();
	}
}
