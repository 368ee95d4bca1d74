/*
 * Fetches a code string from the server for the stored phone number, turns it into a QR bitmap and
 * saves it as a file in a GreatMonkey folder on external storage. It then shows that file in the
 * image view through Glide and records its path in shared preferences. The back button reads that
 * same recorded path, deletes the file and clears the entry before closing the screen, so the
 * saved image only lasts while the screen is open.
 */
package com.sylatec.ibroker.main.my;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.sylatec.ibroker.bean.MyResponse;
import com.sylatec.ibroker.main.BaseActivity;
import com.sylatec.ibroker.main.GMApplication;
import com.sylatec.ibroker.main.R;
import com.sylatec.ibroker.network.OkHttpClientManager;
import com.sylatec.ibroker.util.LogUtils;
import com.sylatec.ibroker.util.SharedPreferencesUtil;
import com.sylatec.ibroker.util.ToastShowUtils;
import com.xys.libzxing.zxing.encoding.EncodingUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import okhttp3.Request;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

//Drivers to access the two-dimensional code
public class MyDriverQRCode extends BaseActivity {
    private  LinearLayout myDriverQrcodeContainer;
    private Dialog qrcodeSetMenu;
    private ImageView myQrcode;
    private Bitmap mBitmap;
    private  SharedPreferencesUtil shared;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_my_driver_qrcode);
        shared=SharedPreferencesUtil.getinstance(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initTittle() {
        super.initTittle();
        //       回退按钮
        ImageView back = (ImageView) findViewById(R.id.normal_tittle_blue_left_iv);
        TextView mytitle = (TextView) findViewById(R.id.normal_tittle_blue_center_tv);
        assert back != null;
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The stored path is checked for null and for being empty first, so a path already
                // cleared to an empty string skips the file lookup; finish runs in every case.
                if(SharedPreferencesUtil.getinstance(MyDriverQRCode.this).getString(SharedPreferencesUtil.DRIVERQRCODE)!=null&& SharedPreferencesUtil.getinstance(MyDriverQRCode.this).getString(SharedPreferencesUtil.DRIVERQRCODE).length()>0){
                    File file=new File(SharedPreferencesUtil.getinstance(MyDriverQRCode.this).getString(SharedPreferencesUtil.DRIVERQRCODE));
                    if (file.exists()){
                        // The preference is cleared only when the delete succeeds, so after a
                        // failed delete the path stays stored.
                        if(file.delete()){
                            SharedPreferencesUtil.getinstance(MyDriverQRCode.this).setString(SharedPreferencesUtil.DRIVERQRCODE,"");
                            LogUtils.v("删除二维码成功！");
                        }
                    }
                }
                finish();
            }
        });
        assert mytitle != null;
        mytitle.setText("专车到访二维码");
    }

    @Override
    protected void initView() {
        super.initView();
        myDriverQrcodeContainer= (LinearLayout) findViewById(R.id.my_driver_qrcode_container);
        myQrcode= (ImageView) findViewById(R.id.my_driver_qrcode);
    }

    @Override
    protected void initData() {
        super.initData();
        //获取网络二维码
        try {
            // getQCcode only queues an asynchronous request, so the image appears later, when
            // onResponse runs; the declared encoding exception is only printed here.
            getQCcode();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }
    //    设置图片
    private void setPhoto(String dirverQrcodeUrl){
        // The source is the local file path written in onResponse; the launcher icon stands in
        // while loading and on error, and centerCrop fills the view.
        Glide.with(GMApplication.mPublicContext).load(dirverQrcodeUrl).centerCrop().placeholder(R.mipmap.ic_launcher).error(R.mipmap.ic_launcher).diskCacheStrategy(DiskCacheStrategy.ALL).into(myQrcode);
    }
//    获取二维码
    private void getQCcode() throws UnsupportedEncodingException {
        OkHttpClientManager.ResultCallback<MyResponse<String>>resultCallback1 =new OkHttpClientManager.ResultCallback<MyResponse<String>>() {

            @Override
            public void onError(Request request, Exception e) {
                LogUtils.v("获取码值失败！");
            }

            @Override
            public void onResponse(MyResponse<String> response) {
                // A result of 1 means success; any other value shows the server's message in a
                // toast and creates no file.
                if(response.getResult()==1){
                    LogUtils.v("获取码值成功！");
                    String  zxingstr = response.getObj();
//						生成二维码
                    mBitmap = EncodingUtils.createQRCode(zxingstr, 500, 500, null);
                    // The name is the current time in milliseconds, so each fetch writes a new
                    // file instead of overwriting the last one.
                    String photoname = System.currentTimeMillis()+ ".jpg";
                    //        保存二维码
                    File dirFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/GreatMonkey");
                    // mkdirs also creates any missing parent folders, so the file can be opened
                    // right after.
                    if (!dirFile.exists()) {//如果文件夹不存在
                        dirFile.mkdirs();//创建文件夹
                    }
                    File myCaptureFile = new File(dirFile, photoname);
                    try {
                            FileOutputStream out = new FileOutputStream(myCaptureFile);
                             mBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                            out.flush();
                            out.close();
                            // This path is built from the storage root and the file name, so it
                            // points at myCaptureFile; storing the same string below lets the back
                            // button delete exactly this file.
                            setPhoto(Environment.getExternalStorageDirectory().getAbsolutePath() + "/GreatMonkey/"+myCaptureFile.getName());
                            SharedPreferencesUtil.getinstance(MyDriverQRCode.this).setString(SharedPreferencesUtil.DRIVERQRCODE,Environment.getExternalStorageDirectory().getAbsolutePath() + "/GreatMonkey/"+myCaptureFile.getName());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }else{
                    ToastShowUtils.show(MyDriverQRCode.this,response.getMessage(),5);
                }
            }
        };
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        // The phone number saved in preferences is the only request parameter.
        params.add(new BasicNameValuePair("phone",SharedPreferencesUtil.getinstance(this).getString(SharedPreferencesUtil.PHONE)));
        // The endpoint name is appended to the base address, and resultCallback1 receives the
        // response parsed as MyResponse.
        OkHttpClientManager.getAsyn(OkHttpClientManager.ip+  "upLookEndCode", params, resultCallback1);
    }
}
