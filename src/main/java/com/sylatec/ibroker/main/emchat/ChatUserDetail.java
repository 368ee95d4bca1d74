/*
 * Shows a user's profile screen, which may be the viewer's own, from values passed in the
 * launching Intent, then fetches from the server whatever is missing. onCreate binds the views in
 * initWeb before initData reads the extras and wires the buttons, because initData writes into
 * those views. If a phone number came with the Intent, the profile photos are fetched by phone
 * right away. Otherwise getUserInfo looks the user up by code, stores the phone it returns and
 * then chains into the same photo request. The boolean extra decides whether the add-friend or the
 * send-message button is shown.
 */
package com.sylatec.ibroker.main.emchat;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.sylatec.ibroker.bean.FhMxenterPhoto;
import com.sylatec.ibroker.bean.IMUserInfo3;
import com.sylatec.ibroker.bean.MyResponse;
import com.sylatec.ibroker.main.R;
import com.sylatec.ibroker.network.OkHttpClientManager;
import com.sylatec.ibroker.util.LogUtils;
import com.sylatec.ibroker.util.SharedPreferencesUtil;
import com.sylatec.ibroker.util.Tools;
import com.sylatec.ibroker.tool.LoadingDialog;
import com.sylatec.ibroker.view.RoundImageView;

import java.util.List;

import okhttp3.Request;

