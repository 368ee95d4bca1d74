/*
 * Shows a grid of the big emoticons from BigEmoticonsList, with a back button in the title bar
 * that closes the page.
 */
package com.sylatec.ibroker.main.emchat;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.sylatec.ibroker.adapter.BigEmoticonsAdapter;
import com.sylatec.ibroker.bean.BigEmoticonsList;
import com.sylatec.ibroker.main.R;

/**
 * 我的表情：列出聊天中可以发送的大表情。
 */
public class ChatPersonDetailFacePack extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_person_detail_facepack);
		((TextView) findViewById(R.id.normal_tittle_blue_center_tv)).setText("我的表情");
		findViewById(R.id.normal_tittle_blue_left_iv).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		GridView grid = (GridView) findViewById(R.id.chat_facepack_grid);
		// The emoticon list is built fresh each time the page opens; no click handling is attached
		// to the grid here.
		grid.setAdapter(new BigEmoticonsAdapter(new BigEmoticonsList().getBigEmoticonsList()));
	}
}
