/*
 * Registers a driver account for the car service. It shows a statement dialog, loads any earlier
 * application for the stored phone number into the form, lets the user capture or pick seven
 * document photos, checks the text fields and posts everything to the server. Each upload button
 * sets the field type before opening a bottom menu, and the TakePhoto library later calls
 * takeSuccess, which uses type to choose the string field and ImageView that receive the picture.
 * Submitting runs collectData, then verificationData, which calls askForDriver only when every
 * check passes. The activity forwards its create, save-state, activity-result and
 * permission-result calls to TakePhoto, which needs them to finish a capture.
 */
package com.sylatec.ibroker.main.proCar;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.sylatec.ibroker.bean.MyResponse;
import com.sylatec.ibroker.bean.PcarDriverInfoBean;
import com.sylatec.ibroker.bean.ResultBean;
import com.sylatec.ibroker.main.BaseActivity;
import com.sylatec.ibroker.main.R;
import com.sylatec.ibroker.network.OkHttpClientManager;
import com.sylatec.ibroker.util.LogUtils;
import com.sylatec.ibroker.util.PublicUtils;
import com.sylatec.ibroker.util.SharedPreferencesUtil;
import com.sylatec.ibroker.util.TakePictureUtil;
import com.sylatec.ibroker.util.Tools;
import com.sylatec.ibroker.view.GMDialog3;
import com.sylatec.ibroker.view.GMDialog4;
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
 * 专车帐户注册界面
 */

public class ProCarRegisterActivity extends BaseActivity implements TakePhoto.TakeResultListener, InvokeListener {


    /**
     * Parent of the whole form; setFocus clears its focus before moving focus to the field that
     * failed validation.
     */
    private LinearLayout proCarRegisterFatherLayout;
    private EditText name;//姓名
    private RadioGroup gender;//性别
    private RadioButton man;//男
    private RadioButton woman;//女
    private TextView phone;//手机号
    private EditText idCardNum;//身份证号
    private EditText carNum;//车牌号
    private EditText carBrand;//车品牌
    private EditText carVersion;//车型号
    private ImageView idCardImg1;//身份证
    private TextView idCardImg1Upload;//身份证上传
    private ImageView idCardImg2;//手持身份证
    private TextView idCardImg2Upload;//手持身份证上传
    private ImageView carCardImg;//车辆证件
    private TextView carCardImgUpload;//车辆证件上传
    private ImageView carAndPeopleImg;//车辆和人物
    private TextView carAndPeopleImgUpload;//车辆和人物上传
    private ImageView driverLicenseImg;//驾驶证
    private TextView driverLicenseImgUpload;//驾驶证上传
    private ImageView policyImg1;//强险保单
    private TextView policyImg1Upload;//强险保单上传
    private ImageView policyImg2;//商险保单
    private TextView policyImg2Upload;//商险保单上传
    private TextView upload;//提交申请
    private LinearLayout item;//用户声明


    /**
     * Created lazily by getTakePhoto on the first call, which onCreate makes. showIconSetMenu
     * reads this field directly, so it relies on that first call having happened.
     */
    private TakePhoto takePhoto;//第三方图片处理类
    /**
     * Loading dialog shared by the load request and the submit request. initData creates it, and
     * askForDriver replaces it with a new instance for each submission.
     */
    private LoadingDialog ld;
    private LoadingDialog ld1;
    /**
     * Set by invoke only when a permission request is still pending, then handed back to
     * PermissionManager in onRequestPermissionsResult so the held call can resume.
     */
    private InvokeParam invokeParam;//隐式调用参数类
    /**
     * Written by the seven upload listeners just before the menu opens and read by takeSuccess
     * when the picture arrives. For example, tapping policyImg2Upload sets 7, and the next
     * successful pick fills policyImg2Str and policyImg2. A value of 0 matches no case, so a
     * picture arriving then is dropped.
     */
    private int type = 0;//区分是哪一张图片0：初始值，1：身份证，2：手持身份证，3：车辆证件，4：车辆和人，5：驾驶证，6：强险保单，7：商险保单

