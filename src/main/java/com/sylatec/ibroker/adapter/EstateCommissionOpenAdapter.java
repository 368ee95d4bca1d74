/*
 * Lists estate commission orders for the open view, binding from each EstateOrder the same eight
 * fields as the closed-order list: order number, date, customer name and phone, status, property
 * name, cash and coupon. Rows are recycled through a holder kept in the view tag and fully
 * rewritten on each bind, so no earlier order's text survives.
 */
package com.sylatec.ibroker.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sylatec.ibroker.main.MainActivity;
import com.sylatec.ibroker.main.R;
import com.sylatec.ibroker.model.EstateOrder;

import java.util.List;

public class EstateCommissionOpenAdapter extends BaseAdapter {
    List<EstateOrder> orders;

    public EstateCommissionOpenAdapter(List<EstateOrder> orders) {
        this.orders = orders;
    }

    @Override
    public int getCount() {
        return orders.size();
    }

    @Override
    public Object getItem(int position) {
        return orders.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        // A local holder, set either from the recycled view's tag or from a fresh inflation below.
        ViewHolder holder;
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            // Inflating without a parent means the item root's layout parameters are ignored at
            // this step.
            convertView = MainActivity.inflater.inflate(R.layout.commission_open_item, null);
            holder = new ViewHolder();
            holder.orderNum = (TextView) convertView.findViewById(R.id.commission_open_item_orderNum);
            holder.dataStr = (TextView) convertView.findViewById(R.id.commission_open_item_dataStr);
            holder.name = (TextView) convertView.findViewById(R.id.commission_open_item_name);
            holder.phone = (TextView) convertView.findViewById(R.id.commission_open_item_phone);
            holder.status = (TextView) convertView.findViewById(R.id.commission_open_item_status);
            holder.realtyName = (TextView) convertView.findViewById(R.id.commission_open_item_realtyName);
            holder.cash = (TextView) convertView.findViewById(R.id.commission_open_item_cash);
            holder.realtyPayCoupon = (TextView) convertView.findViewById(R.id.commission_open_item_realtyPayCoupon);

            // The tag carries the holder so later binds of this view skip the findViewById
            // lookups.
            convertView.setTag(holder);
        }
        holder.orderNum.setText(orders.get(position).getOrderNum());
        holder.dataStr.setText(orders.get(position).getCreateDataStr());
        holder.name.setText(orders.get(position).getCustomerName());
        holder.phone.setText(orders.get(position).getCustomerPhone());
        // Only a status of exactly 0 shows the first label; every other value shows the second.
        if ((orders.get(position).getStatus()) == 0) {
            holder.status.setText("未成交");
        } else {
            holder.status.setText("已成交");
        }
        holder.realtyName.setText(orders.get(position).getRealtyName());
        // The empty-string prefix makes the cash amount a String before setText, whatever its
        // type.
        holder.cash.setText("" + orders.get(position).getCash());
        holder.realtyPayCoupon.setText(orders.get(position).getRealtyPayCoupon());
        return convertView;
    }

    class ViewHolder {
        TextView orderNum, dataStr, name, phone, status, realtyName, cash, realtyPayCoupon;
    }
}
