/*
 * Runs a thread that starts itself on construction and loops while ISRUN. Whenever no channel
 * exists it opens a non-blocking SocketChannel to OkHttpClientManager.carip:carport and registers
 * it for writing on a new Selector. It then starts a UserReadThread on that selector and queues a
 * login line in GlobalUtils.userSentPool, which the reader writes out. The channel, the selector
 * and the reader live in static fields shared with isConnection and Close. Close clears ISRUN and
 * tears all three down.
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

//用户端到服务器的通道线程
public class UserChannel extends Thread {

	/**
	 * 是否运行
	 */
	public static volatile boolean ISRUN = true;

	/**
	 * 用户到服务器的通道
	 */
	public static volatile SocketChannel pSocketChannel = null;

	/**
	 * 选择器
	 */
	public static Selector pcarSelector = null;

	/**
	 * 用户拼车读写线程
	 */
	public static UserReadThread mUserReadThread = null;

	/**
	 * Constructing an instance launches the connect loop immediately.
	 */
	public UserChannel() {
		start();
	}

	@Override
	public void run() {
		super.run();
		LogUtils.v("---------------UserChannel--------------");
		try {
			// The loop reconnects only while pSocketChannel is null. If SocketChannel.open throws,
			// the field is never assigned, so the next pass tries again.
			while (ISRUN) { // 是否启动
				if (pSocketChannel == null && ISRUN) { // ISRUN again: a Close() since the loop's test must not log in anew
					LogUtils.v("---------------UserChannel----login----------");
					// 登录到服务器端
					initialize();
					// 用户登录
					if (pSocketChannel != null) {
						// Login is only queued here; UserReadThread sends it once the key reports
						// writable.
						login();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void login() {
		// Produces 351|{"phone":"…","lon":"…","lat":"…"} from the phone and the saved longitude
		// and latitude, each inserted as a quoted string.
		String loginCode = new String("351|{" + "\"phone\"" + ":" + "\""
				+ SharedPreferencesUtil.getinstance(GMApplication.mPublicContext).getString(SharedPreferencesUtil.PHONE) + "\"" 
				+ "," 
				+ "\"lon\"" + ":"  + "\"" + SharedPreferencesUtil.getinstance(GMApplication.mPublicContext).getString(SharedPreferencesUtil.SLONGITUDE) + "\"" 
				+ "," 
				+ "\"lat\"" + ":"  + "\"" + SharedPreferencesUtil.getinstance(GMApplication.mPublicContext).getString(SharedPreferencesUtil.SLATITUDE) + "\""
				+ "}");
		GlobalUtils.userSentPool.add(loginCode);
	}

	public void initialize() {
		try {
			// 打开通道，建立用户到服务器的连接
			pSocketChannel = SocketChannel.open(new InetSocketAddress(OkHttpClientManager.carip, Integer.parseInt(OkHttpClientManager.carport)));
			// Non-blocking mode must be set before register, which otherwise throws
			// IllegalBlockingModeException.
			pSocketChannel.configureBlocking(false);
			pcarSelector = Selector.open();
			// Only write interest is set at first; UserReadThread adds read interest after its
			// first write pass.
			pSocketChannel.register(pcarSelector, SelectionKey.OP_WRITE); // 注册监听事件
			mUserReadThread = new UserReadThread(pcarSelector);
			mUserReadThread.start();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 是否连接到服务器
	 * 
	 * @return
	 * @Description
	 */
	public static boolean isConnection() {
		// All four conditions must hold. An exception, such as a null selector while the channel
		// is set, is caught and the result stays false.
		boolean isConnection = false;
		try {
			if (pSocketChannel != null && pSocketChannel.isConnected()
					&& pcarSelector.isOpen() && mUserReadThread != null) {
				isConnection = true;
			} else {
				isConnection = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isConnection;
	}

	/**
	 * 关闭终端控制线程
	 */
	public static void Close() {
		// Cleared first so that both run loops end and UserChannel does not open a new connection.
		ISRUN = false;
		if(mUserReadThread != null) {
			mUserReadThread.setUserReadThreadFlag(false);
			// Interrupting a thread blocked in Selector.select makes select return, so the reader
			// can re-check its flags.
			mUserReadThread.interrupt();
			mUserReadThread = null;
		}

		if (pSocketChannel != null) {
			try {
				// The reader is stopped before the channel closes; each field is nulled only when
				// its close succeeds.
				pSocketChannel.close();
				pSocketChannel = null;
				LogUtils.v("-------pSocketChannel------------");
			} catch (IOException e) {
				e.printStackTrace();
				LogUtils.v("-------pSocketChannel------Error------");
			}
		}
		if (pcarSelector != null) {
			try {
				pcarSelector.close();
				pcarSelector = null;
				LogUtils.v("-------pcarSelector------------");
			} catch (IOException e) {
				e.printStackTrace();
				LogUtils.v("-------pcarSelector-----Error-------");
			}
		}

	}

}
