/*
 * Shows a live room. The SDK video view for the "selfIdentifier" extra fills the screen, the room
 * number from "roomnum" sits at top left, and a 关闭 label at top right finishes the activity.
 * Leaving the room is tied to onDestroy, not to the label, so the application's video SDK control
 * exits the room whether the label or the back key ends the activity.
 */
package com.sylatec.ibroker.ilvb.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sylatec.ibroker.main.IBrokerApplication;
import com.tencent.av.sdk.AVVideoView;

/**
 * The live room, entered after the video SDK reported the room ready: shows the video of the room's owner
 * ("selfIdentifier") and the room number; closing leaves the room.
 */
public class AvActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout content = new FrameLayout(this);
        AVVideoView video = new AVVideoView(this);
        video.setIdentifier(getIntent().getStringExtra("selfIdentifier"));
        content.addView(video);

        TextView room = new TextView(this);
        room.setTextColor(Color.WHITE);
        // Padding is in raw pixels, not dp.
        room.setPadding(24, 24, 24, 24);
        // A missing roomnum extra shows 房间 0.
        room.setText("房间 " + getIntent().getIntExtra("roomnum", 0));
        content.addView(room, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.LEFT));

        TextView close = new TextView(this);
        close.setTextColor(Color.WHITE);
        close.setPadding(24, 24, 24, 24);
        close.setText("关闭");
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        content.addView(close, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
        setContentView(content);
    }

    @Override
    protected void onDestroy() {
        // Exits the room through the application's shared SDK control as the activity is
        // destroyed.
        super.onDestroy();
        ((IBrokerApplication) getApplication()).getQavsdkControl().exitRoom();
    }
}
