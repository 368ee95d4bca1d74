/*
 * Shows the pending new-friend list and a button to the add-friend page. The fragment owns one
 * list, newFriends, on which the adapter is built. setNewFriends and refresh both clear and refill
 * that same object rather than replacing it. refresh also notifies the adapter, so it must run
 * after onCreateView.
 */
package com.sylatec.ibroker.fragment;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;

import com.sylatec.ibroker.adapter.NewFriendAdapter;
import com.sylatec.ibroker.main.MainActivity;
import com.sylatec.ibroker.main.R;
import com.sylatec.ibroker.model.NewFriend;

import java.util.ArrayList;
import java.util.List;

public class FragmentNewFriends extends MyFragment {

    View rootView;
    ImageButton newFriendsTittleBack, newFriendsTittleAddToFriends;
    ListView newFriendsList;
    /**
     * Never reassigned, so the adapter created in onCreateView keeps pointing at this object.
     */
    List<NewFriend> newFriends = new ArrayList<NewFriend>();
    NewFriendAdapter adapter;
    /**
     * Copies the given items into the existing list without notifying the adapter. A null argument
     * throws after the list has already been cleared.
     */
    public void setNewFriends(List<NewFriend> newFriends){
    	this.newFriends.clear();
    	this.newFriends.addAll(newFriends);
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.new_friends, container, false);
        ImageView customStatusBar = (ImageView) rootView.findViewById(R.id.new_friends_custom_status_bar);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            customStatusBar.setVisibility(View.VISIBLE);
        }
        newFriendsTittleBack = (ImageButton) rootView.findViewById(R.id.new_friends_tittle_back);
        newFriendsTittleBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.instance.extraViewsOperater.hideFragmentNewFriends();
            }
        });
        newFriendsTittleAddToFriends = (ImageButton) rootView.findViewById(R.id.new_friends_tittle_add_to_friends);
        newFriendsTittleAddToFriends.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.instance.extraViewsOperater.showFragmentAddToFriend();
            }
        });

        newFriendsList = (ListView) rootView.findViewById(R.id.new_friends_list);
        // The adapter is built on the field's list object, which the setters refill in place
        // rather than replace.
        adapter = new NewFriendAdapter(newFriends);
        newFriendsList.setAdapter(adapter);


        return rootView;
    }
    /**
     * Hardware back hides the page the same way the title back button does.
     */
    @Override
    public void onKeyBack() {
        MainActivity.instance.extraViewsOperater.hideFragmentNewFriends();

    }
    /**
     * Reloads from the static FragmentContacts.newFriends and redraws the list. adapter stays null
     * until onCreateView has run, so calling this earlier throws a NullPointerException.
     */
    public void refresh(){
    	newFriends.clear();
    	newFriends.addAll(FragmentContacts.newFriends);
    	adapter.notifyDataSetChanged();
    }
}
