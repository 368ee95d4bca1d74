/*
 * Binds saved addresses to rows that show the contact name and the region, with an edit icon that
 * opens the address editor for that row's position.
 */
package com.sylatec.ibroker.adapter;

import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.sylatec.ibroker.main.MainActivity;
import com.sylatec.ibroker.main.R;
import com.sylatec.ibroker.model.MyAddress;
import com.sylatec.ibroker.redefineviews.MyTextView;

import java.util.List;

public class UpdateAddressAdapter extends BaseAdapter{
	
	List<MyAddress> myAddresses;
	/**
	 * Public and shared by all rows: after each getView call it refers to the holder of the row
	 * just bound, and getAddress reads from it.
	 */
	public ViewHolder holder;
	public UpdateAddressAdapter(List<MyAddress> myAddresses) {
		this.myAddresses = myAddresses;
	}

	@Override
	public int getCount() {
		return myAddresses.size();
	}

	@Override
	public Object getItem(int position) {
		return myAddresses.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			convertView = MainActivity.inflater.inflate(R.layout.address_list_item, null);
			holder = new ViewHolder();
			holder.eara = (MyTextView) convertView.findViewById(R.id.address_list_item_eara);
			holder.name = (MyTextView) convertView.findViewById(R.id.address_list_item_name);
			holder.update = (ImageView) convertView.findViewById(R.id.address_list_item_update_address);
			convertView.setTag(holder);
		}
		holder.name.setText(myAddresses.get(position).getContactName());
		// The region is the province, city and district names joined by single spaces; for
		// example, names P, C and D give "P C D".
		holder.eara.setText(myAddresses.get(position).getProvinceName() + " " + myAddresses.get(position).getCityName() + " "
				+ myAddresses.get(position).getDistrictName());
		
		holder.update.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only the list position is passed on, and the edit fragment receives nothing else
				// to identify the address.
				MainActivity.instance.extraViewsOperater.showFragmentAddressEdit(position);
			}
		});
		
		return convertView;
	}
	
	public class ViewHolder {
		MyTextView name, eara;
		public ImageView update;
	}
	
	/**
	 * Returns the region text of whichever row getView bound last, not of a chosen position; at
	 * least one row must have been bound, because holder is null until then.
	 */
	public String getAddress() {
		return holder.eara.getText().toString();
	}
}
