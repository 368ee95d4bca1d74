/*
 * Lets a user finish a profile by picking an avatar, typing a nickname and choosing a gender, then
 * posting all three to the server. The avatar comes from a TakePhoto instance that is built lazily
 * and wrapped so its calls pass through invoke() for a permission check; if a permission is
 * pending, onRequestPermissionsResult resumes the saved call. A finished pick arrives in
 * takeSuccess, which loads the compressed file, shows it and keeps an encoded copy in photoStr.
 * The submit button checks photoStr, nickname and gender in turn, and only then calls
 * upLoadUserDetailIcon, whose success path stores the returned profile and opens MainActivity.
 */
package com.sylatec.ibroker.main;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.sylatec.ibroker.bean.MyResponse;
import com.sylatec.ibroker.bean.UserBean;
import com.sylatec.ibroker.network.OkHttpClientManager;
import com.sylatec.ibroker.util.SharedPreferencesUtil;
import com.sylatec.ibroker.util.TakePictureUtil;
import com.sylatec.ibroker.util.Tools;
import com.sylatec.ibroker.tool.LoadingDialog;
import com.sylatec.ibroker.view.RoundImageView;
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
 * Acts as the TakePhoto result listener (takeSuccess, takeFail, takeCancel) and as the
 * InvokeListener that TakePhoto's permission wrapper asks before each call.
 */
public class PerfectInformationActivity extends BaseActivity implements TakePhoto.TakeResultListener, InvokeListener {

    private RoundImageView perfectIcon;
    private EditText perfectName;
    private RadioGroup perfectGroup;
    private RadioButton perfectMan;
    private RadioButton perfectWoman;
    private TextView perfectEnter;


    /**
     * Created by getTakePhoto during onCreate; showIconSetMenu reads this field directly, so it
     * depends on that earlier call having set it.
     */
    private TakePhoto takePhoto;

    /**
     * Holds the TakePhoto call that invoke() left waiting for a permission, so
     * onRequestPermissionsResult can hand it back once the user answers.
     */
    private InvokeParam invokeParam;
    private LoadingDialog ld;


