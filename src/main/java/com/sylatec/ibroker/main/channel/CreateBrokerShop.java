/*
 * Shows a form for creating a broker shop and sends it to the server as one asynchronous POST. The
 * company, area, location, description and address fields are filled by separate picker screens
 * launched with startActivityForResult. onActivityResult matches each request code with its
 * expected result code and writes the returned values into the form views and into the fields
 * companyId, indexFlag, lon and lat. Tapping save checks the required fields in a fixed order,
 * then saveCreateShop posts every field and closes the screen only when the server reports result
 * 1.
 */
package com.sylatec.ibroker.main.channel;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylatec.ibroker.bean.ChannelAreaBean;
import com.sylatec.ibroker.bean.ChannelCompanyBean;
import com.sylatec.ibroker.bean.MyResponse;
import com.sylatec.ibroker.bean.ResultBean;
import com.sylatec.ibroker.main.R;
import com.sylatec.ibroker.network.OkHttpClientManager;
import com.sylatec.ibroker.util.LogUtils;
import com.sylatec.ibroker.util.SharedPreferencesUtil;
import com.sylatec.ibroker.util.ToastShowUtils;
import com.sylatec.ibroker.tool.LoadingDialog;

import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.util.Calendar;

import okhttp3.Request;

import org.json.JSONException;

