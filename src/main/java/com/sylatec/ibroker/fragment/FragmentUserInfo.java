/*
 * Shows the current user's profile screen. The avatar comes from the "mIcon" byte array argument
 * and the nickname from the "name" argument; phone, sex, area and signature are read from
 * MainActivity.user. Each row's click passes the value it currently shows to a
 * MainActivity.instance.extraViewsOperater call that opens the matching editor, and the public
 * setters let those screens write the new value back into the views. Tapping the avatar row opens
 * a bottom dialog built by initPhotoMenu, offering a camera shot, the gallery picker or cancel. A
 * camera shot is saved to cameraFile and, once onActivityResult sees RESULT_OK and the file
 * exists, goes on to the clip screen.
 */
package com.sylatec.ibroker.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sylatec.ibroker.main.MainActivity;
import com.sylatec.ibroker.main.R;
import com.sylatec.ibroker.tool.CommonUtils;
import com.hyphenate.util.PathUtil;

import java.io.File;

public class FragmentUserInfo extends MyFragment {
    /**
     * Request code for the camera intent started in initPhotoMenu; onActivityResult uses it to
     * recognise that result.
     */
    public static final int TAKE_PICTURE_CHANGE_AVATAR = 0;
    View rootView;

    ImageView btnBack;
    /**
     * Static, so every instance of this fragment shares one reference, and setUserInfoIcon updates
     * whichever view onCreateView assigned last.
     */
    static ImageView avatar;
    private TextView userInfoNicknameTxt;
    private TextView userInfoSexTxt;
    private TextView userInfoSignatureTxt;
    private TextView userInfoAreaTxt;

    View menuNickname;
    View menuQRCode;
    View menuAddress;
    View menuEara;
    View menuSignature;

