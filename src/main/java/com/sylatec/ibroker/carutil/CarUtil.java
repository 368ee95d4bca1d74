/*
 * Splits incoming lines of the form name@json, dispatches them to BaseCommand handlers and stops
 * the worker threads. doCommand builds the method name from do plus the command name with its
 * first letter upper-cased, so over_response becomes doOver_response, and invokes that method by
 * reflection with the reader, the writer and the JSON text. The kill methods clear each thread's
 * RUN_STATE flag.
 */
package com.sylatec.ibroker.carutil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class CarUtil {

    /**
     * 判断剪切指令帧
     * @param commandStr 指令字符串，格式为 指令名@json
     * @return CommandBean或者null
     */
    public static CommandBean initCommand(String commandStr){
        CommandBean retCommand=null;
        try{
            retCommand = new CommandBean();
            // Splits at the first @, so any @ inside the JSON stays in it; a line without @ makes
            // substring throw, and null is returned.
            retCommand.setCommandStr(commandStr.substring(0,commandStr.indexOf("@")));
            retCommand.setJsonStr(commandStr.substring(commandStr.indexOf("@")+1));
        }catch (Exception e){
            retCommand=null;
        }
        return retCommand;
    }
    /**
     * 字符串首字母大写
     */
    public static String toUpperCaseFirstOne(String s){
        String retStr=s;
        if(!Character.isUpperCase(s.charAt(0)))
            retStr= Character.toUpperCase(s.charAt(0))+ s.substring(1);
        return retStr;
    }

    /**
     * 调用相应方法
     */
    public static Object doCommand(final BufferedReader br, final PrintWriter pw,
                                   String commandName, String jsonStr){
        try{
            Class<?> cla = BaseCommand.class;
            // A bare login command is never dispatched, but login_response still reaches
            // doLogin_response.
            if(!commandName.equals("login")){
                Method method = cla.getMethod("do"+toUpperCaseFirstOne(commandName), BufferedReader.class,PrintWriter.class,String.class);
                // Any exception, including one raised inside the handler, is printed and null is
                // returned.
                Object object = cla.newInstance() ;
                return method.invoke(object, br,pw,jsonStr);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    public static Map<String,Object> getCommandMap(Map<String,Object> map){
        Map<String,Object> retMap=null;
        try{
            if(map!=null){
                Set<String> keySet=map.keySet();
                Iterator<String> it=keySet.iterator();
                // Only the first key in iteration order is used; an empty map or a non-String
                // value ends in the catch and gives a null result.
                String commandStr = it.next();
                String jsonStr = (String)map.get(commandStr);
                retMap=new HashMap<String, Object>();
                retMap.put("commandStr",commandStr);
                retMap.put("jsonStr",jsonStr);
            }
        }catch (Exception e){}

        return retMap;
    }

    public static void killReceiveThread(){
        if(CarGlobal.carSocket!=null){
            try{
                // Closing a socket's input stream closes the socket itself, so a read blocked on
                // it fails.
                CarGlobal.carSocket.getInputStream().close();
            }catch (IOException e){
                e.printStackTrace();
            }
            ReceiveThread.RUN_STATE=false;
        }
    }

    public static void killSentThread(){
        SentThread.RUN_STATE=false;
    }

    public static void killConnectinThread(){
        ConnectinThread.RUN_STATE=false;
    }

    public static void killAllThread(){
        killConnectinThread();
        killSentThread();
        killReceiveThread();
    }
}
