/*
 * Lets the user find a school by name in the current city. Two stacked lists swap visibility: one
 * shows live search results, the other the user's own search history. The title search box drives
 * the flow: non-empty text sends a findSchool request, and empty text reloads the history. Tapping
 * a result opens the detail screen and records that school as a keyword for the stored phone
 * number. Tapping a history row or a popular-keyword tag only fills the search box, which goes
 * back through the same text-change path. City id and phone come from shared preferences, all
 * server calls are asynchronous, and result code 1 is treated as success.
 */
package com.sylatec.ibroker.main.house;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sylatec.ibroker.adapter.SchoolAdapter;
import com.sylatec.ibroker.adapter.SchoolHistoryAdapter;
import com.sylatec.ibroker.bean.MyResponse;
import com.sylatec.ibroker.bean.ResultBean;
import com.sylatec.ibroker.bean.SchoolBean;
import com.sylatec.ibroker.bean.SchoolKeyWord;
import com.sylatec.ibroker.main.BaseActivity;
import com.sylatec.ibroker.main.R;
import com.sylatec.ibroker.network.OkHttpClientManager;
import com.sylatec.ibroker.util.SharedPreferencesUtil;
import com.sylatec.ibroker.view.XCFlowLayout;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 学校搜索页面
 * 
 * **/
public class SchoolSearchActivity extends BaseActivity
{
	
	/**
	 * right closes the screen; houseSearchHistory is the history label, hidden while a keyword is
	 * typed.
	 */
	private TextView right,houseSearchHistory;
	private EditText tittleWithSearchEt;
	private ListView listView,listView2;
	private SchoolAdapter adapter;
	/**
	 * Backed by list2, so getHistory refreshes it by changing list2 in place and notifying, not by
	 * passing a new list.
	 */
	SchoolHistoryAdapter adapter2;
	List<SchoolBean> list;
	/**
	 * Clear-history row added under the history list; it is hidden whenever the server returns an
	 * empty history.
	 */
	private View footerView;
	List<SchoolKeyWord> list2;
	private SharedPreferencesUtil share;
	private XCFlowLayout mFlowLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// The layout is set before calling the base onCreate so that later findViewById calls can
		// resolve the views.
		setContentView(R.layout.activity_school_search);
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void initTittle()
	{
		super.initTittle();
		View schoolListStarterBar = findViewById(R.id.near_broker_starter_bar);
		// Below KITKAT (API 19) the bar view is hidden; the null check allows layouts that lack
		// it.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT && schoolListStarterBar != null)
		{
			schoolListStarterBar.setVisibility(View.GONE);
		}
		
		right = (TextView) findViewById(R.id.tittle_with_search_right_text);
		tittleWithSearchEt = (EditText) findViewById(R.id.tittle_with_search_et);
		assert tittleWithSearchEt != null;
		tittleWithSearchEt.setHint("请输入学校名称");
	}

	@Override
	protected void initView()
	{
		super.initView();
		listView = (ListView) findViewById(R.id.house_search_listView);
		houseSearchHistory = (TextView) findViewById(R.id.house_search_history);
		listView2 = (ListView) findViewById(R.id.house_search_history_listView);
	}

	@Override
	protected void initData()
	{
		super.initData();
		// The footer is added before setAdapter because on older platforms adding a footer after
		// the adapter is set throws.
		footerView = View.inflate(this, R.layout.house_search_history_footer, null);
		listView2.addFooterView(footerView);
		share = SharedPreferencesUtil.getinstance(SchoolSearchActivity.this);
		list = new ArrayList<SchoolBean>();
		list2 = new ArrayList<SchoolKeyWord>();
		adapter = new SchoolAdapter(this);
		adapter2 = new SchoolHistoryAdapter(this, list2);
		listView.setAdapter(adapter);
		listView2.setAdapter(adapter2);
		// Both first requests start here: the user's history fills the lower list and the city's
		// popular keywords become tags. If getHistory throws, cityKeywordTop is skipped, so an
		// encoding failure there also loses the tags.
		try
		{
			getHistory();
			cityKeywordTop();
		} catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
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
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
				
			}
			
