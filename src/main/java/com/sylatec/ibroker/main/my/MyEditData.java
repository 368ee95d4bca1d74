/*
 * Shows the user's profile screen (avatar, nickname, real name, ID card number, sex, account
 * number and an entry to the QR code screen) and lets each value be changed. Displayed values come
 * from SharedPreferencesUtil and are re-read in onResume. Nickname, real name and ID number are
 * edited in EditUserInfo, which is started with a type code and the current text. Sex and avatar
 * are changed here: a bottom dialog picks the value, a POST to makeUpMe with the stored phone
 * sends it, and only a result of 1 writes the server's returned value to preferences and the view.
 * Avatar capture goes through a TakePhoto instance whose lifecycle, result and permission
 * callbacks this activity must forward; it ends in takeSuccess, which encodes the image and calls
 * upDataIcon.
 */
package com.sylatec.ibroker.main.my;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.sylatec.ibroker.bean.MyResponse;
import com.sylatec.ibroker.bean.UserBean;
import com.sylatec.ibroker.main.BaseActivity;
import com.sylatec.ibroker.main.R;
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
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;

import okhttp3.Request;

/**
 * Acts as its own click listener for the profile rows, as TakePhoto's result listener, and as the
 * permission InvokeListener bound in getTakePhoto.
 */
public class MyEditData extends BaseActivity implements View.OnClickListener, TakePhoto.TakeResultListener, InvokeListener {
    private LinearLayout editDataIconContainer;
    private RoundImageView editDataIcon;
    private LinearLayout editDataNicknameContainer;
    private TextView editDataNickname;
    private LinearLayout editDataRealNameContainer;
    private TextView editDataRealName;
    private LinearLayout editDataIdCardNumContainer;
    private TextView editDataIdCardNum;
    private LinearLayout editDataSexContainer;
    private TextView editDataSex;
    private TextView editDataAccountNum;
    private LinearLayout editDataQrCodeContainer;

    /**
     * Replaced by a new dialog at the start of each update request and dismissed from that
     * request's callbacks.
     */
    private LoadingDialog ld;

    private SharedPreferencesUtil shared;
    private TakePhoto takePhoto;
    /**
     * Holds the TakePhoto call that is waiting on a permission prompt; it is set in invoke() only
     * for WAIT and handed back to PermissionManager in onRequestPermissionsResult.
     */
    private InvokeParam invokeParam;
    private String qrCode = "";
    private Intent intent;

    public static int
            TAKE_PICTURE_AND_CLIP = 2, SELECT_IMAGE_AND_CLIP = 4,
            CLIP_IMAGE_FROM_CAMERA = 5, CLIP_IMAGE_FROM_SELECT = 6;
    private File takePictureAndClip;
    private Uri selectImageAndClip;
    private String picName;
    /**
     * Encoded avatar from takeSuccess; upDataIcon sends it as the photo parameter, so it must be
     * filled before that call.
     */
    private String photoStr = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, so it is already in place when the base class's
        // onCreate runs.
        setContentView(R.layout.activity_my_edit_data);
        shared = SharedPreferencesUtil.getinstance(this);
        // Besides restoring state, this call creates the takePhoto field, which showIconSetMenu
        // later reads directly instead of through getTakePhoto.
        getTakePhoto().onCreate(savedInstanceState);//必须
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Forwarded so TakePhoto can save its own state in the same bundle as the activity.
        getTakePhoto().onSaveInstanceState(outState);//必须
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // TakePhoto reads camera, gallery and crop results here; without this forwarding
        // takeSuccess, takeFail and takeCancel would never be called.
        getTakePhoto().onActivityResult(requestCode, resultCode, data);//必须
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Creates the TakePhoto once and caches it. TakePhotoImpl is wrapped by
     * TakePhotoInvocationHandler bound to this activity, so calls on the returned object pass
     * through invoke() for a permission check before reaching the implementation.
     */
    public TakePhoto getTakePhoto() {
        if (takePhoto == null) {
            takePhoto = (TakePhoto) TakePhotoInvocationHandler.of(this).bind(new TakePhotoImpl(this, this));
        }
        return takePhoto;
    }


