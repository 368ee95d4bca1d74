/*
 * Shows the wallet page: profile details from MainActivity.user and rows that open the coupon,
 * customer-coupon, house-purchase-gift, points, balance and password pages. onCreateView binds the
 * views and then calls requestUserWallet. Only a non-null response wires the last four rows and
 * replaces the static userWallet, which other fragments such as FragmentMyPoint read. The coupon
 * rows are wired at once, without waiting for the request.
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
import com.sylatec.ibroker.model.MyResponse;
import com.sylatec.ibroker.model.UserWallet;
import com.sylatec.ibroker.redefineviews.MyTextView;
import com.sylatec.ibroker.tool.LoadingDialog;
import com.sylatec.ibroker.tool.OkHttpClientManager;
import com.sylatec.ibroker.util.Tools;
import com.squareup.okhttp.Request;

/**点击“我的钱包”后进入到这个页面*/
public class FragmentMyWallet extends MyFragment {
	
	/**
	 * Mode codes for showFragmentSetPassword; the password row passes RESET_PASSWORD.
	 */
	public static final int SET_PASSWORD=0;
	public static final int RESET_PASSWORD=1;
	
	/**
	 * Shared across fragments. It is reset to a new UserWallet each time this view is built and is
	 * replaced by the server's wallet when the request succeeds.
	 */
	public static UserWallet userWallet;
	
	private View rootView;
	
	/**用户的头像*/
	private ImageView userIcon;
	/**用户的昵称*/
	private MyTextView userName;
	/**用户的电话*/
	private MyTextView userPhone;
	/**用户的个性签名*/
	private MyTextView userSignature;
	/**”我的优惠券“的布局*/
	private LinearLayout myCouponLl;
	/**”客户优惠券“的布局*/
	private LinearLayout myCustomerCouponLl;
	/**“购房礼金”的布局*/
	private LinearLayout meBuyHouseGift;
	/**“我的积分”的布局*/
	private LinearLayout myPointLl;
	/**
	 * Row that opens showFragmentMeWallet. Like the gift, points and password rows, it gets its
	 * listener only in the wallet callback.
	 */
	private LinearLayout meWalletLl;
	
	private LinearLayout mePasswordLl;
	/**返回按钮*/
	private ImageView btn_back;
	
	private ImageView customStatusBar;
	
	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		rootView=inflater.inflate(R.layout.mywallet,container,false);
		// Reset before the request, so until the response arrives readers get a newly constructed
		// UserWallet rather than the previous one.
		userWallet=new UserWallet();
		userIcon=(ImageView)rootView.findViewById(R.id.my_wallet_user_icon);
		userName=(MyTextView)rootView.findViewById(R.id.my_wallet_user_name);
		userPhone=(MyTextView)rootView.findViewById(R.id.my_wallet_user_phone);
		userSignature=(MyTextView)rootView.findViewById(R.id.my_wallet_user_signature);
		Tools.displayImageByImageLoader(MainActivity.user.getUserDetail().getIcon(), userIcon);
		userName.setText(MainActivity.user.getUserDetail().getName());
		userPhone.setText(MainActivity.user.getPhone());
		if(MainActivity.user.getUserDetail().getSignature()!=null){
			userSignature.setText(MainActivity.user.getUserDetail().getSignature());
		}
		customStatusBar = (ImageView)rootView.findViewById(R.id.mywallet_custom_status_bar);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			customStatusBar.setVisibility(View.VISIBLE);
		}
		
		btn_back=(ImageView)rootView.findViewById(R.id.mywallet_btn_back);
		btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MainActivity.instance.extraViewsOperater.hideFragmentMyWallet();	
			}
		});
		
		myCouponLl=(LinearLayout)rootView.findViewById(R.id.mywallet_mycoupon);
		myCouponLl.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MainActivity.instance.extraViewsOperater.showFragmentMyCoupon();
				
			}
		});
		
      myCustomerCouponLl=(LinearLayout)rootView.findViewById(R.id.mywallet_my_customer_coupon);
      // Only brokers see and can open the customer-coupon row. For everyone else it is GONE and
      // takes no space.
      if(MainActivity.user.isBroker()){
    	  myCustomerCouponLl.setVisibility(View.VISIBLE);
    	  myCustomerCouponLl.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MainActivity.instance.extraViewsOperater.showFragmentMyCustomerCoupon();
				
			}
		});
      }else{
    	  
    	myCustomerCouponLl.setVisibility(View.GONE);   
      }
      
	  meBuyHouseGift=(LinearLayout)rootView.findViewById(R.id.mywallet_my_buy_house_gift);
	  myPointLl=(LinearLayout)rootView.findViewById(R.id.mywallet_mypoint);
	  meWalletLl=(LinearLayout)rootView.findViewById(R.id.mywallet_me_wallet);
	  mePasswordLl=(LinearLayout)rootView.findViewById(R.id.mywallet_me_password);
	
	  // The request runs last so that every row its callback wires has already been found.
	  requestUserWallet();
	
		return rootView;
	}
	
	/**
	 * Posts the user detail ID to the wallet endpoint behind a loading dialog, which every
	 * callback path dismisses. On error, only the request is printed.
	 */
	public void requestUserWallet(){
		final LoadingDialog dialog=new LoadingDialog(getActivity());
		dialog.show();
		OkHttpClientManager.ResultCallback<MyResponse<UserWallet>> callback = new OkHttpClientManager.ResultCallback<MyResponse<UserWallet>>() {

			@Override
			public void onError(Request request, Exception e) {
				System.out.println("result=="+request.toString());
				dialog.dismiss();
				
			}

			@Override
			public void onResponse(MyResponse<UserWallet> response) {
				// A null result leaves the gift, points, balance and password rows without
				// listeners, so taps on them do nothing, and userWallet keeps the empty object.
				if(response.getResultObj()==null){
					Toast.makeText(MainActivity.instance, "后台木有给数据哦", Toast.LENGTH_SHORT).show();
					dialog.dismiss();
					return;
				}
				
				meBuyHouseGift.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						MainActivity.instance.extraViewsOperater.showFragmentMyBuyHouseGift();	
					}
				});
				
				myPointLl.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						MainActivity.instance.extraViewsOperater.showFragmentMyPoint();
						
					}
				});
				
				meWalletLl.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						MainActivity.instance.extraViewsOperater.showFragmentMeWallet();
						
						
					}
				});
				
				mePasswordLl.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						MainActivity.instance.extraViewsOperater.showFragmentSetPassword(RESET_PASSWORD);
						
					}
				});
				
				userWallet=response.getResultObj();
				// Grant cash and out cash are sign-flipped on arrival. For example, a server value
				// of -200 is kept as 200, so readers of userWallet get the opposite sign from the
				// server.
				userWallet.setGrantCash(-1*userWallet.getGrantCash());//金额取反
				userWallet.setOutCash(-1*userWallet.getOutCash());//金额取反
				dialog.dismiss();
			}
		};
		
		OkHttpClientManager.postAsyn(OkHttpClientManager.ip+"/api/Pay/UserWallet", callback, new OkHttpClientManager.Param("userDetailId",MainActivity.user.getUserDetail().getID()));
	}

	/**
	 * Hardware back hides the page the same way the back button does.
	 */
	@Override
	public void onKeyBack() {
		MainActivity.instance.extraViewsOperater.hideFragmentMyWallet();
	}

	

	
}
