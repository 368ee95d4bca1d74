/*
 * Backs the list of nearby agencies, with one row per Agency showing a round thumbnail, name,
 * parent company name and phone. Rows are recycled through a ViewHolder kept in the view's tag.
 * Every field is reset on each bind so nothing carries over from the agency the row showed before.
 */
package com.sylatec.ibroker.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sylatec.ibroker.bean.Agency;
import com.sylatec.ibroker.main.R;
import com.sylatec.ibroker.util.Tools;
import com.sylatec.ibroker.view.RoundImageView;

import java.util.List;

/**
 * Nearby agencies: picture, name, parent company and phone. The list is held by reference; the
 * caller refills it and calls notifyDataSetChanged.
 */
public class AgencyAdapter extends BaseAdapter {
    private Context context;
    /**
     * Shared with the caller by reference; getCount reads its current size on every call.
     */
    private List<Agency> agencies;

    public AgencyAdapter(Context context, List<Agency> agencies) {
        this.context = context;
        this.agencies = agencies;
    }

    @Override
    public int getCount() {
        return agencies.size();
    }

    @Override
    public Agency getItem(int position) {
        return agencies.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // The holder is created only together with a new row; a recycled convertView already
        // carries its holder as the tag set just below.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.agency_item, null);
            holder.icon = (RoundImageView) convertView.findViewById(R.id.agency_item_icon);
            holder.name = (TextView) convertView.findViewById(R.id.agency_item_name);
            holder.parentName = (TextView) convertView.findViewById(R.id.agency_item_parent_name);
            holder.phone = (TextView) convertView.findViewById(R.id.agency_item_phone);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Agency agency = agencies.get(position);
        // A null or empty thumbnail falls back to the default avatar; without the else branch, a
        // recycled row would keep the previous agency's picture.
        if (agency.getThumbnail() != null && agency.getThumbnail().length() > 0) {
            Tools.displayImageByImageLoader(agency.getThumbnail(), holder.icon);
        } else {
            holder.icon.setImageResource(R.mipmap.default_avatar);
        }
        holder.name.setText(agency.getName());
        holder.parentName.setText(agency.getParentName());
        holder.phone.setText(agency.getPhone());
        return convertView;
    }

    private class ViewHolder {
        RoundImageView icon;
        TextView name;
        TextView parentName;
        TextView phone;
    }
}
