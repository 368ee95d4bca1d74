/*
 * Sends queued commands over the shared customer socket. Each pass of the loop reads the head of
 * the shared send pool and writes it as one UTF-8 line of command and JSON joined by "@". It
 * removes the command only after a clean write. The loop runs until the static RUN_STATE flag is
 * cleared.
 */
package com.sylatec.ibroker.customerClient;

import com.sylatec.ibroker.carutil.CommandBean;

import java.io.BufferedWriter;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;

public class CustomerSentThread extends Thread {
    public static boolean RUN_STATE = true;

    public CustomerSentThread() {
        RUN_STATE = true;
        this.start();
    }

    @Override
    public void run() {
        this.setName("CustomerSentThread");
        while (RUN_STATE) {
            try {
                // A new writer is wrapped around the socket stream on every pass, even when there
                // is nothing to send.
                PrintWriter pw = new PrintWriter(new BufferedWriter(
                        new OutputStreamWriter(CustomerGlobal.customerSocket
                                .getOutputStream(), "UTF-8")));
                CommandBean command = null;
                // The head is read without being removed; an empty pool leaves command null, so
                // the pass ends and the loop polls again at once.
                if (CustomerGlobal.customerSentPool.size() > 0)
                    command = CustomerGlobal.customerSentPool
                            .get(0);
                if (command != null) {
                    // 首先发送命令行
                    String commandStr = command.getCommandStr();
                    String jsonStr = command.getJsonStr();
                    // A command "X" with JSON {"k":1} goes out as the line X@{"k":1}.
                    String sentMsg = commandStr + "@" + jsonStr;
                    pw.println(sentMsg);
                    pw.flush();
                    // Removal happens only after a flush without error, so a command whose write fails
                    // stays at the head and is tried again.
                    if (!pw.checkError())
                        CustomerGlobal.customerSentPool
                                .remove(command);
                }
            } catch (Exception e) {
                // Errors, such as a null socket, are printed and the loop carries on while
                // RUN_STATE stays true.
                e.printStackTrace();
            }
        }
    }
}
