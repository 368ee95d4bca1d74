/*
 * Binds a shared list of SchoolBean to rows of school_list_item, one school a row. Each row keeps
 * its four views in a ViewHolder tag, so recycling skips the lookups. Every bind overwrites the
 * picture, name, address and total, so nothing of an earlier school survives in a reused row. A
 * picture loads through Tools when a thumbnail is given; otherwise a bundled default is shown.
 */
package com.sylatec.ibroker.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylatec.ibroker.bean.SchoolBean;
import com.sylatec.ibroker.main.R;
import com.sylatec.ibroker.util.Tools;

import java.util.List;

/**
 * The filtered school list: picture, name, district and address, and the houses count of each
 * school. The list is held by reference; the caller changes it and calls notifyDataSetChanged.
 */
public class SchoolListAdapter extends BaseAdapter {
    private Context context;
    private List<SchoolBean> schools;

    public SchoolListAdapter(Context context, List<SchoolBean> schools) {
        this.context = context;
        this.schools = schools;
    }

    @Override
    public int getCount() {
        return schools.size();
    }

    @Override
    public SchoolBean getItem(int position) {
        return schools.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means a fresh row, so its views are looked up and cached once. A
        // recycled row must have been made here, or the tag cast fails.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.school_list_item, null);
            holder.img = (ImageView) convertView.findViewById(R.id.school_list_item_img);
            holder.name = (TextView) convertView.findViewById(R.id.school_list_item_name);
            holder.address = (TextView) convertView.findViewById(R.id.school_list_item_address);
            holder.total = (TextView) convertView.findViewById(R.id.school_list_item_total);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        SchoolBean school = schools.get(position);
        // Every branch sets the picture, so a recycled row never keeps the previous school's one.
        if (school.getThumbnail() != null && school.getThumbnail().length() > 0) {
            Tools.displayImageByImageLoader(school.getThumbnail(), holder.img);
        } else {
            holder.img.setImageResource(R.mipmap.default_img_97_72);
        }
        holder.name.setText(school.getName());
        holder.address.setText(school.getAreaNameAddressStr());
        holder.total.setText(school.getSchoolTotalStr());
        return convertView;
    }

    /**
     * Filled once per inflated row and then only read. As an inner class it also holds a reference
     * to the adapter.
     */
    private class ViewHolder {
        ImageView img;
        TextView name;
        TextView address;
        TextView total;
    }
}
