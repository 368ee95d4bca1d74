/*
 * Shows the signed-in user's QR code card and lets the user save it as an image file. onCreateView
 * fills the card from the "bigIcon" byte array argument and from the static MainActivity.user,
 * then builds a bottom dialog menu through initQRCodeMenu. onStart asks the server for the QR code
 * image URL each time the fragment starts and loads it into qrcodePic. Saving renders the
 * qrcodeToSaveLl layout into a bitmap, writes it to external storage and asks the media scanner to
 * index it. A scan result reaching onActivityResult is checked as a GUID and resolved to a phone
 * number, which opens the friend search result screen.
 */
package com.sylatec.ibroker.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sylatec.ibroker.main.MainActivity;
import com.sylatec.ibroker.main.R;
import com.sylatec.ibroker.model.MyResponse;
import com.sylatec.ibroker.model.QRCodeInfo;
import com.sylatec.ibroker.model.UserDetails;
import com.sylatec.ibroker.tool.OkHttpClientManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.okhttp.Request;

import java.io.File;
import java.io.FileOutputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FragmentQRCode extends MyFragment {
    ImageView btnBack;
    LinearLayout qrcodeToSaveLl;
    ImageView qrcodeIcon;
    TextView qrcodeName;
    TextView qrcodePhone;
    ImageView qrcodePic;
    ImageView btnSet;

    TextView menuScan;
    TextView menuSavePic;
    TextView menuCancel;

    private Dialog qrcodeSetMenu;

    View rootView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.qrcode, container, false);

        // 4.4及以上显示自定义状态栏占位
        ImageView customStatusBar = (ImageView)rootView.findViewById(R.id.qrcode_custom_status_bar);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            customStatusBar.setVisibility(View.VISIBLE);
        }

        btnBack = (ImageView)rootView.findViewById(R.id.qrcode_back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.instance.extraViewsOperater.hideFragmentQRCode();
            }
        });

        qrcodeToSaveLl = (LinearLayout)rootView.findViewById(R.id.qrcode_to_save_ll);
        qrcodeIcon = (ImageView)rootView.findViewById(R.id.qrcode_icon);
        // The fragment must be created with a "bigIcon" byte array argument, because its length is
        // read directly. Bytes that do not decode give a null bitmap, and the icon then keeps its
        // layout image.
        byte[] iconBytes = getArguments().getByteArray("bigIcon");
        Bitmap bitmap = BitmapFactory.decodeByteArray(iconBytes, 0, iconBytes.length);
        if(bitmap != null) {
            qrcodeIcon.setImageBitmap(bitmap);
        }
        qrcodeName = (TextView)rootView.findViewById(R.id.qrcode_name);
        qrcodeName.setText(MainActivity.user.getUserDetail().getName());
        qrcodePhone = (TextView)rootView.findViewById(R.id.qrcode_phone);
        qrcodePhone.setText(MainActivity.user.getPhone());
        qrcodePic = (ImageView)rootView.findViewById(R.id.qrcode_pic);


        // The dialog has to exist before btnSet's listener can run, since that listener calls
        // qrcodeSetMenu.show().
        initQRCodeMenu();  //初始化QRCODE菜单
        btnSet = (ImageView)rootView.findViewById(R.id.qrcode_set);
        btnSet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                qrcodeSetMenu.show();
            }
        });

        return rootView;
    }

    /**
     * Builds qrcodeSetMenu as a full-width dialog anchored to the bottom of the screen, with a
     * transparent window background and the footer_bar_anim animations. It then hides the scan
     * entry and wires the save and cancel entries.
     */
    void initQRCodeMenu() {
        View vQrcodeSetMenu = MainActivity.inflater.inflate(R.layout.qrcode_menu, null);

        qrcodeSetMenu = new Dialog(MainActivity.instance);
        qrcodeSetMenu.setContentView(vQrcodeSetMenu);
        qrcodeSetMenu.setCanceledOnTouchOutside(true);

        Window window = qrcodeSetMenu.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        window.setGravity(Gravity.BOTTOM);


        Rect rect = new Rect();
        View view = window.getDecorView();
        view.getWindowVisibleDisplayFrame(rect);
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setWindowAnimations(R.style.footer_bar_anim);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        // setAttributes pushes the MATCH_PARENT width and WRAP_CONTENT height set on lp back to
        // the window. Editing lp without this call would not resize the dialog.
        window.setAttributes(lp);


        menuScan = (TextView)vQrcodeSetMenu.findViewById(R.id.qrcode_scan);
        menuScan.setVisibility(View.GONE);
        menuSavePic = (TextView)vQrcodeSetMenu.findViewById(R.id.qrcode_save_pic);
        menuSavePic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                qrcodeSetMenu.dismiss();

                // 保存图片
                qrcodeToSaveLl.buildDrawingCache();
                // buildDrawingCache renders the whole card layout (icon, name, phone and QR image)
                // into the bitmap that getDrawingCache returns. The QR image appears in it only
                // once the load started in onStart has finished.
                Bitmap bitmap = qrcodeToSaveLl.getDrawingCache();
                // The file is named after the user's phone number, so each phone gets one file.
                // For example, phone 12345678901 gives 12345678901.jpg inside the fixed folder
                // below.
                String name = MainActivity.user.getPhone() + ".jpg";
                Log.e("OKHTTP", name);
                Log.e("OKHTTP", Environment.getExternalStorageDirectory().toString() + "/小猴找房");
                File appDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
                        + "/小猴找房");
                // mkdirs also creates any missing parent folders. Its result is not checked, so a
                // folder that cannot be created shows up later as the save failure toast.
                if (!appDir.exists()) {
                    appDir.mkdirs();
                }
                Log.e("OKHTTP", "保存图片");
                File qrcode = new File(appDir, name);
                // An existing file for this phone is never overwritten. The user is told the code
                // is already saved, and nothing is written or broadcast.
                if (qrcode.exists()) {
                    Toast.makeText(MainActivity.instance, "您的二维码已存在，无需再次保存", Toast.LENGTH_SHORT).show();
                }
                else {
                    try {
                        FileOutputStream out = new FileOutputStream(qrcode);
                        // PNG is lossless, so the quality value 100 does not change the output.
                        bitmap.compress(Bitmap.CompressFormat.PNG,100,out);
                        out.flush();
                        out.close();
                        Toast.makeText(MainActivity.instance, "已经保存", Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                        // On any failure the partly written file is deleted, so the exists check
                        // above does not block a later retry. The return also skips the gallery
                        // broadcast.
                        qrcode.delete();
                        Toast.makeText(MainActivity.instance, "保存失败", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // 最后通知图库更新
                    Intent intent=new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    // The scan broadcast for this one file lets gallery apps list the new image
                    // without waiting for a full media rescan.
                    Uri uri = Uri.fromFile(qrcode);
                    intent.setData(uri);
                    MainActivity.instance.sendBroadcast(intent);
                }
            }
        });
        menuCancel = (TextView)vQrcodeSetMenu.findViewById(R.id.qrcode_cancel);
        menuCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                qrcodeSetMenu.dismiss();
            }
        });
    }

    /**
     * Acts only on request code 99 with RESULT_OK. The "result" extra is looked up as a user
     * detail ID only if it has the GUID form; any other text gets an alert that the code was not
     * issued by this app. The superclass call runs for every request, 99 included.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 处理扫二维码返回的结果
        if (requestCode == 99 && resultCode == Activity.RESULT_OK) {
            // 显示扫描到的内容
            if(isGUID(data.getStringExtra("result"))) {
                getQRCodeInfo(data.getStringExtra("result"));
            }
            else {
                AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.instance);
                builder.setMessage("您扫描的二维码非小猴找房APP提供！\n请扫面小猴找房APP提供的用户二维码");
                builder.setPositiveButton("我知道啦", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.create().show();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    public boolean isGUID(String guid) {
        // Accepts only the hyphenated 8-4-4-4-12 hex form, in either letter case and without
        // braces. For example, "0a1B2c3d-0000-1111-2222-333344445555" matches, but the same text
        // wrapped in braces or with its hyphens removed does not.
        Pattern p = Pattern.compile("^[a-fA-F0-9]{8}\\-([a-fA-F0-9]{4}\\-){3}[a-fA-F0-9]{12}$");
        Matcher m = p.matcher(guid);
        return m.matches();
    }

    /**
     * Posts the scanned ID to GetPhoneNumByID. On success it opens the friend search result screen
     * for the returned phone, with FROM_ADD_TO_FRIEND as the source. The error callback does
     * nothing, so a failed lookup shows no message.
     */
    public void getQRCodeInfo(String userDetailId) {
        OkHttpClientManager.ResultCallback<MyResponse<QRCodeInfo>> resultCallback = new OkHttpClientManager.ResultCallback<MyResponse<QRCodeInfo>>() {
            @Override
            public void onError(Request request, Exception e) {
            }

            @Override
            public void onResponse(MyResponse<QRCodeInfo> response) {
                MainActivity.instance.extraViewsOperater.showFragmentSearchFriendResult(response.getResultObj().getPhone(), FragmentSearchFriendResult.FROM_ADD_TO_FRIEND);
            }
        };

        OkHttpClientManager.postAsyn(OkHttpClientManager.ip + "/api/userIM/GetPhoneNumByID", resultCallback,
                new OkHttpClientManager.Param("userDetailId", userDetailId));
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The null check covers a pause that happens before onCreateView has built the dialog.
        if(qrcodeSetMenu != null)
            qrcodeSetMenu.dismiss();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The URL is requested on every start, so a code that changed on the server is shown when
        // the fragment returns. The result is also written into MainActivity.user's detail before
        // it is displayed.
        OkHttpClientManager.ResultCallback<MyResponse<UserDetails>> resultCallback = new OkHttpClientManager.ResultCallback<MyResponse<UserDetails>>() {
            @Override
            public void onError(Request request, Exception e) {
                System.out.println("result==" + request.toString());
            }

            @Override
            public void onResponse(MyResponse<UserDetails> response) {
                // Any exception, such as a missing result object, is swallowed. When it is thrown
                // before displayImage, qrcodePic keeps whatever it showed before.
                try {
                    String qrcode = response.getResultObj().getQrCode();
                    MainActivity.user.getUserDetail().setQrCode(qrcode);
                    ImageLoader.getInstance().displayImage(qrcode, qrcodePic);
                }
                catch (Exception e) {

                }
            }
        };

        OkHttpClientManager.postAsyn(OkHttpClientManager.ip + "/api/UserSetting/GetUserQrCode", resultCallback,
                new OkHttpClientManager.Param("ID", MainActivity.user.getUserDetail().getID()));
    }

    /**
     * implemName: onKeyBack
     * describe: 点击返回按键时的处理
     */
    @Override
    public void onKeyBack() {
        // Takes the same route as the on-screen back button.
        MainActivity.instance.extraViewsOperater.hideFragmentQRCode();
    }
}
