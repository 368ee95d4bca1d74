/*
 * Lists the user's chat contacts so one can be picked and added to one of three lists chosen by
 * the "type" argument: 0 goes to fragmentUserNotSeeMe, 1 to fragmentUserNotSeeHim, 2 to
 * fragmentBlacklist. The contacts are fetched from GetChatContacts each time the view is created,
 * keyed by the user's ID. The adapter and click listener are attached only when the response has
 * status 0 and a non-empty list. Picking a row closes this page first and then passes the chosen
 * COFBlackList to the target fragment's addList.
 */
package com.sylatec.ibroker.fragment;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.sylatec.ibroker.adapter.SettingChatListAdapter;
import com.sylatec.ibroker.main.MainActivity;
import com.sylatec.ibroker.main.R;
import com.sylatec.ibroker.model.COFBlackList;
import com.sylatec.ibroker.model.MyResponse;
import com.sylatec.ibroker.tool.OkHttpClientManager;
import com.squareup.okhttp.Request;

import java.util.List;

public class FragmentSettingChatList extends MyFragment{
    ImageView btnBack;
    View rootView;
    ListView listView;
    List<COFBlackList> friends;
    SettingChatListAdapter adapter;

    /**
     * Set from the arguments in onCreateView; a missing key yields 0, and a value outside 0 to 2
     * makes a tap only close the page.
     */
    int type;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.setting_contact, container, false);

        ImageView customStatusBar = (ImageView) rootView.findViewById(R.id.setting_contact_custom_status_bar);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            customStatusBar.setVisibility(View.VISIBLE);

        type = getArguments().getInt("type");

        btnBack = (ImageView) rootView.findViewById(R.id.setting_contact_back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.instance.extraViewsOperater.hideFragmentSettingChatList();
            }
        });
        listView = (ListView) rootView.findViewById(R.id.setting_contact_list);
        // Requested from onCreateView, so each rebuild of the view fetches the contacts again.
        requestChatList();
        return rootView;
    }

    private void requestChatList() {
        OkHttpClientManager.ResultCallback<MyResponse<List<COFBlackList>>> resultCallback
                = new OkHttpClientManager.ResultCallback<MyResponse<List<COFBlackList>>>()
        {
            @Override
            public void onError(Request request, Exception e)
            {
                System.out.println("result==" + request.toString());
            }

            @Override
            public void onResponse(MyResponse<List<COFBlackList>> response)
            {
                // Any status other than 0 shows a retry toast and leaves the list without an
                // adapter.
                if (response.getStatus() != 0) {
                    Toast.makeText(MainActivity.instance, "请求失败,请重试", Toast.LENGTH_SHORT).show();
                } else {
                    // An empty result returns before any adapter is set, so the list stays blank
                    // and has no click handler.
                    if (response.getResultObj().size() == 0)
                        return;
                    friends = response.getResultObj();

                    if (friends.size() == 0)
                        return;

                    // The adapter and the click handler use the same friends list, so a row
                    // position indexes the contact that row shows.
                    adapter = new SettingChatListAdapter(friends);
                    listView.setAdapter(adapter);
                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // The page is closed before the chosen contact is handed on, so the
                            // target fragment receives it after this list is hidden.
                            MainActivity.instance.extraViewsOperater.hideFragmentSettingChatList();
                            if (type == 0)
                                MainActivity.instance.extraViewsOperater.fragmentUserNotSeeMe.addList(friends.get(position));
                            else
                            if (type == 1)
                                MainActivity.instance.extraViewsOperater.fragmentUserNotSeeHim.addList(friends.get(position));
                            else
                            if (type == 2)
                                MainActivity.instance.extraViewsOperater.fragmentBlacklist.addList(friends.get(position));
                        }
                    });
                }
            }
        };

        // The contacts are keyed by the user detail's ID value, sent under the parameter name
        // "ID".
        OkHttpClientManager.postAsyn(OkHttpClientManager.ip + "/api/UserIM/GetChatContacts",
                resultCallback, new OkHttpClientManager.Param("ID", MainActivity.user.getUserDetail().getID()));
    }

    @Override
    public void onKeyBack() {
        MainActivity.instance.extraViewsOperater.hideFragmentSettingChatList();
    }
}
