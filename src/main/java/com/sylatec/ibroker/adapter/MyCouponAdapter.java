/*
 * Shows each UsedCoupon as a ListRow with its coupon name as the title and the estate name below
 * it. A null list counts as zero rows, and no icon is set.
 */
package com.sylatec.ibroker.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.sylatec.ibroker.model.UsedCoupon;

import java.util.List;

/**
 * A user's house coupons: the coupon name and its estate.
 */
public class MyCouponAdapter extends BaseAdapter {

    private List<UsedCoupon> items;

    public MyCouponAdapter(List<UsedCoupon> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public UsedCoupon getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        UsedCoupon item = items.get(position);
        // A null or empty estate name hides the second line.
        return ListRow.of(convertView, parent).title(item.getCouponsName()).text(item.getRealtyName()).view;
    }
}
