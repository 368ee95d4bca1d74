/*
 * Shows driver orders, one per row, binding creation date, name, start location and status from
 * each DriverOrder in list order. Rows are inflated without a parent and recycled through a holder
 * kept in the view tag.
 */
package com.sylatec.ibroker.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.sylatec.ibroker.main.MainActivity;
import com.sylatec.ibroker.main.R;
import com.sylatec.ibroker.model.DriverOrder;
import com.sylatec.ibroker.redefineviews.MyTextView;

import java.util.List;

public class DriverOrderAdapter extends BaseAdapter{
    List<DriverOrder> driverOrders ;
    public DriverOrderAdapter(List<DriverOrder> list){
        driverOrders = list;
    }
    @Override
    public int getCount() {
        return driverOrders.size();
    }

    @Override
    public Object getItem(int position) {
        return driverOrders.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    /**
     * Shared field for the holder of the row being bound; getView reassigns it on every call.
     */
    ViewHolder holder;
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView!= null){
            holder = (ViewHolder) convertView.getTag();
        }else {
            // With a null parent, inflation does not apply the layout parameters of the item's
            // root element.
            convertView = MainActivity.inflater.inflate(R.layout.driver_order_list_item,null);
            holder = new ViewHolder();
            convertView.setTag(holder);
            holder.createDate= (MyTextView)convertView.findViewById(R.id.driver_order_item_title_create_date);
            holder.realtyName = (MyTextView) convertView.findViewById(R.id.driver_order_item_realty_name);
            holder.startLocation= (MyTextView)convertView.findViewById(R.id.driver_order_item_start_location);
            holder.orderStatus = (MyTextView)convertView.findViewById(R.id.driver_order_item_order_status);
        }
        // All four fields are rewritten on each bind, so a recycled row shows only this order's
        // values.
        holder.createDate.setText(driverOrders.get(position).getCreateDate());
        holder.realtyName.setText(driverOrders.get(position).getName());
        holder.startLocation.setText(driverOrders.get(position).getStartLocation());
        // Concatenation with an empty string turns the status into text before setText, whatever
        // its type.
        holder.orderStatus.setText(""+driverOrders.get(position).getOrderStatus());
        return convertView;
    }
    class ViewHolder{
        MyTextView  createDate, startLocation, realtyName ,orderStatus;
    }
}
