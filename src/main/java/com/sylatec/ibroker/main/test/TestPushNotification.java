/*
 * Sends push notifications to all devices, one device or a list of Android or iOS devices over a
 * signed HTTP form POST, on a background task. Each public push method builds a MyAsyncTask whose
 * constructor writes the mode flags onto the outer object. doInBackground reads those flags to
 * pick one request builder. The builder fills a TestRequestData with key, timestamp, message JSON
 * and expiry. A post method then adds an MD5 signature over the method, URL, parameters and
 * secret, URL-encodes everything into a form body and hands it to HttpRequest. The response text,
 * or the marker "push_failed", comes back to onPostExecute, which reports to the listener; set the
 * listener before the task finishes.
 */
package com.sylatec.ibroker.main.test;

import android.os.AsyncTask;
import android.util.Log;

import com.sylatec.ibroker.network.OkHttpClientManager;
import com.sylatec.ibroker.util.LogUtils;
import com.sylatec.ibroker.util.Tools;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.Map;

/**
 * 使用百度云推送的后台API推送消息
 */
public class TestPushNotification {

    /**
     * Read only in onPostExecute on the UI thread; while null, results are only logged.
     */
    private OnPushListener mListener = null;
    /**
     * Only the latest task is kept; a new push replaces the reference but does not stop an earlier
     * task.
     */
    private MyAsyncTask mTask = null;
    /**
     * The task constructors overwrite this outer field and doInBackground reads it back from the
     * outer object, so a task runs with the value written by the most recently constructed task.
     */
    private String mFlag = "2";//0:全部推送；1:单个推送；2:多个推送
    /**
     * Only the five-argument constructor writes this, so it keeps the last batch call's value;
     * doInBackground consults it only when mFlag is "2", and any value other than "1", null
     * included, selects the iOS builder.
     */
    private String mIosFlag = "1";//1:Android设备；其他:IOS设备
    /**
     * Takes no flag; the two-argument constructor sets mFlag to "0".
     */
    public void PushNotificationToAll(String title, String contents) {
        mTask = new MyAsyncTask(title, contents);
        mTask.execute();
    }
    
    /**
     * The flag decides the branch: "1" sends to channelId, "0" sends to all devices, "2" goes to a
     * batch builder with no channel list, and any other value yields an empty result, which the
     * listener receives as sendSuccess.
     */
    public void PushNotificationToSigle(String title, String contents, String channelId, String flag) {
        mTask = new MyAsyncTask(title, contents, channelId, flag);
        mTask.execute();
    }
    
    public void PushNotificationToBatch(String title, String contents, List<String> channelIds, String flag, String iosFlag) {
        mTask = new MyAsyncTask(title, contents, channelIds, flag, iosFlag);
        mTask.execute();
    }
    
    public void setOnPushListener(OnPushListener listener) {
        mListener = listener;
    }
    
    /**
     * 推送消息到所有已绑定的设备
     * 百度推送的后台API
     */
    private String _PushNotificationToAll(String title, String contents) {
        TestRequestData data = new TestRequestData();
        
        data.put("apikey", TestConstants.APIKEY_VALUE);
        // Timestamp in whole seconds; for example 1234567 ms becomes "1234".
        data.put("timestamp", Long.toString(System.currentTimeMillis()/1000));
        data.put(TestConstants.MSG_TYPE, TestConstants.TYPE_NOTIFICATION);
        String msg = String.format("{\"title\":\"%s\",\"description\":\"%s\",\"notification_builder_id\":0,\"notification_basic_style\":7}",
                title, contents);
        data.put(TestConstants.MSG, msg);
        System.out.println(msg);
        // The message expires after 86400 seconds, which is 24 hours.
        data.put(TestConstants.MSG_EXPIRES, "86400");
        
        // getSign folds this same URL into the signature, so the address signed and the address
        // posted to are identical.
        return PostHttpRequest(data, TestConstants.REQUEST_URL_ALL);
    }
    
