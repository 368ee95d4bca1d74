/*
 * Runs the app's main screen as a container of five tab activities that a radio group switches
 * between. onCreate publishes shared static fields, stores a random device UUID on first run,
 * constructs UpdateInfo, fires an asynchronous advert request, registers for push, and then adds
 * the tabs. When the advert reply carries result 1, a full-screen dialog shows the adverts in a
 * banner whose clicks open a house detail screen or an enlarged image. The banner is kept in a
 * field so that lifecycle and key handlers can start and stop its playback.
 */
package com.sylatec.ibroker.main;

import android.app.Dialog;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.Toast;

import com.baidu.android.pushservice.PushManager;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.sylatec.ibroker.alipay.PayManager;
import com.sylatec.ibroker.bean.AdvertBean;
import com.sylatec.ibroker.bean.MyResponse;
import com.sylatec.ibroker.carutil.CarGlobal;
import com.sylatec.ibroker.main.advert.GlideImageLoader;
import com.sylatec.ibroker.main.emchat.ChatMainActivity;
import com.sylatec.ibroker.main.house.HouseDetailActivity;
import com.sylatec.ibroker.main.house.HouseResourcesActivity;
import com.sylatec.ibroker.main.my.MyActivity;
import com.sylatec.ibroker.main.proCar.PCarUserActivity;
import com.sylatec.ibroker.model.User;
import com.sylatec.ibroker.network.OkHttpClientManager;
import com.sylatec.ibroker.util.SharedPreferencesUtil;
import com.sylatec.ibroker.util.UpdateInfo;
import com.sylatec.ibroker.util.Utils;
import com.sylatec.ibroker.view.TouchImageView;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import okhttp3.Request;

public class MainActivity extends TabActivity {

	public RadioGroup radioGroup;
	
//	记录按下时的时间
	private long exitTime = 0;

	public TabHost tabHost;
	/**
	 * Stays null until the first advert dialog is built, so the lifecycle and key handlers test it
	 * first; each new advert dialog replaces it.
	 */
	private Banner banner;
	
//	主页面，Activity的控制
	public FrameLayout main_activity_rediogroup;
	public View mainLine;

	// Members that the fragment UI of another version reads; the program sets those it has a value for.
	public static MainActivity instance;
	public static User user;
	public static LayoutInflater inflater;
	public static int screenWidth;
	public static int screenHeight;
	public ExtraViewsOperater extraViewsOperater;
	public LeftMenuOperater leftMenuOperater;
	public static PayManager payManager;
	public static WXPayManager wxPayManager;

	/** The program has no side menu. */
	public void toggleLeftMenu() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Static handle to the current activity; each onCreate overwrites it, so it refers to the
		// most recently created instance.
		instance = this;
		inflater = LayoutInflater.from(this);
		// Screen size in pixels is read once here and is not refreshed by this class afterwards.
		screenWidth = getResources().getDisplayMetrics().widthPixels;
		screenHeight = getResources().getDisplayMetrics().heightPixels;
//		去除标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);  

		// Must come after requestWindowFeature, because Android rejects window features that are
		// requested once content has been set.
		setContentView(R.layout.activity_main);

		main_activity_rediogroup = (FrameLayout) findViewById(R.id.main_activity_radiogroup);
		mainLine = findViewById(R.id.main_activity_line);

		CarGlobal.context = this;

