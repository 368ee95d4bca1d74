/*
 * Lets the user type a new chat group name and posts it to the server's modiMxUserGroup endpoint.
 * The page uses the shared legacy_page layout. The back button, the back key and a successful save
 * all close it through ChatActivity's fragment operator. The save button checks the trimmed text
 * before saveGroupName sends it, and only a success result passes the new name to the group detail
 * screen.
 */
package com.sylatec.ibroker.fragment;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sylatec.ibroker.bean.MyResponse2;
import com.sylatec.ibroker.bean.ResultBean;
import com.sylatec.ibroker.main.R;
import com.sylatec.ibroker.main.emchat.ChatActivity;
import com.sylatec.ibroker.network.OkHttpClientManager;
import com.sylatec.ibroker.util.SharedPreferencesUtil;

import okhttp3.Request;

/**
 * Renames a chat group through modiMxUserGroup, as the group card does; on success the group screen shows the new
 * name and this page closes.
 */
public class FragmentEditGroupName extends MyFragment {

    View rootView;
    String groupId;
    EditText name;

    /**
     * Must be set before a save; the id is sent to the server unchanged.
     */
    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.legacy_page, container, false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            rootView.findViewById(R.id.legacy_page_status_bar).setVisibility(View.VISIBLE);
        }
        rootView.findViewById(R.id.legacy_page_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChatActivity.instance.chatFragmentOperater.hideFragmentEditGroupName();
            }
        });
        ((TextView) rootView.findViewById(R.id.legacy_page_title)).setText("更改群名称");
        // Single line, so the Enter key cannot put a line break into the name.
        name = new EditText(inflater.getContext());
        name.setSingleLine(true);
        ((FrameLayout) rootView.findViewById(R.id.legacy_page_content)).addView(name,
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView save = (TextView) rootView.findViewById(R.id.legacy_page_action);
        save.setText("保存");
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed before the check, so a name of only spaces counts as empty and shows the
                // toast instead of being sent.
                String text = name.getText().toString().trim();
                if (text.length() == 0) {
                    Toast.makeText(getActivity(), "群名称不能为空！", Toast.LENGTH_SHORT).show();
                } else {
                    saveGroupName(text);
                }
            }
        });
        return rootView;
    }

    private void saveGroupName(final String groupName) {
        OkHttpClientManager.ResultCallback<MyResponse2<ResultBean>> resultCallback =
                new OkHttpClientManager.ResultCallback<MyResponse2<ResultBean>>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        // A failed request shows a toast and leaves the page open with the typed
                        // name.
                        Toast.makeText(ChatActivity.instance, "网络异常，请重试", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(MyResponse2<ResultBean> response) {
                        // The server's message is shown whatever the result. Only result 1 updates
                        // the group screen and closes this page; any other value leaves the page
                        // open for another try.
                        Toast.makeText(ChatActivity.instance, response.getMessage(), Toast.LENGTH_SHORT).show();
                        if (response.getResult() == 1) {
                            ChatActivity.instance.chatFragmentOperater.fragmentGroupDetailed.setGroupName(groupName);
                            ChatActivity.instance.chatFragmentOperater.hideFragmentEditGroupName();
                        }
                    }
                };
        // desc is sent empty. phone is the signed-in user's phone, read from SharedPreferences.
        OkHttpClientManager.postAsyn(OkHttpClientManager.ip + "modiMxUserGroup", resultCallback,
                new OkHttpClientManager.Param("desc", ""),
                new OkHttpClientManager.Param("groupname", groupName),
                new OkHttpClientManager.Param("groupid", groupId),
                new OkHttpClientManager.Param("phone",
                        SharedPreferencesUtil.getinstance(ChatActivity.instance).getString(SharedPreferencesUtil.PHONE)));
    }

    /**
     * The back key closes the page the same way as the back button.
     */
    @Override
    public void onKeyBack() {
        ChatActivity.instance.chatFragmentOperater.hideFragmentEditGroupName();
    }
}