public class CreateBrokerShop extends AppCompatActivity{
    private TextView bCityCompany,bCurrentArea,bShopAddress,bShopContent,bShopLanLat,bCooperationStatus,bShopStartTime,bShopEndTime,saveData;
    private EditText bShopFullName,bShopShortName,bShopPerson,bShopPhone;
    /**
     * Tappable rows; each one opens a picker screen, a date dialog or the cooperation menu that
     * fills the matching TextView.
     */
    private LinearLayout company_ll,area_ll,content_ll,address_ll,lan_ll,cooperation_ll,startTime_ll,endTime_ll;
    /**
     * indexFlag holds the chosen area id and is sent as areaId; companyindexFlag and companyId
     * both receive the chosen company id, and only companyindexFlag goes back to the company
     * picker as its "indexFlag" extra. Both flags start at "0" before anything is picked.
     */
    private String indexFlag="0",companyindexFlag="0",companyId,areaId;
    /**
     * Coordinates as six-decimal strings, set only by the location picker result; they stay null
     * until then.
     */
    private String lon,lat;
    private LoadingDialog ld;
    private Calendar cal;
    /**
     * Today's date, read once in initData, used as the starting selection for both date dialogs.
     */
    private int year, month, day;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.channel_create_broker_shop);
        // Views must be looked up before initData attaches listeners to them, or the listener
        // calls would hit null fields.
        initWeb();
        initData();
    }

    private void initWeb(){
        ImageView back = (ImageView) findViewById(R.id.normal_tittle_blue_left_iv);
        TextView title = (TextView) findViewById(R.id.normal_tittle_blue_center_tv);
        title.setText("创建经纪门店");
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CreateBrokerShop.this.finish();
            }
        });
        company_ll = (LinearLayout) findViewById(R.id.channel_shop_company);
        area_ll = (LinearLayout) findViewById(R.id.channel_shop_area);
        content_ll = (LinearLayout) findViewById(R.id.channel_shop_shop_content_flag);
        address_ll = (LinearLayout) findViewById(R.id.channel_shop_shop_address_flag);
        lan_ll = (LinearLayout) findViewById(R.id.channel_shop_shop_latlan_flag);
        cooperation_ll = (LinearLayout) findViewById(R.id.channel_shop_cooperation_flag);
        startTime_ll = (LinearLayout) findViewById(R.id.channel_shop_cooperation_starttime_flag);
        endTime_ll = (LinearLayout) findViewById(R.id.channel_shop_cooperation_endtime_flag);
        bCityCompany = (TextView) findViewById(R.id.channel_shop_company_content);
        bCurrentArea = (TextView) findViewById(R.id.channel_shop_area_content);
        bShopFullName = (EditText) findViewById(R.id.channel_shop_shop_fullname);
        bShopShortName = (EditText) findViewById(R.id.channel_shop_shop_shortname);
        bShopPerson = (EditText) findViewById(R.id.channel_shop_shop_person);
        bShopPhone = (EditText) findViewById(R.id.channel_shop_shop_phone);
        bShopContent = (TextView) findViewById(R.id.channel_shop_shop_content);
        bShopAddress = (TextView) findViewById(R.id.channel_shop_shop_address);
        bShopLanLat = (TextView) findViewById(R.id.channel_shop_shop_latlan);
        bCooperationStatus = (TextView) findViewById(R.id.channel_shop_cooperation);
        bShopStartTime = (TextView) findViewById(R.id.channel_shop_cooperation_starttime);
        bShopEndTime = (TextView) findViewById(R.id.channel_shop_cooperation_endtime);
        saveData = (TextView) findViewById(R.id.channel_shop_create_save);
    }
    /**
     * Wires every row to its picker. Request codes 6001, 6011, 6021, 7001 and 7011 must match the
     * branches in onActivityResult.
     */
    private void initData(){
        company_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CreateBrokerShop.this,CheckBrokerCompany.class);
                intent.putExtra("indexFlag",companyindexFlag);
                startActivityForResult(intent, 7001);
            }
        });
        area_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CreateBrokerShop.this,CheckBrokerArea.class);
                intent.putExtra("indexFlag",indexFlag);
                startActivityForResult(intent, 7011);
            }
        });
        cooperation_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkCooperationStatus();
            }
        });
        lan_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CreateBrokerShop.this,ChannelLocalAddress.class);
                startActivityForResult(intent, 6021);
            }
        });
        content_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CreateBrokerShop.this,BrokerCompanyContent.class);
                startActivityForResult(intent, 6001);
            }
        });
        address_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CreateBrokerShop.this,BrokerCompanyAddress.class);
                startActivityForResult(intent, 6011);
            }
        });
        cal = Calendar.getInstance();
        year = cal.get(Calendar.YEAR);
        month = cal.get(Calendar.MONTH);
        day = cal.get(Calendar.DATE);
        DatePickerDialog.OnDateSetListener startDateListener = new DatePickerDialog.OnDateSetListener() {
            // 绑定监听器(How the parent is notified that the date is set.)
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                // DatePicker months are zero-based, hence the +1. Values are not zero-padded, so
                // month index 2 and day 5 produce "…-3-5".
                String startTime = year+"-"+(monthOfYear+1)+"-"+dayOfMonth;
                bShopStartTime.setText(startTime);
            }
        };
        // Both dialogs are built once and reused on every tap rather than created per click.
        startData = new DatePickerDialog(this, AlertDialog.THEME_HOLO_DARK,startDateListener, year, month, day);
        DatePickerDialog.OnDateSetListener endDateListener = new DatePickerDialog.OnDateSetListener() {
            // 绑定监听器(How the parent is notified that the date is set.)
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                String endTime = year+"-"+(monthOfYear+1)+"-"+dayOfMonth;
                bShopEndTime.setText(endTime);
            }
        };
        endData = new DatePickerDialog(this, AlertDialog.THEME_HOLO_DARK,endDateListener, year, month, day);
        startTime_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startData.show();
            }
        });
        endTime_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                endData.show();
            }
        });

        saveData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Required fields are checked in this order: company, area, short name, person in
                // charge, coordinates, cooperation. Only the first empty one is reported. Full
                // name, phone, description, address and both dates may be empty.
                if (bCityCompany.getText().toString().trim().length()>0){
                    if (bCurrentArea.getText().toString().trim().length()>0){
                        if (bShopShortName.getText().toString().trim().length()>0){
                            if (bShopPerson.getText().toString().trim().length()>0){
                                // In the shown code, only the location result writes this view,
                                // and it sets lon and lat in the same step. A non-empty value
                                // therefore means both coordinates are set.
                                if (bShopLanLat.getText().toString().trim().length()>0){
                                    if (bCooperationStatus.getText().toString().trim().length()>0){
                                        // If the exception is thrown, only a stack trace is
                                        // printed and the user sees no message.
                                        try {
                                            saveCreateShop();
                                        } catch (UnsupportedEncodingException e) {
                                            e.printStackTrace();
                                        }
                                    }else {
                                        ToastShowUtils.show(CreateBrokerShop.this,"请输入是否合作！",3);
                                    }
                                }else {
                                    ToastShowUtils.show(CreateBrokerShop.this,"请输入经纪门店经纬度！",3);
                                }
                            }else {
                                ToastShowUtils.show(CreateBrokerShop.this,"请输入经纪门店负责人！",3);
                            }
                        }else {
                            ToastShowUtils.show(CreateBrokerShop.this,"请输入经纪门店简称！",3);
                        }
                    }else {
                        ToastShowUtils.show(CreateBrokerShop.this,"请输入所在区域！",3);
                    }
                }else {
                    ToastShowUtils.show(CreateBrokerShop.this,"请输入上级公司！",3);
                }
            }
        });

    }
    /**
     * Declared here but assigned in initData; the click listeners read these fields when a row is
     * tapped.
     */
    DatePickerDialog startData, endData;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A picker closed without returning data, such as by pressing back, gives null here and
        // leaves the form unchanged.
        if (data!=null){
            // Each picker replies with a result code one above its request code (for example 6001
            // → 6002). Any other pairing is ignored.
            if (requestCode == 6001 && resultCode == 6002) {
                bShopContent.setText(data.getStringExtra("content"));
            }
            if (requestCode == 6011 && resultCode == 6012) {
                bShopAddress.setText(data.getStringExtra("content"));
            }
            if (requestCode == 6021 && resultCode == 6022) {

                DecimalFormat df=new DecimalFormat("#.000000");
                // The picker must return decimal strings in "lat" and "lon", or Double.valueOf
                // throws. The "#.000000" pattern keeps exactly six decimals and drops a zero
                // integer part: "116.4" becomes "116.400000" and "0.5" becomes ".500000".
                lat = df.format(Double.valueOf(data.getStringExtra("lat")));
                lon = df.format(Double.valueOf(data.getStringExtra("lon")));

                // Shown longitude first, for example "116.400000, 39.900000".
                bShopLanLat.setText(lon+", "+lat);
            }
            if (requestCode == 7001 && resultCode == 7002) {
                ChannelCompanyBean companyBean = (ChannelCompanyBean) data.getSerializableExtra("data");
                // The id is kept twice: once to send as parentId, and once to hand back to the
                // company picker on the next open.
                companyindexFlag = companyBean.getId();
                companyId = companyBean.getId();
                bCityCompany.setText(companyBean.getName());
            }
            if (requestCode == 7011 && resultCode == 7012) {
                ChannelAreaBean areaBean = (ChannelAreaBean) data.getSerializableExtra("data");
                // The area id is stored only in indexFlag, which is the value later sent as
                // areaId.
                indexFlag = areaBean.getId();
                LogUtils.v("区域ID:"+indexFlag);
                bCurrentArea.setText(areaBean.getName());
            }
        }

    }
    /**
     * 保存创建门店信息
     * @throws UnsupportedEncodingException
     */
    private void saveCreateShop() throws UnsupportedEncodingException{
        // A fresh loading dialog is created for each save. Both callback paths dismiss it.
        ld = new LoadingDialog(this);
        ld.show();
        OkHttpClientManager.ResultCallback<MyResponse<ResultBean>> resultCallback = new OkHttpClientManager.ResultCallback<MyResponse<ResultBean>>() {
            @Override
            public void onError(Request request, Exception e) {
                // On a network error the dialog closes and the form stays open with its input,
                // with no message to the user.
                ld.dismiss();
                e.printStackTrace();
            }

            @Override
            public void onResponse(MyResponse<ResultBean> response) throws JSONException {
                ld.dismiss();
                // Result 1 means success: the server message is shown and the screen closes. Any
                // other result shows the message and keeps the form so the user can retry.
                if (response.getResult()==1){
                    ToastShowUtils.show(CreateBrokerShop.this, response.getMessage(),5);
                    CreateBrokerShop.this.finish();
                }else {
                    ToastShowUtils.show(CreateBrokerShop.this, response.getMessage(),5);
                }
            }
        };
        // The cooperation menu writes only "是" or "否", and validation rejects empty text. So "否"
        // maps to "0" and every other accepted value maps to "1".
        String cooperationStr ="1";
        if ("否".equals(bCooperationStatus.getText().toString().trim())){
            cooperationStr ="0";
        }
        // Optional fields that were left blank are sent as empty strings. myPhone is read from
        // SharedPreferences under the PHONE key.
        OkHttpClientManager.postAsyn(OkHttpClientManager.ip+"zh/addOffice", resultCallback,
                new OkHttpClientManager.Param ("parentId",companyId),
                new OkHttpClientManager.Param ("areaId",indexFlag),
                new OkHttpClientManager.Param ("name",bShopFullName.getText().toString().trim()),
                new OkHttpClientManager.Param ("shortName",bShopShortName.getText().toString().trim()),
                new OkHttpClientManager.Param ("master",bShopPerson.getText().toString().trim()),
                new OkHttpClientManager.Param ("phone",bShopPhone.getText().toString().trim()),
                new OkHttpClientManager.Param ("content",bShopContent.getText().toString().trim()),
                new OkHttpClientManager.Param ("address",bShopAddress.getText().toString().trim()),
                new OkHttpClientManager.Param ("longitude",lon),
                new OkHttpClientManager.Param ("latitude",lat),
                new OkHttpClientManager.Param ("cooperation",cooperationStr),
                new OkHttpClientManager.Param ("beginTime",bShopStartTime.getText().toString().trim()),
                new OkHttpClientManager.Param ("endTime",bShopEndTime.getText().toString().trim()),
                new OkHttpClientManager.Param ("myPhone", SharedPreferencesUtil.getinstance(this).getString(SharedPreferencesUtil.PHONE))
        );
    }
    /**
     * 添加是否合作弹框
     */
    private void checkCooperationStatus(){

        // Builds a new bottom-sheet dialog on every tap. Its three buttons set "是", set "否" or
        // just close it.
        View cooperationStatusMenu = LayoutInflater.from(this).inflate(R.layout.channel_cooperation_status, null);
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(cooperationStatusMenu);
        // A tap outside the sheet closes it like the cancel button, leaving the current value
        // unchanged.
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        window.setGravity(Gravity.BOTTOM);
        Rect rect = new Rect();
        View view = window.getDecorView();
        view.getWindowVisibleDisplayFrame(rect);
        // Full screen width, with height fitting the menu content.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setWindowAnimations(R.style.my_bottom_dialog_anim);
        // A transparent window background lets the inflated layout supply the visible background.
        window.setBackgroundDrawableResource(android.R.color.transparent);
        // The edited width and height take effect only when written back to the window.
        window.setAttributes(lp);

        dialog.show();

        // Listeners are attached after show(); this still works because clicks are delivered later
        // on the main thread.
        TextView cooperationYes = (TextView) cooperationStatusMenu.findViewById(R.id.channel_cooperation_set_yes);
        cooperationYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // These exact strings are what saveCreateShop compares against when it builds the
                // cooperation flag.
                bCooperationStatus.setText("是");
                dialog.dismiss();
            }
        });
        TextView cooperationNo = (TextView) cooperationStatusMenu.findViewById(R.id.channel_cooperation_set_no);
        cooperationNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bCooperationStatus.setText("否");
                dialog.dismiss();
            }
        });
        TextView cancel = (TextView) cooperationStatusMenu.findViewById(R.id.channel_cooperation_set_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

    }
}
