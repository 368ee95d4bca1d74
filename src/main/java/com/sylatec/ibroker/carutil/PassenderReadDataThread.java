/*
 * Runs a loop that takes server replies from GlobalUtils' passenger receive pool, parses each one
 * as a JSON envelope with returnType, protocolCode, message and result, and passes the matching
 * ones to the Handler given at construction. When returnType is "1", the message field is itself
 * JSON. Gson turns it into a PcarUserOrderBean, or a PcarDriverLatBean for the trajectory code,
 * and that object becomes Message.obj. Otherwise the raw message text is sent, but only for the
 * two notice codes. The loop runs only while PassengerChannel.PISRUN and this thread's own state
 * flag are both true, and it relies on PassengerReadThread to fill the pool.
 */
package com.sylatec.ibroker.carutil;

import android.os.Handler;
import android.os.Message;

import com.sylatec.ibroker.bean.PcarDriverLatBean;
import com.sylatec.ibroker.bean.PcarUserOrderBean;
import com.sylatec.ibroker.util.LogUtils;
import com.sylatec.ibroker.util.PcarDefinitionData;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.nio.channels.Selector;
import java.nio.charset.Charset;

import org.json.JSONException;
import org.json.JSONObject;

public class PassenderReadDataThread extends Thread {
    private static final int TimeOut = 3000;    // 超时
    private Selector selector;
    /**
     * Cleared through setPassenderReadDataThreadState(false) to end run(). It is tested before
     * each pass, so clearing it takes effect after the reply in hand has been handled.
     */
    private boolean PassenderReadDataThreadState = true;//读取服务器数据是否还在进行标志

    private Charset pcarcCharset = Charset.forName("UTF-8");

    public boolean getPassenderReadDataThreadState() {
        return PassenderReadDataThreadState;
    }

    public void setPassenderReadDataThreadState(boolean passenderReadDataThreadState) {
        this.PassenderReadDataThreadState = passenderReadDataThreadState;
    }

    /**
     * Receives every decoded reply. Handler delivers each Message on the thread its Looper belongs
     * to, so Gson parsing runs on this thread while the receiver's handling runs on that one.
     */
    public Handler mHandler = null;

    /**
     * The handler should be non-null before start(). Every matched code calls
     * mHandler.sendMessage, and the NullPointerException a null handler raises is only printed by
     * the outer catch before the loop continues.
     */
    public PassenderReadDataThread(Handler handler) {
        mHandler = handler;
    }

