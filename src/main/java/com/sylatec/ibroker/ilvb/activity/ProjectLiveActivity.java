/*
 * Lists the live rooms of one property in a grid and lets the user join one as a viewer. onCreate
 * wires views, registers a broadcast receiver, takes the shared SDK control and user from the
 * application object, and starts the SDK context. onResume posts a room query; the response fills
 * the ProjectAdapter or shows the empty panel. Tapping a live room stores its ids in activity
 * fields and asks the SDK to enter it. When ACTION_ROOM_CREATE_COMPLETE arrives, the receiver
 * reads those same fields to open AvActivity and report the viewer to the backend, so the fields
 * must be set before that broadcast.
 */
package com.sylatec.ibroker.ilvb.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sylatec.ibroker.ilvb.HostInfo;
import com.sylatec.ibroker.ilvb.UserInfo;
import com.sylatec.ibroker.ilvb.Util;
import com.sylatec.ibroker.ilvb.control.QavsdkControl;
import com.sylatec.ibroker.main.IBrokerApplication;
import com.sylatec.ibroker.main.MainActivity;
import com.sylatec.ibroker.main.R;
import com.sylatec.ibroker.model.ILVBRoom;
import com.sylatec.ibroker.model.MyResponse;
import com.sylatec.ibroker.tool.OkHttpClientManager;
import com.sylatec.ibroker.tool.OkHttpClientManager.Param;
import com.sylatec.ibroker.tool.OkHttpClientManager.ResultCallback;
import com.sylatec.ibroker.util.Tools;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ProjectLiveActivity extends Activity{
	
    /**
     * Dialog ids for showDialog; of these, only DIALOG_LOGIN_ERROR is shown here, from
     * startContext.
     */
    private static final int DIALOG_LOGIN = 0;
    private static final int DIALOG_LOGOUT = 1;
    private static final int DIALOG_LOGIN_ERROR = 2;
    /**
     * Shared user from the application; its creator flag decides whether the receiver reacts to
     * SDK broadcasts at all.
     */
    UserInfo mSelfUserInfo;
    QavsdkControl mQavsdkControl;
    private Context ctx = null;
    /**
     * roomNum through roomId describe the last tapped room: audienceEnterRoom writes them and the
     * receiver and enterRoom read them later.
     */
    private int roomNum;
    private String roomOwner;
    private String groupId;
    private String anchorId;
    private String roomId;
    /**
     * Result code of startContext; any value other than 0 shows the login error dialog.
     */
    private int mLoginErrorCode = 0;
    
    TextView score,tabFans,tabVideo,tabFavour2;
    ImageView btnCreateLive;
	
	private Button left,right;
	private GridView gridview;
	ProjectAdapter adapter;
	/**
	 * Panel shown in place of the grid when the room query returns an empty or null list.
	 */
	private LinearLayout nolive;
	
	/**
	 * The order matters: initData sets the adapter on the grid found by initView, and setListnear
	 * needs the buttons found there.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_project_live);
		
		initView();
		initData();
		setListnear();
		
	}

	private void initView() {
		left = (Button) findViewById(R.id.project_live_left);
		right = (Button) findViewById(R.id.project_live_right);
		
		gridview = (GridView) findViewById(R.id.project_live_gridview);
		nolive = (LinearLayout) findViewById(R.id.project_live_nolive);
		
	}

	private List<ILVBRoom> list = new ArrayList<ILVBRoom>();
	private List<HostInfo> list2 = new ArrayList<HostInfo>();
	/**
	 * The adapter is attached before any request is made, so a response always has a grid to fill.
	 */
	private void initData() {
		adapter = new ProjectAdapter(this);
		gridview.setAdapter(adapter);
		
        // Kept for the Toasts shown by createRoom.
        ctx = this;
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.tencent.avsdk.ACTION_ROOM_CREATE_COMPLETE");
        intentFilter.addAction("com.tencent.avsdk.ACTION_CLOSE_ROOM_COMPLETE");
        // Paired with unregisterReceiver in onDestroy, so the receiver lives exactly as long as
        // this activity.
        registerReceiver(mBroadcastReceiver, intentFilter);
        IBrokerApplication mIBrokerApplication    = (IBrokerApplication) getApplication();
        mQavsdkControl = mIBrokerApplication.getQavsdkControl();
        mSelfUserInfo = mIBrokerApplication.getMyselfUserInfo();
        // Runs only after mQavsdkControl and mSelfUserInfo are assigned, since startContext reads
        // both.
        startContext();
	}

	/**
	 * The left button closes this screen and the right button opens LiveActivity on top of it.
	 */
	private void setListnear() {
		left.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v){
				finish();
			}

		});
		
		right.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ProjectLiveActivity.this, LiveActivity.class);
				startActivity(intent);
			}
		});
	}
	
	@Override
	public void onResume() {
	    super.onResume();  //在Activity中，切莫忘记        
		// The room list is fetched again each time the screen returns to the foreground, for
		// example after leaving AvActivity, so the counts and statuses are fresh.
		getILVBRoom();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	       unregisterReceiver(mBroadcastReceiver);
	}
	
	 /**
	  * Returns at once if the SDK already has a context, so recreating the activity does not start
	  * a second one; the account is "acc" followed by the user's phone, e.g. phone 5550001 gives
	  * "acc5550001".
	  */
	 private void startContext(){
	        if (mQavsdkControl.hasAVContext())
	           return;
			String phone = mSelfUserInfo.getUserPhone();
	        mLoginErrorCode = mQavsdkControl.startContext("acc"+phone, "12345678");
	        if (mLoginErrorCode != 0) {
	                showDialog(DIALOG_LOGIN_ERROR);
	        }
	    }

	   private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
	        @Override
	        public void onReceive(Context context, Intent intent) {
	            final String action = intent.getAction();
	            // Broadcasts are ignored while the user is marked as creator; audienceEnterRoom
	            // clears that flag before entering, so a tapped room is always handled here.
	            if(mSelfUserInfo.isCreater())
	                return;
	            if (action.equals("com.tencent.avsdk.ACTION_ROOM_CREATE_COMPLETE")) {
	                // A missing extra reads as 0 and is therefore treated as success.
	                int mCreateRoomErrorCode = intent.getIntExtra("av_error_result", 0);
	                // Only the first broadcast handled by this receiver blocks the receiving
	                // thread for one second; later broadcasts skip the wait.
	                if(isFirst){
	                	try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
                    	isFirst=false;
                    }
	                if (mCreateRoomErrorCode == 0) {
                		// Passes the fields stored by audienceEnterRoom, with the praise count
                		// starting at 0.
                		startActivity(new Intent(ProjectLiveActivity.this,AvActivity.class).putExtra("roomnum", roomNum)
                				.putExtra("roomId", roomId)
	                			.putExtra("selfIdentifier", roomOwner)
	                			.putExtra("ANCHORID", anchorId)
	                			.putExtra("groupid",groupId)
	                			.putExtra("praisenum", 0)
	                			);
                        enterRoom();
	                }
	            } else if (action.equals("com.tencent.avsdk.ACTION_CLOSE_ROOM_COMPLETE")) {
	            }
	        }

	    };

	/**
	 * Asks for the first 100 rooms (index 0, count 100) of the property given by the "realtyId"
	 * extra, sent under the parameter name "realtylId"; errors are only logged.
	 */
	private void getILVBRoom() {
		ResultCallback<MyResponse<List<ILVBRoom>>> resultCallback = new ResultCallback<MyResponse<List<ILVBRoom>>>() {
			@Override
			public void onError(Request request, Exception e) {
				Log.i("error", e.getLocalizedMessage());
			}

			@Override
			public void onResponse(MyResponse<List<ILVBRoom>> response) throws JSONException {
				// A non-zero status leaves the grid and panel as they were; status 0 picks the
				// grid for a non-empty list and the panel otherwise.
				if(response.getStatus() == 0){
					if(response.getResultObj() != null && response.getResultObj().size()>0){
						adapter.setData(response.getResultObj());
						gridview.setVisibility(View.VISIBLE);
						nolive.setVisibility(View.GONE);
					}else{
						gridview.setVisibility(View.GONE);
						nolive.setVisibility(View.VISIBLE);
					}
				}
			}
		};
		OkHttpClientManager.postAsyn(OkHttpClientManager.ip + "/api/ILVB/GetILVBRoomForRealty", resultCallback,new Param[] { new Param("index", "0"),new Param("count", "100"),
				new Param("realtylId", getIntent().getStringExtra("realtyId"))});
	}
	
	/*
index, count    分页
type            视频类型
	 */
	private void getILVBRoom(int index,int count,int type) {
		ResultCallback<MyResponse<List<ILVBRoom>>> resultCallback = new ResultCallback<MyResponse<List<ILVBRoom>>>() {
			@Override
			public void onError(Request request, Exception e) {
			}

			@Override
			public void onResponse(MyResponse<List<ILVBRoom>> response) throws JSONException {
				Log.i("ibroker", "response=="+ (response.getResultObj() == null ? 0 : response.getResultObj().size()));
				if(response.getStatus() == 0){
					if(response.getResultObj() != null && response.getResultObj().size()>0){
						adapter.setData(response.getResultObj());
						gridview.setVisibility(View.VISIBLE);
						nolive.setVisibility(View.GONE);
					}else{
						gridview.setVisibility(View.GONE);
						nolive.setVisibility(View.VISIBLE);
					}
				}
			}
		};
		OkHttpClientManager.postAsyn(OkHttpClientManager.ip + "/api/ILVB/GetILVBRoom", resultCallback,new Param[] { new Param("index", index+""),new Param("count", count+""),
				new Param("userDetailId", MainActivity.user.getUserDetail().getID()),new Param("type", type+""),
				});
	}

	/**
	 * Called by the adapter for a room with status 1. Integer.parseInt throws
	 * NumberFormatException if the room number is not numeric, and a room number of 0 makes
	 * createRoom return without entering.
	 */
	public void audienceEnterRoom(ILVBRoom iLVBRoom) {
        groupId = iLVBRoom.getGroup();
        roomNum = Integer.parseInt(iLVBRoom.getiLVBRoom());
        roomOwner = iLVBRoom.getiLVBRoomOwner();
        roomId = iLVBRoom.getIlVBRoomId();
        anchorId = iLVBRoom.getID();
        mSelfUserInfo.setIsCreater(false);
        Log.i("ibroker", "audienceEnterRoom::\ngroupId==" + groupId +"\nroomNum=="+roomNum+"\nroomOwner=="+roomOwner+"\nroomId=="+roomId+"\nanchorId=="+anchorId);
        createRoom(roomNum);
	}
	
	/*
iLVBRoomId       直播间的roomid
userDetailId     个人的userdetaiid
	 */
	private void joinILVBRoom(String iLVBRoomId,String userDetailId) {
		ResultCallback<String> resultCallback = new ResultCallback<String>() {
			@Override
			public void onError(Request request, Exception e) {
			}

			@Override
			public void onResponse(String response) throws JSONException {
				Log.i("ibroker", "response=="+ response);
			}
		};
		OkHttpClientManager.postAsyn(OkHttpClientManager.ip + "/api/ILVB/JoinILVBRoom", resultCallback,new Param[] { new Param("iLVBRoomId", iLVBRoomId),
				new Param("userDetailId", userDetailId)});
	}

	/*
userDetailId   个人的userdetaiid
	 */
	private void getILVBLikeUserCount() {
		ResultCallback<MyResponse<HostInfo>> resultCallback = new ResultCallback<MyResponse<HostInfo>>() {
			@Override
			public void onError(Request request, Exception e) {
			}

			@Override
			public void onResponse(MyResponse<HostInfo> response) throws JSONException {
				tabVideo.setText("直播  "+response.getResultObj().getIlVBOpenRoomNum());
				tabFavour2.setText("关注  "+response.getResultObj().getIlVBLikeNums());
				tabFans.setText("粉丝  "+response.getResultObj().getIlVBBeLikeNums());
				Log.i("ibroker", "response=="+ response);
			}
		};
		OkHttpClientManager.postAsyn(OkHttpClientManager.ip + "/api/ILVB/GetILVBLikeUserCount", resultCallback,new Param[] { new Param("userDetailId", MainActivity.user.getUserDetail().getID())});
	}
	
	/*
玩家是否有权创建的权限
phone
status 为 0 显示创建的按钮，为 1 隐藏按钮
	 */
	private void getILVBPermission(String phone) {
		ResultCallback<String> resultCallback = new ResultCallback<String>() {
			@Override
			public void onError(Request request, Exception e) {
			}

			@Override
			public void onResponse(String response) throws JSONException {
				JSONObject jo = new JSONObject(response);
				if(jo.getInt("status") == 1){
					score.setVisibility(View.GONE);
					btnCreateLive.setVisibility(View.GONE);
				}else if(jo.getInt("status") == 0){
					score.setVisibility(View.VISIBLE);
					btnCreateLive.setVisibility(View.VISIBLE);
					
					getILVBUserInfo();
				}
			}
		};
		OkHttpClientManager.postAsyn(OkHttpClientManager.ip + "/api/ILVB/GetILVBPermission", resultCallback,
				new Param[] { new Param("searchKey", phone)});
	}
	
	
    /*
userDetailId      个人的userDetailId
	 */
	void getILVBUserInfo() {
		ResultCallback<MyResponse<HostInfo>> resultCallback = new ResultCallback<MyResponse<HostInfo>>() {
			@Override
			public void onError(Request request, Exception e) { }
			@Override
			public void onResponse(MyResponse<HostInfo> response){
				HostInfo hostInfo = response.getResultObj();
				if(hostInfo != null){
					score.setText("收到积分:"+hostInfo.getReceiveGift());
				}
			}
		};
		OkHttpClientManager.postAsyn(OkHttpClientManager.ip + "/api/ILVB/ILVBUserInfo", resultCallback,
				new Param[] { new Param("userDetailId", MainActivity.user.getUserDetail().getID())});
	}
	
    
	/*
likeUserPhone     玩家手机
likeNum      喜欢的个数
	 */
	@SuppressWarnings("unused")
	private void addLikeToILVBUser(String likeUserPhone,int likeNum) {
		ResultCallback<String> resultCallback = new ResultCallback<String>() {
			@Override
			public void onError(Request request, Exception e) {
			}

			@Override
			public void onResponse(String response) throws JSONException {
				Log.i("ibroker", "response=="+ response);
			}
		};
		OkHttpClientManager.postAsyn(OkHttpClientManager.ip + "/api/ILVB/AddLikeToILVBUser", OkHttpClientManager.resultCallback,new Param[] 
				{ new Param("phone", likeUserPhone),new Param("likeNum", likeNum+"") });
	}

	  /**
	   * Posts one multipart form part "viewerdata" holding JSON such as
	   * {"roomnum":1234,"userphone":"5550001"}. If building the JSON fails, the form is sent
	   * without that part.
	   */
	  private void enterRoom() {
			MultipartBuilder mb = new MultipartBuilder().type(MultipartBuilder.FORM);
			JSONObject jo = new JSONObject();
	    	try {
    			jo.put("roomnum", roomNum);
    			jo.put("userphone", mSelfUserInfo.getUserPhone());
    			mb.addFormDataPart("viewerdata", jo.toString());
	    	} catch (JSONException e) {
	    		e.printStackTrace();
	    	} 
	    	Request request = new Request.Builder().url("http://203.0.113.10/enter_room.php").post(mb.build()).build();
	    	Callback callback = new Callback(){

				@Override
				public void onFailure(Request request, IOException e) {
				}

				@Override
				public void onResponse(Response response) throws IOException {
					Log.i("ibroker", "response=="+response.toString());
					// A null roomId becomes the string "null" through the concatenation.
					joinILVBRoom(roomId+"", MainActivity.user.getUserDetail().getID());
				}
	    	};
	    	OkHttpClient okHttpClient = new OkHttpClient();  
	    	okHttpClient.newCall(request).enqueue(callback);
	  }
	  
    /**
     * Without a network only a Toast is shown. A room number of 0 returns silently, and when the
     * environment is 1 the room number is replaced by the first five digits of the user's phone
     * (e.g. 5550001 gives 55500), which throws if the phone is shorter than five characters.
     */
    private void createRoom(int num) {
        if (Util.isNetworkAvailable(getApplicationContext())) {
            if (num == 0)
                return;
            int nums = num;
            if(mSelfUserInfo.getEnv() == 1){
                nums = Integer.parseInt(mSelfUserInfo.getUserPhone().substring(0, 5));
            }
           Toast.makeText(ctx, "正在进入直播中...", Toast.LENGTH_LONG).show();
           // After this call the receiver's ACTION_ROOM_CREATE_COMPLETE branch finishes entering
           // the room.
           mQavsdkControl.enterRoom(nums);
      } else {
           Toast.makeText(ctx, getString(R.string.notify_no_network), Toast.LENGTH_SHORT).show();
      }
	}  
	  /**
	   * Set to false after the first create-complete broadcast, which ends the one-second wait.
	   */
	  private boolean isFirst=true;
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return super.onKeyUp(keyCode, event);
    }

	/**
	 * The project's live rooms in the grid, as this screen was written for them (the adapter.ProjectAdapter in the
	 * tree now lists estates): a live room (status 1) is entered, a finished one (status 0) plays its recording.
	 */
	static class ProjectAdapter extends BaseAdapter {

		/**
		 * Back-reference used to inflate rows and to start the room entry or the playback
		 * activity.
		 */
		private final ProjectLiveActivity activity;
		/**
		 * Never null: setData replaces a null list with an empty one, so getCount and getView need
		 * no checks; the given list is held as it is, not copied.
		 */
		private List<ILVBRoom> rooms = new ArrayList<ILVBRoom>();

		ProjectAdapter(ProjectLiveActivity activity) {
			this.activity = activity;
		}

		/**
		 * Replaces the whole list and redraws the grid; there is no merging with earlier pages.
		 */
		void setData(List<ILVBRoom> rooms) {
			this.rooms = rooms == null ? new ArrayList<ILVBRoom>() : rooms;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return rooms.size();
		}

		@Override
		public ILVBRoom getItem(int position) {
			return rooms.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row id is just the position, since rooms carry no numeric id used here.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled, so every view state below is set again for each position,
			// including visibility and the click listener, or a reused row would show another
			// room's data.
			if (convertView == null) {
				convertView = View.inflate(activity, R.layout.legacy_list_item, null);
			}
			final ILVBRoom room = rooms.get(position);
			ImageView icon = (ImageView) convertView.findViewById(R.id.legacy_item_icon);
			icon.setVisibility(View.VISIBLE);
			Tools.displayImageByImageLoader(room.getIcon(), icon);
			((TextView) convertView.findViewById(R.id.legacy_item_title)).setText(room.getName());
			TextView watching = (TextView) convertView.findViewById(R.id.legacy_item_text);
			watching.setVisibility(View.VISIBLE);
			// Shows the viewer count followed by a fixed suffix, e.g. 12 viewers gives "12人在看".
			watching.setText(room.getWatchNums() + "人在看");
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Status 1 joins the live room. Status 0 with a non-empty recording URL opens
					// it as video/mp4 in any player, and Android throws ActivityNotFoundException
					// if none is installed. Any other status, or an empty URL, makes the tap do
					// nothing.
					if (room.getIlVBRoomStatus() == 1) {
						activity.audienceEnterRoom(room);
					} else if (room.getIlVBRoomStatus() == 0 && room.getRecVideoURL() != null
							&& room.getRecVideoURL().length() > 0) {
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setDataAndType(Uri.parse(room.getRecVideoURL()), "video/mp4");
						activity.startActivity(intent);
					}
				}
			});
			return convertView;
		}
	}
}
