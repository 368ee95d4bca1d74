/*
 * Collects a broker's registration details and sends them to the server's askForManager endpoint.
 * The name, gender, company and store are entered here, the company and store coming back from
 * ChooseEconomicCorporationActivity, and two optional ID card photos come from the TakePhoto
 * library's camera or gallery. Which photo slot is being filled is kept in SharedPreferences under
 * "brokerRegisterImgType": a photo tap writes it and takeSuccess reads it. Each loaded photo is
 * shown and turned into a string with Tools.bitmap2BaseArray for upload. On a result of 1 the
 * company and store names are saved and the waiting screen replaces this one.
 */
package com.sylatec.ibroker.main.broker;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.sylatec.ibroker.bean.MyResponse;
import com.sylatec.ibroker.bean.ResultBean;
import com.sylatec.ibroker.main.BaseActivity;
import com.sylatec.ibroker.main.R;
import com.sylatec.ibroker.main.my.GMTermDetail;
import com.sylatec.ibroker.network.OkHttpClientManager;
import com.sylatec.ibroker.util.SharedPreferencesUtil;
import com.sylatec.ibroker.util.TakePictureUtil;
import com.sylatec.ibroker.util.Tools;
import com.sylatec.ibroker.tool.LoadingDialog;
import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.app.TakePhotoImpl;
import com.jph.takephoto.model.InvokeParam;
import com.jph.takephoto.model.TContextWrap;
import com.jph.takephoto.model.TResult;
import com.jph.takephoto.permission.InvokeListener;
import com.jph.takephoto.permission.PermissionManager;
import com.jph.takephoto.permission.TakePhotoInvocationHandler;

import java.io.File;

import okhttp3.Request;

/**
 * 经纪人注册  Activity
 */

public class BrokerRegisterActivity extends BaseActivity implements TakePhoto.TakeResultListener, InvokeListener {

    private ImageView normalTittleBlueLeftIv;
    private EditText brokerRegisterName;
    private TextView brokerRegisterPhone;
    private EditText brokerRegisterCardNum;
    private TextView brokerRegisterCity;
    private TextView brokerRegisterQuyu;
    private LinearLayout brokerRegisterCardPhotoContainer;
    private ImageView brokerRegisterCardPhoto1;
    private ImageView brokerRegisterCardPhoto2;
    private TextView brokerRegisterEnter;
    private RadioGroup perfectGroup;
    /**
     * Set by the radio group to "1" or "2"; it stays null until a choice is made, and submitting
     * is blocked while it is null or empty.
     */
    String gender;
    /**
     * Created by getTakePhoto, which onCreate calls, so the photo menu can read this field
     * directly.
     */
    private TakePhoto takePhoto;
    /**
     * Held when a permission check answers WAIT, and handed back in onRequestPermissionsResult so
     * the library can resume the call that was waiting.
     */
    private InvokeParam invokeParam;
    /**
     * Filled from the company picker's result; it is null until the picker returns.
     */
    private String companyId;
    private String storeId;
    private LinearLayout brokerRegisterTerm;
    int type;
    /**
     * Upload strings for the two card photos; a null value is sent as an empty string, so the
     * photos are optional.
     */
    private String  photoStr1;
    private String  photoStr2;

    /**
     * Width of the photo container, read each time the menu opens; takeSuccess uses it to make
     * each photo a square.
     */
    private int photoContainerWidth;

    private LoadingDialog ld;

