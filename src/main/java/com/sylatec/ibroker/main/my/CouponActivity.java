/*
 * Lists coupon orders for either the user or the user's customers, chosen by the type extra, and
 * opens a detail screen for a tapped row. initData binds CouponAdapter to an empty list and then
 * posts phone and userType to the myOrder endpoint. On success that same list object is cleared,
 * refilled and the adapter notified; an empty result swaps the ListView for the no-data text. type
 * is read in initTittle and used later in initData for both the adapter and the request, so
 * initTittle has to run first.
 */
package com.sylatec.ibroker.main.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sylatec.ibroker.adapter.CouponAdapter;
import com.sylatec.ibroker.bean.MyResponse;
import com.sylatec.ibroker.bean.SafePayBean;
import com.sylatec.ibroker.main.BaseActivity;
import com.sylatec.ibroker.main.R;
import com.sylatec.ibroker.main.house.SafePaySuccessActivity;
import com.sylatec.ibroker.network.OkHttpClientManager;
import com.sylatec.ibroker.util.SharedPreferencesUtil;
import com.sylatec.ibroker.tool.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

import org.json.JSONException;

public class CouponActivity extends BaseActivity {

    private ListView couponData;
    private TextView couponNoData;

    private List<SafePayBean> list;
    private CouponAdapter adapter;

    //我的抵用券：1、 我的客户抵用券：其他

    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_coupon);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initTittle() {
        super.initTittle();

        // A missing extra gives 0, which takes the customer branch below, as does any value other
        // than 1.
        type = this.getIntent().getIntExtra("type", 0);
        ImageView btnBack = (ImageView) findViewById(R.id.normal_tittle_blue_left_iv);
        TextView tittleTv = (TextView) findViewById(R.id.normal_tittle_blue_center_tv);
        assert btnBack != null;
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        assert tittleTv != null;
        if (type == 1) {
            tittleTv.setText("我的抵用券");
        } else {
            tittleTv.setText("我的客户抵用券");
        }

    }

    @Override
    protected void initView() {
        super.initView();
        couponData = (ListView) findViewById(R.id.coupon_data);
        couponNoData = (TextView) findViewById(R.id.coupon_no_data);

    }

    @Override
    protected void initData() {
        super.initData();
        list = new ArrayList<>();

        // The adapter keeps this list instance, so later updates must change it in place rather
        // than assign a new list to the field.
        adapter = new CouponAdapter(CouponActivity.this, list, type);
        couponData.setAdapter(adapter);

        myOrder();

    }

    /**
     * 获取抵用券订单列表
     */
    private void myOrder() {
        final LoadingDialog dialog = new LoadingDialog(CouponActivity.this);
        dialog.show();
        OkHttpClientManager.ResultCallback<MyResponse<List<SafePayBean>>> callback = new OkHttpClientManager.ResultCallback<MyResponse<List<SafePayBean>>>() {
            @Override
            public void onError(Request request, Exception e) {
                dialog.dismiss();
            }

            @Override
            public void onResponse(MyResponse<List<SafePayBean>> response) throws JSONException {
                dialog.dismiss();
                // Any result other than 1 leaves the list and both views as they were, with no
                // message shown, just as onError does.
                if (response.getResult() == 1) {
                    // An empty result only changes visibility; rows loaded earlier stay in list
                    // but are hidden with the ListView.
                    if (response.getObj().size() == 0) {
                        couponData.setVisibility(View.GONE);
                        couponNoData.setVisibility(View.VISIBLE);
                    } else {
                        couponData.setVisibility(View.VISIBLE);
                        couponNoData.setVisibility(View.GONE);
                        // Clearing before addAll keeps rows from an earlier response from being
                        // shown twice.
                        list.clear();
                        list.addAll(response.getObj());
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        };

        // userType is sent as the decimal text of type, so 1 becomes "1" and a missing type extra
        // sends "0".
        OkHttpClientManager.postAsyn(OkHttpClientManager.ip + "myOrder",
                callback, new OkHttpClientManager.Param("phone", SharedPreferencesUtil.getinstance(CouponActivity.this).getString(SharedPreferencesUtil.PHONE)),
                new OkHttpClientManager.Param("userType", type + ""));
    }

    @Override
    protected void setListener() {
        super.setListener();

        couponData.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(CouponActivity.this, SafePaySuccessActivity.class);
                // position indexes list directly, which matches the rows because the adapter holds
                // the same list; passing a SafePayBean as an extra requires it to be Serializable
                // or Parcelable.
                intent.putExtra("result", list.get(position));
                intent.putExtra("tittle","抵用券详情");
                startActivity(intent);
            }
        });
    }
}
