package com.sylatec.ibroker.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylatec.ibroker.bean.BankBean;
import com.sylatec.ibroker.main.R;

import java.util.List;

/**
 * Lists the banks by name; a bank whose flag is "1" is marked.
 */
public class BankAdapter extends BaseAdapter {
    private Context context;
    private List<BankBean> data;

    public BankAdapter(Context context, List<BankBean> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public BankBean getItem(int position) {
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
            convertView = View.inflate(context, R.layout.bank_item, null);
            holder.bankMarker = (ImageView) convertView.findViewById(R.id.imageview);
            holder.bankName = (TextView) convertView.findViewById(R.id.textview);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.bankName.setText(data.get(position).getName());
        if ("1".equals(data.get(position).getFlag())) {
            holder.bankMarker.setImageResource(R.mipmap.right_red);
        } else {
            holder.bankMarker.setImageResource(R.mipmap.right_grey);
        }
        return convertView;
    }

    private class ViewHolder {
        public ImageView bankMarker;
        public TextView bankName;
    }
}