    /**
     * 推送消息到指定的一组Android设备
     * 批量单播消息接口
     */
    private String _PushNotificationToBatchAndroid(String title, String contents, List<String> channelIds) {
        LogUtils.v("百度推送信息->推送消息到给定的一组Android设备(批量单播)batch_device");
        TestRequestData data = new TestRequestData();
        
        data.put(TestConstants.APIKEY, TestConstants.APIKEY_VALUE);
        // The channel list is turned into the single channel_ids value by Tools.getJsonData.
        data.put(TestConstants.CHANNEL_IDS, Tools.getJsonData(channelIds));
        data.put(TestConstants.DEVICE_TYPE, "3");
        data.put(TestConstants.TIMESTAMP, Long.toString(System.currentTimeMillis()/1000));
        data.put(TestConstants.MSG_TYPE, TestConstants.TYPE_NOTIFICATION);
        // Unlike the all-device and single-device messages, this one also carries open_type,
        // pkg_content and a custom_content object with func set to "mixin".
        String msg = String.format("{\"title\":\"%s\",\"description\":\"%s\",\"notification_builder_id\":0,\"notification_basic_style\":7,\"open_type\":2,\"pkg_content\":\"com.dyzh.ibroker.main.emchat.ChatMainActivity\",\"custom_content\":{\"func\":\"mixin\"}}",
                title, contents);
        data.put(TestConstants.MSG, msg);
        System.out.println(msg);
        data.put(TestConstants.MSG_EXPIRES, "86400");
        
        return PostHttpRequest(data, TestConstants.REQUEST_URL);
    }
    
    /**
     * 推送消息到指定的一组IOS设备
     * 批量单播消息接口
     */
    private String _PushNotificationToBatchIos(String title, String contents, List<String> channelIds) {
        LogUtils.v("百度推送信息->推送消息到给定的一组IOS设备(批量单播)batch_device");
        TestRequestData data = new TestRequestData();
        
        // The iOS request uses the second key, and getIosSign pairs it with SECRETKEY_VALUE2.
        data.put(TestConstants.APIKEY, TestConstants.APIKEY_VALUE2);
        data.put(TestConstants.CHANNEL_IDS, Tools.getJsonData(channelIds));
        data.put(TestConstants.DEVICE_TYPE, "4");
        // deploy_status is copied from OkHttpClientManager.mxIosFlag unchanged.
        data.put("deploy_status", OkHttpClientManager.mxIosFlag);
        data.put(TestConstants.TIMESTAMP, Long.toString(System.currentTimeMillis()/1000));
        data.put(TestConstants.MSG_TYPE, TestConstants.TYPE_NOTIFICATION);
        
        // The iOS message omits the builder and style fields and puts func at the top level.
        String msg = String.format("{\"title\":\"%s\",\"description\":\"%s\",\"func\":\"mixin\"}",
                title, contents);

        data.put(TestConstants.MSG, msg);
        System.out.println(msg);
        data.put(TestConstants.MSG_EXPIRES, "86400");
        
        // PostIosHttpRequest posts to REQUEST_URL, the batch address.
        return PostIosHttpRequest(data);
    }
    
    /**
     * 推送消息到指定设备
     */
    private String _PushNotificationToSigle(String title, String contents, String channelId) {
        TestRequestData data = new TestRequestData();
        
        data.put(TestConstants.APIKEY, TestConstants.APIKEY_VALUE);
        // A single channel_id string replaces the channel_ids list used by the batch builders.
        data.put(TestConstants.CHANNEL_ID, channelId);
        data.put(TestConstants.TIMESTAMP, Long.toString(System.currentTimeMillis()/1000));
        data.put(TestConstants.MSG_TYPE, TestConstants.TYPE_NOTIFICATION);
        String msg = String.format("{\"title\":\"%s\",\"description\":\"%s\",\"notification_builder_id\":0,\"notification_basic_style\":7}",
                title, contents);
        data.put(TestConstants.MSG, msg);
        System.out.println(msg);
        data.put(TestConstants.MSG_EXPIRES, "86400");
        
        return PostHttpRequest(data, TestConstants.REQUEST_URL_SINGLE);
    }
    
    /**
     * 以POST方式向URL发送请求
     */
    private String PostIosHttpRequest(TestRequestData data) {
        // Mirrors PostHttpRequest but posts to the fixed batch URL and signs with the iOS key.
        StringBuilder sb = new StringBuilder();
        StringBuilder sign = null;
        
        try {
            // The signature is computed before sign is added to data, so sign never feeds its own
            // input.
            sign = getIosSign(data);
            
            data.put(TestConstants.SIGN, sign.toString());
            sb.setLength(0);
            for (Map.Entry<String, String> e : data.entrySet()) {
                sb.append(e.getKey());
                sb.append('=');
                // Values are URL-encoded; keys are appended as they are.
                sb.append(urlEncode(e.getValue()));
                sb.append('&');
            }
            // data holds at least the sign entry, so sb is never empty and dropping the trailing
            // '&' is safe.
            sb.setLength(sb.length() - 1);
        } catch (Exception e) {
            e.printStackTrace();
            Log.i("push", "PostHttpRequest Exception:" + e.getMessage());
            // The same marker that onPostExecute searches for, so a signing or encoding failure
            // reaches the listener as sendFailed.
            return "push_failed";
        }
        
        StringBuilder result = new StringBuilder();
        // HttpRequest's return value is ignored; success or failure travels only in the result
        // text.
        HttpRequest(TestConstants.REQUEST_URL, sb.toString(), result);
        
        return result.toString();
    }
    
