/*
 * Turns each SafePayBean into a coupon row showing subject, price, payment time and, depending on
 * the type fixed at construction, the paying customer. getView inflates coupon_list_item once per
 * new row and keeps its four text views in a ViewHolder tag for reuse. The list is held by
 * reference, so the caller refreshes the rows by changing that list and calling
 * notifyDataSetChanged.
 */
package com.sylatec.ibroker.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sylatec.ibroker.bean.SafePayBean;
import com.sylatec.ibroker.main.R;

import java.util.List;

/**
 * Lists paid coupon orders. Type 1 is the user's own coupons; any other type lists the customers'
 * coupons, and each row also names the customer who paid.
 */
public class CouponAdapter extends BaseAdapter {
    private Context context;
    private List<SafePayBean> data;
    /**
     * Fixed for the adapter's life; 1 hides the customer line, and every other value shows it.
     */
    private int type;

    public CouponAdapter(Context context, List<SafePayBean> data, int type) {
        this.context = context;
        this.data = data;
        this.type = type;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public SafePayBean getItem(int position) {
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
            convertView = View.inflate(context, R.layout.coupon_list_item, null);
            holder.couponItemSubject = (TextView) convertView.findViewById(R.id.coupon_item_subject);
            holder.couponItemPrice = (TextView) convertView.findViewById(R.id.coupon_item_price);
            holder.couponItemDate = (TextView) convertView.findViewById(R.id.coupon_item_date);
            holder.couponItemCustomer = (TextView) convertView.findViewById(R.id.coupon_item_customer);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        SafePayBean bean = data.get(position);
        holder.couponItemSubject.setText(bean.getSubject());
        // The price gets the yuan sign in front and the yuan character after, so a price of 99
        // reads ￥99元.
        holder.couponItemPrice.setText("￥" + bean.getPrice() + "元");
        holder.couponItemDate.setText(bean.getPaySuccessTime());
        // Both branches set the visibility because a recycled row keeps whatever state its last
        // use left on it.
        if (type == 1) {
            holder.couponItemCustomer.setVisibility(View.GONE);
        } else {
            holder.couponItemCustomer.setVisibility(View.VISIBLE);
            // Name and phone are joined with two spaces between them.
            holder.couponItemCustomer.setText(bean.getUserName() + "  " + bean.getUserPhone());
        }
        return convertView;
    }

    private class ViewHolder {
        public TextView couponItemSubject;
        public TextView couponItemPrice;
        public TextView couponItemDate;
        public TextView couponItemCustomer;
    }
}
