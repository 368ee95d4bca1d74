/*
 * Searches projects by name as the user types. Every edit of the title-bar box sends a `findHouse`
 * request with the text as `companyName` and `cooperation` set to 1. Each successful answer
 * replaces the whole list, but only if the text it was asked for still matches the box, so a late
 * answer for older text cannot overwrite newer results. Failures are ignored, no paging parameters
 * are sent, and the right-hand title text closes the screen.
 */
package com.sylatec.ibroker.main.broker;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sylatec.ibroker.adapter.ProjectAdapter;
import com.sylatec.ibroker.bean.Estate;
import com.sylatec.ibroker.bean.MyResponse;
import com.sylatec.ibroker.main.BaseActivity;
import com.sylatec.ibroker.main.R;
import com.sylatec.ibroker.network.OkHttpClientManager;
import com.sylatec.ibroker.util.SharedPreferencesUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ProjectSearchActivity extends BaseActivity
{
	/**
	 * Right-hand title text; tapping it closes the search screen.
	 */
	private TextView right;
	private EditText tittleWithSearchEt;
	private ListView listView;
	private List<Estate> projectData;
	private ProjectAdapter adapter;
	private SharedPreferencesUtil share;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_project_search);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initView()
	{
		super.initView();
		right = (TextView)findViewById(R.id.tittle_with_search_right_text);
		tittleWithSearchEt = (EditText)findViewById(R.id.tittle_with_search_et);
		tittleWithSearchEt.setHint("请输入楼盘名称");
		// Opaque ARGB colour for the hint text.
		tittleWithSearchEt.setHintTextColor(0XFFDCDCDC);
		listView = (ListView)findViewById(R.id.project_search_listView);
	}

	/**
	 * Binds an empty list, so nothing is shown until the first edit returns results.
	 */
	@Override
	protected void initData()
	{
		super.initData();
		share = SharedPreferencesUtil.getinstance(this);
		projectData = new ArrayList<Estate>();
		adapter = new ProjectAdapter(this,projectData);
		listView.setAdapter(adapter);
	}

	@Override
	protected void setListener()
	{
		super.setListener();
		right.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});

		tittleWithSearchEt.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{

			}

			@Override
			public void afterTextChanged(Editable s)
			{
				try
				{
					// Sends a request on every edit, including an empty string after the text is
					// cleared; a successful answer replaces the list only while its key is still
					// the text in the box.
					loadEstate(s.toString());
				} catch (UnsupportedEncodingException e)
				{
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * `key` is final because the callback compares it with the box's text when the answer arrives.
	 */
	private void loadEstate(final String key) throws UnsupportedEncodingException {
		OkHttpClientManager.ResultCallback<MyResponse<List<Estate>>> resultCallback = new OkHttpClientManager.ResultCallback<MyResponse<List<Estate>>>() {

			@Override
			public void onError(Request request, Exception e) {
			}

			@Override
			public void onResponse(MyResponse<List<Estate>> myResponse) {
				// Example: the user types "ab", then "abc". If the answer for "ab" arrives last,
				// "ab" no longer equals "abc", so that answer is dropped.
				if (myResponse.getResult() == 1 && key.equals(tittleWithSearchEt.getText().toString())){
					projectData.clear();
					projectData.addAll(myResponse.getObj());
					adapter.notifyDataSetChanged();
				}
			}
		};

		ArrayList<NameValuePair> baseParams = new ArrayList<>();
		// Phone and city are read from stored preferences on every request, as on the project list
		// screen.
		baseParams.add(new BasicNameValuePair("phone",share.getString(SharedPreferencesUtil.PHONE)));
		baseParams.add(new BasicNameValuePair("cityId",share.getString(SharedPreferencesUtil.CITYID)));
		// The search text goes in `companyName`; no `size` or `page` is sent.
		baseParams.add(new BasicNameValuePair("companyName", key));
		baseParams.add(new BasicNameValuePair("cooperation", "1"));	//只查合作项目
		OkHttpClientManager.getAsyn(OkHttpClientManager.ip + "findHouse",baseParams,resultCallback);
	}
}
