/*
 * Lists a chat group's members in a ListView on the legacy_page layout, titled with the member
 * count. members must be filled before the view is created, because the title count is computed
 * once in onCreateView. The back button and the back key close the page through ChatActivity's
 * fragment operator.
 */
package com.sylatec.ibroker.fragment;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sylatec.ibroker.adapter.GroupMembersAdapter;
import com.sylatec.ibroker.main.R;
import com.sylatec.ibroker.main.emchat.ChatActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The members of a chat group. The group screen sets groupId, groupOwner and members right after showing it.
 */
public class FragmentGroupMembers extends MyFragment {

    public String groupId;
    public String groupOwner;
    /**
     * Starts empty rather than null, so an unfilled page shows 群成员(0) and an empty list instead of
     * failing.
     */
    public List<String> members = new ArrayList<String>();

    View rootView;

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
                ChatActivity.instance.chatFragmentOperater.hideFragmentGroupMembers();
            }
        });
        ((TextView) rootView.findViewById(R.id.legacy_page_title)).setText("群成员(" + members.size() + ")");
        ListView list = new ListView(inflater.getContext());
        // The adapter is given this same list object.
        list.setAdapter(new GroupMembersAdapter(members));
        ((FrameLayout) rootView.findViewById(R.id.legacy_page_content)).addView(list);
        return rootView;
    }

    @Override
    public void onKeyBack() {
        ChatActivity.instance.chatFragmentOperater.hideFragmentGroupMembers();
    }
}
