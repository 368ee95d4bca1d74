/*
 * Full-screen image viewer. onCreate sets the layout and runs initWeb, which binds the title bar
 * and ViewPager, then runs initData. initData reads the intent extras "datas" (image paths),
 * "flag" (start page) and "title", inflates one page per path and hands them to
 * LoadViewPagerAdapter. Tapping a page closes the screen, and tapping its image runs DownloadImage
 * on OkHttpClientManager.photoip followed by the path. initWeb must run first, because initData
 * writes into the title view and sets the adapter on the pager that initWeb looks up.
 */
package com.sylatec.ibroker.util;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylatec.ibroker.adapter.LoadViewPagerAdapter;
import com.sylatec.ibroker.main.R;
import com.sylatec.ibroker.network.OkHttpClientManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 查看大图
 * 
 */
public class ShowLoadImage extends AppCompatActivity {
	private ViewPager mViewPager;
	private LayoutInflater layoutInflater;
	private List<View> views = new ArrayList<View>();
	private List<String> listData = new ArrayList<String>();
	private int flag = 0;
	private ImageView backHome;
	private TextView tittle;
	private String titileString = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_load_image);
		initWeb();
		initData();
	}

	private void initWeb() {
		backHome = (ImageView) findViewById(R.id.normal_tittle_blue_left_iv);
		tittle = (TextView) findViewById(R.id.normal_tittle_blue_center_tv);
		tittle.setText("相册");
		backHome.setVisibility(View.VISIBLE);
		backHome.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ShowLoadImage.this.finish();
			}
		});
		mViewPager = (ViewPager) findViewById(R.id.show_load_image_viewpager);
	}

	private void initData() {
		try {
			listData = (List<String>) getIntent().getSerializableExtra("datas");
			flag = getIntent().getIntExtra("flag", 0);
			titileString = getIntent().getStringExtra("title");
			LogUtils.v("tShowLoadImage:" + listData.size());
			// Without a non-empty title extra, the "相册" text set in initWeb stays.
			if (titileString != null && titileString.length() > 0) {
				tittle.setText(titileString);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// 加载显示数据
		layoutInflater = LayoutInflater.from(this);
		// 显示大图片
		if (listData.size() > 0) {
			for (int i = 0; i < listData.size(); i++) {
				// Declared final so each page's click listener captures its own path.
				final String url = listData.get(i);
				// 要显示的图片
				View view = layoutInflater.inflate(R.layout.show_load_image_item, null);
				ImageView iv = (ImageView) view.findViewById(R.id.show_load_image_download);
				views.add(view);
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ShowLoadImage.this.finish();
					}
				});
				iv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ToastShowUtils.show(ShowLoadImage.this,"下载图片",5);
						LogUtils.v("下载图片");
						new DownloadImage(ShowLoadImage.this).execute(OkHttpClientManager.photoip+url);
					}
				});
			}
		}
		// views and listData are passed in matching order, one inflated page per path.
		LoadViewPagerAdapter cvp = new LoadViewPagerAdapter(ShowLoadImage.this, views, listData);
		mViewPager.setAdapter(cvp);
		// 设置当前显示的页面
		if (flag >= listData.size()) {
			flag = 0;
		}
		mViewPager.setCurrentItem(flag);
	}

}