    /**
     * TakePhoto restores its saved state before the base class's creation logic runs, and the
     * layout is already set at that point.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_broker_registe);
        getTakePhoto().onCreate(savedInstanceState);
        super.onCreate(savedInstanceState);
    }
    /**
     * Lets TakePhoto keep a pending capture across recreation, so takeSuccess can still fire
     * afterwards.
     */
    protected void onSaveInstanceState(Bundle outState) {
        getTakePhoto().onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    /**
     * A result code of 100 is treated as the company picker's answer; any other result code is
     * forwarded to TakePhoto. The base class is notified in both cases.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(resultCode == 100){
            if(data!=null) {
                brokerRegisterCity.setText(data.getStringExtra("companyName"));
                brokerRegisterQuyu.setText(data.getStringExtra("store"));
                companyId= data.getStringExtra("companyId");
                storeId= data.getStringExtra("storeId");
            }
        }else {
            getTakePhoto().onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Wraps TakePhotoImpl in a TakePhotoInvocationHandler bound to this activity, so each call
     * first passes through invoke for a permission check.
     */
    public TakePhoto getTakePhoto(){
        if (takePhoto==null){
            takePhoto= (TakePhoto) TakePhotoInvocationHandler.of(this).bind(new TakePhotoImpl(this,this));
        }
        return takePhoto;
    }
    

    @Override
    protected void initView() {
        super.initView();
        normalTittleBlueLeftIv= (ImageView)findViewById(R.id.normal_tittle_blue_left_iv);
        brokerRegisterName= (EditText) findViewById(R.id.broker_register_name);
        brokerRegisterPhone= (TextView) findViewById(R.id.broker_register_phone);
        brokerRegisterCardNum= (EditText) findViewById(R.id.broker_register_cardNum);
        brokerRegisterCity= (TextView) findViewById(R.id.broker_register_city);
        brokerRegisterQuyu= (TextView) findViewById(R.id.broker_register_quyu);
        brokerRegisterCardPhotoContainer= (LinearLayout) findViewById(R.id.broker_register_cardPhoto_container);
        brokerRegisterCardPhoto1= (ImageView) findViewById(R.id.broker_register_cardPhoto1);
        brokerRegisterCardPhoto2= (ImageView) findViewById(R.id.broker_register_cardPhoto2);
        brokerRegisterEnter= (TextView) findViewById(R.id.broker_register_enter);
        perfectGroup= (RadioGroup) findViewById(R.id.perfect_group);
        brokerRegisterTerm= (LinearLayout)findViewById(R.id.broker_register_term);
    }

    /**
     * The texts "经纪公司" and "经纪门店" act as placeholders; the submit check compares the city text
     * with "经纪公司" to tell whether a company was chosen.
     */
    @Override
    protected void initData() {
        super.initData();
        brokerRegisterPhone.setText(SharedPreferencesUtil.getinstance(this).getString(SharedPreferencesUtil.PHONE));
        brokerRegisterCity.setText("经纪公司");
        brokerRegisterQuyu.setText("经纪门店");
    }

    @Override
    protected void setListener() {
        super.setListener();
        normalTittleBlueLeftIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        perfectGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId==R.id.perfect_man){
                    gender="1";
                }else if(checkedId==R.id.perfect_woman){
                    gender="2";
                }
            }
        });
        // Uses request code 100 for the picker, whose extras are read in onActivityResult.
        brokerRegisterCity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(BrokerRegisterActivity.this,ChooseEconomicCorporationActivity.class);
                startActivityForResult(intent,100);
            }
        });
        // The store cannot be picked on its own; it only changes when the company picker returns,
        // so tapping it just prompts for a company.
        brokerRegisterQuyu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(BrokerRegisterActivity.this,"请先选择经纪公司",Toast.LENGTH_SHORT).show();
            }
        });
        // The slot is written to preferences before the menu opens, because takeSuccess has no
        // other way to know which image to fill.
        brokerRegisterCardPhoto1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharedPreferencesUtil.getinstance(BrokerRegisterActivity.this).setString("brokerRegisterImgType","first");
                showIconSetMenu();
            }
        });
        brokerRegisterCardPhoto2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                type=2;
                SharedPreferencesUtil.getinstance(BrokerRegisterActivity.this).setString("brokerRegisterImgType","second");
                showIconSetMenu();
            }
        });
        // Checks run in order: name, then gender, then company, and only the first failure is
        // shown. With a name typed but no gender chosen, the user sees "请选择性别" and nothing is
        // sent. The ID number and the photos are not checked.
        brokerRegisterEnter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (brokerRegisterName.getText().toString().length()>0){
                    if (!(gender == null) && gender.length() > 0) {
                        if(!brokerRegisterCity.getText().toString().equals("经纪公司")){
                            askForManager();
                        }else {
                            Toast.makeText(BrokerRegisterActivity.this,"请选择经纪公司",Toast.LENGTH_SHORT).show();
                        }
                    }else {
                        Toast.makeText(BrokerRegisterActivity.this,"请选择性别",Toast.LENGTH_SHORT).show();
                    }
                }else {
                    Toast.makeText(BrokerRegisterActivity.this,"请输入姓名",Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Opens the rules page and passes its title in the "tittle" extra.
        brokerRegisterTerm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(BrokerRegisterActivity.this,GMTermDetail.class);
                intent.putExtra("tittle","经纪人使用规则");
                startActivity(intent);
            }
        });
    }

    /**
     * Builds a full-width dialog fixed to the bottom of the window, with a transparent background
     * and a slide animation, offering camera, gallery or cancel.
     */
    private void showIconSetMenu() {
        // Read here because the container is already laid out by the time the user taps a photo.
        photoContainerWidth = brokerRegisterCardPhotoContainer.getWidth();
        View iconSetMenu = LayoutInflater.from(this).inflate(R.layout.icon_set_menu, null);
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(iconSetMenu);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        window.setGravity(Gravity.BOTTOM);
        Rect rect = new Rect();
        View view = window.getDecorView();
        view.getWindowVisibleDisplayFrame(rect);
        lp.width = LayoutParams.MATCH_PARENT;
        lp.height = LayoutParams.WRAP_CONTENT;
        window.setWindowAnimations(R.style.my_bottom_dialog_anim);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setAttributes(lp);
        dialog.show();

        final TextView menuTakePhoto = (TextView) iconSetMenu.findViewById(R.id.icon_set_take_photo);
        // Touch listeners rather than click listeners: the item is highlighted on ACTION_DOWN, and
        // on ACTION_UP it is cleared, the dialog closes and the action runs. Returning true
        // consumes each event.
        menuTakePhoto.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        menuTakePhoto.setBackgroundColor(0x89DCDCDC);
                        break;

                    case MotionEvent.ACTION_UP:
                        menuTakePhoto.setBackgroundColor(0x00ffffff);
                        dialog.dismiss();
                        // The take-photo item passes true here, while the gallery item below
                        // passes false, to the same helper.
                        new TakePictureUtil().takePicture(takePhoto, true);
                        break;
                }
                return true;
            }
        });

        final TextView menuViewPhotos = (TextView) iconSetMenu.findViewById(R.id.icon_set_browser_gallery);
        menuViewPhotos.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        menuViewPhotos.setBackgroundColor(0x89DCDCDC);
                        break;

                    case MotionEvent.ACTION_UP:
                        menuViewPhotos.setBackgroundColor(0x00ffffff);
                        dialog.dismiss();
                        new TakePictureUtil().takePicture(takePhoto, false);
                        break;
                }
                return true;
            }
        });

        final TextView menuCancel = (TextView) iconSetMenu.findViewById(R.id.icon_set_cancel);
        menuCancel.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        menuCancel.setBackgroundColor(0x89DCDCDC);
                        break;

                    case MotionEvent.ACTION_UP:
                        menuCancel.setBackgroundColor(0x00ffffff);
                        dialog.dismiss();
                        break;
                }
                return true;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Shows a loading dialog that both callback paths dismiss. A network error gives a retry
     * toast, and any result other than 1 shows the server's message while the user stays on this
     * screen.
     */
    private void askForManager() {
        ld = new LoadingDialog(this);
        ld.show();

        OkHttpClientManager.ResultCallback<MyResponse<ResultBean>> resultCallback = new OkHttpClientManager.ResultCallback<MyResponse<ResultBean>>() {
            @Override
            public void onError(Request request, Exception e) {
                ld.dismiss();
                Toast.makeText(BrokerRegisterActivity.this, "网络异常，请重试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(MyResponse<ResultBean> response) {
                ld.dismiss();
                if (response.getResult() == 1) {
                    // The store and company display names are saved before moving on, so they are
                    // in preferences once this activity finishes.
                    SharedPreferencesUtil.getinstance(BrokerRegisterActivity.this).setString(SharedPreferencesUtil.OFFICEJJNAME,brokerRegisterCity.getText().toString());
                    SharedPreferencesUtil.getinstance(BrokerRegisterActivity.this).setString(SharedPreferencesUtil.OFFICEMDNAME,brokerRegisterQuyu.getText().toString());
                    Intent intent=new Intent(BrokerRegisterActivity.this,BrokerWaitRegisterActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    Toast.makeText(BrokerRegisterActivity.this, response.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        };
        // The phone and city id are read from preferences rather than from the screen; roleType is
        // fixed.
        OkHttpClientManager.postAsyn(OkHttpClientManager.ip
                        + "askForManager", resultCallback,
                new OkHttpClientManager.Param("roleType", "00000010"),
                new OkHttpClientManager.Param("idcardImg", photoStr1!=null?photoStr1:""),
                new OkHttpClientManager.Param("meIdcardImg", photoStr2 != null ? photoStr2 : ""),
                new OkHttpClientManager.Param("phone", SharedPreferencesUtil.getinstance(this).getString(SharedPreferencesUtil.PHONE)),
                new OkHttpClientManager.Param("name", brokerRegisterName.getText().toString()),
                new OkHttpClientManager.Param("idcard", brokerRegisterCardNum.getText().toString()),
                new OkHttpClientManager.Param("city", SharedPreferencesUtil.getinstance(this).getString(SharedPreferencesUtil.CITYID)),
                new OkHttpClientManager.Param("companyId", companyId),
                new OkHttpClientManager.Param("officeId", storeId),
                new OkHttpClientManager.Param("gender", gender));
    }
    /**
     * Any slot value other than "first" fills the second photo. The compressed image file is
     * loaded as a bitmap and the view is resized to a square of the container width minus 4 dp.
     * For example, with a 700 px container and dip2px returning 8, the image becomes 692 by 692.
     */
    @Override
    public void takeSuccess(TResult result) {
        if(SharedPreferencesUtil.getinstance(this).getString("brokerRegisterImgType").equals("first")){
            Glide.with(this).load(new File(result.getImage().getCompressPath())).asBitmap().
                    into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                            brokerRegisterCardPhoto1.setLayoutParams(new LinearLayout.LayoutParams(photoContainerWidth - Tools.dip2px(BrokerRegisterActivity.this, 4), photoContainerWidth - Tools.dip2px(BrokerRegisterActivity.this, 4)));
                            brokerRegisterCardPhoto1.setImageBitmap(bitmap);
                            // The encoded string is stored only once the bitmap is ready, so
                            // submitting before loading finishes sends no photo for this slot.
                            photoStr1= Tools.bitmap2BaseArray(bitmap);
                        }
                    });
        }else {
            Glide.with(this).load(new File(result.getImage().getCompressPath())).asBitmap().
                    into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                            brokerRegisterCardPhoto2.setLayoutParams(new LinearLayout.LayoutParams(photoContainerWidth - Tools.dip2px(BrokerRegisterActivity.this, 4), photoContainerWidth - Tools.dip2px(BrokerRegisterActivity.this, 4)));
                            brokerRegisterCardPhoto2.setImageBitmap(bitmap);
                            photoStr2= Tools.bitmap2BaseArray(bitmap);
                        }
                    });
        }
    }

    @Override
    public void takeFail(TResult result, String msg) {

    }

    @Override
    public void takeCancel() {

    }

    /**
     * Turns the system's answer into a TakePhoto permission type and hands it back with the saved
     * invokeParam, so a call that was waiting for permission can go on or be dropped.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionManager.TPermissionType type = PermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionManager.handlePermissionsResult(this,type,invokeParam,this);
    }

    /**
     * Checks the permissions needed by the TakePhoto method being called. Only a WAIT answer keeps
     * the parameter, since the call must resume after the system dialog.
     */
    @Override
    public PermissionManager.TPermissionType invoke(InvokeParam invokeParam) {
        PermissionManager.TPermissionType type = PermissionManager.checkPermission(TContextWrap.of(this), invokeParam.getMethod());
        if(PermissionManager.TPermissionType.WAIT.equals(type)){
            this.invokeParam=invokeParam;
        }
        return type;
    }
}
