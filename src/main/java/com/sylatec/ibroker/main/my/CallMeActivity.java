/*
 * Shows a contact screen where tapping the phone row brings up a dimmed overlay and a bottom panel
 * whose call button starts a phone call. The overlay and panel stay hidden until callMeTel is
 * tapped, and a tap on the panel hides both again. initTittle and initView only look up views and
 * set the title, while setListener relies on the views initView found.
 */
package com.sylatec.ibroker.main.my;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylatec.ibroker.main.BaseActivity;
import com.sylatec.ibroker.main.R;

public class CallMeActivity extends BaseActivity {


    //标题
    private LinearLayout normalTittleBlueTittle;
    private View tittleStaterBarBlue;
    private RelativeLayout titleLayout;
    private ImageView normalTittleBlueLeftIv;
    private TextView normalTittleBlueCenterTv;
    private ImageView normalTittleBlueRightIv;
    private TextView normalTittleBlueRightTv;

    //联系我们
    private LinearLayout callMeTel;
    //弹窗
    private View callMeGray;
    /**
     * Shown and hidden together with callMeGray, so the dimmed layer never stays up without the
     * panel.
     */
    private LinearLayout callMeBottom;
    private TextView callMeCall;
    private TextView callMeCancel;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_call_me);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initTittle() {
        super.initTittle();

        normalTittleBlueTittle = (LinearLayout) findViewById(R.id.normal_tittle_blue_tittle);
        tittleStaterBarBlue = findViewById(R.id.tittle_stater_bar_blue);
        titleLayout = (RelativeLayout) findViewById(R.id.title_layout);
        normalTittleBlueLeftIv = (ImageView) findViewById(R.id.normal_tittle_blue_left_iv);
        normalTittleBlueCenterTv = (TextView) findViewById(R.id.normal_tittle_blue_center_tv);
        normalTittleBlueRightIv = (ImageView) findViewById(R.id.normal_tittle_blue_right_iv);
        normalTittleBlueRightTv = (TextView) findViewById(R.id.normal_tittle_blue_right_tv);

        normalTittleBlueLeftIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // No assert guards these title views, so a missing id fails at the first call on them.
        normalTittleBlueCenterTv.setText("联系我们");
    }

    @Override
    protected void initView() {
        super.initView();

        callMeTel = (LinearLayout) findViewById(R.id.call_me_tel);
        callMeGray = findViewById(R.id.call_me_gray);
        callMeBottom = (LinearLayout) findViewById(R.id.call_me_bottom);
        callMeCall = (TextView) findViewById(R.id.call_me_call);
        callMeCancel = (TextView) findViewById(R.id.call_me_cancel);
    }

    @Override
    protected void setListener() {
        super.setListener();

        callMeTel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both the grey layer and the panel become visible together; the panel's own click
                // handler hides them together again.
                callMeGray.setVisibility(View.VISIBLE);
                callMeBottom.setVisibility(View.VISIBLE);
            }
        });

        callMeCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //拨打电话
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+"4000000000"));
                // ACTION_CALL places the call directly instead of only opening the dialer with the
                // number filled in.
                startActivity(intent);
            }
        });

        // Taps on the panel outside the call button close the overlay and panel; the call button
        // consumes its own clicks, so a tap there does not also close them.
        callMeBottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callMeGray.setVisibility(View.GONE);
                callMeBottom.setVisibility(View.GONE);
            }
        });
    }
}
