/*
 * Keeps the car connection up in the background. The constructor starts the thread, and run loops
 * while RUN_STATE is true, probing carSocket's input stream and calling doConnectin whenever the
 * probe throws an IOException. doConnectin reconnects through CarGlobal.checkCarSocket and stops
 * all threads only when the login result is -1.
 */
package com.sylatec.ibroker.carutil;

import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Map;

/**
 * 连接线程<br>
 *     主要任务：<br>
 *     1、进行登录（服务器通信连接）
 */
public class ConnectinThread extends Thread{

    //线程运行状态 初始值：true
    public static boolean RUN_STATE = true;
    private static ConnectinThread connectinThread = null;

    public ConnectinThread(){
        start();
    }

    @Override
    public void run() {
        setName("CarConnectinThread");
        while(RUN_STATE){
            try {
                InputStreamReader reader=new InputStreamReader(CarGlobal.carSocket.getInputStream());
                reader.getEncoding();
            }catch (IOException e){
                doConnectin();
            }
        }
    }

    /**
     * 服务器连接
     */
    private void doConnectin() {
        int resultInt=0;
        Map<String,Object> resultMap = CarGlobal.checkCarSocket();
        try{
            // Accepts an Integer from the local failure maps or text from the server; text that
            // does not parse leaves resultInt at 0.
            resultInt=Integer.parseInt(String.valueOf(resultMap.get("result")).trim());
        }catch (Exception e){

        }
        if(resultInt==-1){
            CarUtil.killAllThread();
        }
    }

}
