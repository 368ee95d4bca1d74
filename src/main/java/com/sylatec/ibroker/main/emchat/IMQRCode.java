/*
 * Shows the logged-in user's own QR code card, with avatar, name and account code read from
 * SharedPreferencesUtil, and lets the card be saved as an image file. The overridden initTittle,
 * initView and initData hooks set up the title bar, bind the card views and load the avatar and
 * the server-generated QR picture into them. A long press on the card opens a bottom sheet whose
 * save entry renders the card to a bitmap, writes it to external storage and asks the media
 * scanner to index the new file.
 */
package com.sylatec.ibroker.main.emchat;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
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

import com.sylatec.ibroker.main.BaseActivity;
import com.sylatec.ibroker.main.R;
import com.sylatec.ibroker.network.OkHttpClientManager;
import com.sylatec.ibroker.util.SharedPreferencesUtil;
import com.sylatec.ibroker.util.Tools;
import com.sylatec.ibroker.view.RoundImageView;

import java.io.File;
import java.io.FileOutputStream;

public class IMQRCode extends BaseActivity {

    private RoundImageView myQrcodeIcon;
    private TextView myQrcodeName;
    private TextView myQrcodeAccountNum;
    private ImageView myQrcode;
    private LinearLayout myQrcodeContainer;
    /**
     * Rebuilt on every long press; the touch handlers dismiss whichever instance was built last.
     */
    private Dialog qrcodeSetMenu;
    private SharedPreferencesUtil shared;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout and the preferences helper are set before super.onCreate, so anything the
        // base class runs from there can find the views and read shared; initData below depends on
        // shared.
        setContentView(R.layout.activity_im_qrcode);
        shared = SharedPreferencesUtil.getinstance(IMQRCode.this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initTittle() {
        super.initTittle();
        ImageView normalTittleLeftIv = (ImageView) findViewById(R.id.normal_tittle_blue_left_iv);
        TextView normalTittleCenterTv = (TextView) findViewById(R.id.normal_tittle_blue_center_tv);

        assert normalTittleLeftIv != null;
        normalTittleLeftIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IMQRCode.this.finish();
            }
        });
        assert normalTittleCenterTv != null;
        normalTittleCenterTv.setText("我的二维码");
    }

    @Override
    protected void initView() {
        super.initView();
        myQrcodeContainer = (LinearLayout) findViewById(R.id.im_qrcode_container);
        myQrcodeIcon = (RoundImageView) findViewById(R.id.im_qrcode_icon);
        myQrcodeName = (TextView) findViewById(R.id.im_qrcode_name);
        myQrcodeAccountNum = (TextView) findViewById(R.id.im_qrcode_account_num);
        myQrcode = (ImageView) findViewById(R.id.im_qrcode);
        myQrcodeContainer.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showQRCodeMenu();
                // Returning true consumes the long press, so no ordinary click follows it.
                return true;
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        // The QR picture is generated by the server: base ip, then encode/2/, then the stored
        // account code, and it is loaded like any other image.
        String qrCode=OkHttpClientManager.ip+"encode/2/"+ shared.getString(SharedPreferencesUtil.MXCODE);
        String headerIcon= shared.getString(SharedPreferencesUtil.ICON);
        // The stored icon is used as the full address, without the photo-host prefix.
        Tools.displayImageByImageLoader(headerIcon,myQrcodeIcon);
        Tools.displayImageByImageLoader(qrCode,myQrcode);
        myQrcodeName.setText(shared.getString(SharedPreferencesUtil.USERNAME));
        myQrcodeAccountNum.setText(shared.getString(SharedPreferencesUtil.MXCODE));
    }


    /**
     * Builds a fresh dialog with a save entry and a cancel entry each time the card is
     * long-pressed.
     */
    private void showQRCodeMenu() {
        View saveQRCodeMenu = LayoutInflater.from(IMQRCode.this).inflate(R.layout.save_qrcode_menu, null);
        qrcodeSetMenu = new Dialog(IMQRCode.this);
        qrcodeSetMenu.setContentView(saveQRCodeMenu);
        qrcodeSetMenu.setCanceledOnTouchOutside(true);
        //获得dialog的window窗口
        Window window = qrcodeSetMenu.getWindow();
        //获得window窗口的属性
        WindowManager.LayoutParams lp = window.getAttributes();
        //设置窗口宽度为充满全屏
        //设置窗口高度为包裹内容
        //将属性设置给窗口
        window.setGravity(Gravity.BOTTOM);
        Rect rect = new Rect();
        View decorView = window.getDecorView();
        decorView.getWindowVisibleDisplayFrame(rect);
        // Full width and content height, with bottom gravity, make the sheet span the bottom edge;
        // the transparent window background lets the layout's own background show.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        //设置弹出动画
        window.setWindowAnimations(R.style.my_bottom_dialog_anim);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setAttributes(lp);
        qrcodeSetMenu.show();
        // The entries are looked up in the inflated menu view, not in the activity, because they
        // belong to the dialog's content.
        final TextView menuSavePic = (TextView) saveQRCodeMenu.findViewById(R.id.qrcode_save_to_local);
        menuSavePic.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // DOWN paints a press highlight and UP clears it; returning true for DOWN is what
                // makes the view receive the later UP.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        menuSavePic.setBackgroundColor(0x89dcdcdc);
                        break;
                    case MotionEvent.ACTION_UP:
                        // 0xffffff has a zero alpha byte, so the highlight is cleared to
                        // transparent rather than to white.
                        menuSavePic.setBackgroundColor(0xffffff);
                        qrcodeSetMenu.dismiss();
                        // The saved image is the whole card container as currently drawn, with
                        // avatar, name and code, not just the QR picture.
                        myQrcodeContainer.buildDrawingCache();
                        Bitmap bitmap = myQrcodeContainer.getDrawingCache();
                        // Named by the current time in milliseconds, so repeated saves create new
                        // files instead of overwriting earlier ones.
                        String name = System.currentTimeMillis() + ".jpg";
                        File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() +
                                "/GreatMonkey");
                        // The folder is created on the first save, including any missing parents.
                        if (!file.exists()) {
                            file.mkdirs();
                        }
                        File qrcode = new File(file, name);
                        try {
                            FileOutputStream out = new FileOutputStream(qrcode);
                            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                            out.flush();
                            out.close();
                            Toast.makeText(IMQRCode.this,"已经保存",Toast.LENGTH_SHORT).show();

                        } catch (Exception e) {
                            e.printStackTrace();
                            // On failure the partly written file is removed, and break skips the
                            // media-scan broadcast below.
                            qrcode.delete();
                            Toast.makeText(IMQRCode.this, "保存失败", Toast.LENGTH_SHORT).show();
                            break;
                        }
                        // The scan broadcast makes the new file appear in gallery apps without
                        // waiting for a later scan.
                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        Uri uri = Uri.fromFile(qrcode);
                        intent.setData(uri);
                        sendBroadcast(intent);
                        break;
                }
                return true;
            }
        });

        final TextView menuCancel = (TextView) saveQRCodeMenu.findViewById(R.id.qrcode_save_cancel);
        menuCancel.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        menuCancel.setBackgroundColor(0x89dcdcdc);
                        break;
                    case MotionEvent.ACTION_UP:
                        // Cancel only clears its highlight and closes the sheet.
                        menuCancel.setBackgroundColor(0xffffff);
                        qrcodeSetMenu.dismiss();
                        break;
                }
                return true;
            }
        });
    }

}
