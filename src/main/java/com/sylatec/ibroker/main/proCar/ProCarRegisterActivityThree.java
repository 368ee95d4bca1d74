/*
 * Collects a vehicle's plate number, brand and model plus four photos, checks them, and submits
 * everything in one asynchronous POST. On creation a statement dialog opens, and declining it
 * closes the screen. Each upload label records a photo kind in type and opens a bottom menu. The
 * TakePhoto library then reports back through takeSuccess, which uses type to decide which image
 * string and preview to fill. The submit button gathers the text fields, validates all seven
 * values in a fixed order, and only then posts. While a submission is in progress the button is
 * made unclickable, and each exit path enables it again.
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
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.sylatec.ibroker.bean.MyResponse;
import com.sylatec.ibroker.bean.ResultBean;
import com.sylatec.ibroker.main.BaseActivity;
import com.sylatec.ibroker.main.R;
import com.sylatec.ibroker.network.OkHttpClientManager;
import com.sylatec.ibroker.util.LogUtils;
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
 * Implementing TakePhoto.TakeResultListener makes this activity receive the photo results, and
 * implementing InvokeListener sends the library's permission checks through invoke.
 */
public class ProCarRegisterActivityThree extends BaseActivity implements TakePhoto.TakeResultListener, InvokeListener {
    private ImageView carCardImg;//行驶证正本照片
    private TextView carCardImgUpload;//上传行驶证正本照片
    private ImageView carAndPeopleImg;//人与车的合影照片
    private TextView carAndPeopleImgUpload;//上传人与车的合影照片
    private ImageView policyImg1;//交强险保单 照片
    private TextView policyImg1Upload;//上传交强险保单 照片
    private ImageView policyImg2;//商业险保单 照片
    private TextView policyImg2Upload;//上传商业险保单 照片
    private EditText carNum;//车牌号
    private EditText carBrand;//车品牌
    private EditText carVersion;//车型号
    /**
     * Created lazily by getTakePhoto. showIconSetMenu reads this field directly, so it relies on
     * onCreate having already called getTakePhoto.
     */
    private TakePhoto takePhoto;
    /**
     * Kept only when invoke reports that a permission request is pending, so
     * onRequestPermissionsResult can pass it back to PermissionManager.
     */
    private InvokeParam invokeParam;
    private TextView upload;//提交信息按钮
    private LinearLayout proCarRegisterFatherLayout;
    private LinearLayout item;//协议按钮
    /**
     * Created in initData, shown for the length of the network request, and dismissed in both
     * request callbacks.
     */
    private LoadingDialog ld;
    /**
     * One field is shared by all four upload labels, so only the label tapped last counts. When it
     * is still 0, no case in takeSuccess matches and the photo is ignored.
     */
    private int type = 0;//标识符，表示上传图片类型，3：行驶证正本，4：车与人合影，6：交强险保单，7：商业险保单
    private String carNumStr = "";//车牌号
    private String carBrandStr = "";//车品牌
    private String carVersionStr = "";//车型号
    /**
     * These four image strings start empty and are filled only by takeSuccess. verificationData
     * treats an empty string as a missing photo, and askForDriver sends them unchanged.
     */
    private String carCardImgStr = "";//行驶证正本照片
    private String carAndPeopleImgStr = "";//人与车的合影
    private String policyImg1Str = "";//交强险保单
    private String policyImg2Str = "";//商业险保单


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout and the TakePhoto instance are set up before the base class's onCreate runs.
        // TakePhoto also receives the saved bundle so it can restore its own state.
        setContentView(R.layout.activity_pro_car_register_three);
        getTakePhoto().onCreate(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Forwarded so that TakePhoto's pending capture state survives when the activity is
        // recreated.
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
        proCarRegisterFatherLayout = (LinearLayout) findViewById(R.id.pro_car_register_father_layout3);
        carNum = (EditText) findViewById(R.id.pro_car_register_car_num3);
        carBrand = (EditText) findViewById(R.id.pro_car_register_car_brand3);
        carVersion = (EditText) findViewById(R.id.pro_car_register_car_version3);
        carCardImg = (ImageView) findViewById(R.id.pro_car_register_car_card_img3);
        carCardImgUpload = (TextView) findViewById(R.id.pro_car_register_car_card_img_upload3);
        carAndPeopleImg = (ImageView) findViewById(R.id.pro_car_register_car_and_people_img3);
        carAndPeopleImgUpload = (TextView) findViewById(R.id.pro_car_register_car_and_people_img_upload3);
        policyImg1 = (ImageView) findViewById(R.id.pro_car_register_policy_img13);
        policyImg1Upload = (TextView) findViewById(R.id.pro_car_register_policy_img1_upload3);
        policyImg2 = (ImageView) findViewById(R.id.pro_car_register_policy_img23);
        policyImg2Upload = (TextView) findViewById(R.id.pro_car_register_policy_img2_upload3);
        upload = (TextView) findViewById(R.id.pro_car_register_upload23);
        item = (LinearLayout) findViewById(R.id.pro_car_register_item23);
    }