			@Override
			public void afterTextChanged(Editable s)
			{
				// Every edit with non-empty text sends its own request; replies for older text are
				// dropped inside the loadSchool callback.
				if (s.toString().length() > 0)
				{
					houseSearchHistory.setVisibility(View.GONE);
					try
					{
						loadSchool(s.toString());
					} catch (UnsupportedEncodingException e)
					{
						e.printStackTrace();
					}
				}
				else
				{
					// Clearing the box brings back the history label and refetches history, whose
					// callback also swaps the lists back.
					houseSearchHistory.setVisibility(View.VISIBLE);
					try
					{
						getHistory();
					} catch (UnsupportedEncodingException e)
					{
						e.printStackTrace();
					}
				}
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// Opens the detail screen with the tapped school's id and short name, then records
				// the id as a search keyword; the reply to that record call is ignored.
				Intent intent = new Intent(SchoolSearchActivity.this,SchoolDetailActivity.class);
				intent.putExtra("id", adapter.getItem(position).getId());
				intent.putExtra("name", adapter.getItem(position).getShortName());
				startActivity(intent);
				try
				{
					sendSearchKey(adapter.getItem(position).getId());
				}
				catch (UnsupportedEncodingException e)
				{
					e.printStackTrace();
				}
			}
		});
		listView2.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// Setting the text fires afterTextChanged, so this runs a findSchool search for
				// the history name.
				tittleWithSearchEt.setText(adapter2.getItem(position).getSchoolName());
			}
		});
		footerView.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				removeMyKeyword();
			}
		});
	}

	/**
	 * 清空历史搜索
	 */
	private void removeMyKeyword()
	{
		// On success the history is fetched again, which empties the list and hides the footer
		// once the server has cleared it; failures change nothing on screen.
		OkHttpClientManager.ResultCallback<MyResponse<ResultBean>> resultCallback=new OkHttpClientManager.ResultCallback<MyResponse<ResultBean> >()
		{

			@Override
			public void onError(Request request, Exception e)
			{

			}

			@Override
			public void onResponse(MyResponse<ResultBean> response)
			{
				if (response.getResult() == 1)
				{
					try {
						getHistory();
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
			}
		};
		ArrayList<NameValuePair> params=new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("phone", share.getString(SharedPreferencesUtil.PHONE)));
		try {
			OkHttpClientManager.getAsyn(OkHttpClientManager.ip + "removeMySchoolKeyword",params,resultCallback);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	private void loadSchool(final String keyword) throws UnsupportedEncodingException
	{
		OkHttpClientManager.ResultCallback<MyResponse<List<SchoolBean>>> resultCallback=new OkHttpClientManager.ResultCallback<MyResponse<List<SchoolBean>> >()
		{

			@Override
			public void onError(Request request, Exception e)
			{

			}

			@Override
			public void onResponse(MyResponse<List<SchoolBean>> response)
			{
				// Drops stale replies: if the user typed "ab" after "a", a late reply for "a" no
				// longer matches the box and is discarded. On a match the results list replaces
				// the history list.
				if (response.getResult() == 1 && keyword.equals(tittleWithSearchEt.getText().toString())) {
					listView2.setVisibility(View.GONE);
					listView.setVisibility(View.VISIBLE);
					adapter.setData(response.getObj());
				}
			}
		};
		ArrayList<NameValuePair> params=new ArrayList<NameValuePair>();
		// Search is limited to the city id saved in shared preferences.
		params.add(new BasicNameValuePair("cityId", share.getString(SharedPreferencesUtil.CITYID)));
		params.add(new BasicNameValuePair("schoolName", keyword));
		OkHttpClientManager.getAsyn(OkHttpClientManager.ip + "findSchool",params,resultCallback);
	}
	
	private void sendSearchKey(String id) throws UnsupportedEncodingException
	{
		OkHttpClientManager.ResultCallback<MyResponse<ResultBean>> resultCallback=new OkHttpClientManager.ResultCallback<MyResponse<ResultBean> >()
		{

			@Override
			public void onError(Request request, Exception e)
			{

			}

			@Override
			public void onResponse(MyResponse<ResultBean> response)
			{
			}
		};
		ArrayList<NameValuePair> params=new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("phone", share.getString(SharedPreferencesUtil.PHONE)));
		params.add(new BasicNameValuePair("schoolId", id));
		OkHttpClientManager.getAsyn(OkHttpClientManager.ip + "sendSchoolKeyword",params,resultCallback);
	}
	
	private void getHistory() throws UnsupportedEncodingException
	{
		OkHttpClientManager.ResultCallback<MyResponse<List<SchoolKeyWord>>> resultCallback=new OkHttpClientManager.ResultCallback<MyResponse<List<SchoolKeyWord>>>()
		{

			@Override
			public void onError(Request request, Exception e)
			{

			}

			@Override
			public void onResponse(MyResponse<List<SchoolKeyWord>> response)
			{
				// Copies into list2, the adapter's backing list, and shows the clear-history
				// footer only when there is at least one entry.
				if (response.getResult() == 1){
					listView2.setVisibility(View.VISIBLE);
					listView.setVisibility(View.GONE);
					list2.clear();
					list2.addAll(response.getObj());
					if (response.getObj().size()==0){
						footerView.setVisibility(View.GONE);
					} else {
						footerView.setVisibility(View.VISIBLE);
					}
					adapter2.notifyDataSetChanged();
				}
			}
		};
		ArrayList<NameValuePair> params=new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("phone", share.getString(SharedPreferencesUtil.PHONE)));
		OkHttpClientManager.getAsyn(OkHttpClientManager.ip + "getMySchoolKWList",params,resultCallback);
	}

	private void cityKeywordTop() throws UnsupportedEncodingException {
		OkHttpClientManager.ResultCallback<MyResponse<List<SchoolKeyWord>>> resultCallback=new OkHttpClientManager.ResultCallback<MyResponse<List<SchoolKeyWord>> >()
		{

			@Override
			public void onError(Request request, Exception e)
			{

			}

			@Override
			public void onResponse(MyResponse<List<SchoolKeyWord>> response)
			{
				if (response.getResult() == 1){
					initChildViews(response.getObj());
				}
			}
		};
		ArrayList<NameValuePair> params=new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("cityId", share.getString(SharedPreferencesUtil.CITYID)));
		OkHttpClientManager.getAsyn(OkHttpClientManager.ip + "citySchoolKeywordTop",params,resultCallback);
	}

	private void initChildViews(List<SchoolKeyWord> mNames){
		mFlowLayout = (XCFlowLayout) findViewById(R.id.flowlayout);
		// One params object is shared by every tag, giving each a 10-pixel margin on all four
		// sides.
		ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(
				ViewGroup.MarginLayoutParams.WRAP_CONTENT,
				ViewGroup.MarginLayoutParams.WRAP_CONTENT);
		lp.leftMargin = 10;
		lp.rightMargin = 10;
		lp.topMargin = 10;
		lp.bottomMargin = 10;
		// Tags are added to the flow layout without clearing it first. Tapping a tag copies its
		// name into the search box, and the text watcher then starts a search.
		for (int i = 0; i < mNames.size(); i++)
		{
			TextView view = new TextView(this);
			final String name=mNames.get(i).getSchoolName();
			view.setText(mNames.get(i).getSchoolName());
			view.setTextColor(getResources().getColor(R.color.text_dark_gray));
			view.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.gray_stroke_white_solid_5dp_padding));
			mFlowLayout.addView(view, lp);
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					tittleWithSearchEt.setText(name);
				}
			});
		}
	}
}
