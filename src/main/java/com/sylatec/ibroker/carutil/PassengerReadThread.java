/*
 * Runs the selector loop for the passenger connection and handles each ready key in two steps.
 * When the key is readable, it reads one chunk of at most 2048 bytes, strips CR and LF, and
 * replaces the contents of GlobalUtils.passengerReceivePool with that text. When the key is
 * writable, it sends the head of GlobalUtils.passengerSentPool followed by CRLF and removes it.
 * The selector comes from PassengerChannel.initialize(), and PassenderReadDataThread consumes the
 * receive pool. The loop ends when PassengerChannel.PISRUN or this thread's flag becomes false.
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

public class PassengerReadThread extends Thread {
    private static final int TimeOut = 3000;    // 超时
    private Selector selector;
    /**
     * PassengerChannel.Close() clears this flag and then interrupts the thread, so a blocked
     * select() returns and the outer loop sees the flag.
     */
    private boolean PassengerReadThreadFlag = true;//读取服务器数据是否还在进行标志

    private Charset pcarPassengerCharset = Charset.forName("UTF-8");

    public boolean isPassengerReadThreadFlag() {
        return PassengerReadThreadFlag;
    }

    public void setPassengerReadThreadFlag(boolean passengerReadThreadFlag) {
        this.PassengerReadThreadFlag = passengerReadThreadFlag;
    }

    public PassengerReadThread(Selector mPcarPassengerSelector) {
        this.selector = mPcarPassengerSelector;
    }

    @Override
    public void run() {
        while (PassengerChannel.PISRUN && PassengerReadThreadFlag) {
            try {
                // select() blocks until a key is ready, and because interest includes OP_WRITE, a
                // connected socket usually makes it return at once. When the selector is null or
                // closed, this inner loop is skipped and the outer loop tests the flags again.
                while (selector != null && selector.isOpen() && selector.select() > 0) {
                    for (final SelectionKey sk : selector.selectedKeys()) {
                        if (sk.isValid()) {

                            // The key is taken out of the selected set so that a later select()
                            // can report it again.
                            selector.selectedKeys().remove(sk);
                            try {
                                if ((sk.isValid() && sk.isReadable())) {
                                    SocketChannel sc = ((SocketChannel) sk.channel());
                                    ByteBuffer buffer = ByteBuffer.allocateDirect(2048);
                                    byte[] buff = new byte[2048];
                                    ((Buffer) buffer).clear();
                                    // read returns -1 at end of stream, 0 when nothing was
                                    // available, and otherwise the number of bytes placed in the
                                    // buffer.
                                    int numBytesRead = sc.read(buffer);
                                    ((Buffer) buffer).flip();
                                    if (numBytesRead < 0) {
                                        // At end of stream the key is cancelled and the channel
                                        // closed. The static reference in PassengerChannel keeps
                                        // pointing at the closed channel.
                                        sk.cancel();
                                        sc.close();
                                        continue;
                                    }
                                    if (numBytesRead > 0) {
                                        GlobalUtils.passengerReceivePool.clear();//数据先清除，然后存放最近收到的数据，以后用到的时候能拿到最新的数据
                                        try {
                                            buffer.get(buff, 0, numBytesRead);
                                            // For a 120-byte reply ending in CRLF, numBytesRead is
                                            // 120, the string is built from bytes 0 to 119, and
                                            // removing every CR and LF leaves 118 bytes of text. A
                                            // reply longer than 2048 bytes arrives over several
                                            // reads, and each one is stored as its own string.
                                            final String s = new String(buff, 0, numBytesRead, "UTF-8")
                                                    .replace("\r", "").replace("\n", "");
                                            GlobalUtils.put_passengerReceivePool(s);
                                            LogUtils.v("--------------从通道中读到的内容\u05b5:" + s);
                                        } catch (final Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    // After a read, interest drops to OP_READ. The write step
                                    // below puts OP_WRITE back when the key was also writable.
                                    sk.interestOps(SelectionKey.OP_READ);
                                }
                            } catch (final Exception e) {
                                e.printStackTrace();
                            }
                            try {

                                // isWritable tests the ready set from the last select(), not the
                                // interest set changed just above.
                                if ((sk.isValid() && sk.isWritable())) {
                                    {
                                        SocketChannel sc = (SocketChannel) sk.channel();
                                        if (GlobalUtils.passengerSentPool != null
                                                && GlobalUtils.passengerSentPool.size() > 0) {
                                            String send = "";
                                            // Only the head entry is examined, so each writable
                                            // event sends one queued message, in the order they
                                            // were added.
                                            if (GlobalUtils.passengerSentPool.get(0) != null
                                                    && GlobalUtils.passengerSentPool.get(0)
                                                    .length() > 0) {
                                                send = GlobalUtils.passengerSentPool.get(0);
                                            }

                                            if (send != null && send.trim().length() > 0
                                                    && sc != null) {
                                                try {
                                                    if (sc.isConnected()) {
                                                        sc.write(pcarPassengerCharset.encode(send
                                                                + "\r\n"));
                                                        // The entry is removed only after write returns
                                                        // without an exception. If the channel is not
                                                        // connected or the write throws, the entry stays at
                                                        // the head for the next pass.
                                                        GlobalUtils.passengerSentPool.remove(0);
                                                        LogUtils.v("--------------写入到通道内容\u05b5:" + send);
                                                    }
                                                } catch (IOException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }
                                    }
                                    // Restoring both interests keeps the selector reporting
                                    // writability, so queued messages go out as they are added.
                                    sk.interestOps(SelectionKey.OP_WRITE | SelectionKey.OP_READ);
                                }
                            } catch (final Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                }
            } catch (IOException e1) {
                // An IOException from select() is printed and the outer loop runs again.
                e1.printStackTrace();
            }
        }
    }

}
