/*
 * Screen that, on creation, constructs a UserChannel, logs and discards every message waiting in
 * GlobalUtils.userReceivePool, and wires two controls: one that only logs a tap and one that opens
 * ProCarUserSuccess. UserChannel.Close is called when this activity is destroyed, so the channel's
 * closing is tied to this screen and not to the success screen it launches.
 */
package com.sylatec.ibroker.main.proCar;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sylatec.ibroker.carutil.GlobalUtils;
import com.sylatec.ibroker.carutil.UserChannel;
import com.sylatec.ibroker.main.BaseActivity;
import com.sylatec.ibroker.main.R;
import com.sylatec.ibroker.util.LogUtils;

public class ProCarUserIng extends BaseActivity {

    private TextView sendMessageButton;
    private EditText sendMessage;
    private TextView showMessages;
    private TextView text_next_activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        setContentView(R.layout.activity_pro_car_user_ing);
        super.onCreate(savedInstanceState);

        new UserChannel();

        sendMessageButton = (TextView) findViewById(R.id.text_send_messages_button1);
        showMessages = (TextView) findViewById(R.id.text_receive_messages1);
        sendMessage = (EditText) findViewById(R.id.text_sendmessages1);
        text_next_activity = (TextView)findViewById(R.id.text_next_activity1);
            // Drains the shared pool from the front: each pass logs element 0 and then removes it,
            // so a pool of three entries is logged in arrival order and left empty; a null pool
            // skips the loop entirely.
            while ((GlobalUtils.userReceivePool!=null)&&(GlobalUtils.userReceivePool.size()>0)) {
                LogUtils.v("----ProCarUserIng-----GlobalUtils.userReceivePool" + GlobalUtils.userReceivePool.get(0));
                GlobalUtils.userReceivePool.remove(0);
        }
        sendMessageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.v("-----单击事件-------");
            }
        });

        text_next_activity.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ProCarUserIng.this,ProCarUserSuccess.class);
                startActivity(intent);
            }
        });
    }



    @Override
    protected void onPause() {

        super.onPause();
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
        // Close is a static call, so it does not depend on the UserChannel instance built in
        // onCreate, which is never stored.
        UserChannel.Close();
    }

}