    /**
     * Empty until takeSuccess's image load finishes; submit treats an empty value as no avatar
     * chosen, and the value is sent as the photo parameter.
     */
    private String photoStr = "";
    /**
     * Empty until a radio button is checked, then "1" for the man button or "2" for the woman
     * button; sent unchanged as the gender parameter.
     */
    private String gender = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate so its views already exist if the base class
        // runs initView or setListener from there.
        setContentView(R.layout.activity_perfect_information);
        // Creates the TakePhoto wrapper and lets it restore any state it saved before the activity
        // was recreated.
        this.getTakePhoto().onCreate(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // TakePhoto saves its own state here, which onCreate hands back to it after the activity
        // is recreated.
        this.getTakePhoto().onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Camera and gallery results return here; TakePhoto processes them and reports back
        // through takeSuccess, takeFail or takeCancel.
        this.getTakePhoto().onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    public TakePhoto getTakePhoto() {
        if (takePhoto == null) {
            // This activity is passed as both context and result listener, and binding through
            // TakePhotoInvocationHandler routes each TakePhoto call through invoke() first.
            takePhoto = (TakePhoto) TakePhotoInvocationHandler.of(this).bind(new TakePhotoImpl(this, this));
        }
        return takePhoto;
    }

    @Override
    protected void initView() {
        super.initView();
        perfectIcon = (RoundImageView) findViewById(R.id.perfact_icon);
        perfectName = (EditText) findViewById(R.id.perfect_name);
        perfectGroup = (RadioGroup) findViewById(R.id.perfect_group);
        perfectMan = (RadioButton) findViewById(R.id.perfect_man);
        perfectWoman = (RadioButton) findViewById(R.id.perfect_woman);
        perfectEnter = (TextView) findViewById(R.id.perfect_enter);
    }

    @Override
    protected void initData() {
        super.initData();

    }

    @Override
    protected void setListener() {
        super.setListener();

        perfectGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.perfect_man) {
                    gender = "1";
                } else if (checkedId == R.id.perfect_woman) {
                    gender = "2";
                }
            }
        });

        perfectIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showIconSetMenu();
            }
        });

        perfectEnter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in a fixed order: photo, then nickname, then gender, and only the
                // first missing item gets a toast. Submitting before takeSuccess's image load
                // finishes counts as no photo.
                if (photoStr.length() > 0) {
                    if (perfectName.getText().toString().length() > 0) {
                        if (gender.length() > 0) {
                            //upload info

                            upLoadUserDetailIcon();
                        } else {
                            Toast.makeText(PerfectInformationActivity.this, "请选择性别", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(PerfectInformationActivity.this, "请输入昵称", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(PerfectInformationActivity.this, "请选择头像", Toast.LENGTH_SHORT).show();
                }

            }
        });
    }


    /**
     * Shows a bottom sheet with camera, gallery and cancel entries. Each entry tints itself on
     * touch-down and, on touch-up, restores its colour, closes the dialog and starts its action.
     */
    private void showIconSetMenu() {
        View view = LayoutInflater.from(this).inflate(R.layout.icon_set_menu, null);
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);

        // The window is set to full width, content height, bottom gravity, a slide animation and a
        // transparent background, so the menu reads as a sheet along the bottom edge.
        final Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        window.setGravity(Gravity.BOTTOM);

        Rect rect = new Rect();
        View view1 = window.getDecorView();
        view1.getWindowVisibleDisplayFrame(rect);
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        window.setWindowAnimations(R.style.my_bottom_dialog_anim);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setAttributes(lp);
        dialog.show();

        final TextView menuTakePhoto = (TextView) view.findViewById(R.id.icon_set_take_photo);
        menuTakePhoto.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true from onTouch claims the gesture, so ACTION_UP reaches this
                // listener and the capture starts on release.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        menuTakePhoto.setBackgroundColor(0x89dcdcdc);
                        break;
                    case MotionEvent.ACTION_UP:
                        menuTakePhoto.setBackgroundColor(0xffffff);
                        dialog.dismiss();
                        TakePictureUtil takePictureUtil = new TakePictureUtil();
                        // Starts the camera through TakePictureUtil with the shared TakePhoto
                        // instance; the result comes back via onActivityResult and then
                        // takeSuccess.
                        takePictureUtil.takePicture(takePhoto, true);
                        break;
                }
                return true;
            }
        });

        final TextView menuViewPhotos = (TextView) view.findViewById(R.id.icon_set_browser_gallery);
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

                        TakePictureUtil takePictureUtil = new TakePictureUtil();
                        // Opens the gallery through a different TakePictureUtil method with false
                        // as the flag; the chosen image reaches takeSuccess the same way as a
                        // camera shot.
                        takePictureUtil.takePicture3(takePhoto, false);

                        break;
                }
                return true;
            }
        });

        final TextView menuCancel = (TextView) view.findViewById(R.id.icon_set_cancel);
        menuCancel.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        menuCancel.setBackgroundColor(0x89dcdcdc);
                        break;
                    case MotionEvent.ACTION_UP:
                        menuCancel.setBackgroundColor(0xffffff);
                        // Cancel only closes the dialog, so photoStr and the shown avatar stay as
                        // they were.
                        dialog.dismiss();
                        break;
                }
                return true;
            }
        });
    }

    /**
     * Shows a loading dialog and posts phone, photo, nickname and gender asynchronously. Both
     * callbacks close the dialog first, so it never stays up whatever the outcome.
     */
    private void upLoadUserDetailIcon() {
        ld = new LoadingDialog(this);
        ld.show();
        OkHttpClientManager.ResultCallback<MyResponse<UserBean>> resultCallback = new OkHttpClientManager.ResultCallback<MyResponse<UserBean>>() {
            @Override
            public void onError(Request request, Exception e) {
                ld.dismiss();
                Toast.makeText(PerfectInformationActivity.this, "网络异常，请重试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(MyResponse<UserBean> response) {
                ld.dismiss();
                // Only result 1 counts as success. It saves the server's photo, nickname and
                // gender to preferences and replaces this screen with MainActivity, so Back does
                // not return here. Any other result just closes the dialog with no message.
                if (response.getResult() == 1) {
                    //success
                    SharedPreferencesUtil.getinstance(PerfectInformationActivity.this).setString(SharedPreferencesUtil.ICON, response.getObj().getPhoto());
                    SharedPreferencesUtil.getinstance(PerfectInformationActivity.this).setString(SharedPreferencesUtil.USERNAME, response.getObj().getNickname());
                    SharedPreferencesUtil.getinstance(PerfectInformationActivity.this).setString(SharedPreferencesUtil.SEX, response.getObj().getGender());

                    Intent intent = new Intent(PerfectInformationActivity.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                }
            }
        };

        // The phone number is read from preferences, not from this screen, so an earlier step must
        // have stored it under PHONE.
        OkHttpClientManager.postAsyn(OkHttpClientManager.ip + "makeUpMe", resultCallback,
                new OkHttpClientManager.Param("phone", SharedPreferencesUtil.getinstance(this).getString(SharedPreferencesUtil.PHONE)),
                new OkHttpClientManager.Param("photo", photoStr),
                new OkHttpClientManager.Param("nickname", perfectName.getText().toString()),
                new OkHttpClientManager.Param("gender", gender));
    }


    @Override
    public void takeSuccess(TResult result) {
        // Loads the compressed copy made by TakePhoto as a Bitmap. The avatar and photoStr are set
        // only when Glide delivers it, so the two always change together.
        Glide.with(this)
                .load(new File(result.getImage().getCompressPath()))
                .asBitmap()
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        perfectIcon.setImageBitmap(resource);
                        photoStr = Tools.bitmap2BaseArray(resource);
                    }
                });
    }

    /**
     * A failed pick does nothing, so any earlier avatar and photoStr stay in place.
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
        // Converts the system's permission answer into a TakePhoto permission type and passes it,
        // with the call saved by invoke(), back to TakePhoto so that call can go ahead or report
        // the refusal.
        PermissionManager.TPermissionType type = PermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionManager.handlePermissionsResult(this, type, invokeParam, this);
    }

    @Override
    public PermissionManager.TPermissionType invoke(InvokeParam invokeParam) {
        // Runs before each wrapped TakePhoto call. A WAIT result means a permission request is
        // pending, so the call is saved for onRequestPermissionsResult.
        PermissionManager.TPermissionType type = PermissionManager.checkPermission(TContextWrap.of(this), invokeParam.getMethod());
        if (PermissionManager.TPermissionType.WAIT.equals(type)) {
            this.invokeParam = invokeParam;
        }
        return type;
    }
}
