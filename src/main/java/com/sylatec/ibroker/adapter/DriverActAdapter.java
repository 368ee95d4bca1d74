/*
 * Shows driver activities, one per row, and fills six labelled text fields from each DriverAct in
 * list order. Rows are inflated without a parent and reuse a holder kept in the view tag. Every
 * field is rewritten on each bind, so a recycled row never keeps old text.
 */
package com.sylatec.ibroker.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.sylatec.ibroker.main.MainActivity;
import com.sylatec.ibroker.main.R;
import com.sylatec.ibroker.model.DriverAct;
import com.sylatec.ibroker.redefineviews.MyTextView;

import java.util.List;

public class DriverActAdapter extends BaseAdapter{
    List<DriverAct> driverActs;
    public DriverActAdapter(List<DriverAct> list){
        driverActs = list;
    }
    @Override
    public int getCount() {
        return driverActs.size();
    }

    @Override
    public Object getItem(int position) {
        return driverActs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    /**
     * Reused field for the current row's holder; every getView call reassigns it.
     */
    ViewHolder holder;
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView!= null){
            holder = (ViewHolder) convertView.getTag();
        }else {
            convertView = MainActivity.inflater.inflate(R.layout.driver_act_list_item,null);
            holder = new ViewHolder();
            // The holder is tagged before its views are looked up, which is harmless because the
            // tag keeps the same object that is filled in below.
            convertView.setTag(holder);
            holder.createDate= (MyTextView)convertView.findViewById(R.id.driver_act_item_title_createdate);
            holder.actNumber= (MyTextView)convertView.findViewById(R.id.driver_act_item_actnumber);
            holder.actDate = (MyTextView) convertView.findViewById(R.id.driver_act_item_acttime);
            holder.actContent = (MyTextView) convertView.findViewById(R.id.driver_act_item_actcontent);
            holder.actExplain = (MyTextView) convertView.findViewById(R.id.driver_act_item_actexplain);
            holder.actLimit = (MyTextView) convertView.findViewById(R.id.driver_act_item_actlimit);

        }
        holder.actNumber.setText("活动编号:"+driverActs.get(position).getActivityNum());
        // Concatenating with an empty string hands setText a String, and turns a null value into
        // the text "null".
        holder.createDate.setText(""+driverActs.get(position).getCreateDateStr());
        // Start and end dates are joined with a hyphen after the label.
        holder.actDate.setText("活动时间:"+driverActs.get(position).getActivityStartDateStr()+"-"+driverActs.get(position).getActivityEndDateStr());
        holder.actContent.setText("活动内容:"+driverActs.get(position).getActivityIntroduce());
        holder.actExplain.setText("活动说明:"+driverActs.get(position).getActivityIntroduce());
        holder.actLimit.setText("活动限制:"+driverActs.get(position).getActivityLimitIntroduce());
        return convertView;
    }
    class ViewHolder{
        MyTextView  createDate;
        MyTextView actNumber ;
        MyTextView actDate;
        MyTextView actContent ;
        MyTextView   actExplain;
        MyTextView  actLimit ;
    }
}
