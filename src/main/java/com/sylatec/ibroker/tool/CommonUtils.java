/*
 * Static helpers: an external-storage check and a full-width profile dialog for a host. The dialog
 * shows the host's avatar, name, signature and four counters. Its follow button toggles between
 * follow and unfollow by posting the current user's detail ID and the host's ID to the server. The
 * button's own text holds the follow state: a successful reply flips it, and a failed one leaves
 * it unchanged. Closing the dialog sends message 100 to the caller's Handler.
 */
package com.sylatec.ibroker.tool;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.sylatec.ibroker.ilvb.CircularImageButton;
import com.sylatec.ibroker.ilvb.HostInfo;
import com.sylatec.ibroker.main.MainActivity;
import com.sylatec.ibroker.main.R;
import com.sylatec.ibroker.util.Tools;
import com.squareup.okhttp.Request;

import org.json.JSONException;

public class CommonUtils {
	/**
	 * True only when the state is exactly MEDIA_MOUNTED; a read-only mount reports
	 * MEDIA_MOUNTED_READ_ONLY and returns false.
	 */
	public static boolean isExitsSdcard() {
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			return true;
		} else
			return false;
	}

	/**
	 * mContext must be an Activity, because it is cast to reach its WindowManager; any other
	 * Context throws ClassCastException.
	 */
	public static void initDetailDailog(Context mContext, final HostInfo hostInfo, final Handler handler) {
		final Dialog mDetailDialog = new Dialog(mContext, R.style.dialog);

		mDetailDialog.setContentView(R.layout.user_detail_layout);
		WindowManager windowManager = ((Activity) mContext).getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = mDetailDialog.getWindow().getAttributes();
        // Only the width is overridden, stretching the dialog to the full display width.
        lp.width = display.getWidth(); //设置宽度
        mDetailDialog.getWindow().setAttributes(lp);
        // With cancel disabled, back and outside taps do not close it; only the close button
        // dismisses it and notifies the Handler.
        mDetailDialog.setCancelable(false);
        CircularImageButton icon = (CircularImageButton) mDetailDialog.findViewById(R.id.user_detail_icon);
        Tools.displayImageByImageLoader(hostInfo.getIcon(), icon);
        TextView name = (TextView) mDetailDialog.findViewById(R.id.user_detail_name);
        name.setText(hostInfo.getName());
        
        TextView sign = (TextView) mDetailDialog.findViewById(R.id.user_detail_message);
        sign.setText(hostInfo.getSignature());
        
        TextView guanzhu = (TextView) mDetailDialog.findViewById(R.id.user_detail_guanzhu);
        guanzhu.setText("关注：" + hostInfo.getLookNums());
        
        TextView fans = (TextView) mDetailDialog.findViewById(R.id.user_detail_fans);
        fans.setText("粉丝：" + hostInfo.getFansNums());
        
        TextView songchu = (TextView) mDetailDialog.findViewById(R.id.user_detail_songchu);
        songchu.setText("送出：" +hostInfo.getSendGift());
        
        TextView jifen = (TextView) mDetailDialog.findViewById(R.id.user_detail_jifen);
        jifen.setText("积分：" + hostInfo.getReceiveGift());
        
        final Button guanzhu_btn = (Button) mDetailDialog.findViewById(R.id.user_detail_guanzhubtn);
        // isBeLike 1 starts the button with the unfollow label; any other value shows the follow
        // label.
        if (hostInfo.isBeLike() == 1) {
        	guanzhu_btn.setText("取消关注");
		}else {
			guanzhu_btn.setText("关注");
		}
        guanzhu_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The label decides the action: exactly the follow label adds, any other text
				// removes. Example: isBeLike 1 shows unfollow, a click calls removeILVBUserLike,
				// and success resets the label to follow.
				if(guanzhu_btn.getText().toString().equals("关注")){
					addILVBUserLike(hostInfo.getID(), handler, guanzhu_btn);
				}else{
					removeILVBUserLike(hostInfo.getID(), handler, guanzhu_btn);
				}
			}
		});
        Button tvCancel = (Button) mDetailDialog.findViewById(R.id.user_detail_x);
        tvCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            	mDetailDialog.dismiss();
            	// Message 100 is sent after dismiss, so the Handler learns the dialog has closed.
            	handler.obtainMessage(100).sendToTarget();
            }
        });
        mDetailDialog.show();
	}

	/**
     * 添加 关注LIST 
     */
    private static void addILVBUserLike(String roomID, final Handler handler, final TextView guanzhu_btn) {
    	// Failure is ignored, so the label keeps its old text and the next click repeats the same
    	// request.
    	OkHttpClientManager.ResultCallback<String> resultCallback = new OkHttpClientManager.ResultCallback<String>() {

			@Override
			public void onError(Request request, Exception e) {
			}

			@Override
			public void onResponse(String response) throws JSONException {
				Log.i("ibroker", "response=="+response);
				// The label switches only once the server answers, so it shows the new state only
				// after a successful add.
				guanzhu_btn.setText("取消关注");
			}
		};
		// The first parameter is read from MainActivity.user, which must be set with a user detail
		// or this throws NullPointerException before any request is sent.
		OkHttpClientManager.postAsyn(OkHttpClientManager.ip + "/api/ILVB/AddILVBUserLike",
				resultCallback,
                new OkHttpClientManager.Param("userDetailId", MainActivity.user.getUserDetail().getID()),
                new OkHttpClientManager.Param("likeUserDetailId", roomID));
    }
    /**
     * 取消关注LIST 
     */
    private static void removeILVBUserLike(String userID, final Handler handler, final TextView guanzhu_btn) {
    	// Same request shape as the add call, but sent to the remove endpoint; on success the
    	// follow label is restored.
    	OkHttpClientManager.ResultCallback<String> resultCallback = new OkHttpClientManager.ResultCallback<String>() {

			@Override
			public void onError(Request request, Exception e) {
			}

			@Override
			public void onResponse(String response) throws JSONException {
				Log.i("ibroker", "response=="+response);
				guanzhu_btn.setText("关注");
			}
		};
		OkHttpClientManager.postAsyn(OkHttpClientManager.ip + "/api/ILVB/RemoveILVBUserLike",
				resultCallback,
                new OkHttpClientManager.Param("userDetailId", MainActivity.user.getUserDetail().getID()),
                new OkHttpClientManager.Param("likeUserDetailId", userID));
    }
}
