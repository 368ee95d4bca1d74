/*
 * Lists friends with avatar, name and check mark so the user can choose members for a group chat.
 * The chosen friends live in contactsInGroup; callers toggle them with addOrRemove and then redraw
 * with refresh, and getView reads that list for every row. Every position falls in the same
 * section, so the "#" header bar shows only above the first row.
 */
package com.sylatec.ibroker.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylatec.ibroker.main.MainActivity;
import com.sylatec.ibroker.main.R;
import com.sylatec.ibroker.model.Friend;
import com.sylatec.ibroker.util.Tools;

import java.util.ArrayList;
import java.util.List;

public class CreateGroupChatAdapter extends BaseAdapter {
    private List<Friend> contacts;

    public CreateGroupChatAdapter(List<Friend> contacts) {
        this.contacts = contacts;
    }

    /**
     * The adapter never notifies itself when the selection changes, so callers need this after
     * addOrRemove or clearGroup to update the check marks.
     */
    public void refresh() {
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return contacts.size();
    }

    @Override
    public Friend getItem(int position) {
        return contacts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class ViewHolder {
        ImageView icon;
        TextView nickname;
        TextView guideBar;
        LinearLayout choseFriend;
        ImageView choseOrNo;
    }

    /**
     * Holds the row most recently bound; choseOrNo draws into it, so getView must assign it first.
     */
    private ViewHolder viewHolder;
    /**
     * Membership tests rely on Friend's equals, and addOrRemove never appends a friend already
     * present, so the list holds no duplicates.
     */
    public List<Friend> contactsInGroup = new ArrayList<>();

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = MainActivity.inflater.inflate(R.layout.create_group_chat_list_item, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.icon = (ImageView) convertView.findViewById(R.id.create_group_chat_icon);
            viewHolder.nickname = (TextView) convertView.findViewById(R.id.create_group_chat_nickname);
            viewHolder.guideBar = (TextView) convertView.findViewById(R.id.create_group_chat_guide_bar);
            viewHolder.choseOrNo = (ImageView) convertView.findViewById(R.id.create_group_chat_chose);
            viewHolder.choseFriend = (LinearLayout) convertView.findViewById(R.id.chose_friend);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        Friend contact = getItem(position);
        Tools.displayImageByImageLoader(contact.getIcon(), viewHolder.icon);
        viewHolder.nickname.setText(contact.getName());

        viewHolder.guideBar.setText("#");
        // 获得section和position
        int section = getSectionForPosition(position);
        int minPos = getPositionForSection(section);

        // getSectionForPosition returns 1 for every row, so minPos is 0 and only position 0 shows
        // the bar.
        if (minPos == position) {
            viewHolder.guideBar.setVisibility(View.VISIBLE);
        } else {
            viewHolder.guideBar.setVisibility(View.GONE);
        }
        choseOrNo(contact);
        return convertView;
    }

    /**
     * Draws the check icon into the holder last bound by getView, not into the row holding this
     * contact, so it gives a correct result only when called from getView.
     */
    public void choseOrNo(Friend contact) {
        if (contactsInGroup.contains(contact)) {
            viewHolder.choseOrNo.setImageResource(R.mipmap.chose);
        } else {
            viewHolder.choseOrNo.setImageResource(R.mipmap.not_chose);
        }
    }

    public int getSectionForPosition(int pos) {
        return 1;
    }

    /**
     * Returns the first position whose section matches, or -1 when the list is empty or no row
     * matches.
     */
    public int getPositionForSection(int section) {
        for (int i = 0; i < getCount(); i++) {
            int sec = getSectionForPosition(i);
            if (sec == section) {
                return i;
            }
        }
        return -1;
    }

    public void clearGroup() {
        contactsInGroup.clear();
    }

    /**
     * Toggles membership: a friend already present is removed, and an absent one is appended.
     */
    public void addOrRemove(Friend contact) {
        if (contactsInGroup.contains(contact)) {
            contactsInGroup.remove(contact);
        } else {
            contactsInGroup.add(contact);
        }
    }

    public boolean contains(Friend contact) {
        return contactsInGroup.contains(contact);
    }

    /**
     * Swaps in a new friend list, for example a filtered one, and keeps the chosen members.
     */
    public void listChangeTo(List<Friend> contacts) {
        this.contacts = contacts;
        notifyDataSetChanged();
    }

}
