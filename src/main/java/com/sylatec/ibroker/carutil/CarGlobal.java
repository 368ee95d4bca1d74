/*
 * Keeps the process-wide car connection and performs its login handshake. checkCarSocket runs
 * connect-and-login on a background thread, waits one second on the calling thread, and returns
 * either the map that thread has stored or a timeout map with result 0. login sends one
 * login@<json> line and reads lines until a login_response arrives, the 15-second window passes or
 * the stream fails. It returns a map with result and msg, and a result of -1 closes and clears the
 * shared carSocket.
 */
package com.sylatec.ibroker.carutil;

import android.content.Context;
import android.os.SystemClock;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CarGlobal {

    public static final String HOST_URL = "192.168.1.239";
    //通信端口
    public static final int PORT = 6521;

    public static final String CHAR_SET = "UTF-8";
    //用户电话号码字符串
    public static String USER_PHONE ="";
    public static String APP_KEY = "";

    /**
     * Each BaseCommand handler broadcasts through this Context, so it must be assigned before any
     * reply is handled.
     */
    public static Context context;

    public static List<CommandBean> receivePool = Collections.synchronizedList(new ArrayList<CommandBean>());
    public static List<CommandBean> sentPool = Collections.synchronizedList(new ArrayList<CommandBean>());

    public static Socket carSocket = null;

    /**
     * Hand-off from the login thread to checkCarSocket. It is cleared at the start of each check,
     * and whatever has been stored when the one-second wait ends is what gets returned.
     */
    public static Map<String,Object> retMap;

    public static Map<String,Object> checkCarSocket(){
        retMap=null;
        Thread checkthread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if(carSocket==null){
                        carSocket = new Socket(HOST_URL, PORT);
                        retMap=login(carSocket);
                    }else{
                        try {
                            // Probe of the existing socket: getInputStream throws once the socket
                            // is closed, which leads to the reconnect in the catch below.
                            InputStreamReader reader = new InputStreamReader(carSocket.getInputStream());
                            reader.getEncoding();
                            Socket current = carSocket;
                            retMap=login(current);
                            // login closes the socket when the server has dropped the connection.
                            if (carSocket == current && current.isClosed()) {
                                throw new IOException();
                            }
                        } catch (Exception e) {
                            // Any failure of the probe or the re-login opens a fresh socket and
                            // logs in again; if that fails too, the outer catch only prints the
                            // trace and retMap stays null.
                            carSocket = new Socket(HOST_URL, PORT);
                            retMap=login(carSocket);
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        checkthread.setName("login");
        checkthread.start();
        // Fixed one-second wait. A login still running afterwards may later set carSocket and
        // retMap, but this call has already returned the timeout map with result 0, which
        // ConnectinThread does not treat as a reason to stop.
        SystemClock.sleep(1000);
        Map<String,Object> retST=null;
        if(retMap!=null){
            retST=retMap;
        }else{
            retST=new HashMap<String, Object>();
            retST.put("result",0);
            retST.put("msg","连接超时！");
        }
        return retST;
    }

    public static Map<String,Object> login(Socket socket){
        Map<String,Object> retST=null;
        try{
            BufferedReader br = new BufferedReader(
                    new InputStreamReader(socket.getInputStream(),CHAR_SET));
            PrintWriter pw = new PrintWriter(
                    new BufferedWriter(new OutputStreamWriter(socket.getOutputStream(),CHAR_SET)));
            long sendTime = new Date().getTime();
            Map<String,String> loginParams = new LinkedHashMap<String, String>();
            loginParams.put("phone", String.valueOf(CarGlobal.USER_PHONE));
            loginParams.put("key", String.valueOf(CarGlobal.APP_KEY));
            String str = "login@" + new GsonBuilder().disableHtmlEscaping().create().toJson(loginParams);
            pw.println(str);
            pw.flush();

            while (true) {
                // The read timeout is whatever remains of 15 seconds since sending, with a floor
                // of 1 ms because 0 would block forever; for example, a read started 14,200 ms
                // after sending may wait 800 ms.
                socket.setSoTimeout((int) Math.max(1, 15000 - (new Date().getTime() - sendTime)));
                String s = br.readLine();
                socket.setSoTimeout(0);
                if (s == null) {
                    throw new EOFException();
                }
                // Other lines are skipped; a silent server makes readLine time out after 15
                // seconds, which ends in the catch below.
                if (s!=null&&!s.equals("") && s.indexOf("login_response") != -1) {
                    try{
                        CommandBean command = CarUtil.initCommand(s);
                        if (command != null) {
                            String jsonStr = command.getJsonStr();
                            GsonBuilder gb = new GsonBuilder();
                            Gson g = gb.create();
                            // Read as a map of Strings, unlike BaseCommand's Object maps, so a
                            // numeric -1 arrives as the text -1. A missing result makes the equals
                            // call throw, which produces the parse-error map.
                            Map<String, Object> map = g.fromJson(jsonStr,new TypeToken<Map<String, String>>(){}.getType());
                            if(!map.get("result").equals("-1")){
                                return map;
                            }
                            retST=map;
                            break;
                        }
                    }catch (Exception e){
                        retST=new HashMap<String, Object>();
                        retST.put("result",0);
                        retST.put("msg","数据解析错误！");
                        return retST;
                    }
                } else if(new Date().getTime()-sendTime>15000){
                    retST=new HashMap<String, Object>();
                    retST.put("result",0);
                    retST.put("msg","链接超时！");
                    return retST;
                }
            }
        }catch (Exception e){
            try{
                socket.close();
            }catch (Exception ignored){
            }
            retST=new HashMap<String, Object>();
            retST.put("result",0);
            retST.put("msg","数据异常！");
            return retST;
        }

        // 登录被拒绝（result为-1）时断开连接
        try{
            carSocket.close();
        }catch (Exception e){

        }
        // Cleared so the next checkCarSocket takes its null branch and opens a new socket.
        carSocket = null;
        return retST;
    }

}
