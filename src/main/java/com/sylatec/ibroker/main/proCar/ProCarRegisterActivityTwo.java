/*
 * Collects a professional driver's name, gender, ID number and three photos, checks them, and
 * posts them to the server's registerDriver endpoint. Each photo button stores a slot code in type
 * and opens a camera/gallery menu. The TakePhoto callback takeSuccess then reads type to decide
 * which string field and ImageView receive the picked image. The submit button disables itself,
 * copies the text inputs, and runs the checks in a fixed order. Only when all pass does
 * askForDriver send the request, and the server's reply picks which activity opens next.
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

public class ProCarRegisterActivityTwo extends BaseActivity implements TakePhoto.TakeResultListener, InvokeListener {
    /**
     * Slot code for the photo being picked: 1 = ID front, 2 = hand-held ID photo, 5 = driver's
     * licence. It is set by the upload buttons and read later in takeSuccess. The initial 0
     * matches no case, so a result arriving before any button press is ignored.
     */
    private int type = 0;
    private EditText name;//姓名
    /**
     * Text values copied from the inputs by collectData just before validation. Empty strings mean
     * "not filled", which is what verificationData tests for.
     */
    private String nameStr = "";
    private RadioGroup gender;//性别
    /**
     * Holds "1" for man or "2" for woman, and stays empty until a radio button is checked.
     * Validation therefore fails if the user never touches the group.
     */
    private String genderStr = "";

    private TextView phone;//手机号

    private EditText idCardNum;//身份证号
    private String idCardNumStr = "";
    private ImageView idCardImg1;//身份证正面
    private TextView idCardImg1Upload;//身份证正面上传按钮
    /**
     * Holds the string made by Tools.bitmap2BaseArray from the chosen image. It is sent as the
     * idcardImg parameter, and a non-empty value is what counts as "uploaded".
     */
    private String idCardImg1Str = "";
    private ImageView idCardImg2;//手持身份证照片
    private TextView idCardImg2Upload;//手持身份证照片上传按钮
    private String idCardImg2Str = "";
    private ImageView driverLicenseImg;//驾驶证正面照
    private TextView driverLicenseImgUpload;//驾驶证正面照上传
    private String driverLicenseImgStr = "";

    private LinearLayout proCarRegisterFatherLayout;

    /**
     * Created once in getTakePhoto, which onCreate calls first. Code that uses the field directly,
     * such as showIconSetMenu, relies on that call having happened.
     */
    private TakePhoto takePhoto;
    /**
     * Saved by invoke when a permission check must wait. onRequestPermissionsResult hands it back
     * so the pending camera or gallery action can continue.
     */
    private InvokeParam invokeParam;

    private TextView upload;//上传并注册
    private LinearLayout item;

    /**
     * Loading dialog shown during the registration request and dismissed in both network
     * callbacks.
     */
    private LoadingDialog ld;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout and TakePhoto's saved state are set up before the base onCreate runs. View
        // lookups done from the base class then find the inflated views, and the photo helper is
        // ready before any listener can use it.
        setContentView(R.layout.activity_pro_car_register_two);
        getTakePhoto().onCreate(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Lets TakePhoto store its in-progress state so it can be restored through onCreate if the
        // activity is recreated while the camera or gallery is open.
        getTakePhoto().onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void initTittle() {
        super.initTittle();
        ImageView tittleBack = (ImageView) findViewById(R.id.normal_tittle_blue_left_iv);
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
        super.initView();
        // The parent layout is kept so setFocus can clear its focus before moving focus to the
        // failing field.
        proCarRegisterFatherLayout = (LinearLayout) findViewById(R.id.pro_car_register_father_layout2);
        name = (EditText) findViewById(R.id.pro_car_register_name2);
        gender = (RadioGroup) findViewById(R.id.pro_car_register_gender2);
        phone = (TextView) findViewById(R.id.pro_car_register_phone2);
        idCardNum = (EditText) findViewById(R.id.pro_car_register_id_card_num2);
        idCardImg1 = (ImageView) findViewById(R.id.pro_car_register_id_card_img12);
        idCardImg1Upload = (TextView) findViewById(R.id.pro_car_register_id_card_img1_upload2);
        idCardImg2 = (ImageView) findViewById(R.id.pro_car_register_id_card_img22);
        idCardImg2Upload = (TextView) findViewById(R.id.pro_car_register_id_card_img2_upload2);
        driverLicenseImg = (ImageView) findViewById(R.id.pro_car_register_Driver_license_img2);
        driverLicenseImgUpload = (TextView) findViewById(R.id.pro_car_register_Driver_license_img_upload2);
        upload = (TextView) findViewById(R.id.pro_car_register_upload2);
        item = (LinearLayout) findViewById(R.id.pro_car_register_item22);
    }

    @Override
    protected void initData() {
        super.initData();
        // The phone number is read from preferences and shown only, not edited. The same
        // preference is read again when the request is built.
        ld = new LoadingDialog(ProCarRegisterActivityTwo.this);
        //获取手机号并且显示
        phone.setText(SharedPreferencesUtil.getinstance(ProCarRegisterActivityTwo.this).getString(SharedPreferencesUtil.PHONE));
        //显示提示信息
        openStatement();
    }

    @Override
    protected void setListener() {
        super.setListener();
        /* 性别选择 */
        gender.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Maps the checked radio id to the gender code sent to the server. Any other id
                // leaves genderStr as it was.
                if (checkedId == R.id.pro_car_register_gender_man2) {
                    genderStr = "1";
                    LogUtils.v("性别：" + genderStr);
                } else if (checkedId == R.id.pro_car_register_gender_woman2) {
                    genderStr = "2";
                    LogUtils.v("性别：" + genderStr);
                }
            }
        });
        /* 身份证正面上传 */
        idCardImg1Upload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // type must be set before the menu opens, because the photo result arrives later
                // and only type says where it goes.
                type = 1;
                showIconSetMenu();
            }
        });
        /* 手持身份证照片上传 */
        idCardImg2Upload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type = 2;
                showIconSetMenu();
            }
        });
        /* 驾驶证正面上传 */
        driverLicenseImgUpload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type = 5;
                showIconSetMenu();
            }
        });
        /* 上传并注册 */
        upload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled here to stop repeat submits. Every validation failure, both network
                // callbacks and onResume set it clickable again.
                upload.setClickable(false);
                collectData();
                verificationData();
            }
        });
        // Lets the user reopen the notice dialog.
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
        // Re-enables submit when the user returns, for example from the camera, the gallery or a
        // later screen.
        upload.setClickable(true);
    }

    /**
     * 弹出提示信息对话框
     */
    private void openStatement() {
        // Ensure only dismisses the dialog. Cancel also finishes the activity, so declining the
        // notice leaves registration.
        final GMDialog4 mGMDialog = new GMDialog4(ProCarRegisterActivityTwo.this);
        mGMDialog.show();
        mGMDialog.setClickListener(new GMDialog4.ClickListenerInterface4() {
            public void doEnsure() {
                mGMDialog.dismiss();
            }

            public void doCancel() {
                mGMDialog.dismiss();
                finish();
            }
        });

    }

    /**
     * Must run before verificationData, which reads only the copied strings and never the views.
     */
    private void collectData() {
        /* 姓名 */
        nameStr = name.getText().toString().trim();
        /* 身份证号 */
        idCardNumStr = idCardNum.getText().toString().trim();

    }

    /**
     * Checks name, gender, ID number, ID front, hand-held ID photo and licence in that order, and
     * stops at the first failure. Each failure shows one dialog with its message, focuses the
     * matching view and re-enables submit. For example, a filled name with no gender chosen
     * reports gender even if every photo is also missing.
     */
    private void verificationData() {
        final GMDialog3 mGMDialog = new GMDialog3(ProCarRegisterActivityTwo.this, false);
        mGMDialog.setClickListener(new GMDialog3.ClickListenerInterface3() {
            public void doEnsure() {
                mGMDialog.dismiss();

            }

            public void doCancel() {
                mGMDialog.dismiss();
            }
        });
        if (nameStr == null || nameStr.length() == 0) {
            mGMDialog.setMessage("亲~您输入的实名认证不正确，\n请重新输入！");
            mGMDialog.show();
            setFocus(name);
            upload.setClickable(true);
            return;
        }
        if (genderStr == null || genderStr.length() == 0) {
            mGMDialog.setMessage("亲~您输入的性别不正确，请重新输入！");
            mGMDialog.show();
            setFocus(gender);
            upload.setClickable(true);
            return;
        }
        // Besides being non-empty, the ID number must pass PublicUtils.isVerificationCardNum.
        if (idCardNumStr == null || idCardNumStr.length() == 0 || (!PublicUtils.isVerificationCardNum(idCardNumStr))) {
            mGMDialog.setMessage("亲~您输入的身份证号不正确，请重新输入！");
            mGMDialog.show();
            setFocus(idCardNum);
            upload.setClickable(true);
            return;
        }
        if (idCardImg1Str == null || idCardImg1Str.length() == 0) {
            mGMDialog.setMessage("请上传您的身份证正面照片");
            mGMDialog.show();
            setFocus(idCardImg1);
            upload.setClickable(true);
            return;
        }
        if (idCardImg2Str == null || idCardImg2Str.length() == 0) {
            mGMDialog.setMessage("请上传本人手持身份证照片");
            mGMDialog.show();
            setFocus(idCardImg2);
            upload.setClickable(true);
            return;
        }
        if (driverLicenseImgStr == null || driverLicenseImgStr.length() == 0) {
            mGMDialog.setMessage("请上传您的驾驶证正本照片");
            mGMDialog.show();
            setFocus(driverLicenseImg);
            upload.setClickable(true);
            return;
        }
        // Reached only when all six checks pass.
        askForDriver();
    }


    /**
     * 点击请求时的统一设置Focus
     *
     * @param v 获取焦点的view
     */
    private void setFocus(View v) {

        // Views such as the RadioGroup and ImageViews are made focusable in touch mode here so
        // that requestFocus and requestFocusFromTouch can move focus to them after the parent's
        // focus is cleared.
        proCarRegisterFatherLayout.clearFocus();
        v.setFocusable(true);
        v.setFocusableInTouchMode(true);
        v.requestFocus();
        v.requestFocusFromTouch();
    }

    /**
     * Shows the loading dialog and posts the collected fields asynchronously. The callbacks
     * re-enable submit and dismiss the dialog whatever the outcome.
     */
    private void askForDriver() {
        ld.show();
        OkHttpClientManager.ResultCallback<MyResponse<String>> resultCallback = new OkHttpClientManager.ResultCallback<MyResponse<String>>() {

            @Override
            public void onError(Request request, Exception e) {
                // On a network error the form data stays in place, so the user can press submit
                // again.
                upload.setClickable(true);
                ld.dismiss();
                Toast.makeText(ProCarRegisterActivityTwo.this, "网络异常，请重试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(MyResponse<String> response) {
                upload.setClickable(true);
                ld.dismiss();
                // Result 1 means success. Then obj decides the next screen: "1" opens
                // ProCarWaitCardRegisterActivity, and any other non-empty value opens
                // ProCarRegisterActivityThree. If obj is null or empty, nothing is opened and the
                // user stays here.
                if (response.getResult() == 1) {
                    LogUtils.v("注册专车司机成功！");
                    if (response.getObj() != null && response.getObj().length() > 0) {
                        if ("1".equals(response.getObj())) {
                            LogUtils.v("开启送50元活动");
                            Intent intent = new Intent(ProCarRegisterActivityTwo.this, ProCarWaitCardRegisterActivity.class);
                            startActivity(intent);
                            finish();
                        } else {
                            LogUtils.v("未开启送50元活动");
                            Intent intent = new Intent(ProCarRegisterActivityTwo.this, ProCarRegisterActivityThree.class);
                            startActivity(intent);
                            finish();
                        }
                    }

                } else {
                    LogUtils.v("注册专车司机失败！");
                    // On a non-1 result, the server's message is shown as a toast.
                    Toast.makeText(ProCarRegisterActivityTwo.this, response.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        };
        // Phone and city are read from preferences at send time. ios is fixed to "0" and
        // userContent is sent empty. The three image strings are the values taken from the photo
        // results.
        OkHttpClientManager.postAsyn(OkHttpClientManager.ip + "registerDriver",
                resultCallback,
                new OkHttpClientManager.Param("ios", "0"),
                new OkHttpClientManager.Param("userContent", ""),
                new OkHttpClientManager.Param("idcardImg", idCardImg1Str),
                new OkHttpClientManager.Param("meIdcardImg", idCardImg2Str),
                new OkHttpClientManager.Param("phone", SharedPreferencesUtil.getinstance(this).getString(SharedPreferencesUtil.PHONE)),
                new OkHttpClientManager.Param("city", SharedPreferencesUtil.getinstance(this).getString(SharedPreferencesUtil.CITYID)),
                new OkHttpClientManager.Param("name", nameStr),
                new OkHttpClientManager.Param("gender", genderStr),
                new OkHttpClientManager.Param("idcard", idCardNumStr),
                new OkHttpClientManager.Param("drivingLicenceImg", driverLicenseImgStr));
    }


    /**
     * 弹出拍照和浏览相册底部Dialog对话框
     */
    private void showIconSetMenu() {
        //设置一个对话框
        View iconSetMenu = LayoutInflater.from(ProCarRegisterActivityTwo.this).inflate(R.layout.icon_set_menu, null);
        // Builds a full-width dialog anchored to the bottom, with its own animation and a
        // transparent window background, so the inflated menu looks like a bottom sheet.
        final Dialog dialog = new Dialog(ProCarRegisterActivityTwo.this);
        dialog.setContentView(iconSetMenu);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        /** 对话框参数设置 */
        window.setGravity(Gravity.BOTTOM); // 此处可以设置dialog显示的位置
        Rect rect = new Rect();
        View decorView = window.getDecorView();
        decorView.getWindowVisibleDisplayFrame(rect);
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setWindowAnimations(R.style.my_bottom_dialog_anim); //添加动画
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setAttributes(lp);
        dialog.show();
        //对话框内部三个按钮
        /* 拍照 */
        final TextView menuTakePhoto = (TextView) iconSetMenu.findViewById(R.id.icon_set_take_photo);
        // Touch listeners act on ACTION_DOWN to change the background and on ACTION_UP to act.
        // Returning true consumes the whole gesture, so no separate click listener is needed.
        menuTakePhoto.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        menuTakePhoto.setBackgroundColor(0x89dcdcdc);
                        break;
                    case MotionEvent.ACTION_UP:
                        menuTakePhoto.setBackgroundColor(0xffffff);
                        // The dialog is dismissed before the picker starts, so it is not still
                        // showing when the user returns.
                        dialog.dismiss();
                        /** 调用本地拍照程序 */
                        new TakePictureUtil().takePicture2(takePhoto);
                        break;
                }
                return true;
            }
        });
        /* 浏览相册 */
        final TextView menuViewPhotos = (TextView) iconSetMenu.findViewById(R.id.icon_set_browser_gallery);
        menuViewPhotos.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        menuViewPhotos.setBackgroundColor(0x89dcdcdc);
                        break;
                    case MotionEvent.ACTION_UP:
                        menuViewPhotos.setBackgroundColor(0xffffff);
                        dialog.dismiss();
                        /** 调用本地相册 */
                        new TakePictureUtil().takePicture20(takePhoto);
                        break;
                }
                return true;
            }
        });
        /* 取消 */
        final TextView menuCancel = (TextView) iconSetMenu.findViewById(R.id.icon_set_cancel);
        menuCancel.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        menuCancel.setBackgroundColor(0x89dcdcdc);
                        break;
                    case MotionEvent.ACTION_UP:
                        menuCancel.setBackgroundColor(0xffffff);
                        // Cancel only closes the menu, and type keeps the value set by the button.
                        dialog.dismiss();
                        break;
                }
                return true;
            }
        });//END OF iconSetMenu CANCEL
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 下面这句很关键，不要忘了
        getTakePhoto().onActivityResult(requestCode, resultCode, data);
        // TakePhoto must receive the result, or takeSuccess, takeFail and takeCancel will never be
        // called.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Creates the helper lazily and wraps it with TakePhotoInvocationHandler bound to this
     * activity. This activity, as the InvokeListener, is then asked through invoke to check
     * permissions before the helper acts. Later calls return the same instance.
     */
    public TakePhoto getTakePhoto() {
        if (takePhoto == null) {
            takePhoto = (TakePhoto) TakePhotoInvocationHandler.of(this).bind(new TakePhotoImpl(this, this));
        }
        return takePhoto;
    }

    @Override
    public void takeSuccess(TResult result) {
        /** 得到图片的本地path地址，压缩后的path地址，吧图片显示在对应的imageiew相应位置上 */
        Bitmap bitmap = BitmapFactory.decodeFile(result.getImage().getCompressPath());
        switch (type) {
            case 1:
                idCardImg1Str = Tools.bitmap2BaseArray(bitmap);
                // Glide loads the image into a SimpleTarget and sets the result on the ImageView
                // itself when it is ready. The view updates after the string has already been
                // stored.
                Glide.with(this).load(new File(result.getImage().getCompressPath())).asBitmap().into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        idCardImg1.setImageBitmap(resource);
                    }
                });
                break;
            case 2:
                idCardImg2Str = Tools.bitmap2BaseArray(bitmap);
                Glide.with(this).load(new File(result.getImage().getCompressPath())).asBitmap().into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        idCardImg2.setImageBitmap(resource);
                    }
                });
                break;
            case 5:
                driverLicenseImgStr = Tools.bitmap2BaseArray(bitmap);
                Glide.with(this).load(new File(result.getImage().getCompressPath())).asBitmap().into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        driverLicenseImg.setImageBitmap(resource);
                    }
                });
                break;
        }
    }

    /**
     * Nothing is stored on failure, so the slot keeps its earlier image string, or stays empty and
     * fails validation.
     */
    @Override
    public void takeFail(TResult result, String msg) {

    }

    /**
     * Cancelling likewise leaves the current slot unchanged.
     */
    @Override
    public void takeCancel() {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Turns the grant result into a permission type. The handler then uses the invokeParam
        // saved in invoke to continue or drop the pending photo action.
        PermissionManager.TPermissionType type = PermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionManager.handlePermissionsResult(this, type, invokeParam, this);
    }

    @Override
    public PermissionManager.TPermissionType invoke(InvokeParam invokeParam) {
        // Checks the permissions needed by the requested TakePhoto method. If the answer is WAIT,
        // a system request is pending and the call is saved for onRequestPermissionsResult. Other
        // results are just returned to the invocation handler.
        PermissionManager.TPermissionType type = PermissionManager.checkPermission(TContextWrap.of(this), invokeParam.getMethod());
        if (PermissionManager.TPermissionType.WAIT.equals(type)) {
            this.invokeParam = invokeParam;
        }
        return type;
    }
}
