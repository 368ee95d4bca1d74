/*
 * Keeps four process-wide first-in-first-out string queues, a receive and a send queue for users
 * and for passengers, as static synchronized lists. Each put method appends to the tail and each
 * get method removes and returns the head, or null when the queue is empty, so producer and
 * consumer threads such as DriverStartDataThread can hand strings over without sharing other
 * state.
 */
package com.sylatec.ibroker.carutil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/*
 * 全局消息池：用户和乘客各自的接收池与发送池
 * */
public class GlobalUtils {
//一些全局属性定义====================================================	
	
	//接收池(当有需要时)
	public static List<String> userReceivePool = Collections.synchronizedList(new ArrayList<String>());
	//发送池(当有需要时)
	public static List<String> userSentPool = Collections.synchronizedList(new ArrayList<String>());
	
	//乘客相关内容
	//接收池(当有需要时)
	public static List<String> passengerReceivePool = Collections.synchronizedList(new ArrayList<String>());
	//发送池(当有需要时)
	public static List<String> passengerSentPool = Collections.synchronizedList(new ArrayList<String>());
	
	//处理事件============================================================
	//接收池
	/***
	 * 存入 userReceivePool
	 * **/
	public static void put_userReceivePool(String mReaderStr)
	{
	   // Locks the same object the synchronized wrapper uses internally, so adds line up with the
	   // compound check-and-remove in the getters.
	   synchronized (userReceivePool){
       if (userReceivePool!=null) {
  		 userReceivePool.add(mReaderStr);
       }
	   }
   }
	/***
	 * 取出userReceivePool 内存池中的内容
	 * **/
	public static String get_userReceivePool()
	{
	   String mReaderStr=null;
	   // The size check, get and remove must run under one lock: with one entry and two polling
	   // threads, both could otherwise see size 1 and the second remove(0) would throw
	   // IndexOutOfBoundsException.
	   synchronized (userReceivePool){
       if (userReceivePool!=null&&userReceivePool.size()>0) {
    	     mReaderStr=userReceivePool.get(0); //取出第一个
    	     // remove(0) shifts every remaining entry down one place, so each poll costs time
    	     // proportional to the queue length.
    	     userReceivePool.remove(0);        //将取出的数据删除
       }
       return mReaderStr;
	   }
   }
	
	
	/***
	 * 存入 userSentPool
	 * **/
	public static void put_userSentPool(String mReaderStr)
	{
	   synchronized (userSentPool){
       if (userSentPool!=null) {
		 userSentPool.add(mReaderStr);
       }
	   }
   }
	/***
	 * 取出userSentPool 内存池中的内容
	 * **/
	public static String get_userSentPool()
	{
	   String mReaderStr=null;
	   synchronized (userSentPool){
       if (userSentPool!=null&&userSentPool.size()>0) {
    	     mReaderStr=userSentPool.get(0); //取出第一个
          userSentPool.remove(0);        //将取出的数据删除
       }
       return mReaderStr;
	   }
	  
   }
	
	//接收池
	/***
	 * 存入 passengerReceivePool
	 * **/
	public static void put_passengerReceivePool(String mReaderStr)
	{
	   synchronized (passengerReceivePool){
       if (userReceivePool!=null) {
    	   passengerReceivePool.add(mReaderStr);
       }
	}
  }
	/***
	 * 取出passengerReceivePool 内存池中的内容-移除并返回队列头部的元素
	 * **/
	public static String get_passengerReceivePool()
	{
	   String mReaderStr=null;
       synchronized (passengerReceivePool){
       if (passengerReceivePool!=null&&passengerReceivePool.size()>0) {
    	     mReaderStr=passengerReceivePool.get(0); //取出第一个
    	     passengerReceivePool.remove(0);        //将取出的数据删除
       }
	}
       // Returns after the lock is released; the value was already taken under it, so no other
       // thread can get the same entry.
       return mReaderStr;
  }
	
	
	/***
	 * 存入 passengerSentPool
	 * **/
	public static void put_passengerSentPool(String mReaderStr)
	{
		synchronized (passengerSentPool){
	       if (passengerSentPool!=null) {
	    	   passengerSentPool.add(mReaderStr);
	       }
		}
    }
	/***
	 * 取出passengerSentPool 内存池中的内容-移除并返回队列头部的元素
	 * **/
	public static String get_passengerSentPool()
	{
	   String mReaderStr=null;
       synchronized (passengerSentPool){
       if (passengerSentPool!=null&&passengerSentPool.size()>0) {
    	     mReaderStr=passengerSentPool.get(0); //取出第一个
    	     passengerSentPool.remove(0);        //将取出的数据删除
       }
		}
       return mReaderStr;
  }
	
}
