/*
 * Collects a payment password for a points-mall exchange and posts it to the PayMall endpoint once
 * every cell of the grid is filled. onCreateView reads a "type" argument. For types 0 and 1 it
 * copies the storage id and total price from FragmentPointMall.mall; other types rely on
 * setAllPriceAndStorageId having been called before the view is built. The view also fetches the
 * user wallet to show the remaining points. The exit button and the back key both hide this
 * fragment; unless type is 2 they also show a toast and swap the exchange list for the my-order
 * screen, and they reset the cart if it is visible.
 */
package com.sylatec.ibroker.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.sylatec.ibroker.main.MainActivity;
import com.sylatec.ibroker.main.R;
import com.sylatec.ibroker.model.MyResponse;
import com.sylatec.ibroker.model.PayMall;
import com.sylatec.ibroker.model.UserWallet;
import com.sylatec.ibroker.redefineviews.MyTextView;
import com.sylatec.ibroker.tool.LoadingDialog;
import com.sylatec.ibroker.tool.OkHttpClientManager;
import com.sylatec.ibroker.util.Tools;
import com.jungly.gridpasswordview.GridPasswordView;
import com.squareup.okhttp.Request;

public class FragmentInputPasswordMallExchange extends MyFragment {
	private View rootView;
	private LinearLayout meWallet;
	private ImageView exit;
	private MyTextView scoress;
	private GridPasswordView gridPasswordView;
	private MyTextView havePoint;//剩余积分
	private String storageId;
	private int allPrice;
	/**
	 * Resolved when the fragment object is constructed, so MainActivity.instance must already
	 * exist at that point.
	 */
	private InputMethodManager imm = (InputMethodManager) MainActivity.instance.getSystemService(Context.INPUT_METHOD_SERVICE);
	private int type;
	@Nullable
	@Override
	public View onCreateView(final LayoutInflater inflater,
							 @Nullable final ViewGroup container,
							 @Nullable final Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.input_password_mall_exchange, container, false);
		// getArguments() must return a bundle, or this line throws a NullPointerException; a
		// bundle without the key gives type 0.
		type = getArguments().getInt("type");
		// For types 0 and 1 these assignments overwrite anything passed through
		// setAllPriceAndStorageId. Other types keep the setter's values, or null and 0 if it was
		// never called.
		if(type == 0 || type == 1){
			storageId = FragmentPointMall.mall.getPayMall().getID();
			allPrice = FragmentPointMall.mall.getPayMall().getAllPrice();
		}
		//返回
		exit = (ImageView) rootView.findViewById(R.id.input_password_mall_exchange_exit);
		exit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MainActivity.instance.extraViewsOperater.hideFragmentInputPasswordMallExchange();
				Tools.hideKeyboardIfActive();
				// Type 2 only closes; every other type also redirects the user to the my-order
				// screen.
				if(type != 2){
					Toast.makeText(MainActivity.instance, "\u5546\u54c1\u5df2\u52a0\u5165\u5230\u5f85\u5151\u6362\u4e2d\uff0c\u8bf7\u5230 \u6211\u7684\u8ba2\u5355\u2192\u5f85\u5151\u6362 \u4e2d\u67e5\u770b\u3002", Toast.LENGTH_SHORT).show();
					MainActivity.instance.extraViewsOperater.hideFragmentMallExchangeList();
					MainActivity.instance.extraViewsOperater.showFragmentMallMyOrder();
				}
				// The cart is refreshed only while its fragment is currently shown.
				if(MainActivity.instance.extraViewsOperater.isFragmentShown(MainActivity.instance.extraViewsOperater.fragmentMyCart)){
					resetFragmentMyCart();
				}
			}
		});

		//转到我的钱包

		meWallet = (LinearLayout) rootView.findViewById(R.id.input_password_mall_exchange_me_wallet);
		meWallet.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MainActivity.instance.extraViewsOperater.showFragmentPointExchange();
				MainActivity.instance.extraViewsOperater.hideFragmentInputPasswordMallExchange();
				Tools.hideKeyboardIfActive();
			}
		});

		//积分
		scoress = (MyTextView) rootView.findViewById(R.id.mall_pay_orders_3_money);
		// Concatenation turns the int into text, so 350 is shown as "350". The value is read once
		// here, so a later setter call does not update the label.
		scoress.setText(allPrice + "");
		//剩余积分
		havePoint = (MyTextView) rootView.findViewById(R.id.input_password_mall_exchange_have_point);
		//密码
		gridPasswordView = (GridPasswordView) rootView.findViewById(R.id.mall_pay_orders_3_password);
		gridPasswordView.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {
			@Override
			public void onChanged(String psw) {

			}

			//输入完成后请求发请求
			@Override
			public void onMaxLength(String psw) {
				// Fires only when the grid is full, so each complete entry sends exactly one
				// request; partial input in onChanged is ignored.
				requestPayMall(psw);
			}
		});
		// Runs on every view creation, so the remaining-points label always comes from a fresh
		// server reply.
		requestUserWallet();
		return rootView;
	}

	/**
	 * Reloads the cart from the server, unchecks select-all, sets the total to 0 and relabels the
	 * enter button, so the cart's controls match the reloaded list.
	 */
	private void resetFragmentMyCart() {
		MainActivity.instance.extraViewsOperater.fragmentMyCart.requestShopCart();
		MainActivity.instance.extraViewsOperater.fragmentMyCart.isAllChecked.setChecked(false);;
		MainActivity.instance.extraViewsOperater.fragmentMyCart.totalMoney.setText("0");
		MainActivity.instance.extraViewsOperater.fragmentMyCart.enter.setText("\u5151\u6362");
	}

	/**
	 * Supplies the price and storage id for types other than 0 and 1. To be displayed, the values
	 * must be set before onCreateView runs.
	 */
	public void setAllPriceAndStorageId(int allPrice, String storageId) {
		this.allPrice = allPrice;
		this.storageId = storageId;
	}

	private void requestPayMall(final String password){
		OkHttpClientManager.ResultCallback<MyResponse<PayMall>> callback = new OkHttpClientManager.ResultCallback<MyResponse<PayMall>>() {
			@Override
			public void onError(Request request, Exception e) {
				Toast.makeText(MainActivity.instance, "\u8bf7\u6c42\u5931\u8d25,\u8bf7\u91cd\u8bd5", Toast.LENGTH_SHORT).show();
				// Clearing the grid lets the user type again, and a full new entry triggers a new
				// request.
				gridPasswordView.clearPassword();
			}

			@Override
			public void onResponse(MyResponse<PayMall> response) {
				// Unlike onError, this branch leaves the grid filled, so the user must edit the
				// password before another request can fire.
				if(response.getStatus() != 0){//请求出错，提示重试
                    Toast.makeText(MainActivity.instance, "\u8bf7\u6c42\u5931\u8d25,\u8bf7\u91cd\u8bd5", Toast.LENGTH_SHORT).show();
                }else {
					if(response.getResultObj() == null){//如果后台返回值没用数据
						Toast.makeText(MainActivity.instance, "\u540e\u53f0\u6728\u6709\u7ed9\u6570\u636e\u54e6", Toast.LENGTH_SHORT).show();
						return;
					}
					System.out.println("getResult==" + response.getResultObj().getResult());
					// Only result 2 keeps the user on this screen with a cleared grid; every other
					// result value is handled as a completed exchange.
					switch (response.getResultObj().getResult()){
						case 2:
							Toast.makeText(MainActivity.instance, "\u5bc6\u7801\u9519\u8bef\u6216\u79ef\u5206\u4e0d\u8db3", Toast.LENGTH_SHORT).show();
							gridPasswordView.clearPassword();
							break;
						default:
							//显示支付 兑换成功 页面
							MainActivity.instance.extraViewsOperater.showFragmentMallExchangeSuccess();
							// The success page is given allPrice, the amount that was sent, not a
							// figure taken from the response.
							MainActivity.instance.extraViewsOperater.fragmentMallExchangeSuccess.setPointNumber(allPrice);
							MainActivity.instance.extraViewsOperater.hideFragmentInputPasswordMallExchange();
							MainActivity.instance.extraViewsOperater.hideFragmentMallExchangeList();
							//点击完成键盘消失
							imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
					}
				}
			}
		};
		// The total is sent as text under the "scoress" key, alongside the user id, the entered
		// password and the storage id.
		OkHttpClientManager.postAsyn(OkHttpClientManager.ip + "/api/mall/PayMall", callback,
				new OkHttpClientManager.Param("userDetailId", MainActivity.user.getUserDetail().getID()),
				new OkHttpClientManager.Param("passWord", password),
				new OkHttpClientManager.Param("mallStorageID", storageId),
				new OkHttpClientManager.Param("scoress", allPrice + ""));
	}
	//按返回键
	@Override
	public void onKeyBack() {
		MainActivity.instance.extraViewsOperater.hideFragmentInputPasswordMallExchange();
		Tools.hideKeyboardIfActive();
		if(type != 2){
			Toast.makeText(MainActivity.instance, "\u5546\u54c1\u5df2\u52a0\u5165\u5230\u5f85\u5151\u6362\u4e2d\uff0c\u8bf7\u5230 \u6211\u7684\u8ba2\u5355\u2192\u5f85\u5151\u6362 \u4e2d\u67e5\u770b\u3002", Toast.LENGTH_LONG).show();
			MainActivity.instance.extraViewsOperater.hideFragmentMallExchangeList();
			MainActivity.instance.extraViewsOperater.showFragmentMallMyOrder();
		}
		if(MainActivity.instance.extraViewsOperater.isFragmentShown(MainActivity.instance.extraViewsOperater.fragmentMyCart)){
			resetFragmentMyCart();
		}
	}

	//  获取用户钱包
	private void requestUserWallet() {
		// The dialog is dismissed on every callback path: error, empty result and success.
		final LoadingDialog dialog = new LoadingDialog(MainActivity.instance);
		dialog.show();
		OkHttpClientManager.ResultCallback<MyResponse<UserWallet>> callback = new OkHttpClientManager.ResultCallback<MyResponse<UserWallet>>() {
			@Override
			public void onError(Request request, Exception e) {
				System.out.println("result==" + request.toString());
				dialog.dismiss();
			}

			@Override
			public void onResponse(MyResponse<UserWallet> response) {
				// On an empty result the remaining-points label is left unset.
				if(response.getResultObj() == null){//如果后台返回值没用数据
					Toast.makeText(MainActivity.instance, "\u540e\u53f0\u6728\u6709\u7ed9\u6570\u636e\u54e6", Toast.LENGTH_SHORT).show();
					dialog.dismiss();
					return;
				}
				// Stored in the static FragmentMyWallet.userWallet, so other screens reading that
				// field see this reply.
				FragmentMyWallet.userWallet = response.getResultObj();
				havePoint.setText("\u5269\u4f59\u79ef\u5206:  " + FragmentMyWallet.userWallet.getUserScores());
				dialog.dismiss();
			}
		};
		OkHttpClientManager.postAsyn(OkHttpClientManager.ip + "/api/Pay/UserWallet",
				callback, new OkHttpClientManager.Param("userDetailId", MainActivity.user.getUserDetail().getID()));
	}
}
