/*
 * Lets the user pick a bank from a fixed list of five and hands the chosen name back to the
 * activity that started this one. Tapping a row puts the row's name in a "bankName" extra, sets
 * result code 331 and closes the screen. The back arrow closes the screen without setting a
 * result, so by Android's default the caller receives RESULT_CANCELED and no extra.
 */
package com.sylatec.ibroker.main.proCar;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sylatec.ibroker.adapter.BankAdapter;
import com.sylatec.ibroker.bean.BankBean;
import com.sylatec.ibroker.main.BaseActivity;
import com.sylatec.ibroker.main.R;

import java.util.ArrayList;
import java.util.List;

public class PcarBankActivity extends BaseActivity {

	/**
	 * The adapter is built from this same list, so a ListView position indexes straight into it in
	 * onItemClick.
	 */
	private List<BankBean> banks;
	private ListView bank;
	private BankAdapter adapter;
	private String bankName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.bank_list);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initTittle() {
		super.initTittle();
		ImageView btnBack = (ImageView) findViewById(R.id.normal_tittle_blue_left_iv);
		TextView tittleTv = (TextView) findViewById(R.id.normal_tittle_blue_center_tv);
		assert btnBack != null;
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PcarBankActivity.this.finish();
			}
		});
		assert tittleTv != null;
		tittleTv.setText("选择银行");
	}

	@Override
	protected void initView() {
		super.initView();
		bank = (ListView) findViewById(R.id.bank_list);
	}

	@Override
	protected void initData() {
		super.initData();

		banks = new ArrayList<BankBean>();
		// Rows appear in the order they are added, so tapping position 1, for example, returns
		// "中国工商银行".
		banks.add(new BankBean("1", "中国银行", "0"));
		banks.add(new BankBean("2", "中国工商银行", "1"));
		banks.add(new BankBean("3", "中国建设银行", "0"));
		banks.add(new BankBean("4", "中国农业银行", "0"));
		banks.add(new BankBean("5", "中国交通银行", "0"));

		adapter = new BankAdapter(this, banks);
		bank.setAdapter(adapter);
		bank.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				intent.putExtra("bankName", banks.get(position).getName());
				// The caller has to check for result code 331 before it reads the "bankName"
				// extra.
				setResult(331, intent);
				finish();
			}
		});
	}
}
