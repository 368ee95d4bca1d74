package com.sylatec.ibroker.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylatec.ibroker.main.R;
import com.sylatec.ibroker.main.emchat.ChatPersonDetailFacePack;
import com.sylatec.ibroker.main.emchat.ChatPersonDetailSettings;
import com.sylatec.ibroker.main.emchat.IMQRCode;

@SuppressLint("InflateParams")
public class EMMyInfo extends EMBaseFragment {
	private static final String TAG = EMMyInfo.class.getSimpleName();
	private TextView title;
	private ImageView mReturn;
	private LinearLayout mFace,mHoney,mSettings,mQRcode,mModifyNickName;
	Activity mActivity;
	@Override
	protected View initView() {
		mActivity = (Activity) mContext;
		View rootView = LayoutInflater.from(mContext).inflate(
				R.layout.activity_chat_my, null);

		mFace = (LinearLayout)rootView.findViewById(R.id.em_chat_person_detail_facepack);
		mHoney = (LinearLayout)rootView.findViewById(R.id.em_chat_person_detail_myhoney);
		mSettings = (LinearLayout)rootView.findViewById(R.id.em_chat_person_detail_settings);
		mQRcode = (LinearLayout)rootView.findViewById(R.id.em_chat_person_detail_qrcode);
		mModifyNickName = (LinearLayout)rootView.findViewById(R.id.chat_person_detail_modify_nickname);
		return rootView;
	}

	@Override
	protected void initData() {
		super.initData();
		mFace.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		mHoney.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		mSettings.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(mActivity,ChatPersonDetailSettings.class));
			}
		});
		mQRcode.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(mActivity,IMQRCode.class));
			}
		});
		mFace.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(mActivity,ChatPersonDetailFacePack.class));
			}
		});
	}
}
