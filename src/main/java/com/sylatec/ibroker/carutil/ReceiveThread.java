/*
 * Reads the car socket line by line on its own thread. Each parsed frame goes to
 * CarUtil.doCommand, together with the reader and a writer on the same socket. The thread stops at
 * end of stream, on any exception, or when RUN_STATE is false before the next line is read.
 */
package com.sylatec.ibroker.carutil;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;

/**
 * 接收线程：逐行读取服务器发来的 指令名@json，交给 CarUtil.doCommand 执行对应的 do 方法。
 */
public class ReceiveThread extends Thread {

    //线程运行状态
    public static boolean RUN_STATE = true;

    public ReceiveThread() {
        // RUN_STATE is reset before start so that a thread created after an earlier stop actually
        // runs. Being static, the reset also re-enables any older ReceiveThread still inside its
        // loop.
        RUN_STATE = true;
        start();
    }

    @Override
    public void run() {
        setName("CarReceiveThread");
        try {
            BufferedReader br = new BufferedReader(new InputStreamReader(CarGlobal.carSocket.getInputStream(), "UTF-8"));
            // One writer serves the whole session and is passed to every handler, so replies go
            // out on the same socket.
            PrintWriter pw = new PrintWriter(new BufferedWriter(
                    new OutputStreamWriter(CarGlobal.carSocket.getOutputStream(), "UTF-8")));
            while (RUN_STATE) {
                String line = br.readLine();
                // readLine returns null when the server closes the stream, which ends the loop and
                // the thread.
                if (line == null) {
                    break;
                }
                CommandBean command = CarUtil.initCommand(line);
                // When initCommand returns null, the line is skipped and reading goes on.
                if (command != null) {
                    CarUtil.doCommand(br, pw, command.getCommandStr(), command.getJsonStr());
                }
            }
        } catch (Exception e) {
            // Any exception ends the thread after printing; nothing here reconnects.
            e.printStackTrace();
        }
    }
}
