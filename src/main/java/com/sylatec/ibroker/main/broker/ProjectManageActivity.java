/*
 * Shows a list of estate projects fetched from the `findHouse` endpoint. The list is filtered by
 * one of five category tabs and grows by pull-up paging. A tab click recolours its label, shows
 * only its own underline, sets `hTypeId`, resets `page` to 0 and calls `loadEstate`. A pull-up
 * raises `page` and calls `loadEstate`, but only while no pull-up request is pending and the last
 * page came back full. The response callback either replaces (page 0) or appends to `projectData`,
 * the list the adapter displays, then stops the refresh indicator.
 */
package com.sylatec.ibroker.main.broker;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.sylatec.ibroker.adapter.ProjectAdapter;
import com.sylatec.ibroker.bean.Estate;
import com.sylatec.ibroker.bean.MyResponse;
import com.sylatec.ibroker.main.BaseActivity;
import com.sylatec.ibroker.main.R;
import com.sylatec.ibroker.network.OkHttpClientManager;
import com.sylatec.ibroker.util.SharedPreferencesUtil;
import com.sylatec.ibroker.tool.LoadingDialog;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ProjectManageActivity extends BaseActivity
{
	/**
	 * The pull-to-refresh list; only the pull-up gesture loads anything.
	 */
	private PullToRefreshListView listView;//包含条目
	/**
	 * Backing list handed to the adapter in `initData`; it is cleared and refilled in place, so
	 * `notifyDataSetChanged` is enough to redraw.
	 */
	private List<Estate> projectData;
	private ProjectAdapter adapter;

	private LinearLayout residenceLayout;
	private TextView residenceText;
	private View residenceLine;
	private LinearLayout officeLayout;
	private TextView officeText;
	private View officeLine;
	private LinearLayout apartmentLayout;
	private TextView apartmentText;
	private View apartmentLine;
	private LinearLayout shopsLayout;
	private TextView shopsText;
	private View shopsLine;
	private LinearLayout villaLayout;
	private TextView villaText;
	private View villaLine;
	/**
	 * Category id sent as `hTypeId` with every list request; the tab click handlers overwrite it
	 * before reloading from page 0.
	 */
	private String hTypeId;

	/**
	 * Zero-based page index sent to the server. At 0 a successful response replaces the list;
	 * above 0 it appends.
	 */
	private int page = 0;
	private SharedPreferencesUtil share;
	/**
	 * False from the moment a pull-up request is sent until either of its callbacks runs; a
	 * pull-up in that window only stops the indicator. Tab clicks do not check or set it.
	 */
	private boolean findHouseOver = true;
	/**
	 * Set from the size of the last successful page: 10 items gives true, 7 gives false. It is
	 * read only by the pull-up handler.
	 */
	private boolean haveMoreData = true;
	private LoadingDialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_project_manage);
		super.onCreate(savedInstanceState);
	}

	/**
	 * Wires the title bar: the left arrow closes the screen and the right icon opens
	 * `ProjectSearchActivity`.
	 */
	@Override
	protected void initTittle() {
		super.initTittle();
		ImageView tittleBack = (ImageView) findViewById(R.id.normal_tittle_left_iv);
		assert tittleBack != null;
		tittleBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView tittleTv = (TextView)findViewById(R.id.normal_tittle_center_tv);
		assert tittleTv != null;
		tittleTv.setText("项目管理");
		ImageView tittleSearch = (ImageView) findViewById(R.id.normal_tittle_right_iv);
		assert tittleSearch != null;
		tittleSearch.setImageResource(R.mipmap.search);
		tittleSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ProjectManageActivity.this, ProjectSearchActivity.class);
				startActivity(intent);
			}
		});
		TextView rightTv = (TextView)findViewById(R.id.normal_tittle_right_tv);
		assert rightTv != null;
		rightTv.setText("搜索");
	}

	/**
	 * Caches three views for each of the five tabs (the clickable layout, its label and its
	 * underline), which the click handlers restyle together.
	 */
	@Override
	protected void initView()
	{
		super.initView();
		residenceLayout = (LinearLayout)findViewById(R.id.project_manage_residence_layout);
		residenceText = (TextView)findViewById(R.id.project_manage_residence_text);
		residenceLine = findViewById(R.id.project_manage_residence_line);
		officeLayout = (LinearLayout)findViewById(R.id.project_manage_office_layout);
		officeText = (TextView)findViewById(R.id.project_manage_office_text);
		officeLine = findViewById(R.id.project_manage_office_line);
		apartmentLayout = (LinearLayout)findViewById(R.id.project_manage_apartment_layout);
		apartmentText = (TextView)findViewById(R.id.project_manage_apartment_text);
		apartmentLine = findViewById(R.id.project_manage_apartment_line);
		shopsLayout = (LinearLayout)findViewById(R.id.project_manage_shops_layout);
		shopsText = (TextView)findViewById(R.id.project_manage_shops_text);
		shopsLine = findViewById(R.id.project_manage_shops_line);
		villaLayout = (LinearLayout)findViewById(R.id.project_manage_villa_layout);
		villaText = (TextView)findViewById(R.id.project_manage_villa_text);
		villaLine = findViewById(R.id.project_manage_villa_line);
		listView = (PullToRefreshListView) findViewById(R.id.project_manage_list);
	}

	/**
	 * `initData` uses `listView`, so it must run after `initView`. It binds an empty list to the
	 * adapter and selects the same category id as the residence tab. It then requests page 0; an
	 * encoding error is only printed.
	 */
	@Override
	protected void initData()
	{
		super.initData();
		projectData = new ArrayList<Estate>();
		adapter = new ProjectAdapter(this,projectData);
		listView.setAdapter(adapter);
		share = SharedPreferencesUtil.getinstance(this);
		hTypeId = "9f26dc24c323498890c21b5694aac610";
		loadingDialog = new LoadingDialog(this);
		try
		{
			page = 0;
			loadEstate();
		} catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Each of the five tab handlers below follows the same pattern. It colours its own label,
	 * greys the other four, shows only its own underline, sets its own category id and reloads
	 * from page 0.
	 */
	@Override
	protected void setListener()
	{
		super.setListener();
		residenceLayout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Residence tab: red label, and the same category id that `initData` starts with.
				residenceText.setTextColor(getResources().getColor(R.color.text_red));
				officeText.setTextColor(getResources().getColor(R.color.text_dark_gray));
				apartmentText.setTextColor(getResources().getColor(R.color.text_dark_gray));
				shopsText.setTextColor(getResources().getColor(R.color.text_dark_gray));
				villaText.setTextColor(getResources().getColor(R.color.text_dark_gray));
				residenceLine.setVisibility(View.VISIBLE);
				officeLine.setVisibility(View.GONE);
				apartmentLine.setVisibility(View.GONE);
				shopsLine.setVisibility(View.GONE);
				villaLine.setVisibility(View.GONE);
				hTypeId = "9f26dc24c323498890c21b5694aac610";
				try
				{
					// `page` must be reset before `loadEstate`, which reads it both for the
					// request parameter and to choose replace versus append.
					page = 0;
					loadEstate();
				} catch (UnsupportedEncodingException e)
				{
					e.printStackTrace();
				}
			}
		});

		// Office tab: blue label.
		officeLayout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				residenceText.setTextColor(getResources().getColor(R.color.text_dark_gray));
				officeText.setTextColor(getResources().getColor(R.color.blue));
				apartmentText.setTextColor(getResources().getColor(R.color.text_dark_gray));
				shopsText.setTextColor(getResources().getColor(R.color.text_dark_gray));
				villaText.setTextColor(getResources().getColor(R.color.text_dark_gray));
				residenceLine.setVisibility(View.GONE);
				officeLine.setVisibility(View.VISIBLE);
				apartmentLine.setVisibility(View.GONE);
				shopsLine.setVisibility(View.GONE);
				villaLine.setVisibility(View.GONE);
				hTypeId = "a82ef1203ab9432db11bfb960aa003f8";
				try
				{
					page = 0;
					loadEstate();
				} catch (UnsupportedEncodingException e)
				{
					e.printStackTrace();
				}
			}
		});

		// Apartment tab: violet label.
		apartmentLayout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				residenceText.setTextColor(getResources().getColor(R.color.text_dark_gray));
				officeText.setTextColor(getResources().getColor(R.color.text_dark_gray));
				apartmentText.setTextColor(getResources().getColor(R.color.violet));
				shopsText.setTextColor(getResources().getColor(R.color.text_dark_gray));
				villaText.setTextColor(getResources().getColor(R.color.text_dark_gray));
				residenceLine.setVisibility(View.GONE);
				officeLine.setVisibility(View.GONE);
				apartmentLine.setVisibility(View.VISIBLE);
				shopsLine.setVisibility(View.GONE);
				villaLine.setVisibility(View.GONE);
				hTypeId = "58da3844b02a47eead3f9987c48c2683";
				try
				{
					page = 0;
					loadEstate();
				} catch (UnsupportedEncodingException e)
				{
					e.printStackTrace();
				}
			}
		});

		// Shops tab: orange label.
		shopsLayout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				residenceText.setTextColor(getResources().getColor(R.color.text_dark_gray));
				officeText.setTextColor(getResources().getColor(R.color.text_dark_gray));
				apartmentText.setTextColor(getResources().getColor(R.color.text_dark_gray));
				shopsText.setTextColor(getResources().getColor(R.color.text_orange));
				villaText.setTextColor(getResources().getColor(R.color.text_dark_gray));
				residenceLine.setVisibility(View.GONE);
				officeLine.setVisibility(View.GONE);
				apartmentLine.setVisibility(View.GONE);
				shopsLine.setVisibility(View.VISIBLE);
				villaLine.setVisibility(View.GONE);
				hTypeId = "9583f325f4c641129b20ad6df68f2d15";
				try
				{
					page = 0;
					loadEstate();
				} catch (UnsupportedEncodingException e)
				{
					e.printStackTrace();
				}
			}
		});

		// Villa tab: light blue label.
		villaLayout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				residenceText.setTextColor(getResources().getColor(R.color.text_dark_gray));
				officeText.setTextColor(getResources().getColor(R.color.text_dark_gray));
				apartmentText.setTextColor(getResources().getColor(R.color.text_dark_gray));
				shopsText.setTextColor(getResources().getColor(R.color.text_dark_gray));
				villaText.setTextColor(getResources().getColor(R.color.light_blue));
				residenceLine.setVisibility(View.GONE);
				officeLine.setVisibility(View.GONE);
				apartmentLine.setVisibility(View.GONE);
				shopsLine.setVisibility(View.GONE);
				villaLine.setVisibility(View.VISIBLE);
				hTypeId = "2d75926081934babb8128854c3cda8ab";
				try
				{
					page = 0;
					loadEstate();
				} catch (UnsupportedEncodingException e)
				{
					e.printStackTrace();
				}
			}
		});

		// Pull-down does nothing here. Pull-up is the only gesture that loads further pages.
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Example: page 2 returned 10 items and its request finished, so `page` becomes 3
				// and page 3 is requested. If the last page was short, or a request is still
				// pending, only the indicator is stopped.
				if (findHouseOver && haveMoreData){
					page++;
					try {
						loadEstate();
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					// Cleared again by whichever callback of this request runs.
					findHouseOver = false;
				}else {
					refreshComplete();
				}
			}
		});
	}

	/**
	 * Shows the loading dialog and sends an asynchronous GET for the current `page` and `hTypeId`.
	 * The callback below dismisses the dialog and stops the refresh indicator on every outcome.
	 */
	private void loadEstate() throws UnsupportedEncodingException {
		loadingDialog.show();
		// Captures the page this request asks for, so the callbacks can tell whether `page` has
		// changed since, for example after a tab click reset it to 0.
		final int requestPage = page;
		OkHttpClientManager.ResultCallback<MyResponse<List<Estate>>> resultCallback = new OkHttpClientManager.ResultCallback<MyResponse<List<Estate>>>() {

			@Override
			public void onError(Request request, Exception e) {
				loadingDialog.dismiss();
				findHouseOver = true;
				// Step back a failed next-page request so the next pull-up asks for it again.
				if (requestPage > 0 && page == requestPage) {
					page--;
				}
				refreshComplete();
			}

			@Override
			public void onResponse(MyResponse<List<Estate>> myResponse) {
				loadingDialog.dismiss();
				findHouseOver = true;
				refreshComplete();
				// A result of 1 means success; any other value is treated as a failed request.
				if (myResponse.getResult() == 1){
					// This branch uses the current `page`, not `requestPage`, to choose whether to
					// replace or append.
					if (page == 0){
						projectData.clear();
						projectData.addAll(myResponse.getObj());
						adapter.notifyDataSetChanged();
					}else {
						projectData.addAll(myResponse.getObj());
						adapter.notifyDataSetChanged();
					}
					//一页满10条才认为可能还有下一页
					if (myResponse.getObj().size() == 10){
						haveMoreData = true;
					}else {
						haveMoreData = false;
					}
				}else {
					// Same step-back as in `onError`. If a request for page 3 fails, `page` goes
					// from 3 back to 2, so the next pull-up asks for 3 again. If a tab click has
					// meanwhile set `page` to 0, nothing changes.
					if (requestPage > 0 && page == requestPage) {
						page--;
					}
					Toast.makeText(ProjectManageActivity.this,"请求错误 onResponse",Toast.LENGTH_SHORT).show();
				}
			}
		};

		// Phone and city come from stored preferences. `cooperation` is fixed at "1". `size` "10"
		// must match the full-page check in `onResponse`.
		ArrayList<NameValuePair> baseParams = new ArrayList<>();
		baseParams.add(new BasicNameValuePair("phone",share.getString(SharedPreferencesUtil.PHONE)));
		baseParams.add(new BasicNameValuePair("cityId",share.getString(SharedPreferencesUtil.CITYID)));
		baseParams.add(new BasicNameValuePair("hTypeId", hTypeId));
		baseParams.add(new BasicNameValuePair("cooperation", "1"));
		baseParams.add(new BasicNameValuePair("size","10"));
		// Sent as a decimal string, e.g. page 3 becomes "3".
		baseParams.add(new BasicNameValuePair("page",page + ""));
		// The same endpoint that `ProjectSearchActivity` queries by name.
		OkHttpClientManager.getAsyn(OkHttpClientManager.ip + "findHouse",baseParams,resultCallback);
	}

	//刷新完毕UI
	private void refreshComplete() {
		// Posted through the list view's queue, so `onRefreshComplete` runs on the UI thread 100
		// ms later. It is called from both callbacks and from the pull-up guard's else branch.
		listView.postDelayed(new Runnable() {

			@Override
			public void run() {
				// Call onRefreshComplete when the list has been refreshed.
				listView.onRefreshComplete();
			}
		}, 100);
	}
}
