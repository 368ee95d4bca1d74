/*
 * An Android screen for creating a broker company under a parent company, which it looks up for
 * the stored city. onCreate binds the views and then wires the listeners. Text fields are typed in
 * directly. Profile text, address and coordinates come back from child screens through
 * onActivityResult, cooperation comes from a bottom sheet, and the dates come from two date
 * pickers. The save button checks the required fields in a fixed order and then posts every value,
 * with companyId and the lon/lat strings, to the addCompany endpoint. It closes the screen only
 * when the server answers with result 1.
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

import com.sylatec.ibroker.bean.ChannelUpCompanyBean;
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
import java.util.List;

import okhttp3.Request;

import org.json.JSONException;

/**
 * 创建经纪公司
 */
public class CreateBrokerCompany extends AppCompatActivity{
    // 上级公司
    private TextView bCityCompany;
    // 区域
    private TextView bCurrentCity;
    // 公司全称
    private EditText bCompanyFullName;
    // 公司简称
    private EditText bCompanyShortName;
    // 公司负责人
    private EditText bCompanyPerson;
    // 公司负责人电话
    private EditText bCompanyPhone;
    // 公司简介
    private TextView bCompanyContent;
    // 公司地址
    private TextView bCompanyAddress;
    // 公司经纬度
    private TextView bCompanyLanLat;
    // 是否合作
    private TextView bCooperationStatus;
    // 点击生成合作开始时间
    private TextView bCompanyStartTime;
    // 点击生成合作结束时间
    private TextView bCompanyEndTime;
    // 创建公司
    private TextView saveData;
    // 开始合作时间
    private LinearLayout startTime_ll;
    // 结束合作时间
    private LinearLayout endTime_ll;
    // 经纬度布局
    private LinearLayout lanlat_ll;
    // 公司简介布局
    private LinearLayout content_ll;
    // 合作状态布局
    private LinearLayout coomperation_ll;
    // 地址布局
    private LinearLayout address_ll;
    // 上级公司ID
    private String companyId;
    // 日历
    private Calendar cal;
    // 年
    private int year;
    // 月
    private int month;
    //日
    private int day;

    /**
     * Both pickers are built once in initData with today's date as the first selection, and the
     * start and end date rows show these same instances each time they are tapped.
     */
    DatePickerDialog startData;
    DatePickerDialog endData;
    // 加载样式
    private LoadingDialog ld;
    // 经度
    private String lon;
    // 纬度
    private String lat;

    /**
     * initWeb must run before initData, because initData sets listeners on the views that initWeb
     * looks up; in the other order those fields would still be null.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.channel_create_broker_company);
        initWeb();
        initData();
    }

    /**
     * Sets up the title bar, whose back arrow just finishes the screen, and stores every view
     * reference that initData, the save check and onActivityResult read later.
     */
    private void initWeb() {
        ImageView back = (ImageView)findViewById(R.id.normal_tittle_blue_left_iv);
        TextView title = (TextView)findViewById(R.id.normal_tittle_blue_center_tv);
        title.setText("创建经纪公司");
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        startTime_ll = (LinearLayout)findViewById(R.id.channel_company_cooperation_starttime_flag);
        endTime_ll = (LinearLayout)findViewById(R.id.channel_company_cooperation_endtime_flag);
        lanlat_ll = (LinearLayout)findViewById(R.id.channel_company_company_latlan_flag);
        address_ll = (LinearLayout)findViewById(R.id.channel_company_company_address_flag);
        content_ll = (LinearLayout)findViewById(R.id.channel_company_company_content_flag);
        coomperation_ll = (LinearLayout)findViewById(R.id.channel_company_cooperation_flag);
        bCityCompany = (TextView)findViewById(R.id.channel_company_citycompany_name);
        bCurrentCity = (TextView)findViewById(R.id.channel_company_area_name);
        bCompanyFullName = (EditText)findViewById(R.id.channel_company_company_fullname);
        bCompanyShortName = (EditText)findViewById(R.id.channel_company_company_shortname);
        bCompanyPerson = (EditText)findViewById(R.id.channel_company_company_person);
        bCompanyPhone = (EditText)findViewById(R.id.channel_company_company_phone);
        bCompanyContent = (TextView)findViewById(R.id.channel_company_company_content);
        bCompanyAddress = (TextView)findViewById(R.id.channel_company_company_address);
        bCompanyLanLat = (TextView)findViewById(R.id.channel_company_company_latlan);
        bCooperationStatus = (TextView)findViewById(R.id.channel_company_cooperation);
        bCompanyStartTime = (TextView)findViewById(R.id.channel_company_cooperation_starttime);
        bCompanyEndTime = (TextView)findViewById(R.id.channel_company_cooperation_endtime);
        saveData = (TextView)findViewById(R.id.channel_company_create_save);
    }

