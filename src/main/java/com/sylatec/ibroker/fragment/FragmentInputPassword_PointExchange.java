/*
 * Shows a password grid for a point exchange. When every cell is filled, it shows the
 * exchange-success screen, hides itself, keeps the entered password in the password field and
 * hides the keyboard. No network request is made here. The pay type comes from the "pay_type"
 * argument and is held in payType, with SAFE_PAY_TYPE_ALI and SAFE_PAY_TYPE_WECHAT as the named
 * values.
 */
package com.sylatec.ibroker.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import com.sylatec.ibroker.main.MainActivity;
import com.sylatec.ibroker.main.R;
import com.sylatec.ibroker.redefineviews.MyTextView;
import com.jungly.gridpasswordview.GridPasswordView;

public class FragmentInputPassword_PointExchange extends MyFragment {
	public static final int SAFE_PAY_TYPE_ALI = 0; // 支付宝支付
	public static final int SAFE_PAY_TYPE_WECHAT = 1; //微信
	private View rootView;

	private MyTextView money;
	private GridPasswordView gridPasswordView;
	private InputMethodManager imm = (InputMethodManager) MainActivity.instance.getSystemService(Context.INPUT_METHOD_SERVICE);
	private String password = null;
    GridPasswordView.OnPasswordChangedListener pwdListener;
	int payType;
	@Nullable
	@Override
	public View onCreateView(final LayoutInflater inflater,
							 @Nullable final ViewGroup container,
							 @Nullable final Bundle savedInstanceState) {
        final Bundle b = getArguments();
        // A missing argument bundle throws here; a missing key yields 0, which equals
        // SAFE_PAY_TYPE_ALI.
        setPayType(b.getInt("pay_type"));
		rootView = inflater.inflate(R.layout.input_password, container, false);
		money = (MyTextView) rootView.findViewById(R.id.pay_orders_3_money);
		gridPasswordView = (GridPasswordView) rootView.findViewById(R.id.pay_orders_3_password);
		gridPasswordView.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {
			@Override
			public void onChanged(String psw) {
			}

			@Override
			public void onMaxLength(String psw) {
                // The success screen is shown before this fragment is hidden, so the user moves
                // straight from the grid to the result.
                MainActivity.instance.extraViewsOperater.showFragmentPointExchangeSuccess();
                MainActivity.instance.extraViewsOperater.hideFragmentInputPassword_PointExchange();
                // The full password is read back from the grid and kept only in this field.
                password = gridPasswordView.getPassWord();

				//点击完成键盘消失
				imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			}
		});
		return rootView;
	}

    public void setOnPasswordChangedListener(GridPasswordView.OnPasswordChangedListener pwdListener){
        this.pwdListener = pwdListener;
    }
	public void setPayType(int type) {
		payType = type;
	}
	public int getPayType() {
		return payType;
	}

	@Override
	public void onKeyBack() {
		MainActivity.instance.extraViewsOperater.hideFragmentInputPassword_PointExchange();
	}
}
