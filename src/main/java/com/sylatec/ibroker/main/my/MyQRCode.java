/*
 * Shows the signed-in user's avatar, name, account code and QR image, all read from shared
 * preferences, and lets a long press on the card save it as an image. The long press opens a
 * bottom sheet dialog with save and cancel entries. Saving captures the card container's drawing
 * cache and writes it to a timestamped file in a folder under external storage. It then reports
 * the result by toast and asks the media scanner to index the file.
 */
package com.sylatec.ibroker.main.my;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sylatec.ibroker.main.BaseActivity;
import com.sylatec.ibroker.main.R;
import com.sylatec.ibroker.util.SharedPreferencesUtil;
import com.sylatec.ibroker.util.Tools;
import com.sylatec.ibroker.view.RoundImageView;

import java.io.File;
import java.io.FileOutputStream;

public class MyQRCode extends BaseActivity {

	private RoundImageView myQrcodeIcon;
	private TextView myQrcodeName;
	private TextView myQrcodeAccountNum;
	private ImageView myQrcode;
	private SharedPreferencesUtil shared;
	private LinearLayout myQrcodeContainer;
	private Dialog qrcodeSetMenu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_my_qrcode);
		// Assigned before super.onCreate, so it is already set if the base class calls initData
		// from there, since initData reads it.
		shared = SharedPreferencesUtil.getinstance(this);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initTittle() {
		super.initTittle();
		ImageView normalTittleLeftIv = (ImageView) findViewById(R.id.normal_tittle_blue_left_iv);
		TextView normalTittleCenterTv = (TextView) findViewById(R.id.normal_tittle_blue_center_tv);
		assert normalTittleLeftIv != null;
		normalTittleLeftIv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		assert normalTittleCenterTv != null;
		normalTittleCenterTv.setText("我的二维码");
	}

	@Override
	protected void initView() {
		super.initView();
		myQrcodeContainer = (LinearLayout) findViewById(R.id.my_qrcode_container);
		myQrcodeIcon = (RoundImageView) findViewById(R.id.my_qrcode_icon);
		myQrcodeName = (TextView) findViewById(R.id.my_qrcode_name);
		myQrcodeAccountNum = (TextView) findViewById(R.id.my_qrcode_account_num);
		myQrcode = (ImageView) findViewById(R.id.my_qrcode);
		// The whole card container takes the long press, not only the QR image, and returning true
		// consumes it so no click follows.
		myQrcodeContainer.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				showQRCodeMenu();
				return true;
			}
		});
	}

	@Override
	protected void initData() {
		super.initData();
		// Each value comes from a preference key: the avatar and QR image strings are handed to
		// the image loader, while the name and account code are shown as plain text.
		Tools.displayImageByImageLoader(shared.getString(SharedPreferencesUtil.ICON), myQrcodeIcon);
		Tools.displayImageByImageLoader(shared.getString(SharedPreferencesUtil.QRCODE), myQrcode);
		myQrcodeName.setText(shared.getString(SharedPreferencesUtil.USERNAME));
		myQrcodeAccountNum.setText(shared.getString(SharedPreferencesUtil.MXCODE));
	}

	/**
	 * Builds a fresh dialog on each long press and keeps it in qrcodeSetMenu so the touch handlers
	 * below can dismiss it.
	 */
	private void showQRCodeMenu(){
		View saveQRCodeMenu = LayoutInflater.from(MyQRCode.this).inflate(R.layout.save_qrcode_menu, null);
		qrcodeSetMenu = new Dialog(this);
		qrcodeSetMenu.setContentView(saveQRCodeMenu);
		qrcodeSetMenu.setCanceledOnTouchOutside(true);
		Window window = qrcodeSetMenu.getWindow();
		LayoutParams lp = window.getAttributes();
		// Bottom gravity plus MATCH_PARENT width and WRAP_CONTENT height make the dialog a
		// full-width sheet along the lower edge of the screen; the transparent window background
		// lets the inflated layout's own background show.
		window.setGravity(Gravity.BOTTOM);
		Rect rect = new Rect();
		View view = window.getDecorView();
		view.getWindowVisibleDisplayFrame(rect);
		lp.width = LayoutParams.MATCH_PARENT;
		lp.height = LayoutParams.WRAP_CONTENT;
		window.setWindowAnimations(R.style.my_bottom_dialog_anim);
		window.setBackgroundDrawableResource(android.R.color.transparent);
		window.setAttributes(lp);
		qrcodeSetMenu.show();
		final TextView menuSavePic = (TextView) saveQRCodeMenu.findViewById(R.id.qrcode_save_to_local);
		// This is a touch listener rather than a click listener: ACTION_DOWN applies a pressed
		// tint and ACTION_UP clears it and performs the save. Other actions are ignored, and
		// returning true consumes every event.
		menuSavePic.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()){
					case MotionEvent.ACTION_DOWN:{
						menuSavePic.setBackgroundColor(0x89dcdcdc);
						break;
					}
					case MotionEvent.ACTION_UP:{
						// An alpha of zero makes the background fully transparent, undoing the
						// pressed tint.
						menuSavePic.setBackgroundColor(0x00ffffff);
						qrcodeSetMenu.dismiss();
						// The capture reads myQrcodeContainer, so the saved picture is the card as
						// laid out in the activity, not the menu that was just dismissed.
						myQrcodeContainer.buildDrawingCache();  
					    Bitmap bitmap = myQrcodeContainer.getDrawingCache();
					    // The file is named after the current time in milliseconds, so repeated
					    // saves produce distinct files in the same folder.
					    String fileName = System.currentTimeMillis()+".jpg";
					    File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/GreatMonkey");
					    // mkdirs creates the folder and any missing parents on the first save; if
					    // the folder cannot be created, opening the stream below throws and takes
					    // the failure branch.
					    if (!file.exists()) {
							file.mkdirs();
						}
					    File qrcode = new File(file, fileName);
					    try {
							FileOutputStream outputStream= new FileOutputStream(qrcode);
							bitmap.compress(CompressFormat.PNG, 100, outputStream);
							outputStream.flush();
							outputStream.close();
							Toast.makeText(MyQRCode.this, "已经保存", Toast.LENGTH_SHORT).show();
						} catch (Exception e) {
							e.printStackTrace();
							// Removes any partially written file so a failed save leaves no stray
							// file in the folder.
							qrcode.delete();
							Toast.makeText(MyQRCode.this, "保存失败", Toast.LENGTH_SHORT).show();
							break;
						}
					    
					    // Asks the media scanner to index the new file so it appears in gallery
					    // apps; a failed write breaks out above, so this runs only after a save.
					    Intent scannerIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
						Uri uri = Uri.fromFile(qrcode);
						scannerIntent.setData(uri);
						sendBroadcast(scannerIntent); //扫描文件
						break;
					}
				}
				return true;
			}
		});
		final TextView menuCancel = (TextView) saveQRCodeMenu.findViewById(R.id.qrcode_save_cancel);
		// The cancel entry uses the same pressed-tint handling as the save entry but only
		// dismisses the dialog on release.
		menuCancel.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()){
					case MotionEvent.ACTION_DOWN:{
						menuCancel.setBackgroundColor(0x89dcdcdc);
						break;
					}
					case MotionEvent.ACTION_UP:{
						menuCancel.setBackgroundColor(0x00ffffff);
						qrcodeSetMenu.dismiss();
						break;
					}
				}
				return true;
			}
		});
	}
}
