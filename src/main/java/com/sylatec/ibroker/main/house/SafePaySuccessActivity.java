/*
 * Shows the details of a completed payment from a SafePayBean passed as the "result" intent extra,
 * with the screen title taken from the "tittle" extra. initView looks up every label, initData
 * fills them from the bean, and setListener makes the back icon close the screen.
 */
package com.sylatec.ibroker.main.house;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylatec.ibroker.bean.SafePayBean;
import com.sylatec.ibroker.main.BaseActivity;
import com.sylatec.ibroker.main.R;

public class SafePaySuccessActivity extends BaseActivity {

    private ImageView normalTittleBlueLeftIv;
    private TextView normalTittleBlueCenterTv;

    private TextView paySuccessSubject;
    private TextView estatePaySuccessOrderId;
    private TextView estatePaySuccessUserPhone;
    private TextView estatePaySuccessPrice1;
    private TextView estatePaySuccessUserName;
    private TextView estatePaySuccessPrice2;
    private TextView paySuccessSubject2;
    private TextView estatePaySuccessDate;
    private TextView estatePaySuccessOrderId2;
    private TextView estatePayType;
    /**
     * Deserialized from the intent and null when the extra is absent; in that case only the title
     * is set and the detail labels keep their layout text.
     */
    private SafePayBean bean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_safe_pay_success);
        // As in the other screens, the layout is set before the base onCreate runs.
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        super.initView();
        normalTittleBlueLeftIv = (ImageView) findViewById(R.id.normal_tittle_blue_left_iv);
        normalTittleBlueCenterTv = (TextView) findViewById(R.id.normal_tittle_blue_center_tv);
        paySuccessSubject = (TextView) findViewById(R.id.pay_success_subject);
        estatePaySuccessPrice1 = (TextView) findViewById(R.id.estate_pay_success_price1);
        estatePaySuccessOrderId = (TextView) findViewById(R.id.estate_pay_success_order_id);
        estatePaySuccessUserName = (TextView) findViewById(R.id.estate_pay_success_user_name);
        estatePaySuccessUserPhone = (TextView) findViewById(R.id.estate_pay_success_user_phone);
        estatePaySuccessPrice2 = (TextView) findViewById(R.id.estate_pay_success_price2);
        paySuccessSubject2 = (TextView) findViewById(R.id.pay_success_subject2);
        estatePaySuccessDate = (TextView) findViewById(R.id.estate_pay_success_date);
        estatePaySuccessOrderId2 = (TextView) findViewById(R.id.estate_pay_success_order_id2);
        estatePayType = (TextView) findViewById(R.id.estate_pay_type);
    }

    @Override
    protected void initData() {
        super.initData();
        bean = (SafePayBean) getIntent().getSerializableExtra("result");
        normalTittleBlueCenterTv.setText(getIntent().getStringExtra("tittle"));
        if(bean!=null){
            paySuccessSubject.setText(bean.getSubject());
            // The price appears twice in different formats: a price of 99 gives "￥99元" here and
            // "99元" in the second price label.
            estatePaySuccessPrice1.setText("￥"+bean.getPrice()+"元");
            // The order id and the subject each fill two labels, so both labels must be updated
            // together if the source field changes.
            estatePaySuccessOrderId.setText(bean.getId());
            estatePaySuccessUserName.setText(bean.getUserName());
            estatePaySuccessUserPhone.setText(bean.getUserPhone());
            estatePaySuccessPrice2.setText(bean.getPrice()+"元");
            paySuccessSubject2.setText(bean.getSubject());
            estatePaySuccessDate.setText(bean.getPaySuccessTime());
            estatePaySuccessOrderId2.setText(bean.getId());
            // The payment type is shown as the bean's ready-made text, with no mapping done here.
            estatePayType.setText(bean.getOrderTypeStr());
        }
    }

    @Override
    protected void setListener() {
        super.setListener();
        // normalTittleBlueLeftIv is assigned in initView, so this relies on initView having run
        // before setListener.
        normalTittleBlueLeftIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
