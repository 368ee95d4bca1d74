/*
 * Builds the broker home screen: a banner carousel, four entry tiles, a broker ranking grid and a
 * line with the user's own rank. initData wires the adapters, then fires three independent
 * asynchronous GET requests keyed by the city id (plus phone for the own rank) from
 * SharedPreferences. Their callbacks fill the gallery adapter, append to the shared broker list,
 * and write the rank text. Scrolling fades the title bar in over the first imageHeight pixels, and
 * each resume stores ISBROKER as "1" in preferences.
 */
package com.sylatec.ibroker.main.broker;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sylatec.ibroker.adapter.AreaAAdapter;
import com.sylatec.ibroker.adapter.BrokerGridAdapter;
import com.sylatec.ibroker.bean.BrokerSort;
import com.sylatec.ibroker.bean.FhFile;
import com.sylatec.ibroker.bean.MyResponse;
import com.sylatec.ibroker.bean.UserBean;
import com.sylatec.ibroker.main.BaseActivity;
import com.sylatec.ibroker.main.EmptyActivity;
import com.sylatec.ibroker.main.R;
import com.sylatec.ibroker.main.house.HouseDetailActivity;
import com.sylatec.ibroker.network.OkHttpClientManager;
import com.sylatec.ibroker.util.SharedPreferencesUtil;
import com.sylatec.ibroker.view.FocusGallery;
import com.sylatec.ibroker.tool.LoadingDialog;
import com.sylatec.ibroker.view.MyGridView;
import com.sylatec.ibroker.view.ObservableScrollView;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class BrokerActivity extends BaseActivity implements ObservableScrollView.ScrollViewListener {

	private ImageView brokerBack;// 返回
	private ObservableScrollView brokerScroll;// 滚动控件ScrollView
	private RelativeLayout title;// 标题
	private FocusGallery focusGallery;// 轮播图
	private LinearLayout newHouseManage;// 新房管理
	private LinearLayout oldHouseManage;// 二手房管理
	private LinearLayout rentHouseManage;// 租赁管理
	private LinearLayout houseCollect;// 房源采集
	private TextView brokerRank;// 经纪人排名及信息
	private MyGridView brokerGrid;// 经纪人排行榜

	/**
	 * Scroll distance in pixels over which the title bar goes from transparent to opaque; fixed to
	 * 500 in initData rather than measured from the banner view.
	 */
	private int imageHeight;// 顶部图片区域高度
	private LoadingDialog dialog;
	private AreaAAdapter galleryAdapter;
	/**
	 * 经纪人数据
	 */
	List<UserBean> brokers;
	/**
	 * gridview经纪人的适配器
	 */
	BrokerGridAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, so the views exist if the base class looks them
		// up during its own onCreate.
		setContentView(R.layout.activity_broker);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initView() {
		super.initView();
		brokerBack = (ImageView) findViewById(R.id.broker_back);
		brokerScroll = (ObservableScrollView) findViewById(R.id.broker_scroll);
		title = (RelativeLayout) findViewById(R.id.title);
		focusGallery = (FocusGallery) findViewById(R.id.broker_focus_gallery);
		newHouseManage = (LinearLayout) findViewById(R.id.broker_new_house_manage);
		oldHouseManage = (LinearLayout) findViewById(R.id.broker_old_house_manage);
		rentHouseManage = (LinearLayout) findViewById(R.id.broker_rent_house_manage);
		houseCollect = (LinearLayout) findViewById(R.id.broker_house_collect);
		brokerRank = (TextView) findViewById(R.id.broker_rank);
		brokerGrid = (MyGridView) findViewById(R.id.broker_grid);
	}

	@Override
	protected void initData() {
		super.initData();

		imageHeight = 500;

		// 为ScrollView设置监听
		brokerScroll.setScrollViewListener(this);
		// The same list instance is handed to BrokerGridAdapter below and later filled by the
		// getBrokerTop callback, so it must exist before the adapter is built.
		brokers = new ArrayList<UserBean>();
		dialog = new LoadingDialog(this);
		// Both adapters get the full screen width in pixels as their sizing basis.
		galleryAdapter = new AreaAAdapter(this, getXGalleryWidth());
		focusGallery.setAdapter(galleryAdapter);

		adapter = new BrokerGridAdapter(this, brokers, getXGalleryWidth());
		brokerGrid.setAdapter(adapter);

		if (focusGallery != null && brokerScroll != null) {
			// 让ScrollView显示GallView的位置
			brokerScroll.requestChildFocus(focusGallery, brokerScroll);
		}

		// All three requests share one try, so an UnsupportedEncodingException from an earlier
		// call skips the calls after it; the requests themselves run asynchronously and finish in
		// any order.
		try {
			getImg();
			getBrokerTop();
			getMySort();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void setListener() {
		super.setListener();
		brokerBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		newHouseManage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(BrokerActivity.this,
						NewHouseManegeActivity.class));
			}
		});
		oldHouseManage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(BrokerActivity.this,
						EmptyActivity.class);
				// Three tiles open the same EmptyActivity and differ only in the "title" extra.
				intent.putExtra("title", "二手房管理");

				startActivity(intent);
			}
		});
		rentHouseManage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(BrokerActivity.this,
						EmptyActivity.class);
				intent.putExtra("title", "租赁管理");

				startActivity(intent);
			}
		});
		houseCollect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(BrokerActivity.this,
						EmptyActivity.class);
				intent.putExtra("title", "房源采集");

				startActivity(intent);
			}
		});
		focusGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Only banner items with a non-empty objId open a house detail page; other items
				// ignore the tap.
				if (galleryAdapter.getItem(position).getObjId() != null
						&& galleryAdapter.getItem(position).getObjId().length() > 0) {
					Intent intent = null;
					intent = new Intent(BrokerActivity.this,
							HouseDetailActivity.class);
					intent.putExtra("id", galleryAdapter.getItem(position)
							.getObjId());
					startActivity(intent);
				}

			}
		});
	}

	/**
	 * 获取画廊的宽度
	 * 
	 * @return 屏幕宽度
	 */
	private int getXGalleryWidth() {
		WindowManager wm = this.getWindowManager();
		// Width of the default display in pixels.
		return wm.getDefaultDisplay().getWidth();
	}

	/**
	 * 销毁
	 */
	@Override
	protected void onDestroy() {
		// Stops the carousel before the activity is torn down.
		focusGallery.destroy();
		super.onDestroy();
	}

	@Override
	public void onScrollChanged(ObservableScrollView scrollView, int x, int y,
			int oldx, int oldy) {
		// At or above the top the background alpha is 0, so the title bar is fully transparent
		// whatever the RGB values.
		if (y <= 0) { // 设置标题的背景颜色
			title.setBackgroundColor(Color.argb(0, 227, 29, 26));
		} else if (y > 0 && y <= imageHeight) { // 滑动距离小于banner图的高度时，设置背景颜色透明度渐变
			// Alpha grows linearly with scroll: with imageHeight 500 and y 250, scale is 0.5,
			// alpha 127.5, and the cast gives 127.
			float scale = (float) y / imageHeight;
			float alpha = (255 * scale);
			title.setBackgroundColor(Color.argb((int) alpha, 75, 126, 216));
		} else { // 滑动距离大于banner图的高度时，设置背景为不透明
			// Past the banner height the bar stays fully opaque in the same blue.
			title.setBackgroundColor(Color.argb(255, 75, 126, 216));
		}

	}

	/****** 初始化要展示的图片 *********/
	private void getImg() throws UnsupportedEncodingException {
		OkHttpClientManager.ResultCallback<MyResponse<List<FhFile>>> resultCallback = new OkHttpClientManager.ResultCallback<MyResponse<List<FhFile>>>() {

			// Network errors are dropped with no message, leaving the carousel empty.
			@Override
			public void onError(Request request, Exception e) {

			}

			@Override
			public void onResponse(MyResponse<List<FhFile>> response) {
				// A result of 1 means success; any other code shows the server's message as a
				// toast.
				if (response.getResult() == 1) {
					galleryAdapter.setData(response.getObj());
				} else {
					Toast.makeText(BrokerActivity.this, response.getMessage(),
							Toast.LENGTH_SHORT).show();
				}

			}
		};

		ArrayList<NameValuePair> baseParams = new ArrayList<NameValuePair>();
		// The carousel request sends the city under the key "city", while the other two requests
		// use "cityId".
		baseParams.add(new BasicNameValuePair("city",
				SharedPreferencesUtil.getinstance(this).getString(SharedPreferencesUtil.CITYID)));

		OkHttpClientManager.getAsyn(OkHttpClientManager.ip+"hpCarousel",
				baseParams, resultCallback);
	}

	/****** 初始化经纪人排行榜 *********/
	private void getBrokerTop() throws UnsupportedEncodingException {
		OkHttpClientManager.ResultCallback<MyResponse<List<UserBean>>> resultCallback = new OkHttpClientManager.ResultCallback<MyResponse<List<UserBean>>>() {

			@Override
			public void onError(Request request, Exception e) {

			}

			@Override
			public void onResponse(MyResponse<List<UserBean>> response) {
				if (response.getResult() == 1) {
					// Appends to the list shared with the grid adapter instead of replacing it, so
					// running this request a second time would list the ranking twice;
					// notifyDataSetChanged makes the grid redraw.
					brokers.addAll(response.getObj());
					adapter.notifyDataSetChanged();

				} else {
					Toast.makeText(BrokerActivity.this, response.getMessage(),
							Toast.LENGTH_SHORT).show();
				}
			}
		};

		ArrayList<NameValuePair> baseParams = new ArrayList<NameValuePair>();
		baseParams.add(new BasicNameValuePair("cityId",
				SharedPreferencesUtil.getinstance(this).getString(SharedPreferencesUtil.CITYID)));

		OkHttpClientManager.getAsyn(OkHttpClientManager.ip+"getManagerTop",
				baseParams, resultCallback);
	}

	/***** 初始化selectCityName  置业顾问中的个人排名信息     ****/
	private void getMySort() throws UnsupportedEncodingException {
		OkHttpClientManager.ResultCallback<MyResponse<BrokerSort>> resultCallback = new OkHttpClientManager.ResultCallback<MyResponse<BrokerSort>>() {

			@Override
			public void onError(Request request, Exception e) {

			}

			@Override
			public void onResponse(MyResponse<BrokerSort> response) {
				if (response.getResult() == 1) {
					// Concatenates city name, rank, two spaces, name, two spaces and "[count套]",
					// then the office info with no separator; for example jjName "A" and mdName
					// "B" give "A·B", only mdName gives "B", and neither gives an empty string.
					StringBuilder sb = new StringBuilder();
					sb.append(response.getObj().getSelectCityName());
					sb.append(response.getObj().getMySort() );
					sb.append("  "+response.getObj().getName());
					sb.append("  ["+ response.getObj().getCountDeal()+"套]");
					String jjmmInfo = "";
					String jjName = response.getObj().getOfficejjName();
					String mdName = response.getObj().getOfficemdName();
					// The "·" joiner is added only when both names are non-empty, so a missing
					// name never leaves a stray separator.
					if(jjName != null && jjName.length() > 0){
						jjmmInfo += jjName;
						if(mdName != null && mdName.length() > 0){
							jjmmInfo += "·" + mdName;
						}
					}else{
						if(mdName != null && mdName.length() > 0){
							jjmmInfo += mdName;
						}
					}
					sb.append(jjmmInfo);
					brokerRank.setText(sb.toString());
				} else {
					Toast.makeText(BrokerActivity.this, response.getMessage(),
							Toast.LENGTH_SHORT).show();
				}
			}
		};

		ArrayList<NameValuePair> baseParams = new ArrayList<NameValuePair>();
		// The own-rank request needs both the stored city id and the stored phone number.
		baseParams.add(new BasicNameValuePair("cityId",
				SharedPreferencesUtil.getinstance(this).getString(
						SharedPreferencesUtil.CITYID)));
		baseParams.add(new BasicNameValuePair("phone", SharedPreferencesUtil
					.getinstance(this).getString(SharedPreferencesUtil.PHONE)));
		OkHttpClientManager.getAsyn(OkHttpClientManager.ip+"getMySort",
				baseParams, resultCallback);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to the foreground, so the ISBROKER flag is rewritten each time this
		// screen is shown.
		SharedPreferencesUtil.getinstance(this).setString(SharedPreferencesUtil.ISBROKER, "1");
	}
}
