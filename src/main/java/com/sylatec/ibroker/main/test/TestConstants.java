/*
 * Holds the header names and values, endpoint addresses, key values and form field names that
 * TestPushNotification uses to build, sign and post push requests. The all-devices and
 * single-device addresses are derived from the batch address, so all three change together when
 * the base address changes.
 */
package com.sylatec.ibroker.main.test;

import com.sylatec.ibroker.network.OkHttpClientManager;

/**Http请求常量
 */
public class TestConstants {
    
    /**
     * Both header pairs are set on every connection opened by TestPushNotification.HttpRequest.
     */
    public static final String USER_AGENT = "User-Agent";
    public static final String USER_AGENT_VALUE = "BCCS_SDK/3.0 (Darwin; Darwin Kernel Version 14.0.0: Fri Sep 19 00:26:44 PDT 2014; root:xnu-2782.1.97~2/RELEASE_X86_64; x86_64) PHP/5.6.3 (Baidu Push Server SDK V3.0.0 and so on..) cli/Unknown ZEND/2.6.0";
    public static final String CONTENT_TYPE = "Content-Type";
    /**
     * Declares a UTF-8 URL-encoded form body, which matches the key=value&key=value text that the
     * post methods build.
     */
    public static final String CONTENT_TYPE_VALUE = "application/x-www-form-urlencoded;charset=utf-8";
    // The push service's address is the setting ibroker.pushurl; unless it is set, the backend on this machine answers.
    public static final String REQUEST_URL = System.getProperty("ibroker.pushurl",
            OkHttpClientManager.ip + "rest/3.0/push/batch_device");
    // All devices and a single device are pushed through the calls beside batch_device.
    public static final String REQUEST_URL_ALL = REQUEST_URL.replace("/batch_device", "/all");
    /**
     * Example: a base ending in ".../push/batch_device" gives ".../push/single_device"; if the
     * configured address contains no "/batch_device", replace changes nothing and all three
     * addresses are the same string.
     */
    public static final String REQUEST_URL_SINGLE = REQUEST_URL.replace("/batch_device", "/single_device");
    /**
     * The secret keys are never sent as parameters; they are appended to the end of the signature
     * input, the first for Android, all-device and single-device requests and the second for the
     * iOS batch request.
     */
    public static final String SECRETKEY_VALUE = "YOUR_SECRET_KEY";
    public static final String SECRETKEY_VALUE2 = "YOUR_IOS_SECRET_KEY";
    /**
     * Unquoted constants are form field names or values.
     */
    public static final String APIKEY = "apikey";
    public static final String APIKEY_VALUE = "YOUR_API_KEY";   
    public static final String APIKEY_VALUE2 = "YOUR_IOS_API_KEY";
    public static final String POST = "POST"; 
    public static final String MSG_TYPE = "msg_type";
    /**
     * The value sent as msg_type by every request builder here.
     */
    public static final String TYPE_NOTIFICATION = "1";
    /**
     * Constants wrapped in escaped double quotes carry the quotes themselves, so they can be
     * spliced straight into a JSON message as keys or string values.
     */
    public static final String PKG_CONTENT = "\"pkg_content\"";
    public static final String PKG_CONTENT_VALUE = "\"com.sylatec.ibroker.main.emchat.ChatMainActivity\"";
    public static final String NOTIFICATION_BUILDER_ID = "\"notification_builder_id\"";
    public static final String NOTIFICATION_BASIC_STYLE = "\"notification_basic_style\""; 
    public static final String TITLE = "\"title\"";
    public static final String DESCRIPTION = "\"description\"";
    public static final String FUNC = "\"func\"";
    public static final String CUSTOM_CONTENT = "\"custom_content\"";
    public static final String OPEN_TYPE = "\"open_type\"";
    public static final String URL = "\"url\"";
    public static final String EXPIRES = "expires";
    public static final String MSG_EXPIRES = "msg_expires";
    public static final String MSG = "msg";
    public static final String PUSH_FAILED = "push_failed";
    public static final String SEND_TIME = "send_time";
    public static final String SIGN = "sign";
    public static final String TIMESTAMP = "timestamp";
    public static final String CHANNEL_ID = "channel_id";
    public static final String CHANNEL_IDS = "channel_ids";
    public static final String DEVICE_TYPE = "device_type";
}
