/*
 * Fills a grid of broker cards, one per UserBean in the list passed to the constructor. Each card
 * shows a square photo, a name line, a city line, and an office line joined from up to two office
 * names. Views are recycled through a ViewHolder, and the icon size is taken from the width given
 * at construction.
 */
package com.sylatec.ibroker.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylatec.ibroker.bean.UserBean;
import com.sylatec.ibroker.main.R;
import com.sylatec.ibroker.util.Tools;

import java.util.List;

public class BrokerGridAdapter extends BaseAdapter {
    Context context;
    List<UserBean> content;
    int width;
    public BrokerGridAdapter(Context context, List<UserBean> content, int width) {
        this.context = context;
        // Holds the caller's list itself; getCount and getView read it directly, so changes to it
        // show after the next refresh.
        this.content = content;
        this.width = width;
    }

    @Override
    public int getCount() {
        return content.size();
    }

    @Override
    public UserBean getItem(int position) {
        return content.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.broker_grid_item, null);
            holder = new ViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.broker_grid_icon);
            holder.name = (TextView) convertView.findViewById(R.id.broker_grid_name);
            holder.city = (TextView) convertView.findViewById(R.id.broker_grid_city);
            holder.broker_grid_jjmmname = (TextView) convertView.findViewById(R.id.broker_grid_jjmmname);


            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Makes the icon square, at one third of the width minus 20dp. If 20dp converts to 60 px,
        // a width of 1080 gives (1080 - 60) / 3 = 340 px.
        holder.icon.setLayoutParams(new LinearLayout.LayoutParams((width - Tools.dip2px(context, 20)) / 3, (width - Tools.dip2px(context, 20)) / 3));
        Tools.displayImageByImageLoader(content.get(position).getPhoto(), holder.icon);
        // Puts two spaces after the index, but the name and sellerHouse are joined with no
        // separator.
        holder.name.setText(content.get(position).getIndex() + "  " + content.get(position).getName() + content.get(position).getSellerHouse());
        String jjmmInfo = "";
        String officejjName = content.get(position).getOfficejjName();
        String officemdName = content.get(position).getOfficemdName();
        // Joins the two office names with "·" when both are non-empty, such as "A·B". If only one
        // is non-empty, that one is shown alone, and if neither is, the text is empty.
        if (officejjName != null && officejjName.length() > 0) {
            jjmmInfo += officejjName;
            if (officemdName != null && officemdName.length() > 0) {
                jjmmInfo += ("·" + officemdName);
            }
        } else {
            if (officemdName != null && officemdName.length() > 0) {
                jjmmInfo += officemdName;
            }
        }

        holder.broker_grid_jjmmname.setText(jjmmInfo);
        holder.city.setText(content.get(position).getCityName());
        return convertView;
    }

    private class ViewHolder {
        ImageView icon;
        TextView name, city;
       TextView broker_grid_jjmmname;
    }
}
