/*
 * Backs a list of saved estates: it starts empty, addMoreData appends pages of Estate objects, and
 * getView fills one reusable row per estate with its type icon, picture, name, average price,
 * broker, voucher and date. Rows are recycled through a ViewHolder kept as the view's tag, so
 * layout lookups happen once per row view. deleteEstateSaved removes one entry and notifies the
 * list so it redraws.
 */
package com.sylatec.ibroker.adapter;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylatec.ibroker.main.MainActivity;
import com.sylatec.ibroker.main.R;
import com.sylatec.ibroker.model.Estate;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class EstateSavedAdapter extends BaseAdapter {
	List<Estate> data = new ArrayList<Estate>();
	/**
	 * Indexed by estate type minus one, so types 1 to 4 map to house, office, apartment and shop;
	 * any other type value makes getView throw ArrayIndexOutOfBoundsException.
	 */
	int[] estateTypeIconIds = {R.mipmap.estate_item_icon_house,R.mipmap.estate_item_icon_office,R.mipmap.estate_item_icon_apartment,R.mipmap.estate_item_icon_shop};

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Estate getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Estate estateSaved = data.get(position);
		ViewHolder holder = null;
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			convertView = MainActivity.inflater.inflate(R.layout.estate_item,
					null);
			holder = new ViewHolder();
			// The tag is set before the child views are looked up; this order does no harm because
			// the same holder object is filled in place afterwards.
			convertView.setTag(holder);
			holder.estateTypeIcon = (ImageView) convertView
					.findViewById(R.id.estate_item_type_icon);
			holder.estateIcon = (ImageView) convertView
					.findViewById(R.id.estate_item_icon);
			holder.estateName = (TextView) convertView
					.findViewById(R.id.estate_item_name);
			holder.estatePrice = (TextView) convertView
					.findViewById(R.id.estate_item_price);
			holder.estateBroker = (TextView) convertView
					.findViewById(R.id.estate_item_broker);
			holder.estateCoupon = (TextView) convertView
					.findViewById(R.id.estate_item_coupon);
			holder.estateDate = (TextView) convertView
					.findViewById(R.id.estate_item_date);
		}
		holder.estateCoupon.setText(estateSaved.getVoucherName());
		holder.estateTypeIcon.setImageResource(estateTypeIconIds[estateSaved.getType()-1]);
		ImageLoader.getInstance().displayImage(estateSaved.getPicture(), holder.estateIcon);
		holder.estateName.setText(estateSaved.getName());
		holder.estatePrice.setText(estateSaved.getAvePrice() + "元/㎡");
		holder.estateBroker.setText(estateSaved.getBrokerInfo());
		holder.estateDate.setText(estateSaved.getCreateDateStr());
		return convertView;
	}
	/**
	 * Appends in order and keeps duplicates, but does not notify observers, so new rows appear
	 * only after the list is next redrawn.
	 */
	public void addMoreData(List<Estate> data) {
		for (int i = 0; i < data.size(); i++) {
			this.data.add(data.get(i));
		}
	}
	public void deleteEstateSaved(int position){
		Log.i("ibroker","position=="+position);
		// position indexes the current list: removing index 2 of 5 shifts the former items 3 and 4
		// down to 2 and 3.
		data.remove(position);
		notifyDataSetChanged();
	}
	class ViewHolder {
		ImageView estateTypeIcon;
		ImageView estateIcon;
		TextView estateName;
		TextView estatePrice;
		TextView estateBroker;
		TextView estateCoupon;
		TextView estateDate;
	}
}
