/*
 * Checks for a newer app release and leads the user through updating. The constructor posts the
 * current version name to the server at once. On a status-0 reply the result object is stored in
 * update, and checkVersion shows a non-cancelable dialog listing the release notes. Confirming
 * starts a download through UpgradeDownUtil. Declining, or having no external storage, exits the
 * process when updateType is 1, while 0 leaves the app running.
 */
package com.sylatec.ibroker.tool;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.sylatec.ibroker.model.MyResponse;
import com.sylatec.ibroker.model.UpdateInfoBean;
import com.sylatec.ibroker.util.PublicUtils;
import com.sylatec.ibroker.util.UpgradeDownUtil;
import com.squareup.okhttp.Request;

import org.json.JSONException;

public class UpdateInfo {
	/**
	 * Filled from the server reply before checkVersion runs; checkVersion and the dialog handlers
	 * it builds all read this field.
	 */
	UpdateInfoBean update = null;
	/**
	 * Set true while the insert-storage dialog is shown and false once that dialog is
	 * acknowledged.
	 */
	private Boolean isShowingDlg = false;
	private Activity context;

	public UpdateInfo(Activity main) {
		context = main;
		// 检查版本
		getUpdataInfo(PublicUtils.getAppVersion(context));

	}

	private void getUpdataInfo(String versionName) {
		// The request runs asynchronously, so the constructor returns before any reply and update
		// stays null until onResponse.
		OkHttpClientManager.ResultCallback<MyResponse<UpdateInfoBean>> resultCallback = new OkHttpClientManager.ResultCallback<MyResponse<UpdateInfoBean>>() {

			@Override
			public void onError(Request request, Exception e) {
				Log.i("error", "");
			}

			@Override
			public void onResponse(MyResponse<UpdateInfoBean> response) throws JSONException {
				Log.i("ibroker", "response==" + response);
				update = response.getResultObj();
				if (response != null) {
					// Only status 0 leads on to the version check; any other status shows nothing.
					if (response.getStatus() == 0) {
						checkVersion();
					}
				}
			}
		};
		OkHttpClientManager.postAsyn(OkHttpClientManager.ip + "/api/user/GetNewestVersionInfo", resultCallback,
				new OkHttpClientManager.Param("oldversion", versionName));
	}

	private void checkVersion() {
		// Without a result object and a non-empty download URL no prompt is shown.
		if (update != null && !TextUtils.isEmpty(update.getDownLoadUrl())) {
			try {

				StringBuilder sb = new StringBuilder();
				if (update.getContent() != null && update.getContent().size() > 0) {
					// Each release-note line ends with CRLF, so two notes give a two-line message
					// with a trailing break.
					for (int i = 0; i < update.getContent().size(); i++) {
						sb.append(update.getContent().get(i)).append("\r\n");
					}
				}

				// 当前版本号不是数字时不提示更新
				Double.parseDouble(PublicUtils.getAppVersion(context));

				// Reaching here means the version name parsed as a number; a name with two dots
				// throws NumberFormatException, which is caught below, and no prompt appears.
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setTitle("更新提示");
				builder.setMessage(sb.toString());
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						startDownload(update.getDownLoadUrl());// 下载
					}
				});
				builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						if (update.getUpdateType() == 1) {
							// 强制更新
							// 取消更新，直接退出客户端
							exitClient();
						} else if (update.getUpdateType() == 0) {
							// 普通更新
						}
					}
				});
				// With cancel disabled the user has to press one of the two buttons, so a forced
				// update cannot be dismissed without choosing.
				builder.setCancelable(false);
				builder.create();
				builder.show();

			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 打开升级下载任务
	 * 
	 * @param urlDownLoadPath
	 *            下载地址
	 */
	private void startDownload(String urlDownLoadPath) {
		UpgradeDownUtil utile = new UpgradeDownUtil(context, urlDownLoadPath, "开始下载更新", "小猴买房", update.getVersion() + "版");

		// Without mounted external storage no download starts; the user is asked to insert a card,
		// and a forced update exits once that is acknowledged.
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			isShowingDlg = true;

			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle("温馨提示");
			builder.setMessage("请插入SD卡");
			builder.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					isShowingDlg = false;
					if (update.getUpdateType() == 1) {
						// 强制更新
						// 无法下载，直接退出客户端
						exitClient();
					} else if (update.getUpdateType() == 0) {
						// 普通更新
					}
				}
			});

			builder.setCancelable(true);
			builder.create();
			builder.show();
		} else {
			Toast.makeText(context, "开始下载...", Toast.LENGTH_SHORT).show();
			if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
				// 设置apk存放的路径
				utile.setFilePath(Environment.getExternalStorageDirectory().getAbsolutePath() + "/greatMonkey/");
			}
			utile.setInstalled(true);
			utile.sureButtonEvnet();
			// A forced update finishes the hosting Activity right after sureButtonEvnet is called,
			// so the user cannot keep using it.
			if (update.getUpdateType() == 1) {
				// 强制更新
				// 关闭当前页面
				context.finish();
			} else if (update.getUpdateType() == 0) {
				// 普通更新
			}
		}

	}

	/**
	 * 退出客户端
	 */
	public void exitClient() {
		// Terminates the whole process with status 0 instead of only finishing the Activity.
		System.exit(0);
	}
}
