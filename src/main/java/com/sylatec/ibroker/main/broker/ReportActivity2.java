/*
 * Collects a customer report (name, gender, 11-digit phone, intended area and chosen projects),
 * posts it to the server's putOnRecordAndroid endpoint, and lists the returned records in a dialog
 * that cannot be cancelled. ProjectChooseActivity returns the project choice as a JSON string
 * under request code 100. The phone can be filled from a contact picked under request code 1.
 * setPhotoUpData, the StringAdapter.MyPhotoUpFile callback, stores a record id and opens the
 * camera through TakePhoto. A captured image is encoded and posted to comeInRequestPhoto with that
 * id and with the POI name from the AMap location started in onCreate.
 */
package com.sylatec.ibroker.main.broker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.sylatec.ibroker.adapter.StringAdapter;
import com.sylatec.ibroker.bean.FhPutOnRecord;
import com.sylatec.ibroker.bean.MyResponse;
import com.sylatec.ibroker.bean.ReportBean;
import com.sylatec.ibroker.main.BaseActivity;
import com.sylatec.ibroker.main.R;
import com.sylatec.ibroker.network.OkHttpClientManager;
import com.sylatec.ibroker.util.SharedPreferencesUtil;
import com.sylatec.ibroker.util.TakePictureUtil;
import com.sylatec.ibroker.util.Tools;
import com.sylatec.ibroker.tool.LoadingDialog;
import com.google.gson.Gson;
import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.app.TakePhotoImpl;
import com.jph.takephoto.model.InvokeParam;
import com.jph.takephoto.model.TContextWrap;
import com.jph.takephoto.model.TResult;
import com.jph.takephoto.permission.InvokeListener;
import com.jph.takephoto.permission.PermissionManager;
import com.jph.takephoto.permission.TakePhotoInvocationHandler;

import java.io.UnsupportedEncodingException;
import java.util.List;

import okhttp3.Request;

