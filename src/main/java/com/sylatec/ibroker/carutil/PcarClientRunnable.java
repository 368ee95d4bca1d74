/*
 * Drives one passenger connection to the car server from two threads. The thread running run()
 * opens the socket and then becomes a Looper thread, whose revHandler writes each text posted with
 * what 0x10010002 to the socket with CRLF appended; Looper.loop() blocks until the Looper quits.
 * Each connect starts a PcarResClientThread that waits on the selector, turns each chunk it reads
 * into a String and posts it to the constructor's handler as what 0x10010001. When a read or write
 * fails, either side reconnects through openSocketNetwork(), which closes the old channel and
 * selector first.
 */
package com.sylatec.ibroker.carutil;

import android.content.Context;
import android.os.Looper;
import android.os.Message;

import com.sylatec.ibroker.network.OkHttpClientManager;
import com.sylatec.ibroker.util.LogUtils;
import com.sylatec.ibroker.util.WeakReferenceHandler;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.nio.charset.Charset;
import java.util.Iterator;

/**
 * 乘客模式下连接服务器的线程
 * 
 * */
public class PcarClientRunnable implements Runnable {

  Context context;
  public PcarResClientThread mPcarResClientThread = null;
  public WeakReferenceHandler handler;
  public WeakReferenceHandler revHandler;
  public Selector selector = null;
  public Charset charset = Charset.forName("UTF-8");
  public SocketChannel sc = null;

  public PcarClientRunnable(Context context, WeakReferenceHandler handler) {
    this.context = context;
    this.handler = handler;
    LogUtils.v("------------乘客发起-PcarClientRunnable------------------");
  }

  @Override
  public void run() {

    //链接网络
    openSocketNetwork();

    //发送消息处理
    Looper.prepare();
    // revHandler exists only after openSocketNetwork() and Looper.prepare() have run, so it is
    // null until then, and senders must wait for it.
    revHandler = new WeakReferenceHandler(context) {

      @Override
      protected void handleMessage(Object reference,
          Message msg) {
        LogUtils.v("------------------revHandler---------------");
        if (msg.what == 0x10010002) { //处理要发送的信息

          try {
            // A null msg.obj throws here, and the catch below treats that like a failed write by
            // reconnecting.
            String s1 = msg.obj.toString() + "\r\n";
            if (isConnection()) {
              LogUtils.v("乘客-发起网络连接，给服务器发送内容：" +
                  s1);
              sc.write(charset.encode(s1));
            } else {
              LogUtils.v("乘客-网络连接断开，无法给服务器发送内容：");
            }
          } catch (Exception e) {
            e.printStackTrace();
            //重新链接网络
            openSocketNetwork();
          }

        }
      }
    };
    Looper.loop();

  }

  /**
   * 链接服务器网络
   */
  public void openSocketNetwork() {

    try {
      // The old channel and selector are closed before new ones open. Closing the selector wakes a
      // reader thread blocked on it, so that thread's loop ends.
      closeSocket();
      if (selector != null) {
        selector.close();
      }
      selector = Selector.open();
      final InetSocketAddress isa = new InetSocketAddress(OkHttpClientManager.carip,
          Integer.parseInt(OkHttpClientManager.carport));
      // open(address) connects in blocking mode. A failure is printed by the catch below, and no
      // reader thread is started.
      sc = SocketChannel.open(isa);
      sc.configureBlocking(false);
      // Only OP_READ is registered, because writes go straight from revHandler and never pass
      // through the selector.
      sc.register(selector, SelectionKey.OP_READ);

      // The thread is built after selector is assigned, because its mSelector field copies
      // selector when the object is constructed.
      mPcarResClientThread = new PcarResClientThread();
      mPcarResClientThread.start();

    } catch (Exception e) {
      e.printStackTrace();
    }

  }

  public boolean isConnection() {
    return sc != null && sc.isConnected();
  }

  /**
   * 关闭连接
   */
  public void closeSocket() {
    if (sc != null) {
      try {
        sc.close();
        sc = null;
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
  }

  public class PcarResClientThread extends Thread {

    private volatile boolean PcarClientThreadFlag = true; //读取服务器数据是否还在进行标志
    /**
     * Captured at construction, so this thread keeps its own selector after openSocketNetwork()
     * replaces the outer field.
     */
    private final Selector mSelector = selector;

    @Override
    public void run() {
      try {
        LogUtils.v("------------乘客发起-PcarResClientThread------------------");
        // A select() that returns 0, as after a wakeup, ends the loop and the thread.
        while (mSelector.select() > 0) {
          Iterator<SelectionKey> iterator =  mSelector.selectedKeys().iterator();
          while (iterator.hasNext()) {
            SelectionKey sk = iterator.next();
            mSelector.selectedKeys().remove(sk);
            if (sk.isReadable()) {
              SocketChannel sc = (SocketChannel) sk.channel();
              ByteBuffer buffer = ByteBuffer.allocateDirect(2048);
              byte[] buff = new byte[2048];
              ((Buffer) buffer).clear();
              int numBytesRead = sc.read(buffer);
              ((Buffer) buffer).flip();
              // Zero bytes is neither data nor end of stream, so in that case only the interest is
              // reset.
              if (numBytesRead > 0) {
                try {
                  LogUtils.v("乘客发起-PcarResClientThread--numBytesRead");
                  buffer.get(buff, 0, numBytesRead);
                  // A chunk of at most 2048 bytes is decoded as UTF-8 and loses every CR and LF,
                  // so "ok\r\n" becomes "ok".
                  final String str = new String(buff, 0, numBytesRead, "UTF-8")
                      .replace("\r", "").replace(
                          "\n", "");
                  Message msg = new Message();
                  msg.what = 0x10010001;
                  msg.obj = str;

                  LogUtils.v("乘客发起-线程中显示服务器返回内容：" + str);

                  isShowInfo(msg);

                } catch (Exception e) {
                  e.printStackTrace();

                  LogUtils.v("------乘客发起-error-----");
                  openSocketNetwork();//重新链接网络
                  return;
                }
              } else if (numBytesRead < 0) {
                sk.cancel();
                sc.close();
                // Reconnecting starts a new reader on the new selector, so this thread returns
                // rather than keep using the old one.
                openSocketNetwork();//重新链接网络
                return;
              }
              sk.interestOps(SelectionKey.OP_READ);
            }
          }
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

    /*
     * 显示服务器返回的信息
     * */
    private void isShowInfo(final Message msg) {
      // The message goes to the handler passed to the constructor and is handled on that handler's
      // thread.
      handler.sendMessage(msg);
    }

  }

}
