/*
 * Shows wallet figures taken from the static FragmentMyWallet.userWallet, which must be set before
 * this view is created. onCreateView finds the labels and fills them with grouped sums of the six
 * wallet amounts. setText re-reads the shared wallet and fills the same labels again, so it may
 * only be called after onCreateView has assigned the views. In both methods, the withdraw control
 * is enabled only when getOutCachDate returns the string "1".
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
import android.widget.RelativeLayout;

import com.sylatec.ibroker.main.MainActivity;
import com.sylatec.ibroker.main.R;
import com.sylatec.ibroker.model.UserWallet;
import com.sylatec.ibroker.redefineviews.MyTextView;

/**
 * 我的钱包
 */
public class FragmentMeWallet extends MyFragment {

	private MyTextView driverCash;
	private MyTextView salesCash,outCashDate,balance,spending;
	private MyTextView other;
	private View rootView;
	private ImageView btn_back;
	private UserWallet userWallet;
	/**
	 * Sum of all six wallet amounts, cast to float and recomputed each time the labels are filled.
	 */
	public float total;
	private RelativeLayout outCash;
	LayoutInflater inflater;
	private LinearLayout function;
    private ImageView customStatusBar;

    /**
     * Refreshes the labels from the shared wallet and needs the views that onCreateView created.
     */
    public void setText(){

        userWallet = FragmentMyWallet.userWallet;

		total = (float) (userWallet.getDriverCash() + userWallet.getSalerCash() + userWallet.getBrokerCash() + userWallet
				.getReceiveCash() + userWallet.getGrantCash() + userWallet.getOutCash());
		driverCash.setText("" + userWallet.getDriverCash());
		// Sales combines saler and broker cash; for example, 100 and 50 display as "150".
		salesCash.setText("" + (userWallet.getSalerCash() + userWallet.getBrokerCash()));
		other.setText("" + (userWallet.getReceiveCash()));
		// Spending is grant cash plus out cash.
		spending.setText("" + (userWallet.getGrantCash() + userWallet.getOutCash()));
		// Balance is the same six-term sum as total, but it is concatenated in the getters' own
		// numeric type rather than the float cast.
		balance.setText(""
				+ (userWallet.getDriverCash() + userWallet.getSalerCash() + userWallet.getBrokerCash()
						+ userWallet.getReceiveCash() + userWallet.getGrantCash() + userWallet.getOutCash()));

        // "1" enables withdrawal: the control gets the ok background and a click listener that
        // opens the out-cash screen. Any other value is shown in parentheses, for example "x"
        // becomes "(x)", and the control gets the disabled background.
        if(userWallet.getOutCachDate().equals("1")){
			// In the enabled case the hint shows the withdrawable amount, which is the full
			// six-term sum.
			outCashDate.setText("(可提现金额："
					+ (userWallet.getDriverCash() + userWallet.getSalerCash() + userWallet.getBrokerCash()
							+ userWallet.getReceiveCash() + userWallet.getGrantCash() + userWallet.getOutCash()) + ")");
			outCash.setBackgroundResource(R.drawable.shape_out_cash_ok);
            outCash.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MainActivity.instance.extraViewsOperater.showFragmentOutCash();
                }
            });
		}else{
			outCashDate.setText("(" + userWallet.getOutCachDate()+ ")");
			outCash.setBackgroundResource(R.drawable.shape_out_cash_no);
		}
    }

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		this.inflater = inflater;
		rootView = inflater.inflate(R.layout.mywallet_wallet, container, false);

		function = (LinearLayout) rootView.findViewById(R.id.mywallet_me_wallet_function);
		driverCash = (MyTextView) rootView.findViewById(R.id.me_wallet_driver_cash);
		salesCash = (MyTextView) rootView.findViewById(R.id.me_wallet_sales_cash);
		other = (MyTextView) rootView.findViewById(R.id.me_wallet_other);
		spending = (MyTextView) rootView.findViewById(R.id.me_wallet_spending);
		outCashDate = (MyTextView) rootView.findViewById(R.id.me_wallet_out_cash_date);
		balance = (MyTextView) rootView.findViewById(R.id.me_wallet_balance);
		outCash = (RelativeLayout) rootView.findViewById(R.id.my_wallet_wallet_out_cash);

        customStatusBar = (ImageView) rootView.findViewById(R.id.mywallet_me_wallet_custom_status_bar);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            customStatusBar.setVisibility(View.VISIBLE);
        }
		btn_back = (ImageView) rootView.findViewById(R.id.mywallet_me_wallet_btn_back);
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MainActivity.instance.extraViewsOperater.hideFragmentMeWallet();
			}
		});
		// Reading the wallet fields throws if FragmentMyWallet.userWallet has not been set by this
		// point.
		userWallet = FragmentMyWallet.userWallet;

		total = (float) (userWallet.getDriverCash() + userWallet.getSalerCash() + userWallet.getBrokerCash() + userWallet
				.getReceiveCash() + userWallet.getGrantCash() + userWallet.getOutCash());
		// Each zero check writes a plain "0", whatever string concatenation would make of a zero
		// amount in the getter's numeric type.
		if (userWallet.getDriverCash()==0) {
			driverCash.setText("0");
		}else{driverCash.setText("" + userWallet.getDriverCash());
		}if (userWallet.getSalerCash() + userWallet.getBrokerCash()==0) {
			salesCash.setText("0");
		}else{salesCash.setText("" + (userWallet.getSalerCash() + userWallet.getBrokerCash()));}
		if (userWallet.getReceiveCash()==0) {
			other.setText("0");
		}else{
		other.setText("" + (userWallet.getReceiveCash()));

		}
		if (userWallet.getGrantCash() + userWallet.getOutCash()==0) {
			spending.setText("0");
		}else{
		spending.setText("" + (userWallet.getGrantCash() + userWallet.getOutCash()));
		}
		if(userWallet.getDriverCash() + userWallet.getSalerCash() + userWallet.getBrokerCash()
				+ userWallet.getReceiveCash() + userWallet.getGrantCash() + userWallet.getOutCash()==0){
			balance.setText("0");
		}else{
		balance.setText(""
				+ (userWallet.getDriverCash() + userWallet.getSalerCash() + userWallet.getBrokerCash()
						+ userWallet.getReceiveCash() + userWallet.getGrantCash() + userWallet.getOutCash()));}

		// This applies the same "1" rule as setText, but in the enabled branch outCashDate keeps
		// its layout text here.
		if(userWallet.getOutCachDate().equals("1")){
			outCash.setBackgroundResource(R.drawable.shape_out_cash_ok);
            outCash.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MainActivity.instance.extraViewsOperater.showFragmentOutCash();
                }
            });
		}else{
			outCashDate.setText("(" + userWallet.getOutCachDate()+ ")");
			outCash.setBackgroundResource(R.drawable.shape_out_cash_no);
		}

		// The function row opens the about-function screen.
		function.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MainActivity.instance.extraViewsOperater.showFragmentAboutFunction();
			}
		});
		return rootView;
	}

	@Override
	public void onKeyBack() {
		MainActivity.instance.extraViewsOperater.hideFragmentMeWallet();
	}
}
