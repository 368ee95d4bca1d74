/*
 * Runs the "我的" profile screen. It finds its views, shows the profile stored in
 * SharedPreferencesUtil, and on every onResume starts several OkHttpClientManager requests. Their
 * callbacks update the views and write fresh values back into the same preferences. Those
 * preferences are the state the calls share: mMyInterface stores ISDRIVER, ISBROKER, USERNAME and
 * more, which later clicks and the next setData read back. Some rows open screens directly; others
 * first ask the server which screen fits the user (isManager, isDriver). Logout clears the stored
 * profile, ends the EMClient chat session and returns to LoginActivity.
 */
package com.sylatec.ibroker.main.my;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sylatec.ibroker.bean.MXUnreadNum;
import com.sylatec.ibroker.bean.MyInterfaceBean;
import com.sylatec.ibroker.bean.MyPermission;
import com.sylatec.ibroker.bean.MyResponse;
import com.sylatec.ibroker.bean.ResultBean;
import com.sylatec.ibroker.main.BaseActivity;
import com.sylatec.ibroker.main.GMApplication;
import com.sylatec.ibroker.main.LoginActivity;
import com.sylatec.ibroker.main.R;
import com.sylatec.ibroker.main.broker.BrokerActivity;
import com.sylatec.ibroker.main.broker.BrokerRegisterActivity;
import com.sylatec.ibroker.main.broker.BrokerWaitRegisterActivity;
import com.sylatec.ibroker.main.channel.ChannelMainActivity;
import com.sylatec.ibroker.main.emchat.ChatDiscoveryFriendGroup;
import com.sylatec.ibroker.main.proCar.ProCarActivity;
import com.sylatec.ibroker.main.proCar.ProCarRegisterActivity;
import com.sylatec.ibroker.main.proCar.ProCarRegisterActivityThree;
import com.sylatec.ibroker.main.proCar.ProCarRegisterActivityTwo;
import com.sylatec.ibroker.main.proCar.ProCarWaitCardRegisterActivity;
import com.sylatec.ibroker.main.proCar.ProCarWaitRegisterActivity;
import com.sylatec.ibroker.network.OkHttpClientManager;
import com.sylatec.ibroker.util.DataCleanManager;
import com.sylatec.ibroker.util.LogUtils;
import com.sylatec.ibroker.util.PublicUtils;
import com.sylatec.ibroker.util.SharedPreferencesUtil;
import com.sylatec.ibroker.util.Tools;
import com.sylatec.ibroker.view.GMCarDialog;
import com.sylatec.ibroker.view.GMDialog;
import com.sylatec.ibroker.view.GeneralDialog;
import com.sylatec.ibroker.tool.LoadingDialog;
import com.sylatec.ibroker.view.RoundImageView;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import okhttp3.Request;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

/**
 * Most request helpers show their own LoadingDialog and dismiss it in both onError and onResponse;
 * mUploadMachineInfo and showChannelCenter show none. onResume starts four dialog-showing requests
 * back to back.
 */
