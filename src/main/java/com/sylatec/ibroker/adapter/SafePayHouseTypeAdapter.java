/*
 * Presents FhCouponCompanyR house types as a single-choice list: the row at the selected index
 * gets a red marker, every other row a grey one, next to the type name, self type and coupon2
 * text. The selection starts at 0, so the first row is marked at first. setSelected only stores
 * the new index; the caller must call notifyDataSetChanged to redraw the markers.
 */
package com.sylatec.ibroker.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylatec.ibroker.bean.FhCouponCompanyR;
import com.sylatec.ibroker.main.R;

import java.util.List;

public class SafePayHouseTypeAdapter extends BaseAdapter{
    private Context context;
    private List<FhCouponCompanyR> list;
    /**
     * A position in the list, not an id; a value outside 0 to size-1 marks no row.
     */
    private int selected;

    /**
     * Does not redraw by itself; rows visible on screen keep their old markers until the adapter
     * is notified.
     */
    public void setSelected(int selected) {
        this.selected = selected;
    }

    public SafePayHouseTypeAdapter(Context context, List<FhCouponCompanyR> list) {
        this.context = context;
        this.list = list;
        this.selected = 0;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public FhCouponCompanyR getItem(int position) {
        return list.get(position);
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
            convertView = LayoutInflater.from(context).inflate(R.layout.safe_pay_house_type_item, null);
            holder.safePayCouponMarker = (ImageView)convertView.findViewById(R.id.safe_pay_coupon_marker);
            holder.safePayCouponType = (TextView)convertView.findViewById(R.id.safe_pay_coupon_type);
            holder.safePayCouponArea = (TextView)convertView.findViewById(R.id.safe_pay_coupon_area);
            holder.safePayCoupon = (TextView)convertView.findViewById(R.id.safe_pay_coupon);
            convertView.setTag(holder);
        }
        else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Both branches set an image so a recycled row drops the mark it had for an earlier
        // position.
        if (position == selected) {
            holder.safePayCouponMarker.setImageResource(R.mipmap.right_red);
        }
        else {
            holder.safePayCouponMarker.setImageResource(R.mipmap.right_grey);
        }
        holder.safePayCouponType.setText(list.get(position).getHouseTypeName());
        holder.safePayCouponArea.setText(list.get(position).getSelfType());
        // The coupon column shows getCoupon2 for the row's entry.
        holder.safePayCoupon.setText(list.get(position).getCoupon2());
        return convertView;
    }

    private class ViewHolder {
        public ImageView safePayCouponMarker;
        public TextView safePayCouponType;
        public TextView safePayCouponArea;
        public TextView safePayCoupon;
    }
}
