/*
 * Fetches a driver's trip orders from the server and lists them, lets the driver photograph an
 * order and upload the picture, and previews a photo that is already stored. myAccountList
 * requests getCarList for one order type and either fills PcarOrderAdapter or shows the empty
 * layout. The adapter calls back into callPhotoGrash, which stores the order id in orderid and
 * opens the camera. takeSuccess later reads that field to upload the picture through mPhotoGrash.
 * TakePhoto needs its lifecycle and permission callbacks forwarded from this activity: onCreate,
 * onSaveInstanceState, onActivityResult and onRequestPermissionsResult.
 */
package com.sylatec.ibroker.main.proCar;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.sylatec.ibroker.adapter.PcarOrderAdapter;
import com.sylatec.ibroker.bean.FhBespeakCar;
import com.sylatec.ibroker.bean.FhPutOnRecord;
import com.sylatec.ibroker.bean.MyResponse;
import com.sylatec.ibroker.main.BaseActivity;
import com.sylatec.ibroker.main.R;
import com.sylatec.ibroker.network.OkHttpClientManager;
import com.sylatec.ibroker.util.LogUtils;
import com.sylatec.ibroker.util.SharedPreferencesUtil;
import com.sylatec.ibroker.util.TakePictureUtil;
import com.sylatec.ibroker.util.ToastShowUtils;
import com.sylatec.ibroker.util.Tools;
import com.sylatec.ibroker.tool.LoadingDialog;
import com.sylatec.ibroker.view.TouchImageView;
import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.app.TakePhotoImpl;
import com.jph.takephoto.model.InvokeParam;
import com.jph.takephoto.model.TContextWrap;
import com.jph.takephoto.model.TResult;
import com.jph.takephoto.permission.InvokeListener;
import com.jph.takephoto.permission.PermissionManager;
import com.jph.takephoto.permission.TakePhotoInvocationHandler;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class PcarDriverOrderManageActivity extends BaseActivity  implements PcarOrderAdapter.PhotoGrashInterface, TakePhoto.TakeResultListener, InvokeListener{
    private LinearLayout orderDaijieLayout;
    private LinearLayout orderYijieLayout;
    private LinearLayout orderEmptyLayout;
    private ListView orderListView;
    private TextView orderCount;
    /**
     * Loading dialog for the order-list request; each myAccountList call replaces it with a new
     * one.
     */
    LoadingDialog ld;
    private TakePhoto takePhoto;
    private PcarOrderAdapter adapter;
    /**
     * Permission request parked by invoke while the user answers the system prompt, then replayed
     * in onRequestPermissionsResult.
     */
    private InvokeParam invokeParam;
    /**
     * Order picked in callPhotoGrash and read in takeSuccess; it is not cleared after an upload,
     * so it keeps the last chosen order.
     */
    private String orderid;
    /**
     * Loading dialog shown only while a photo upload is in flight.
     */
    LoadingDialog photold;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout and TakePhoto's saved state are set up before super.onCreate; getTakePhoto
        // here also creates the takePhoto field that sendPhotoGraph later reads directly.
        setContentView(R.layout.pcar_driver_order_manage);
        getTakePhoto().onCreate(savedInstanceState);
        super.onCreate(savedInstanceState);


    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // TakePhoto saves its own pending-capture state so that a camera round trip survives the
        // activity being recreated.
        getTakePhoto().onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }
    @Override
    protected void initTittle() {
        super.initTittle();
        ImageView tittleBack = (ImageView) findViewById(R.id.normal_tittle_blue_left_iv);
        assert tittleBack != null;
        tittleBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TextView tittleTv = (TextView) findViewById(R.id.normal_tittle_blue_center_tv);
        assert tittleTv != null;
        // Sets the header text shown above the order list.
        tittleTv.setText("行程订单");
    }

    @Override
    protected void initView() {
        super.initView();
        orderDaijieLayout = (LinearLayout) findViewById(R.id.pcar_driver_order_daijie_layout);
        orderYijieLayout = (LinearLayout) findViewById(R.id.pcar_driver_order_yijie_layout);
        orderEmptyLayout = (LinearLayout) findViewById(R.id.pcar_driver_order_empty_layout);
        orderListView = (ListView) findViewById(R.id.pcar_driver_order_listView);
        orderCount = (TextView) findViewById(R.id.pcar_driver_order_count);
    }

    @Override
    protected void initData() {
        super.initData();
        // The activity passes itself as the adapter's PhotoGrashInterface, so row buttons land in
        // callPhotoGrash and showPhotoGrash.
        adapter = new PcarOrderAdapter(this, this);
        orderListView.setAdapter(adapter);
        try {
            // The first load uses type "1", the same type the orderYijieLayout tab requests.
            myAccountList("1");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void setListener() {
        super.setListener();
        // Each tab press fires a fresh request instead of filtering data already loaded; this tab
        // asks for type "0".
        orderDaijieLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    myAccountList("0");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        });

        orderYijieLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    myAccountList("1");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        });

    }
    /**
     * Sends an asynchronous request and returns at once; the list or the empty layout is updated
     * later in onResponse.
     */
    private void myAccountList(final String accountType) throws UnsupportedEncodingException {
        LogUtils.v("-------------myAccountList---------------");
        ld = new LoadingDialog(this);
        ld.show();

        // onError only closes the dialog, so the list and empty layout keep whatever they showed
        // before.
        OkHttpClientManager.ResultCallback<MyResponse<List<FhBespeakCar>>> resultCallback = new OkHttpClientManager.ResultCallback<MyResponse<List<FhBespeakCar>>>() {
            @Override
            public void onError(Request request, Exception e) {
                ld.dismiss();
                e.printStackTrace();
                LogUtils.v("--myAccountList------error---");

            }

            @Override
            public void onResponse(MyResponse<List<FhBespeakCar>> response) {
                ld.dismiss();
                if(response.getResult() == 1) {//成功查询
                    // With a non-empty list, the adapter gets the orders together with the
                    // requested type, so rows can depend on which tab was loaded.
                    if(response.getObj().size() > 0) {
                        LogUtils.v("---------response.getObj().get(0).getState():---" + response.getObj().get(0).getState());
                        orderListView.setVisibility(View.VISIBLE);
                        orderEmptyLayout.setVisibility(View.GONE);
                        adapter.setDate(response.getObj(),accountType);
                    } else {//没有订单
                        orderListView.setVisibility(View.GONE);
                        orderEmptyLayout.setVisibility(View.VISIBLE);
                    }
                }else{
                    // A result other than 1 only logs; the visible list is left unchanged.
                    if (response.getObj() != null && response.getObj().size() > 0) {
                        LogUtils.v("-----response.getResult() != 1----response.getObj().get(0).getState():---" + response.getObj().get(0).getState());
                    }
                }



            }
        };
        ArrayList<NameValuePair> baseParams = new ArrayList<NameValuePair>();
        // The driver is identified by the phone number kept in SharedPreferences; returnList is
        // always sent as "1".
        baseParams.add(new BasicNameValuePair("phone", SharedPreferencesUtil.getinstance(this).getString(SharedPreferencesUtil.PHONE)));
        baseParams.add(new BasicNameValuePair("type", accountType));
        baseParams.add(new BasicNameValuePair("returnList", "1"));

        OkHttpClientManager.getAsyn(OkHttpClientManager.ip + "getCarList", baseParams, resultCallback);

    }



    /**
     * Lazily wraps a TakePhotoImpl in TakePhotoInvocationHandler, which routes each capture call
     * through invoke for a permission check before it runs.
     */
    public TakePhoto getTakePhoto() {
        if (takePhoto == null) {
            takePhoto = (TakePhoto) TakePhotoInvocationHandler.of(this).bind(new TakePhotoImpl(this, this));
        }
        return takePhoto;
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Converts the system grant result into a TakePhoto permission type, then lets
        // PermissionManager resume or drop the parked invokeParam.
        PermissionManager.TPermissionType type = PermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionManager.handlePermissionsResult(this, type, invokeParam, this);
    }

    @Override
    public PermissionManager.TPermissionType invoke(InvokeParam invokeParam) {
        // Checks the permission the requested TakePhoto method needs; WAIT means a system prompt
        // is pending.
        PermissionManager.TPermissionType type = PermissionManager.checkPermission(TContextWrap.of(this), invokeParam.getMethod());
        if (PermissionManager.TPermissionType.WAIT.equals(type)) {
            this.invokeParam = invokeParam;
        }
        return type;
    }
    @Override
    public void takeSuccess(TResult result) {
        Log.v("ddsd", "拍照成功！-result.getImage().getCompressPath()=" + result.getImage().getCompressPath());
        // Starts empty so that, if decoding or conversion throws, the length check in finally
        // skips the upload entirely.
        String mStringImage = "";
        try {
            //1.得到bitmap
            Bitmap bitmap = BitmapFactory.decodeFile(result.getImage().getCompressPath());
            //2.将bitmap转换为base64
            mStringImage = Tools.bitmap2BaseArray(bitmap);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // An upload happens only when a converted image exists and callPhotoGrash has set a
            // non-empty orderid; otherwise a toast reports the empty order id.
            if (mStringImage.length() > 0) {
                if (orderid != null && orderid.length() > 0) {
                    mPhotoGrash(mStringImage,orderid);
                } else {
                    ToastShowUtils.show(this, "订单ID为空", 5);
                }
            }
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Hands camera results to TakePhoto, which in turn calls takeSuccess, takeFail or
        // takeCancel.
        getTakePhoto().onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Failed and cancelled captures are ignored silently; no upload is attempted.
     */
    @Override
    public void takeFail(TResult result, String msg) {

    }
    @Override
    public void takeCancel() {
    }
    private void sendPhotoGraph() {
        // Uses the takePhoto field, which onCreate has already initialised through getTakePhoto.
        new TakePictureUtil().takePicture2(takePhoto);
    }

    /**
     * Posts the converted image for one order; the parameter orderid shadows the field of the same
     * name.
     */
    private void mPhotoGrash(String img,String orderid) {
        LogUtils.v("-=-专车=====图片上传------订单id:"+orderid);
        photold = new LoadingDialog(this);
        photold.show();
        OkHttpClientManager.ResultCallback<MyResponse<FhPutOnRecord>> mPhotoGrashResultCallback = new OkHttpClientManager.ResultCallback<MyResponse<FhPutOnRecord>>() {
            @Override
            public void onError(Request request, Exception e) {
                // On a network error only the dialog is closed, with no message to the user.
                photold.dismiss();
            }

            @Override
            public void onResponse(MyResponse<FhPutOnRecord> response) {
                photold.dismiss();
                if(response.getResult() == 1) {//成功提交
                    Toast.makeText(PcarDriverOrderManageActivity.this, "照片上传成功", Toast.LENGTH_SHORT).show();
                    try {
                        // After a successful upload the list reloads with type "0", whichever tab
                        // was showing before.
                        myAccountList("0");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }else {
                    // For any result other than 1, the server's own message is shown as the toast
                    // text.
                    Toast.makeText(PcarDriverOrderManageActivity.this, response.getMessage(), Toast.LENGTH_SHORT).show();
                }

            }
        };
        // Sends four form fields: the order id as fhBespeakLookId, the stored phone, the image
        // string as photo, and ios set to "0".
        OkHttpClientManager.postAsyn(OkHttpClientManager.ip + "upLookEndPhoto", mPhotoGrashResultCallback ,
                new OkHttpClientManager.Param("fhBespeakLookId",orderid),
                new OkHttpClientManager.Param("phone", SharedPreferencesUtil.getinstance(this).getString(SharedPreferencesUtil.PHONE)),
                new OkHttpClientManager.Param("photo",img),
                new OkHttpClientManager.Param("ios","0"));
    }




    @Override
    public void callPhotoGrash(View v, String orderid) {
        // Stores the order before opening the camera, because the capture result arrives later in
        // takeSuccess without any order id.
        this.orderid = orderid;
        sendPhotoGraph();
    }
    @Override
    public void showPhotoGrash(View v, String url) {
        if(url != null && url.length() > 0){
            LogUtils.v("-=--专车订单-查看图片==url:"+url);
            // Server returns a relative path that is appended to photoip, e.g. url "x.jpg" loads
            // photoip + "x.jpg".
            showIconPreview(OkHttpClientManager.photoip + url);
        }else{
            ToastShowUtils.show(this, "照片不存在", 5);
        }
    }


    /**
     * Opens a full-screen, transparent dialog holding a zoomable image; tapping the image or
     * outside it closes the dialog.
     */
    private void showIconPreview( String url){
        View iconPreview = LayoutInflater.from(this).inflate(R.layout.arriver_image_preview, null);
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(iconPreview);
        dialog.setCanceledOnTouchOutside(true);


        Window window = dialog.getWindow();
        // Window attributes are changed after setContentView and before show, so the dialog fills
        // the screen instead of wrapping its content.
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setAttributes(lp);
        dialog.show();

        TouchImageView v = (TouchImageView) iconPreview.findViewById(R.id.arrive_image_preview);
        // While loading and on failure the launcher icon is shown; DiskCacheStrategy.ALL caches
        // both the original and the resized image.
        Glide.with(this)
                .load(url)
                .fitCenter()
                .placeholder(R.mipmap.ic_launcher)
                .error(R.mipmap.ic_launcher)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(v);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

}
