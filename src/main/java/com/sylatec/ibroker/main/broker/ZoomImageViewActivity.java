/*
 * Shows an estate's activity image, passed as the "estate" extra, in a zoomable view under a title
 * bar whose back arrow closes the screen. The title defaults to "额外奖励" and becomes the company
 * name only when the estate and its image are both present.
 */
package com.sylatec.ibroker.main.broker;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylatec.ibroker.bean.Estate;
import com.sylatec.ibroker.main.BaseActivity;
import com.sylatec.ibroker.main.R;
import com.sylatec.ibroker.util.Tools;
import com.sylatec.ibroker.view.ZoomImageView;

public class ZoomImageViewActivity extends BaseActivity {
	private TextView normal_tittle_center_tv;
	private ImageView normal_tittle_left_iv;
	private ZoomImageView ZoomImageView;
	private Estate bean;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The view lookups in initView need this layout in place.
		setContentView(R.layout.zoomimageview);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initView() {
		super.initView();
		ZoomImageView = (ZoomImageView) findViewById(R.id.ZoomImageView);
		normal_tittle_left_iv = (ImageView) findViewById(R.id.normal_tittle_left_iv);
		normal_tittle_center_tv = (TextView) findViewById(R.id.normal_tittle_center_tv);
		normal_tittle_center_tv.setText("额外奖励");
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void initTittle() {
		super.initTittle();
	}

	@Override
	protected void initData() {
		super.initData();
		bean = (Estate) getIntent().getSerializableExtra("estate");
		// With no estate or image URL nothing loads and the default title stays.
		if (bean != null && bean.getActiveImg() != null) {
			normal_tittle_center_tv.setText(bean.getCompanyName());
			Tools.displayImageByImageLoader(bean.getActiveImg(), ZoomImageView);
		}
	}

	@Override
	protected void setListener() {
		super.setListener();
		normal_tittle_left_iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
