/*
 * Generic placeholder screen: the caller passes a "title" intent extra, which is shown in a blue
 * title bar whose back arrow closes the screen. The same title then selects either a message for
 * the empty-state text or a background colour for the title bar. Titles not listed keep the
 * layout's defaults.
 */
package com.sylatec.ibroker.main;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class EmptyActivity extends BaseActivity {
	private ImageView normalTittleBlueLeftIv;
	private TextView normalTittleBlueCenterTv;
	private LinearLayout normalTittleBlueTittle;


	private TextView emptyTv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout goes in before super.onCreate so the base class title hook can see its views.
		setContentView(R.layout.activity_empty);
		super.onCreate(savedInstanceState);

		String title =getIntent().getStringExtra("title");

		normalTittleBlueLeftIv= (ImageView) findViewById(R.id.normal_tittle_blue_left_iv);
		normalTittleBlueCenterTv= (TextView) findViewById(R.id.normal_tittle_blue_center_tv);
		normalTittleBlueLeftIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		normalTittleBlueTittle= (LinearLayout) findViewById(R.id.normal_tittle_blue_tittle);
		emptyTv= (TextView) findViewById(R.id.empty_tv);

		// The "title" extra is required: switching on a null String throws NullPointerException.
		assert title != null;
		normalTittleBlueCenterTv.setText(title);
		// Cases are exact string matches. The first two change only the empty text, the rest only
		// the bar colour (opaque ARGB values), and several titles share a colour.
		switch (title){

			case "信息中心":
				emptyTv.setText("暂无数据");
				break;
			case "我的抵用券":
				emptyTv.setText("暂未购买抵用券");
				break;

			case "免费看房专车":
				normalTittleBlueTittle.setBackgroundColor(0xFFF99B1C);
				break;
			case "二手房源":
				normalTittleBlueTittle.setBackgroundColor(0xFF3BB79A);
				break;
			case "我要卖房":
				normalTittleBlueTittle.setBackgroundColor(0xFF71CBEA);
				break;
			case "房屋租赁":
				normalTittleBlueTittle.setBackgroundColor(0xFF4B7ED8);
				break;
			case "中介公司":
				normalTittleBlueTittle.setBackgroundColor(0xFF775AA3);
				break;
			case "优质学区":
				normalTittleBlueTittle.setBackgroundColor(0xFFA3CB35);
				break;
			case "房产金融":
				normalTittleBlueTittle.setBackgroundColor(0xFFF99B1C);
				break;
			case "金牌经纪":
				normalTittleBlueTittle.setBackgroundColor(0xFFF85360);
				break;
			case "蜜信":
				normalTittleBlueTittle.setBackgroundColor(0xFF3BB79A);
				break;
			case "商城":
				normalTittleBlueTittle.setBackgroundColor(0xFFF85360);
				break;
			case "二手房管理":
				normalTittleBlueTittle.setBackgroundColor(0xFF3BB79A);
				break;
			case "租赁管理":
				normalTittleBlueTittle.setBackgroundColor(0xFF4B7ED8);
				break;
			case "房源采集":
				normalTittleBlueTittle.setBackgroundColor(0xFF775AA3);
				break;
		}


	}


}