    @Override
    protected void initData() {
        super.initData();
        ld = new LoadingDialog(this);

        // The statement dialog appears every time the screen is created, not only when the
        // agreement item is tapped.
        openStatement();
    }

    @Override
    protected void setListener() {
        super.setListener();
        carCardImgUpload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type = 3;
                showIconSetMenu();
            }
        });
        carAndPeopleImgUpload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type = 4;
                showIconSetMenu();
            }
        });
        policyImg1Upload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type = 6;
                showIconSetMenu();
            }
        });
        policyImg2Upload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type = 7;
                showIconSetMenu();
            }
        });
        upload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled to stop repeated submissions. It is enabled again by either button of
                // the validation dialog, by both network callbacks, and in onResume.
                upload.setClickable(false);
                // collectData must run first, because verificationData and askForDriver read only
                // the stored strings and never the EditTexts.
                collectData();
                verificationData();
            }
        });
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
        // Makes the button usable again whenever the screen comes back to the foreground, in case
        // an earlier path left it disabled.
        upload.setClickable(true);
    }

    private void openStatement() {
        // Confirming only closes the dialog. Cancelling also finishes the activity, so the form is
        // usable only after confirming.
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
                ProCarRegisterActivityThree.this.finish();
            }
        });
    }

    /**
     * 收集数据
     */
    private void collectData() {
        // The input is trimmed, so a value of only spaces, such as "   ", becomes "" and fails
        // validation.
        carNumStr = carNum.getText().toString().trim();
        carBrandStr = carBrand.getText().toString().trim();
        carVersionStr = carVersion.getText().toString().trim();
    }

    /**
     * 验证数据
     */
    private void verificationData() {
        // A single dialog is built first and reused by whichever check fails. Both of its buttons
        // enable upload again, because the tap that led here disabled it.
        final GMDialog3 mGMDialog = new GMDialog3(this, false);
        mGMDialog.setClickListener(new GMDialog3.ClickListenerInterface3() {
            @Override
            public void doEnsure() {
                mGMDialog.dismiss();
                upload.setClickable(true);
            }

            @Override
            public void doCancel() {
                mGMDialog.dismiss();
                upload.setClickable(true);
            }
        });
        // Checks run in a fixed order: plate, brand, model, then the four photos. The first
        // failure shows its message, moves focus there and returns, so only one problem is
        // reported per tap. For example, an empty brand with no photos reports only the brand.
        if (carNumStr == null || carNumStr.length() == 0) {
            mGMDialog.setMessage("\u4eb2~\u60a8\u8f93\u5165\u7684\u8f66\u724c\u53f7\u7801\u4e0d\u6b63\u786e\uff0c\u8bf7\u91cd\u65b0\u8f93\u5165\uff01");
            mGMDialog.show();
            setFocus(carNum);
            return;
        }
        if (carBrandStr == null || carBrandStr.length() == 0) {
            mGMDialog.setMessage("\u4eb2~\u60a8\u8f93\u5165\u7684\u8f66\u8f86\u54c1\u724c\u4e0d\u6b63\u786e\uff0c\u8bf7\u91cd\u65b0\u8f93\u5165\uff01");
            mGMDialog.show();
            setFocus(carBrand);
            return;
        }
        if (carVersionStr == null || carVersionStr.length() == 0) {
            mGMDialog.setMessage("\u4eb2~\u60a8\u8f93\u5165\u7684\u8f66\u8f86\u578b\u53f7\u4e0d\u6b63\u786e\uff0c\u8bf7\u91cd\u65b0\u8f93\u5165\uff01");
            mGMDialog.show();
            setFocus(carVersion);
            return;
        }
        // For the photo checks, focus moves to the preview ImageView, because that kind of entry
        // has no text field.
        if (carCardImgStr == null || carCardImgStr.length() == 0) {
            mGMDialog.setMessage("\u8bf7\u4e0a\u4f20\u60a8\u7684\u884c\u8f66\u8bc1\u6b63\u672c\u7167\u7247");
            mGMDialog.show();
            setFocus(carCardImg);
            return;
        }
        if (carAndPeopleImgStr == null || carAndPeopleImgStr.length() == 0) {
            mGMDialog.setMessage("\u8bf7\u4e0a\u4f20\u60a8\u4e0e\u7231\u8f66\u7684\u5408\u5f71\u7167\u7247");
            mGMDialog.show();
            setFocus(carAndPeopleImg);
            return;
        }
        if (policyImg1Str == null || policyImg1Str.length() == 0) {
            mGMDialog.setMessage("\u8bf7\u4e0a\u4f20\u60a8\u7684\u4ea4\u5f3a\u9669\u4fdd\u5355\u7167\u7247");
            mGMDialog.show();
            setFocus(policyImg1);
            return;
        }
        if (policyImg2Str == null || policyImg2Str.length() == 0) {
            mGMDialog.setMessage("\u8bf7\u4e0a\u4f20\u60a8\u7684\u5546\u4e1a\u9669\u4fdd\u5355\u7167\u7247");
            mGMDialog.show();
            setFocus(policyImg2);
            return;
        }

        // Reached only when all seven values are non-empty, and only then is a request sent.
        askForDriver();
    }

    /**
     * 让不符合的依次获取焦点
     */
    private void setFocus(View v) {
        // Focus is first cleared from the parent layout. The target is then made focusable, also
        // in touch mode, so that even an ImageView can take focus. requestFocusFromTouch is called
        // as well, so focus still lands while the device is in touch mode.
        proCarRegisterFatherLayout.clearFocus();
        v.setFocusable(true);
        v.setFocusableInTouchMode(true);
        v.requestFocus();
        v.requestFocusFromTouch();
    }

    private void askForDriver() {
        // The loading dialog is shown before the asynchronous call. Both callbacks dismiss it and
        // enable upload again, whether the request succeeds or fails.
        ld.show();

        OkHttpClientManager.ResultCallback<MyResponse<ResultBean>> resultCallback = new OkHttpClientManager.ResultCallback<MyResponse<ResultBean>>() {
            @Override
            public void onError(Request request, Exception e) {
                upload.setClickable(true);
                ld.dismiss();
                Toast.makeText(ProCarRegisterActivityThree.this, "\u7f51\u7edc\u5f02\u5e38\uff0c\u8bf7\u91cd\u8bd5", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(MyResponse<ResultBean> response) {
                upload.setClickable(true);
                ld.dismiss();
                // A result of 1 opens ProCarWaitRegisterActivity and finishes this screen, so Back
                // does not return to the form. Any other result shows the server's message in a
                // toast and keeps the entered data.
                if (response.getResult() == 1) {
                    LogUtils.v("\u6ce8\u518c\u4e13\u8f66\u53f8\u673a\u6210\u529f\uff01");
                    Intent intent = new Intent(ProCarRegisterActivityThree.this, ProCarWaitRegisterActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    LogUtils.v("\u6ce8\u518c\u4e13\u8f66\u53f8\u673a\u5931\u8d25\uff01");
                    Toast.makeText(ProCarRegisterActivityThree.this, response.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        };

        // The endpoint name is appended to OkHttpClientManager.ip. Phone and city are read from
        // SharedPreferencesUtil, while plate, brand, model and the four image strings come from
        // the fields. ios is always "0" and userContent is always empty.
        OkHttpClientManager.postAsyn(OkHttpClientManager.ip + "carInfoAskFor", resultCallback,
                new OkHttpClientManager.Param("ios", "0"),
                new OkHttpClientManager.Param("userContent", ""),
                new OkHttpClientManager.Param("phone", SharedPreferencesUtil.getinstance(this).getString(SharedPreferencesUtil.PHONE)),
                new OkHttpClientManager.Param("city", SharedPreferencesUtil.getinstance(this).getString(SharedPreferencesUtil.CITYID)),
                new OkHttpClientManager.Param("carNo", carNumStr),
                new OkHttpClientManager.Param("brand", carBrandStr),
                new OkHttpClientManager.Param("model", carVersionStr),
                new OkHttpClientManager.Param("vehicleLicenseImg", carCardImgStr),
                new OkHttpClientManager.Param("policyForceImg", policyImg1Str),
                new OkHttpClientManager.Param("policyBusinessImg", policyImg2Str),
                new OkHttpClientManager.Param("driverAndCarImg", carAndPeopleImgStr)
        );
    }


    /**
     * 底部弹出选择框
     */
    private void showIconSetMenu() {
        // The menu is inflated with no parent, because the Dialog takes it as its content view.
        View iconSetMenu = LayoutInflater.from(this)
                .inflate(R.layout.icon_set_menu, null);
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(iconSetMenu);
        dialog.setCanceledOnTouchOutside(true);

        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // The dialog is anchored to the bottom with full width and wrap-content height. Its window
        // background is made transparent, and the custom animation is applied. These attributes
        // take effect through setAttributes before show.
        window.setGravity(Gravity.BOTTOM);
        Rect rect = new Rect();
        View view = window.getDecorView();
        view.getWindowVisibleDisplayFrame(rect);
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        window.setWindowAnimations(R.style.my_bottom_dialog_anim);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setAttributes(lp);
        dialog.show();

        final TextView menuTakePhoto = (TextView) iconSetMenu.findViewById(R.id.icon_set_take_photo);
        // Press feedback is done by hand. ACTION_DOWN paints a translucent gray (alpha 0x89), and
        // ACTION_UP restores full transparency, closes the menu and passes the shared takePhoto to
        // TakePictureUtil.takePicture2. Returning true consumes the whole gesture, so no click
        // listener is involved.
        menuTakePhoto.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        menuTakePhoto.setBackgroundColor(0x89dcdcdc);
                        break;
                    case MotionEvent.ACTION_UP:
                        menuTakePhoto.setBackgroundColor(0x00ffffff);
                        dialog.dismiss();
                        new TakePictureUtil().takePicture2(takePhoto);
                        break;
                }
                return true;
            }
        });
        // The gallery item follows the same pattern but starts TakePictureUtil.takePicture20.
        final TextView menuViewPhotos = (TextView) iconSetMenu.findViewById(R.id.icon_set_browser_gallery);
        menuViewPhotos.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        menuViewPhotos.setBackgroundColor(0x89dcdcdc);
                        break;
                    case MotionEvent.ACTION_UP:
                        menuViewPhotos.setBackgroundColor(0x00ffffff);
                        dialog.dismiss();
                        new TakePictureUtil().takePicture20(takePhoto);
                        break;
                }
                return true;
            }
        });
        // Cancel only closes the menu and leaves type unchanged. A later capture started from
        // another label sets type again anyway.
        final TextView menuCancel = (TextView) iconSetMenu.findViewById(R.id.icon_set_cancel);
        menuCancel.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        menuCancel.setBackgroundColor(0x89dcdcdc);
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
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result goes to TakePhoto first, so the library can handle its own capture or
        // selection requests and call back into takeSuccess.
        getTakePhoto().onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 获取TakePhoto实例
     */
    public TakePhoto getTakePhoto() {
        // The instance is created once and wrapped through
        // TakePhotoInvocationHandler.of(this).bind. Calls on the returned TakePhoto go through
        // that handler, which is how invoke gets to check permissions first.
        if (takePhoto == null) {
            takePhoto = (TakePhoto) TakePhotoInvocationHandler.of(this).bind(new TakePhotoImpl(this, this));
        }
        return takePhoto;
    }

    /**
     * 拍照成功回调
     */
    @Override
    public void takeSuccess(TResult result) {
        // The compressed file is decoded into a Bitmap and turned into a string by
        // Tools.bitmap2BaseArray, and that string is what gets submitted. Glide separately loads
        // the same file asynchronously for the preview. For example, with type 6 this fills
        // policyImg1Str and later sets policyImg1's image in onResourceReady.
        final Bitmap bitmap = BitmapFactory.decodeFile(result.getImage().getCompressPath());
        switch (type) {
            case 3:
                carCardImgStr = Tools.bitmap2BaseArray(bitmap);
                Glide.with(this).load(new File(result.getImage().getCompressPath())).asBitmap().into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        carCardImg.setImageBitmap(resource);
                    }
                });
                break;
            case 4:
                carAndPeopleImgStr = Tools.bitmap2BaseArray(bitmap);
                Glide.with(this).load(new File(result.getImage().getCompressPath())).asBitmap().into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        carAndPeopleImg.setImageBitmap(resource);
                    }
                });
                break;
            case 6:
                policyImg1Str = Tools.bitmap2BaseArray(bitmap);
                Glide.with(this).load(new File(result.getImage().getCompressPath())).asBitmap().into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        policyImg1.setImageBitmap(resource);
                    }
                });
                break;
            case 7:
                policyImg2Str = Tools.bitmap2BaseArray(bitmap);
                Glide.with(this).load(new File(result.getImage().getCompressPath())).asBitmap().into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        policyImg2.setImageBitmap(resource);
                    }
                });
                break;
        }
    }

    /**
     * 当设备不支持拍照或者图片未能成功获取时回调
     */
    @Override
    public void takeFail(TResult result, String msg) {

    }

    /**
     * 拍照取消
     */
    @Override
    public void takeCancel() {

    }


    /**
     * 权限回调,为获取拍照权限
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The raw grant arrays are turned into a permission type. handlePermissionsResult then
        // receives the invokeParam that invoke stored, so the call that was waiting on permission
        // can be handled.
        PermissionManager.TPermissionType type = PermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionManager.handlePermissionsResult(this, type, invokeParam, this);
    }

    /**
     * 该方法用于回调处理动态权限
     */
    @Override
    public PermissionManager.TPermissionType invoke(InvokeParam invokeParam) {
        // Checks the permissions for the method about to run. WAIT means a request has been sent
        // to the user, so the parameters are saved until onRequestPermissionsResult arrives.
        PermissionManager.TPermissionType type = PermissionManager.checkPermission(TContextWrap.of(this), invokeParam.getMethod());
        if (PermissionManager.TPermissionType.WAIT.equals(type)) {
            this.invokeParam = invokeParam;
        }
        // The returned type tells the invocation handler whether to go ahead with the wrapped
        // TakePhoto call.
        return type;
    }


}
