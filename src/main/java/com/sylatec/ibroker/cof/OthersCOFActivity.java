/*
 * Shows another user's friend-circle feed: onCreate reads the user's id, name, icon and signature
 * from the launching intent, fills a profile header, then calls requestCOF. requestCOF posts an
 * asynchronous request for that user's feed entries. Only on a successful, non-empty response does
 * it attach the header and a new adapter to the pull-to-refresh list, then call
 * requestUserBackGround to load the header's cover image. isActive follows the lifecycle so other
 * code can check whether this screen is in front.
 */
package com.sylatec.ibroker.cof;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sylatec.ibroker.adapter.COFListViewAdapter;
import com.sylatec.ibroker.main.MainActivity;
import com.sylatec.ibroker.main.R;
import com.sylatec.ibroker.model.CircleOfFriends;
import com.sylatec.ibroker.model.MyResponse;
import com.sylatec.ibroker.redefineviews.MyTextView;
import com.sylatec.ibroker.tool.OkHttpClientManager;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class OthersCOFActivity extends Activity {
	/**
	 * Set to this in onCreate, so it points at the most recently created instance of this screen.
	 */
	public static OthersCOFActivity instance;
	View headerView;
	PullToRefreshListView cofListview;
	COFListViewAdapter adapter;
	ImageButton cofTittleBack;
	/** my views */
	ImageView myIcon;
	MyTextView myName, mySignature;
	ImageView myBackground;
	/** my data fields */
	private String userDetailId, userName, userIcon;

	/**
	 * Static, and replaced as a whole by each successful feed response, so it holds the last list
	 * loaded by any instance.
	 */
	public static List<CircleOfFriends> circleOfFriendses = new ArrayList<CircleOfFriends>();

	/**
	 * Page index sent with the feed request as a string; at 0 it is sent as "0".
	 */
	int index = 0;
	/** add comment */
	public LinearLayout commentEditLinear;
	public EditText commentEdit;
	public MyTextView commentSend;
	private TextView titleTv;
	/**
	 * True from onStart until onPause or onDestroy sets it false.
	 */
	public boolean isActive;

	/** 刷新界面函数 */
	public void refresh() {
		// Re-runs onCreate with a null bundle, which inflates the layout again, rereads the intent
		// extras, rebuilds the header and sends a fresh feed request.
		this.onCreate(null);
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.circle_of_friends);
		instance = this;
		// The launching intent must carry extras, and userDetailId keys both network requests.
		userDetailId = this.getIntent().getExtras().getString("userDetailId");
		userName = this.getIntent().getExtras().getString("userName");
		userIcon = this.getIntent().getExtras().getString("userIcon");
		commentEditLinear = (LinearLayout) findViewById(R.id.cof_replay_linear);
		commentEdit = (EditText) findViewById(R.id.cof_replay_edittext);
		commentSend = (MyTextView) findViewById(R.id.cof_replay_send);
		cofTittleBack = (ImageButton) findViewById(R.id.cof_tittle_back);
		cofTittleBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		titleTv = (TextView) findViewById(R.id.cof_tittle_tv);
		titleTv.setText(userName);
		cofListview = (PullToRefreshListView) findViewById(R.id.cof_listview);
		headerView = MainActivity.inflater.inflate(R.layout.cof_header_view,
				null);
		// Header height takes two fifths of the screen: a 1920 px screen gives (int)(1920 * 2 / 5)
		// = 768 px.
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		params.height = (int) (MainActivity.screenHeight * 2.0F / 5.0F);
		headerView.setLayoutParams(params);

		myIcon = (ImageView) headerView.findViewById(R.id.cof_header_icon);
		myName = (MyTextView) headerView.findViewById(R.id.cof_header_nickname);
		myBackground = (ImageView) headerView
				.findViewById(R.id.cof_header_background);
		mySignature = (MyTextView) headerView
				.findViewById(R.id.cof_header_signature);
		ImageLoader.getInstance().displayImage(userIcon, myIcon);
		myName.setText(userName);
		mySignature.setVisibility(View.VISIBLE);
		mySignature.setText(this.getIntent().getExtras().getString("userSignature"));
		// The header is not attached to the list here; it is attached only once the feed response
		// succeeds.
		requestCOF();
	}

	private void requestUserBackGround() {
		OkHttpClientManager.ResultCallback<MyResponse<String>> resultCallback = new OkHttpClientManager.ResultCallback<MyResponse<String>>() {

			@Override
			public void onError(Request request, Exception e) {
			}

			@Override
			public void onResponse(MyResponse<String> response)
					throws JSONException {
				// A null response or a non-zero status leaves the background image unchanged, and
				// onError ignores failures.
				if (response != null && response.getStatus() == 0)
					ImageLoader
							.getInstance()
							.displayImage(
									response.getResultObj(),
									myBackground,
									new DisplayImageOptions.Builder()
											.bitmapConfig(
													Bitmap.Config.RGB_565)
											.cacheInMemory(true)
											.cacheOnDisk(true)
											.imageScaleType(
													ImageScaleType.EXACTLY_STRETCHED)
											.build());
			}
		};
		OkHttpClientManager
				.postAsyn(
						OkHttpClientManager.ip
								+ "/api/userIM/GetUserIMCoverImg",
						resultCallback, new OkHttpClientManager.Param("ID",
								userDetailId));
	}// 请求朋友圈数据

	public void requestCOF() {
		OkHttpClientManager.ResultCallback<MyResponse<List<CircleOfFriends>>> resultCallback = new OkHttpClientManager.ResultCallback<MyResponse<List<CircleOfFriends>>>() {
			@Override
			public void onError(Request request, Exception e) {
			}

			@Override
			public void onResponse(MyResponse<List<CircleOfFriends>> response) {
				// Status 0 means success. Any other status shows the failure toast, and success
				// with a null result shows the no-data toast. In both cases no header or adapter
				// is set.
				if (response.getStatus() != 0) {
					Toast.makeText(MainActivity.instance, "请求失败",
							Toast.LENGTH_SHORT).show();
				} else {
					if (response.getResultObj() == null) {
						Toast.makeText(MainActivity.instance, "无返回数据",
								Toast.LENGTH_SHORT).show();
					} else {
						// The adapter is given the new shared list and this activity.
						circleOfFriendses = response.getResultObj();
						adapter = new COFListViewAdapter(circleOfFriendses, 0,
								OthersCOFActivity.this);
						// The header is added before setAdapter because older ListView versions
						// reject addHeaderView once an adapter is set.
						cofListview.getRefreshableView().addHeaderView(
								headerView);
						cofListview.setAdapter(adapter);
						// The cover image is fetched only after the feed succeeds, so a failed
						// feed leaves the header without one.
						requestUserBackGround();
					}
				}
			}
		};
		// Asks for 10 entries of type 1 at the current index for the viewed user. The callback
		// above handles the parsed list.
		OkHttpClientManager.postAsyn(OkHttpClientManager.ip
				+ "/api/UserIM/GetUserDiscover", resultCallback,
				new OkHttpClientManager.Param("count", "10"),
				new OkHttpClientManager.Param("type", "1"),
				new OkHttpClientManager.Param("index", index + ""),
				new OkHttpClientManager.Param("userDetailId", userDetailId));
	}

	public void onPause() {
		super.onPause();
		// Cleared on pause so other code sees the screen as inactive while it is not in front.
		this.isActive = false;
	}

	public void onStart() {
		super.onStart();
		this.isActive = true;
	}

	protected void onDestroy() {
		super.onDestroy();
		this.isActive = false;
	}

	public void onResume() {
		super.onResume();
	}

	public void onStop() {
		super.onStop();
	}

}
