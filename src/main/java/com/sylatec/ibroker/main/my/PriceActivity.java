/*
 * Expected-sale-price screen with a list and a header view. The list is shown only once the price
 * field holds at least two characters; otherwise an empty-state layout takes its place.
 */
package com.sylatec.ibroker.main.my;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sylatec.ibroker.adapter.PriceAdapter;
import com.sylatec.ibroker.main.BaseActivity;
import com.sylatec.ibroker.main.R;

public class PriceActivity extends BaseActivity {

	private EditText price_et;
	private Button price_enter;
	private PriceAdapter adapter;
	private ListView listView;
	private View headView;
	private LinearLayout empty;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_price);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initTittle() {
		super.initTittle();
		TextView center = (TextView) findViewById(R.id.normal_tittle_center_tv);
		center.setText("期望售价");
		ImageView left = (ImageView) findViewById(R.id.normal_tittle_left_iv);
		left.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void initView() {
		super.initView();
		price_et = (EditText) findViewById(R.id.price_edit);
		price_enter = (Button) findViewById(R.id.price_enter);
		empty = (LinearLayout) findViewById(R.id.price_empty);
		listView = (ListView) findViewById(R.id.price_listview);
		// Inflated without a parent so it can be attached to the list as a header in initData.
		headView = View.inflate(this, R.layout.price_header_layout, null);
	}

	@Override
	protected void initData() {
		super.initData();
		adapter = new PriceAdapter(this);
		listView.setAdapter(adapter);
		// The header belongs to the list, so it is hidden together with the list whenever the
		// empty layout is shown.
		listView.addHeaderView(headView);
		
		price_et.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Visibility depends only on text length: "5" keeps the empty layout and "50"
				// shows the list. Deleting back to one character hides the list again.
				if (s != null && s.length() >=2) {
					listView.setVisibility(View.VISIBLE);
					empty.setVisibility(View.GONE);
				} else {
					listView.setVisibility(View.GONE);
					empty.setVisibility(View.VISIBLE);
				}
			}
		});
	}
}
