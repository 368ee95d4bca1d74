/*
 * Keeps the passenger connection to the car server on a background thread that its own constructor
 * starts. While PISRUN is true and no channel exists, it opens a TCP SocketChannel to
 * OkHttpClientManager.carip and carport and registers it with a new Selector. It then starts a
 * PassengerReadThread on that selector and queues a 303 login line for that thread to send. The
 * channel, selector, reader and PISRUN are static, shared with PassengerReadThread and
 * PassenderReadDataThread, and Close() clears them.
 */
package com.sylatec.ibroker.carutil;

import com.sylatec.ibroker.main.GMApplication;
import com.sylatec.ibroker.network.OkHttpClientManager;
import com.sylatec.ibroker.util.LogUtils;
import com.sylatec.ibroker.util.SharedPreferencesUtil;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;

// 1.重新登录.
// 2.待处理数据的存储.
public class PassengerChannel extends Thread {

	public static PassengerReadThread mPassengerReadThread;

	public static volatile boolean PISRUN = true; // 线程开关标识

	public static volatile SocketChannel pPassengerSocketChannel = null; // 与服务器连接通道

	public static Selector pcarPassengerSelector = null; // 与服务器连接通道选择器

	/**
	 * Each instance starts its own reconnect loop at once, so callers don't call start().
	 */
	public PassengerChannel() {
		this.start();
	}

	@Override
	public void run() {
		super.run();
		LogUtils.v("---------------PassengerChannel--------------");
		while (PISRUN) {
			try {
				// 与服务器没有连接，重新登录，初始化
				if (pPassengerSocketChannel == null && PISRUN) { // PISRUN again: a Close() since the loop's test must not log in anew
					LogUtils.v("---------------PassengerChannel----initialize----------");
					initialize(); // 初始化
					// A failed connect leaves the channel null, so login is skipped and the next
					// pass of the loop tries again.
					if (pPassengerSocketChannel != null) {
						login(); // 重新登录
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static boolean isConnectioin() {
		boolean isConnection = false;
		try {
			if (pPassengerSocketChannel != null) {
				isConnection = pPassengerSocketChannel.isConnected();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isConnection;
	}

	/**
	  * 方法描述：初始化
	  */
	public void initialize() {

		try {
			// open(address) connects in blocking mode before returning, and register needs
			// non-blocking mode, hence the switch afterwards. A non-numeric carport throws
			// NumberFormatException, which this catch does not cover, so it reaches run()'s catch.
			pPassengerSocketChannel = SocketChannel.open(new InetSocketAddress(
					OkHttpClientManager.carip, Integer
							.parseInt(OkHttpClientManager.carport)));
			pPassengerSocketChannel.configureBlocking(false);
			pcarPassengerSelector = Selector.open();
			// Interest starts as OP_WRITE, so the reader first sees a writable key, flushes the
			// send pool and then adds OP_READ.
			pPassengerSocketChannel.register(pcarPassengerSelector,
					SelectionKey.OP_WRITE);
			mPassengerReadThread = new PassengerReadThread(pcarPassengerSelector); // 接收读线程
			mPassengerReadThread.start();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	  * 方法描述：重新登录
	  */
	public void login() {
		LogUtils.v("---------------PassengerChannel----login----------");
		// The line is a code, a bar and a JSON object; for example, phone 5551234 gives
		// 303|{"phone":"5551234"}. PassengerReadThread appends CRLF when it writes the line.
		String s_login = "303|{\"phone\":\""
				+ SharedPreferencesUtil.getinstance(GMApplication.mPublicContext).getString(
						SharedPreferencesUtil.PHONE) + "\"}";
		GlobalUtils.passengerSentPool.add(s_login);
	}

	/**
	  * 方法描述：关闭连接
	  */
	public static void Close() {
		// PISRUN goes false first, so the reconnect loop and both reader loops stop instead of
		// reopening what is closed below. Nothing in this class sets it back to true.
		PISRUN = false;
		if (mPassengerReadThread != null) {
			mPassengerReadThread.setPassengerReadThreadFlag(false);
			// interrupt() wakes the reader if it is blocked in select().
			mPassengerReadThread.interrupt();
			mPassengerReadThread = null;
		}
		if (pPassengerSocketChannel != null) {
			try {
				pPassengerSocketChannel.close();
				pPassengerSocketChannel = null;
				LogUtils.v("-------pPassengerSocketChannel------------");
			} catch (IOException e) {
				e.printStackTrace();
				LogUtils.v("-------pPassengerSocketChannel------Error------");
			}
		}
		if (pcarPassengerSelector != null) {
			try {
				pcarPassengerSelector.close();
				pcarPassengerSelector = null;
				LogUtils.v("-------pcarPassengerSelector------------");
			} catch (IOException e) {
				e.printStackTrace();
				LogUtils.v("-------pcarPassengerSelector-----Error-------");
			}
		}

	} // close

}
