/*
 * Checks for an app update as soon as it is constructed. getLastVersion is requested
 * asynchronously, and only a newer server version stores the network flag and calls checkVersion.
 * checkVersion shows the release notes, and confirming them calls startDownload, which either
 * warns that storage is not mounted or starts UpgradeDownUtil on the apk path. The update field is
 * set by the response and read by both later steps. An isForce of "1" exits the process or
 * finishes the activity.
 */
package com.sylatec.ibroker.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.sylatec.ibroker.bean.MyResponse;
import com.sylatec.ibroker.bean.UpdateInfoBean;
import com.sylatec.ibroker.network.OkHttpClientManager;
import com.sylatec.ibroker.view.VersionHandleDialog;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;

import okhttp3.Request;

import org.json.JSONException;

/**
 * 版本更新类
 */
public class UpdateInfo {

    private Activity context;
    private Boolean isShowingDlg = false;
    UpdateInfoBean update = null;

    public UpdateInfo(Activity context) {
        this.context = context;
        // The request is asynchronous, so the constructor returns before any dialog can appear.
        getUpdataInfo(PublicUtils.getAppVersion2(context));
    }

    /**
     * 获取服务器上的最新版本信息
     */
    private void getUpdataInfo( final String version) {
        OkHttpClientManager.ResultCallback<MyResponse<UpdateInfoBean>>
                resultCallback= new OkHttpClientManager.ResultCallback<MyResponse<UpdateInfoBean>>() {
            @Override
            public void onError(Request request, Exception e) {
                Log.i("error","");
            }
            @Override
            public void onResponse(MyResponse<UpdateInfoBean> response) throws JSONException {
                Log.i("ibroker","response=="+response);
                // checkVersion and startDownload read this field instead of taking it as a
                // parameter.
                update = response.getObj();
                if(response.getObj()!=null&&response.getResult()==1){
                    // A missing or empty server version counts as "0", so an installed "1.2"
                    // compares greater and no update is offered.
                    String sVersion = "0";
                    if (update.getVersion() != null && update.getVersion().length() > 0) {
                        sVersion = update.getVersion();
                    }
                    if(compareVersion(version, sVersion)<0){
                        LogUtils.v("升级了，版本号："+update.getVersion());
                        // Any value other than "0", including null, is stored as "1".
                        if ("0".equals(update.getIsnetWork())) {
                            SharedPreferencesUtil.getinstance(context).setString(SharedPreferencesUtil.ISNETWORK, "0");
                        } else {
                            SharedPreferencesUtil.getinstance(context).setString(SharedPreferencesUtil.ISNETWORK, "1");
                        }
                        checkVersion();
                    }
                }
            }
        };
        try {
            OkHttpClientManager.getAsyn(OkHttpClientManager.ip +"getLastVersion",resultCallback);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * 检查更新
     */
    private void checkVersion() {
        // Without an apk path there is nothing to download, so no dialog is shown.
        if (update == null || TextUtils.isEmpty(update.getApkPath())) {
            return;
        }
        try {
            final VersionHandleDialog dialog = new VersionHandleDialog(context, update.getRemarks());
            dialog.show();
            dialog.setClicklistener(new VersionHandleDialog.ClickListenerInterface() {

                @Override
                public void doEnsure() {
                    dialog.dismiss();
                    startDownload(update.getApkPath());
                }

                @Override
                public void doCancel() {
                    dialog.dismiss();
                }

            });

        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    private void startDownload(String url) {
        // Built before the storage check, but it is only started in the mounted branch.
        final UpgradeDownUtil utile = new UpgradeDownUtil(context, url, "开始下载更新", "小猴找房", update.getVersion() + "版");
        if (!Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) { // 读取不到手机存储卡
            isShowingDlg = true;
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle("温馨提示");
            builder.setMessage("请插入SD卡");
            builder.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    isShowingDlg = false;
                    // For a forced update, acknowledging the storage warning exits the process.
                    if (update.getIsForce().equals("1")) {
                        exitClient();
                    }
                }
            });
            builder.setCancelable(true);
            builder.create();
            builder.show();
        } else {
            Toast.makeText(context, "开始下载...", Toast.LENGTH_SHORT).show();
            if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
                // SD卡总存在
                utile.setFilePath(Environment.getExternalStorageDirectory().getAbsolutePath() + "/greatMonkey/");
            }
            utile.setInstalled(true);
            utile.sureButtonEvnet();
            // For a forced update, the activity is finished right after the download is started.
            if (update.getIsForce().equals("1")) {
                context.finish();
            }
        }
    }

    public void exitClient() {
        System.exit(0);//强制退出
    }

    /**
     * Compares dot-separated parts from left to right, padding the shorter version with "0".
     * Numeric parts are compared as BigInteger, so long digit runs cannot overflow; other parts
     * are compared as text, ignoring case. E.g. "1.2" against "1.10" compares 2 with 10 and
     * returns a negative value, while "1.0" against "1" returns 0.
     */
    private static int compareVersion(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            String p = i < x.length ? x[i].trim() : "0";
            String q = i < y.length ? y[i].trim() : "0";
            int c;
            if (p.matches("\\d+") && q.matches("\\d+")) {
                c = new BigInteger(p).compareTo(new BigInteger(q));
            } else {
                c = p.compareToIgnoreCase(q);
            }
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }
}