    @Override
    protected void initTittle() {
        super.initTittle();
        ImageView btnBack = (ImageView) findViewById(R.id.normal_tittle_blue_left_iv);
        TextView tittleTv = (TextView) findViewById(R.id.normal_tittle_blue_center_tv);
        assert tittleTv != null;
        tittleTv.setText("编辑资料");
        assert btnBack != null;
        // The back arrow in the title bar simply closes this screen.
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyEditData.this.finish();
            }
        });
    }

    @Override
    protected void initView() {
        super.initView();
        editDataIconContainer = (LinearLayout) findViewById(R.id.edit_data_icon_container);
        editDataIcon = (RoundImageView) findViewById(R.id.edit_data_icon);
        editDataNicknameContainer = (LinearLayout) findViewById(R.id.edit_data_nickname_container);
        editDataNickname = (TextView) findViewById(R.id.edit_data_nickname);
        editDataRealNameContainer = (LinearLayout) findViewById(R.id.edit_data_real_name_container);
        editDataRealName = (TextView) findViewById(R.id.edit_data_real_name);
        editDataIdCardNumContainer = (LinearLayout) findViewById(R.id.edit_data_id_card_num_container);
        editDataIdCardNum = (TextView) findViewById(R.id.edit_data_id_card_num);
        editDataSexContainer = (LinearLayout) findViewById(R.id.edit_data_sex_container);
        editDataSex = (TextView) findViewById(R.id.edit_data_sex);
        editDataAccountNum = (TextView) findViewById(R.id.edit_data_account_num);
        editDataQrCodeContainer = (LinearLayout) findViewById(R.id.edit_data_qrCode_container);
    }

    /**
     * Refreshes the views from SharedPreferences. The sex field is only set for "1" (male) or "2"
     * (female); any other stored value leaves the previous text in place. An empty avatar address
     * is not handed to the loader, which would clear the default avatar.
     */
    protected void setData() {
        String icon = shared.getString(SharedPreferencesUtil.ICON);
        if (icon.length() > 0)
            Tools.displayImageByImageLoader(icon, editDataIcon);
        editDataNickname.setText(shared.getString(SharedPreferencesUtil.USERNAME));
        if (shared.getString(SharedPreferencesUtil.SEX).equals("1"))
            editDataSex.setText("男");
        else if (shared.getString(SharedPreferencesUtil.SEX).equals("2"))
            editDataSex.setText("女");
        editDataAccountNum.setText(shared.getString(SharedPreferencesUtil.MXCODE));
        editDataRealName.setText(shared.getString(SharedPreferencesUtil.REALNAME));
        editDataIdCardNum.setText(shared.getString(SharedPreferencesUtil.IDCARD));
    }

    @Override
    protected void setListener() {
        super.setListener();
        // Both the avatar row and the avatar image get listeners; a tap on the image is handled by
        // the image itself, so it opens the preview rather than the change menu.
        editDataIconContainer.setOnClickListener(this);
        editDataIcon.setOnClickListener(this);
        editDataNicknameContainer.setOnClickListener(this);
        editDataRealNameContainer.setOnClickListener(this);
        editDataIdCardNumContainer.setOnClickListener(this);
        editDataSexContainer.setOnClickListener(this);
        editDataQrCodeContainer.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.edit_data_icon_container:
                showIconSetMenu();
                break;
            case R.id.edit_data_icon:
                showIconPreview();
                break;
            case R.id.edit_data_nickname_container:
                intent = new Intent(this, EditUserInfo.class);
                // Types 1, 2 and 3 tell EditUserInfo which field to edit; each type is paired with
                // its own extra key carrying the label's current text.
                intent.putExtra("type", 1);
                intent.putExtra("nickname", editDataNickname.getText().toString());
                startActivity(intent);
                break;
            case R.id.edit_data_real_name_container:
                intent = new Intent(this, EditUserInfo.class);
                intent.putExtra("type", 2);
                intent.putExtra("real_name", editDataRealName.getText().toString());
                startActivity(intent);
                break;
            case R.id.edit_data_id_card_num_container:
                intent = new Intent(this, EditUserInfo.class);
                intent.putExtra("type", 3);
                intent.putExtra("id_card_num", editDataIdCardNum.getText().toString());
                startActivity(intent);
                break;
            case R.id.edit_data_sex_container:
                showSexSetMenu();
                break;
            case R.id.edit_data_qrCode_container:
                // The QR code screen is opened without extras.
                intent = new Intent(this, MyQRCode.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * Opens a full-screen dialog with a transparent background and loads the stored avatar address
     * into it, cached in memory and on disk as RGB_565. The bitmap is set only when loading
     * completes; on failure or cancel the image keeps whatever the layout defines. Tapping the
     * image or outside the dialog closes it.
     */
    private void showIconPreview() {
        View iconPreview = LayoutInflater.from(this).inflate(R.layout.icon_preview, null);
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(iconPreview);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setAttributes(lp);
        // The dialog is shown before the load starts, so the bitmap arrives asynchronously into an
        // already visible view.
        dialog.show();
        final ImageView v = (ImageView) iconPreview.findViewById(R.id.icon_preview);
        ImageLoader.getInstance().loadImage(shared.getString(SharedPreferencesUtil.ICON), new DisplayImageOptions.Builder().cacheInMemory(
                true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build(), new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                v.setImageBitmap(bitmap);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
            }
        });
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Shows a full-width dialog anchored to the bottom with man, woman and cancel rows. Choosing a
     * row only dismisses the dialog and sends the request; the sex label changes later, from the
     * server response.
     */
    private void showSexSetMenu() {
        View sexSetMenu = LayoutInflater.from(this).inflate(R.layout.sex_set_menu, null);
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(sexSetMenu);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Gravity BOTTOM together with the bottom animation style makes the dialog slide in as a
        // sheet; width MATCH_PARENT and height WRAP_CONTENT take effect through setAttributes
        // below.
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
        final TextView man = (TextView) sexSetMenu.findViewById(R.id.sex_set_man);
        final TextView woman = (TextView) sexSetMenu.findViewById(R.id.sex_set_woman);
        final TextView cancel = (TextView) sexSetMenu.findViewById(R.id.sex_set_cancel);
        // Returning true consumes the whole gesture, so the row still receives ACTION_UP after
        // ACTION_DOWN even if the finger slid off it, and the choice fires on release. 0x89dcdcdc
        // is a translucent grey press highlight; 0xffffff has a zero alpha byte, so on release the
        // background becomes transparent.
        man.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        man.setBackgroundColor(0x89dcdcdc);
                        break;
                    case MotionEvent.ACTION_UP:
                        man.setBackgroundColor(0xffffff);
                        dialog.dismiss();
                        // Code "1" stands for male and "2" for female, the same mapping setData
                        // and the response handler use.
                        updateUserSex("1");
                        break;
                }
                return true;
            }
        });
        woman.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        woman.setBackgroundColor(0x89dcdcdc);
                        break;
                    case MotionEvent.ACTION_UP:
                        woman.setBackgroundColor(0xffffff);
                        dialog.dismiss();
                        updateUserSex("2");
                        break;
                }
                return true;
            }
        });
        // Cancel uses the same press highlight but only closes the dialog, sending nothing.
        cancel.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        cancel.setBackgroundColor(0x89dcdcdc);
                        break;
                    case MotionEvent.ACTION_UP:
                        cancel.setBackgroundColor(0xffffff);
                        dialog.dismiss();
                        break;
                }
                return true;
            }
        });
    }

    /**
     * Sends gender code s with the stored phone number to makeUpMe. On result 1 the gender from
     * the response object, not s, is saved and shown. Any other result or a network error only
     * closes the loading dialog, leaving the label unchanged with no message.
     */
    private void updateUserSex(String s) {
        ld = new LoadingDialog(this);
        ld.show();
        OkHttpClientManager.ResultCallback<MyResponse<UserBean>> resultCallback = new OkHttpClientManager.ResultCallback<MyResponse<UserBean>>() {
            @Override
            public void onError(Request request, Exception e) {
                ld.dismiss();
            }

            @Override
            public void onResponse(MyResponse<UserBean> response) {
                ld.dismiss();
                if (response.getResult() == 1) {
                    shared.setString(SharedPreferencesUtil.SEX, response.getObj().getGender());
                    // A returned gender other than "1" or "2" is still stored in preferences but
                    // leaves the label as it was.
                    switch (response.getObj().getGender()) {
                        case "1":
                            editDataSex.setText("男");
                            break;
                        case "2":
                            editDataSex.setText("女");
                            break;
                    }
                }
            }
        };
        // The endpoint name is appended to OkHttpClientManager.ip; the phone is read through a
        // fresh getinstance call.
        OkHttpClientManager.postAsyn(OkHttpClientManager.ip + "makeUpMe", resultCallback,
                new OkHttpClientManager.Param("phone", SharedPreferencesUtil.getinstance(this).getString(SharedPreferencesUtil.PHONE))
                , new OkHttpClientManager.Param("gender", s));
    }


    /**
     * Same bottom-sheet dialog as the sex menu, with rows for the camera, the gallery and cancel.
     */
    private void showIconSetMenu() {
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
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setWindowAnimations(R.style.my_bottom_dialog_anim);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setAttributes(lp);
        dialog.show();
        final TextView menuTakePhoto = (TextView) iconSetMenu.findViewById(R.id.icon_set_take_photo);
        menuTakePhoto.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        menuTakePhoto.setBackgroundColor(0x89dcdcdc);
                        break;
                    case MotionEvent.ACTION_UP:
                        menuTakePhoto.setBackgroundColor(0xffffff);
                        dialog.dismiss();
                        // The boolean picks the source: true for this camera row, false for the
                        // gallery row below. The result arrives later through onActivityResult and
                        // TakePhoto in takeSuccess.
                        new TakePictureUtil().takePicture30(takePhoto, true);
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
                        menuViewPhotos.setBackgroundColor(0xffffff);
                        dialog.dismiss();
                        new TakePictureUtil().takePicture30(takePhoto, false);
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
                        menuCancel.setBackgroundColor(0xffffff);
                        dialog.dismiss();
                        break;
                }
                return true;
            }
        });
    }

    /**
     * Posts photoStr with the stored phone to makeUpMe. On result 1 the returned photo address is
     * downloaded, and only when that bitmap arrives is the avatar view updated and the address
     * saved under ICON. The loading dialog stays up through the download and closes on completion
     * or failure; a non-1 result closes it and shows the server's message.
     */
    private void upDataIcon() {
        ld = new LoadingDialog(this);
        ld.show();
        OkHttpClientManager.ResultCallback<MyResponse<UserBean>> resultCallback = new OkHttpClientManager.ResultCallback<MyResponse<UserBean>>() {

            @Override
            public void onError(Request request, Exception e) {
                ld.dismiss();
                // Network failure of the upload itself shows the retry message.
                Toast.makeText(MyEditData.this, "网络异常，请重试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(MyResponse<UserBean> response) {
                if (response.getResult() == 1) {
                    // Both caches are cleared first, so the load below fetches the image again
                    // instead of returning a cached copy stored under the same address.
                    ImageLoader.getInstance().clearDiskCache();
                    ImageLoader.getInstance().clearMemoryCache();
                    ImageLoader.getInstance().loadImage(response.getObj().getPhoto(), new DisplayImageOptions.Builder()
                            .cacheInMemory(true)
                            .cacheOnDisk(true)
                            .bitmapConfig(Bitmap.Config.RGB_565)
                            .build(), new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String s, View view) {
                        }

                        @Override
                        public void onLoadingFailed(String s, View view, FailReason failReason) {
                            // A failed download after a successful upload shows the same retry
                            // message and leaves ICON untouched.
                            ld.dismiss();
                            Toast.makeText(MyEditData.this, "网络异常，请重试", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                            editDataIcon.setImageBitmap(bitmap);
                            ld.dismiss();
                            // ICON is written only after the bitmap loaded, so setData on the next
                            // resume shows the new address.
                            shared.setString(SharedPreferencesUtil.ICON, response.getObj().getPhoto());
                        }

                        @Override
                        public void onLoadingCancelled(String s, View view) {
                        }
                    });
                } else {
                    ld.dismiss();
                    Toast.makeText(MyEditData.this, response.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        };
        OkHttpClientManager.postAsyn(OkHttpClientManager.ip + "makeUpMe", resultCallback,
                new OkHttpClientManager.Param("phone", SharedPreferencesUtil.getinstance(this).getString(SharedPreferencesUtil.PHONE)),
                new OkHttpClientManager.Param("photo", photoStr)
        );
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Re-reading on every resume means values written to preferences while EditUserInfo or
        // another screen was in front appear when the user returns.
        setData();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The permission outcome is mapped to a TakePhoto type and, together with the saved
        // invokeParam, lets PermissionManager resume or drop the call that was waiting.
        PermissionManager.TPermissionType type = PermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionManager.handlePermissionsResult(this, type, invokeParam, this);
    }

    @Override
    public PermissionManager.TPermissionType invoke(InvokeParam invokeParam) {
        // Called through the TakePhoto proxy before each operation. WAIT means a permission
        // request is pending, so the call is kept in invokeParam to be resumed from
        // onRequestPermissionsResult; other types are returned without storing anything.
        PermissionManager.TPermissionType type = PermissionManager.checkPermission(TContextWrap.of(this), invokeParam.getMethod());
        if (PermissionManager.TPermissionType.WAIT.equals(type)) {
            this.invokeParam = invokeParam;
        }
        return type;
    }

    @Override
    public void takeSuccess(TResult result) {
        // Decodes the compressed image file from TakePhoto into a bitmap with Glide, converts it
        // with Tools.bitmap2BaseArray into photoStr, and only then starts the upload, so
        // upDataIcon always sees the new value.
        Glide.with(this).load(new File(result.getImage().getCompressPath())).asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                photoStr = Tools.bitmap2BaseArray(resource);
                upDataIcon();
            }
        });
    }

    @Override
    public void takeFail(TResult result, String msg) {

    }

    @Override
    public void takeCancel() {

    }
}
