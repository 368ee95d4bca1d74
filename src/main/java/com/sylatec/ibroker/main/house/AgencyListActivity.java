/*
 * Lists the agencies near a point, using the same nearCompany query as the map view. The point
 * comes from the "latitude"/"longitude" extras sent by AgencyActivity's list button, or from the
 * saved city position when an extra is absent. The list and its adapter share one ArrayList, which
 * each successful response refills in place before the adapter is notified.
 */
package com.sylatec.ibroker.main.house;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.sylatec.ibroker.adapter.AgencyAdapter;
import com.sylatec.ibroker.bean.Agency;
import com.sylatec.ibroker.bean.MyResponse;
import com.sylatec.ibroker.main.BaseActivity;
import com.sylatec.ibroker.main.R;
import com.sylatec.ibroker.network.OkHttpClientManager;
import com.sylatec.ibroker.util.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

import org.json.JSONException;

public class AgencyListActivity extends BaseActivity {
	private ListView nearUserListData;
	/**
	 * Owned by this activity and handed to the adapter, so it must be changed in place, never
	 * replaced.
	 */
	private List<Agency> agencies;
	private AgencyAdapter adapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, which this class relies on for its initTittle
		// and initData overrides to find their views.
		setContentView(R.layout.activity_near_user_list);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initTittle() {
		super.initTittle();
		LinearLayout normalTittle = (LinearLayout) findViewById(R.id.normal_tittle);
		ImageView normalTittleLeftIV = (ImageView) findViewById(R.id.normal_tittle_left_iv);
		TextView normalTittleCenterTV = (TextView) findViewById(R.id.normal_tittle_center_tv);
		// These asserts check only when assertions are enabled; otherwise a missing view fails at
		// the next call.
		assert normalTittle != null;
		normalTittle.setBackgroundColor(0xffa184d8);
		assert normalTittleLeftIV != null;
		normalTittleLeftIV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		assert normalTittleCenterTV != null;
		normalTittleCenterTV.setText("中介公司");
		// Looked up here because initData uses it to attach the adapter.
		nearUserListData = (ListView) findViewById(R.id.near_user_list_data);
	}

	@Override
	protected void initData() {
		super.initData();
		agencies = new ArrayList<>();
		adapter = new AgencyAdapter(this,agencies);
		nearUserListData.setAdapter(adapter);
		// The saved city string is parsed to build the default even when the extra is present.
		double latitude = getIntent().getDoubleExtra("latitude", Double.parseDouble(SharedPreferencesUtil.getinstance(this).getString(SharedPreferencesUtil.CITYLAT)));
		double longitude = getIntent().getDoubleExtra("longitude", Double.parseDouble(SharedPreferencesUtil.getinstance(this).getString(SharedPreferencesUtil.CITYLON)));
		loadAgency(latitude, longitude);
	}

	private void loadAgency(final double Latitude, final double Longitude) {
		OkHttpClientManager.ResultCallback<MyResponse<List<Agency>>> resultCallback = new OkHttpClientManager.ResultCallback<MyResponse<List<Agency>>>() {
			@Override
			public void onError(Request request, Exception e) {
			}

			@Override
			public void onResponse(MyResponse<List<Agency>> response) throws JSONException {//Json转换数据,数据为自定义的bean中的数据
				if (response.getResult() == 1) {
					// The old rows are dropped before the new ones are added, so a reply replaces
					// the list rather than extending it.
					agencies.clear();
					agencies.addAll(response.getObj());
					adapter.notifyDataSetChanged();
				} else {
					Toast.makeText(AgencyListActivity.this, response.getMessage(), Toast.LENGTH_SHORT).show();
				}
			}
		};

		OkHttpClientManager.postAsyn(OkHttpClientManager.ip + "nearCompany", resultCallback,
				new OkHttpClientManager.Param("lon", String.valueOf(Longitude))
				, new OkHttpClientManager.Param("lat", String.valueOf(Latitude))
				, new OkHttpClientManager.Param("range", "3"));
	}
}
