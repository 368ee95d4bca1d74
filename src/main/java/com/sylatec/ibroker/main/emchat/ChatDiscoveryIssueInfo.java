/*
 * Collects text and at most one photo for a post. A lazily created TakePhoto instance, wrapped for
 * permission checks, receives the activity's lifecycle, result and permission callbacks. It
 * reports back through takeSuccess, which keeps the photo as a string from Tools.bitmap2BaseArray.
 * issueInfo posts the encoded text and the photo with the stored phone and closes the page when
 * the server answers with result 1.
 */
package com.sylatec.ibroker.main.emchat;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.app.TakePhotoImpl;
import com.jph.takephoto.model.InvokeParam;
import com.jph.takephoto.model.TContextWrap;
import com.jph.takephoto.model.TResult;
import com.jph.takephoto.permission.InvokeListener;
import com.jph.takephoto.permission.PermissionManager;
import com.jph.takephoto.permission.TakePhotoInvocationHandler;
import com.sylatec.ibroker.bean.MyResponse;
import com.sylatec.ibroker.bean.ResultBean;
import com.sylatec.ibroker.main.R;
import com.sylatec.ibroker.network.OkHttpClientManager;
import com.sylatec.ibroker.tool.LoadingDialog;
import com.sylatec.ibroker.util.SharedPreferencesUtil;
import com.sylatec.ibroker.util.TakePictureUtil;
import com.sylatec.ibroker.util.Tools;

import android.content.Intent;

import okhttp3.Request;

/**
 * 发表朋友圈动态：文字，加一张照片（camera "1" 拍照，"2" 从相册选；"3" 只发文字）。
 * 发送到 saveMxUserContent，成功后关闭。
 */
public class ChatDiscoveryIssueInfo extends AppCompatActivity implements TakePhoto.TakeResultListener, InvokeListener {

	private EditText mContent;
	private ImageView mImage;
	/**
	 * Empty means no photo is chosen; a later photo replaces the earlier one.
	 */
	private String mImageStr = "";
	private TakePhoto takePhoto;
	/**
	 * Holds the pending TakePhoto call while a permission request is being answered.
	 */
	private InvokeParam invokeParam;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// TakePhoto receives the saved state before the activity does, matching
		// onSaveInstanceState, where TakePhoto also writes first.
		getTakePhoto().onCreate(savedInstanceState);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_discovery_issue_info);
		((TextView) findViewById(R.id.normal_tittle_blue_center_tv)).setText("发表动态");
		findViewById(R.id.normal_tittle_blue_left_iv).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView send = (TextView) findViewById(R.id.normal_tittle_blue_right_tv);
		send.setText("发送");
		send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				issueInfo();
			}
		});
		mContent = (EditText) findViewById(R.id.chat_issue_info_content);
		mImage = (ImageView) findViewById(R.id.chat_issue_info_image);

		// The camera or gallery starts only on the first creation; a page recreated with saved
		// state does not start it again.
		String camera = savedInstanceState == null ? getIntent().getStringExtra("camera") : null;
		if ("1".equals(camera)) {
			new TakePictureUtil().takePicture2(getTakePhoto());
		} else if ("2".equals(camera)) {
			new TakePictureUtil().takePicture20(getTakePhoto());
		}
	}

	private void issueInfo() {
		String content = mContent.getText().toString().trim();
		// A post needs text or a photo, and either one alone is enough.
		if (content.length() == 0 && mImageStr.length() == 0) {
			Toast.makeText(this, "请输入内容或选择照片", Toast.LENGTH_SHORT).show();
			return;
		}
		// The dialog is dismissed in both callbacks.
		final LoadingDialog ld = new LoadingDialog(this);
		ld.show();
		OkHttpClientManager.postAsyn(OkHttpClientManager.ip + "saveMxUserContent",
				new OkHttpClientManager.ResultCallback<MyResponse<ResultBean>>() {
					@Override
					public void onError(Request request, Exception e) {
						ld.dismiss();
						Toast.makeText(ChatDiscoveryIssueInfo.this, "网络异常，请重试", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onResponse(MyResponse<ResultBean> response) {
						ld.dismiss();
						// The server's message is shown for any result, but only result 1 closes
						// the page, so after a failure the text and photo stay for another try.
						Toast.makeText(ChatDiscoveryIssueInfo.this, response.getMessage(), Toast.LENGTH_SHORT).show();
						if (response.getResult() == 1) {
							finish();
						}
					}
				},
				new OkHttpClientManager.Param("content", content.length() > 0 ? Tools.stringToBase64(content) : ""),
				new OkHttpClientManager.Param("contenttype", "0"),
				new OkHttpClientManager.Param("photo", mImageStr),
				new OkHttpClientManager.Param("phone", SharedPreferencesUtil.getinstance(this).getString(SharedPreferencesUtil.PHONE)));
	}

	@Override
	public void takeSuccess(TResult result) {
		// Uses the compressed file when its path is non-empty, otherwise the original file.
		String path = result.getImage().getCompressPath() != null && result.getImage().getCompressPath().length() > 0
				? result.getImage().getCompressPath() : result.getImage().getOriginalPath();
		Bitmap bitmap = BitmapFactory.decodeFile(path);
		// If the file cannot be decoded, any earlier photo stays in place.
		if (bitmap != null) {
			mImageStr = Tools.bitmap2BaseArray(bitmap);
			mImage.setImageBitmap(bitmap);
			mImage.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void takeFail(TResult result, String msg) {
		Toast.makeText(this, "拍照失败,请查看是否允许本软件拍照！", Toast.LENGTH_SHORT).show();
	}

	/**
	 * Cancelling leaves the current photo unchanged.
	 */
	@Override
	public void takeCancel() {
	}

	/**
	 * Created once and reused, so the same instance sees the lifecycle calls below and the result
	 * of the take it started.
	 */
	public TakePhoto getTakePhoto() {
		if (takePhoto == null) {
			// The bound wrapper sends TakePhoto calls through invoke, which checks permissions
			// first.
			takePhoto = (TakePhoto) TakePhotoInvocationHandler.of(this).bind(new TakePhotoImpl(this, this));
		}
		return takePhoto;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Forwards results so TakePhoto can finish a camera or gallery take and call takeSuccess
		// or takeFail.
		getTakePhoto().onActivityResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		getTakePhoto().onSaveInstanceState(outState);
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		PermissionManager.TPermissionType type = PermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Carries out or drops the call stored by invoke, depending on the user's answer.
		PermissionManager.handlePermissionsResult(this, type, invokeParam, this);
	}

	@Override
	public PermissionManager.TPermissionType invoke(InvokeParam invokeParam) {
		PermissionManager.TPermissionType type = PermissionManager.checkPermission(TContextWrap.of(this), invokeParam.getMethod());
		// Only a WAIT answer keeps the call for onRequestPermissionsResult to finish.
		if (PermissionManager.TPermissionType.WAIT.equals(type)) {
			this.invokeParam = invokeParam;
		}
		return type;
	}
}
