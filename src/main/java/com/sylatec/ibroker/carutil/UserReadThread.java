/*
 * Runs the selector loop for the user channel while UserChannel.ISRUN and its own flag are both
 * true. For each selected key it reads up to 2048 bytes, strips CR and LF, and hands the text to
 * GlobalUtils.put_userReceivePool. When the key is writable it takes one queued string from
 * GlobalUtils.userSentPool and writes it followed by "\r\n". Failures in reading or writing, and
 * the server closing the connection, set an error flag that can be read through
 * isUserReadThreadError.
 */
package com.sylatec.ibroker.carutil;

import com.sylatec.ibroker.util.LogUtils;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.nio.charset.Charset;

//用户通道的读写线程
public class UserReadThread extends Thread {

	private static final int TimeOut = 3000; // 超时设置
	private Selector selector;
	/**
	 * Set on read or write failure and on end of stream; nothing in this class resets it.
	 */
	private boolean UserReadThreadError = false; // 线程是否出错。
	/**
	 * UserChannel.Close clears this to end the outer loop.
	 */
	private boolean UserReadThreadFlag = true; // 线程是否允许。
	private Charset pcarcCharset = Charset.forName("UTF-8");

	public UserReadThread(Selector selector) {
		this.selector = selector;
	}
	
	
	
	public boolean isUserReadThreadFlag() {
		return UserReadThreadFlag;
	}



	public void setUserReadThreadFlag(boolean userReadThreadFlag) {
		UserReadThreadFlag = userReadThreadFlag;
	}



	public boolean isUserReadThreadError() {
		return UserReadThreadError;
	}



	public void setUserReadThreadError(boolean userReadThreadError) {
		UserReadThreadError = userReadThreadError;
	}



	@Override
	public void run() {
		// The outer loop is re-entered whenever select returns 0, for example after an interrupt
		// or wakeup.
		while (UserChannel.ISRUN && UserReadThreadFlag) {
			try {
				while (selector != null && selector.isOpen() && selector.select() > 0) {
					for (SelectionKey sk : selector.selectedKeys()) { 
						if (sk.isValid()) {
							selector.selectedKeys().remove(sk);
							try {
								if (sk.isValid() && sk.isReadable()) { // 读事件监听 attach
									// 是否可读
									SocketChannel sc = (SocketChannel) sk.channel();
									// A fresh 2048-byte buffer is used for each read. A longer
									// message arrives over several reads and is queued as several
									// strings. Two lines that arrive in one read become one
									// string, because CR and LF are removed.
									ByteBuffer buffer = ByteBuffer
											.allocateDirect(2048);
									byte[] buff = new byte[2048];
									((Buffer) buffer).clear();
									// 读取用户发来的消息
									int numBytesRead = sc.read(buffer);
									// 最后一个标记数据位，读写转换
									((Buffer) buffer).flip();
									// A zero-byte read queues nothing.
									if (numBytesRead > 0) {
										try {
											buffer.get(buff, 0, numBytesRead); // 从buffer中复制numBytesRead个元素到buff的0位置开始
											String s = new String(buff, 0,
													numBytesRead, "UTF-8").replace("\r", "").replace("\n", "");
											GlobalUtils.put_userReceivePool(s);
											LogUtils.v("--------------从通道中读到的内容ֵ:" + s);
										} catch (Exception e) {
											e.printStackTrace();
											UserReadThreadError = true;
										}
									} else if (numBytesRead < 0) {
										// 服务端已关闭连接
										UserReadThreadError = true;
										// A negative count means end of stream. The key is
										// cancelled and the channel closed, and continue skips the
										// write section for this key.
										sk.cancel();
										sc.close();
										continue;
									}
									sk.interestOps(SelectionKey.OP_READ);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							try {
								if (sk.isValid() && sk.isWritable()) {
									SocketChannel sc = (SocketChannel) sk.channel();
									// 发送池中有待发送的消息
									if (GlobalUtils.userSentPool != null && GlobalUtils.userSentPool.size() > 0) {
										String send = GlobalUtils.get_userSentPool();
										if (send != null && send.trim().length() > 0 && sc != null) {
											try {
												if (sc.isConnected()) {
													// CRLF is appended as the line delimiter, and the
													// text is encoded as UTF-8.
													sc.write(pcarcCharset.encode(send + "\r\n"));
													LogUtils.v("--------------写入到通道内容ֵ:" + send);
												}
											} catch (IOException e) {
												e.printStackTrace();
												UserReadThreadError = true;
											}
										}
									}
									// From here on the key listens for both read and write, so
									// replies to written lines are picked up.
									sk.interestOps(SelectionKey.OP_READ|SelectionKey.OP_WRITE);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