    /**
     * 以POST方式向URL发送请求
     */
    private String PostHttpRequest(TestRequestData data, String url) {
        StringBuilder sb = new StringBuilder();
        StringBuilder sign = null;
        
        try {
            sign = getSign(data, url);
            
            // sign is put after getSign has read data, so it appears in the body but not in the
            // signed string.
            data.put(TestConstants.SIGN, sign.toString());
            sb.setLength(0);
            for (Map.Entry<String, String> e : data.entrySet()) {
                sb.append(e.getKey());
                sb.append('=');
                sb.append(urlEncode(e.getValue()));
                sb.append('&');
            }
            sb.setLength(sb.length() - 1);
        } catch (Exception e) {
            e.printStackTrace();
            Log.i("push", "PostHttpRequest Exception:" + e.getMessage());
            return "push_failed";
        }
        
        StringBuilder result = new StringBuilder();
        HttpRequest(url, sb.toString(), result);
        
        return result.toString();
    }
    
    /**
     * 获取签名
     */
    private StringBuilder getSign(TestRequestData data, String url) throws NoSuchAlgorithmException, UnsupportedEncodingException {
        // Builds "POST" + url + each key=value with no separators + secret, URL-encodes that whole
        // string, MD5-hashes it and returns 32 lowercase hex digits. Example: url U, data {a=1},
        // secret S gives "POSTUa=1S", which is encoded, then hashed.
        StringBuilder sb = new StringBuilder();
        
        sb.append(TestConstants.POST);
        sb.append(url);
        for (Map.Entry<String, String> e : data.entrySet()) {
            sb.append(e.getKey());
            sb.append('=');
            sb.append(e.getValue());
        }
        sb.append(TestConstants.SECRETKEY_VALUE);
        
        MessageDigest md = MessageDigest.getInstance("MD5");
        md.reset();
        // After urlEncode the string is pure ASCII, so the platform default charset in getBytes
        // does not change the bytes.
        md.update(urlEncode(sb.toString()).getBytes());
        byte[] bytes = md.digest();
        sb.setLength(0);
        for (byte b : bytes) {         
            // Masking widens the byte to 0..255, so for example -1 becomes 255 and prints as "ff".
            sb.append(String.format("%02x", b & 0xff));
        }
        
        return sb;
    }
    
    /**
     * The same algorithm as getSign, with REQUEST_URL fixed as the URL and SECRETKEY_VALUE2 as the
     * secret.
     */
    private StringBuilder getIosSign(TestRequestData data) throws NoSuchAlgorithmException, UnsupportedEncodingException {
        StringBuilder sb = new StringBuilder();
        
        sb.append(TestConstants.POST);
        sb.append(TestConstants.REQUEST_URL);
        for (Map.Entry<String, String> e : data.entrySet()) {
            sb.append(e.getKey());
            sb.append('=');
            sb.append(e.getValue());
        }
        sb.append(TestConstants.SECRETKEY_VALUE2);
        
        MessageDigest md = MessageDigest.getInstance("MD5");
        md.reset();
        md.update(urlEncode(sb.toString()).getBytes());
        byte[] bytes = md.digest();
        sb.setLength(0);
        for (byte b : bytes) {         
            sb.append(String.format("%02x", b & 0xff));
        }
        
        return sb;
    }
    
    /**
     * 对指定的URL进行编码
     */
    private String urlEncode(String url) throws UnsupportedEncodingException {
        // URLEncoder leaves '*' as is and turns spaces into '+', so "a*b c" becomes "a%2Ab+c"
        // after the replace.
        return URLEncoder.encode(url, "utf-8").replace("*", "%2A");
    }
    