    /**
     * Starts the parent-company lookup, fills the area label from stored preferences, builds the
     * two date pickers and attaches every click handler.
     */
    private void initData() {
        // 获取上级公司名字
        try {
            // The stored city id is sent here as cityId and is read again at save time as areaId,
            // so both requests use the same preference value.
            String cityId = SharedPreferencesUtil.getinstance(this).getString(SharedPreferencesUtil.CITYID);
            // The lookup is asynchronous, so setup goes on at once; the parent label and companyId
            // are filled later, when the response arrives.
            getUpCompany(cityId);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // 获取当前城市
        String currentCity = SharedPreferencesUtil.getinstance(this).getString(SharedPreferencesUtil.CITY);
        bCurrentCity.setText(currentCity);
        // 获取当前准确年月日
        cal =  Calendar.getInstance();
        year = cal.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, which is the form the DatePickerDialog constructor
        // expects, so no adjustment is needed here.
        month = cal.get(Calendar.MONTH);
        day = cal.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog.OnDateSetListener startDateListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // monthOfYear is 0-based, hence the +1. Parts are not zero-padded: month index 2
                // and day 5 give text ending in -3-5.
                String startTime = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth ;
                bCompanyStartTime.setText(startTime);
            }
        };

        startData = new DatePickerDialog(this, AlertDialog.THEME_HOLO_DARK, startDateListener,
                year, month, day);

