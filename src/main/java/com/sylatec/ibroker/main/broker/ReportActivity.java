/*
 * A client-report form lets a broker enter a customer's name, gender, phone and intended area,
 * choose properties on a separate screen, and post it all to the server. The radio listener fills
 * gender, and onActivityResult fills hasChoiceJson (request 100) or the phone field from a picked
 * contact (request 1). The submit button checks the fields in order and then calls report(). A
 * result of 1 lists the returned items in a non-cancelable dialog, and any other result shows the
 * server message in a dialog whose button closes the screen.
 */
package com.sylatec.ibroker.main.broker;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.sylatec.ibroker.adapter.StringAdapter;
import com.sylatec.ibroker.bean.MyResponse;
import com.sylatec.ibroker.bean.ReportBean;
import com.sylatec.ibroker.main.BaseActivity;
import com.sylatec.ibroker.main.R;
import com.sylatec.ibroker.network.OkHttpClientManager;
import com.sylatec.ibroker.util.SharedPreferencesUtil;
import com.sylatec.ibroker.tool.LoadingDialog;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.util.List;

import okhttp3.Request;

public class ReportActivity extends BaseActivity implements StringAdapter.MyPhotoUpFile {

    private TextView projectName;
    private EditText reportName;
    private RadioGroup perfectGroup;
    private EditText reportPhone;
    private EditText reportArea;
    private LinearLayout reportChooseHouse;
    private TextView enter;

