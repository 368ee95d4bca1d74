/*
 * Plays the video at the "filePath" extra in a full-screen VideoView on black and closes on a tap.
 * Without the extra, the screen stays black until tapped.
 */
package com.sylatec.ibroker.cof;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.VideoView;

/**
 * Plays a circle-of-friends video ("filePath") full screen; a tap closes it.
 */
public class COFVideoPreviewActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout content = new FrameLayout(this);
        content.setBackgroundColor(Color.BLACK);
        VideoView video = new VideoView(this);
        content.addView(video, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setContentView(content);
        String filePath = getIntent().getStringExtra("filePath");
        // start may come right after setVideoPath, because VideoView holds the start until the
        // video is prepared.
        if (filePath != null) {
            video.setVideoPath(filePath);
            video.start();
        }
    }
}
