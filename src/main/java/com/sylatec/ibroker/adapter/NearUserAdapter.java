/*
 * Binds a list of UserBean entries to rows of near_user_item in a ListView. Each row shows an
 * avatar, a badge image when the user is marked as manager, a name, and an office line. Views are
 * reused through a ViewHolder stored in the row's tag, and every field is set on each bind so
 * recycled rows lose the previous user's state. The list is kept by reference, so the caller's
 * changes appear after notifyDataSetChanged.
 */
package com.sylatec.ibroker.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylatec.ibroker.bean.UserBean;
import com.sylatec.ibroker.main.R;
import com.sylatec.ibroker.util.Tools;
import com.sylatec.ibroker.view.RoundImageView;

import java.util.List;

public class NearUserAdapter extends BaseAdapter {
    private Context context;
    private List<UserBean> users;

    public NearUserAdapter(Context context, List<UserBean> users) {
        this.context = context;
        this.users = users;
    }

    @Override
    public int getCount() {
        return users.size();
    }

    @Override
    public Object getItem(int position) {
        return users.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();

            // Inflated with no parent, so the layout's root layout parameters are not applied
            // against the list.
            convertView = View.inflate(context, R.layout.near_user_item, null);
            holder.icon = (RoundImageView) convertView.findViewById(R.id.near_user_item_icon);
            holder.s = (ImageView) convertView.findViewById(R.id.near_user_item_s);
            holder.name = (TextView) convertView.findViewById(R.id.near_user_item_name);
            holder.address = (TextView) convertView.findViewById(R.id.near_user_item_address);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The photo string is passed to the loader as is, with no host prefix. An empty string
        // falls back to the bundled default avatar.
        if (users.get(position).getPhoto().length() > 0)
            Tools.displayImageByImageLoader(users.get(position).getPhoto(), holder.icon);
        else {
            holder.icon.setImageResource(R.mipmap.default_avatar);
        }
        // Only the exact string "1" shows the badge; any other value hides it.
        if (users.get(position).getIsManager().equals("1")) {
            holder.s.setVisibility(View.VISIBLE);
        } else {
            holder.s.setVisibility(View.GONE);
        }
        holder.name.setText(users.get(position).getNameNotNull());

        // The office line shows only when the parent office name is non-empty. For example, parent
        // "A" and office "B" produce "A[B]". The inner office name is not checked, so a null value
        // prints as "null".
        if (users.get(position).getSysOfficeId2PName() != null && users.get(position).getSysOfficeId2PName().length() > 0) {
            holder.address.setText(users.get(position).getSysOfficeId2PName() + "[" + users.get(position).getSysOfficeId2Name() + "]");
            holder.address.setVisibility(View.VISIBLE);
        } else {
            holder.address.setVisibility(View.GONE);
        }
        return convertView;
    }

    private class ViewHolder {
        private RoundImageView icon;
        private TextView name;
        private TextView address;
        private ImageView s;
    }

    private Object friendInfo;
}
