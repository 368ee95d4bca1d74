/*
 * Resets the customer connection and starts its worker threads. Construction stops the old threads
 * and drops the shared socket before this thread starts; run then spawns the receive and send
 * threads only if the socket check reports success.
 */
package com.sylatec.ibroker.customerClient;

import java.io.IOException;
import java.util.Map;

public class CustomerMainService extends Thread {
    public CustomerMainService() {
        // 先杀掉所有相应线程
        CarUtil.killAllCustomerThread();
        if (CustomerGlobal.customerSocket != null) {
            try {
                CustomerGlobal.customerSocket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            CustomerGlobal.customerSocket = null;
        }
        this.start();
    }

    @Override
    public void run() {
        try {
            Map<String, Object> checkResultMap = CustomerGlobal
                    .checkCarSocket();
            String result = (String) checkResultMap.get("result");
            // Any result other than "1" starts no worker threads; a missing result throws here and
            // lands in the catch, which stops the threads.
            if (result.equals("1")) {
                // 检测成功，启动相应服务线程
                new CustomerReceiveThread();
                new CustomerSentThread();
            }
        } catch (Exception e) {
            e.printStackTrace();
            killAllCustomerThread();
        }

    }

    public void killAllCustomerThread() {
        CarUtil.killAllCustomerThread();
    }
}
