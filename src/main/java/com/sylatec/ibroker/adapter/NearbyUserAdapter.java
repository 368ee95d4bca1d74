/*
 * Shows UserDetails as ListRow rows with avatar, name and signature. The list starts empty, and
 * setData replaces it and redraws at once.
 */
package com.sylatec.ibroker.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.sylatec.ibroker.model.UserDetails;

import java.util.ArrayList;
import java.util.List;

/**
 * The users near the current position: avatar, name and signature.
 */
public class NearbyUserAdapter extends BaseAdapter {

    private List<UserDetails> users = new ArrayList<UserDetails>();

    public void setData(List<UserDetails> users) {
        this.users = users;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return users.size();
    }

    @Override
    public UserDetails getItem(int position) {
        return users.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        UserDetails user = users.get(position);
        // An empty signature hides the second line, and a user without an icon URL keeps the
        // default avatar.
        return ListRow.of(convertView, parent).icon(user.getIcon()).title(user.getName()).text(user.getSignature()).view;
    }
}
