/*
 * Lets the user pick one member of a group and hands that member back to the caller as a RESULT_OK
 * Intent with the extra "userInfo". initData reads the group id from the starting Intent, and
 * every onResume reloads the members from getMxUserGroupInfo into the adapter. Tapping a member
 * returns it at once when it already has a channel id. Otherwise getUserDetailInfo first asks
 * mxUserChannel for the member's channel id and device type, writes them into that same
 * IMUserInfo4 and then returns it. The click handler and the group response share IMUserInfoList,
 * so a tapped position always refers to the most recently loaded list.
 */
package com.sylatec.ibroker.main.emchat;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.sylatec.ibroker.adapter.ChatToSelectUserAdapter;
import com.sylatec.ibroker.bean.IMGroupDetailInfo2;
import com.sylatec.ibroker.bean.IMUserChannelInfo;
import com.sylatec.ibroker.bean.IMUserInfo4;
import com.sylatec.ibroker.bean.MyResponse;
import com.sylatec.ibroker.bean.MyResponse2;
import com.sylatec.ibroker.main.R;
import com.sylatec.ibroker.network.OkHttpClientManager;
import com.sylatec.ibroker.util.LogUtils;
import com.sylatec.ibroker.tool.LoadingDialog;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

public class ChatToSelectList extends AppCompatActivity {

    private ImageView returnImageView;
    private TextView titile;