		// The id is generated only when the stored value is empty, so once it is written it stays
		// the same across launches.
		if (SharedPreferencesUtil.getinstance(this)
				.getString(SharedPreferencesUtil.UUID).length() == 0) {
			UUID uuid = UUID.randomUUID();
			SharedPreferencesUtil.getinstance(this).setString(
					SharedPreferencesUtil.UUID, uuid.toString());
		}

//		 更新
		try {
			// checkAdvert only sends the request here; its reply arrives later through the
			// callback, after onCreate has returned. The catch covers the encoding exception that
			// checkAdvert declares.
			new UpdateInfo(this);
			checkAdvert();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

//		百度推送
		PushManager.startWork(getApplicationContext(),
				0,
				Utils.getMetaValue(this, "api_key"));
		
		// TabActivity finds this host in the layout loaded above, so setContentView must run
		// before this call.
		tabHost = getTabHost();

		// Tabs are indexed in the order they are added, so the house resources screen is index 0.
		// The tags given here must match the strings in the radio group listener, or
		// setCurrentTabByTag will not switch.
		Intent intent = new Intent().setClass(this, HouseResourcesActivity.class);
		TabHost.TabSpec spec = tabHost.newTabSpec("房源").setIndicator("房源")
				.setContent(intent);
		tabHost.addTab(spec);

		intent = new Intent().setClass(this, PCarUserActivity.class);
		intent.putExtra("title", "免费看房专车");
		spec = tabHost.newTabSpec("专车").setIndicator("专车").setContent(intent);
		tabHost.addTab(spec);
		
		intent = new Intent().setClass(this, ChatMainActivity.class);
		intent.putExtra("title", "蜜信");
		spec = tabHost.newTabSpec("蜜信").setIndicator("蜜信")
				.setContent(intent);
		tabHost.addTab(spec);

		intent = new Intent().setClass(this, EmptyActivity2.class);
		intent.putExtra("title", "商城");
		spec = tabHost.newTabSpec("商城").setIndicator("商城")
				.setContent(intent);
		tabHost.addTab(spec);

		intent = new Intent().setClass(this, MyActivity.class);
		spec = tabHost.newTabSpec("我的").setIndicator("我的").setContent(intent);
		tabHost.addTab(spec);
		
		tabHost.setCurrentTab(0);

		radioGroup = (RadioGroup) findViewById(R.id.main_tab_group);
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Maps each radio button id to a tab tag; any id not listed leaves the current tab
				// unchanged.
				switch (checkedId) {
				case R.id.main_tab_housing:
					tabHost.setCurrentTabByTag("房源");
					// Only this case and the third-tab case change the bar's visibility. The other
					// tabs keep whatever the last of these two set, so opening the third tab and
					// then the second leaves the bar hidden.
					setMainRadioGroupStatus(true);
					break;
				case R.id.main_tab_driver:
					tabHost.setCurrentTabByTag("专车");
					break;
				case R.id.main_tab_community:
					tabHost.setCurrentTabByTag("蜜信");
					
					setMainRadioGroupStatus(false);
					
					break;
				case R.id.main_tab_shopping:
					tabHost.setCurrentTabByTag("商城");
					break;
				case R.id.main_tab_my:
					tabHost.setCurrentTabByTag("我的");
					break;
				}
			}
		});
	}

	/**
	 * Posts the current time in milliseconds plus the stored city id and phone to the houseNotice
	 * endpoint. Failures are only printed, and any reply whose result is not 1 is ignored.
	 */
	private void checkAdvert() throws UnsupportedEncodingException {
		
		OkHttpClientManager.ResultCallback<MyResponse<List<AdvertBean>>> callback = new OkHttpClientManager.ResultCallback<MyResponse<List<AdvertBean>>>() {
			
//		请求失败的时候
			@Override
			public void onError(Request request, Exception e) {
				e.printStackTrace();
			}

//			请求成功的时候
			@Override
			public void onResponse(MyResponse<List<AdvertBean>> response) {
//				result=1才可以显示广告主页
				if (response.getResult() == 1) {
					showIconPreview(response.getObj());
				}
			}
		};

        OkHttpClientManager.postAsyn(OkHttpClientManager.ip + "houseNotice", callback,
                new OkHttpClientManager.Param("a", System.currentTimeMillis() + ""),
        		new OkHttpClientManager.Param("cityId",SharedPreferencesUtil.getinstance(MainActivity.this)
						.getString(SharedPreferencesUtil.CITYID)),
                new OkHttpClientManager.Param("phone",SharedPreferencesUtil.getinstance(MainActivity.this)
						.getString(SharedPreferencesUtil.PHONE))
        		);
	}
	
	/**
	 * true shows the tab bar frame and the divider; false uses GONE, so both stop taking layout
	 * space.
	 */
	public void  setMainRadioGroupStatus(boolean tag){
		if (tag) {
			main_activity_rediogroup.setVisibility(View.VISIBLE);
			mainLine.setVisibility(View.VISIBLE);
		}else{
			main_activity_rediogroup.setVisibility(View.GONE);
			mainLine.setVisibility(View.GONE);
		}
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean b = false;
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			// Only the first down event of a press is timed; repeats and key-up events fall
			// through to b = true and are consumed with no action. Example: exitTime starts at 0,
			// so a press at 10000 ms shows the toast and records 10000; a second press at 11500
			// differs by 1500, which is not over 2000, so the activity finishes.
			if (event.getAction() == KeyEvent.ACTION_DOWN
					&& event.getRepeatCount() == 0) {
//				如果本次的时间减去上次的按下的时间大于2秒钟，那么提示一次返回键退出，重置提示的时间
				if (System.currentTimeMillis() - exitTime > 2000) {
					Toast.makeText(this, "再按一次返回键退出", Toast.LENGTH_SHORT).show();
					exitTime = System.currentTimeMillis();
					return b;
				}
				finish();
			}
			// Back events never reach super.dispatchKeyEvent; every other key uses the default
			// dispatch.
			b = true;
		} else
			b = super.dispatchKeyEvent(event);
		return b;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean b = false;
		// For back, this only stops the banner and returns false; other keys go to the default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (banner!=null) {
				banner.stopAutoPlay();
			}
		} else
			b = super.onKeyDown(keyCode, event);
		return b;
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Resumes banner playback each time the activity starts again, once an advert dialog has
		// created the banner.
		if (banner!=null) 
			banner.startAutoPlay();
		}
	@Override
	protected void onDestroy(){
		super.onDestroy();
		if (banner!=null) 
			banner.stopAutoPlay();
	}

	/**
	 * Builds and shows a full-screen dialog with a transparent background that holds a banner of
	 * advert images, then wires up the banner and the close button.
	 */
	private void showIconPreview(final List<AdvertBean> advertList) {
		View iconPreview = LayoutInflater.from(MainActivity.this).inflate(
				R.layout.advert_big_image_preview, null);
		final Dialog dialog = new Dialog(MainActivity.this);
		dialog.setContentView(iconPreview);
		dialog.setCanceledOnTouchOutside(true);
		// 获取对话框所在的窗体
		Window dialogWindow = dialog.getWindow();
		// 获得窗体的属性
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// MATCH_PARENT on both sides plus the transparent background make the dialog cover the
		// screen, showing only the layout's own content; the values take effect at setAttributes
		// below.
		lp.width = WindowManager.LayoutParams.MATCH_PARENT; // 宽度
		lp.height = WindowManager.LayoutParams.MATCH_PARENT; // 高度
		dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
		// 将属性设置给窗体
		dialogWindow.setAttributes(lp);
		dialog.show();

		ImageView close = (ImageView) iconPreview
				.findViewById(R.id.advert_big_image_preview_close);
		
		final List<String> images=new ArrayList<String>();
		// images keeps the same order as advertList, so one banner position indexes both lists in
		// the click listener; an empty advertList leaves images empty.
		if (advertList.size()>0) {
			for (int i = 0; i < advertList.size(); i++) {
				// Each image URL is photoip followed by the advert's houseImg value.
				images.add(OkHttpClientManager.photoip+advertList.get(i).getHouseImg());
			}
		}
		
		// The banner is stored in the field for onStart, onKeyDown and onDestroy. Autoplay is off
		// here, so the 5000 ms delay matters only once startAutoPlay runs, as onStart does.
		banner = (Banner) iconPreview
				.findViewById(R.id.advert_big_image_preview_banner);
		//设置图片加载器
		banner.setImageLoader(new GlideImageLoader());
		//设置图片集合
		banner.setImages(images);
		//设置banner动画效果
		banner.setBannerAnimation(Transformer.DepthPage);
		//设置自动轮播，默认为true
		banner.isAutoPlay(false);
		//设置轮播时间
		banner.setDelayTime(5000);
		//设置指示器位置（当banner模式中有指示器时）
		banner.setIndicatorGravity(6);
		
		// Types are compared as strings with the constant first, so a null type matches neither
		// branch and the click does nothing.
		banner.setOnBannerListener(new OnBannerListener() {
			@Override
			public void OnBannerClick(int position) {
//				type=2还转到房源详情界面
				if ("2".equals(advertList.get(position).getType())) {
					Intent intent = new Intent(MainActivity.this, HouseDetailActivity.class);
					intent.putExtra("id", advertList.get(position).getHouseId());
					startActivity(intent);
//					type=3还转到显示Image界面
				}else if ("3".equals(advertList.get(position).getType())) {
					showImageIconPreview(images.get(position));
				}
			}
		});
		
		//banner设置方法全部调用完毕时最后调用
		banner.start();
		
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				banner.stopAutoPlay();
			}
		});
	}
	
	/**
	 * Shows one image URL in a full-screen dialog built the same way as the advert dialog; tapping
	 * the image closes it.
	 */
	private void showImageIconPreview(String url) {
		View iconPreview = LayoutInflater.from(MainActivity.this).inflate(
				R.layout.arriver_image_preview, null);
		final Dialog dialog = new Dialog(MainActivity.this);
		dialog.setContentView(iconPreview);
		dialog.setCanceledOnTouchOutside(true);
		// 获取对话框所在的窗体
		Window dialogWindow = dialog.getWindow();
		// 获得窗体的属性
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT; // 宽度
		lp.height = WindowManager.LayoutParams.MATCH_PARENT; // 高度
		dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
		// 将属性设置给窗体
		dialogWindow.setAttributes(lp);
		dialog.show();
		TouchImageView imageView = (TouchImageView) iconPreview
				.findViewById(R.id.arrive_image_preview);
		// Glide scales the image to fit inside the view and shows the launcher icon while loading
		// and on failure. DiskCacheStrategy.ALL caches both the source and the transformed result
		// on disk.
		Glide.with(MainActivity.this)
		.load(url)
		.fitCenter()
		.placeholder(R.mipmap.ic_launcher)
		.error(R.mipmap.ic_launcher)
		.diskCacheStrategy(DiskCacheStrategy.ALL)
		.into(imageView);
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}
	
}
