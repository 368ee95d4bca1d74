/*
 * Shows an entry panel inside the chat screen, inflated in onCreateView, with a count field, a
 * remark field, a confirm button and a back button. Each edit to the count is copied into a
 * separate TextView. The back button and the back key both hide the keyboard and then the panel
 * through the shared ChatActivity instance, which must already exist when either is used.
 */
package com.sylatec.ibroker.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.sylatec.ibroker.main.emchat.ChatActivity;
import com.sylatec.ibroker.main.R;

public class FragmentChatIntegral extends MyFragment {

    View rootView;
    ImageButton chatIntegralBack;
    EditText chatIntegralCount;
    TextView chatIntegralCountAlreadyInput;
    EditText chatIntegralRemark;
    Button chatIntegralEnsure;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.chat_integral, container, false);

        chatIntegralBack = (ImageButton) rootView.findViewById(R.id.chat_integral_back);
        // The keyboard is hidden before the panel, so it does not stay over the chat screen once
        // the panel is gone.
        chatIntegralBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChatActivity.instance.hideKeyboardIfActiveChat();
                ChatActivity.instance.chatFragmentOperater.hideFragmentChatIntegral();
            }
        });
        chatIntegralCount = (EditText) rootView.findViewById(R.id.chat_integral_count);
        chatIntegralCountAlreadyInput = (TextView) rootView.findViewById(R.id.chat_integral_count_already_input);
        // Runs on every change, so the TextView always shows the whole current text of the count
        // field, including an empty string once the field is cleared.
        chatIntegralCount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                chatIntegralCountAlreadyInput.setText(chatIntegralCount.getText().toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        chatIntegralRemark = (EditText) rootView.findViewById(R.id.chat_integral_remark);
        chatIntegralEnsure = (Button) rootView.findViewById(R.id.chat_integral_ensure);
        chatIntegralEnsure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        return rootView;
    }

    /**
     * The hardware back key follows the same two steps as the on-screen back button.
     */
    @Override
    public void onKeyBack() {
        ChatActivity.instance.hideKeyboardIfActiveChat();
        ChatActivity.instance.chatFragmentOperater.hideFragmentChatIntegral();
    }
}
