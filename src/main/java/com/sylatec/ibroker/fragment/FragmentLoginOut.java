/*
 * Log-out screen. The back icon and the back key only hide it. The log-out button signs out of the
 * Hyphenate chat client, finishes MainActivity, blanks the saved "tel" and "pwd" in the "firstRun"
 * preferences, and opens LoginActivity with a "logout" extra set to true.
 */
package com.sylatec.ibroker.fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylatec.ibroker.main.LoginActivity;
import com.sylatec.ibroker.main.MainActivity;
import com.sylatec.ibroker.main.R;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;

public class FragmentLoginOut extends MyFragment {
	View rootView;
	ImageView btnBack;//返回
	TextView btnLoginOut;//退出登录
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, 
							 @Nullable ViewGroup container,
							 @Nullable Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.login_out, container, false);
		ImageView customStatusBar = (ImageView) rootView.findViewById(R.id.login_out_custom_status_bar);
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {//4.4以上显示自定义状态栏
			customStatusBar.setVisibility(View.VISIBLE);
		}
		
		btnBack = (ImageView) rootView.findViewById(R.id.login_out_back);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MainActivity.instance.extraViewsOperater.hideFragmentLoginOut();
			}
		});
		
		btnLoginOut = (TextView) rootView.findViewById(R.id.login_out_order);
		btnLoginOut.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//退出环信
				signOutHX();
				// finish() only schedules the activity to close, so getActivity() on the next line
				// still returns the activity during this click.
				MainActivity.instance.finish();
				SharedPreferences preferences = getActivity().getSharedPreferences("firstRun", getActivity().MODE_PRIVATE);
				SharedPreferences.Editor editor = preferences.edit();
				// The keys are overwritten with empty strings rather than removed, so later reads
				// find them present but blank.
				editor.putString("tel", "");
				editor.putString("pwd", "");
				// commit() writes synchronously, so the blanked credentials are stored before
				// LoginActivity starts.
				editor.commit();
				Intent intent = new Intent(MainActivity.instance, LoginActivity.class);
				intent.putExtra("logout", true);
				startActivity(intent);
			}
		});

		return rootView;
	}

	private void signOutHX(){
		// Logout runs asynchronously and its outcome is only logged, so the click handler
		// continues without waiting for it.
		EMClient.getInstance().logout(true, new EMCallBack(){// 退出环信
			@Override
			public void onSuccess() {
				Log.e("HX", "=============\u9000\u51fa\u73af\u4fe1\u804a\u5929\u670d\u52a1\u5668\u6210\u529f");
			}

			@Override
			public void onProgress(int i, String s) {

			}

			@Override
			public void onError(int i, String s) {
				Log.e("HX", "=============\u9000\u51fa\u73af\u4fe1\u804a\u5929\u670d\u52a1\u5668\u5f02\u5e38" + s);
			}
		});
	}
	@Override
	public void onKeyBack() {
		MainActivity.instance.extraViewsOperater.hideFragmentLoginOut();
	}
}
