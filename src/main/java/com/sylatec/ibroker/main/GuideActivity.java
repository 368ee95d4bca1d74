/*
 * Shows a four-page introduction in a ViewPager whose last page holds a start button. initView
 * inflates the pages and builds the adapter, and initData attaches it and the click listener, so
 * initView must run first.
 */
package com.sylatec.ibroker.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;

import com.sylatec.ibroker.adapter.ViewPagerAdapter;

import java.util.ArrayList;

public class GuideActivity extends BaseActivity{

	private ViewPager viewPager;

	/** ViewPager 的的适配器*/
	private ViewPagerAdapter vpAdapter;

	/** 最后一屏的开始使用按钮*/
	private ImageButton startBt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_guide);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initView() {
		LayoutInflater mLi = LayoutInflater.from(this);
		View view1 = mLi.inflate(R.layout.viewpager_page1, null);
		View view2 = mLi.inflate(R.layout.viewpager_page2, null);
		View view3 = mLi.inflate(R.layout.viewpager_page3, null);
		View view4 = mLi.inflate(R.layout.viewpager_page4, null);
		// 实例化ViewPager
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		ArrayList<View> views = new ArrayList<>();
		views.add(view1);
		views.add(view2);
		views.add(view3);
		views.add(view4);
		vpAdapter = new ViewPagerAdapter(views);
		// The button is looked up inside the inflated fourth page, not through the activity's own
		// layout.
		startBt = (ImageButton) view4.findViewById(R.id.startBtn);
	}

	@Override
	protected void initData() {
		viewPager.setAdapter(vpAdapter);
		startBt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startButton();
			}
		});
	}

	private void startButton() {
		// Any non-null "from_about" extra, even an empty string, just closes the guide; without it
		// the login screen opens and the guide finishes.
		if(getIntent().getStringExtra("from_about")==null) {
			Intent loginIntent = new Intent(GuideActivity.this, LoginActivity.class);
			startActivity(loginIntent);
			finish();
		}else{
			finish();
		}
	}
}
