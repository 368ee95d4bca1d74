/*
 * Lets the user crop a picture into a new avatar, then pushes the result to the rest of the app
 * and to the server. The image file path arrives as the "key" argument, so the fragment must be
 * created with arguments. When that path is null, the crop view stays empty. Confirming clips the
 * zoom view and hides this screen. It then hands the same bitmap to the user detail screen, the
 * left menu and the map's location marker, and finally uploads it.
 */
package com.sylatec.ibroker.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.sylatec.ibroker.main.MainActivity;
import com.sylatec.ibroker.main.R;
import com.sylatec.ibroker.model.MyResponse;
import com.sylatec.ibroker.model.UserDetails;
import com.sylatec.ibroker.redefineviews.ClipImageBorderView;
import com.sylatec.ibroker.redefineviews.ClipZoomImageView;
import com.sylatec.ibroker.tool.OkHttpClientManager;
import com.sylatec.ibroker.util.Tools;
import com.squareup.okhttp.Request;

public class FragmentClipImage extends MyFragment {
    /**
     * 根视图
     */
    View rootView;
    /**
     * 要裁剪的图片
     */
    ClipZoomImageView clipImageClipZoomImageView;
    /**
     * 要裁剪的范围提示框
     */
    ClipImageBorderView clipImageClipImageBroderView;
    /**
     * 返回
     */
    ImageButton clipImageTittleBack;
    /**
     * 确定
     */
    ImageButton clipImageTittleEnsure;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.clip_image, container, false);
        //自定义状态栏，在4.4及以上版本中可见，调整屏幕布局到状态栏的下方
        ImageView customStatusBar = (ImageView) rootView.findViewById(R.id.clip_image_custom_status_bar);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            customStatusBar.setVisibility(View.VISIBLE);
        }

        //获取要裁剪的图片
        clipImageClipZoomImageView = (ClipZoomImageView) rootView.findViewById(R.id.clip_image_clipzoomimageview);
        // getArguments() must not be null here, because the path is read from it straight away.
        String path = getArguments().getString("key");
        if(path!=null){
            clipImageClipZoomImageView.setImageBitmap(BitmapFactory.decodeFile(path));
        }
        //要裁剪的范围提示框
        clipImageClipImageBroderView = (ClipImageBorderView) rootView.findViewById(R.id.clip_image_clipimagebroderview);
        //返回按钮
        clipImageTittleBack = (ImageButton) rootView.findViewById(R.id.clip_image_tittle_back);
        clipImageTittleBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.instance.extraViewsOperater.hideFragmentClipImage();
            }
        });
        //确定按钮
        clipImageTittleEnsure = (ImageButton) rootView.findViewById(R.id.clip_image_tittle_ensure);
        clipImageTittleEnsure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The local screens get the clipped bitmap right away, before the upload is even
                // sent. They therefore show the new icon whether or not the request later
                // succeeds.
                Bitmap bitmap = clipImageClipZoomImageView.clip();//此bitmap即为需要的照片
                MainActivity.instance.extraViewsOperater.hideFragmentClipImage();//退出裁剪界面，跳回个人详情界面
                MainActivity.instance.extraViewsOperater.setUserInfoIcon(bitmap); //设置个人详情界面图片
                MainActivity.instance.leftMenuOperater.setLeftMenuIcon(bitmap); //设置左侧菜单界面用户图标
                MainActivity.instance.extraViewsOperater.fragmentMap.resetMyLocationMarker(bitmap);//设置我的位置图标
                upLoadUserDetaileIcon(bitmap);//向服务器发送修改用户图标信息
            }
        });


        return rootView;
    }

    /**
     * Sends only the icon. The fields parameter names which part of the user detail to change, and
     * the bitmap travels as the string that Tools.bitmap2BaseArray makes from it.
     */
    private void upLoadUserDetaileIcon(Bitmap bitmap) {
        //要发送给服务器的是一个base64位的分流的字符串
        OkHttpClientManager.ResultCallback<MyResponse<UserDetails>> resultCallback
                = new OkHttpClientManager.ResultCallback<MyResponse<UserDetails>>() {
            @Override
            public void onError(Request request, Exception e) {
                System.out.println("result==" + request.toString());
            }

            @Override
            public void onResponse(MyResponse<UserDetails> response) {
                //设置本地的用户图标
                if (response.getResultObj() != null) {
                    // On success, the icon value returned by the server replaces the one cached in
                    // MainActivity.user. A null result leaves the cache unchanged, and errors are
                    // only printed.
                    MainActivity.user.getUserDetail().setIcon(response.getResultObj().getIcon());
                }
            }
        };
        String url = OkHttpClientManager.ip + "/api/UserSetting/UpdateUserDetail";
        //需要修改什么就把什么添加到param中
        OkHttpClientManager.postAsyn(url, resultCallback,
                new OkHttpClientManager.Param("UserDetailId", MainActivity.user.getUserDetail().getID()),
                new OkHttpClientManager.Param("iconByte", Tools.bitmap2BaseArray(bitmap)),
                new OkHttpClientManager.Param("fields", "icon")
        );
    }

    @Override
    public void onKeyBack() {
        // The back key leaves without clipping or uploading, just like the title back button.
        MainActivity.instance.extraViewsOperater.hideFragmentClipImage();
    }
}
