/*
 * Lets a driver edit and resubmit pro-car registration data: five text fields, a phone number
 * shown from shared preferences, and seven photo slots. Each upload button sets the shared type
 * field and opens a bottom menu, and the menu starts a camera or gallery request on the TakePhoto
 * instance. That result returns through onActivityResult to takeSuccess, which stores the photo as
 * a string in the slot's field and shows a preview. The submit button reads the text fields,
 * checks them and the required photos in a fixed order, and only when all pass posts every field
 * to the askForDriver endpoint. Permission prompts raised by TakePhoto are routed through invoke
 * and onRequestPermissionsResult, which share the pending invokeParam.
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
 * 修改专车注册资料
 */
public class PcarModifyRegisterActivity extends BaseActivity implements TakePhoto.TakeResultListener, InvokeListener {
    /**
     * Created once by getTakePhoto; showIconSetMenu reads this field directly, so it relies on
     * onCreate having called getTakePhoto first.
     */
    private TakePhoto takePhoto;
    /**
     * The TakePhoto call held back while a permission request is pending; set by invoke only when
     * the check answers WAIT, and handed back in onRequestPermissionsResult so that call can go
     * on.
     */
    private InvokeParam invokeParam;
    /**
     * Selects which image slot the next takeSuccess fills: 1 and 2 are the two ID card photos, 3
     * the vehicle licence, 4 the driver with car, 5 the driving licence, 6 and 7 the two policy
     * photos. It is set by the upload buttons just before the menu opens, and it is saved with
     * instance state so that takeSuccess still fills the right slot after recreation.
     */
    private int type = 0; // 当前要传照片的标记

    /**
     * Shown only, never edited; initData fills it from the stored phone, and askForDriver reads
     * that same stored value again rather than this view.
     */
    private TextView phone; // 联系电话
    private EditText name;
    private EditText idCardNum, carNum, carBrand, carVersion;
    private ImageView idCardImg1, idCardImg2, carCardImg, carAndPeopleImg, driverLicenseImg, policyImg1, policyImg2;
    private TextView idCardImg1Upload, idCardImg2Upload, carCardImgUpload, carAndPeopleImgUpload, driverLicenseImgUpload,
            policyImg1Upload, policyImg2Upload, upload;
    private LinearLayout item;

    /**
     * Form values as last read by collectData, already trimmed; an empty string means the field
     * was left blank.
     */
    private String nameStr = "", genderStr = "";
    private String idCardNumStr = "", carNumStr = "", carBrandStr = "", carVersionStr = "";
    /**
     * Image strings produced by Tools.bitmap2BaseArray in takeSuccess, one per photo slot; an
     * empty string means no photo has been taken for that slot, which is what verificationData
     * tests.
     */
    private String idCardImg1Str = "", idCardImg2Str = "", carCardImgStr = "", carAndPeopleImgStr = "", driverLicenseImgStr = "", policyImg1Str = "", policyImg2Str = "";

