/*
 * Shows the members of one chat group in a grid and lets the group owner add or remove members
 * through server calls. The group id comes from the launching intent, and every onResume reloads
 * the group details with getMxUserGroupInfo. That response sets the shared groupStore and
 * groupOwner flags and builds a new grid adapter. The adapter's listener then starts either the
 * contact picker, whose result is posted to addMxUserToGroup, or a removal through
 * removeMxUserToGroup. A successful add or remove finishes the activity.
 */
package com.sylatec.ibroker.main.emchat;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sylatec.ibroker.adapter.ChatGroupDetailGridMoreAdapter;
import com.sylatec.ibroker.bean.IMGroupDetailInfo;
import com.sylatec.ibroker.bean.IMUserInfo3;
import com.sylatec.ibroker.bean.MyResponse;
import com.sylatec.ibroker.bean.MyResponse2;
import com.sylatec.ibroker.bean.ResultBean;
import com.sylatec.ibroker.main.R;
import com.sylatec.ibroker.network.OkHttpClientManager;
import com.sylatec.ibroker.util.LogUtils;
import com.sylatec.ibroker.util.SharedPreferencesUtil;
import com.sylatec.ibroker.util.ToastShowUtils;
import com.sylatec.ibroker.view.ExpandGridView;
import com.sylatec.ibroker.tool.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

public class ChatGroupMoreItemActivity extends AppCompatActivity {



	/**
	 * initData attaches its click listener to this view, so initWeb must run before initData in
	 * onCreate.
	 */
	private ImageView returnImageView;
	private TextView titile;

	private ExpandGridView gridView;
	private ChatGroupDetailGridMoreAdapter gridAdapter;

	private List<IMUserInfo3> IMUserInfo;
	/**
	 * Set from the last loaded group details, and read by onDeleteMember when it calls
	 * deleteItemGroup.
	 */
	private boolean groupOwner = false;//判断是群成员还是群主 群主的话为true，反之则false
	/**
	 * Starts as true, so deleteItemGroup refuses every removal until a details response has marked
	 * the group as a normal group.
	 */
	private boolean groupStore = true; //判断是否是门店群，还是普通群 门店群为true，反之则false
	private IMGroupDetailInfo mIMGroupDetailInfo;

