/*
 * Polls CustomerGlobal.customerSocket in a self-starting loop while RUN_STATE is set. When
 * getInputStream throws IOException, it asks CustomerGlobal.checkCarSocket to reconnect and log
 * in, and stops all customer threads if the result is -1.
 */
package com.sylatec.ibroker.customerClient;

import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Map;

public class CustomerConnectinThread extends Thread {

	public static boolean RUN_STATE = true;
	
	/**
	 * 构造函数
	 */
	public CustomerConnectinThread(){
		RUN_STATE = true;
		this.start();
	}
	
	/*
	 * 作用：循环检测Socket连接，出错时重新连接
	 */
	@Override
	public void run() {
		this.setName("CarCustomerConnectinThread");
		while(RUN_STATE){
			try {
				new InputStreamReader(CustomerGlobal.customerSocket.getInputStream()).getEncoding();
			} catch (IOException e) {
				//检查Socket的连接
				doConnectin();
			}
		}
	}
	
	/**
	 * doConnectin方法（检查连接状态）
	 */
	private void doConnectin(){
		Map<String, Object> resultMap = CustomerGlobal.checkCarSocket();
		int i = 0;
		try{
			// String.valueOf handles both an Integer 0 and a server string such as "-1". An
			// unparsable result leaves i at 0, so nothing is stopped.
			i = Integer.parseInt(String.valueOf(resultMap.get("result")).trim());
		}catch (Exception e) {
		}
		
		if(i == -1){
			CarUtil.killAllCustomerThread();
		}
	}
}
