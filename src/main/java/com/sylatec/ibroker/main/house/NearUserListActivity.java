/*
 * Shows a list of nearby users fetched from the server around a coordinate and, when a row is
 * tapped, looks that user up to choose the next chat screen. initData builds an empty list shared
 * with the adapter, reads the coordinate from the intent or from stored city values, and posts a
 * getNear request. A successful reply refills the shared list in place. A tap passes the row's
 * mxCode to searchFriend, which queries searchMxUserInfos and starts one of two activities
 * depending on the reply.
 */
package com.sylatec.ibroker.main.house;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.sylatec.ibroker.adapter.NearUserAdapter;
import com.sylatec.ibroker.bean.IMUserInfo2;
import com.sylatec.ibroker.bean.MyResponse;
import com.sylatec.ibroker.bean.MyResponse2;
import com.sylatec.ibroker.bean.UserBean;
import com.sylatec.ibroker.main.BaseActivity;
import com.sylatec.ibroker.main.R;
import com.sylatec.ibroker.main.emchat.ChatAddFriendVerify;
import com.sylatec.ibroker.main.emchat.ChatUserDetail;
import com.sylatec.ibroker.network.OkHttpClientManager;
import com.sylatec.ibroker.util.SharedPreferencesUtil;
import com.sylatec.ibroker.tool.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

import org.json.JSONException;

public class NearUserListActivity extends BaseActivity {
    private ListView nearUserListData;
    private NearUserAdapter adapter;
    /**
     * Backing list handed to the adapter; it is only cleared and refilled, never reassigned after
     * initData, so the adapter always sees the same instance.
     */
    private List<UserBean> users;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before the base onCreate so that any view lookups made during the base
        // class's creation find the inflated views.
        setContentView(R.layout.activity_near_user_list);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initTittle() {
        super.initTittle();
        ImageView back = (ImageView) findViewById(R.id.normal_tittle_left_iv);
        TextView tittle = (TextView) findViewById(R.id.normal_tittle_center_tv);
        assert back != null;
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        assert tittle != null;
        tittle.setText("金牌经纪");
        // initData uses this field when setting the adapter, so this lookup has to happen before
        // initData runs.
        nearUserListData = (ListView) findViewById(R.id.near_user_list_data);

    }


    @Override
    protected void initData() {
        super.initData();
        users = new ArrayList<>();
        adapter = new NearUserAdapter(this,users);
        nearUserListData.setAdapter(adapter);
        // The default argument is evaluated before getDoubleExtra, so the stored city latitude is
        // parsed even when the extra is present; it must hold a numeric string or parseDouble
        // throws.
        double latitude = getIntent().getDoubleExtra("latitude",Double.parseDouble(SharedPreferencesUtil.getinstance(this).getString(SharedPreferencesUtil.CITYLAT)));
        double longitude = getIntent().getDoubleExtra("longitude",Double.parseDouble(SharedPreferencesUtil.getinstance(this).getString(SharedPreferencesUtil.CITYLON)));

        loadNearBroker(latitude,longitude);

        nearUserListData.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                searchFriend(users.get(position).getMxCode());
            }
        });
    }

    /**
     * 加载附近的经纪人信息
     */
    private void loadNearBroker(double Latitude,double Longitude){
       OkHttpClientManager.ResultCallback<MyResponse<List<UserBean>>> resultCallback = new OkHttpClientManager.ResultCallback<MyResponse<List<UserBean>>>() {
           @Override
           public void onError(Request request, Exception e) {

           }

           @Override
           public void onResponse(MyResponse<List<UserBean>> response) throws JSONException {
               // Result 1 means success: the old rows are replaced inside the shared list and the
               // adapter is told to redraw. Any other result shows the server's message and leaves
               // the list as it was.
               if(response.getResult() == 1){
                   users.clear();
                   users.addAll(response.getObj());
                   adapter.notifyDataSetChanged();
               }else{
                    Toast.makeText(NearUserListActivity.this,response.getMessage(),Toast.LENGTH_SHORT).show();
               }

           }
       };
        // All parameters go as strings: the stored phone, then longitude and latitude via
        // String.valueOf (31.2 becomes "31.2"), and a fixed range of "3".
        OkHttpClientManager.postAsyn(OkHttpClientManager.ip + "getNear", resultCallback,
                new OkHttpClientManager.Param("phone", SharedPreferencesUtil.getinstance(this).getString(SharedPreferencesUtil.PHONE)),
                new OkHttpClientManager.Param("lon", String.valueOf(Longitude)),
                new OkHttpClientManager.Param("lat", String.valueOf(Latitude)),
                new OkHttpClientManager.Param("range", "3")
        );
    }

    /**
     * The same string is sent as mxCodeorTophone, so it may be either a code or a phone number.
     * The loading dialog is dismissed first in both callbacks.
     */
    private void searchFriend(String searchStr){
        final Context context = this;
        final LoadingDialog ld = new LoadingDialog(this);
        ld.show();
        OkHttpClientManager.ResultCallback<MyResponse2<IMUserInfo2>> resultCallback = new OkHttpClientManager.ResultCallback<MyResponse2<IMUserInfo2>>() {
            @Override
            public void onError(Request request, Exception e) {
                ld.dismiss();
                Toast.makeText(NearUserListActivity.this,"网络异常，请重试",Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(MyResponse2<IMUserInfo2> response) {
                ld.dismiss();
                // On result 1 with at least one match, the first match's mxCode opens
                // ChatAddFriendVerify, and a result of 1 with no match starts nothing. Any other
                // result opens ChatUserDetail with the tapped code itself.
                if(response.getResult()==1){
                    if(response.getObj().size()>0){
                        Intent intent = new Intent(context,ChatAddFriendVerify.class);//添加好友验证
                        intent.putExtra("mxCode",response.getObj().get(0).getMxCode());
                        startActivity(intent);
                    }
                }else {
                    Intent intent = new Intent(context,ChatUserDetail.class);//好友详情
                    intent.putExtra("mxCode",searchStr);
                    startActivity(intent);
                }
            }
        };
        OkHttpClientManager.postAsyn(OkHttpClientManager.ip + "searchMxUserInfos", resultCallback,
                new OkHttpClientManager.Param("mxCodeorTophone",searchStr),
                new OkHttpClientManager.Param("phone", SharedPreferencesUtil.getinstance(this).getString(SharedPreferencesUtil.PHONE))
        );
    }
}
