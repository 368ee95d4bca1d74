/*
 * Polls the shared CarGlobal.sentPool and writes its oldest command to the car socket as one line.
 * A command leaves the pool only after a write with no error, so a failed send is tried again on
 * the next pass. Exceptions are printed and the loop continues until RUN_STATE is false.
 */
package com.sylatec.ibroker.carutil;

import java.io.BufferedWriter;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;

/**
 * 发送线程：把 sentPool 中排在最前的指令按 指令名@json 一行发出，发出后从池中移除。
 */
public class SentThread extends Thread {

    //线程运行状态
    public static boolean RUN_STATE = true;

    public SentThread() {
        RUN_STATE = true;
        start();
    }

    @Override
    public void run() {
        setName("CarSentThread");
        while (RUN_STATE) {
            try {
                // Only the head of the pool is read. An empty pool yields null and a 100 ms wait
                // before the next check.
                CommandBean command = CarGlobal.sentPool.size() > 0 ? CarGlobal.sentPool.get(0) : null;
                if (command == null) {
                    Thread.sleep(100);
                    continue;
                }
                // Each command gets a new writer around the socket stream. It is flushed right
                // after println, so nothing is left in its buffer.
                PrintWriter pw = new PrintWriter(new BufferedWriter(
                        new OutputStreamWriter(CarGlobal.carSocket.getOutputStream(), "UTF-8")));
                pw.println(command.getCommandStr() + "@" + command.getJsonStr());
                pw.flush();
                // checkError reports any write failure. On failure the command stays at the head
                // and is sent again on the very next pass. remove drops this exact object, since
                // CommandBean keeps Object's equals.
                if (!pw.checkError())
                    CarGlobal.sentPool.remove(command);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
