/*
 * Edits one profile field chosen by the integer "type" extra: 1 nickname, 2 real name, 3 ID card
 * number, 4 signature, 5 form of address, 6 contact number. initData sets the title and prefills
 * the box, and onClick validates the trimmed text for that same type. Types 1 to 4 are sent to the
 * server by updateUserInfo, which closes the screen only when the server reports success. Types 5
 * and 6 are only checked locally, and then the screen closes without any request.
 */
package com.sylatec.ibroker.main.my;

import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sylatec.ibroker.bean.MyResponse;
import com.sylatec.ibroker.bean.UserBean;
import com.sylatec.ibroker.main.BaseActivity;
import com.sylatec.ibroker.main.R;
import com.sylatec.ibroker.network.OkHttpClientManager;
import com.sylatec.ibroker.util.SharedPreferencesUtil;
import com.sylatec.ibroker.util.Tools;
import com.sylatec.ibroker.tool.LoadingDialog;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import okhttp3.Request;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class EditUserInfo extends BaseActivity implements View.OnClickListener {
    /**
     * Defaults to 0; then no case matches, so the title stays unset and the ensure button does
     * nothing.
     */
    private int type = 0;
    private ImageView editUserInfoBack;
    private TextView editUserInfoTittle;
    private TextView editUserInfoEnsure;
    private EditText editUserInfo;
    /**
     * Recreated for each request in updateUserInfo and dismissed by either callback.
     */
    private LoadingDialog ld;
    private SharedPreferencesUtil shared;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_edit_user_info);
        // Assigned before super.onCreate so it is available before the base class setup runs.
        shared = SharedPreferencesUtil.getinstance(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        super.initView();
        editUserInfoBack = (ImageView) findViewById(R.id.edit_user_info_back);
        editUserInfoTittle = (TextView) findViewById(R.id.edit_user_info_tittle);
        editUserInfoEnsure = (TextView) findViewById(R.id.edit_user_info_ensure);
        editUserInfo = (EditText) findViewById(R.id.edit_user_info);
    }

    @Override
    protected void initData() {
        super.initData();
        type = getIntent().getIntExtra("type", 0);
        switch (type) {
            case 1:
//                昵称
                editUserInfoTittle.setText("昵称");
                // For types 1 to 4 the caller must pass the matching string extra, because its
                // length is read to put the cursor at the end of the prefilled text.
                String info = getIntent().getStringExtra("nickname");
                editUserInfo.setText(info);
                editUserInfo.setSelection(info.length());
                break;
            case 2:
//                真实姓名
                editUserInfoTittle.setText("真实姓名");
                String real_name = getIntent().getStringExtra("real_name");
                editUserInfo.setText(real_name);
                editUserInfo.setSelection(real_name.length());
                break;
            case 3:
//                身份证号
                editUserInfoTittle.setText("身份证号");
                String id_card_num = getIntent().getStringExtra("id_card_num");
                editUserInfo.setText(id_card_num);
                editUserInfo.setSelection(id_card_num.length());
                break;
            case 4:
                editUserInfoTittle.setText("个性签名");
                String signature = getIntent().getStringExtra("signature");
                editUserInfo.setText(signature);
                editUserInfo.setSelection(signature.length());
                break;
            // Types 5 and 6 start with an empty box; type 6 also limits the keyboard to digits.
            case 5:
                editUserInfoTittle.setText("称呼");
                break;
            case 6:
                editUserInfoTittle.setText("联系方式");
                editUserInfo.setInputType(InputType.TYPE_CLASS_NUMBER);
                break;
        }
    }

    @Override
    protected void setListener() {
        super.setListener();
        editUserInfoBack.setOnClickListener(this);
        editUserInfoEnsure.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.edit_user_info_back:
                finish();
                break;
            case R.id.edit_user_info_ensure:
                // Input is trimmed, so an entry of only spaces counts as empty and gets the
                // "cannot be empty" toast for its type.
                String info = editUserInfo.getText().toString().trim();
                // Each type maps to the server parameter it updates: 1 nickname, 2 name, 3 idcard,
                // 4 signature.
                switch (type) {
                    case 1:
//                        昵称
                        if (info.length() > 0) {
                            updateUserInfo(info, "nickname");
                        } else {
                            Toast.makeText(this, "昵称不能为空!", Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case 2:
//                        真实名字
                        if (info.length() > 0) {
                            updateUserInfo(info, "name");
                        } else {
                            Toast.makeText(this, "真实姓名不能为空！", Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case 3:
//                        身份证号
                        if (info.length() > 0) {
                            // The ID card number is checked by Tools.isIDCardNum before any
                            // request; on failure the box is cleared so the user retypes it.
                            if (Tools.isIDCardNum(info)) {
                                updateUserInfo(info, "idcard");
                            } else {
                                Toast.makeText(this, "身份证号格式不正确，请重新填写！", Toast.LENGTH_SHORT).show();
                                editUserInfo.setText("");
                            }
                        } else {
                            Toast.makeText(this, "身份证号不能为空！", Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case 4:
//                        个性签名
                        if (info.length() > 0) {
                            updateUserInfo(info, "signature");
                        } else {
                            Toast.makeText(this, "个性签名不能为空", Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case 5:
//                        称呼
                        if (info.length() > 0) {
                            // A form of address is not sent anywhere; a non-empty value just shows
                            // a success toast and closes.
                            Toast.makeText(this, "保存成功!", Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            Toast.makeText(this, "称呼不能为空", Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case 6:
//                        联系方式
                        if (info.length() > 0) {
                            // A contact number must pass Tools.isMobile, and then the screen
                            // closes with a success toast and no request.
                            if (Tools.isMobile(info)) {
                                Toast.makeText(this, "保存成功!", Toast.LENGTH_SHORT).show();
                                finish();
                            } else {
                                Toast.makeText(this, "联系方式格式不正确", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(this, "联系方式不能为空", Toast.LENGTH_SHORT).show();
                        }
                        break;
                }
                break;
        }
    }

    /**
     * Sends the phone number plus one field to the makeUpMe endpoint through getAsyn. For example,
     * fieldKey "nickname" and info "Tom" give the parameters phone=<stored phone> and
     * nickname=Tom. The callbacks handle the reply asynchronously while a loading dialog covers
     * the screen.
     */
    private void updateUserInfo(final String info, final String fieldKey) {
        ld = new LoadingDialog(this);
        ld.show();
        OkHttpClientManager.ResultCallback<MyResponse<UserBean>> resultCallback = new OkHttpClientManager.ResultCallback<MyResponse<UserBean>>() {
            @Override
            public void onError(Request request, Exception e) {
                // A failed request only hides the dialog; no message is shown and the screen stays
                // open so the user can retry.
                ld.dismiss();
            }

            @Override
            public void onResponse(MyResponse<UserBean> response) {
                ld.dismiss();
                // A result of 1 marks success; any other value shows the server's message and
                // keeps the screen open.
                if (response.getResult() == 1) {
//                    修改成功
                    switch (fieldKey) {
                        case "nickname":
                            shared.setString(SharedPreferencesUtil.USERNAME, response.getObj().getNickname());
                            break;
                        case "name":
                            shared.setString(SharedPreferencesUtil.REALNAME, response.getObj().getName());
                            break;
                        case "idcard":
                            shared.setString(SharedPreferencesUtil.IDCARD, response.getObj().getIdcard());
                            break;
                    }
                    finish();
                } else {
                    Toast.makeText(EditUserInfo.this, response.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        };
        ArrayList<NameValuePair> baseParams = new ArrayList<>();
        // The user is identified by the phone number kept in shared preferences.
        baseParams.add(new BasicNameValuePair("phone", shared.getString(SharedPreferencesUtil.PHONE)));
        baseParams.add(new BasicNameValuePair(fieldKey, info));
        try {
            OkHttpClientManager.getAsyn(OkHttpClientManager.ip + "makeUpMe", baseParams, resultCallback);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }
}
