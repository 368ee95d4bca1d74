/*
 * Shows a caller-supplied list of EstateSetting search results, one recycled row each, with a type
 * icon, picture, name, average price per square metre and creation date. The list is held by
 * reference, so the caller changes it and then calls refresh to redraw.
 */
package com.sylatec.ibroker.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylatec.ibroker.main.MainActivity;
import com.sylatec.ibroker.main.R;
import com.sylatec.ibroker.model.EstateSetting;
import com.sylatec.ibroker.util.Tools;

import java.util.List;

public class EstateSearchAdapter extends BaseAdapter{

	List<EstateSetting> estates;
	/**
	 * Keeps the given list itself, so additions or removals the caller makes later show up after
	 * refresh.
	 */
	public EstateSearchAdapter(List<EstateSetting> estates) {
		super();
		this.estates = estates;
	}

	@Override
	public int getCount() {
		return estates.size();
	}

	@Override
	public Object getItem(int position) {
		return estates.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = MainActivity.inflater.inflate(R.layout.estate_search_item, null);
			holder = new ViewHolder();
			holder.TypeIcon = (ImageView) convertView.findViewById(R.id.estate_search_item_type_icon);
			holder.picture = (ImageView) convertView.findViewById(R.id.estate_search_item_icon);
			holder.name = (TextView) convertView.findViewById(R.id.estate_search_item_name);
			holder.avePrice = (TextView) convertView.findViewById(R.id.estate_search_item_price);
			holder.createDateStr = (TextView) convertView.findViewById(R.id.estate_search_item_date);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		// Type is a string code compared with "1" to "4"; for any other code the icon is not set,
		// so a recycled row keeps the previous estate's type icon.
		if(estates.get(position).getType().equals("1")){
			holder.TypeIcon.setImageResource(R.mipmap.estate_item_icon_house);
		}else if(estates.get(position).getType().equals("2")){
			holder.TypeIcon.setImageResource(R.mipmap.footer_menu_estate_office);
		}else if(estates.get(position).getType().equals("3")){
			holder.TypeIcon.setImageResource(R.mipmap.footer_menu_estate_apartment);
		}else if(estates.get(position).getType().equals("4")){
			holder.TypeIcon.setImageResource(R.mipmap.footer_menu_estate_shop);
		}
		Tools.displayImageByImageLoader(estates.get(position).getPicture(), holder.picture);
		holder.name.setText(estates.get(position).getName());
		// The average price is followed by a yuan per square metre unit, so 12000 is shown as
		// "12000元/㎡".
		holder.avePrice.setText(estates.get(position).getAvePrice()+"元/㎡");
		holder.createDateStr.setText(estates.get(position).getCreateDateStr());
		return convertView;
	}
	
	class ViewHolder{
		ImageView TypeIcon;
		ImageView picture;
		TextView name;
		TextView avePrice;
		TextView createDateStr;
	}
	
	/**
	 * Only forwards to notifyDataSetChanged, which makes the list call getCount and getView again.
	 */
	public void refresh(){
		notifyDataSetChanged();
	}
}