    /**
     * Replaced with a new dialog on each submit and dismissed by whichever network callback runs.
     */
    private LoadingDialog ld;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // type is restored before TakePhoto and the base class see the saved state, so a photo
        // result delivered after the activity was recreated lands in the slot chosen before.
        setContentView(R.layout.pcar_driver_modify_register);
        if (savedInstanceState != null) {
            type = savedInstanceState.getInt("pcar_modify_photo_type", 0);
        }
        getTakePhoto().onCreate(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Both TakePhoto's own state and the current slot are saved; if type were lost it would
        // fall back to 0, and takeSuccess stores nothing for 0.
        getTakePhoto().onSaveInstanceState(outState);
        outState.putInt("pcar_modify_photo_type", type);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void initTittle() {
        super.initTittle();
        ImageView back = (ImageView) findViewById(R.id.normal_tittle_blue_left_iv);
        TextView tittle = (TextView) findViewById(R.id.normal_tittle_blue_center_tv);
        assert back != null;
        // The back arrow closes this screen without sending or keeping anything typed.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PcarModifyRegisterActivity.this.finish();
            }
        });
        assert tittle != null;
        tittle.setText("修改专车资料");
    }

    @Override
    protected void initView() {
        super.initView();

        // Binds each form control; every later method assumes these lookups found their views.
        name = (EditText) findViewById(R.id.pcar_driver_modify_register_name);
        phone = (TextView) findViewById(R.id.pcar_driver_modify_register_phone);
        idCardNum = (EditText) findViewById(R.id.pcar_driver_modify_register_id_card_num);
        carNum = (EditText) findViewById(R.id.pcar_driver_modify_register_car_num);
        carBrand = (EditText) findViewById(R.id.pcar_driver_modify_register_car_brand);
        carVersion = (EditText) findViewById(R.id.pcar_driver_modify_register_car_version);
        idCardImg1 = (ImageView) findViewById(R.id.pcar_driver_modify_register_id_card_img1);
        idCardImg1Upload = (TextView) findViewById(R.id.pcar_driver_modify_register_id_card_img1_upload);
        idCardImg2 = (ImageView) findViewById(R.id.pcar_driver_modify_register_id_card_img2);
        idCardImg2Upload = (TextView) findViewById(R.id.pcar_driver_modify_register_id_card_img2_upload);
        carCardImg = (ImageView) findViewById(R.id.pcar_driver_modify_register_car_card_img);
        carCardImgUpload = (TextView) findViewById(R.id.pcar_driver_modify_register_car_card_img_upload);
        carAndPeopleImg = (ImageView) findViewById(R.id.pcar_driver_modify_register_car_and_people_img);
        carAndPeopleImgUpload = (TextView) findViewById(R.id.pcar_driver_modify_register_car_and_people_img_upload);
        driverLicenseImg = (ImageView) findViewById(R.id.pcar_driver_modify_register_Driver_license_img);
        driverLicenseImgUpload = (TextView) findViewById(R.id.pcar_driver_modify_register_Driver_license_img_upload);
        policyImg1 = (ImageView) findViewById(R.id.pcar_driver_modify_register_policy_img1);
        policyImg1Upload = (TextView) findViewById(R.id.pcar_driver_modify_register_policy_img1_upload);
        policyImg2 = (ImageView) findViewById(R.id.pcar_driver_modify_register_policy_img2);
        policyImg2Upload = (TextView) findViewById(R.id.pcar_driver_modify_register_policy_img2_upload);
        upload = (TextView) findViewById(R.id.pcar_driver_modify_register_upload);
        item = (LinearLayout) findViewById(R.id.pcar_driver_modify_register_item);

    }

    @Override
    protected void initData() {
        super.initData();

        // The phone number comes from local storage under SharedPreferencesUtil.PHONE.
        phone.setText(SharedPreferencesUtil.getinstance(this).getString(SharedPreferencesUtil.PHONE));
    }

    @Override
    protected void setListener() {
        super.setListener();

        // Each upload button records its slot number in type before opening the menu; the number
        // must be set first because takeSuccess reads it later, when the photo comes back.
        idCardImg1Upload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type = 1;
                showIconSetMenu();
            }
        });
        idCardImg2Upload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type = 2;
                showIconSetMenu();
            }
        });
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
        driverLicenseImgUpload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type = 5;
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
        // collectData must run first, since verificationData and askForDriver work only on the
        // string fields, not on the views.
        upload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                collectData();
                verificationData();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Shows the terms dialog; agreeing just shows a toast and closes the dialog, while declining
     * also closes this activity.
     */
    private void openStatement() {
        final GMDialog4 mGMDialog = new GMDialog4(this);
        mGMDialog.show();
        mGMDialog.setClickListener(new GMDialog4.ClickListenerInterface4() {
            @Override
            public void doEnsure() {
                Toast.makeText(PcarModifyRegisterActivity.this, "您已同意服务条款啦！", Toast.LENGTH_LONG).show();
                mGMDialog.dismiss();
            }

            @Override
            public void doCancel() {
                mGMDialog.dismiss();
                //销毁当前窗体
                finish();
            }
        });
    }

    /**
     * 收集资料
     */
    private void collectData() {
        // Trimming means input of only spaces counts as empty and fails verification.
        nameStr = name.getText().toString().trim();
        idCardNumStr = idCardNum.getText().toString().trim();
        carNumStr = carNum.getText().toString().trim();
        carBrandStr = carBrand.getText().toString().trim();
        carVersionStr = carVersion.getText().toString().trim();
    }

    /**
     * 检验资料，全部填写好后提交
     */
    private void verificationData() {
        // One dialog is built per check run and used for whichever message comes first; both of
        // its buttons only dismiss it.
        final GMDialog3 mGMDialog = new GMDialog3(this, false);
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

        // Checks run top to bottom and stop at the first failure, so the user sees one problem at
        // a time; for example, a blank name and a blank plate show only the name message. The two
        // ID card photos and the driving licence photo are not among the checked fields and are
        // sent as they stand.
        if (nameStr == null || nameStr.length() == 0) {
            mGMDialog.setMessage("亲~您输入的真实姓名不正确，\n请重新输入！");
            mGMDialog.show();
            setFocus(name);
            return;
        }
        // Besides being non-empty, the ID number must pass PublicUtils.isVerificationCardNum.
        if (idCardNumStr == null || idCardNumStr.length() == 0 || !PublicUtils.isVerificationCardNum(idCardNumStr)) {
            mGMDialog.setMessage("亲~您输入的身份证号不正确，请重新输入！");
            mGMDialog.show();
            setFocus(idCardNum);
            return;
        }
        if (carNumStr == null || carNumStr.length() == 0) {
            mGMDialog.setMessage("亲~您输入的车牌号码不正确，请重新输入！");
            mGMDialog.show();
            setFocus(carNum);
            return;
        }
        if (carBrandStr == null || carBrandStr.length() == 0) {
            mGMDialog.setMessage("亲~您输入的车辆品牌不正确，请重新输入！");
            mGMDialog.show();
            setFocus(carBrand);
            return;
        }
        if (carVersionStr == null || carVersionStr.length() == 0) {
            mGMDialog.setMessage("亲~您输入的车辆型号不正确，请重新输入！");
            mGMDialog.show();
            setFocus(carVersion);
            return;
        }
        // Photo checks follow the text checks; on a missing photo, focus moves to that slot's
        // preview image.
        if (carCardImgStr == null || carCardImgStr.length() == 0) {
            mGMDialog.setMessage("请上传您的行车证正本照片");
            mGMDialog.show();
            setFocus(carCardImg);
            return;
        }
        if (carAndPeopleImgStr == null || carAndPeopleImgStr.length() == 0) {
            mGMDialog.setMessage("请上传您与爱车的合影照片");
            mGMDialog.show();
            setFocus(carAndPeopleImg);
            return;
        }
        if (policyImg1Str == null || policyImg1Str.length() == 0) {
            mGMDialog.setMessage("请上传您的交强险保单照片");
            mGMDialog.show();
            setFocus(policyImg1);
            return;
        }
        if (policyImg2Str == null || policyImg2Str.length() == 0) {
            mGMDialog.setMessage("请上传您的商业险保单照片");
            mGMDialog.show();
            setFocus(policyImg2);
            return;
        }
        // Reached only when every check above has passed.
        askForDriver();
    }

    /**
     * ImageViews are not focusable by default, so focusability, including in touch mode, is
     * switched on before focus is requested; requestFocusFromTouch also asks for focus as if from
     * a touch.
     */
    private void setFocus(View v) {
        v.setFocusable(true);
        v.setFocusableInTouchMode(true);
        v.requestFocus();
        v.requestFocusFromTouch();
    }

    /**
     * 修改资料
     */
    private void askForDriver() {
        // Blocks the screen until one of the two callbacks dismisses it.
        ld = new LoadingDialog(this);
        ld.show();
        OkHttpClientManager.ResultCallback<MyResponse<ResultBean>> resultCallback = new OkHttpClientManager.ResultCallback<MyResponse<ResultBean>>() {

            @Override
            public void onError(Request request, Exception e) {
                ld.dismiss();
                Toast.makeText(PcarModifyRegisterActivity.this, "网络异常，请重试", Toast.LENGTH_SHORT)
                        .show();
            }

            @Override
            public void onResponse(MyResponse<ResultBean> response) {
                ld.dismiss();
                // A result of 1 opens the waiting screen and finishes this one, so back does not
                // return to the form; any other result keeps the form and shows the server's
                // message.
                if (response.getResult() == 1) {
                    Intent intent = new Intent(PcarModifyRegisterActivity.this, ProCarWaitRegisterActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    Toast.makeText(PcarModifyRegisterActivity.this, response.getMessage() , Toast.LENGTH_SHORT).show();
                }
            }
        };
        // Phone and city are read from shared preferences at send time; the image parameters carry
        // the strings set in takeSuccess and may be empty for the unchecked slots.
        OkHttpClientManager.postAsyn(
                OkHttpClientManager.ip + "askForDriver", resultCallback,
                new OkHttpClientManager.Param("name", nameStr),
                new OkHttpClientManager.Param("gender", genderStr),
                new OkHttpClientManager.Param("phone", SharedPreferencesUtil.getinstance(PcarModifyRegisterActivity.this).getString(SharedPreferencesUtil.PHONE)),
                new OkHttpClientManager.Param("idcard", idCardNumStr),
                new OkHttpClientManager.Param("carNo", carNumStr),
                new OkHttpClientManager.Param("brand", carBrandStr),
                new OkHttpClientManager.Param("model", carVersionStr),
                new OkHttpClientManager.Param("city", SharedPreferencesUtil.getinstance(PcarModifyRegisterActivity.this)
                        .getString(SharedPreferencesUtil.CITYID)),
                new OkHttpClientManager.Param("idcardImg", idCardImg1Str),
                new OkHttpClientManager.Param("meIdcardImg", idCardImg2Str),
                new OkHttpClientManager.Param("vehicleLicenseImg", carCardImgStr),
                new OkHttpClientManager.Param("driverAndCarImg", carAndPeopleImgStr),
                new OkHttpClientManager.Param("drivingLicenceImg", driverLicenseImgStr),
                new OkHttpClientManager.Param("policyForceImg", policyImg1Str),
                new OkHttpClientManager.Param("policyBusinessImg", policyImg2Str)
        );
    }

    /**
     * 弹出底部菜单：拍照、从相册选择或取消
     *
     */
    private void showIconSetMenu() {

        // Inflated with no parent because the dialog supplies its own window.
        View iconSetMenu = LayoutInflater.from(this)
                .inflate(R.layout.icon_set_menu, null);

        final Dialog dialog = new Dialog(this);

        dialog.setContentView(iconSetMenu);
        /**
         * 设置点击dialog外部时，是否消失
         */
        dialog.setCanceledOnTouchOutside(true);

        final Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        /**
         * 设置dialog出现的位置
         */
        window.setGravity(Gravity.BOTTOM);
        Rect rect = new Rect();
        View view = window.getDecorView();
        view.getWindowVisibleDisplayFrame(rect);
        // Full width and wrapped height, applied by setAttributes below, together with bottom
        // gravity make the menu a sheet along the bottom edge; the transparent background removes
        // the default dialog frame.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setWindowAnimations(R.style.my_bottom_dialog_anim);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        //生效
        window.setAttributes(lp);
        dialog.show();

        final TextView menuTakePhoto = (TextView) iconSetMenu.findViewById(R.id.icon_set_take_photo);
        // Touch listeners give a pressed colour: ACTION_DOWN sets a translucent grey, ACTION_UP
        // makes the background fully transparent, closes the menu and starts the request.
        // Returning true keeps the whole gesture for this view.
        menuTakePhoto.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        menuTakePhoto.setBackgroundColor(0x89dcdcdc);
                        break;
                    case MotionEvent.ACTION_UP:
                        menuTakePhoto.setBackgroundColor(0x00ffffff);
                        dialog.dismiss();
                        // The photo comes back later through onActivityResult and takeSuccess,
                        // with type still holding the value set by the button that opened this
                        // menu.
                        new TakePictureUtil().takePicture2(takePhoto);
                        break;
                }
                return true;
            }
        });

        final TextView menuViewPhotos = (TextView) iconSetMenu.findViewById(R.id.icon_set_browser_gallery);
        menuViewPhotos.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        menuViewPhotos.setBackgroundColor(0x89dcdcdc);
                        break;
                    case MotionEvent.ACTION_UP:
                        menuViewPhotos.setBackgroundColor(0x00ffffff);
                        dialog.dismiss();
                        // Same flow as the camera entry, but started through takePicture20 from
                        // the gallery item.
                        new TakePictureUtil().takePicture20(takePhoto);
                        break;
                }
                return true;
            }
        });

        final TextView menuCancel = (TextView) iconSetMenu.findViewById(R.id.icon_set_cancel);
        menuCancel.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        menuCancel.setBackgroundColor(0x89dcdcdc);
                        break;
                    case MotionEvent.ACTION_UP:
                        menuCancel.setBackgroundColor(0x00ffffff);
                        // Cancel only closes the menu; type keeps its value until another upload
                        // button sets it.
                        dialog.dismiss();
                        break;
                }
                return true;
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwarding the result is what lets TakePhoto finish the capture or pick and call
        // takeSuccess, takeFail or takeCancel.
        getTakePhoto().onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    public TakePhoto getTakePhoto() {
        if (takePhoto == null) {
            // The implementation is wrapped by TakePhotoInvocationHandler with this activity as
            // the InvokeListener, so permission-checked calls on it pass through invoke first.
            takePhoto = (TakePhoto) TakePhotoInvocationHandler.of(this).bind(new TakePhotoImpl(this, this));
        }
        return takePhoto;
    }

    @Override
    public void takeSuccess(TResult result) {
        // The compressed file is decoded once here for the stored string, while Glide loads the
        // same file again on its own for the preview, so the string is set at once and the image
        // appears later.
        Bitmap bitmap = BitmapFactory.decodeFile(result.getImage().getCompressPath());
        // type picks the field and the view; any value outside 1 to 7, including the default 0,
        // stores nothing. A second photo for the same slot overwrites its string and preview.
        switch (type) {
            case 1:
                idCardImg1Str = Tools.bitmap2BaseArray(bitmap);
                Glide.with(this).load(new File(result.getImage().getCompressPath())).asBitmap().into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        idCardImg1.setImageBitmap(resource);
                        // By the time this runs the string was already assigned above, so the
                        // logged length is that of the stored photo.
                        LogUtils.v("第一个idCardImg1Str:" + idCardImg1Str.length());
                    }
                });
                break;
            case 2:
                idCardImg2Str = Tools.bitmap2BaseArray(bitmap);
                Glide.with(this).load(new File(result.getImage().getCompressPath())).asBitmap().into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        idCardImg2.setImageBitmap(resource);
                        LogUtils.v("第二个idCardImg2Str:" + idCardImg2Str.length());
                    }
                });
                break;
            case 3:
                carCardImgStr = Tools.bitmap2BaseArray(bitmap);
                Glide.with(this).load(new File(result.getImage().getCompressPath())).asBitmap().into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        carCardImg.setImageBitmap(resource);
                        LogUtils.v("第三个carCardImgStr:" + carCardImgStr.length());
                    }
                });
                break;
            case 4:
                carAndPeopleImgStr = Tools.bitmap2BaseArray(bitmap);
                Glide.with(this).load(new File(result.getImage().getCompressPath())).asBitmap().into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        carAndPeopleImg.setImageBitmap(resource);
                        LogUtils.v("第四个carAndPeopleImgStr:" + carAndPeopleImgStr.length());
                    }
                });
                break;
            case 5:
                driverLicenseImgStr = Tools.bitmap2BaseArray(bitmap);
                Glide.with(this).load(new File(result.getImage().getCompressPath())).asBitmap().into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        driverLicenseImg.setImageBitmap(resource);
                        LogUtils.v("第五个driverLicenseImgStr:" + driverLicenseImgStr.length());
                    }
                });
                break;
            case 6:
                policyImg1Str = Tools.bitmap2BaseArray(bitmap);
                Glide.with(this).load(new File(result.getImage().getCompressPath())).asBitmap().into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        policyImg1.setImageBitmap(resource);
                        LogUtils.v("第六个policyImg1Str:" + policyImg1Str.length());
                    }
                });
                break;
            case 7:
                policyImg2Str = Tools.bitmap2BaseArray(bitmap);
                Glide.with(this).load(new File(result.getImage().getCompressPath())).asBitmap().into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        policyImg2.setImageBitmap(resource);
                        LogUtils.v("第七个policyImg2Str:" + policyImg2Str.length());
                    }
                });
                break;
        }
    }

    /**
     * Failures and cancellations leave every slot as it was, so an earlier photo is kept.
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
        // The grant result is turned into a permission type and, together with the invokeParam
        // saved by invoke, lets TakePhoto resume or drop the held call.
        PermissionManager.TPermissionType type = PermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionManager.handlePermissionsResult(this, type, invokeParam, this);
    }

    @Override
    public PermissionManager.TPermissionType invoke(InvokeParam invokeParam) {
        // Checks the permissions the called TakePhoto method needs; only WAIT, meaning a request
        // is still pending, saves the call for onRequestPermissionsResult.
        PermissionManager.TPermissionType type = PermissionManager.checkPermission(TContextWrap.of(PcarModifyRegisterActivity.this), invokeParam.getMethod());
        if (PermissionManager.TPermissionType.WAIT.equals(type)) {
            this.invokeParam = invokeParam;
        }
        return type;
    }
}