    @Override
    public void run() {
        String mReturnStr_type, mProtocolCode, mMessage, mResult;
        // Each pass takes at most one string from the pool.
        while (PassengerChannel.PISRUN && PassenderReadDataThreadState) {
            /******************************************************************************************/
            /*    乘客接收服务器返回的数据处理                                                          **/
            /******************************************************************************************/
            try {
                final String mReturnStr = GlobalUtils.get_passengerReceivePool(); //从返回内容监控池中获取最近一条数据来判断当前服务器返回的信息
                // A null result means nothing is waiting, so the pass ends without touching the
                // handler.
                if (mReturnStr != null) {
                    try {
                        // A string that is not a JSON object throws JSONException here. Each of
                        // the four getString calls below also throws it when its key is absent.
                        // The inner catch prints the error and the reply is dropped.
                        JSONObject jsonObject = new JSONObject(mReturnStr);
                        mReturnStr_type = jsonObject.getString("returnType");//服务器返回消息类型
                        mProtocolCode = jsonObject.getString("protocolCode");//协议代码
                        mMessage = jsonObject.getString("message");//消息内容
                        mResult = jsonObject.getString("result");//是否处理成功
                        // Only the exact string "1" selects the object branch. Any other
                        // returnType, such as "0" or "01", goes to the plain-text branch.
                        if ("1".equals(mReturnStr_type)) {//需要转码为对象的
                            // A String switch compares with equals, so the PcarDefinitionData
                            // labels must be compile-time String constants. None of them may equal
                            // "1000", "1361" or "1003", or the switch would not compile. A code
                            // with no case sends nothing.
                            switch (mProtocolCode) {
                                case PcarDefinitionData.PcarUserReturnSendCall://服务器返回-司机接到乘客：1301
                                    LogUtils.v("----PassenderReadDataThread---1301-------服务器返回-司机接到乘客："
                                            + mMessage);
                                    Gson gson1301 = new GsonBuilder().create();
                                    // Gson maps the JSON fields in mMessage onto the bean by name.
                                    // Malformed JSON throws JsonSyntaxException, a
                                    // RuntimeException rather than a JSONException, so the outer
                                    // catch handles it instead of the inner one.
                                    PcarUserOrderBean mPcarUserOrderBean1301 = gson1301.fromJson(mMessage, PcarUserOrderBean.class);
                                    Message mMsg1301 = new Message();
                                    mMsg1301.what = 0x01001301;
                                    mMsg1301.obj = mPcarUserOrderBean1301;
                                    mHandler.sendMessage(mMsg1301);
                                    break;
                                case PcarDefinitionData.PcarUserReturnCancleCall://取消订单接收-乘客取消预约订单
                                    LogUtils.v("----PassenderReadDataThread---1304-------服务器返回-取消叫车："
                                            + mMessage);
                                    Gson gson1304 = new GsonBuilder().create();
                                    PcarUserOrderBean mPcarUserOrderBean1304 = gson1304.fromJson(mMessage, PcarUserOrderBean.class);
                                    Message mMsg1304 = new Message();
                                    mMsg1304.what = 0x01001304;
                                    mMsg1304.obj = mPcarUserOrderBean1304;
                                    mHandler.sendMessage(mMsg1304);
                                    break;
                                case "1000": //司机到达楼盘
                                    LogUtils.v("----PassenderReadDataThread---1000-------服务器返回-司机到达楼盘："
                                            + mMessage);
                                    Gson gson1356 = new GsonBuilder().create();
                                    PcarUserOrderBean mPcarUserOrderBean1356 = gson1356.fromJson(mMessage, PcarUserOrderBean.class);
                                    Message mMsg1356 = new Message();
                                    // The plain-text branch posts this same what value for code
                                    // 1000 with a String as obj. A receiver of 0x00110110 may
                                    // therefore get either a PcarUserOrderBean or a String.
                                    mMsg1356.what = 0x00110110;
                                    mMsg1356.obj = mPcarUserOrderBean1356;
                                    mHandler.sendMessage(mMsg1356);
                                    break;
                                case PcarDefinitionData.PcarUserReturnSendLat: //乘客接收-实时轨迹信息：1352
                                    // This case logs nothing and reads the JSON as a
                                    // PcarDriverLatBean, not as an order bean.
                                    Gson gson1352 = new GsonBuilder().create();
                                    PcarDriverLatBean mPcarDriverLatBean1352 = gson1352.fromJson(mMessage, PcarDriverLatBean.class);
                                    Message mMsg1352 = new Message();
                                    mMsg1352.what = 0x01001352;
                                    mMsg1352.obj = mPcarDriverLatBean1352;
                                    mHandler.sendMessage(mMsg1352);
                                    break;
                                case PcarDefinitionData.PcarDriverOReturnOrderReceiving: //乘客接收：1353
                                    LogUtils.v("----PassenderReadDataThread---1353-------服务器返回-司机接到乘客："
                                            + mMessage);
                                    Gson gson1353 = new GsonBuilder().create();
                                    PcarUserOrderBean mPcarUserOrderBean1353 = gson1353.fromJson(mMessage, PcarUserOrderBean.class);
                                    Message mMsg1353 = new Message();
                                    mMsg1353.what = 0x01001353;
                                    mMsg1353.obj = mPcarUserOrderBean1353;
                                    mHandler.sendMessage(mMsg1353);
                                    break;
                                case PcarDefinitionData.PcarDriverOReturnPickUp: //乘客接收：1354
                                    LogUtils.v("----PassenderReadDataThread---1354-------服务器返回-司机接到乘客："
                                            + mMessage);
                                    Gson gson1354 = new GsonBuilder().create();
                                    PcarUserOrderBean mPcarUserOrderBean1354 = gson1354.fromJson(mMessage, PcarUserOrderBean.class);
                                    Message mMsg1354 = new Message();
                                    mMsg1354.what = 0x01001354;
                                    mMsg1354.obj = mPcarUserOrderBean1354;
                                    mHandler.sendMessage(mMsg1354);
                                    break;
                                case PcarDefinitionData.PcarDriverOReturnPickUpStart: //乘客接收-司机接到乘客出发：1355
                                    LogUtils.v("----PassenderReadDataThread---1355-------服务器返回-司机接到乘客出发："
                                            + mMessage);
                                    Gson gson1355 = new GsonBuilder().create();
                                    PcarUserOrderBean mPcarUserOrderBean1355 = gson1355.fromJson(mMessage, PcarUserOrderBean.class);
                                    Message mMsg1355 = new Message();
                                    mMsg1355.what = 0x01001355;
                                    mMsg1355.obj = mPcarUserOrderBean1355;
                                    mHandler.sendMessage(mMsg1355);
                                    break;
                                case "1361": //叫车服务器返回
                                    LogUtils.v("----PassenderReadDataThread---1361-------服务器返回-叫车信息："
                                            + mMessage);
                                    Gson gson1361 = new GsonBuilder().create();
                                    PcarUserOrderBean mPcarUserOrderBean1361 = gson1361.fromJson(mMessage, PcarUserOrderBean.class);
                                    Message mMsg1361 = new Message();
                                    mMsg1361.what = 0x01001361;
                                    mMsg1361.obj = mPcarUserOrderBean1361;
                                    mHandler.sendMessage(mMsg1361);
                                    break;
                                // 1361 and 1003 log the same text but post different what values.
                                case "1003": //叫车服务器返回
                                    LogUtils.v("----PassenderReadDataThread---1003-------服务器返回-叫车信息："
                                            + mMessage);
                                    Gson gson1003 = new GsonBuilder().create();
                                    PcarUserOrderBean mPcarUserOrderBean1003 = gson1003.fromJson(mMessage, PcarUserOrderBean.class);
                                    Message mMsg1003 = new Message();
                                    mMsg1003.what = 0x01001003;
                                    mMsg1003.obj = mPcarUserOrderBean1003;
                                    mHandler.sendMessage(mMsg1003);
                                    break;
                            }
                        } else {//不需要转换为对象的
                            // The message is logged here before the switch, so the two notice
                            // codes below are logged twice.
                            LogUtils.v("------PassenderReadDataThread---服务器返回数据不需要转化为对象："
                                    + mMessage);
                            switch (mProtocolCode) {
                                case PcarDefinitionData.PcarUserReturnMsg: //服务器返回提示信息
                                    LogUtils.v("------PassenderReadDataThread--1001-提示信息："
                                            + mMessage);
                                    Message mMsg1001 = new Message();
                                    mMsg1001.what = 0x00110100;
                                    // In this branch obj is the raw message String, not a bean.
                                    mMsg1001.obj = mMessage;
                                    mHandler.sendMessage(mMsg1001);
                                    break;
                                case "1000": //服务器返回提示信息
                                    LogUtils.v("------PassenderReadDataThread--1000-提示信息："
                                            + mMessage);
                                    Message mMsg1000 = new Message();
                                    mMsg1000.what = 0x00110110;
                                    mMsg1000.obj = mMessage;
                                    mHandler.sendMessage(mMsg1000);
                                    break;
                                // Other codes in this branch are dropped after the log above.
                                default:
                                    break;
                            }
                        }
                    } catch (JSONException e) {
                        // Only org.json parse errors land here. Gson and handler failures go to
                        // the outer catch.
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                // Catching everything keeps the loop alive after a bad reply, and the next pass
                // polls the pool again.
                e.printStackTrace();
            }
        }
    }

}
