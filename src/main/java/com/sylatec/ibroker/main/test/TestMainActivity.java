/*
 * Test screen that starts the push service for this app and then binds the title, contents and
 * push-button views, also filling a list of fixed channel IDs.
 */
package com.sylatec.ibroker.main.test;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.baidu.android.pushservice.PushManager;
import com.sylatec.ibroker.main.R;

import java.util.ArrayList;
import java.util.List;

public class TestMainActivity extends AppCompatActivity {

    private EditText et_pushTitle = null;
    private EditText et_pushContents = null;
    private Button btn_push = null;
    private List<String> channelIds = new ArrayList<String>();
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.test_activity_main);
        // Uses the application context rather than the activity, with the API key held in
        // TestConstants; the second argument is passed as the literal 0.
        PushManager.startWork(getApplicationContext(),
                0, TestConstants.APIKEY_VALUE);
        // Runs after setContentView, because the findViewById lookups in init only find the views
        // once the layout is inflated; otherwise the fields stay null.
        init();
    }
    
    private void init() {
        et_pushTitle = (EditText)findViewById(R.id.et_push_title);
        et_pushContents = (EditText)findViewById(R.id.et_push_contents);
        btn_push = (Button)findViewById(R.id.btn_push_confirm);
        channelIds.add("4035507939589375169");
        channelIds.add("3900693957110271438");
        
        btn_push.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
            }
        });
    }
    
    
}