	private String groupIdStr;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_group_more_item_detailed);
		initWeb();
		initData();
		initListener();
	}


	private void initWeb(){
		returnImageView= (ImageView) findViewById(R.id.normal_tittle_blue_left_iv);
		titile = (TextView) findViewById(R.id.normal_tittle_blue_center_tv);
		titile.setText("群详情");

		gridView = (ExpandGridView) findViewById(R.id.chat_groupdetail_grid1);

	}

	private void initData(){
		IMUserInfo = new ArrayList<>();
		returnImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});


		// A missing extra leaves this null, and onResume then never loads the group or builds the
		// grid.
		groupIdStr = getIntent().getStringExtra("groupId");

	}

	private void deleteItemGroup(boolean owner,String mxcode){
		// A removal is sent only if all three hold: the user owns the group, it is not a store
		// group, and the target is not the user. For example, owner true, groupStore false, target
		// "A" and own code "B" sends the request. If the target equals the user's own code, only
		// the log line runs.
		if(owner && !groupStore &&!mxcode.equals(SharedPreferencesUtil.getinstance(ChatGroupMoreItemActivity.this).
				getString(SharedPreferencesUtil.MXCODE))){
			final LoadingDialog ld = new LoadingDialog(ChatGroupMoreItemActivity.this);
			ld.show();
			OkHttpClientManager.ResultCallback<MyResponse<ResultBean>> resultCallback = new OkHttpClientManager.ResultCallback<MyResponse<ResultBean>>() {
				@Override
				public void onError(Request request, Exception e) {
					ld.dismiss();
					// A network error closes the screen as well as showing the toast.
					finish();
					Toast.makeText(ChatGroupMoreItemActivity.this, "网络异常，请重试", Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onResponse(MyResponse<ResultBean> response) {
					ld.dismiss();
					// On result 1 the screen closes. Otherwise it stays open and shows the
					// server's message.
					if (response.getResult() == 1) {
						LogUtils.v("-----------------获取群详情信息------得到数据------------");
						ToastShowUtils.show(ChatGroupMoreItemActivity.this,response.getMessage(),5);
						finish();
					} else {
						LogUtils.v("-----------------获取群详情信息------没有数据-------------");
						ToastShowUtils.show(ChatGroupMoreItemActivity.this,response.getMessage(),5);
					}
				}
			};

			OkHttpClientManager.postAsyn(OkHttpClientManager.ip+"removeMxUserToGroup", resultCallback,
					new OkHttpClientManager.Param("groupid", groupIdStr),
					new OkHttpClientManager.Param("mxCodeorTophone", mxcode)
			);


		}else{
			LogUtils.v("-------deleteItemGroup----------不能删除自己-------------");
		}

	}

	private void initListener() {

		gridView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						// Any press inside the grid leaves delete mode and redraws the cells.
						if (gridAdapter != null && gridAdapter.ismIsDeleteModel()) {
							gridAdapter.setmIsDeleteModel(false);
							gridAdapter.notifyDataSetChanged();
						}
						break;
				}

				// Returning false does not consume the event, so the grid still handles taps and
				// scrolling after delete mode is reset.
				return false;
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 此处获取群信息 onResume方法里面是为了刷新
		if (groupIdStr != null && groupIdStr.length() > 0) {
			try {
				getGroupDetailInfo(groupIdStr);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void getGroupDetailInfo(String groupIdStr) {
		final LoadingDialog ld = new LoadingDialog(ChatGroupMoreItemActivity.this);
		ld.show();
		OkHttpClientManager.ResultCallback<MyResponse2<IMGroupDetailInfo>> resultCallback = new OkHttpClientManager.ResultCallback<MyResponse2<IMGroupDetailInfo>>() {
			@Override
			public void onError(Request request, Exception e) {
				ld.dismiss();
				Toast.makeText(ChatGroupMoreItemActivity.this, "网络异常，请重试", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onResponse(MyResponse2<IMGroupDetailInfo> response) {
				ld.dismiss();
				if (response.getResult() == 1) {
					LogUtils.v("-----------------获取群详情信息------得到数据------------");
					if(response.getObj()!=null && response.getObj().size()>0){

						// Only the first entry of the returned list is used, because the request
						// asks for a single group id.
						mIMGroupDetailInfo = response.getObj().get(0);
						LogUtils.v("获取群详情信息:门店群"+mIMGroupDetailInfo.getStoreGroup());
						// Only the exact string "1" marks a store group. Any other value,
						// including null, makes it a normal group.
						if("1".equals(mIMGroupDetailInfo.getStoreGroup())){
							groupStore = true;
						}else{
							groupStore = false;
						}
						IMUserInfo=response.getObj().get(0).getAffiliations();
						LogUtils.v("群详情-群名称："+mIMGroupDetailInfo.getName());
						String mxCodeStr =SharedPreferencesUtil.getinstance(ChatGroupMoreItemActivity.this).getString(SharedPreferencesUtil.MXCODE);
						if(mxCodeStr.equals(mIMGroupDetailInfo.getOwner())){
							//当前用户是群主
							groupOwner = true;
						}else{
							//当前用户是组员
							groupOwner = false;
						}
						// Every successful load replaces the adapter, so delete mode and other
						// adapter state start over.
						initGridview(mIMGroupDetailInfo);
					}

				} else {
					LogUtils.v("-----------------获取群详情信息------没有数据-------------");
				}
			}
		};
		OkHttpClientManager.postAsyn(OkHttpClientManager.ip+"getMxUserGroupInfo", resultCallback,
				new OkHttpClientManager.Param("groupids", groupIdStr)
		);
	}


	/**
	 * 选择联系人返回后，把选中的成员添加进群
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// requestCode is not checked, so any result returned with RESULT_OK is treated as picked
		// members.
		if (resultCode == RESULT_OK) {
			String[] memberses = data
					.getStringArrayExtra("members");
			//设置成员
			if (memberses.length >0 ) {
				//向服务器添加这些人进群
				sendAddMxUserToGroup(memberses);
			}
		}
	}
	private  void  sendAddMxUserToGroup(String [] memberses){
		String str = "";
		// Joins the codes with commas, so {"a","b","c"} becomes "a,b,c". The caller only calls
		// this when at least one member is picked.
		for(int i=0;i<memberses.length;i++){
			if(i==0){
				str = memberses[0];
			}else{
				str = str+","+memberses[i];
			}
		}
		LogUtils.v("memberses.toString()==="+"str="+str);

		final LoadingDialog ld = new LoadingDialog(ChatGroupMoreItemActivity.this);
		ld.show();
		OkHttpClientManager.ResultCallback<MyResponse<ResultBean>> resultCallback = new OkHttpClientManager.ResultCallback<MyResponse<ResultBean>>() {
			@Override
			public void onError(Request request, Exception e) {
				ld.dismiss();
				finish();
				Toast.makeText(ChatGroupMoreItemActivity.this, "网络异常，请重试", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onResponse(MyResponse<ResultBean> response) {
				ld.dismiss();
				if (response.getResult() == 1) {
					LogUtils.v("-----------------添加人员入群------得到数据------------");
					ToastShowUtils.show(ChatGroupMoreItemActivity.this,response.getMessage(),5);
					finish();
				} else {
					LogUtils.v("-----------------添加人员入群------没有数据-------------");
					ToastShowUtils.show(ChatGroupMoreItemActivity.this,response.getMessage(),5);
				}
			}
		};

		OkHttpClientManager.postAsyn(OkHttpClientManager.ip+"addMxUserToGroup", resultCallback,
				new OkHttpClientManager.Param("groupid", groupIdStr),
				new OkHttpClientManager.Param("mxCodeorTophone", str)
		);


	}


	/**
	 * 初始化grid
	 */

	private void initGridview(final IMGroupDetailInfo mIMGroupDetail) {

		boolean isCanModify = false;
		String owner = mIMGroupDetail.getOwner();
		String mxCode = SharedPreferencesUtil.getinstance(this).getString(
				SharedPreferencesUtil.MXCODE);
		// The null check keeps a missing stored code from counting as ownership.
		if (mxCode != null && mxCode.equals(owner)) {
			isCanModify = true;
		}else{
			isCanModify = false;
		}
		LogUtils.v("当前用户是群主:"+isCanModify);
		// isCanModify tells the adapter whether the current user owns the group.
		gridAdapter = new ChatGroupDetailGridMoreAdapter(ChatGroupMoreItemActivity.this,
				isCanModify,  mOnGroupDetailListener);
		gridView.setAdapter(gridAdapter);
		gridAdapter.refresh(mIMGroupDetail.getAffiliations());
	}


	/**
	 * 群组成員gridadapter中的listener
	 */
	private ChatGroupDetailGridMoreAdapter.OnGroupDetailMoreListener mOnGroupDetailListener = new ChatGroupDetailGridMoreAdapter.OnGroupDetailMoreListener() {

		@Override
		public void onAddMembers() {

			Intent intent = new Intent(ChatGroupMoreItemActivity.this,
					PickContactActivity.class);

			intent.putExtra("groupId",groupIdStr);
			// Request code 2 is ignored by onActivityResult. The picker also receives the group
			// id.
			startActivityForResult(intent, 2);

		}

		@Override
		public void onDeleteMember(IMUserInfo3 user) {
			LogUtils.v("--------------------删除群成员方法--------------------");
			// Passes the owner flag from the most recent load. deleteItemGroup applies the
			// remaining checks.
			deleteItemGroup(groupOwner,user.getMxCode());
		}
	};
}
