/*
 * Shows the logged-in driver's car brand, model and plate number on the "我的专车" screen. initData
 * calls getDriverUser, which shows a loading dialog and posts the stored phone number to the
 * "getDriverUser" endpoint. The async callback closes the dialog, then either fills three text
 * views from the returned object when the result code is 1 or shows the server's message in a
 * toast. The title bar's "修改" button opens PcarModifyRegisterActivity to edit the registration.
 */
package com.sylatec.ibroker.main.proCar;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sylatec.ibroker.bean.MyResponse;
import com.sylatec.ibroker.bean.PcarDriverInfoBean;
import com.sylatec.ibroker.main.BaseActivity;
import com.sylatec.ibroker.main.R;
import com.sylatec.ibroker.network.OkHttpClientManager;
import com.sylatec.ibroker.util.LogUtils;
import com.sylatec.ibroker.util.SharedPreferencesUtil;
import com.sylatec.ibroker.tool.LoadingDialog;

import okhttp3.Request;

public class PcarDriverMyDriver extends BaseActivity {

	Handler handler;
	/**
	 * A new dialog is created on every getDriverUser call, and the callbacks dismiss whichever
	 * dialog this field points to when they run.
	 */
	LoadingDialog ld;
	private TextView brand;
	private TextView model;
	private TextView no;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_my_pro_car);
		super.onCreate(savedInstanceState);
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
			}
		};
	}

	@Override
	protected void initTittle() {
		super.initTittle();
		ImageView back = (ImageView) findViewById(R.id.normal_tittle_blue_left_iv);
		TextView tittle = (TextView) findViewById(R.id.normal_tittle_blue_center_tv);
		TextView rightTv = (TextView) findViewById(R.id.normal_tittle_blue_right_tv);
		assert back != null;
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PcarDriverMyDriver.this.finish();
			}
		});
		assert tittle != null;
		tittle.setText("我的专车");
		assert rightTv != null;
		rightTv.setText("修改");
		rightTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(PcarDriverMyDriver.this,PcarModifyRegisterActivity.class));
			}
		});
	}

	@Override
	protected void initView() {
		super.initView();
        brand = (TextView) findViewById(R.id.pcar_my_driver_brand);
        model = (TextView) findViewById(R.id.pcar_my_driver_model);
        no = (TextView) findViewById(R.id.pcar_my_driver_no);
	}

	@Override
	protected void initData() {
		super.initData();
		// The response callback writes to brand, model and no, so initView must have assigned them
		// before a reply can arrive.
		getDriverUser();
	}

	private void getDriverUser() {
		ld = new LoadingDialog(this);
		ld.show();
		OkHttpClientManager.ResultCallback<MyResponse<PcarDriverInfoBean>> resultCallback = new OkHttpClientManager.ResultCallback<MyResponse<PcarDriverInfoBean>>() {
			@Override
			public void onError(Request request, Exception e) {
				ld.dismiss();
				Toast.makeText(PcarDriverMyDriver.this, "网络异常，请重试", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onResponse(MyResponse<PcarDriverInfoBean> response) {
				// The dialog is closed first on both the error path and the response path, so it
				// closes whatever the server returns.
				ld.dismiss();
				// A result code of 1 fills brand, model and plate from response.getObj(). Any
				// other code leaves these views unchanged and shows the server's message in a
				// toast.
				if (response.getResult() == 1) {
					LogUtils.v("---------获取我的专车信息！-------------");
					LogUtils.v("获取我的专车信息:"+response.getObj().getBrand());
					brand.setText(response.getObj().getBrand());
					LogUtils.v("获取我的专车信息:"+response.getObj().getModel());
					model.setText(response.getObj().getModel());
					LogUtils.v("获取我的专车信息:"+response.getObj().getCarno());
					no.setText(response.getObj().getCarno());
				} else {
					Toast.makeText(PcarDriverMyDriver.this, response.getMessage(), Toast.LENGTH_SHORT).show();
				}
			}
		};

		// The only field posted is the phone number saved under SharedPreferencesUtil.PHONE, which
		// is how the server knows which driver's car to return.
		OkHttpClientManager.postAsyn(OkHttpClientManager.ip + "getDriverUser",
				resultCallback,
				new OkHttpClientManager.Param("phone", SharedPreferencesUtil.getinstance(this).getString(SharedPreferencesUtil.PHONE)));
	}

	@Override
	protected void setListener() {
		super.setListener();
	}
}
