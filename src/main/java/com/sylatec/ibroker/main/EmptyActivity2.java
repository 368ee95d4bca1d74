/*
 * Placeholder screen chosen by a "title" intent extra: it sets a matching illustration and, for
 * most titles, shows a dialog that blocks the screen until its single button closes the activity.
 * Unlike EmptyActivity it extends AppCompatActivity directly, so none of BaseActivity's hooks run.
 */
package com.sylatec.ibroker.main;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

public class EmptyActivity2 extends AppCompatActivity {


	private ImageView img;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_empty2);

		img = (ImageView)findViewById(R.id.empty_img);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// Not cancelable, so back presses and outside taps cannot dismiss it; the positive button
		// is the only way out, and it finishes the activity.
		builder.setCancelable(false);
		builder.setMessage("数据库升级中，暂无数据。");

		builder.setPositiveButton("返回", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		});

		String title =getIntent().getStringExtra("title");
		// A missing title leaves the default image and shows no dialog.
		if(title!=null){
			switch (title){
				case "我要卖房":


					img.setBackgroundResource(R.mipmap.empty_woyaomaifang);
					builder.create().show();
					break;
				case "房产金融":
					img.setBackgroundResource(R.mipmap.empty_fangchanjinrong);
					builder.create().show();
					break;
				// "商城", "免费看房专车" and "蜜信" only set the image; every other listed title also shows
				// the dialog.
				case "商城":
					img.setBackgroundResource(R.mipmap.empty_shangcheng);
					break;
				case "房屋租赁":
					img.setBackgroundResource(R.mipmap.empty_woyaozufang);
					builder.create().show();
					break;
				case "中介公司":
					img.setBackgroundResource(R.mipmap.empty_zhongjiegongsi);
					builder.create().show();
					break;
				case "金牌经纪":
					img.setBackgroundResource(R.mipmap.empty_jinpaijingji);
					builder.create().show();
					break;
				case "优质学区":
					img.setBackgroundResource(R.mipmap.empty_youzhixuequ);
					builder.create().show();
					break;
				case "二手房源":
					img.setBackgroundResource(R.mipmap.empty_ershoufangyuan);
					builder.create().show();
					break;
				case "免费看房专车":
					img.setBackgroundResource(R.mipmap.empty_zhuanche);
					break;
				case "蜜信":
					img.setBackgroundResource(R.mipmap.empty_shequ);
					break;


			}


		}



	}

}
