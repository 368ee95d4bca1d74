/*
 * Lists five agreement sections as tappable rows. Each row opens GMTermDetail with a "tittle"
 * extra naming the section, and the detail screen picks its text by that exact string. The title
 * bar's back icon closes this screen.
 */
package com.sylatec.ibroker.main.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylatec.ibroker.main.BaseActivity;
import com.sylatec.ibroker.main.R;

public class GMTerm extends BaseActivity {
    private LinearLayout gmTermItem1;
    private LinearLayout gmTermItem2;
    private LinearLayout gmTermItem3;
    private LinearLayout gmTermItem4;
    private LinearLayout gmTermItem5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate so the findViewById calls in the later setup
        // steps can find their views.
        setContentView(R.layout.activity_gm_term);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initTittle() {
        super.initTittle();
        // Uses the shared blue title bar views: the back icon finishes this activity and the
        // centre text shows the agreement heading.
        ImageView normalTittleLeftIv = (ImageView) findViewById(R.id.normal_tittle_blue_left_iv);
        TextView normalTittleCenterTv = (TextView) findViewById(R.id.normal_tittle_blue_center_tv);
        normalTittleLeftIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GMTerm.this.finish();
            }
        });
        normalTittleCenterTv.setText("小猴找房服务协议");
    }

    @Override
    protected void initView() {
        super.initView();
        // Rows 1 to 5 map, in order, to the disclaimer, user information confidentiality, store
        // disclaimer, dedicated car service and live streaming sections.
        gmTermItem1 = (LinearLayout) findViewById(R.id.gm_term_item1);
        gmTermItem2 = (LinearLayout) findViewById(R.id.gm_term_item2);
        gmTermItem3 = (LinearLayout) findViewById(R.id.gm_term_item3);
        gmTermItem4 = (LinearLayout) findViewById(R.id.gm_term_item4);
        gmTermItem5 = (LinearLayout) findViewById(R.id.gm_term_item5);
    }

    @Override
    protected void setListener() {
        super.setListener();
        // Each title string must match a case label in GMTermDetail.initData character for
        // character. A mismatch opens the detail screen with its heading set but no section text
        // loaded.
        gmTermItem1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GMTerm.this, GMTermDetail.class);
                intent.putExtra("tittle", "免责条款");
                // Starting the detail screen leaves this list on the back stack, so closing the
                // detail returns here.
                startActivity(intent);
            }
        });
        gmTermItem2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GMTerm.this, GMTermDetail.class);
                intent.putExtra("tittle", "用户信息保密及管理");
                startActivity(intent);
            }
        });
        gmTermItem3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GMTerm.this, GMTermDetail.class);
                intent.putExtra("tittle", "商城免责条款");
                startActivity(intent);
            }
        });
        gmTermItem4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GMTerm.this, GMTermDetail.class);
                intent.putExtra("tittle", "小猴专车");
                startActivity(intent);
            }
        });
        // The same pattern repeats for each row; only the title string passed differs.
        gmTermItem5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GMTerm.this, GMTermDetail.class);
                intent.putExtra("tittle", "直播条款");
                startActivity(intent);
            }
        });
    }
}
