/*
 * Edits either a group's name or its announcement, chosen by the Intent extra "type": 0 shows the
 * name field, and any other value shows the announcement field. The save button trims the visible
 * field and, if it is not empty, sends it through saveGroupName to modiMxUserGroup. The request
 * carries the group id and the phone stored in SharedPreferences, and whichever of name or desc is
 * not being edited goes as an empty string. initWeb must run before initData, because initData
 * sets text and visibility on the views that initWeb finds.
 */
package com.sylatec.ibroker.main.emchat;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sylatec.ibroker.bean.MyResponse2;
import com.sylatec.ibroker.bean.ResultBean;
import com.sylatec.ibroker.main.R;
import com.sylatec.ibroker.network.OkHttpClientManager;
import com.sylatec.ibroker.util.LogUtils;
import com.sylatec.ibroker.util.SharedPreferencesUtil;
import com.sylatec.ibroker.util.ToastShowUtils;
import com.sylatec.ibroker.tool.LoadingDialog;

import okhttp3.Request;

public class ChatUpdateGroupName extends AppCompatActivity {

    private ImageView returnImageView;
    private TextView titile;

    private TextView saveName;
    private EditText etName;
    private EditText etContent;
    private String groupId;
    /**
     * Defaults to 0 when the extra is missing, which puts the screen in name mode.
     */
    private int type;

    private String groupName;
    private String groupContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.chat_update_group_name);
        initWeb();
        initData();
    }

    private void initData() {
        groupId = getIntent().getStringExtra("groupId");
        type = getIntent().getIntExtra("type", 0);
        // Only the chosen field is shown and cleared, so the save handler reads just that one.
        if (type == 0) {
            titile.setText("更改群名称");
            etName.setVisibility(View.VISIBLE);
            etName.setText("");
            etContent.setVisibility(View.GONE);
        } else {
            titile.setText("更改群公告");
            etName.setVisibility(View.GONE);
            etContent.setVisibility(View.VISIBLE);
            etContent.setText("");
        }

        saveName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type == 0) {
                    // Both checks come down to the trimmed text being non-empty; for example "  "
                    // trims to "" and only shows the toast.
                    if (!"".equals(etName.getText().toString().trim()) && etName.getText().toString().trim().length() > 0) {
                        saveGroupName(etName.getText().toString().trim(), "");
                    } else {
                        ToastShowUtils.show(ChatUpdateGroupName.this, "内容不能为空！", 3);
                    }
                } else {
                    if (!"".equals(etContent.getText().toString().trim()) && etContent.getText().toString().trim().length() > 0) {
                        // In announcement mode the name is sent as "", and the new text goes out
                        // as "desc".
                        saveGroupName("", etContent.getText().toString().trim());
                    } else {
                        ToastShowUtils.show(ChatUpdateGroupName.this, "内容不能为空！", 3);
                    }
                }
            }
        });
    }

    private void saveGroupName(String name, String content) {
        final LoadingDialog ld = new LoadingDialog(this);
        ld.show();
        OkHttpClientManager.ResultCallback<MyResponse2<ResultBean>> resultCallback = new OkHttpClientManager.ResultCallback<MyResponse2<ResultBean>>() {
            @Override
            public void onError(Request request, Exception e) {
                ld.dismiss();
                Toast.makeText(ChatUpdateGroupName.this, "网络异常，请重试", Toast.LENGTH_SHORT).show();
                // A network error closes the screen after the toast, whereas a server-side failure
                // below keeps it open so the user can edit and save again.
                finish();
            }

            @Override
            public void onResponse(MyResponse2<ResultBean> response) {
                ld.dismiss();
                if(response.getResult() == 1) {
                    LogUtils.v("-----------------更改群名片信息------得到数据------------");
                    // The server's own message is shown for both success and failure.
                    ToastShowUtils.show(ChatUpdateGroupName.this,response.getMessage() , 5);
                    finish();
                }else {
                    LogUtils.v("-----------------更改群名片信息------没有得到数据------------");
                    ToastShowUtils.show(ChatUpdateGroupName.this,response.getMessage() , 5);
                }
            }
        };
        OkHttpClientManager.postAsyn(OkHttpClientManager.ip + "modiMxUserGroup",
                resultCallback, new OkHttpClientManager.Param("desc", content),new OkHttpClientManager.Param("groupname", name),
                new OkHttpClientManager.Param("groupid",groupId),
                new OkHttpClientManager.Param("phone",SharedPreferencesUtil.getinstance(this).getString(SharedPreferencesUtil.PHONE)));
    }

    private void initWeb() {
        //顶部标题
        returnImageView = (ImageView) findViewById(R.id.normal_tittle_blue_left_iv);
        titile = (TextView) findViewById(R.id.normal_tittle_blue_center_tv);
        // This title is a default that initData replaces according to the type extra.
        titile.setText("更改群名称");
        saveName = (TextView) findViewById(R.id.normal_tittle_blue_right_tv);
        // The layout's right-hand title text is made visible and relabelled so it serves as the
        // save button.
        saveName.setVisibility(View.VISIBLE);
        saveName.setText("保存");

        etName = (EditText) findViewById(R.id.chat_group_detail_updateGroupName);
        etContent = (EditText) findViewById(R.id.chat_group_detail_updateGroupContent);

        //返回按钮点击事件
        returnImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