    private ListView listView;
    private ChatToSelectUserAdapter chatToSelectUserAdapter;
    private String groupIdStr;// 群id
    /**
     * Starts as an empty object so the field is never null before the first group reply arrives.
     */
    private IMGroupDetailInfo2 mIMGroupDetailInfo = new IMGroupDetailInfo2();
    /**
     * Starts empty and is handed to the adapter in initData; each successful group reply replaces
     * it with that group's affiliations.
     */
    private List<IMUserInfo4> IMUserInfoList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.chat_to_select_list);
        initWeb();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 群信息
        try {
            // onResume runs after onCreate, so groupIdStr is already set. Because it runs on every
            // resume, coming back to this screen reloads the members and shows the loading dialog
            // again.
            getGroupDetailInfo(groupIdStr);// 获取群详情
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    private void initWeb() {
        //顶部标题
        returnImageView = (ImageView) findViewById(R.id.normal_tittle_blue_left_iv);
        titile = (TextView) findViewById(R.id.normal_tittle_blue_center_tv);
        titile.setText("选择提醒的人");
        listView = (ListView)findViewById(R.id.em_chat_to_select_list);
    }

    private void initData() {
        Intent intent = getIntent();
        groupIdStr = intent.getStringExtra("groupId");
        //返回按钮点击事件
        returnImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The adapter is built on the still-empty list, so the list view shows nothing until the
        // group reply arrives.
        chatToSelectUserAdapter = new ChatToSelectUserAdapter(this, IMUserInfoList);
        listView.setAdapter(chatToSelectUserAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                LogUtils.v("选择提醒的人");
                // 已有设备ID则直接返回，否则先查询设备ID
                try {
                    // For example, a member whose chanel_id is null or "" goes to the channel
                    // lookup, while one with any non-empty id is returned directly.
                    if (IMUserInfoList.get(position).getChanel_id()!= null
                            && IMUserInfoList.get(position).getChanel_id().length()>0){
                        Intent intent = new Intent();
                        // The member object is put straight into the Intent, so IMUserInfo4 must
                        // be Serializable or Parcelable; the caller reads it back under
                        // "userInfo".
                        intent.putExtra("userInfo", IMUserInfoList.get(position));
                        setResult(RESULT_OK,intent);
                        finish();
                    }else {
                        LogUtils.v("选择提醒的人检索设备ID:->="+IMUserInfoList.get(position).getPhone());
                        getUserDetailInfo(IMUserInfoList.get(position).getPhone(),IMUserInfoList.get(position));
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        });

        try {
            // Only logs the group id; nothing here checks whether it is missing.
            LogUtils.v("groupId==" + groupIdStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void getGroupDetailInfo(String groupIdStr) throws UnsupportedEncodingException {
        // The dialog is shown before the request and dismissed first thing in both callbacks, so
        // it never outlives the request.
        final LoadingDialog ld = new LoadingDialog(this);
        ld.show();
        OkHttpClientManager.ResultCallback<MyResponse2<IMGroupDetailInfo2>> resultCallback = new OkHttpClientManager.ResultCallback<MyResponse2<IMGroupDetailInfo2>>() {
            @Override
            public void onError(Request request, Exception e) {
                ld.dismiss();
                Toast.makeText(ChatToSelectList.this, "网络异常，请重试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(MyResponse2<IMGroupDetailInfo2> response) {
                ld.dismiss();
                if(response.getResult() == 1) {
                    if(response.getObj() != null && response.getObj().size()>0) {
                        LogUtils.v("-----------------获取群详情信息------得到数据------------");
                        // Only the first group in the reply is used, even if the server returns
                        // more.
                        mIMGroupDetailInfo = response.getObj().get(0);

                        // The old list is emptied, then the field is pointed at the new
                        // affiliations list, so the adapter and the click handler both index the
                        // new members.
                        IMUserInfoList.clear();
                        IMUserInfoList = mIMGroupDetailInfo.getAffiliations();

                        // listChangeTo hands the adapter the new list object, since the field now
                        // refers to a different list than the one given in initData.
                        chatToSelectUserAdapter.listChangeTo(IMUserInfoList);
                    }else {
                        LogUtils.v("-----------------获取群详情信息---集合数据为空---没有数据-------------");
                    }
                }else {
                    LogUtils.v("-----------------获取群详情信息------没有数据-------------");
                }
            }
        };
        // The group id goes out under the parameter name "groupids".
        OkHttpClientManager.postAsyn(OkHttpClientManager.ip + "getMxUserGroupInfo",
                resultCallback, new OkHttpClientManager.Param("groupids", groupIdStr));
    }
    /**
     * 获取用户设备信息
     * */
    private void getUserDetailInfo(String phone, final IMUserInfo4 imUserInfo4) throws UnsupportedEncodingException {
        // This request blocks further taps behind a loading dialog until the channel lookup
        // answers.
        final LoadingDialog ld = new LoadingDialog(this);
        ld.show();
        OkHttpClientManager.ResultCallback<MyResponse<IMUserChannelInfo>> resultCallback = new OkHttpClientManager.ResultCallback<MyResponse<IMUserChannelInfo>>() {
            @Override
            public void onError(Request request, Exception e) {
                ld.dismiss();
                Toast.makeText(ChatToSelectList.this, "网络异常，请重试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(MyResponse<IMUserChannelInfo> response) {
                ld.dismiss();
                // On result 1 the channel id and device type are copied into the tapped member,
                // which also updates that entry in IMUserInfoList. Any other result only logs, and
                // the screen stays open with no message.
                if(response.getResult() == 1) {
                    LogUtils.v("-----------------获取群详情信息------得到数据------------");
                    LogUtils.v("-----------------获取群详情信息------得到数据---response.getObj().getChanel_id()="+response.getObj().getChannel_id());
                    LogUtils.v("-----------------获取群详情信息------得到数据---response.getObj().getDev_type()="+response.getObj().getDev_type());
                    imUserInfo4.setChanel_id(response.getObj().getChannel_id());
                    imUserInfo4.setDev_type(response.getObj().getDev_type());
                    LogUtils.v("选择提醒的人检索设备ID:response.getObj().getChannel_id()->="+response.getObj().getChannel_id());
                    LogUtils.v("-----------------获取群详情信息------得到数据---imUserInfo4.getNickName()="+imUserInfo4.getNickName());
                    Intent intent = new Intent();
                    intent.putExtra("userInfo", imUserInfo4);
                    setResult(RESULT_OK,intent);
                    // Finishing here sends the filled-in member back to whichever screen started
                    // this one for a result.
                    finish();
                }else {
                    LogUtils.v("-----------------获取群详情信息------没有数据-------------");
                }
            }
        };
        // The member is looked up by phone number, not by mxCode.
        OkHttpClientManager.postAsyn(OkHttpClientManager.ip + "mxUserChannel",
                resultCallback, new OkHttpClientManager.Param("phone", phone));
    }
}
