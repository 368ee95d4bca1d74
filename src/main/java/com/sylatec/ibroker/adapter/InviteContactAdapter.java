/*
 * Shows a list of invite contacts, each row with a photo, a display name, a source line and either
 * an accept button or an accepted label. Rows are expected in pinyin order of the contact name:
 * listChangeTo sorts the given list and refreshes the view. While binding, each row compares its
 * pinyin initial with the first row that has the same initial, and shows the letter guide bar only
 * on that first row. Tapping accept opens ChatUserDetail with the row's contact fields as extras.
 */
package com.sylatec.ibroker.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylatec.ibroker.bean.IMInviteContactInfo;
import com.sylatec.ibroker.main.R;
import com.sylatec.ibroker.main.emchat.ChatMainActivity;
import com.sylatec.ibroker.main.emchat.ChatUserDetail;
import com.sylatec.ibroker.network.OkHttpClientManager;
import com.sylatec.ibroker.util.PinyinUtils;
import com.sylatec.ibroker.util.Tools;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class InviteContactAdapter extends BaseAdapter {

    /**
     * Held by reference: listChangeTo replaces it, and sortContacts reorders the caller's list in
     * place.
     */
    private List<IMInviteContactInfo> contacts = new ArrayList<IMInviteContactInfo>();

    /**
     * Set only by the two-argument constructor; the accept click handler uses it to start the
     * detail screen.
     */
    Context context;

    public InviteContactAdapter(Context context, List<IMInviteContactInfo> contacts) {
        this.contacts = contacts;
        this.context = context;
    }

    public InviteContactAdapter(List<IMInviteContactInfo> contacts) {
        this.contacts = contacts;
    }

    @Override
    public int getCount() {
        return contacts.size();
    }

    @Override
    public IMInviteContactInfo getItem(int position) {
        return contacts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // Final so the click listener created below captures this row's contact.
        final IMInviteContactInfo imci = contacts.get(position);
        if (convertView == null) {
            // Inflates through the static inflater kept by ChatMainActivity, not through the
            // context field; attachToRoot false lets the list add the row itself.
            convertView = ChatMainActivity.inflater.inflate(R.layout.contacts_invite_item, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.icon = (ImageView) convertView.findViewById(R.id.invite_contact_icon);
            viewHolder.name = (TextView) convertView.findViewById(R.id.invite_contact_nickname);
            viewHolder.guideBar = (TextView) convertView.findViewById(R.id.invite_contact_guide_bar);
            viewHolder.content = (TextView) convertView.findViewById(R.id.invite_contact_content);
            viewHolder.status_accept = (TextView) convertView.findViewById(R.id.invite_contact_accept);
            viewHolder.status_accepted = (TextView) convertView.findViewById(R.id.invite_contact_accepted);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Image loading errors are caught and printed so the rest of the row still binds.
        try {

            Tools.displayImageByImageLoader(OkHttpClientManager.photoip + imci.getPhoto(), viewHolder.icon);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Hidden first; the section check at the end decides whether the bar is shown.
        viewHolder.guideBar.setVisibility(View.GONE);
        // A name whose pinyin string is empty gives an empty guide bar text. The text is set
        // before the visibility is decided further down.
        String pinyin = PinyinUtils.getPingYin2(imci.getName());
        viewHolder.guideBar.setText(pinyin.length() > 0 ? String.valueOf(pinyin.charAt(0)) : "");

        // Both labels are set on every bind because a recycled row still carries the previous
        // contact's visibility.
        if (imci.isFriend() == true) {
            viewHolder.status_accept.setVisibility(View.GONE);
            viewHolder.status_accepted.setVisibility(View.VISIBLE);
        } else {
            viewHolder.status_accepted.setVisibility(View.GONE);
            viewHolder.status_accept.setVisibility(View.VISIBLE);
        }
        // The phone-contact name is preferred. With name "Li" and nickname "Lee" the title reads
        // "Li(Lee)"; with only a nickname, both texts use the nickname.
        if (imci.getName() != null && imci.getName().length() > 0) {
            viewHolder.content.setText("手机通讯录：" + imci.getName());
            if (imci.getNickname() != null && imci.getNickname().length() > 0) {
                viewHolder.name.setText(imci.getName() + "(" + imci.getNickname() + ")");
            } else {
                viewHolder.name.setText(imci.getName());
            }
        } else {
            if (imci.getNickname() != null && imci.getNickname().length() > 0) {
                viewHolder.content.setText("手机通讯录：" + imci.getNickname());
                viewHolder.name.setText(imci.getNickname());
            }
        }
        // A new listener replaces the old one on each bind, so a recycled row opens the contact it
        // now shows.
        viewHolder.status_accept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ChatUserDetail.class);
                intent.putExtra("mxCode", imci.getMxCode());
                intent.putExtra("mxPhone", imci.getPhone());
                intent.putExtra("mxNickName", imci.getNickname());
                intent.putExtra("mxIcon", imci.getPhoto());
                intent.putExtra("mxName", imci.getName());
                // The detail screen receives false under the key "flag".
                intent.putExtra("flag", false);
                context.startActivity(intent);
            }
        });

        // The guide bar shows only on the first row with this initial. If rows 0 and 1 both start
        // with 'W', row 0 gets minPos 0 and shows it, and row 1 gets minPos 0 and hides it. Rows
        // with one initial sit together only when the list is sorted.
        int section = getSectionForPosition(position);

        int minPos = getPositionForSection(section);
        if (minPos == position) {
            viewHolder.guideBar.setVisibility(View.VISIBLE);
        } else {
            viewHolder.guideBar.setVisibility(View.GONE);
        }
        return convertView;
    }

    class ViewHolder {
        ImageView icon;
        TextView status_accept;
        TextView status_accepted;
        TextView name;
        TextView guideBar;
        TextView content;
    }

    ;

    /**
     * The section key is the first pinyin character's char code, for example 'Z' gives 90. An
     * empty pinyin string gives 0.
     */
    public int getSectionForPosition(int pos) {
        String pinyin = PinyinUtils.getPingYin2(getItem(pos).getName());
        // The pinyin is computed again on each call, so a getView that scans every row redoes it
        // for each row.
        return pinyin.length() > 0 ? pinyin.charAt(0) : 0;
    }

    /**
     * 根据导航所在的位置得到第一次出现该字母的索引
     */
    public int getPositionForSection(int section) {

        // A linear scan from the top. A section taken from an existing row always matches at least
        // that row, so -1 comes back only for a section no row has.
        for (int i = 0; i < getCount(); i++) {

            int sec = getSectionForPosition(i);
            if (sec == section) {

                return i;
            }
        }
        return -1;
    }

    public void listChangeTo(List<IMInviteContactInfo> sortContacts) {
        // The passed list is sorted and then becomes the adapter's list.
        contacts = sortContacts(sortContacts);
        notifyDataSetChanged();
    }

    /*根据拼音进行排序*/
    private List<IMInviteContactInfo> sortContacts(List<IMInviteContactInfo> contactList) {
        Collections.sort(contactList, new Comparator<IMInviteContactInfo>() {
            @Override
            public int compare(IMInviteContactInfo lhs, IMInviteContactInfo rhs) {
                // Full pinyin strings are compared with String.compareTo, which orders by UTF-16
                // char codes, so the ordering is case-sensitive.
                return PinyinUtils.getPingYin2(lhs.getName()).compareTo(PinyinUtils.getPingYin2(rhs.getName()));
            }
        });
        return contactList;
    }
}
