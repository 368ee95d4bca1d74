/*
 * Turns server reply lines into app broadcasts. Each do<command> handler receives the reader, the
 * writer and the JSON part of one line, parses the JSON with Gson into a map, and sends an Intent
 * on one shared action with a key extra that names the outcome: login, loginError, start,
 * startError, over, overError or newOrder. CarUtil.doCommand finds these handlers by reflection
 * from the command name, so each handler's name and its (BufferedReader, PrintWriter, String)
 * parameters must match exactly. CarGlobal.context must be set before the first reply is handled,
 * because every broadcast is sent through it.
 */
package com.sylatec.ibroker.carutil;

import android.content.Intent;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.PrintWriter;
import java.util.Map;

public class BaseCommand {

   /**
    * Class.newInstance in CarUtil.doCommand calls this public no-argument constructor before every
    * reflective call, so it must stay.
    */
   public BaseCommand(){

   }

    public static void doLogin_response(BufferedReader br,PrintWriter pw,String jsonStr){
        if(jsonStr!=null&&jsonStr.length()>0){
            GsonBuilder gb = new GsonBuilder();
            Gson g = gb.create();
            Map<String, Object> map = g.fromJson(jsonStr,new TypeToken<Map<String, Object>>(){}.getType());
            // Gson reads JSON numbers into Object slots as Double, so a result of 1 becomes 1.0
            // and passes r==1, while 0, -1 or any other number takes the error branch. A missing
            // result, or one sent as a string, throws before any broadcast is made.
            double r = (Double)map.get("result");
            if(r==1){
                Intent intent = new Intent();
                intent.setAction("com.example.servicecallback.content");
                intent.putExtra("key","login");
                CarGlobal.context.sendBroadcast(intent);
            }else{
                Intent intent = new Intent();
                intent.setAction("com.example.servicecallback.content");
                intent.putExtra("key","loginError");
                // The server's msg is passed on as the value extra; when msg is absent, the extra
                // is null.
                intent.putExtra("value",(String)map.get("msg"));
                CarGlobal.context.sendBroadcast(intent);
            }
        }
    }

    /**
     * Unlike its siblings, this handler is not static; the reflective call in CarUtil.doCommand
     * works for both kinds because it always passes a fresh instance.
     */
    public void doStart_response(BufferedReader br,PrintWriter pw,String jsonStr){
        if(jsonStr!=null&&jsonStr.length()>0){
            GsonBuilder gb = new GsonBuilder();
            Gson g = gb.create();
            Map<String, Object> map = g.fromJson(jsonStr,new TypeToken<Map<String, Object>>(){}.getType());
            double r = (Double)map.get("result");
            if(r==1){
                Intent intent = new Intent();
                intent.setAction("com.example.servicecallback.content");
                intent.putExtra("key","start");
                CarGlobal.context.sendBroadcast(intent);
            }else{
                Intent intent = new Intent();
                intent.setAction("com.example.servicecallback.content");
                intent.putExtra("key","startError");
                CarGlobal.context.sendBroadcast(intent);
            }
        }
    }

    public static void doOver_response(BufferedReader br,PrintWriter pw,String jsonStr){
        if(jsonStr!=null&&jsonStr.length()>0){
            GsonBuilder gb = new GsonBuilder();
            Gson g = gb.create();
            Map<String, Object> map = g.fromJson(jsonStr,new TypeToken<Map<String, Object>>(){}.getType());
            double r = (Double)map.get("result");
            if(r==1){
                Intent intent = new Intent();
                intent.setAction("com.example.servicecallback.content");
                intent.putExtra("key","over");
                CarGlobal.context.sendBroadcast(intent);
            }else{
                Intent intent = new Intent();
                intent.setAction("com.example.servicecallback.content");
                intent.putExtra("key","overError");
                CarGlobal.context.sendBroadcast(intent);
            }
        }
    }

    /**
     * The whole JSON text, not the parsed map, is forwarded as the value extra so the receiver can
     * read the order itself; a result other than 1 sends nothing.
     */
    public static void doNew_order(BufferedReader br,PrintWriter pw,String commandStr){
        if(commandStr!=null&&commandStr.length()>0){
            GsonBuilder gb = new GsonBuilder();
            Gson g = gb.create();
            Map<String, Object> map = g.fromJson(commandStr,new TypeToken<Map<String, Object>>(){}.getType());
            double r = (Double)map.get("result");
            if(r==1) {
                Intent intent = new Intent();
                intent.setAction("com.example.servicecallback.content");
                intent.putExtra("key", "newOrder");
                intent.putExtra("value", commandStr);
                CarGlobal.context.sendBroadcast(intent);
            }
        }
    }

    /**
     * This handler and the four after it accept their lines without parsing them or broadcasting
     * anything.
     */
    public static void doAccept_response(BufferedReader br,PrintWriter pw,String commandStr){

    }

    public static void doReject_response(BufferedReader br,PrintWriter pw,String commandStr){

    }

    public static void doGet_on_response(BufferedReader br,PrintWriter pw,String commandStr){

    }

    public static void doCancel_assign(BufferedReader br,PrintWriter pw,String commandStr){

    }

    public static void doIs_come_response(BufferedReader br,PrintWriter pw,String commandStr){

    }



}
