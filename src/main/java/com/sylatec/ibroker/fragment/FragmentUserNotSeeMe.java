/*
 * Loads the current user's list of hidden contacts from the server into a grid when the view is
 * created, and lets other code add one more through addList. The load callback builds the
 * blackFriends list and the adapter. The add callback inserts into that same list and refreshes
 * the adapter, so addList must not be called before the load response has arrived. Blank
 * COFBlackList entries are kept at the end of the list: one when it holds no real entries, and two
 * once it holds any.
 */
package com.sylatec.ibroker.fragment;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.sylatec.ibroker.adapter.COFNotSeeMeAdapter;
import com.sylatec.ibroker.main.MainActivity;
import com.sylatec.ibroker.main.R;
import com.sylatec.ibroker.model.COFBlackList;
import com.sylatec.ibroker.model.MyResponse;
import com.sylatec.ibroker.tool.LoadingDialog;
import com.sylatec.ibroker.tool.OkHttpClientManager;
import com.squareup.okhttp.Request;

import java.util.List;

public class FragmentUserNotSeeMe extends MyFragment {

    View rootView;
    ImageView btnBack;
    GridView gridView;
    List<COFBlackList> blackFriends;
    COFNotSeeMeAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.friendster_visit_blacklist, container, false);

        ImageView customStatusBar = (ImageView) rootView.findViewById(R.id.friendster_visit_blacklist_custom_status_bar);
        // The custom status bar view is made visible only on API 19 and up; on older versions it
        // keeps whatever visibility the layout gives it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            customStatusBar.setVisibility(View.VISIBLE);
        }

        btnBack = (ImageView) rootView.findViewById(R.id.friendster_visit_blacklist_cancel);
        // The back button and onKeyBack close this screen through the same extraViewsOperater
        // call.
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.instance.extraViewsOperater.hideFragmentFriendsterVisitBlacklist();
            }
        });

        gridView = (GridView) rootView.findViewById(R.id.friendster_visit_blacklist_gridview);

        // Runs on each view creation, so recreating the view reloads the list and replaces the
        // adapter.
        requestGetUserNotSeeMe();

        return rootView;
    }

    public void addList(COFBlackList friend) {
        requestCreateUserNotSeeMe(friend);
    }

    private void requestCreateUserNotSeeMe(final COFBlackList friend) {
        OkHttpClientManager.ResultCallback<MyResponse<COFBlackList>> resultCallback = new OkHttpClientManager.ResultCallback<MyResponse<COFBlackList>>() {
            @Override
            public void onError(Request request, Exception e) {
                System.out.println("result==" + request.toString());
            }

            @Override
            public void onResponse(MyResponse<COFBlackList> response) {
                // The server sends the string "false" when this contact is already in the list,
                // and a toast says it was already added. Only "true" inserts the returned entry;
                // any other message is ignored.
                if (response.getMessage().equals("false")) {
                    Toast.makeText(MainActivity.instance, "您已经添加过此联系人了", Toast.LENGTH_SHORT).show();
                } else if (response.getMessage().equals("true")) {
                    // The new entry goes to the front so the trailing blanks stay last. From the
                    // empty state [blank], the list becomes [new, blank] with size 2, so a second
                    // blank is added to reach the two-blank form. With more entries the size is
                    // already past 2 and no blank is added.
                    blackFriends.add(0, response.getResultObj());
                    if (blackFriends.size() == 2) {
                        blackFriends.add(new COFBlackList());
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        };

        OkHttpClientManager.postAsyn(OkHttpClientManager.ip + "/api/UserSetting/CreatUserNotSeeMe", resultCallback,
                new OkHttpClientManager.Param("userNotSeeMeId", friend.getID()),
                new OkHttpClientManager.Param("userDetailId", MainActivity.user.getUserDetail().getID())
        );
    }


    private void requestGetUserNotSeeMe() {

        // The dialog is dismissed in both onError and onResponse, so it stays up until the request
        // finishes either way.
        final LoadingDialog dialog = new LoadingDialog(MainActivity.instance);
        dialog.show();

        OkHttpClientManager.ResultCallback<MyResponse<List<COFBlackList>>> resultCallback = new OkHttpClientManager.ResultCallback<MyResponse<List<COFBlackList>>>() {
            @Override
            public void onError(Request request, Exception e) {
                System.out.println("result==" + request.toString());
                dialog.dismiss();
            }

            @Override
            public void onResponse(MyResponse<List<COFBlackList>> response) {
                blackFriends = response.getResultObj();
                // There is always one blank, and a second only if the server list was non-empty.
                // For example, 3 entries become 5, and 0 entries become 1.
                blackFriends.add(new COFBlackList());
                if (blackFriends.size() > 1) {
                    blackFriends.add(new COFBlackList());
                }
                adapter = new COFNotSeeMeAdapter(blackFriends);
                gridView.setAdapter(adapter);
                dialog.dismiss();
            }
        };

        OkHttpClientManager.postAsyn(OkHttpClientManager.ip + "/api/UserSetting/GetUserNotSeeMe", resultCallback,
                new OkHttpClientManager.Param("ID", MainActivity.user.getUserDetail().getID())
        );
    }

    @Override
    public void onKeyBack() {
        MainActivity.instance.extraViewsOperater.hideFragmentFriendsterVisitBlacklist();
    }
}
