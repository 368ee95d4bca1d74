/*
 * Screen that clears GlobalUtils.userReceivePool the same way ProCarUserIng does and lets the user
 * queue outgoing text into GlobalUtils.userSentPool. The send button adds the trimmed input or,
 * for one preset command, a fixed message. The next control only finishes, returning to the
 * previous screen.
 */
package com.sylatec.ibroker.main.proCar;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sylatec.ibroker.carutil.GlobalUtils;
import com.sylatec.ibroker.carutil.UserChannel;
import com.sylatec.ibroker.main.BaseActivity;
import com.sylatec.ibroker.main.R;
import com.sylatec.ibroker.util.LogUtils;
import com.sylatec.ibroker.util.PcarDefinitionData;

public class ProCarUserSuccess extends BaseActivity {

    private TextView sendMessageButton;
    private EditText sendMessage;
    private TextView showMessages;
    private TextView text_next_activity;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            setContentView(R.layout.activity_pro_car_user_success);
            super.onCreate(savedInstanceState);
           // A UserChannel is constructed only when at least one of the two static handles is
           // already set; when both are null, no channel is created here.
           if((UserChannel.pSocketChannel !=null)||(UserChannel.pcarSelector != null))
           {
               new UserChannel();
           }

            sendMessageButton = (TextView) findViewById(R.id.text_send_messages_button2);
            text_next_activity = (TextView)findViewById(R.id.text_next_activity2);
            showMessages = (TextView) findViewById(R.id.text_receive_messages2);
            sendMessage = (EditText) findViewById(R.id.text_sendmessages2);

            // Logs and removes entries from index 0 until the pool is empty, so entries left by
            // earlier screens are dropped without being used.
            while ((GlobalUtils.userReceivePool!=null)&&(GlobalUtils.userReceivePool.size()>0)) {
                LogUtils.v("-------ProCarUserSuccess------------GlobalUtils.userReceivePool" + GlobalUtils.userReceivePool.get(0));
                GlobalUtils.userReceivePool.remove(0);
            }

            sendMessageButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String c1 = "352|{\"phone\":\"13000000000\",\"lon\":\"125.439845\",\"lat\":\"43.81136\"}";
                    String c = sendMessage.getText().toString().trim();
                      // When the trimmed input equals PcarDefinitionData.PcarDriverSendLat, the
                      // fixed string c1 is queued instead of what was typed.
                      if(PcarDefinitionData.PcarDriverSendLat.equals(sendMessage.getText().toString().trim()))
                      {
                          c = c1;
                      }
                    // Empty or whitespace-only input is not queued; otherwise the trimmed text is
                    // added, so "  hi " goes into the pool as "hi".
                    if(c!=null&&c.trim().length()>0) {
                        GlobalUtils.userSentPool.add(c);
                    }
                }
            });

            text_next_activity.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }

        @Override
        protected void onDestroy() {

            super.onDestroy();
        }
}
