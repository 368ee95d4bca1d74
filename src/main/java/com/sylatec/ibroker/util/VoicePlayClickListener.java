/*
 * Plays a chat voice message when its row is tapped. Each message has its own listener, but the
 * static fields keep one playback across all of them. onClick stops whatever is playing and
 * returns if it was this same message; otherwise it checks the local file and calls playVoice.
 * playVoice starts a new MediaPlayer and records itself as current. stopPlayVoice runs on the
 * listener that started playback, releases the player, clears the shared state and refreshes the
 * list.
 */
package com.sylatec.ibroker.util;

import android.app.Activity;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.Toast;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMVoiceMessageBody;

import java.io.File;

/**
 * 点击语音消息播放（再点一次停止）。同一时间只播放一条语音；收到的语音播放后标为已听，隐藏未读红点。
 */
public class VoicePlayClickListener implements View.OnClickListener {

	/**
	 * Set together by playVoice once prepare succeeds and cleared together by stopPlayVoice, so
	 * currentPlayListener is non-null whenever isPlaying is true.
	 */
	public static boolean isPlaying = false;
	public static VoicePlayClickListener currentPlayListener = null;
	static EMMessage playingMessage = null;

	private EMMessage message;
	private ImageView voiceIconView;
	private ImageView iv_read_status;
	private BaseAdapter adapter;
	private Activity activity;
	private MediaPlayer mediaPlayer;

	public VoicePlayClickListener(EMMessage message, ImageView v, ImageView iv_read_status,
			BaseAdapter adapter, Activity activity) {
		this.message = message;
		this.voiceIconView = v;
		this.iv_read_status = iv_read_status;
		this.adapter = adapter;
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (isPlaying) {
			// Compared before stopping, because stopPlayVoice clears playingMessage.
			boolean same = playingMessage == message;
			currentPlayListener.stopPlayVoice();
			if (same) {
				return;
			}
		}
		String path = ((EMVoiceMessageBody) message.getBody()).getLocalUrl();
		if (path == null || !new File(path).exists()) {
			Toast.makeText(activity, "语音文件不存在", Toast.LENGTH_SHORT).show();
			return;
		}
		playVoice(path);
	}

	public void playVoice(String filePath) {
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		try {
			mediaPlayer.setDataSource(filePath);
			// Runs synchronously, so a missing or unreadable file throws here and is handled by
			// the catch.
			mediaPlayer.prepare();
			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					stopPlayVoice();
				}
			});
			isPlaying = true;
			currentPlayListener = this;
			playingMessage = message;
			mediaPlayer.start();
			voiceIconView.setSelected(true);
			if (message.direct() == EMMessage.Direct.RECEIVE && !message.isListened()) {
				message.setListened(true);
				if (iv_read_status != null) {
					iv_read_status.setVisibility(View.INVISIBLE);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Releases the half-built player and resets the shared state.
			stopPlayVoice();
		}
	}

	public void stopPlayVoice() {
		voiceIconView.setSelected(false);
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		isPlaying = false;
		currentPlayListener = null;
		playingMessage = null;
		adapter.notifyDataSetChanged();
	}
}