    private Dialog photoMenuDialog;
    /**
     * Path of the latest camera capture. It is set just before the camera is launched and read
     * back in onActivityResult, because the image is located through this file rather than through
     * the result Intent.
     */
    private File cameraFile;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.user_info, container, false);
        ImageView customStatusBar = (ImageView) rootView.findViewById(R.id.user_info_custom_status_bar);
        // The custom status bar view is made visible only from KITKAT (API 19) on; below that it
        // keeps the visibility set in the layout.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            customStatusBar.setVisibility(View.VISIBLE);
        }

        btnBack = (ImageView) rootView.findViewById(R.id.user_info_back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.instance.extraViewsOperater.hideFragmentUserInfo();
            }
        });

        RelativeLayout userInfoAvatarRl = (RelativeLayout) rootView.findViewById(R.id.user_info_avatar_rl);
        userInfoAvatarRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // photoMenuDialog is created by initPhotoMenu at the end of onCreateView, so it
                // already exists before this view can receive a click.
                photoMenuDialog.show();
            }
        });

        avatar = (ImageView) rootView.findViewById(R.id.user_info_avatar);
        // The arguments must carry a "mIcon" byte array. If the bytes do not decode,
        // decodeByteArray returns null and the layout's own image stays.
        byte[] iconBytes = getArguments().getByteArray("mIcon");
        assert iconBytes != null;
        Bitmap bitmap = BitmapFactory.decodeByteArray(iconBytes, 0, iconBytes.length);
        if (bitmap != null) {
            avatar.setImageBitmap(bitmap);
        }
        avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast needs the avatar's drawable to be a BitmapDrawable, which
                // setImageBitmap supplies; that bitmap goes to the preview screen.
                Bitmap bigIcon = ((BitmapDrawable) avatar.getDrawable()).getBitmap();
                MainActivity.instance.extraViewsOperater.showFragmentPicPreview(bigIcon);
            }
        });

        userInfoNicknameTxt = (TextView) rootView.findViewById(R.id.user_info_nickname_txt);
        String name = getArguments().getString("name");
        if (name != null) {
            userInfoNicknameTxt.setText(name);
        }
        TextView userInfoTelTxt = (TextView) rootView.findViewById(R.id.user_info_tel_txt);
        // The phone number comes from the global user object, not from the arguments, and this
        // screen gives it no edit row.
        userInfoTelTxt.setText(MainActivity.user.getPhone());

        menuNickname = rootView.findViewById(R.id.user_info_nickname);
        menuNickname.setOnClickListener(new View.OnClickListener() {
            @SuppressWarnings("ConstantConditions")
            @Override
            public void onClick(View v) {
                // The editor starts from whatever the text view shows now, so a value written back
                // through setUserInfoNickname is what the next edit opens with.
                String nickname = userInfoNicknameTxt.getText().toString();
                MainActivity.instance.extraViewsOperater.showFragmentNicknameSet(nickname);
            }
        });

        menuQRCode = rootView.findViewById(R.id.user_info_qrcode);
        menuQRCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bitmap bigIcon = ((BitmapDrawable) avatar.getDrawable()).getBitmap();
                MainActivity.instance.extraViewsOperater.showFragmentQRCode(bigIcon);
            }
        });

        menuAddress = rootView.findViewById(R.id.user_info_address);
        menuAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.instance.extraViewsOperater.showFragmentAddress(1);
            }
        });

        userInfoSexTxt = (TextView) rootView.findViewById(R.id.user_info_sex_txt);
        // A true isSex() shows the first label and false the second; the sex editor later receives
        // that label text, not the boolean.
        if (MainActivity.user.getUserDetail().isSex()) {
            userInfoSexTxt.setText("男");
        } else {
            userInfoSexTxt.setText("女");
        }

        RelativeLayout userInfoSex = (RelativeLayout) rootView.findViewById(R.id.user_info_sex);
        userInfoSex.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String sex = userInfoSexTxt.getText().toString();
                MainActivity.instance.extraViewsOperater.showFragmentSexChange(sex);
            }
        });

        menuEara = rootView.findViewById(R.id.user_info_eara);
        menuEara.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.instance.extraViewsOperater.showFragmentAara();
            }
        });
        userInfoAreaTxt = (TextView) rootView.findViewById(R.id.user_info_area_txt);
        String area = MainActivity.user.getUserDetail().getArea();
        // When area or signature is null, the text from the layout stays in place.
        if (area != null) {
            userInfoAreaTxt.setText(area);
        }

        userInfoSignatureTxt = (TextView) rootView.findViewById(R.id.user_info_signature_txt);
        String signature = MainActivity.user.getUserDetail().getSignature();
        if (signature != null) {
            userInfoSignatureTxt.setText(signature);
        }

        menuSignature = rootView.findViewById(R.id.user_info_signature);
        menuSignature.setOnClickListener(new View.OnClickListener() {
            @SuppressWarnings("ConstantConditions")
            @Override
            public void onClick(View v) {
                String signature = userInfoSignatureTxt.getText().toString();
                MainActivity.instance.extraViewsOperater.showFragmentSignature(signature);
            }
        });

        initPhotoMenu();
        return rootView;
    }

    void initPhotoMenu() {
        // The menu is inflated with a null parent because the dialog supplies its own window;
        // MainActivity.instance serves as the dialog's context.
        View avatarSetMenu = MainActivity.inflater.inflate(R.layout.photo_menu, null);
        photoMenuDialog = new Dialog(MainActivity.instance);
        photoMenuDialog.setContentView(avatarSetMenu);
        photoMenuDialog.setCanceledOnTouchOutside(true);

        Window window = photoMenuDialog.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // Places the dialog at the bottom, full width and as tall as its content, with a
        // transparent background so only the menu layout is drawn. setAttributes then applies the
        // width and height set on layoutParams.
        window.setGravity(Gravity.BOTTOM);
        Rect rect = new Rect();
        View view = window.getDecorView();
        view.getWindowVisibleDisplayFrame(rect);
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setWindowAnimations(R.style.footer_bar_anim);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setAttributes(layoutParams);

        TextView menuTakePhoto = (TextView) avatarSetMenu.findViewById(R.id.photo_menu_take_photo);
        menuTakePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed first; the capture starts only when
                // CommonUtils.isExitsSdcard() returns true, and otherwise a toast is shown.
                photoMenuDialog.dismiss();
                if (CommonUtils.isExitsSdcard()) { // 有sd卡是存到sd卡
                    // The file name is the current time in milliseconds plus ".jpg"; for example,
                    // a reading of 1234 gives 1234.jpg inside PathUtil's image folder.
                    cameraFile = new File(PathUtil.getInstance().getImagePath(), System.currentTimeMillis() + ".jpg");
                    // Creates the image folder if it does not exist yet, so the camera app has
                    // somewhere to write; the return value is ignored.
                    cameraFile.getParentFile().mkdirs();
                    // EXTRA_OUTPUT with a file Uri tells the camera app to write the full image to
                    // cameraFile under request code TAKE_PICTURE_CHANGE_AVATAR.
                    startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile)), TAKE_PICTURE_CHANGE_AVATAR);

                } else {
                    Toast.makeText(MainActivity.instance, "SD卡不存在，不能拍照", Toast.LENGTH_SHORT).show();
                }
            }
        });

        TextView menuViewPhotos = (TextView) avatarSetMenu.findViewById(R.id.photo_menu_browser_gallery);
        menuViewPhotos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Gallery picking is handled by another fragment, which is opened before this
                // dialog is dismissed.
                MainActivity.instance.extraViewsOperater.showFragmentUserInfoIconSetting();
                photoMenuDialog.dismiss();
            }
        });

        TextView menuCancel = (TextView) avatarSetMenu.findViewById(R.id.photo_menu_cancel);
        menuCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                photoMenuDialog.hide();
            }
        });
    }


    /**
     * These setters only change what is displayed; nothing is saved here. They rely on
     * onCreateView having assigned the views.
     */
    public void setUserInfoIcon(Bitmap bitmap) {
        avatar.setImageBitmap(bitmap);
    }

    public void setUserInfoNickname(String nickname) {
        userInfoNicknameTxt.setText(nickname);
    }

    public void setUserInfoSex(String sex) {
        userInfoSexTxt.setText(sex);
    }

    public void setUserInfoSignature(String signature) {
        userInfoSignatureTxt.setText(signature);
    }

    public void setUserInfoAreaTxt(String area) {
        userInfoAreaTxt.setText(area);
    }


    @Override
    public void onKeyBack() {
        MainActivity.instance.extraViewsOperater.hideFragmentUserInfo();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, and TAKE_PICTURE_CHANGE_AVATAR is the only
        // request code handled.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case TAKE_PICTURE_CHANGE_AVATAR: {
                    // Checks that the camera really wrote the file before its absolute path is
                    // passed to the clip screen.
                    if (cameraFile != null && cameraFile.exists()) {
                        MainActivity.instance.extraViewsOperater.showFragmentClipImage(cameraFile.getAbsolutePath());
                    }
                }
                break;
            }
        }
    }
}
