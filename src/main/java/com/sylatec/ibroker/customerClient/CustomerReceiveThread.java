package com.sylatec.ibroker.customerClient;

import com.sylatec.ibroker.carutil.CommandBean;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Map;

/**
 * Reads one line per loop from the shared customer socket and hands each parsed command to
 * CarUtil.
 */
public class CustomerReceiveThread extends Thread {
    public static boolean RUN_STATE = true;

    public CustomerReceiveThread() {
        // The flag is static, so constructing a new reader also re-enables any other instance
        // still looping.
        RUN_STATE = true;
        this.start();
    }

    @Override
    public void run() {
        this.setName("CustomerReceiveThread");
        BufferedReader br = null;
        while (RUN_STATE) {
            // One reader wraps the socket stream for the whole loop, so text it has buffered past
            // the first line is kept for the next pass.
            try {
                if (br == null) {
                    br = new BufferedReader(new InputStreamReader(
                            CustomerGlobal.customerSocket.getInputStream(),
                            "UTF-8"));
                }
                String inputStr = br.readLine();
                if (inputStr == null) {
                    break;
                }
                // Empty lines are skipped; errors from parsing or running a command are
                // swallowed so the loop keeps going.
                if (inputStr != null && !inputStr.equals("")) {
                    try {
                        CommandBean command = CarUtil.initCommand(inputStr);
                        if (command != null) {
                            CarUtil.doCommand(br,command.getCommandStr(), command.getJsonStr());
                        }
                    } catch (Exception e) {
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                break;
            }
        }
    }

    private void doConnectin() {
        // 检测连接，断开时停止所有线程
        Map<String, Object> resultMap = CustomerGlobal.checkCarSocket();
        int result = 0;
        try {
            // A result of -1, as text or number, stops the threads.
            result = Integer.parseInt(String.valueOf(resultMap.get("result")).trim());
        } catch (Exception e) {
        }
        if (result == -1) {
            CarUtil.killAllCustomerThread();
        }
    }
}
