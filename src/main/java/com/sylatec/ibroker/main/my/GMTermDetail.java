/*
 * Shows one agreement section. The "tittle" extra becomes the heading and selects which string
 * resource fills the body text. Seven titles are recognised, and five of them are sent by GMTerm.
 */
package com.sylatec.ibroker.main.my;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylatec.ibroker.main.BaseActivity;
import com.sylatec.ibroker.main.R;

public class GMTermDetail extends BaseActivity {
    private TextView tittleTv;
    private TextView gmTermDetail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_gmterm_detail);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initTittle() {
        super.initTittle();
        ImageView normalTittleBlueLeftIv = (ImageView) findViewById(R.id.normal_tittle_blue_left_iv);
        normalTittleBlueLeftIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GMTermDetail.this.finish();
            }
        });
    }

    @Override
    protected void initView() {
        super.initView();
        // The heading view lives in the shared blue title bar, so it is looked up here rather than
        // in initTittle.
        tittleTv = (TextView) findViewById(R.id.normal_tittle_blue_center_tv);
        gmTermDetail = (TextView) findViewById(R.id.gm_term_detail);
    }

    @Override
    protected void initData() {
        super.initData();
        // The extra must be present, because switching on a null String throws a
        // NullPointerException.
        String tittle = getIntent().getStringExtra("tittle");
        tittleTv.setText(tittle);
        // An unrecognised title leaves the body text as the layout defines it, while the heading
        // still shows the title.
        switch (tittle) {
            case "免责条款":
                gmTermDetail.setText(R.string.mianztiaokuan);
                break;
            case "用户信息保密及管理":
                gmTermDetail.setText(R.string.yonghu);
                break;
            case "商城免责条款":
                gmTermDetail.setText(R.string.shangcheng);
                break;
            case "小猴专车":
                gmTermDetail.setText(R.string.zhuanche);
                break;
            case "直播条款":
                gmTermDetail.setText(R.string.zhibo);
                break;
            // GMTerm does not send either of these last two titles.
            case "经纪人使用规则":
                gmTermDetail.setText(R.string.jingjiren);
                break;
            case "抵用券使用规则":
                gmTermDetail.setText(R.string.diyongquan);
                break;
        }
    }
}
