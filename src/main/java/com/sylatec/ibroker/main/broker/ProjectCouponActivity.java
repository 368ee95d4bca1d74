/*
 * Shows the details of one coupon passed in by the launching Intent. The title comes from the
 * "title" extra and the fields from a serialized FhCouponCompanyR under "coupon". initView binds
 * four text views and a divider, and initData fills them, hiding the second text and its divider
 * when the bean has no selfType.
 */
package com.sylatec.ibroker.main.broker;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylatec.ibroker.bean.FhCouponCompanyR;
import com.sylatec.ibroker.main.BaseActivity;
import com.sylatec.ibroker.main.R;

/**
 *  项目优惠券详情
 */
public class ProjectCouponActivity extends BaseActivity {

    private ImageView normalTittleBlueLeftIv;
    private TextView normalTittleBlueCenterTv;
    private TextView projectCouponText1; //户型
    private TextView projectCouponText2;
    /**
     * Divider that is shown and hidden together with projectCouponText2.
     */
    private View couponDetailDiver2;
    private TextView projectCouponText3; //佣金
    private TextView projectCouponText4; //即时

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_project_coupon);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initTittle() {
        super.initTittle();
        normalTittleBlueLeftIv = (ImageView) findViewById(R.id.normal_tittle_left_iv);
        normalTittleBlueCenterTv = (TextView) findViewById(R.id.normal_tittle_center_tv);
        normalTittleBlueLeftIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        // The title text comes from the caller's "title" extra.
        normalTittleBlueCenterTv.setText(getIntent().getStringExtra("title"));
    }

    @Override
    protected void initView() {
        super.initView();
        projectCouponText1 = (TextView) findViewById(R.id.project_coupon_text1);
        projectCouponText2 = (TextView) findViewById(R.id.project_coupon_text2);
        couponDetailDiver2 = findViewById(R.id.coupon_detail_diver2);
        projectCouponText3 = (TextView) findViewById(R.id.project_coupon_text3);
        projectCouponText4 = (TextView) findViewById(R.id.project_coupon_text4);
    }

    @Override
    protected void initData() {
        super.initData();
        FhCouponCompanyR bean = (FhCouponCompanyR) getIntent().getSerializableExtra("coupon");

        // Without a coupon extra the views keep their layout defaults.
        if (bean!=null){
            // A null or empty selfType hides the second line and its divider so no blank row
            // remains.
            if (bean.getSelfType()!=null && bean.getSelfType().length()>0){
                projectCouponText2.setVisibility(View.VISIBLE);
                couponDetailDiver2.setVisibility(View.VISIBLE);
            }else{
                projectCouponText2.setVisibility(View.GONE);
                couponDetailDiver2.setVisibility(View.GONE);
            }
            // The int position, 0 when the extra is missing, is joined to the house type name with
            // no separator, e.g. position 2 and name X give "2X".
            projectCouponText1.setText(getIntent().getIntExtra("position",0)+bean.getHouseTypeName());
            projectCouponText2.setText(bean.getSelfType());
            projectCouponText3.setText(bean.getCommisionStr());
            projectCouponText4.setText(bean.getMomentPriceStr());
        }

    }
}
