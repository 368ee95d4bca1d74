/*
 * Shows a waiting screen with an animated image and a minutes:seconds countdown. initData starts a
 * java.util.Timer whose task posts an empty message each second. The Handler then decrements the
 * shared counters i and j, writes the formatted time, and stops the timer once the text reads
 * 00:01. cancelTimer is also called from onDestroy and nulls both timer fields, so a later call
 * does nothing. The back icon, the cancel text and the hardware back key all route to doFinish.
 */
package com.sylatec.ibroker.main.proCar;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylatec.ibroker.main.BaseActivity;
import com.sylatec.ibroker.main.R;

import java.util.Timer;
import java.util.TimerTask;

public class ProCarUserCall extends BaseActivity {
    private ImageView pcuGif;
    private TextView pcuTimer, pcuCancel, pcuRule;
    /**
     * The timer is created once, when the activity is built; after cancelTimer it stays null and
     * is not recreated here.
     */
    private Timer timer = new Timer();
    private TimerTask task;
    /**
     * i holds the seconds and j the minute digit of the countdown.
     */
    private int i = 60, j = 1;
    /**
     * A Handler built with the no-arg constructor binds to the Looper of the creating thread,
     * which is the main thread for an activity. That lets handleMessage update views even though
     * the TimerTask runs on the Timer's background thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The decrement happens before formatting, so the first tick turns i from 60 to 59 and
            // shows 01:59.
            i -= 1;
            if (i == 0) {
                j -= 1;
                i = 60;
            }
            String ti;
            // Seconds below 10 get a zero pad, so i=5 and j=0 give "00:05". The minute always gets
            // a literal "0" prefix, which only fits a single-digit j.
            if (i < 10) {
                ti = "0" + String.valueOf(j) + ":0" + String.valueOf(i);
            } else {
                ti = "0" + String.valueOf(j) + ":" + String.valueOf(i);
            }
            pcuTimer.setText(ti);
            // The stop check compares the formatted text, so the countdown ends on the tick that
            // displays 00:01.
            if (ti.equals("00:01")) {
                cancelTimer();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_pro_car_user_call);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initTittle() {
        super.initTittle();
        ImageView back = (ImageView) this.findViewById(R.id.normal_tittle_blue_left_iv);
        TextView tittle = (TextView) this.findViewById(R.id.normal_tittle_blue_center_tv);

        assert back != null;
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doFinish();
            }
        });
        assert tittle != null;
        tittle.setText("免费看房专车");
    }

    @Override
    protected void initView() {
        super.initView();
        pcuGif = (ImageView) this.findViewById(R.id.pcu_call_gif);
        pcuTimer = (TextView) this.findViewById(R.id.pcu_call_timer);
        pcuCancel = (TextView) this.findViewById(R.id.pcu_call_cancel);
        pcuRule = (TextView) this.findViewById(R.id.pcu_call_rule);
        // The linear interpolator makes the loaded animation run at a constant rate, with no
        // easing.
        Animation operatingAnim = AnimationUtils.loadAnimation(this, R.anim.user_waiting);
        LinearInterpolator lin = new LinearInterpolator();
        operatingAnim.setInterpolator(lin);

        pcuGif.startAnimation(operatingAnim);
    }

    @Override
    protected void initData() {
        super.initData();


        task = new TimerTask() {
            public void run() {
                handler.sendEmptyMessage(1);
            }
        };
        // A delay of 0 runs the first tick at once; each later tick follows 1000 ms after the
        // previous one.
        timer.schedule(task, 0, 1000);


    }

    @Override
    protected void setListener() {
        super.setListener();
        pcuCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doFinish();
            }
        });
        pcuRule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    private void doFinish() {

    }

    /**
     * Both fields are nulled, so a repeated call (for example after the 00:01 tick and again in
     * onDestroy) skips both branches. purge drops cancelled tasks from the timer's queue.
     */
    private void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
        if (task != null) {
            task.cancel();
            task = null;
        }
    }

    /**
     * The back key returns false without calling super.onKeyDown, so only doFinish handles it;
     * every other key goes to the base implementation.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                doFinish();

                break;
            default:
                ret = super.onKeyDown(keyCode, event);
                break;
        }
        return ret;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This stops the timer when the screen is left before the countdown ends, so the
        // background thread stops posting messages to the handler.
        cancelTimer();

    }
}