        DatePickerDialog.OnDateSetListener endDateListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // Built the same way as the start date. Nothing compares the two dates, so an end
                // earlier than the start is accepted.
                String endTime = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth ;
                bCompanyEndTime.setText(endTime);
            }
        };
        endData = new DatePickerDialog(this, AlertDialog.THEME_HOLO_DARK, endDateListener,
                year, month, day);


        // Key Listener
        content_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CreateBrokerCompany.this,BrokerCompanyContent.class);
                // Request code 6001 is paired with result code 6002 in onActivityResult; a child
                // that returns any other code leaves the profile label unchanged.
                startActivityForResult(intent,6001);
            }
        });

        address_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CreateBrokerCompany.this,BrokerCompanyAddress.class);
                // Request code 6011 is paired with result code 6012, and the address comes back in
                // the same "content" extra the profile screen uses.
                startActivityForResult(intent,6011);
            }
        });

        lanlat_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CreateBrokerCompany.this,ChannelLocalAddress.class);
                // Request code 6021 is paired with result code 6022; the coordinates return as the
                // string extras "lat" and "lon".
                startActivityForResult(intent,6021);
            }
        });

        coomperation_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens a new bottom sheet on each tap; the status label changes only when Yes or
                // No is chosen there.
                checkCooperationStatus();
            }
        });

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

                    // The checks run in this order and stop at the first failure, so only one
                    // toast appears per tap. The parent label must be non-empty and must not be
                    // the loading text. Person, phone, profile, address and both dates are
                    // optional and are sent even when empty.
                    if (bCityCompany.getText().toString().trim().length()>0
                            &&!"正在获取中...".equals(bCityCompany.getText().toString().trim())) {
                        if (bCurrentCity.getText().toString().trim().length() > 0) {
                            if (bCompanyFullName.getText().toString().trim().length() > 0) {
                                if (bCompanyShortName.getText().toString().trim().length() > 0) {
                                    // In this code the coordinate label is filled only together
                                    // with lat and lon, so this check is what keeps those two
                                    // values from being sent while unset.
                                    if (bCompanyLanLat.getText().toString().trim().length() > 0) {
                                        if (bCooperationStatus.getText().toString().trim().length() > 0) {
                                            try {
                                                // The save runs only after all six checks pass.
                                                // Tapping again before the reply arrives sends
                                                // another request, since the button is not disabled.
                                                saveCreateCompany();
                                            } catch (UnsupportedEncodingException e) {
                                                e.printStackTrace();
                                            }
                                        } else {
                                            ToastShowUtils.show(CreateBrokerCompany.this,"请输入是否合作！",3);
                                        }
                                    } else {
                                        ToastShowUtils.show(CreateBrokerCompany.this,"请输入经纪公司经纬度！",3);
                                    }
                                } else {
                                    ToastShowUtils.show(CreateBrokerCompany.this,"请输入经纪公司简称！",3);
                                }
                            } else {
                                ToastShowUtils.show(CreateBrokerCompany.this,"请输入经纪公司全称！",3);
                            }
                        } else {
                            ToastShowUtils.show(CreateBrokerCompany.this,"请输入管辖区域！",3);
                        }
                    } else {
                        ToastShowUtils.show(CreateBrokerCompany.this,"请输入上级公司！",3);
                    }
            }
        });
    }

    /**
     * 获取上级公司
     */
    private void getUpCompany(String cityId) throws UnsupportedEncodingException {
        // The callback takes only the first company in the returned list as the parent; any
        // further entries are ignored.
        OkHttpClientManager.ResultCallback<MyResponse<List<ChannelUpCompanyBean>>> resultCallback=
                new OkHttpClientManager.ResultCallback<MyResponse<List<ChannelUpCompanyBean>>>(){
            @Override
            public void onError(Request request, Exception e) {
                e.printStackTrace();
            }
            @Override
            public void onResponse(MyResponse<List<ChannelUpCompanyBean>> response) throws JSONException {
                // Only a result of 1 with a non-empty list is handled. Otherwise, or on a network
                // error, the label keeps its placeholder and companyId stays unset, so saving is
                // blocked by the first check.
                if (response.getResult() == 1 && !response.getObj().isEmpty()) {
                    ChannelUpCompanyBean channelUpCompanyBean = response.getObj().get(0);
                    if(channelUpCompanyBean != null){
                        // companyId is stored before the name checks. If both the full and short
                        // name are empty, the id is set but the label keeps its old text, so the
                        // save check can still block.
                        companyId = channelUpCompanyBean.getId();
                        // The full name takes priority over the short name for what the label
                        // displays.
                        if (channelUpCompanyBean.getName().length() > 0) {
                            LogUtils.v("channelUpCompanyBean.getName()="+channelUpCompanyBean.getName());
                            bCityCompany.setText(channelUpCompanyBean.getName());
                        } else if (channelUpCompanyBean.getShortName().length() > 0) {
                            LogUtils.v("channelUpCompanyBean.getShortName()="+channelUpCompanyBean.getShortName());
                            bCityCompany.setText(channelUpCompanyBean.getShortName());
                        }
                    }
                }
            }
        };
        // The city id goes out as a single form parameter, and the answer is handled only in the
        // callback above.
        OkHttpClientManager.postAsyn(OkHttpClientManager.ip+"zh/parentCompanyList",resultCallback,
                new OkHttpClientManager.Param("cityId",cityId));

    }

    /**
     * 保存数据
     */
    private void saveCreateCompany() throws UnsupportedEncodingException {
        // A new loading dialog is made and shown for each save. Both callbacks dismiss it before
        // doing anything else, so it never stays open after a reply or an error.
        ld = new LoadingDialog(CreateBrokerCompany.this);
        ld.show();
        OkHttpClientManager.ResultCallback<MyResponse<ResultBean>> resultCallback=
                new OkHttpClientManager.ResultCallback<MyResponse<ResultBean>>(){
                    @Override
                    public void onError(Request request, Exception e) {
                        // A network failure only closes the spinner and logs the error; the user
                        // gets no toast and the form stays filled for another try.
                        ld.dismiss();
                        e.printStackTrace();
                    }

                    @Override
                    public void onResponse(MyResponse<ResultBean> response) throws JSONException {
                        ld.dismiss();
                        // Both branches show the server's message. Only result 1 finishes the
                        // screen; any other result keeps the form open for correction.
                        if (response.getResult() == 1){
                            ToastShowUtils.show(CreateBrokerCompany.this,response.getMessage(),5);
                            finish();
                        } else {
                            ToastShowUtils.show(CreateBrokerCompany.this,response.getMessage(),5);
                        }
                    }
                };
        // Maps the Chinese label to the flag the server expects: only the exact text "否" (No)
        // gives "0", and any other text gives "1". Since the field must be non-empty and the sheet
        // sets only "是" or "否", in practice Yes gives "1".
        String cooperationStr = "1";
        if ("否".equals(bCooperationStatus.getText().toString().trim())) {
            cooperationStr = "0";
        }
        // parentId comes from the lookup and longitude/latitude from the coordinate screen. The
        // fields are not re-read from the labels, so the six-decimal strings stored in lon and lat
        // are what the server receives.
        OkHttpClientManager.postAsyn(OkHttpClientManager.ip+"zh/addCompany",resultCallback,
                    new OkHttpClientManager.Param("parentId",companyId),
                    new OkHttpClientManager.Param("areaId",SharedPreferencesUtil.getinstance(this).getString(SharedPreferencesUtil.CITYID)),
                    new OkHttpClientManager.Param("name",bCompanyFullName.getText().toString().trim()),
                    new OkHttpClientManager.Param("shortName",bCompanyShortName.getText().toString().trim()),
                    new OkHttpClientManager.Param("master",bCompanyPerson.getText().toString().trim()),
                    new OkHttpClientManager.Param("phone",bCompanyPhone.getText().toString().trim()),
                    new OkHttpClientManager.Param("content",bCompanyContent.getText().toString().trim()),
                    new OkHttpClientManager.Param("address",bCompanyAddress.getText().toString().trim()),
                    new OkHttpClientManager.Param("longitude",lon),
                    new OkHttpClientManager.Param("latitude",lat),
                    new OkHttpClientManager.Param("cooperation",cooperationStr),
                    new OkHttpClientManager.Param("beginTime",bCompanyStartTime.getText().toString().trim()),
                    new OkHttpClientManager.Param("endTime",bCompanyEndTime.getText().toString().trim()),
                    new OkHttpClientManager.Param("myPhone", SharedPreferencesUtil.getinstance(this).getString(SharedPreferencesUtil.PHONE))
        );
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null Intent, as when a child is closed with back, is skipped entirely, so each label
        // keeps its earlier value.
        if (data != null) {
            if (requestCode == 6001) {
                if (resultCode == 6002) {
                    bCompanyContent.setText(data.getStringExtra("content"));
                }
            }
            if (requestCode == 6011) {
                if (resultCode == 6012) {
                    bCompanyAddress.setText(data.getStringExtra("content"));
                }
            }
            if (requestCode == 6021) {
                if (resultCode == 6022) {
                    // The pattern rounds to exactly six decimals and pads with zeros, and it
                    // permits no leading zero: "116.4074" becomes "116.407400", and 0.5 becomes
                    // ".500000".
                    DecimalFormat df = new DecimalFormat("#.000000");
                    lat = df.format(Double.valueOf(data.getStringExtra("lat")));
                    lon = df.format(Double.valueOf(data.getStringExtra("lon")));
                    // The label shows longitude first, then latitude, while the fields keep the
                    // formatted strings for the save request.
                    bCompanyLanLat.setText(lon + ", " + lat);
                }
            }
        }
    }

    /**
     * 是否合作状态
     */
    private void checkCooperationStatus() {
        // 获取view
        View cooperationStatusMenu = LayoutInflater.from(this).inflate(R.layout.channel_cooperation_status, null);
        // 创建dialog
        final Dialog dialog = new Dialog(this);
        // The sheet can be dismissed by touching outside it, which, like Cancel, leaves the
        // current status untouched.
        dialog.setContentView(cooperationStatusMenu);
        dialog.setCanceledOnTouchOutside(true);
        // 显示dialog
        Window window = dialog.getWindow();
        // The attributes object is changed here and applied with setAttributes below, so the full
        // width and wrap-content height take effect only once that call runs.
        WindowManager.LayoutParams lp = window.getAttributes();
        // Pins the sheet to the bottom edge, and the transparent background below lets the
        // inflated layout's own shape show.
        window.setGravity(Gravity.BOTTOM);
        Rect rect = new Rect();
        View decorView = window.getDecorView();
        decorView.getWindowVisibleDisplayFrame(rect);
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setWindowAnimations(R.style.my_bottom_dialog_anim);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setAttributes(lp);
        // The buttons are looked up and wired after show(); this still works because the listeners
        // only act when tapped.
        dialog.show();
        // 是
        TextView cooperationYes = (TextView)cooperationStatusMenu.findViewById(R.id.channel_cooperation_set_yes);
        cooperationYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sets the exact text that saveCreateCompany compares against, so these label
                // strings and that comparison must be kept in step.
                bCooperationStatus.setText("是");
                dialog.dismiss();
            }
        });
        // 否
        TextView cooperationNo = (TextView)cooperationStatusMenu.findViewById(R.id.channel_cooperation_set_no);
        cooperationNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bCooperationStatus.setText("否");
                dialog.dismiss();
            }
        });
        // 取消
        TextView cancel = (TextView)cooperationStatusMenu.findViewById(R.id.channel_cooperation_set_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel closes the sheet without writing anything, so an empty status still
                // blocks saving.
                dialog.dismiss();
            }
        });
    }
}