    /**
     * Set to "1" or "2" by the radio group; it stays null until a button is checked, and a null
     * value stops submission.
     */
    private String gender;
    private Gson gson;
    /**
     * JSON text returned by the property chooser and sent as recordJson; while it is null the
     * submit check asks the user to pick properties.
     */
    private String hasChoiceJson;
    /**
     * Shared builder for server failure messages; its only button closes the activity, so an error
     * ends the screen.
     */
    private AlertDialog.Builder dialogBuilder;
    /**
     * Created again on each report() call; both callbacks dismiss it, so the spinner closes
     * whether the request succeeds or fails.
     */
    private LoadingDialog ld;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before the base setup runs, so the findViewById calls in the init
        // hooks have views to find.
        setContentView(R.layout.activity_report);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initTittle() {
        super.initTittle();
        ImageView normalTittleBlueLeftIv = (ImageView) findViewById(R.id.normal_tittle_blue_left_iv);
        TextView normalTittleBlueCenterTv = (TextView) findViewById(R.id.normal_tittle_blue_center_tv);
        assert normalTittleBlueCenterTv != null;
        normalTittleBlueCenterTv.setText("客户报备");
        assert normalTittleBlueLeftIv != null;
        normalTittleBlueLeftIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    @Override
    protected void initView() {
        super.initView();

        reportName = (EditText) findViewById(R.id.report_name);
        perfectGroup = (RadioGroup) findViewById(R.id.perfect_group);
        reportPhone = (EditText) findViewById(R.id.report_phone);
        reportArea = (EditText) findViewById(R.id.report_area);
        reportChooseHouse = (LinearLayout) findViewById(R.id.report_choose_house);
        projectName = (TextView) findViewById(R.id.report_project);
        enter = (TextView) findViewById(R.id.report_enter);


    }

    @Override
    protected void initData() {
        super.initData();
        gson = new Gson();

        dialogBuilder = new AlertDialog.Builder(ReportActivity.this);
        // finish() is called before dismiss(), so pressing the button both closes the dialog and
        // leaves the screen.
        dialogBuilder.setPositiveButton("朕知道啦！", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
                dialog.dismiss();
            }
        });
    }

    @Override
    protected void setListener() {
        super.setListener();
        perfectGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Only the two known button ids change gender; any other id keeps the previous
                // value.
                if (checkedId == R.id.perfect_man){
                    gender = "1";
                }else if (checkedId == R.id.perfect_woman){
                    gender = "2";
                }
            }
        });
        reportChooseHouse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ReportActivity.this,ProjectChooseActivity.class);
                // The hType and bean extras this screen received are passed on unchanged; request
                // code 100 routes the answer to the chooser branch of onActivityResult.
                intent.putExtra("hType",getIntent().getStringExtra("hType"));
                intent.putExtra("bean",getIntent().getSerializableExtra("bean"));
                startActivityForResult(intent,100);
            }
        });
        enter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in a fixed order (name, phone, gender, area, properties), and
                // only the first failing one shows its toast. For example, an empty name hides
                // every later problem.
                if (reportName.getText().toString().length()>0){
                    // Only the length is checked: a 10-character entry is rejected, while any
                    // entry of 11 or more characters passes, even if it contains non-digits.
                    if (reportPhone.getText().toString().length()>=11){
                        if (gender !=null&&gender.length()>0){
                            if (reportArea!=null&&reportArea.getText().toString().length()>0){
                                if (hasChoiceJson != null){
                                    try {
                                        // An encoding failure is only logged, so no request is
                                        // sent and no message is shown.
                                        report();
                                    } catch (UnsupportedEncodingException e) {
                                        e.printStackTrace();
                                    }
                                }else {
                                    Toast.makeText(ReportActivity.this,"请选择楼盘",Toast.LENGTH_SHORT).show();
                                }
                            }else {
                                Toast.makeText(ReportActivity.this,"请填写意向面积",Toast.LENGTH_SHORT).show();
                            }
                        }else {
                            Toast.makeText(ReportActivity.this,"请选择用户性别",Toast.LENGTH_SHORT).show();
                        }
                    }else {
                        Toast.makeText(ReportActivity.this,"请确认客户电话",Toast.LENGTH_SHORT).show();
                    }
                }else {
                    Toast.makeText(ReportActivity.this,"请填写客户姓名",Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1 comes from showphone_Contacts; data.getData() is the URI of the chosen
        // contact, and the cursor is moved to its single row before it is read.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            Uri contactData = data.getData();
            Cursor cursor = managedQuery(contactData, null, null, null, null);
            cursor.moveToFirst();
            String num = getContactPhone(cursor);
            reportPhone.setText(""+num);
        }
        // Unlike the contact branch, this one does not check resultCode, so any return that
        // carries an intent replaces hasChoiceJson. The count falls back to 0 when the size extra
        // is missing.
        if (requestCode == 100 && data !=null){
            hasChoiceJson = data.getStringExtra("hasChoice");
            projectName.setText("意向楼盘"+data.getIntExtra("hasChoiceSize",0)+"个");
        }
    }

    /**
     * If the contact's HAS_PHONE_NUMBER flag is above 0, the contact's phone rows are queried by
     * its _ID and walked in order. Each row overwrites result, so the last number wins: a contact
     * with rows A then B yields B. It returns "" when the contact has no number or no phone rows.
     */
    private String getContactPhone(Cursor cursor) {
        String result = "";
        int phoneColumn = cursor.getColumnIndex(
                ContactsContract.Contacts.HAS_PHONE_NUMBER);
        int phoneNum = cursor.getInt(phoneColumn);
        if (phoneNum > 0) {
            // 获得联系人的ID号
            int idColumn = cursor.getColumnIndex(ContactsContract.Contacts._ID);
            String contactId = cursor.getString(idColumn);
            // 获得联系人的电话号码的cursor;
            Cursor phones = getContentResolver().query(
                    ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    null,
                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=" + contactId,
                    null, null);
            // 可能存在一个联系人有多个号码的情况所以采用循环将其全部取出来
            if (phones.moveToFirst()) {
                for (; !phones.isAfterLast(); phones.moveToNext()) {
                    int index = phones.getColumnIndex(
                            ContactsContract.CommonDataKinds.Phone.NUMBER);
                    int typeindex = phones.getColumnIndex(
                            ContactsContract.CommonDataKinds.Phone.TYPE);
                    int phone_type = phones.getInt(typeindex);
                    String phoneNumber = phones.getString(index);
                    // Overwritten on every pass, so only the final row's number survives the loop.
                    result = phoneNumber;
                }
                // The phone cursor is closed only inside the moveToFirst branch, after all rows
                // have been read.
                if (!phones.isClosed()) {
                    phones.close();
                }
            }
        }
        return result;
    }


    /**
     * Sends the form fields, the broker's stored PHONE preference and the chosen-property JSON as
     * a form post to the putOnRecordAndroid endpoint. The callback runs later, so this method
     * returns right after queuing the request.
     */
    private void report() throws UnsupportedEncodingException {
        ld = new LoadingDialog(this);
        ld.show();
        OkHttpClientManager.ResultCallback<MyResponse<List<ReportBean>>> resultCallback = new OkHttpClientManager.ResultCallback<MyResponse<List<ReportBean>>>() {


            @Override
            public void onError(Request request, Exception e) {
                ld.dismiss();
            }

            @Override
            public void onResponse(MyResponse<List<ReportBean>> response) {
                ld.dismiss();
                // A result of 1 means success; the response's list then goes to the item dialog,
                // and any other value shows response.getMessage() in the shared dialog.
                if (response.getResult() == 1){
                    showDialogs(response.getObj());

                }else {
                    dialogBuilder.setMessage(response.getMessage());
                    dialogBuilder.create().show();
                }
            }

        };
        OkHttpClientManager.postAsyn(OkHttpClientManager.ip + "putOnRecordAndroid", resultCallback,
                new OkHttpClientManager.Param("userName",reportName.getText().toString()),
                new OkHttpClientManager.Param("gender",gender),
                new OkHttpClientManager.Param("userPhone",reportPhone.getText().toString()),
                new OkHttpClientManager.Param("acreage",reportArea.getText().toString()),
                new OkHttpClientManager.Param("phone", SharedPreferencesUtil.getinstance(this).getString(SharedPreferencesUtil.PHONE)),
                new OkHttpClientManager.Param("recordJson",hasChoiceJson)
        );
    }

    /**
     * Its View parameter matches the signature an android:onClick layout attribute needs. It opens
     * the system contact picker with request code 1.
     */
    public void showphone_Contacts(View view) {
        Intent intent = new Intent(
                Intent.ACTION_PICK,//构建Intent.ACTION_PICK 窗口,扫描所有联系人
                ContactsContract.Contacts.CONTENT_URI
        );
        startActivityForResult(intent, 1);//请求码设置为1；
    }


    @Override
    public void setPhotoUpData(String fuPutonRecodTempid) {

    }

    /**
     * Shows the server's list of ReportBean entries, each paired with the client details from the
     * form, through StringAdapter in a full-window custom dialog.
     */
    private void showDialogs(List<ReportBean> errorList){
        final AlertDialog alertDialog = new AlertDialog.Builder(this, R.style.Translucent_NoTitle)
                .create();

        alertDialog.show();
        alertDialog.getWindow().setContentView(R.layout.report_dialog_layout);
        // The list and cancel views are looked up on this inflated instance because it is the view
        // now placed in the dialog window.
        View view = LayoutInflater.from(this).inflate(R.layout.report_dialog_layout, null);
        alertDialog.getWindow().setContentView(view);
        ListView listview = (ListView)view.findViewById(R.id.report_dialog_listView);
        TextView cancel = (TextView) view.findViewById(R.id.report_dialog_cancel);
        StringAdapter adapter = new StringAdapter(this);
        listview.setAdapter(adapter);
        // The form values are read again when the dialog opens, so they match what was just
        // submitted unless the user edited the form in between.
        adapter.setData(errorList,reportName.getText().toString(),gender,reportPhone.getText().toString(),reportArea.getText().toString());

        // Back presses cannot close the dialog, so the cancel view is the only way out, and it
        // also finishes the activity.
        alertDialog.setCancelable(false);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                alertDialog.dismiss();
                finish();
            }

        });

    }
}
