package com.sylatec.ibroker.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sylatec.ibroker.bean.AddressBean;
import com.sylatec.ibroker.main.R;

import java.util.List;

/**
 * Lists the places a search found: each row shows the place's name and its address.
 */
public class AddressAdapter extends BaseAdapter {
    private Context context;
    private List<AddressBean> data;

    public AddressAdapter(Context context, List<AddressBean> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public AddressBean getItem(int position) {
        return data.get(position);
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
            convertView = View.inflate(context, R.layout.address_search_item, null);
            holder.addressItemTitle = (TextView) convertView.findViewById(R.id.address_item_title);
            holder.addressItemAddress = (TextView) convertView.findViewById(R.id.address_item_address);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.addressItemTitle.setText(data.get(position).getTitle());
        holder.addressItemAddress.setText(data.get(position).getAddress());
        return convertView;
    }

    private class ViewHolder {
        public TextView addressItemTitle;
        public TextView addressItemAddress;
    }
}
