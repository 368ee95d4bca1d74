/*
 * Lists nearby users in a pull-to-refresh list and opens the tapped user's detail page by phone
 * number. The list comes from setData, which must run before onCreateView, because the adapter is
 * handed users only there. The back button and hardware back both hide the page.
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

import com.sylatec.ibroker.adapter.NearbyUserAdapter;
import com.sylatec.ibroker.main.MainActivity;
import com.sylatec.ibroker.main.R;
import com.sylatec.ibroker.model.UserDetails;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class FragmentNearbyUsers extends MyFragment {
    View rootView;
    /**返回按钮*/
    ImageView btnBack;
    /**附近用户列表*/
    PullToRefreshListView nearbyUsersContent;
    NearbyUserAdapter adapter;
    
    /**
     * Starts empty so the adapter has a list even if setData is never called.
     */
    List<UserDetails> users=new ArrayList<UserDetails>();
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.nearby_users, container, false);
        ImageView customStatusBar = (ImageView) rootView.findViewById(R.id.nearby_users_custom_status_bar);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            customStatusBar.setVisibility(View.VISIBLE);
        }
        btnBack = (ImageView) rootView.findViewById(R.id.nearby_users_back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.instance.extraViewsOperater.hideFragmentNearbyUsers();
            }
        });
        nearbyUsersContent = (PullToRefreshListView) rootView.findViewById(R.id.nearby_users_content);
        // Turns off the library's pull indicators.
        nearbyUsersContent.setShowIndicator(false);
        adapter = new NearbyUserAdapter();
        adapter.setData(users);
        nearbyUsersContent.setAdapter(adapter);

        nearbyUsersContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position counts the refresh list's header as row 0, so it is shifted back by
                // one: tapping the first user gives position 1 and users.get(0). The user's phone
                // number is what identifies them to the detail page.
                MainActivity.instance.extraViewsOperater.showFragmentDetailInformation(users.get(position-1).getPhone(),1);
            }
        });
        
        return rootView;
    }

    @Override
    public void onKeyBack() {
        MainActivity.instance.extraViewsOperater.hideFragmentNearbyUsers();
    }
    
    /**
     * Replaces the list reference rather than copying it; the adapter receives the list only in
     * onCreateView.
     */
    public void setData(List<UserDetails> users){
    	this.users=users;
    }
}
