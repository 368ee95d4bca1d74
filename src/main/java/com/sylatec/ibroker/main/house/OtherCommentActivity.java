/*
 * Shows a paged list of comments for the object whose id arrives in the "id" intent extra, loading
 * ten per page and fetching more on pull-up. initData sets up the shared list and adapter and
 * requests page 0. Each pull-up advances page and requests again, gated by two flags:
 * findDiscussOver blocks overlapping requests, and haveMoreData stops once a short page arrives.
 * The callbacks reopen the gate, end the pull-to-refresh animation, and either replace the rows
 * (page 0) or append them.
 */
package com.sylatec.ibroker.main.house;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.sylatec.ibroker.adapter.CommentAdapter;
import com.sylatec.ibroker.bean.DiscussBean;
import com.sylatec.ibroker.bean.MyResponse;
import com.sylatec.ibroker.main.BaseActivity;
import com.sylatec.ibroker.main.R;
import com.sylatec.ibroker.network.OkHttpClientManager;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class OtherCommentActivity extends BaseActivity{

	private PullToRefreshListView listView;
	CommentAdapter adapter;
	private ImageView normalTittleLeftIv;
	private TextView normalTittleCenterTv;
	private List<DiscussBean> list;
	private int page = 0;// 加载分页数据 默认为0
	/**
	 * False while a pull-up request is pending; only the callbacks set it back to true.
	 */
	private boolean findDiscussOver = true;
	/**
	 * Cleared when a page returns fewer than 10 rows; after that, pull-ups only end the refresh
	 * animation.
	 */
	private boolean haveMoreData = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_other_comment);
		super.onCreate(savedInstanceState);
	}	
	
	@Override
	protected void initTittle() {
		super.initTittle();
		normalTittleLeftIv = ((ImageView) findViewById(R.id.normal_tittle_left_iv));
		normalTittleCenterTv = ((TextView) findViewById(R.id.normal_tittle_center_tv));
		listView = ((PullToRefreshListView) findViewById(R.id.other_comment_listView));
		normalTittleLeftIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		normalTittleCenterTv.setText("评论列表");
	}
	
	@Override
	protected void initView() {
		super.initView();
		
	}
	
	@Override
	protected void initData() {
		
		super.initData();
		list = new ArrayList<DiscussBean>();
		adapter = new CommentAdapter(this, list);
		listView.setAdapter(adapter);
		try {
			findDiscussList(getIntent().getStringExtra("id"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	
	
	@Override
	protected void setListener() {
		super.setListener();
		
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				if(findDiscussOver&&haveMoreData){
					// The page is advanced before the request so the query asks for the next page;
					// on error or a failed result it is stepped back.
					page++;
					try {
						findDiscussList(getIntent().getStringExtra("id"));
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					// Set after issuing the request; the gate reopens only in one of the
					// callbacks.
					findDiscussOver = false;
				}else{
					// With a request pending or no more pages, the pull-up still needs its refresh
					// indicator closed.
					refreshComplete();
				}

			}
		});
	}
	
	
	private void findDiscussList(String id) throws UnsupportedEncodingException{


		OkHttpClientManager.ResultCallback<MyResponse<List<DiscussBean>>> resultCallback = new OkHttpClientManager.ResultCallback<MyResponse<List<DiscussBean>>>() {
            @Override
            public void onError(Request request, Exception e) {
				findDiscussOver = true;
				// Undoes the pull-up's advance so the next attempt asks for the same page again;
				// page never drops below 0.
				if (page > 0) page--;

				refreshComplete();
           }

            @Override
            public void onResponse(MyResponse<List<DiscussBean>> myResponse) {

				if(myResponse.getResult()==1&&myResponse.getObj()!=null) {
					findDiscussOver = true;

					refreshComplete();
					if (myResponse.getObj().size() > 0) {
						// Page 0 replaces the rows and later pages append, so page 2 adds rows 21
						// to 30 after the existing 20.
						if (page == 0) {
							list.clear();
							list.addAll(myResponse.getObj());
							adapter.notifyDataSetChanged();
						} else {
							list.addAll(myResponse.getObj());
							adapter.notifyDataSetChanged();
						}
						// A full page of 10 allows another pull-up: 7 rows end paging, while
						// exactly 10 let one more request run, which may come back empty.
						haveMoreData = myResponse.getObj().size() == 10;
					} else {
						Toast.makeText(OtherCommentActivity.this, "暂无评论", Toast.LENGTH_SHORT).show();
					}
				}else{
					findDiscussOver = true;
					if (page > 0) page--;
					refreshComplete();
					Toast.makeText(OtherCommentActivity.this, myResponse.getMessage(), Toast.LENGTH_SHORT).show();
				}
            }
        };

		ArrayList<NameValuePair> baseParams = new ArrayList<>();
		baseParams.add(new BasicNameValuePair("objId", id));
		// objType is fixed at "1", and size "10" matches the 10-row test in onResponse.
		baseParams.add(new BasicNameValuePair("objType","1"));
		baseParams.add(new BasicNameValuePair("page", page + ""));
		baseParams.add(new BasicNameValuePair("size", "10"));

		OkHttpClientManager.getAsyn(OkHttpClientManager.ip + "findDiscussList", baseParams, resultCallback);

	}



	/**
	 * Ends the pull-to-refresh indicator 100 ms later through the view's message queue, so it runs
	 * on the UI thread after the current listener or callback has returned.
	 */
	private void refreshComplete(){
		listView.postDelayed(new Runnable() {
			@Override
			public void run() {
				listView.onRefreshComplete();
			}
		},100);
	}
}