public class ChatUserDetail extends AppCompatActivity{
    private TextView addFriend;//添加好友
    private ImageView returnImageView;
    private TextView titile;//标题
    private TextView showMxCode;//显示用户魔薪编号
    private TextView sendMessages;//发消息
    private LinearLayout showPhoto;//显示用户的四张照片
    private ImageView img1;
    private ImageView img2;
    private ImageView img3;
    private ImageView img4;
    private LinearLayout mySettings;//我的页面跳设置点击
    private TextView rightTitle;
    private RoundImageView userIcon;
    private TextView userNickName;
    /**
     * Taken from the Intent or, when that extra is absent or empty, filled from the first lookup
     * result in getUserInfo; it is the only key sent with the photo request.
     */
    private String mxPhone;
    private String mxNickName;
    /**
     * Relative photo path; when it arrives non-empty it is drawn at once, and the lookup response
     * then leaves the avatar alone.
     */
    private String mxIcon;
    /**
     * Read with a default of false, so a launch without this extra shows the add-friend button.
     */
    private Boolean flag;//是否是好友关系
    private String mxCode;
    /**
     * Both values come from the mxDev_type and mxChannel_id extras and are only handed on,
     * unchanged, to the friend-verify and chat screens.
     */
    private String dev_type;
    private String channel_id;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_user_detail);
        // Order matters: initData sets text, visibility and listeners on the views bound here, so
        // calling it first would work on null fields.
        initWeb();
        initData();
    }

    private void initWeb() {
        returnImageView=(ImageView)findViewById(R.id.normal_tittle_blue_left_iv);
        titile=(TextView)findViewById(R.id.normal_tittle_blue_center_tv);
        titile.setText("详细资料");
        addFriend=(TextView)findViewById(R.id.chat_add_friend_contact);
        showMxCode=(TextView)findViewById(R.id.chat_add_friend_detail_code);
        sendMessages=(TextView)findViewById(R.id.chat_add_friend_contact_sendmessage);
        userIcon=(RoundImageView)findViewById(R.id.chat_add_friend_detail_icon);
        userNickName=(TextView)findViewById(R.id.chat_add_friend_detail_nickname);
        img1=(ImageView)findViewById(R.id.chat_add_friend_detail_img1);
        img2=(ImageView)findViewById(R.id.chat_add_friend_detail_img2);
        img3=(ImageView)findViewById(R.id.chat_add_friend_detail_img3);
        img4=(ImageView)findViewById(R.id.chat_add_friend_detail_img4);
        showPhoto=(LinearLayout)findViewById(R.id.my_information_center_photo);
        mySettings=(LinearLayout)findViewById(R.id.my_information_center_settings);
    }
    @Override
    protected void onResume() {
        super.onResume();
    }
    /**
     * Posts the code as mxCodeorTophone and handles the reply asynchronously; the dialog shown
     * here is dismissed in whichever callback runs.
     */
    private void getUserInfo(String mxCode){
        final LoadingDialog ld = new LoadingDialog(ChatUserDetail.this);
        ld.show();
        OkHttpClientManager.ResultCallback<MyResponse<List<IMUserInfo3>>> resultCallback=new OkHttpClientManager.ResultCallback<MyResponse<List<IMUserInfo3>>>() {
            @Override
            public void onError(Request request, Exception e) {
                // The replies of this screen's two requests stop here once it is gone: it has no
                // window left for their dialogs or pictures.
                if (isDestroyed()) return;
                ld.dismiss();
                Toast.makeText(ChatUserDetail.this, "网络异常，请重试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(MyResponse<List<IMUserInfo3>> response) {
                if (isDestroyed()) return;
                ld.dismiss();
                // A result of 1 is success; any other value only shows the server's message as a
                // toast.
                if(1==response.getResult()){
                    if(null!=response.getObj()&&response.getObj().size()>0){
                        // Only the first match is used, even when the server returns several.
                        IMUserInfo3 imUserInfo3=response.getObj().get(0);
                        mxPhone=imUserInfo3.getPhone();
                        // Chains into the photo request, which shows its own loading dialog after
                        // this one has already been dismissed.
                        getUserFrirendPicture(mxPhone);//获取朋友的四张图片
                        // The looked-up avatar is used only when the Intent carried no icon, so an
                        // icon that was passed in is never replaced.
                        if(null==mxIcon||mxIcon.length()<=0){
                            LogUtils.v("null == mxIcon="+response.getObj().get(0).getPhoto());
                            // Server photo paths are relative and get the photo host from
                            // OkHttpClientManager as prefix.
                            Tools.displayImageByImageLoader(OkHttpClientManager.photoip+response.getObj().get(0).getPhoto(), userIcon);
                        }
                    }
                }else {
                    Toast.makeText(ChatUserDetail.this, response.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        };
        OkHttpClientManager.postAsyn(OkHttpClientManager.ip+"searchMxUserInfos",resultCallback,new OkHttpClientManager.Param("mxCodeorTophone",mxCode));
    }
    private void initData(){
        // The Intent reads, the own-profile check and the first requests share this try, so an
        // exception here is only printed and the button setup below still runs.
        try {
            mxCode=getIntent().getStringExtra("mxCode");
            mxNickName=getIntent().getStringExtra("mxNickName");
            mxIcon=getIntent().getStringExtra("mxIcon");
            flag=getIntent().getBooleanExtra("flag",false);
            mxPhone = getIntent().getStringExtra("mxPhone");
            dev_type=getIntent().getStringExtra("mxDev_type");
            channel_id=getIntent().getStringExtra("mxChannel_id");
            String myMxCode=SharedPreferencesUtil.getinstance(ChatUserDetail.this).getString(SharedPreferencesUtil.MXCODE);
            // The settings row appears only on the viewer's own profile, when the code stored at
            // login equals the code passed in.
            if(myMxCode.equals(mxCode)){
                mySettings.setVisibility(View.VISIBLE);
            }else {
                mySettings.setVisibility(View.GONE);
            }
            mySettings.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                   startActivity(new Intent(ChatUserDetail.this,ChatPersonDetailSettings.class).putExtra("mxCode",mxCode));
                }
            });
            // The passed icon is drawn before any network reply arrives.
            if (null!=mxIcon&&mxIcon.length()>0) {
                LogUtils.v("mxIcon:="+mxIcon);
                Tools.displayImageByImageLoader(OkHttpClientManager.photoip+mxIcon, userIcon);
            }
            // With a phone number the lookup by code is skipped; without one, the photos wait
            // until getUserInfo has supplied the number.
            if(null!=mxPhone&&mxPhone.length()>0){
                getUserFrirendPicture(mxPhone);//获取朋友的四张图片
            }else {
                getUserInfo(mxCode);//获取根据mxCode 用户的信息
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        // Friends get the send-message button and everyone else the add-friend button; exactly one
        // of the two is visible.
        if(flag){
            addFriend.setVisibility(View.GONE);
            sendMessages.setVisibility(View.VISIBLE);
        }else{
            addFriend.setVisibility(View.VISIBLE);
            sendMessages.setVisibility(View.GONE);
        }
        showMxCode.setText(mxCode);
        userNickName.setText(mxNickName);
        returnImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        addFriend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //验证
                Intent intent1 = new Intent(ChatUserDetail.this, ChatAddFriendVerify.class);
                intent1.putExtra("mxCode", mxCode);
                intent1.putExtra("dev_type", dev_type);
                intent1.putExtra("channel_id", channel_id);
                startActivity(intent1);
                // This profile is closed once the verify screen starts, so going back from there
                // does not return here.
                finish();
            }
        });
        sendMessages.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(ChatUserDetail.this,ChatActivity.class);
                intent.putExtra("chatUser",mxCode);
                intent.putExtra("nickName",mxNickName);
                intent.putExtra("icon",mxIcon);
                // The chat screen receives the code as chatUser plus nickname, icon and chatType
                // 1; unlike add-friend, this screen stays open underneath it.
                intent.putExtra("chatType",1);
                intent.putExtra("dev_type", dev_type);
                intent.putExtra("channel_id", channel_id);
                startActivity(intent);
            }
        });
        //显示用户的朋友圈照片
        showPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the photo strip opens the full photo list for the same code.
                Intent intent=new Intent(ChatUserDetail.this, ChatDiscoveryFriendPhoto.class);
                intent.putExtra("mxCode",mxCode);
                startActivity(intent);
            }
        });
    }
    /**
     * Fetches the user's photos by phone and fills the four image slots in order; its loading
     * dialog is separate from the one in getUserInfo.
     */
    private void getUserFrirendPicture(String mxPhone){
        final LoadingDialog ld = new LoadingDialog(ChatUserDetail.this);
        ld.show();
        OkHttpClientManager.ResultCallback<MyResponse<List<FhMxenterPhoto>>> resultCallback=new OkHttpClientManager.ResultCallback<MyResponse<List<FhMxenterPhoto>>>() {

            @Override
            public void onError(Request request, Exception e) {
                if (isDestroyed()) return;
                ld.dismiss();
                Toast.makeText(ChatUserDetail.this, "网络异常，请重试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(MyResponse<List<FhMxenterPhoto>> response) {
                if (isDestroyed()) return;
                ld.dismiss();
                if (1==response.getResult()) {
                    LogUtils.v("获取用户的四张图片");
                    if (null!=response.getObj()&&response.getObj().size()>0) {
                        // The strip is shown only for a non-empty list; a null or empty list hides
                        // it.
                        showPhoto.setVisibility(View.VISIBLE);
                        // Each index from 0 to 3 maps to one slot; entries from index 4 on match
                        // no case and are skipped. For example, two photos make img1 and img2
                        // visible and leave img3 and img4 as the layout set them.
                        for (int i = 0; i < response.getObj().size(); i++) {
                            switch (i) {
                                case 0:
                                    img1.setVisibility(View.VISIBLE);
                                    // Glide crops to fill the slot, keeps both the source and the
                                    // resized image in its disk cache, and shows the launcher icon
                                    // while loading and when loading fails.
                                    Glide.with(ChatUserDetail.this)
                                            .load(OkHttpClientManager.photoip+response.getObj().get(i).getPhoto())
                                            .centerCrop()
                                            .placeholder(R.mipmap.ic_launcher)
                                            .error(R.mipmap.ic_launcher)
                                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                                            .into(img1);
                                    break;
                                case 1:
                                    img2.setVisibility(View.VISIBLE);
                                    Glide.with(ChatUserDetail.this)
                                            .load(OkHttpClientManager.photoip + response.getObj().get(i).getPhoto())
                                            .centerCrop()
                                            .placeholder(R.mipmap.ic_launcher)
                                            .error(R.mipmap.ic_launcher)
                                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                                            .into(img2);
                                    break;
                                case 2:
                                    img3.setVisibility(View.VISIBLE);
                                    Glide.with(ChatUserDetail.this)
                                            .load(OkHttpClientManager.photoip + response.getObj().get(i).getPhoto())
                                            .centerCrop()
                                            .placeholder(R.mipmap.ic_launcher)
                                            .error(R.mipmap.ic_launcher)
                                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                                            .into(img3);
                                    break;
                                case 3:
                                    img4.setVisibility(View.VISIBLE);
                                    Glide.with(ChatUserDetail.this)
                                            .load(OkHttpClientManager.photoip +response.getObj().get(i).getPhoto())
                                            .centerCrop()
                                            .placeholder(R.mipmap.ic_launcher)
                                            .error(R.mipmap.ic_launcher)
                                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                                            .into(img4);
                                    break;
                            }
                        }
                    }else{
                        showPhoto.setVisibility(View.GONE);
                    }
                }else{
                    // A non-success result leaves the strip as it was and only shows the server's
                    // message.
                    Toast.makeText(ChatUserDetail.this, response.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        };
        // The reply runs the callback above, which returns early if this screen has already been
        // destroyed.
        OkHttpClientManager.postAsyn(OkHttpClientManager.ip+ "searchPhotoByUser", resultCallback, new OkHttpClientManager.Param("phone", mxPhone));
    }
}
