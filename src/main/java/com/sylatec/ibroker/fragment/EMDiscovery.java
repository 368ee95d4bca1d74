package com.sylatec.ibroker.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.sylatec.ibroker.bean.IMGetMxCode;
import com.sylatec.ibroker.bean.MXUnreadNum;
import com.sylatec.ibroker.bean.MyResponse;
import com.sylatec.ibroker.main.R;
import com.sylatec.ibroker.main.emchat.ChatAddFriendVerify;
import com.sylatec.ibroker.main.emchat.ChatDiscoveryFriendGroup;
import com.sylatec.ibroker.main.emchat.ChatMainActivity;
import com.sylatec.ibroker.network.OkHttpClientManager;
import com.sylatec.ibroker.network.OkHttpClientManager.ResultCallback;
import com.sylatec.ibroker.util.LogUtils;
import com.sylatec.ibroker.util.SharedPreferencesUtil;
import com.sylatec.ibroker.util.ToastShowUtils;
import com.sylatec.ibroker.tool.LoadingDialog;
import com.xys.libzxing.zxing.activity.CaptureActivity;

import java.io.UnsupportedEncodingException;

import okhttp3.Request;

@SuppressLint("InflateParams")
public class EMDiscovery extends EMBaseFragment {
	private static final String TAG = EMDiscovery.class.getSimpleName();
	private LinearLayout scan;
	private LinearLayout friendL;
	private TextView friendNums;
	private ImageView friendIcon;

	@Override
	protected View initView() {
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.em_discovery_home, null);
		scan = (LinearLayout) view
				.findViewById(R.id.em_discovery_home_friend_scan);
		friendL = (LinearLayout) view.findViewById(R.id.em_discovery_home_friend);
		friendNums=(TextView)view.findViewById(R.id.em_discovery_home_friend_nums);
		friendIcon=(ImageView)view.findViewById(R.id.em_discovery_home_friend_icon);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		getDiscoveryUnreadInfo();
	}
	@Override
	protected void initData() {
		super.initData();
		ChatMainActivity.instance.setRightImageGone();
		scan.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(mContext,
						CaptureActivity.class), 1000);
			}
		});
		friendL.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,ChatDiscoveryFriendGroup.class);
				startActivity(intent);
			}
		});

	}

	/**
	 * 获取好友圈未读消息
	 */
	private void getDiscoveryUnreadInfo() {
		LogUtils.v("获取朋友圈未读消息- EMDiscovery-");
		final LoadingDialog ld=new LoadingDialog(mContext);
		ld.show();
		ResultCallback<MyResponse<MXUnreadNum>> resultCallback=new ResultCallback<MyResponse<MXUnreadNum>>() {
			@Override
			public void onError(Request request, Exception e) {
				ld.dismiss();
				LogUtils.v("获取朋友圈未读消息：-error--- EMDiscovery------");
				Toast.makeText(mContext,"网络异常，请重试",Toast.LENGTH_SHORT).show();
			}
			@Override
			public void onResponse(MyResponse<MXUnreadNum> response) {
				ld.dismiss();
				LogUtils.v("获取朋友圈未读消息：--ok-- EMDiscovery--");
				if (response.getResult()==1){
					if (response.getObj().getSum()>0){
						LogUtils.v("获取朋友圈未读消息: EMDiscovery="+response.getObj().getPhoto());
						friendNums.setVisibility(View.VISIBLE);
						friendNums.setText(response.getObj().getSum()+"");
						Glide.with(mContext).load(OkHttpClientManager.photoip + response.getObj().getPhoto()).centerCrop()
								.placeholder(R.mipmap.default_avatar)
								.error(R.mipmap.default_avatar).diskCacheStrategy(DiskCacheStrategy.ALL)
								.into(friendIcon);
					}else {
						friendNums.setVisibility(View.GONE);
					}
				}
			}
		};
		OkHttpClientManager.postAsyn(OkHttpClientManager.ip + "countUnread",
				resultCallback,
				new OkHttpClientManager.Param("phone",
						SharedPreferencesUtil.getinstance(mContext).getString(SharedPreferencesUtil.PHONE)));
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 扫描二维码/条形码返回
		if (requestCode == 1000 && resultCode == Activity.RESULT_OK) {
			if (data.getStringExtra("result") != null) {
				try {
					ToastShowUtils.show(mContext, "正在添加中，请稍等！",
							3);
					scan(data.getStringExtra("result"));
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
				builder.setMessage("您扫描的二维码非小猴找房APP提供！\n请扫面小猴找房APP提供的用户二维码");
				builder.setPositiveButton("我知道啦",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
				builder.create().show();
			}
		}
	}

	private void scan(final String id) throws UnsupportedEncodingException {
		final LoadingDialog ld=new LoadingDialog(mContext);
		ld.show();
		ResultCallback<MyResponse<IMGetMxCode>> resultCallback=new ResultCallback<MyResponse<IMGetMxCode>>() {
			@Override
			public void onError(Request request, Exception e) {
				ld.dismiss();
				Toast.makeText(mContext,"网络异常，请重试",Toast.LENGTH_SHORT).show();
			}
			@Override
			public void onResponse(MyResponse<IMGetMxCode> response) {
				ld.dismiss();
				if (response.getResult() == 1) {
					String mx = response.getObj().getMxCode();
					if (!"".equals(mx) && mx.length() > 0) {
						addFriendScan(mx);
					}
				}
			}
		};
		OkHttpClientManager.postAsyn(OkHttpClientManager.ip + "getPhoneOrMxcodeById",
				resultCallback,
				new OkHttpClientManager.Param("id", id));
	}
	private void addFriendScan(String mxCode) {
		Intent intent = new Intent(mContext, ChatAddFriendVerify.class);
		intent.putExtra("mxCode", mxCode);
		startActivity(intent);
	}

}