public class ReportActivity2 extends BaseActivity implements
		AMapLocationListener, TakePhoto.TakeResultListener, InvokeListener,
		StringAdapter.MyPhotoUpFile {

	private EditText reportName, reportPhone, reportArea;
	private RadioGroup perfectGroup;
	/**
	 * 意向楼盘
	 */
	private LinearLayout reportChooseHouse;
	/**
	 * hasChoiceJson stays null until the project chooser returns, and submission is refused while
	 * it is null. gender stays null until a radio button is checked ("1" man, "2" woman).
	 * fuputonrecodtempid holds the record id last passed to setPhotoUpData and is sent with the
	 * next photo upload.
	 */
	private String hasChoiceJson, gender, fuputonrecodtempid;
	private TextView projectName, enter;
	private AlertDialog.Builder dialogBuilder;
	private Gson gson;
	/**
	 * Created lazily by getTakePhoto, which onCreate calls, so it is non-null afterwards;
	 * sendPhotoGraph reads this field directly.
	 */
	public TakePhoto takePhoto;
	/**
	 * Set only when a permission check answers WAIT, so onRequestPermissionsResult can resume the
	 * interrupted TakePhoto call.
	 */
	private InvokeParam invokeParam;
	private LinearLayout report_test_photogrash;
	/**
	 * Nulled after the first successful fix or in onDestroy, which is why onDestroy checks it
	 * first.
	 */
	private AMapLocationClient mlocationClient;
	/**
	 * Empty until the first successful fix, so a photo uploaded before then sends an empty
	 * areaString.
	 */
	private String getLocaltionAdrress = "";
	private LoadingDialog ld;
	 private double Latitude;//纬度
	 private double Longitude;//经度
	 
	 private String cdaID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_report_two);
		// Calling getTakePhoto here also fills the takePhoto field that sendPhotoGraph uses; the
		// bundle lets TakePhoto restore what onSaveInstanceState saved.
		getTakePhoto().onCreate(savedInstanceState);
		super.onCreate(savedInstanceState);
		getLocation();
	}

	@Override
	protected void onDestroy() {
		if (mlocationClient != null) {
			mlocationClient.onDestroy();
			mlocationClient = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		getTakePhoto().onSaveInstanceState(outState);
		super.onSaveInstanceState(outState);
	}

	private void getLocation() {
		// Uses high-accuracy mode. onLocationChanged destroys the client after the first result
		// with error code 0, so only one POI name is kept. Failed results are logged and leave the
		// client running.
		mlocationClient = new AMapLocationClient(this);
		AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
		// 设置定位监听
		mlocationClient.setLocationListener(this);
		// 设置为高精度定位模式
		mLocationOption
				.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
		mlocationClient.setLocationOption(mLocationOption);
		// 启动定位
		mlocationClient.startLocation();
	}

	@Override
	protected void initTittle() {
		super.initTittle();
		ImageView normalTittleBlueLeftIv = (ImageView) findViewById(R.id.normal_tittle_blue_left_iv);
		TextView normalTittleBlueCenterTv = (TextView) findViewById(R.id.normal_tittle_blue_center_tv);
		assert normalTittleBlueCenterTv != null;
		normalTittleBlueCenterTv.setText("客户报备");
		assert normalTittleBlueLeftIv != null;
		normalTittleBlueLeftIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void initView() {
		super.initView();
		reportName = (EditText) findViewById(R.id.report_name);
		perfectGroup = (RadioGroup) findViewById(R.id.perfect_group);
		reportPhone = (EditText) findViewById(R.id.report_phone);
		reportArea = (EditText) findViewById(R.id.report_area);
		reportChooseHouse = (LinearLayout) findViewById(R.id.report_choose_house);
		projectName = (TextView) findViewById(R.id.report_project);
		enter = (TextView) findViewById(R.id.report_enter);
		report_test_photogrash = (LinearLayout) findViewById(R.id.report_test_photogrash);

	}

	@Override
	protected void initData() {
		super.initData();

		gson = new Gson();
		dialogBuilder = new AlertDialog.Builder(this);
		// Shared by every failed report response, so acknowledging the server's message finishes
		// the activity and discards the form.
		dialogBuilder.setPositiveButton("朕知道啦！", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish();
				dialog.dismiss();
			}
		});
	}

	@Override
	protected void setListener() {
		super.setListener();
		// Only the two known radio ids set gender; any other id leaves the previous value.
		perfectGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
							@Override
							public void onCheckedChanged(RadioGroup group,
														 int checkedId) {
								if (checkedId == R.id.perfect_man) {
									gender = "1";
								} else if (checkedId == R.id.perfect_woman) {
									gender = "2";
								}
							}
						});
		reportChooseHouse.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ReportActivity2.this,
						ProjectChooseActivity.class);
				// Forwards this activity's own hType and bean extras unchanged; the choice comes
				// back under request code 100.
				intent.putExtra("hType", getIntent().getStringExtra("hType"));
				intent.putExtra("bean",
						getIntent().getSerializableExtra("bean"));
				startActivityForResult(intent, 100);
			}
		});
		enter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Checks run in order and stop at the first failure with a toast: non-empty name,
				// a phone of exactly 11 characters, a chosen gender, a non-empty area, then a
				// project choice. For example, "123 4567 8901" is 13 characters and is rejected.
				// The text is not trimmed, so a single space counts as filled.
				if (reportName.getText().toString().length() > 0) {
					if (reportPhone.getText().toString().length() == 11) {
						if (gender != null && gender.length() > 0) {
							if (reportArea != null && reportArea.getText().toString().length() > 0) {
								if (hasChoiceJson != null) {
									try {
										report();
									} catch (UnsupportedEncodingException e) {
										e.printStackTrace();
									}
								} else {
									Toast.makeText(ReportActivity2.this, "请选择楼盘",
											Toast.LENGTH_SHORT).show();
								}

							} else {
								Toast.makeText(ReportActivity2.this, "请填写意向面积",
										Toast.LENGTH_SHORT).show();
							}

						} else {
							Toast.makeText(ReportActivity2.this, "请选择用户性别",
									Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(ReportActivity2.this, "请确认客户电话",
								Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(ReportActivity2.this, "请填写客户姓名",
							Toast.LENGTH_SHORT).show();
				}
			}
		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
									 Intent data) {
		// TakePhoto sees every result first so its camera returns are handled there; the branches
		// below react only to codes 1 and 100.
		getTakePhoto().onActivityResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
			// managedQuery ties the cursor to the activity lifecycle; moveToFirst positions it on
			// the picked contact before getContactPhone reads its columns.
			Uri contactData = data.getData();

			Cursor cursor = managedQuery(contactData, null, null, null, null);
			cursor.moveToFirst();
			String num = getContactPhone(cursor);
			// When the contact has no number, getContactPhone returns an empty string and the
			// field is cleared.
			reportPhone.setText("" + num);
		}
		// The project chooser's returned intent overwrites hasChoiceJson; a missing
		// extra sets it to null and the count shows 0.
		if (requestCode == 100 && data != null) {
			hasChoiceJson = data.getStringExtra("hasChoice");
			projectName.setText("意向楼盘"
					+ data.getIntExtra("hasChoiceSize", 0) + "个");
		}
	}

	/**
	 * Reads HAS_PHONE_NUMBER and _ID from the picked contact row, then queries the phone table for
	 * rows with that contact id. Each row overwrites result, so a contact whose rows return A then
	 * B yields B. No number or no rows returns "".
	 */
	private String getContactPhone(Cursor cursor) {
		int phoneColumn = cursor
				.getColumnIndex(ContactsContract.CommonDataKinds.Phone.HAS_PHONE_NUMBER);
		int phoneNum = cursor.getInt(phoneColumn);
		String result = "";
		if (phoneNum > 0) {
			// 获得联系人的ID号
			int idColumn = cursor
					.getColumnIndex(ContactsContract.CommonDataKinds.Phone._ID);
			String contactId = cursor.getString(idColumn);
			// 获得联系人电话的cursor
			Cursor phone = getContentResolver().query(
					ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
					ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "="
							+ contactId, null, null);
			if (phone.moveToFirst()) {
				for (; !phone.isAfterLast(); phone.moveToNext()) {
					int index = phone
							.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
					int typeindex = phone
							.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE);
					int phone_type = phone.getInt(typeindex);
					String phoneNumber = phone.getString(index);
					result = phoneNumber;
				}
				if (!phone.isClosed()) {
					phone.close();
				}
			}
		}
		return result;
	}

	/**
	 * 报备
	 */
	private void report() throws UnsupportedEncodingException {
		// The loading dialog is dismissed by either callback; a network error gives no other
		// feedback. Result 1 passes the returned list to showDialogs. Any other value shows the
		// server message through dialogBuilder, whose button finishes the activity. The post
		// carries the form values, the signed-in user's phone from SharedPreferences, and the
		// chooser's JSON unchanged as recordJson.
		ld = new LoadingDialog(this);
		ld.show();
		OkHttpClientManager.ResultCallback<MyResponse<List<ReportBean>>> resultCallback = new OkHttpClientManager.ResultCallback<MyResponse<List<ReportBean>>>() {
			@Override
			public void onError(Request request, Exception e) {
				ld.dismiss();
			}

			@Override
			public void onResponse(MyResponse<List<ReportBean>> response) {
				ld.dismiss();
				if (response.getResult() == 1) {
					 showDialogs(response.getObj());
				} else {
					dialogBuilder.setMessage(response.getMessage());
					dialogBuilder.create().show();
				}
			}
		};
		OkHttpClientManager.postAsyn(
				OkHttpClientManager.ip + "putOnRecordAndroid",
				resultCallback,
				new OkHttpClientManager.Param("userName", reportName.getText().toString()),
				new OkHttpClientManager.Param("gender", gender),
				new OkHttpClientManager.Param("userPhone", reportPhone.getText().toString()),
				new OkHttpClientManager.Param("acreage", reportArea.getText().toString()),
				new OkHttpClientManager.Param("phone", SharedPreferencesUtil.getinstance(this).getString(SharedPreferencesUtil.PHONE)),
				new OkHttpClientManager.Param("recordJson", hasChoiceJson)
		);
	}

	/**
	 * Opens the system contact picker; the chosen contact returns to onActivityResult under
	 * request code 1, where its number fills reportPhone.
	 */
	public void showphone_Contacts(View view) {
		Intent intent = new Intent(Intent.ACTION_PICK,
				ContactsContract.Contacts.CONTENT_URI);
		startActivityForResult(intent, 1);
	}

	private void showDialogs(List<ReportBean> errorList) {
		// The content is set after show() because AlertDialog installs its own layout when first
		// shown. The view inflated below replaces the first content, and it is the one whose list
		// and cancel button get wired.
		final AlertDialog alertDialog = new AlertDialog.Builder(this, R.style.Translucent_NoTitle)
				.create();
		alertDialog.show();
		alertDialog.getWindow().setContentView(R.layout.report_dialog_layout);

		View view = LayoutInflater.from(this).inflate(R.layout.report_dialog_layout, null);
		alertDialog.getWindow().setContentView(view);
		ListView listview = (ListView) view.findViewById(R.id.report_dialog_listView);
		TextView cancel = (TextView) view.findViewById(R.id.report_dialog_cancel);
		StringAdapter adapter = new StringAdapter(this);
		listview.setAdapter(adapter);
		// The adapter receives this activity as its MyPhotoUpFile listener, the returned records,
		// and the form values as they stand at submission.
		adapter.setData(errorList,reportName.getText().toString(),gender,reportPhone.getText().toString()
		,reportArea.getText().toString());
		// With back-press dismissal off, the cancel text is the way out, and it also finishes the
		// activity.
		alertDialog.setCancelable(false);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
				finish();
			}
		});
	}

	@Override
	public void onLocationChanged(AMapLocation aMapLocation) {
		if (aMapLocation != null) {
			// Error code 0 is success: the POI name is kept and the client is destroyed so no
			// further updates arrive.
			if (aMapLocation.getErrorCode() == 0) {
				getLocaltionAdrress = aMapLocation.getPoiName();
				Log.v("ddsd",
						"报备申请时当前位置：" + getLocaltionAdrress);
				mlocationClient.onDestroy();
				mlocationClient = null;
			} else {
				Log.e("GM",
						"location Error, ErrCode:"
								+ aMapLocation.getErrorCode() + ", errInfo:"
								+ aMapLocation.getErrorInfo());
			}
		}
	}

	@Override
	public PermissionManager.TPermissionType invoke(InvokeParam invokeParam) {
		PermissionManager.TPermissionType type = PermissionManager.checkPermission(
				TContextWrap.of(this), invokeParam.getMethod());
		if (PermissionManager.TPermissionType.WAIT.equals(type)) {
			this.invokeParam = invokeParam;
		}
		return type;
	}

	@Override
	public void takeSuccess(TResult result) {
		// 拍照成功返回
		Log.v("ddsd",
				"拍照成功！-result.getImage().getCompressPath()="
						+ result.getImage().getCompressPath());
		// Stays empty if decoding or encoding throws, and the length check below then skips the
		// upload.
		String mStringImage = "";
		try {
			Bitmap bitmap = BitmapFactory.decodeFile(result.getImage()
					.getCompressPath());
			mStringImage = Tools.bitmap2BaseArray(bitmap);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (mStringImage.length() > 0) {
			mPhotoGrash(mStringImage);
		}
	}

	@Override
	public void takeFail(TResult result, String msg) {
		Log.v("ddsd", "拍照失败！");
	}

	@Override
	public void takeCancel() {
		Log.v("ddsd", "取消拍照！");
	}

	public void sendPhotoGraph() {
		// Relies on the takePhoto field already filled by getTakePhoto in onCreate.
		new TakePictureUtil().takePicture2(takePhoto);
	}

	public TakePhoto getTakePhoto() {
		if (takePhoto == null) {
			// Wrapping TakePhotoImpl in TakePhotoInvocationHandler routes calls through invoke()
			// for permission checks. Results come back to this activity's takeSuccess, takeFail
			// and takeCancel.
			takePhoto = (TakePhoto) TakePhotoInvocationHandler
					.of(this)
					.bind(new TakePhotoImpl(this,
							this));
		}
		return takePhoto;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
										   String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Turns the grant outcome into a TPermissionType and lets PermissionManager resume or
		// report the call saved in invokeParam.
		PermissionManager.TPermissionType type = PermissionManager
				.onRequestPermissionsResult(requestCode, permissions,
						grantResults);
		PermissionManager.handlePermissionsResult(this, type, invokeParam,
				this);
	}

	/**
	 * 录入照片墙信息
	 */
	private void mPhotoGrash(String img) {
		// Result 1 toasts success; any other result toasts the server message. recordId is the id
		// last given to setPhotoUpData, and areaString is the POI name, empty if no fix has
		// arrived.
		OkHttpClientManager.ResultCallback<MyResponse<FhPutOnRecord>> mPhotoGrashResultCallback = new OkHttpClientManager.ResultCallback<MyResponse<FhPutOnRecord>>() {
			@Override
			public void onError(Request request, Exception e) {

			}

			@Override
			public void onResponse(MyResponse<FhPutOnRecord> response) {
				if (response.getResult() == 1) {
					Toast.makeText(ReportActivity2.this, "图片上传成功",
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(ReportActivity2.this, response.getMessage(),
							Toast.LENGTH_SHORT).show();
				}
			}
		};
		Log.v("ddsd", "areaString=" + getLocaltionAdrress);
		OkHttpClientManager.postAsyn(
				OkHttpClientManager.ip + "comeInRequestPhoto",
				mPhotoGrashResultCallback,
				new OkHttpClientManager.Param("recordId",
						fuputonrecodtempid),
				new OkHttpClientManager.Param("phone",
						SharedPreferencesUtil.getinstance(this).getString(
								SharedPreferencesUtil.PHONE)),
				new OkHttpClientManager.Param("photo", img),
				new OkHttpClientManager.Param("areaString",
						getLocaltionAdrress));
	}

	@Override
	public void setPhotoUpData(String fuPutonRecodTempid) {
		Log.v("ddsd", "调用拍照功能");
		// The id is stored before the camera opens because mPhotoGrash reads it only later, after
		// takeSuccess.
		this.fuputonrecodtempid = fuPutonRecodTempid;
		sendPhotoGraph();
	}

}