    /**
     * 向URL地址发送请求，请求的内容在data中
     */
    private int HttpRequest(String url, String data, StringBuilder result) {
        // Always returns 0; the outcome is appended to result, either the response lines or
        // "push_failed".
        URL u = null;
        HttpURLConnection con = null;
        
        try {
            u = new URL(url);
            
            con = (HttpURLConnection) u.openConnection();
            
            con.setRequestMethod(TestConstants.POST);
            con.setRequestProperty(TestConstants.CONTENT_TYPE, 
                    TestConstants.CONTENT_TYPE_VALUE);
            con.setRequestProperty(TestConstants.USER_AGENT, 
                    TestConstants.USER_AGENT_VALUE);
            con.setUseCaches(false);
            con.setDoInput(true);
            con.setDoOutput(true);
            // Connecting and reading are each limited to 10 seconds; hitting either limit throws
            // into the catch below.
            con.setConnectTimeout(10 * 1000);
            con.setReadTimeout(10 * 1000);
            
            DataOutputStream dos = new DataOutputStream(con.getOutputStream());
            // writeBytes keeps only the low byte of each char, which is lossless here because the
            // body is URL-encoded ASCII.
            dos.writeBytes(data.toString());
            dos.flush();
            dos.close();
            
            // HttpURLConnection throws here for an HTTP error status, so such a response lands in
            // the catch and is reported as "push_failed".
            InputStream is = con.getInputStream();
            
            BufferedReader br = new BufferedReader(new InputStreamReader(is));
            String line = null;
            while ((line = br.readLine()) != null) {
                result.append(line);
                // Each response line is followed by '\r', so a one-line reply "x" becomes "x\r".
                result.append('\r');
            }
            
            br.close();
            
        } catch (Exception e) {
            e.printStackTrace();
            Log.i("push", "HttpRequest Exception:" + e.getMessage());
            // Lines read before the failure stay in result ahead of the marker, and
            // onPostExecute's contains check still finds it.
            result.append("push_failed");
        } 
        
        // Reached after success and after any Exception, because the catch above handles every
        // Exception.
        if (con != null) {
            con.disconnect();
        }
        
        return 0;
    }
    
    /**
     * Holds the per-request message and channels itself, while the mode flags live on the outer
     * object.
     */
    class MyAsyncTask extends AsyncTask<Void, Void, String> {

        private String mTitle = null;
        private String mContents = null;
        private String mChannel = null;
        private List<String> mChannels = null;
        
        public MyAsyncTask(String title, String contents) {
            mTitle = title;
            mContents = contents;
            mFlag = "0";
        }
        
        public MyAsyncTask(String title, String contents, String channel, String flag) {
            mTitle = title;
            mContents = contents;
            mChannel = channel;
            mFlag = flag;
        }
        
        public MyAsyncTask(String title, String contents, List<String> channels, String flag, String iosFlag) {
            mTitle = title;
            mContents = contents;
            mChannels = channels;
            mFlag = flag;
            mIosFlag = iosFlag;
        }
        
        /**
         * Runs on a worker thread: mFlag "2" with mIosFlag "1" sends an Android batch, "2" with
         * any other mIosFlag sends an iOS batch, "0" sends to all, "1" sends to one channel, and
         * any other mFlag returns "".
         */
        @Override
        protected String doInBackground(Void... params) {
            String result = "";
            if("2".equals(TestPushNotification.this.mFlag)) {
                if ("1".equals(TestPushNotification.this.mIosFlag)) {
                    result = _PushNotificationToBatchAndroid(mTitle, mContents, mChannels);
                } else {
                    result = _PushNotificationToBatchIos(mTitle, mContents, mChannels);
                }
            } else if ("0".equals(TestPushNotification.this.mFlag)) {
                result = _PushNotificationToAll(mTitle, mContents);
            } else if ("1".equals(TestPushNotification.this.mFlag)) {
                result = _PushNotificationToSigle(mTitle, mContents, mChannel);
            }
            return result;
        }
        
        /**
         * Runs on the UI thread; any result without "push_failed", including an empty one, counts
         * as success.
         */
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            
            Log.i("push", "send msg result:" + result);
            
            if(TestPushNotification.this.mListener != null) {
                if (result.contains("push_failed")) {
                    TestPushNotification.this.mListener.sendFailed();
                } else {
                    TestPushNotification.this.mListener.sendSuccess();
                }
            }
        }
    }
    
    /**
     * Exactly one of the two methods is called per finished task, and only if a listener is set.
     */
    public interface OnPushListener {
        public abstract void sendSuccess();
        public abstract void sendFailed();
    }
    
}
