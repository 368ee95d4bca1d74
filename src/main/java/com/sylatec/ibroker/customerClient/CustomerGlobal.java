/*
 * Holds the static state of the customer client: the send and receive pools, the socket, and the
 * server host and port. checkCarSocket opens a socket, or replaces one whose input stream cannot
 * be obtained, and then calls login. login writes a "login@" line carrying USER_PHONE and APP_KEY,
 * then reads lines for up to 15 seconds until one contains "login_response", and returns the
 * parsed JSON map. Timeouts, parse errors and I/O errors return a map with result 0 and a msg.
 */
package com.sylatec.ibroker.customerClient;

import com.sylatec.ibroker.carutil.CommandBean;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CustomerGlobal {
	
	/**
	 * 字符集
	 */
	public static final String CHAR_SET = "UTF-8";
	
	/**
	 * 用户手机号
	 */
	public static String USER_PHONE = "";
	
	/**
	 * 应用key
	 */
	public static String APP_KEY = "";
	
	/**
	 * 全局数据区
	 */
	public static List<CommandBean> customerReceivePool = 
			Collections.synchronizedList(new ArrayList<CommandBean>());
	
	/**
	 * 全局数据区
	 */
	public static List<CommandBean> customerSentPool = 
			Collections.synchronizedList(new ArrayList<CommandBean>());
	
	/**
	 * 到服务器端的Socket对象
	 */
	public static Socket customerSocket = null;
	
	/**
	 * 服务器端IP地址
	 */
	public static final String HOST_URL = "192.168.1.239";
	
	/**
	 * 服务器端的端口号
	 */
	public static final int PORT = 6522;
	
	
	/**
	 * checkCarSocket方法
	 * 作用：检验到服务器端的Socket连接状态，然后登录
	 */
	public static Map<String, Object> checkCarSocket(){
		InputStreamReader isr = null;
		// Connection errors are swallowed. If customerSocket stays null, login's getInputStream
		// throws and the result is result 0 with "数据异常！".
		if(customerSocket == null || customerSocket.isClosed()){
			try {
				customerSocket = new Socket(HOST_URL,PORT);
			} catch (Exception e) {
			}
		}else{
			// Keeps the old socket so that the finally block can tell whether it was replaced.
			Socket checkedSocket = customerSocket;
			try{				
				isr = new InputStreamReader(customerSocket.getInputStream());
				isr.getEncoding();
			}catch (Exception e) {
				try {
					customerSocket = new Socket(HOST_URL,PORT); //检测连接出现问题
				} catch (Exception ex) {
				}
			}finally{
				try {
					// The reader is closed only when a new socket replaced the old one. Closing it
					// would otherwise close the live socket's stream.
					if(isr != null && checkedSocket != customerSocket){
						isr.close();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return login();
	}
	
	/**
	 * 与服务器联接的方法
	 */
	public static Map<String, Object> login() {
		Map<String, Object> resultMap = null;
		try {
			//获取Socket的读流作为BufferedReader流  
			BufferedReader br = new BufferedReader(new InputStreamReader(customerSocket.getInputStream(),"UTF-8"));          
			//获取Socket的写流作为PrintWriter流  
			PrintWriter pw = new PrintWriter(new BufferedWriter(new OutputStreamWriter(customerSocket.getOutputStream(),"UTF-8")));
			
			// Start of the 15-second window for the login reply.
			long beginTimeLong = new Date().getTime();
			//拼出登录的内容
			String loginStr0 = "login@" + "{\"phone\":\""
					+ USER_PHONE + "\",\"key\":\""
					+ APP_KEY + "\"}";
			pw.println(loginStr0);
			pw.flush();
			
			long endTimeLong = 0L;
			long timeDiff = 0L;
			boolean isError = false;
			String line=null;
			int oldTimeout = customerSocket.getSoTimeout();
			while(true){
				while(true){
					//重复读取登录响应
					line = null;
					try {
						// The timeout shrinks as time passes; after 4000 ms it is 11000 ms.
						// Math.max keeps it at least 1, because 0 would mean waiting forever.
						customerSocket.setSoTimeout((int) Math.max(1, 15*1000 - (new Date().getTime() - beginTimeLong)));
						// A read timeout is caught and leaves line null. readLine also returns
						// null at end of stream, and then the loop repeats until the deadline.
						line=br.readLine();
					} catch (IOException e) {
					}
					
					// Lines that do not contain "login_response" are discarded.
					if(line != null && !line.equals("") && line.indexOf("login_response") != -1){
						break;
					}
					endTimeLong = new Date().getTime();
					timeDiff = endTimeLong - beginTimeLong;
					if(timeDiff > 15*1000){
						isError = true;
						break;
					}
				}
				// Restores the earlier timeout so that later readers of this socket are not cut
				// short.
				customerSocket.setSoTimeout(oldTimeout);
				if(isError){
					resultMap = new HashMap<String, Object>();
					resultMap.put("result", 0); //表示失败
					resultMap.put("msg", "链接超时！");
					return resultMap;
				}
				try {
					// A reply line without '@' gives null and goes back to reading.
					CommandBean commandBean = CarUtil.initCommand(line); 
					if(commandBean == null){
						continue;
					}
					final String jsonStr = commandBean.getJsonStr();
					//将json数据变成java对象
					GsonBuilder gb = new GsonBuilder();
					Gson g = gb.create();
					// The values are read as strings, so a JSON number 1 arrives as "1". A nested
					// object, or a missing result, raises an exception that is turned into the
					// parse-error map.
					resultMap = g.fromJson(jsonStr, new TypeToken<Map<String, String>>(){}.getType());
					String resultStr = (String) resultMap.get("result");
					// A result of "-1" closes and nulls the socket, so the next checkCarSocket
					// opens a new one.
					if(resultStr.equals("-1")){
						try {
							customerSocket.close();
						} catch (Exception e) {
						}
						customerSocket = null;
					}
					return resultMap;
				} catch (Exception e) {
					resultMap = new HashMap<String, Object>();
					resultMap.put("result", 0); //表示失败
					resultMap.put("msg", "数据解析错误！");
					return resultMap;
				}
			}

		} catch (Exception e) {
			resultMap = new HashMap<String, Object>();
			resultMap.put("result", 0); //表示失败
			resultMap.put("msg", "数据异常！");
			return resultMap;
		}
	}
}
