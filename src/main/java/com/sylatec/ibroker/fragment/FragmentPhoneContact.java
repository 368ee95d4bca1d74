/*
 * Lists phone contacts in a full-screen view with a back button. The list comes from setDatas,
 * which must run before the view is created. onCreateView hands the current users list to the
 * adapter once, and a later setDatas call replaces the field without reaching that adapter.
 */
package com.sylatec.ibroker.fragment;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.sylatec.ibroker.adapter.PhoneContactUserAdapter;
import com.sylatec.ibroker.main.MainActivity;
import com.sylatec.ibroker.main.R;
import com.sylatec.ibroker.model.PhoneContactUser;

import java.util.List;

public class FragmentPhoneContact extends MyFragment {
    View rootView;
    List<PhoneContactUser> users;
    ListView phoneContactList;
    ImageView btnBack;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle
            savedInstanceState) {
        rootView = inflater.inflate(R.layout.phone_contact, container, false);

        ImageView customStatusBar = (ImageView) rootView.findViewById(R.id
                .phone_contact_custom_status_bar);
        // The status bar spacer is made visible only on API 19 (KitKat) and above; on older
        // versions it keeps the visibility set in the layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            customStatusBar.setVisibility(View.VISIBLE);
        }

        phoneContactList = (ListView) rootView.findViewById(R.id.phone_contact_list);
        // If setDatas was not called first, users is still null here and the adapter receives
        // null.
        phoneContactList.setAdapter(new PhoneContactUserAdapter(MainActivity.instance, users));
        btnBack = (ImageView) rootView.findViewById(R.id.phone_contact_back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.instance.extraViewsOperater.hideFragmentPhoneContact();
            }
        });
        return rootView;
    }

    @Override
    public void onKeyBack() {
        MainActivity.instance.extraViewsOperater.hideFragmentPhoneContact();
    }

    /**
     * Stores the list reference only; call it before the fragment's view is created.
     */
    public void setDatas(List<PhoneContactUser> users) {
        this.users = users;
    }
}
