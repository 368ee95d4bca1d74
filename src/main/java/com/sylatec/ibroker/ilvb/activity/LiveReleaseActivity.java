/*
 * Builds the pre-live screen in code and goes live in two phases. goLive signs in to the video SDK
 * if needed, marks the user as room creator and asks QavsdkControl to enter the room. The result
 * comes back later as an ACTION_ROOM_CREATE_COMPLETE broadcast, which the receiver turns into
 * opening AvActivity or showing an error toast. The room number is kept in a field between the two
 * phases.
 */
package com.sylatec.ibroker.ilvb.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sylatec.ibroker.ilvb.UserInfo;
import com.sylatec.ibroker.ilvb.control.QavsdkControl;
import com.sylatec.ibroker.main.IBrokerApplication;

/**
 * The last step before going live: shows the chosen title ("live_title") and cover ("cover_path"); 开始直播 enters
 * the host's own room (numbered by the first five digits of the phone) and opens it once the SDK has entered it.
 */
public class LiveReleaseActivity extends Activity {

    private UserInfo mSelfUserInfo;
    private QavsdkControl mQavsdkControl;
    /**
     * Set by goLive before enterRoom and read by the receiver when the entry result arrives, so
     * the room passed to AvActivity is the one that was entered.
     */
    private int roomNum;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Entry results are ignored unless the user is marked as creator, which goLive does
            // just before entering.
            if (!mSelfUserInfo.isCreater()) {
                return;
            }
            // A missing error extra reads as 0 and counts as success; QavsdkControl sends a
            // non-zero code when it holds no signed-in context.
            if (intent.getIntExtra(QavsdkControl.EXTRA_AV_ERROR_RESULT, 0) == 0) {
                startActivity(new Intent(LiveReleaseActivity.this, AvActivity.class)
                        .putExtra("roomnum", roomNum)
                        .putExtra("selfIdentifier", "acc" + mSelfUserInfo.getUserPhone()));
                finish();
            } else {
                Toast.makeText(LiveReleaseActivity.this, "进入直播间失败", Toast.LENGTH_SHORT).show();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IBrokerApplication application = (IBrokerApplication) getApplication();
        mSelfUserInfo = application.getMyselfUserInfo();
        mQavsdkControl = application.getQavsdkControl();
        // Registered for the whole life of the screen and unregistered in onDestroy, so it is in
        // place before any enterRoom result can arrive.
        registerReceiver(receiver, new IntentFilter(QavsdkControl.ACTION_ROOM_CREATE_COMPLETE));

        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        ImageView cover = new ImageView(this);
        String coverPath = getIntent().getStringExtra("cover_path");
        if (coverPath != null) {
            cover.setImageBitmap(BitmapFactory.decodeFile(coverPath));
        }
        TextView title = new TextView(this);
        title.setText(getIntent().getStringExtra("live_title"));
        Button start = new Button(this);
        start.setText("开始直播");
        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goLive();
            }
        });
        content.addView(cover, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        content.addView(title);
        content.addView(start);
        setContentView(content);
    }

    private void goLive() {
        String phone = mSelfUserInfo.getUserPhone();
        // Signs in only when no context is held yet; startContext keeps the context only on result
        // 0, so a failed sign-in is tried again on the next tap.
        if (!mQavsdkControl.hasAVContext() && mQavsdkControl.startContext("acc" + phone, "12345678") != 0) {
            Toast.makeText(this, "登录直播失败", Toast.LENGTH_SHORT).show();
            return;
        }
        // The room number is the phone's first five characters, or the whole phone if it is
        // shorter: 13800138000 gives 13800.
        roomNum = Integer.parseInt(phone.length() > 5 ? phone.substring(0, 5) : phone);
        // Set before entering so the receiver accepts the result broadcast.
        mSelfUserInfo.setIsCreater(true);
        mQavsdkControl.enterRoom(roomNum);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
    }
}
