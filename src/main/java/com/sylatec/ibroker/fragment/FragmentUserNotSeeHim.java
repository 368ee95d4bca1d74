/*
 * Shows the current user's "not see him" list in a grid, loaded from the server when the view is
 * created. Blank COFBlackList entries are appended after the real ones before the list goes to
 * COFNotSeeHimAdapter. addList posts a new entry to the server, and on a "true" reply inserts the
 * returned object at the front and refreshes the grid.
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

import com.sylatec.ibroker.adapter.COFNotSeeHimAdapter;
import com.sylatec.ibroker.main.MainActivity;
import com.sylatec.ibroker.main.R;
import com.sylatec.ibroker.model.COFBlackList;
import com.sylatec.ibroker.model.MyResponse;
import com.sylatec.ibroker.redefineviews.MyTextView;
import com.sylatec.ibroker.tool.LoadingDialog;
import com.sylatec.ibroker.tool.OkHttpClientManager;
import com.squareup.okhttp.Request;

import java.util.List;

public class FragmentUserNotSeeHim extends MyFragment {
    View rootView;

    ImageView btnBack;
    MyTextView titleText;
    GridView gridView;


    /**
     * Entries shown in the grid, with blank padding entries at the end. The field is null until
     * the load request responds, and the adapter shares this same list object.
     */
    List<COFBlackList> blackFriends;
    COFNotSeeHimAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.friendster_visit_blacklist, container, false);
        ImageView customStatusBar = (ImageView) rootView.findViewById(R.id.friendster_visit_blacklist_custom_status_bar);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            customStatusBar.setVisibility(View.VISIBLE);
        }
        btnBack = (ImageView) rootView.findViewById(R.id.friendster_visit_blacklist_cancel);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.instance.extraViewsOperater.hideFragmentUserNotSeeHim();
            }
        });
        titleText = (MyTextView) rootView.findViewById(R.id.friendster_visit_blacklist_title_text);
        gridView = (GridView) rootView.findViewById(R.id.friendster_visit_blacklist_gridview);

        requestGetUserNotSeeHim();

        return rootView;
    }

    /**
     * Only sends the request; the list changes later, in the callback.
     */
    public void addList(COFBlackList friend) {
        requestCreateUserNotSeeHim(friend);
    }

    private void requestCreateUserNotSeeHim(COFBlackList friend) {
        OkHttpClientManager.ResultCallback<MyResponse<COFBlackList>> resultCallback = new OkHttpClientManager.ResultCallback<MyResponse<COFBlackList>>() {
            @Override
            public void onError(Request request, Exception e) {
                System.out.println("result==" + request.toString());
            }

            @Override
            public void onResponse(MyResponse<COFBlackList> response) {
                // The server's message is "false" when the entry already exists and "true" when it
                // was created; any other message changes nothing.
                if (response.getMessage().equals("false")) {
                    Toast.makeText(MainActivity.instance, "您已经添加过此联系人了", Toast.LENGTH_SHORT).show();
                } else if (response.getMessage().equals("true")) {
                    // Inserting at index 0 keeps the blank entries at the end. Adding to an
                    // empty-server list [blank] gives size 2, so a second blank is appended,
                    // giving [friend, blank, blank]. That matches what a reload with one friend
                    // produces.
                    blackFriends.add(0, response.getResultObj());
                    if (blackFriends.size() == 2) {
                        blackFriends.add(new COFBlackList());
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        };
        // Sends the chosen friend's ID together with the current user's detail ID.
        OkHttpClientManager.postAsyn(OkHttpClientManager.ip + "/api/UserSetting/CreatUserNotSeeHim",
                resultCallback,
                new OkHttpClientManager.Param("userNotSeeHimId", friend.getID()),
                new OkHttpClientManager.Param("userDetailId", MainActivity.user.getUserDetail().getID())
        );
    }

    private void requestGetUserNotSeeHim() {
        final LoadingDialog dialog = new LoadingDialog(MainActivity.instance);
        dialog.show();
        OkHttpClientManager.ResultCallback<MyResponse<List<COFBlackList>>> resultCallback = new OkHttpClientManager.ResultCallback<MyResponse<List<COFBlackList>>>() {
            @Override
            public void onError(Request request, Exception e) {
                System.out.println("result==" + request.toString());
                // The loading dialog is dismissed on both the error and the success path.
                dialog.dismiss();
            }

            @Override
            public void onResponse(MyResponse<List<COFBlackList>> response) {
                // One blank entry is always appended, and a second one once the list then holds
                // more than one entry. For example, 0 real entries gives 1 item and 2 real entries
                // give 4.
                blackFriends = response.getResultObj();
                blackFriends.add(new COFBlackList());
                if (blackFriends.size() > 1) {
                    blackFriends.add(new COFBlackList());
                }

                adapter = new COFNotSeeHimAdapter(blackFriends);
                gridView.setAdapter(adapter);
                dialog.dismiss();

            }
        };
        OkHttpClientManager.postAsyn(OkHttpClientManager.ip + "/api/UserSetting/GetUserNotSeeHim",
                resultCallback,
                new OkHttpClientManager.Param("ID", MainActivity.user.getUserDetail().getID())
        );
    }

    @Override
    public void onKeyBack() {
        MainActivity.instance.extraViewsOperater.hideFragmentUserNotSeeHim();
    }
}