public class MyActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initTittle, initView and setListener are overrides with no caller in this class, so
		// their timing comes from BaseActivity. setContentView runs before super.onCreate so that
		// any view lookups made during it find this layout.
		setContentView(R.layout.activity_my);
		super.onCreate(savedInstanceState);
		try {
			// Device details are sent once per creation, not on every resume; a failure here is
			// only printed.
			mUploadMachineInfo();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	// 初始化标题
	@Override
	protected void initTittle() {
		super.initTittle();
		// The asserts only act when assertions are enabled; otherwise a missing view shows up as a
		// NullPointerException on the next line.
		ImageView leftIV = (ImageView) findViewById(R.id.normal_tittle_blue_left_iv);
		assert leftIV!=null;
		leftIV.setVisibility(View.GONE);
		TextView centerTV = (TextView) findViewById(R.id.normal_tittle_blue_center_tv);
		assert centerTV!=null;
		centerTV.setText("我的");
	}

	// 定义视图控件
	private RoundImageView myIcon;// 头像
	private TextView myNickname;// 昵称
	private ImageView mySex;// 性别
	private TextView myPhone;// 电话号码
	private LinearLayout myDynamic;// 我的动态
	private TextView myDynamicCount;// 我的动态数量
	private LinearLayout myConcern;// 我的关注
	private TextView myConcernCount;// 我的关注数量
	private LinearLayout myFans;// 我的粉丝
	private TextView myFansCount;// 我的粉丝数量
	private LinearLayout myEditData;// 资料编辑
	private LinearLayout myInformationCenter;// 信息中心
	private LinearLayout myBrokerCenter;// 经纪人中心
	private LinearLayout myDriverCenter;//专车司机中心
	private LinearLayout myChannelCenter;//渠道中心
	/**
	 * Row that opens MyDriverQRCode; isShowPcar shows it only when PROPERTY_CONSULTANT comes back
	 * as "1".
	 */
	private LinearLayout myDriverZxing;
    /**
     * Row that opens ProCarRegisterActivityThree directly; setData shows it only when the server
     * base address contains the prefix it checks.
     */
    private LinearLayout myTest;
	private LinearLayout myBill;// 我的账单
	private LinearLayout myCollection;// 我的收藏
	private LinearLayout mySetting;// 设置
	private LinearLayout myCleanCache;// 清除缓存
	private TextView myCacheSize;// 清除缓存大小
	private TextView myLogOut;// 注销账号
	/**
	 * Badge text for the total returned by signMsg; its parent manager_message_count_layout is
	 * hidden when that total is "0".
	 */
	private TextView messageCount;//接待数目
	private RelativeLayout manager_message_count_layout;//红点
	/**
	 * Shown by mMyInterface when agency info reports Str "1". Hidden after a broker cancellation
	 * reply, or when agency info or isShowPcar returns a non-1 result or no object.
	 */
	private LinearLayout my_broker_logout;//注销经纪人
	/**
	 * Visible only while the last agency info reported isDriver "20". isDriver checks this
	 * visibility to choose between the message dialog and normal routing.
	 */
	private RelativeLayout car_center_message;  //司机通知消息

	@Override
	protected void initView() {
		super.initView();
		myIcon = (RoundImageView) findViewById(R.id.my_icon);
		myNickname = (TextView) findViewById(R.id.my_nickname);
		mySex = (ImageView) findViewById(R.id.my_sex);
		myPhone = (TextView) findViewById(R.id.my_phone);
		myDynamic = (LinearLayout) findViewById(R.id.my_dynamic);
		myDynamicCount = (TextView) findViewById(R.id.my_dynamic_count);
		myConcern = (LinearLayout) findViewById(R.id.my_concern);
		myConcernCount = (TextView) findViewById(R.id.my_concern_count);
		myFans = (LinearLayout) findViewById(R.id.my_fans);
		myFansCount = (TextView) findViewById(R.id.my_fans_count);
		myEditData = (LinearLayout) findViewById(R.id.my_edit_data);
		myInformationCenter = (LinearLayout) findViewById(R.id.my_information_center);
		myBrokerCenter = (LinearLayout) findViewById(R.id.my_broker_center);
		myDriverCenter = (LinearLayout) findViewById(R.id.my_driver_center);
		myDriverZxing  = (LinearLayout) findViewById(R.id.my_driver_zxing_falg);
		myBill = (LinearLayout) findViewById(R.id.my_bill);
		myCollection = (LinearLayout) findViewById(R.id.my_collection);
		mySetting = (LinearLayout) findViewById(R.id.my_setting);
		myCleanCache = (LinearLayout) findViewById(R.id.my_clean_cache);
		myCacheSize = (TextView) findViewById(R.id.my_cache_size);
		myLogOut = (TextView) findViewById(R.id.my_log_out);
		messageCount = (TextView) findViewById(R.id.manager_message_count);
		manager_message_count_layout = (RelativeLayout) findViewById(R.id.manager_message_count_layout);
		my_broker_logout=(LinearLayout) findViewById(R.id.my_broker_logout);
		myTest = (LinearLayout) findViewById(R.id.my_test1);
		myChannelCenter = (LinearLayout) findViewById(R.id.my_channel_center);
		car_center_message = (RelativeLayout) findViewById(R.id.my_driver_center_message_layout);
	}
	
	/**
	 * SQL statement run by clearSQLiteData. Both callers in this class run only after setData has
	 * assigned it.
	 */
	private String deleteDatabaseStr;
	/**
	 * Refreshes the icon, sex, phone and cache label from stored values. onResume calls it before
	 * the network refreshes, so the screen first shows cached data, which mMyInterface may
	 * overwrite later.
	 */
	protected void setData() {
		super.initData();
		Tools.displayImageByImageLoader(SharedPreferencesUtil
						.getinstance(this).getString(SharedPreferencesUtil.ICON),
				myIcon);
		// SEX "1" selects the boy icon and "2" the girl icon. Any other value leaves whatever
		// image the view already had.
		if (SharedPreferencesUtil.getinstance(this)
				.getString(SharedPreferencesUtil.SEX).equals("1")) {
			mySex.setImageResource(R.mipmap.sex_boy);
		} else if (SharedPreferencesUtil.getinstance(this)
				.getString(SharedPreferencesUtil.SEX).equals("2")) {
			mySex.setImageResource(R.mipmap.sex_gril);
		}
		myPhone.setText(SharedPreferencesUtil.getinstance(this).getString(
				SharedPreferencesUtil.PHONE));
		deleteDatabaseStr = "delete from searchhouse_history";
		try {
			// getTotalCacheSize returns a formatted size string; the check below parses that same
			// label back, so it depends on the label's format.
			myCacheSize.setText(DataCleanManager.getTotalCacheSize(this)); // 赋值
			// Only MB labels are tested. For example "63.5MB" strips to 63.5, which is over 50, so
			// the cache is cleared automatically. A label in any other unit is never auto-cleared,
			// and an unparsable number throws NumberFormatException, which the catch swallows.
			if(myCacheSize.getText().toString().trim().endsWith("MB")){
				if(Double.valueOf(myCacheSize.getText().toString().trim().replace("MB", "").trim())>50){
					isAutoClearCatch();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// indexOf returns -1 when the prefix is absent, so the test row shows whenever
		// OkHttpClientManager.ip contains it anywhere, not only at the start.
		int showTestVersion = OkHttpClientManager.ip
				.indexOf("http://192.168");
		if (showTestVersion >= 0) {
			myTest.setVisibility(View.VISIBLE);
		} else {
			myTest.setVisibility(View.GONE);
		}
	}

	@Override
	protected void setListener() {
		super.setListener();
		myTest.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MyActivity.this,
						ProCarRegisterActivityThree.class));
			}
		});
		
		// 渠道中心
		myChannelCenter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MyActivity.this,ChannelMainActivity.class);
				startActivity(intent);
			}
		});
		// 我的动态
		myDynamic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MyActivity.this,
						ChatDiscoveryFriendGroup.class));
			}
		});
		// 我的关注
		myConcern.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		// 我的粉丝
		myFans.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		// 资料编辑
		myEditData.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MyActivity.this, MyEditData.class));
			}
		});
		// 信息中心
		myInformationCenter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MyActivity.this,
						InformationCenter.class);
				intent.putExtra("title", "信息中心");
				startActivity(intent);
			}
		});
		// 经纪人中心
		myBrokerCenter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// isManager only starts the request; navigation happens later in its callback,
				// based on the server's reply.
				try {
					isManager();
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		});
		//专车司机中心
		myDriverCenter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// isDriver only starts the request; routing and any dialogs happen in its
					// callback.
					isDriver();
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
		 	}
		});
		// 我的账单
		myBill.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MyActivity.this, MyBill.class));
			}
		});
		// 我的收藏
		myCollection.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MyActivity.this, Collection.class));
			}
		});
		// 设置
		mySetting.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MyActivity.this, MySetting.class));
			}
		});
		//专车二维码
		myDriverZxing.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MyActivity.this, MyDriverQRCode.class));
			}
		});
		// 注销经纪人
		my_broker_logout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The cancelUser request starts only from doEnsure; doCancel just closes the
				// dialog.
				final GMDialog dialog = new GMDialog(MyActivity.this, "是否注销经纪人？", true);
				dialog.show();
				dialog.setClickListener(new GMDialog.ClickListenerInterface() {
					@Override
					public void doEnsure() {
						try {
							// onResponse applies these changes without checking the result code.
							// It shows the server message, resets ISBROKER to "0" and ISNETWORK to
							// "1", shortens the nickname to the stored username plus "·", and
							// hides the row.
							OkHttpClientManager.ResultCallback<MyResponse<ResultBean>> resultCallback = new OkHttpClientManager.ResultCallback<MyResponse<ResultBean>>() {
								@Override
								public void onError(Request request, Exception e) {
									dialog.dismiss();
								}

								@Override
								public void onResponse(MyResponse<ResultBean> result) {
									Toast.makeText(MyActivity.this,
											result.getMessage(), Toast.LENGTH_SHORT).show();
									SharedPreferencesUtil share=SharedPreferencesUtil.getinstance(MyActivity.this);
									share.setString(SharedPreferencesUtil.ISBROKER, "0");
									share.setString(SharedPreferencesUtil.ISNETWORK, "1");
									myNickname.setText(SharedPreferencesUtil.getinstance(MyActivity.this).getString(
											SharedPreferencesUtil.USERNAME)
											+ "·");
									my_broker_logout.setVisibility(View.GONE);
									dialog.dismiss();
								}
							};
							ArrayList<NameValuePair> baseParams = new ArrayList<>();
							baseParams.add(new BasicNameValuePair("phone",SharedPreferencesUtil.getinstance(MyActivity.this).getString(SharedPreferencesUtil.PHONE)));
							// The finally block below closes the dialog right after getAsyn
							// returns or throws, so it does not wait for the reply.
							OkHttpClientManager.getAsyn(OkHttpClientManager.ip + "cancelUser", baseParams,resultCallback);
						} catch (Exception e) {
							e.printStackTrace();  
						} finally {
							dialog.dismiss();
						}
					}

					@Override
					public void doCancel() {
						dialog.dismiss();
					}
				});
			}
		});
		// 清除缓存
		myCleanCache.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final GMDialog dialog = new GMDialog(MyActivity.this,
						"是否清除缓存", true);
				dialog.show();
				dialog.setClickListener(new GMDialog.ClickListenerInterface() {

					@Override
					public void doEnsure() {

						// Clears the file cache first, then re-reads the size so the label shows
						// what remains, then empties the search history table.
						dialog.dismiss();
						DataCleanManager.clearAllCache(MyActivity.this); // 清除缓存
						try {
							myCacheSize.setText(DataCleanManager
									.getTotalCacheSize(MyActivity.this));
							clearSQLiteData();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void doCancel() {
						dialog.dismiss();
					}
				});
			}
		});
		// 注销账号
		myLogOut.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The real logout happens in cancelChannelId's success callback. The image caches
				// below are cleared right away, even if that request later fails.
				try {
					cancelChannelId();
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				ImageLoader.getInstance().clearMemoryCache(); 
				ImageLoader.getInstance().clearDiskCache(); 
				
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Local values are shown first, then the requests start in this order. They share one try
		// block, so an UnsupportedEncodingException from one skips all the later ones. checkGPS
		// only shows a dialog and never stops the sequence.
		setData();
		try {
			checkGPS();
			mMyInterface();
			signMsg();
			isShowPcar();
			getDiscoveryUnreadInfo();
			showChannelCenter();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	//获取动态未读信息
	private void getDiscoveryUnreadInfo() {
		// Posts the phone to countUnread and writes the unread sum into the dynamic counter. A
		// network error shows a retry toast; a result other than 1 leaves the label unchanged.
		final LoadingDialog ld=new LoadingDialog(this);
		ld.show();
		final OkHttpClientManager.ResultCallback<MyResponse<MXUnreadNum>> resultCallback = new OkHttpClientManager.ResultCallback<MyResponse<MXUnreadNum>>()  {
			@Override
			public void onError(Request request, Exception e) { 
				ld.dismiss();
				Toast.makeText(MyActivity.this, "网络异常，请重试", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onResponse(MyResponse<MXUnreadNum> response) {
				ld.dismiss();
				if(response.getResult()==1){
					
					// A sum of zero or less shows "0", so a negative value is never displayed; a
					// sum of 7 shows "7".
					if(response.getObj().getSum()>0){
						int nums=response.getObj().getSum();
						myDynamicCount.setText(nums+"");
					}else{
						myDynamicCount.setText("0");
					}
				}
			}
		};
		OkHttpClientManager.postAsyn(OkHttpClientManager.ip
				+ "countUnread", resultCallback,
		new OkHttpClientManager.Param("phone",SharedPreferencesUtil.getinstance(this).getString(SharedPreferencesUtil.PHONE)));
	}
	/**
	 * Same clearing as the clean-cache confirmation but with no dialog. setData calls it when the
	 * cache label exceeds 50 MB.
	 */
	private void isAutoClearCatch(){
		DataCleanManager.clearAllCache(this); 
		try {
			myCacheSize.setText(DataCleanManager.getTotalCacheSize(this));
			clearSQLiteData();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	// 判断是否是经纪人并进入经纪人中心
	public void isManager() throws UnsupportedEncodingException {
		// Asks isManager about the stored phone and routes on the returned Str: "0" opens broker
		// registration, "1" BrokerActivity, "2" the waiting screen. Any other Str opens nothing
		// and shows nothing. A non-1 result or a missing object shows the server message instead.
		final LoadingDialog dialog = new LoadingDialog(this);
		dialog.show();
		OkHttpClientManager.ResultCallback<MyResponse<ResultBean>> resultCallback = new OkHttpClientManager.ResultCallback<MyResponse<ResultBean>>() {
			@Override
			public void onError(Request request, Exception e) {
				dialog.dismiss();
			}

			@Override
			public void onResponse(MyResponse<ResultBean> myResponse) {
				dialog.dismiss();
				if (myResponse.getResult() == 1
						&& myResponse.getObj() != null) {
					// A null Str makes this String switch throw NullPointerException inside the
					// callback, after the dialog is already dismissed.
					switch (myResponse.getObj().getStr()) {
					// 0:用户不是经纪人
					case "0":
						startActivity(new Intent(MyActivity.this,
								BrokerRegisterActivity.class));
						break;
					// 1:用户是审核通过的经纪人
					case "1":
						startActivity(new Intent(MyActivity.this,
								BrokerActivity.class));
						break;
					// 2:用户是审核还未通过的经纪人
					case "2":
						startActivity(new Intent(MyActivity.this,
								BrokerWaitRegisterActivity.class));
						break;
					}
				} else {
					Toast.makeText(MyActivity.this, myResponse.getMessage(),
							Toast.LENGTH_SHORT).show();
				}
			}
		};
		ArrayList<NameValuePair> baseParams = new ArrayList<>();
		baseParams.add(new BasicNameValuePair("phone", SharedPreferencesUtil
				.getinstance(this).getString(SharedPreferencesUtil.PHONE)));
		OkHttpClientManager.getAsyn(
				OkHttpClientManager.ip + "isManager", baseParams,
				resultCallback);
	}
	
	// 判断专车司机提交信息那步（0,1,2,3,4）
	public void isDriver() throws UnsupportedEncodingException {
		// Gets the driver registration stage and stores it in ISDRIVER. If car_center_message is
		// visible, it shows a GMCarDialog with the server message, whose button opens
		// ProCarRegisterActivity. Otherwise it routes by stage, but only when GPS is on; with GPS
		// off, only the GPS prompt appears.
		final LoadingDialog dialog = new LoadingDialog(this);
		dialog.show();
		OkHttpClientManager.ResultCallback<MyResponse<String>> resultCallback = new OkHttpClientManager.ResultCallback<MyResponse<String>>() {
			@Override
			public void onError(Request request, Exception e) {
				dialog.dismiss();
			}

			@Override
			public void onResponse(MyResponse<String> myResponse) {
				dialog.dismiss();
				if (myResponse.getResult() == 1
						&& myResponse.getObj() != null) {
					// An empty string skips storing, dialogs and routing alike, and no message is
					// shown.
					if(myResponse.getObj()!=null && myResponse.getObj().length()!=0){
						SharedPreferencesUtil.getinstance(MyActivity.this).setString(SharedPreferencesUtil.ISDRIVER, myResponse.getObj());
						// The message is kept in isDriverMsg so the GMCarDialog below can show it;
						// a missing message becomes "".
						if(myResponse.getMessage()!=null && myResponse.getMessage().length()>0){
							isDriverMsg=myResponse.getMessage();
						}else{
							isDriverMsg="";
						}
						// The view's visibility serves as the flag here. It reflects the last
						// mMyInterface reply, not the stage just fetched.
						if(car_center_message.getVisibility()==View.VISIBLE){
							LogUtils.v("专车司机审核未通过");
							final GMCarDialog mRule1 = new GMCarDialog(MyActivity.this);
							mRule1.setMessage(isDriverMsg);
							mRule1.show();
							mRule1.setClickListener(new GMCarDialog.CarClickListenerInterface() {
								@Override
								public void doEnsure() {
									startActivity(new Intent(MyActivity.this,ProCarRegisterActivity.class));
									mRule1.dismiss();
								}
							});
							return;
						}
						// ISDRIVER is read back right after being written above, so the branches
						// use the fresh value. For example "3" opens ProCarWaitRegisterActivity,
						// and "7" falls to the last branch, which shows a toast and restarts
						// registration.
						if(PublicUtils.isOPenGPS(MyActivity.this)){
							if("0".equals(SharedPreferencesUtil.getinstance(MyActivity.this).getString(SharedPreferencesUtil.ISDRIVER))){
								LogUtils.v("不是专车司机");
								startActivity(new Intent(MyActivity.this,ProCarRegisterActivityTwo.class));
							}else if("1".equals(SharedPreferencesUtil.getinstance(MyActivity.this).getString(SharedPreferencesUtil.ISDRIVER))){
								LogUtils.v("是专车司机");
								startActivity(new Intent(MyActivity.this,ProCarActivity.class));
							}else if("2".equals(SharedPreferencesUtil.getinstance(MyActivity.this).getString(SharedPreferencesUtil.ISDRIVER))){
								LogUtils.v("提交身份证信息审核中");
								startActivity(new Intent(MyActivity.this,ProCarWaitCardRegisterActivity.class));
							}else if("3".equals(SharedPreferencesUtil.getinstance(MyActivity.this).getString(SharedPreferencesUtil.ISDRIVER))){
								LogUtils.v("提交车辆信息审核中");
								startActivity(new Intent(MyActivity.this,ProCarWaitRegisterActivity.class));
							}else if("4".equals(SharedPreferencesUtil.getinstance(MyActivity.this).getString(SharedPreferencesUtil.ISDRIVER))){
								LogUtils.v("跳转到车辆界面");
								startActivity(new Intent(MyActivity.this,ProCarRegisterActivityThree.class));
							}else{
								Toast.makeText(MyActivity.this, "专车司机审核未通过，请重新注册！", Toast.LENGTH_LONG).show();
								startActivity(new Intent(MyActivity.this,ProCarRegisterActivity.class));
							}
						}else{
							// This prompt only informs: its left button closes it, and the
							// right-button handler does nothing.
							final GeneralDialog mgd = new GeneralDialog(MyActivity.this,false);
							mgd.setMessage("手机没有开启GPS，请打开GPS！");
							mgd.setLeftButton("确定", true);
							mgd.show();
							mgd.setClickListener(new GeneralDialog.GeneralClickListenerInterface() {
								@Override
								public void doLeft() {
									mgd.dismiss();
								}

								@Override
								public void doRight() {  
								}
							});
						}
					}
				} else {
					Toast.makeText(MyActivity.this, myResponse.getMessage(), Toast.LENGTH_SHORT).show();
				}
			}
		};
		ArrayList<NameValuePair> baseParams = new ArrayList<>();
		baseParams.add(new BasicNameValuePair("phone", SharedPreferencesUtil
				.getinstance(this).getString(SharedPreferencesUtil.PHONE)));
		OkHttpClientManager.getAsyn(OkHttpClientManager.ip + "isDriver", baseParams,resultCallback);
	}

	// 我的消息数量接口
	public void signMsg() throws UnsupportedEncodingException {
		// Requests myNewMsgTotal for the stored USERID with appType "1", then updates the red-dot
		// badge from the returned Str.
		final LoadingDialog dialog = new LoadingDialog(this);
		dialog.show();
		OkHttpClientManager.ResultCallback<MyResponse<ResultBean>> resultCallback = new OkHttpClientManager.ResultCallback<MyResponse<ResultBean>>() {
			@Override
			public void onError(Request request, Exception e) {
				dialog.dismiss();
			}

			@Override
			public void onResponse(MyResponse<ResultBean> response) {
				dialog.dismiss();
				if (response.getResult() == 1) {

					// Str "0" hides the red dot; any other string, such as "5", is shown exactly
					// as returned.
					if(response.getObj().getStr().equals("0"))
					{

						manager_message_count_layout.setVisibility(View.GONE);
					}else
					{
						manager_message_count_layout.setVisibility(View.VISIBLE);
						messageCount.setText(response.getObj().getStr());
					}

				} else {
					Toast.makeText(MyActivity.this, response.getMessage(),
							Toast.LENGTH_SHORT).show();
				}
			}
		};
		ArrayList<NameValuePair> baseParams = new ArrayList<>();
		baseParams.add(new BasicNameValuePair("userId",
				SharedPreferencesUtil.getinstance(this).getString(
						SharedPreferencesUtil.USERID)));
		baseParams.add(new BasicNameValuePair("appType", "1"));
		OkHttpClientManager.getAsyn(OkHttpClientManager.ip
				+ "myNewMsgTotal", baseParams, resultCallback);
	}

	// 注销ChannelId
	public void cancelChannelId() throws UnsupportedEncodingException {
		// Logs out on the server by phone. Only a result of 1 clears the stored profile, chat
		// credentials and chat location fields, resets the role flags to their logged-out values,
		// ends the chat session, opens LoginActivity and finishes this activity. Any other result
		// keeps the user logged in and shows the server message.
		final LoadingDialog dialog = new LoadingDialog(this);
		dialog.show();
		OkHttpClientManager.ResultCallback<MyResponse<ResultBean>> resultCallback = new OkHttpClientManager.ResultCallback<MyResponse<ResultBean>>() {
			@Override
			public void onError(Request request, Exception e) {
				dialog.dismiss();
			}

			@Override
			public void onResponse(MyResponse<ResultBean> response) {
				dialog.dismiss();
				if (response.getResult() == 1) {
					SharedPreferencesUtil share = SharedPreferencesUtil
							.getinstance(MyActivity.this);
					share.setString(SharedPreferencesUtil.ICON, "");
					share.setString(SharedPreferencesUtil.USERNAME, "");
					share.setString(SharedPreferencesUtil.SEX, "");
					share.setString(SharedPreferencesUtil.PHONE, "");
					share.setString(SharedPreferencesUtil.USERID,"");
					share.setString(SharedPreferencesUtil.CHANNELID, "");
					share.setString(SharedPreferencesUtil.ISBROKER, "0");   //经纪人注销
					share.setString(SharedPreferencesUtil.ISNETWORK, "1");
					share.setString(SharedPreferencesUtil.ISDRIVER, "0");//专车判断
					share.setString(SharedPreferencesUtil.ISDRIVERORDERID, "0");
					share.setString(SharedPreferencesUtil.ISDRIVERFIRST, "0");
					share.setString(SharedPreferencesUtil.MXCODE,"");
					share.setString(SharedPreferencesUtil.MXPASSWORD, "");
					share.setString(SharedPreferencesUtil.MXNAME, "");
					share.setString(SharedPreferencesUtil.MXNICKNAME,"");
					share.setString(SharedPreferencesUtil.MXICON, "");
					share.setString(SharedPreferencesUtil.CHATSLONGITUDE,"");
					share.setString(SharedPreferencesUtil.CHATSLATITUDE,"");
					share.setString(SharedPreferencesUtil.CHATSADDRESS,"");
					share.setString(SharedPreferencesUtil.CHATDLONGITUDE,"");
					share.setString(SharedPreferencesUtil.CHATDLATITUDE, "");
					share.setString(SharedPreferencesUtil.CHATDADDRESS, "");
					share.setString(SharedPreferencesUtil.CHATHONEYLETTERNUMS,"0");
					share.setString(SharedPreferencesUtil.CHATCONTACTNUMS,"0");
					// signOut's outcome only reaches the log, so navigation goes ahead whether or
					// not the chat logout succeeds.
					signOut();
					Intent intent = new Intent(MyActivity.this,LoginActivity.class);
					startActivity(intent);
					// finish removes this screen so it is not left under LoginActivity.
					finish();
				} else {
					Toast.makeText(MyActivity.this, response.getMessage(),
							Toast.LENGTH_SHORT).show();
				}
			}
		};
		ArrayList<NameValuePair> baseParams = new ArrayList<>();
		baseParams.add(new BasicNameValuePair("phone", SharedPreferencesUtil
				.getinstance(this).getString(SharedPreferencesUtil.PHONE)));
		OkHttpClientManager.getAsyn(OkHttpClientManager.ip
				+ "cancelChannelId", baseParams, resultCallback);
	}
	// 我的接口
	public void mMyInterface() throws UnsupportedEncodingException {
		// Loads agency info for the stored phone. When Str is "1", it copies profile and role
		// fields into preferences, shows the broker logout row and rebuilds the nickname. A non-1
		// result or a missing object hides that row and shows the stored username plus "·". A
		// result of 1 with any other Str changes nothing.
		final LoadingDialog dialog = new LoadingDialog(this);
		dialog.show();
		OkHttpClientManager.ResultCallback<MyResponse<MyInterfaceBean>> resultCallback = new OkHttpClientManager.ResultCallback<MyResponse<MyInterfaceBean>>() {
			@Override
			public void onError(Request request, Exception e) {
				dialog.dismiss();
				// A failed request hides the driver notice, so isDriver then takes the normal
				// routing path.
				car_center_message.setVisibility(View.GONE);
			}

			@Override
			public void onResponse(MyResponse<MyInterfaceBean> myResponse) {
				dialog.dismiss();
				try {
					if (myResponse.getResult() == 1
							&& myResponse.getObj() != null) {
						if ("1".equals(myResponse.getObj().getStr())) {
							SharedPreferencesUtil share = SharedPreferencesUtil
									.getinstance(MyActivity.this);
							share.setString(SharedPreferencesUtil.USERID,
									myResponse.getObj().getId());
							share.setString(SharedPreferencesUtil.USERNAME,
									myResponse.getObj().getNickname());
							share.setString(SharedPreferencesUtil.PHONE,
									myResponse.getObj().getLoginPhone());
							share.setString(SharedPreferencesUtil.SEX,
									myResponse.getObj().getGender());
							share.setString(SharedPreferencesUtil.SIGNATURE,
									myResponse.getObj().getSignName());
							share.setString(SharedPreferencesUtil.ICON,
									myResponse.getObj().getPhoto());
							share.setString(SharedPreferencesUtil.QRCODE,
									myResponse.getObj().getQrCode());
							share.setString(SharedPreferencesUtil.REALNAME,
									myResponse.getObj().getName());
							share.setString(SharedPreferencesUtil.IDCARD,
									myResponse.getObj().getIdcard());
							share.setString(SharedPreferencesUtil.OFFICEJJNAME,
									myResponse.getObj().getOfficejjName());
							share.setString(SharedPreferencesUtil.OFFICEMDNAME,
									myResponse.getObj().getOfficemdName());
							share.setString(SharedPreferencesUtil.ISBROKER,
									myResponse.getObj().getIsBroker()); // 经纪人判断
							share.setString(SharedPreferencesUtil.ISDRIVER,
									myResponse.getObj().getIsDriver()); //专车司机
							// Only the exact string "20" shows the notice; this visibility is what
							// isDriver checks before routing.
							if("20".equals(myResponse.getObj().getIsDriver())){
								car_center_message.setVisibility(View.VISIBLE);
							}else{
								car_center_message.setVisibility(View.GONE);
							}
							my_broker_logout.setVisibility(View.VISIBLE);
							// Reads back the three values just stored and joins them with "·". For
							// example REALNAME "A", OFFICEJJNAME "B" and OFFICEMDNAME "C" give
							// "A·B·C".
							myNickname
									.setText(SharedPreferencesUtil
											.getinstance(MyActivity.this)
											.getString(
													SharedPreferencesUtil.REALNAME)
											+ "·"
											+ SharedPreferencesUtil
													.getinstance(
															MyActivity.this)
													.getString(
															SharedPreferencesUtil.OFFICEJJNAME)
											+ "·"
											+ SharedPreferencesUtil
													.getinstance(
															MyActivity.this)
													.getString(
															SharedPreferencesUtil.OFFICEMDNAME));
						}
					} else {
						my_broker_logout.setVisibility(View.GONE);
						myNickname.setText(SharedPreferencesUtil.getinstance(MyActivity.this).getString(SharedPreferencesUtil.USERNAME)+ "·");
					}
				} catch (Exception e) {
					// An exception from a getter or view update is printed, and the remaining
					// steps of this callback are skipped.
					e.printStackTrace();
				}

			}
		};
		ArrayList<NameValuePair> baseParams = new ArrayList<>();
		baseParams.add(new BasicNameValuePair("phone", SharedPreferencesUtil.getinstance(this).getString(SharedPreferencesUtil.PHONE)));
		OkHttpClientManager.getAsyn(OkHttpClientManager.ip + "agencyInfo", baseParams, resultCallback);
	}

	// 上传设备信息
	public void mUploadMachineInfo() throws UnsupportedEncodingException {
		// Each value starts as "", so if an exception interrupts the try block, the request still
		// goes out with the fields gathered so far and empty strings for the rest.
		String Lon = "";// 经度
		String Lat = "";// 纬度
		String channelId = "";
		String mobleCompany = "";
		String mobleModel = "";
		String moblesysVersion = "";
		String moblesdkVersion = "";
		String mobleversion = "";
		try {
			Lon = SharedPreferencesUtil.getinstance(this).getString(
					SharedPreferencesUtil.CITYLON);
			Lat = SharedPreferencesUtil.getinstance(this).getString(
					SharedPreferencesUtil.CITYLAT);
			channelId = SharedPreferencesUtil.getinstance(this).getString(
					SharedPreferencesUtil.CHANNELID);
			mobleCompany = Build.BRAND;
			mobleModel = Build.MODEL;
			moblesysVersion = Build.VERSION.RELEASE;
			moblesdkVersion = Build.VERSION.SDK_INT + "";
			// App name and version are joined with no separator.
			mobleversion = Tools.getSoftwareName(this)
					+ Tools.getVersion(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The outcome only goes to the log; the user sees no dialog or toast.
		OkHttpClientManager.ResultCallback<MyResponse<ResultBean>> resultCallback = new OkHttpClientManager.ResultCallback<MyResponse<ResultBean>>() {
			@Override
			public void onError(Request request, Exception e) {

				LogUtils.v("上传设备信息失败！");
			}

			@Override
			public void onResponse(MyResponse<ResultBean> response) {

				if (response.getResult() == 1) {
					LogUtils.v("上传设备信息成功！");
				}
			}
		};
		ArrayList<NameValuePair> baseParams = new ArrayList<>();
		baseParams.add(new BasicNameValuePair("phone", SharedPreferencesUtil
				.getinstance(this).getString(SharedPreferencesUtil.PHONE)));
		baseParams.add(new BasicNameValuePair("Lon", Lon));
		baseParams.add(new BasicNameValuePair("Lat", Lat));
		// devType is always sent as the fixed string "1", together with the stored phone,
		// coordinates and channelId.
		baseParams.add(new BasicNameValuePair("devType", "1"));
		baseParams.add(new BasicNameValuePair("channelId", channelId));
		baseParams.add(new BasicNameValuePair("mobleCompany", mobleCompany));
		baseParams.add(new BasicNameValuePair("mobleModel", mobleModel));
		baseParams
				.add(new BasicNameValuePair("moblesysVersion", moblesysVersion));
		baseParams
				.add(new BasicNameValuePair("moblesdkVersion", moblesdkVersion));
		baseParams.add(new BasicNameValuePair("mobleversion", mobleversion));

		OkHttpClientManager.getAsyn(OkHttpClientManager.ip + "upPoint",
				baseParams, resultCallback);
	}
	
	/**
	 * Message from the last isDriver reply with a usable stage, shown in the GMCarDialog; "" when
	 * the server sent none.
	 */
	private String isDriverMsg="";

	/**
	 * 清除数据库缓存数据
	 */
	public void clearSQLiteData() {
		// When GMApplication.mPulibcSQLiteData is null, nothing is deleted and no error is raised.
		if (GMApplication.mPulibcSQLiteData != null)
			GMApplication.mPulibcSQLiteData.execSQL(deleteDatabaseStr);
	}

	/**
	 * 检查手机GPS
	 */
	private void checkGPS() {
		// Only warns: the single left button closes the dialog, and onResume continues with its
		// requests either way.
		if(!PublicUtils.isOPenGPS(this)){
			final GeneralDialog mgd = new GeneralDialog(MyActivity.this,false);
			mgd.setMessage("手机没有开启GPS，请打开GPS！");
			mgd.setLeftButton("确定", true);
			mgd.show();
			mgd.setClickListener(new GeneralDialog.GeneralClickListenerInterface() {
				@Override
				public void doLeft() {
					mgd.dismiss();
				}

				@Override
				public void doRight() {  
				}
			});
		}
	}
	
	/**
	 * 我的是否有权限查看发现的专属顾问
	 */
	public void isShowPcar() throws UnsupportedEncodingException {
		// Requests myDetailed and shows the QR-code row only when PROPERTY_CONSULTANT is "1". A
		// non-1 result or missing object also hides the broker logout row and resets the nickname,
		// just as mMyInterface does, so whichever of the two callbacks runs last decides that
		// text.
		final LoadingDialog dialog = new LoadingDialog(this);
		dialog.show();
		OkHttpClientManager.ResultCallback<MyResponse<MyPermission>> resultCallback = new OkHttpClientManager.ResultCallback<MyResponse<MyPermission>>() {
			@Override
			public void onError(Request request, Exception e) {
				dialog.dismiss();
			}

			@Override
			public void onResponse(MyResponse<MyPermission> myResponse) {
				dialog.dismiss();
				if (myResponse.getResult() == 1
						&& myResponse.getObj() != null) {
					if("1".equals(myResponse.getObj().getPROPERTY_CONSULTANT())){ //是专属顾问
						myDriverZxing.setVisibility(View.VISIBLE);
					}else{
						myDriverZxing.setVisibility(View.GONE);
					}
					
				} else {
					my_broker_logout.setVisibility(View.GONE);
					myNickname.setText(SharedPreferencesUtil.getinstance(MyActivity.this).getString(SharedPreferencesUtil.USERNAME)+ "·");
				}
			}
		};
		ArrayList<NameValuePair> baseParams = new ArrayList<>();
		baseParams.add(new BasicNameValuePair("phone", SharedPreferencesUtil.getinstance(this).getString(SharedPreferencesUtil.PHONE)));
		OkHttpClientManager.getAsyn(OkHttpClientManager.ip + "myDetailed", baseParams, resultCallback);
	}
	
	
	private void signOut() {
		// Ends the EMClient chat session. Both outcomes are only logged, posted to the UI thread
		// with runOnUiThread, and onProgress is ignored.
		EMClient.getInstance().logout(true, new EMCallBack() {
			@Override
			public void onSuccess() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Log.v("ddsd", "用户成功退出！");
					}
				});
			}
			@Override
			public void onProgress(int progress, String status) {

			}

			@Override
			public void onError(int code, String message) {
				// 提示失败
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Log.v("ddsd", "用户退出失败！");
					}
				});
			}
		});
	}
	
	/**
	 * 渠道中心权限判断
	 * */
	private void showChannelCenter() throws UnsupportedEncodingException {
		// Posts the phone to zh/isQDManager with no loading dialog. A result of 1 shows the
		// channel centre row and any other result hides it; a network error only prints the
		// exception and leaves the row as it was.
		OkHttpClientManager.ResultCallback<MyResponse<String>> resultCallback = new OkHttpClientManager.ResultCallback<MyResponse<String>>()  {
			@Override
			public void onError(Request request, Exception e) { 
				e.printStackTrace();
			}

			@Override
			public void onResponse(MyResponse<String> response) throws JSONException {
				if(response.getResult()==1){	
					myChannelCenter.setVisibility(View.VISIBLE);
				}else{
					myChannelCenter.setVisibility(View.GONE);
				}
			}
		};
		OkHttpClientManager.postAsyn(OkHttpClientManager.ip
				+ "zh/isQDManager", resultCallback,
		new OkHttpClientManager.Param("phone",SharedPreferencesUtil.getinstance(this).getString(SharedPreferencesUtil.PHONE)));
	}
}
