/*
 * Shows toasts centred on screen and holds a shared network-unavailable message.
 */
package com.sylatec.ibroker.util;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/**
 * Toast显示工具类
 * 
 */
public class ToastShowUtils {

	public static String NetWorkStr = "当前网络不可用，请检查网络！";

	/**
	 * 展示Toast，time小于5时短显示，否则长显示
	 */
	public static void show(Context context, String content, int time) {
		// time only picks the duration, e.g. ShowLoadImage passes 5, which takes the long branch.
		if (time < 5) {
			Toast myToast = Toast.makeText(context, content, Toast.LENGTH_SHORT);
			myToast.setGravity(Gravity.CENTER, 0, 0);
			myToast.show();
		} else {
			Toast myToast = Toast.makeText(context, content, Toast.LENGTH_LONG);
			myToast.setGravity(Gravity.CENTER, 0, 0);
			myToast.show();
		}

	}
}
