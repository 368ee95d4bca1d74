/*
 * Settings screen whose title bar shows a version line and whose three rows open the message and
 * privacy, about and contact screens. The version line becomes a red test-build label when the
 * server base address is on a 192.168 private network.
 */
package com.sylatec.ibroker.main.my;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylatec.ibroker.main.BaseActivity;
import com.sylatec.ibroker.main.R;
import com.sylatec.ibroker.network.OkHttpClientManager;
import com.sylatec.ibroker.util.LogUtils;
import com.sylatec.ibroker.util.Tools;

/**
 * 我的设置
 */
public class MySetting extends BaseActivity {

	private LinearLayout settingMessageSecret;
	private LinearLayout settingAboutGM;
	/**
	 * Shared by all three row listeners; each click overwrites it with a new Intent before
	 * starting that screen.
	 */
	private Intent intent;
	private LinearLayout callMe;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_my_setting);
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
		normalTittleCenterTv.setText("通用");
		TextView versionText = (TextView) findViewById(R.id.setting_version);

		String versionStr = "当前版本:";
		String versionSettingVersion = Tools.getVersion(MySetting.this);
		int showTestVersion = OkHttpClientManager.ip.indexOf("http://192.168");
		LogUtils.v("showTestVersion=" + showTestVersion);
		// When no version name is found, the line shows only the label prefix.
		if (versionSettingVersion != null) {
			versionStr += versionSettingVersion;
		}

		versionText.setText(versionStr);
		// The text is set again with the test suffix, replacing the plain text set just above, and
		// coloured red.
		if (showTestVersion >= 0) {
			versionText.setText(versionStr + "(测试版)");
			versionText.setTextColor(ContextCompat.getColor(this, R.color.text_red));
		}

	}

	@Override
	protected void initView() {
		super.initView();
		settingMessageSecret = (LinearLayout) findViewById(R.id.setting_message_secret);
		settingAboutGM = (LinearLayout) findViewById(R.id.setting_about_GM);
		 callMe = (LinearLayout) findViewById(R.id.setting_call_me);
	}

	@Override
	protected void setListener() {
		super.setListener();
		settingMessageSecret.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				intent = new Intent(MySetting.this, MessageAndSecret.class);
				startActivity(intent);
			}
		});
		settingAboutGM.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				intent = new Intent(MySetting.this, AboutGM.class);
				startActivity(intent);
			}
		});
		
		callMe.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				intent = new Intent(MySetting.this, CallMeActivity.class);
				startActivity(intent);
			}
		});
	}

}
