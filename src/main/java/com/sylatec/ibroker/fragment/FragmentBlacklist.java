/*
 * Shows the user's blacklist in a grid. On view creation it fetches the entries from the
 * UserSetting GetUserPIP endpoint, and addList posts a new entry to CreateUserPIP and inserts the
 * returned record at the top. Both requests show a LoadingDialog that is dismissed on every
 * outcome, and a nonzero response status is shown as a toast. The fetched list is held in
 * blackLists and shared by reference with the adapter, so later inserts only need
 * notifyDataSetChanged. The back button and onKeyBack both close the fragment through
 * MainActivity's extraViewsOperater.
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

import com.sylatec.ibroker.adapter.COFBlackListAdapter;
import com.sylatec.ibroker.main.MainActivity;
import com.sylatec.ibroker.main.R;
import com.sylatec.ibroker.model.COFBlackList;
import com.sylatec.ibroker.model.MyResponse;
import com.sylatec.ibroker.tool.LoadingDialog;
import com.sylatec.ibroker.tool.OkHttpClientManager;
import com.sylatec.ibroker.tool.OkHttpClientManager.Param;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

public class FragmentBlacklist extends MyFragment {

    View rootView;
    ImageView btnBack;
    private GridView gridView;
    private COFBlackListAdapter adapter;

    /**
     * Null until the GetUserPIP response arrives; the adapter wraps this same list object, so
     * changes made here show up after notifyDataSetChanged.
     */
    List<COFBlackList> blackLists;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.blacklist, container, false);

        ImageView customStatusBar = (ImageView) rootView.findViewById(R.id.blacklist_custom_status_bar);
        // The status bar placeholder is made visible only on KitKat (API 19) and later; on older
        // versions it keeps the visibility set in the layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            customStatusBar.setVisibility(View.VISIBLE);
        }

        btnBack = (ImageView) rootView.findViewById(R.id.blacklist_back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.instance.extraViewsOperater.hideFragmentBlacklist();
            }
        });

        gridView = (GridView) rootView.findViewById(R.id.black_list_gridview);
        // The fetch runs each time the view is created, and it builds a fresh adapter when it
        // returns.
        requestGetBlackList();
        return rootView;
    }

    /**
     * The add is done on the server first; the grid changes only after the server answers with
     * status 0.
     */
    public void addList(COFBlackList friend) {
        requestCreateBlackList(friend);
    }


    private void requestCreateBlackList(final COFBlackList friend) {
        final LoadingDialog dialog = new LoadingDialog(MainActivity.instance);
        dialog.show();
        OkHttpClientManager.ResultCallback<MyResponse<COFBlackList>> resultCallback = new OkHttpClientManager.ResultCallback<MyResponse<COFBlackList>>() {
            @Override
            public void onError(Request request, Exception e) {
                System.out.println("result==" + request.toString());
                dialog.dismiss();
            }

            @Override
            public void onResponse(MyResponse<COFBlackList> response) {
                if (response.getStatus() != 0) {
                    Toast.makeText(MainActivity.instance, response.getMessage(), Toast.LENGTH_SHORT).show();
                    dialog.dismiss();
                } else {
                    // Fields are copied from the server's returned record rather than from the
                    // friend argument, so the grid shows what the server stored.
                    COFBlackList cofBlackList = new COFBlackList();
                    cofBlackList.setID(response.getResultObj().getID());
                    cofBlackList.setIcon(response.getResultObj().getIcon());
                    cofBlackList.setName(response.getResultObj().getName());
                    cofBlackList.setUserDetailId(response.getResultObj().getUserDetailId());
                    cofBlackList.setUserPipId(response.getResultObj().getUserDetailId());
                    // Inserted at index 0 so the newest entry comes first. A blank entry is
                    // appended when the size reaches exactly 2: starting from the single blank
                    // left by an empty fetch, [blank] becomes [new, blank] and then [new, blank,
                    // blank].
                    blackLists.add(0, cofBlackList);
                    if (blackLists.size() == 2) {
                        blackLists.add(new COFBlackList());
                    }
                    adapter.notifyDataSetChanged();
                    dialog.dismiss();
                }
            }
        };
        // Sends the friend's ID as userPipId, the friend's name, and the current user's detail ID.
        OkHttpClientManager.postAsyn(OkHttpClientManager.ip + "/api/UserSetting/CreateUserPIP", resultCallback,
                new Param("userPipId", friend.getID()),
                new Param("name", friend.getName()),
                new Param("userDetailId", MainActivity.user.getUserDetail().getID()));

    }

    private void requestGetBlackList() {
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
                if (response.getStatus() != 0) {
                    Toast.makeText(MainActivity.instance, response.getMessage(), Toast.LENGTH_SHORT).show();
                    dialog.dismiss();
                    return;
                }
                // The server's list itself becomes the backing list; a null result is replaced by
                // an empty list so the padding below always has a list to work on.
                blackLists = response.getResultObj();
                if (blackLists == null) {
                    blackLists = new ArrayList<COFBlackList>();
                }
                adapter = new COFBlackListAdapter(blackLists);
                gridView.setAdapter(adapter);
                // Blank COFBlackList entries are appended after the real ones: one always, and a
                // second when the list then holds more than one item. Three server entries give
                // 3+1=4 and then 5; zero entries give just 1.
                blackLists.add(new COFBlackList());
                if (blackLists.size() > 1)
                    blackLists.add(new COFBlackList());
                // Set again after the padding so the grid picks up the appended entries.
                gridView.setAdapter(adapter);
                dialog.dismiss();
            }
        };
        OkHttpClientManager.postAsyn(OkHttpClientManager.ip + "/api/UserSetting/GetUserPIP", resultCallback,
                new Param("ID", MainActivity.user.getUserDetail().getID()));

    }

    @Override
    public void onKeyBack() {
        MainActivity.instance.extraViewsOperater.hideFragmentBlacklist();
    }
}