    /**
     * Text values copied from the form by collectData and sent by askForDriver. genderStr is "1"
     * for man and "2" for woman, and stays empty until a gender is checked or loaded from the
     * server.
     */
    private String nameStr="";
    private String genderStr="";
    private String idCardNumStr="";
    private String carNumStr="";
    private String carBrandStr="";
    private String carVersionStr="";
    /**
     * Each holds the result of Tools.bitmap2BaseArray for a picture chosen on this screen, and
     * each is sent as-is by askForDriver. Pictures loaded from the server in getDriverUser are
     * only displayed and never copied here, so a picture the user does not replace is sent as an
     * empty string.
     */
    private String idCardImg1Str="";
    private String idCardImg2Str="";
    private String carCardImgStr="";
    private String carAndPeopleImgStr="";
    private String driverLicenseImgStr="";
    private String policyImg1Str="";
    private String policyImg2Str="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout and TakePhoto's saved state are set up before super.onCreate. The init hooks
        // below find their views by id in this layout.
        setContentView(R.layout.activity_pro_car_register);
        getTakePhoto().onCreate(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves TakePhoto's in-progress capture state so a capture can finish if the activity is
        // recreated while the camera or gallery is open.
        getTakePhoto().onSaveInstanceState(outState);//拍照工具必须执行该方法
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void initTittle() {
        super.initTittle();
        // The back arrow in the title bar just closes the screen, discarding anything entered.
        ImageView tittleBack = (ImageView) findViewById(R.id.normal_tittle_blue_left_iv);//返回
        assert tittleBack != null;
        tittleBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initView() {
        // Only looks up views. The other hooks use these fields, so they depend on this having run
        // first.
        super.initView();
        proCarRegisterFatherLayout = (LinearLayout) findViewById(R.id.pro_car_register_father_layout);
        name=(EditText) findViewById(R.id.pro_car_register_name);
        gender=(RadioGroup) findViewById(R.id.pro_car_register_gender);
        man = (RadioButton) findViewById(R.id.pro_car_register_gender_man);
        woman = (RadioButton) findViewById(R.id.pro_car_register_gender_woman);
        phone=(TextView) findViewById(R.id.pro_car_register_phone);
        idCardNum=(EditText) findViewById(R.id.pro_car_register_id_card_num);
        carNum=(EditText) findViewById(R.id.pro_car_register_car_num);
        carBrand=(EditText) findViewById(R.id.pro_car_register_car_brand);
        carVersion=(EditText) findViewById(R.id.pro_car_register_car_version);
        idCardImg1=(ImageView) findViewById(R.id.pro_car_register_id_card_img1);
        idCardImg1Upload = (TextView) findViewById(R.id.pro_car_register_id_card_img1_upload);
        idCardImg2=(ImageView) findViewById(R.id.pro_car_register_id_card_img2);
        idCardImg2Upload = (TextView) findViewById(R.id.pro_car_register_id_card_img2_upload);
        carCardImg=(ImageView) findViewById(R.id.pro_car_register_car_card_img);
        carCardImgUpload = (TextView) findViewById(R.id.pro_car_register_car_card_img_upload);
        carAndPeopleImg=(ImageView) findViewById(R.id.pro_car_register_car_and_people_img);
        carAndPeopleImgUpload = (TextView) findViewById(R.id.pro_car_register_car_and_people_img_upload);
        driverLicenseImg=(ImageView) findViewById(R.id.pro_car_register_Driver_license_img);
        driverLicenseImgUpload = (TextView) findViewById(R.id.pro_car_register_Driver_license_img_upload);
        policyImg1=(ImageView) findViewById(R.id.pro_car_register_policy_img1);
        policyImg1Upload = (TextView) findViewById(R.id.pro_car_register_policy_img1_upload);
        policyImg2=(ImageView) findViewById(R.id.pro_car_register_policy_img2);
        policyImg2Upload = (TextView) findViewById(R.id.pro_car_register_policy_img2_upload);
        upload=(TextView) findViewById(R.id.pro_car_register_upload);
        item = (LinearLayout) findViewById(R.id.pro_car_register_item);
    }

    //获取专车司机用户
    private void getDriverUser() {
        // Uses ld, so initData must create it before calling this method.
        ld.show();
        OkHttpClientManager.ResultCallback<MyResponse<PcarDriverInfoBean>> resultCallback=new OkHttpClientManager.ResultCallback<MyResponse<PcarDriverInfoBean>>() {
            @Override
            public void onError(Request request, Exception e) {
                ld.dismiss();
                Toast.makeText(ProCarRegisterActivity.this,"网络异常，请重试",Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(MyResponse<PcarDriverInfoBean> response) {
                // A screen already left has no window for the dialog or the pictures.
                if (isDestroyed()) return;
                ld.dismiss();
                // A result of 1 means the server answered normally. A missing obj leaves the form
                // empty, for example for a first application. Any other result shows the server's
                // message as a toast.
                if(response.getResult()==1){
                    LogUtils.v("---------获取我的专车信息！-------------");
                    LogUtils.v("专车审核结果："+response.getMessage());
                    if (response.getObj()!=null){
                        PcarDriverInfoBean pcarDriverInfo = response.getObj();
                        name.setText(pcarDriverInfo.getName());
                        // Any value other than "1", including null, is treated as woman. genderStr
                        // is set directly as well as checking the button, so it is correct whether
                        // or not the check listener is already attached.
                        if ("1".equals(pcarDriverInfo.getGender())){
                            LogUtils.v("性别:"+pcarDriverInfo.getGender());
                            genderStr="1";
                            man.setChecked(true);
                        }else {
                            genderStr="2";
                            woman.setChecked(true);
                            LogUtils.v("性别:"+pcarDriverInfo.getGender());
                        }
                        idCardNum.setText(pcarDriverInfo.getIdcard());
                        carNum.setText(pcarDriverInfo.getCarno());
                        carBrand.setText(pcarDriverInfo.getBrand());
                        carVersion.setText(pcarDriverInfo.getModel());
                        // Each stored picture path is relative and is prefixed with
                        // OkHttpClientManager.photoip. Both caches are skipped so a picture
                        // replaced on the server under the same path is fetched again instead of
                        // shown stale. A null path leaves the ImageView as it was.
                        if (pcarDriverInfo.getIdcardImg() != null) {//身份证
                            LogUtils.v("身份证:"+OkHttpClientManager.photoip+pcarDriverInfo.getIdcardImg());
                            Glide.with(ProCarRegisterActivity.this)
                                    .load(OkHttpClientManager.photoip+pcarDriverInfo.getIdcardImg())
                                    .fitCenter()
                                    .placeholder(R.mipmap.default_avatar)
                                    .error(R.mipmap.default_avatar)
                                    .diskCacheStrategy(DiskCacheStrategy.NONE)//禁用磁盘缓存
                                    .skipMemoryCache(true)//跳过内存缓存
                                    .into(idCardImg1);
                        }
                        if (pcarDriverInfo.getMeIdcardImg() != null) {//手持身份证
                            LogUtils.v("手持身份证:"+OkHttpClientManager.photoip+pcarDriverInfo.getMeIdcardImg());
                            Glide.with(ProCarRegisterActivity.this)
                                    .load(OkHttpClientManager.photoip+pcarDriverInfo.getMeIdcardImg())
                                    .fitCenter()
                                    .placeholder(R.mipmap.default_avatar)
                                    .error(R.mipmap.default_avatar)
                                    .diskCacheStrategy(DiskCacheStrategy.NONE)//禁用磁盘缓存
                                    .skipMemoryCache(true)//跳过内存缓存
                                    .into(idCardImg2);
                        }
                        if (pcarDriverInfo.getVehicleLicenceImg() != null) {//行车证
                            LogUtils.v("行车证:"+OkHttpClientManager.photoip+pcarDriverInfo.getVehicleLicenceImg());
                            Glide.with(ProCarRegisterActivity.this)
                                    .load(OkHttpClientManager.photoip+pcarDriverInfo.getVehicleLicenceImg())
                                    .fitCenter()
                                    .placeholder(R.mipmap.default_avatar)
                                    .error(R.mipmap.default_avatar)
                                    .diskCacheStrategy(DiskCacheStrategy.NONE)//禁用磁盘缓存
                                    .skipMemoryCache(true)//跳过内存缓存
                                    .into(carCardImg);
                        }
                        if (pcarDriverInfo.getDriverAndCarImg() != null) {//人和车
                            LogUtils.v("人和车:"+OkHttpClientManager.photoip+pcarDriverInfo.getDriverAndCarImg());
                            Glide.with(ProCarRegisterActivity.this)
                                    .load(OkHttpClientManager.photoip+pcarDriverInfo.getDriverAndCarImg())
                                    .fitCenter()
                                    .placeholder(R.mipmap.default_avatar)
                                    .error(R.mipmap.default_avatar)
                                    .diskCacheStrategy(DiskCacheStrategy.NONE)//禁用磁盘缓存
                                    .skipMemoryCache(true)//跳过内存缓存
                                    .into(carAndPeopleImg);
                        }
                        if (pcarDriverInfo.getDrivingLicenceImg() != null) {//驾驶证
                            LogUtils.v("驾证:"+OkHttpClientManager.photoip+pcarDriverInfo.getDrivingLicenceImg());
                            Glide.with(ProCarRegisterActivity.this)
                                    .load(OkHttpClientManager.photoip+pcarDriverInfo.getDrivingLicenceImg())
                                    .fitCenter()
                                    .placeholder(R.mipmap.default_avatar)
                                    .error(R.mipmap.default_avatar)
                                    .diskCacheStrategy(DiskCacheStrategy.NONE)//禁用磁盘缓存
                                    .skipMemoryCache(true)//跳过内存缓存
                                    .into(driverLicenseImg);
                        }
                        if (pcarDriverInfo.getPolicyForceImg() != null) {//强险保单
                            LogUtils.v("强险保单1:"+OkHttpClientManager.photoip+pcarDriverInfo.getPolicyForceImg());
                            Glide.with(ProCarRegisterActivity.this)
                                    .load(OkHttpClientManager.photoip+pcarDriverInfo.getPolicyForceImg())
                                    .fitCenter()
                                    .placeholder(R.mipmap.default_avatar)
                                    .error(R.mipmap.default_avatar)
                                    .diskCacheStrategy(DiskCacheStrategy.NONE)//禁用磁盘缓存
                                    .skipMemoryCache(true)//跳过内存缓存
                                    .into(policyImg1);
                        }
                        if (pcarDriverInfo.getPolicyBusinessImg() != null) {//商险保单
                            LogUtils.v("商险保单2:"+OkHttpClientManager.photoip+pcarDriverInfo.getPolicyBusinessImg());
                            Glide.with(ProCarRegisterActivity.this)
                                    .load(OkHttpClientManager.photoip+pcarDriverInfo.getPolicyBusinessImg())
                                    .fitCenter()
                                    .placeholder(R.mipmap.default_avatar)
                                    .error(R.mipmap.default_avatar)
                                    .diskCacheStrategy(DiskCacheStrategy.NONE)//禁用磁盘缓存
                                    .skipMemoryCache(true)//跳过内存缓存
                                    .into(policyImg2);
                        }
                    }
                }else{
                    Toast.makeText(ProCarRegisterActivity.this,response.getMessage(),Toast.LENGTH_SHORT).show();
                }
            }
        };
        // Looks up the existing application by the phone number saved in SharedPreferencesUtil.
        // The callback runs later, after this method has returned.
        OkHttpClientManager.postAsyn(OkHttpClientManager.ip+"getAskForInfo"
                ,resultCallback
                ,new OkHttpClientManager.Param("phone",SharedPreferencesUtil.getinstance(this).getString(SharedPreferencesUtil.PHONE)));
    }

    @Override
    protected void initData() {
        super.initData();
        // The seven picture strings start empty for each new form, so only pictures taken on this
        // screen are submitted.
        idCardImg1Str="";
        idCardImg2Str="";
        carCardImgStr="";
        carAndPeopleImgStr="";
        driverLicenseImgStr="";
        policyImg1Str="";
        policyImg2Str="";
        ld=new LoadingDialog(this);
        // Needs phone from initView. The statement dialog is shown before the load request starts,
        // so it sits over the form while the data arrives.
        phone.setText(SharedPreferencesUtil.getinstance(this).getString(SharedPreferencesUtil.PHONE));
        openStatement();
        getDriverUser();
    }

    @Override
    protected void setListener() {
        super.setListener();
        // Keeps genderStr in step with the radio buttons: "1" for man and "2" for woman. Other ids
        // leave the value unchanged.
        gender.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if(checkedId== R.id.pro_car_register_gender_man){
                    genderStr="1";
                }else if(checkedId== R.id.pro_car_register_gender_woman){
                    genderStr="2";
                }
            }
        });
        // Each of the seven upload buttons records which picture is wanted in type and then opens
        // the same bottom menu, so the choice depends only on the button tapped last.
        idCardImg1Upload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type=1;
                showIconSetMenu();//调起上传图片的菜单
            }
        });

        idCardImg2Upload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type=2;
                showIconSetMenu();
            }
        });

        carCardImgUpload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type=3;
                showIconSetMenu();
            }
        });

        carAndPeopleImgUpload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type=4;
                showIconSetMenu();
            }
        });

        driverLicenseImgUpload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type=5;
                showIconSetMenu();
            }
        });
        policyImg1Upload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type=6;
                showIconSetMenu();
            }
        });
        policyImg2Upload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type=7;
                showIconSetMenu();
            }
        });

        upload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The submit button is disabled until validation fails, the request answers or
                // fails, or the screen resumes. This stops a second tap from sending the
                // application twice.
                upload.setClickable(false);
                collectData();//收集界面上填入的信息
                verificationData();//验证信息
            }
        });
        // Tapping the statement area shows the statement dialog again, with the same
        // exit-on-cancel behaviour as on start.
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openStatement();
            }
        });


    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-enables submit when the screen comes back, for example after returning from the
        // camera or gallery, so a lost response cannot leave the button stuck.
        upload.setClickable(true);
    }

    // 功能：提醒声明
    private void openStatement() {
        // Confirming only closes the dialog. Cancelling also finishes the activity, so a user who
        // declines the statement leaves the registration screen.
        final GMDialog4 mGMDialog = new GMDialog4(this);
        mGMDialog.show();
        mGMDialog.setClickListener(new GMDialog4.ClickListenerInterface4() {
            @Override
            public void doEnsure() {
                mGMDialog.dismiss();
            }

            @Override
            public void doCancel() {
                mGMDialog.dismiss();
                ProCarRegisterActivity.this.finish();
            }
        });

    }



    /**
     * 功能：从界面上获取数据
     */
    private void collectData(){
        // Text is trimmed, so input made only of spaces becomes empty and fails the matching check
        // in verificationData. Gender and pictures are not read here: genderStr comes from the
        // radio listener or the loaded data, and the picture strings come from takeSuccess.
        nameStr=name.getText().toString().trim();
        idCardNumStr=idCardNum.getText().toString().trim();
        carNumStr=carNum.getText().toString().trim();
        carBrandStr=carBrand.getText().toString().trim();
        carVersionStr=carVersion.getText().toString().trim();
    }

    /**
     * 功能：验证数据的合法性
     */
    private void  verificationData(){
        // One dialog is built for whichever message applies. Both of its buttons just dismiss it.
        final GMDialog3 mGMDialog = new GMDialog3(this,false);
        mGMDialog.setClickListener(new GMDialog3.ClickListenerInterface3() {
            @Override
            public void doEnsure() {
                mGMDialog.dismiss();
            }

            @Override
            public void doCancel() {
                mGMDialog.dismiss();
            }
        });
        // Submit is clickable again before the checks run, so any failed check leaves it usable.
        // askForDriver disables it again when all checks pass.
        upload.setClickable(true);
        // Checks run in form order and stop at the first failure, which shows its message and
        // moves focus to that field. For example, a blank name with a blank car number reports
        // only the name. The picture strings are not checked, so empty pictures still reach
        // askForDriver.
        if (nameStr==null||nameStr.length()==0) {
            mGMDialog.setMessage("亲~您输入的实名认证不正确，\n请重新输入！");
            mGMDialog.show();
            setFocus(name);
            return;
        }
        if (genderStr==null||genderStr.length()==0){
            mGMDialog.setMessage("亲~您输入的性别不正确，请重新输入！");
            mGMDialog.show();
            setFocus(gender);
            return;
        }
        // Besides being non-empty, the ID number must pass PublicUtils.isVerificationCardNum.
        if (idCardNumStr==null||idCardNumStr.length()==0||!PublicUtils.isVerificationCardNum(idCardNumStr)) {
            mGMDialog.setMessage("亲~您输入的身份证号不正确，请重新输入！");
            mGMDialog.show();
            setFocus(idCardNum);
            return;
        }
        if (carNumStr==null||carNumStr.length()==0) {
            mGMDialog.setMessage("亲~您输入的车牌号码不正确，请重新输入！");
            mGMDialog.show();
            setFocus(carNum);
            return;
        }
        if (carBrandStr==null||carBrandStr.length()==0) {
            mGMDialog.setMessage("亲~您输入的车辆品牌不正确，请重新输入！");
            mGMDialog.show();
            setFocus(carBrand);
            return;
        }
        if (carVersionStr==null||carVersionStr.length()==0) {
            mGMDialog.setMessage("亲~您输入的车辆型号不正确，请重新输入！");
            mGMDialog.show();
            setFocus(carVersion);
            return;
        }
        //验证完毕之后上传信息
        askForDriver();


    }
    //功能：将焦点放到需要警告的单位上
    private void setFocus(View v){
        // Focus is cleared from the parent first so requestFocus can move it. The view is made
        // focusable, including in touch mode, so views that are not normally focusable, such as
        // the gender RadioGroup, can take focus. requestFocusFromTouch lets this work while the
        // device is in touch mode.
        proCarRegisterFatherLayout.clearFocus();
        v.setFocusable(true);
        v.setFocusableInTouchMode(true);
        v.requestFocus();
        v.requestFocusFromTouch();
    }

    //专车申请提交
    private void askForDriver() {
        // Disabled for the whole request. Both callbacks re-enable it, so a failed or rejected
        // submission can be retried.
        upload.setClickable(false);
        ld=new LoadingDialog(this);
        ld.show();
        OkHttpClientManager.ResultCallback<MyResponse<ResultBean>> resultCallback=new OkHttpClientManager.ResultCallback<MyResponse<ResultBean>>() {
            @Override
            public void onError(Request request, Exception e) {
                upload.setClickable(true);
                ld.dismiss();
                Toast.makeText(ProCarRegisterActivity.this, "网络异常，请重试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(MyResponse<ResultBean> response) {
                upload.setClickable(true);
                ld.dismiss();
                // On a result of 1 the waiting screen is opened and this screen finished, so back
                // navigation does not return to the filled form. Otherwise the server's message is
                // shown and the form stays as entered.
                if(response.getResult()==1){
                    LogUtils.v("注册专车司机成功！");
                    Intent intent = new Intent(ProCarRegisterActivity.this,ProCarWaitRegisterActivity.class);
                    startActivity(intent);
                    finish();
                }else{
                    LogUtils.v("注册专车司机失败！");
                    Toast.makeText(ProCarRegisterActivity.this, response.getMessage(), Toast.LENGTH_SHORT).show();
                }

            }
        };
        // The request is sent to updateDriverInfo as a set of named parameters. "ios" is fixed at
        // "0" and "userContent" is always empty. Phone and city come from SharedPreferencesUtil,
        // the text fields come from collectData, and the picture fields come from the strings
        // filled by takeSuccess. Empty strings are sent for pictures not chosen.
        OkHttpClientManager.postAsyn(OkHttpClientManager.ip+"updateDriverInfo"
                ,resultCallback
                ,new OkHttpClientManager.Param("ios","0")
                ,new OkHttpClientManager.Param("userContent","")

                ,new OkHttpClientManager.Param("idcardImg",idCardImg1Str)
                ,new OkHttpClientManager.Param("meIdcardImg",idCardImg2Str)
                ,new OkHttpClientManager.Param("phone",SharedPreferencesUtil.getinstance(this).getString(SharedPreferencesUtil.PHONE))
                ,new OkHttpClientManager.Param("city",SharedPreferencesUtil.getinstance(this).getString(SharedPreferencesUtil.CITYID))
                ,new OkHttpClientManager.Param("name",nameStr)
                ,new OkHttpClientManager.Param("gender",genderStr)
                ,new OkHttpClientManager.Param("idcard",idCardNumStr)
                ,new OkHttpClientManager.Param("carNo",carNumStr)
                ,new OkHttpClientManager.Param("brand",carBrandStr)
                ,new OkHttpClientManager.Param("model",carVersionStr)

                ,new OkHttpClientManager.Param("drivingLicenceImg",driverLicenseImgStr)
                ,new OkHttpClientManager.Param("vehicleLicenseImg",carCardImgStr)
                ,new OkHttpClientManager.Param("policyForceImg",policyImg1Str)
                ,new OkHttpClientManager.Param("policyBusinessImg",policyImg2Str)
                ,new OkHttpClientManager.Param("driverAndCarImg",carAndPeopleImgStr));

    }

    /**
     * 功能:显示底部菜单
     */
    private  void showIconSetMenu(){
        // The menu is a dialog pinned to the bottom, stretched to full width and wrapped to its
        // content height. Its window background is transparent so the menu layout's own background
        // shows, and it uses the bottom-dialog animation style. It can be dismissed by touching
        // outside.
        View iconSetMenu = LayoutInflater.from(this).inflate(R.layout.icon_set_menu,null);
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(iconSetMenu);
        dialog.setCanceledOnTouchOutside(true);
// 设置宽高
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
// 设置显示位置
        window.setGravity(Gravity.BOTTOM);
        Rect rect = new Rect();
        View view = window.getDecorView();
        view.getWindowVisibleDisplayFrame(rect);
        lp.width= ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height= ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setWindowAnimations(R.style.my_bottom_dialog_anim);
// 设置显示动画
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setAttributes(lp);
        dialog.show();
        final TextView menuTakePhoto = (TextView) iconSetMenu.findViewById(R.id.icon_set_take_photo);
        // Handled through touch events instead of clicks: DOWN shows the pressed colour, and UP
        // restores it, closes the menu and starts the camera capture through
        // TakePictureUtil.takePicture2. Returning true consumes every event, so no click listener
        // on this view would fire.
        menuTakePhoto.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        menuTakePhoto.setBackgroundColor(0x89DCDCDC);//点击时背景变色
                        break;
                    case MotionEvent.ACTION_UP:
                        menuTakePhoto.setBackgroundColor(0x00FFFFFF);//点击后复原
                        dialog.dismiss();
                        new TakePictureUtil().takePicture2(takePhoto);
                        break;

                }
                return true;
            }
        });
        final TextView menuViewPhotos = (TextView) iconSetMenu.findViewById(R.id.icon_set_browser_gallery);
        // Same touch handling as the photo option, but UP starts the gallery pick through
        // TakePictureUtil.takePicture20. The result arrives later in takeSuccess and goes wherever
        // type points at that moment.
        menuViewPhotos.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        menuViewPhotos.setBackgroundColor(0x89DCDCDC);//点击时背景变色
                        break;
                    case MotionEvent.ACTION_UP:
                        menuViewPhotos.setBackgroundColor(0x00FFFFFF);//点击后复原
                        dialog.dismiss();
                        new TakePictureUtil().takePicture20(takePhoto);
                        break;

                }

                return true;
            }
        });

        final TextView menuCancel = (TextView) iconSetMenu.findViewById(R.id.icon_set_cancel);
        // Cancel only restores its colour and closes the menu. type keeps the value set by the
        // upload button.
        menuCancel.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        menuCancel.setBackgroundColor(0x89DCDCDC);//点击时背景变色
                        break;
                    case MotionEvent.ACTION_UP:
                        menuCancel.setBackgroundColor(0x00FFFFFF);//点击后复原
                        dialog.dismiss();
                        break;

                }
                return true;
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Passes camera and gallery results to TakePhoto so it can finish the pick and report back
        // through takeSuccess, takeFail or takeCancel.
        getTakePhoto().onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }
    /**
     * 获取TakePhoto实例
     */
    public TakePhoto getTakePhoto() {
        // The instance is wrapped by TakePhotoInvocationHandler bound to this activity as
        // InvokeListener, so each TakePhoto call first goes through invoke for a permission check.
        // The two this arguments are the context and the TakeResultListener that receives results.
        if (takePhoto == null) {
            takePhoto = (TakePhoto) TakePhotoInvocationHandler.of(this).bind(new TakePhotoImpl(this, this));
        }
        return takePhoto;
    }

    @Override
    public void takeSuccess(TResult result) {
        //读取压缩后的图片并转为字符串
        Bitmap bitmap = BitmapFactory.decodeFile(result.getImage().getCompressPath());
        // The compressed file is read twice. Once it is decoded here and turned into the string
        // stored for submission. Once it is loaded by Glide into the matching ImageView for
        // display. Both use the same compress path, so the shown picture and the sent string come
        // from one file.
        switch (type){
            case 1://身份证
                idCardImg1Str= Tools.bitmap2BaseArray(bitmap);
                Glide.with(this)
                        .load(new File(result.getImage().getCompressPath()))
                        .asBitmap()
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                idCardImg1.setImageBitmap(resource);
                            }
                        });
                break;
            case 2://手持身份证
                idCardImg2Str= Tools.bitmap2BaseArray(bitmap);
                Glide.with(this)
                        .load(new File(result.getImage().getCompressPath()))
                        .asBitmap()
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                idCardImg2.setImageBitmap(resource);
                            }
                        });
                break;
                case 3://车辆证件
                    carCardImgStr= Tools.bitmap2BaseArray(bitmap);
                    Glide.with(this)
                            .load(new File(result.getImage().getCompressPath()))
                            .asBitmap()
                            .into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                    carCardImg.setImageBitmap(resource);
                                }
                            });
                break;
                case 4://车辆和人物
                    carAndPeopleImgStr= Tools.bitmap2BaseArray(bitmap);
                    Glide.with(this)
                            .load(new File(result.getImage().getCompressPath()))
                            .asBitmap()
                            .into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                    carAndPeopleImg.setImageBitmap(resource);
                                }
                            });
                break;
                case 5://驾驶证
                    driverLicenseImgStr= Tools.bitmap2BaseArray(bitmap);
                    Glide.with(this)
                            .load(new File(result.getImage().getCompressPath()))
                            .asBitmap()
                            .into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                    driverLicenseImg.setImageBitmap(resource);
                                }
                            });
                break;
                case 6://强险保单
                    policyImg1Str= Tools.bitmap2BaseArray(bitmap);
                    Glide.with(this)
                            .load(new File(result.getImage().getCompressPath()))
                            .asBitmap()
                            .into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                    policyImg1.setImageBitmap(resource);
                                }
                            });
                break;
                case 7://商险保单
                    policyImg2Str= Tools.bitmap2BaseArray(bitmap);
                    Glide.with(this)
                            .load(new File(result.getImage().getCompressPath()))
                            .asBitmap()
                            .into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                    policyImg2.setImageBitmap(resource);
                                }
                            });
                break;
        }
    }

    /**
     * A failed or cancelled pick does nothing, so the previous picture and its stored string stay
     * as they were.
     */
    @Override
    public void takeFail(TResult result, String msg) {

    }

    @Override
    public void takeCancel() {

    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The local type here is a permission type and is distinct from the picture-selector field
        // type. The stored invokeParam lets PermissionManager resume the held TakePhoto call once
        // the user answers.
        PermissionManager.TPermissionType type = PermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionManager.handlePermissionsResult(this, type, invokeParam, this);
    }

    @Override
    public PermissionManager.TPermissionType invoke(InvokeParam invokeParam) {
        // Checks the permissions needed by the TakePhoto method being called. Only a WAIT result,
        // meaning a request is now pending, stores the parameter for onRequestPermissionsResult.
        // Other results are just returned to the invocation handler.
        PermissionManager.TPermissionType type = PermissionManager.checkPermission(TContextWrap.of(this), invokeParam.getMethod());
        if (PermissionManager.TPermissionType.WAIT.equals(type)) {
            this.invokeParam = invokeParam;
        }
        return type;
    }
}
