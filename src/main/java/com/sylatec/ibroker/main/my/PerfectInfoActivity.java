/*
 * Withdrawal form where the user enters a name, ID number, bank (from a four-entry spinner), card
 * and account fields, and a password. The amount is prefilled from the launching intent's "money"
 * extra, and the confirm button sends everything to the server. The order of getListData ties
 * spinner positions to the server's bank type codes: position n means code n+1. A loading dialog
 * is shown for each request and dismissed in both callbacks. A result of 1 counts as success; any
 * other result shows the server message as a toast.
 */
package com.sylatec.ibroker.main.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.sylatec.ibroker.bean.BankInfoBean;
import com.sylatec.ibroker.bean.MyResponse;
import com.sylatec.ibroker.bean.SingleResult;
import com.sylatec.ibroker.main.BaseActivity;
import com.sylatec.ibroker.main.R;
import com.sylatec.ibroker.network.OkHttpClientManager;
import com.sylatec.ibroker.network.OkHttpClientManager.ResultCallback;
import com.sylatec.ibroker.util.SharedPreferencesUtil;
import com.sylatec.ibroker.tool.LoadingDialog;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 完善信息
 */
public class PerfectInfoActivity extends BaseActivity {

	private TextView normalTittleCenterTv;
	private ImageView normalTittleLeftIv;
	private EditText perfectName;
	private EditText perfectIdNum;
	private Spinner perfectSpinner;
	private EditText perfectCardNum;
	private EditText perfectAccount;
	private EditText perfectMoney;
	private EditText perfectPassword;
	private Button perfectEnter;
	/**
	 * Loading dialog for the request in flight; a new instance replaces it on every request.
	 */
	private LoadingDialog ld;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_perfect_info);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initTittle() {
		super.initTittle();
		normalTittleLeftIv = (ImageView) findViewById(R.id.normal_tittle_left_iv);
		normalTittleCenterTv = (TextView) findViewById(R.id.normal_tittle_center_tv);
		normalTittleLeftIv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		normalTittleCenterTv.setText("提现");
	}

	@Override
	protected void initView() {
		super.initView();
		perfectName = (EditText) findViewById(R.id.perfect_name);
		perfectIdNum = (EditText) findViewById(R.id.perfect_id_num);
		perfectSpinner = (Spinner) findViewById(R.id.perfect_spinner);
		perfectCardNum = (EditText) findViewById(R.id.perfect_card_num);
		perfectAccount = (EditText) findViewById(R.id.perfect_account);
		perfectMoney = (EditText) findViewById(R.id.perfect_money);
		perfectPassword = (EditText) findViewById(R.id.perfect_password);
		perfectEnter = (Button) findViewById(R.id.perfect_enter);
	}

	@Override
	protected void initData() {
		super.initData();
		// The amount comes from the screen that starts this one and stays editable.
		perfectMoney.setText(getIntent().getStringExtra("money"));
		// The from keys "npic" and "namepic" must match the map keys in getListData, binding the
		// icon resource to R.id.imageview and the bank name to R.id.textview in each row.
		SimpleAdapter simpleAdapter = new SimpleAdapter(this, getListData(), R.layout.bank_item, new String[] { "npic", "namepic" }, new int[] { R.id.imageview, R.id.textview });
		perfectSpinner.setAdapter(simpleAdapter);
		perfectSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

			@SuppressWarnings("unchecked")
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				Map<String, String> map = (Map<String, String>) parent.getItemAtPosition(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
	}

	/**
	 * Builds the spinner rows in a fixed order. That order defines the bank codes, so inserting or
	 * reordering entries changes which code is sent for each bank.
	 */
	public List<Map<String, Object>> getListData() {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		Map<String, Object> map1 = new HashMap<String, Object>();
		map1.put("npic", R.mipmap.bank01);
		map1.put("namepic", "中国银行");
		list.add(map1);
		Map<String, Object> map2 = new HashMap<String, Object>();
		map2.put("npic", R.mipmap.bank02);
		map2.put("namepic", "中国工商银行");
		list.add(map2);
		Map<String, Object> map3 = new HashMap<String, Object>();
		map3.put("npic", R.mipmap.bank03);
		map3.put("namepic", "中国农业银行");
		list.add(map3);
		Map<String, Object> map4 = new HashMap<String, Object>();
		map4.put("npic", R.mipmap.bank04);
		map4.put("namepic", "中国建设银行");
		list.add(map4);
		return list;
	}

	@Override
	protected void setListener() {
		super.setListener();
		perfectEnter.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The confirm button sends the withdrawal request; cash() opens the success screen on success.
				try {
					cash();
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	// 获取银行卡信息
		private void getBankInfo() throws UnsupportedEncodingException {
			// Fetches the saved bank details for the current user and, on success, fills the form
			// fields and moves the spinner to the matching bank.
			ld = new LoadingDialog(this);
			ld.show();
			ResultCallback<MyResponse<BankInfoBean>> callback = new ResultCallback<MyResponse<BankInfoBean>>() {

				@Override
				public void onError(Request request, Exception e) {
					ld.dismiss();
				}

				@Override
				public void onResponse(MyResponse<BankInfoBean> response) {

					ld.dismiss();
					if (response.getResult() == 1) {
						perfectName.setText(response.getObj().getRealName());
						perfectIdNum.setText(response.getObj().getPersonId());
						perfectCardNum.setText(response.getObj().getBankNum());
						perfectAccount.setText(response.getObj().getFirstBankName());
						String banktype = response.getObj().getBanktype();
						// Codes "1" to "4" map to spinner positions 0 to 3, the inverse of the +1
						// used in cash(); any other code leaves the current selection unchanged.
						switch (banktype) {
						case "1":// 中国银行
							perfectSpinner.setSelection(0);
							break;
						case "2":// 中国工商银行
							perfectSpinner.setSelection(1);
							break;
						case "3":// 中国农业银行
							perfectSpinner.setSelection(2);
							break;
						case "4":// 中国建设银行
							perfectSpinner.setSelection(3);
							break;

						default:
							break;
						}

					} else {
						Toast.makeText(PerfectInfoActivity.this, response.getMessage(), Toast.LENGTH_SHORT).show();
					}
				}
			};
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// The user id comes from the stored preferences, the same source cash() uses.
			params.add(new BasicNameValuePair("userId", SharedPreferencesUtil.getinstance(PerfectInfoActivity.this).getString(SharedPreferencesUtil.USERID)));
			OkHttpClientManager.getAsyn(OkHttpClientManager.ip + "Pay/GetMyBankInfoV2", params, callback);
		}
		
		// 提现
		private void cash() throws UnsupportedEncodingException {
			ld = new LoadingDialog(this);
			ld.show();
			ResultCallback<MyResponse<SingleResult>> callback = new ResultCallback<MyResponse<SingleResult>>() {

				@Override
				public void onError(Request request, Exception e) {
					ld.dismiss();
				}

				@Override
				public void onResponse(MyResponse<SingleResult> response) {

					ld.dismiss();
					if (response.getResult() == 1) {
						// Success opens the confirmation screen without finishing this one, so the
						// form stays in the back stack.
						Intent intent = new Intent(PerfectInfoActivity.this,CashSuccessActivity.class);
						startActivity(intent);
					} else {
						Toast.makeText(PerfectInfoActivity.this, response.getMessage(), Toast.LENGTH_SHORT).show();
					}
				}
			};
			// Fields are sent exactly as typed, and empty ones go out as empty strings.
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("userId", SharedPreferencesUtil.getinstance(PerfectInfoActivity.this).getString(SharedPreferencesUtil.USERID)));
			params.add(new BasicNameValuePair("password", perfectPassword.getText().toString()));
			params.add(new BasicNameValuePair("cashOutPrice", perfectMoney.getText().toString()));
			// Integer addition happens before string concatenation, so a selected position of 2
			// becomes "3" rather than "21".
			params.add(new BasicNameValuePair("bankType", perfectSpinner.getSelectedItemPosition()+1 + ""));
			params.add(new BasicNameValuePair("bankAccount", perfectAccount.getText().toString()));
			params.add(new BasicNameValuePair("bankName", perfectCardNum.getText().toString()));
			params.add(new BasicNameValuePair("realName", perfectName.getText().toString()));
			params.add(new BasicNameValuePair("personId", perfectIdNum.getText().toString()));
			
			// Sent asynchronously through getAsyn; the endpoint path is appended to the base
			// address held in OkHttpClientManager.ip.
			OkHttpClientManager.getAsyn(OkHttpClientManager.ip + "Pay/CreateOutCashStorageV2", params, callback);
		}
}
