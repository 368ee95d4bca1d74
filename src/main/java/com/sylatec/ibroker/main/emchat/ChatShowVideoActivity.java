package com.sylatec.ibroker.main.emchat;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.MediaController;
import android.widget.VideoView;

import com.sylatec.ibroker.main.R;

import java.io.File;

/**
 * 播放视频消息：有本地文件（localpath）时播放本地文件，否则播放远程地址（remotepath）。
 */
public class ChatShowVideoActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_show_video);
		VideoView videoView = (VideoView) findViewById(R.id.chat_show_video_view);
		String localPath = getIntent().getStringExtra("localpath");
		String remotePath = getIntent().getStringExtra("remotepath");
		Uri uri = null;
		if (localPath != null && new File(localPath).exists()) {
			uri = Uri.fromFile(new File(localPath));
		} else if (remotePath != null && remotePath.length() > 0) {
			uri = Uri.parse(remotePath);
		}
		if (uri == null) {
			findViewById(R.id.chat_show_video_missing).setVisibility(View.VISIBLE);
			return;
		}
		videoView.setMediaController(new MediaController(this));
		videoView.setVideoURI(uri);
		videoView.start();
	}
}
