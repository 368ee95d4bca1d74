/*
 * Lists FhCouponCompanyR entries as numbered rows showing house type name, self type, commission
 * text and moment-price text. Child views are looked up once per inflated row and kept in a holder
 * stored in the view tag; later binds only rewrite the texts. The data list is the one passed to
 * the constructor, held by reference.
 */
package com.sylatec.ibroker.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sylatec.ibroker.bean.FhCouponCompanyR;
import com.sylatec.ibroker.main.R;

import java.util.List;

public class ProjectDetailCouponAdapter extends BaseAdapter {
    private Context context;
    private List<FhCouponCompanyR> data;

    public ProjectDetailCouponAdapter(Context context, List<FhCouponCompanyR> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public FhCouponCompanyR getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, which holds only while the list order is fixed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.project_detail_coupon_item, null);
            holder.projectDetailCouponItemNum = (TextView)convertView.findViewById(R.id.project_detail_coupon_item_num);
            holder.projectDetailCouponItemType = (TextView)convertView.findViewById(R.id.project_detail_coupon_item_type);
            holder.projectDetailCouponArea = (TextView)convertView.findViewById(R.id.project_detail_coupon_area);
            holder.projectDetailCouponItemPrice = (TextView)convertView.findViewById(R.id.project_detail_coupon_item_price);
            holder.projectDetailCouponItemCoupon = (TextView)convertView.findViewById(R.id.project_detail_coupon_item_coupon);
            convertView.setTag(holder);
        }
        else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Numbering is 1-based, so position 0 shows "1"; prefixing "" turns the int into text,
        // where a bare int would be read by setText as a string resource id.
        holder.projectDetailCouponItemNum.setText(""+(position+1));
        holder.projectDetailCouponItemType.setText(data.get(position).getHouseTypeName());
        holder.projectDetailCouponArea.setText(data.get(position).getSelfType());
        holder.projectDetailCouponItemPrice.setText(data.get(position).getCommisionStr());
        holder.projectDetailCouponItemCoupon.setText(data.get(position).getMomentPriceStr());
        return convertView;
    }

    /**
     * Holds the five text views of one row, cached in the row's tag.
     */
    private class ViewHolder {
        public TextView projectDetailCouponItemNum;
        public TextView projectDetailCouponItemType;
        public TextView projectDetailCouponItemPrice;
        public TextView projectDetailCouponItemCoupon;
        public TextView projectDetailCouponArea;
    }
}
