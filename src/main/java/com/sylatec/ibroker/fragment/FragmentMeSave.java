/*
 * Builds a profile header from the static MainActivity.user and two rows that open the
 * saved-estates and saved-activities screens through MainActivity's view operator. While the view
 * is created it also starts two asynchronous POST requests. Their callbacks write the number of
 * saved items into the two count labels. The user and its detail object must already be loaded
 * when the view is built, because every field is read from them without a null check.
 */
package com.sylatec.ibroker.fragment;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.sylatec.ibroker.main.MainActivity;
import com.sylatec.ibroker.main.R;
import com.sylatec.ibroker.model.Active;
import com.sylatec.ibroker.model.Estate;
import com.sylatec.ibroker.model.MyResponse;
import com.sylatec.ibroker.redefineviews.MyTextView;
import com.sylatec.ibroker.view.RoundImageView;
import com.sylatec.ibroker.tool.OkHttpClientManager;
import com.sylatec.ibroker.util.Tools;
import com.squareup.okhttp.Request;

import java.util.List;

/**
 * 我的关注
 *
 */
public class FragmentMeSave extends MyFragment {

	private View rootView;
	private LinearLayout realtySave, activitySave;
	private MyTextView userPhone,userName,userSignature;
	private RoundImageView userIcon;
	private ImageView customStatusBar;

	private ImageView btn_back;
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.me_save, container, false);

         customStatusBar = (ImageView) rootView.findViewById(R.id.me_save_custom_status_bar);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

            customStatusBar.setVisibility(View.VISIBLE);
        }
		btn_back = (ImageView) rootView.findViewById(R.id.me_save_btn_back);
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MainActivity.instance.extraViewsOperater.hideFragmentMeSave();
			}
		});
		// Each row only asks the shared view operator to open another screen; no data is passed
		// along.
		realtySave = (LinearLayout) rootView.findViewById(R.id.me_save_realty);
		activitySave = (LinearLayout) rootView.findViewById(R.id.me_save_activity);
		realtySave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MainActivity.instance.extraViewsOperater.showFragmentEstateSaved();
			}
		});
		activitySave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MainActivity.instance.extraViewsOperater.showFragmentActivitiesCollect();
			}
		});


        userPhone = (MyTextView) rootView.findViewById(R.id.me_save_user_phone);
        userName = (MyTextView) rootView.findViewById(R.id.me_save_user_name);
		userIcon = (RoundImageView) rootView.findViewById(R.id.me_save_user_icon);
		userSignature = (MyTextView) rootView.findViewById(R.id.me_save_user_signature);
        userPhone.setText(MainActivity.user.getPhone());
        userName.setText(MainActivity.user.getUserDetail().getName());
		// The icon is loaded only when the URL is non-empty; getIcon must not return null here
		// because equals is called on its result.
		if (!MainActivity.user.getUserDetail().getIcon().equals("")) {
			Tools.displayImageByImageLoader(MainActivity.user.getUserDetail().getIcon(), userIcon);
		}
		// A null signature leaves the label with the text from the layout.
		if (MainActivity.user.getUserDetail().getSignature()!=null){
			userSignature.setText(MainActivity.user.getUserDetail().getSignature());
		}


		MyTextView actCollectNum = (MyTextView) rootView.findViewById(R.id.me_save_act_collect_num);
        MyTextView realtyCollectNum = (MyTextView) rootView.findViewById(R.id.me_save_realty_collect_num);

		// Both requests run asynchronously, so the count labels keep their layout text until each
		// response arrives.
		loadEstateSaved(realtyCollectNum);
		requestActiveCollection(actCollectNum);


		return rootView;
	}

	/**
	 * Asks for index 0 with count 10000, so every saved activity comes back in one list, and the
	 * label shows its size plus a fixed suffix. For example, three items show "3" followed by the
	 * suffix.
	 */
	private void requestActiveCollection(final MyTextView actCollectNum) {
		OkHttpClientManager.ResultCallback<MyResponse<List<Active>>> callback = new OkHttpClientManager.ResultCallback<MyResponse<List<Active>>>() {
			@Override
			public void onError(Request request, Exception e) {
				Toast.makeText(getActivity(),R.string.on_request_error,Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onResponse(MyResponse<List<Active>> response) {
				// Only status 0 counts as success; any other status shows a toast and leaves the
				// label as it is.
				if (response.getStatus() != 0) {
					Toast.makeText(MainActivity.instance,"请求失败",Toast.LENGTH_SHORT).show();
				}else {
					int num = response.getResultObj().size();
					actCollectNum.setText(num +"组");
				}
			}
		};
		OkHttpClientManager.postAsyn(OkHttpClientManager.ip+"/api/activity/GetAllActivityCollectByUserDetailId", callback, new OkHttpClientManager.Param("userDetailId", MainActivity.user.getUserDetail().getID()),
				new OkHttpClientManager.Param("index",  "0"),
				new OkHttpClientManager.Param("count",  "10000"));
	}

	/**
	 * Works like requestActiveCollection but for saved estates, except that network errors and
	 * non-zero statuses are ignored without any message.
	 */
	public void loadEstateSaved(final MyTextView realtyCollectNum) {
		OkHttpClientManager.ResultCallback<MyResponse<List<Estate>>> callback = new OkHttpClientManager.ResultCallback<MyResponse<List<Estate>>>() {
			@Override
			public void onError(Request request, Exception e) {
			}

			@Override
			public void onResponse(MyResponse<List<Estate>> response) {
				if (response.getStatus() != 0) {
				}else {
					int num = response.getResultObj().size();
					realtyCollectNum.setText(num+"组");

				}
			}
		};
		OkHttpClientManager.postAsyn(OkHttpClientManager.ip+"/api/Realty/GetAllRealtyCollectByUserDetailId", callback, new OkHttpClientManager.Param("userDetailId", MainActivity.user.getUserDetail().getID()),
				new OkHttpClientManager.Param("index",  "0"),
				new OkHttpClientManager.Param("count",  "10000"));
	}

	@Override
	public void onKeyBack() {
		MainActivity.instance.extraViewsOperater.hideFragmentMeSave();
	}

}
