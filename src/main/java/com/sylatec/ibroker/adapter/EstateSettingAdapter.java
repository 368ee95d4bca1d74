/*
 * Lists EstateSetting entries in one of two modes chosen at construction: in mode 1 each row also
 * shows a colored review status, and in any other mode the status view is hidden. Besides the
 * fields the search list shows, each row carries a customer count and a reward price. The list is
 * kept by reference, and refresh redraws it after the caller has changed it.
 */
package com.sylatec.ibroker.adapter;

import android.graphics.Color;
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

public class EstateSettingAdapter  extends BaseAdapter{

	List<EstateSetting> estates;
	int type;//0客源，1楼盘
	/**
	 * type is fixed for the adapter's life and is read only when a row is inflated.
	 */
	public EstateSettingAdapter(List<EstateSetting> estates, int type) {
		super();
		this.estates = estates;
		this.type = type;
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
			convertView = MainActivity.inflater.inflate(R.layout.estate_setting_item, null);
			holder = new ViewHolder();
			holder.TypeIcon = (ImageView) convertView.findViewById(R.id.estate_setting_item_type_icon);
			holder.picture = (ImageView) convertView.findViewById(R.id.estate_setting_item_icon);
			holder.name = (TextView) convertView.findViewById(R.id.estate_setting_item_name);
			holder.avePrice = (TextView) convertView.findViewById(R.id.estate_setting_item_price);
			holder.rewardPrice = (TextView) convertView.findViewById(R.id.estate_setting_item_rewardPrice);
			holder.status = (TextView)convertView.findViewById(R.id.estate_setting_item_statues);
			// Visibility is set only at inflation; this holds for recycled rows too, because type
			// never changes, so every row view the list reuses already has the right visibility.
			if(type==1){
				//楼盘
				holder.status.setVisibility(View.VISIBLE);
			}else{
				//客源
				holder.status.setVisibility(View.GONE);
			}
			holder.customerNum = (TextView) convertView.findViewById(R.id.estate_setting_item_num);
			holder.createDateStr = (TextView) convertView.findViewById(R.id.estate_setting_item_date);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		// A type code outside "1" to "4" leaves the previous icon in place on a recycled row.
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
		holder.avePrice.setText(estates.get(position).getAvePrice()+"元/㎡");
		holder.createDateStr.setText(estates.get(position).getCreateDateStr());
		// The count gets an X prefix, so 3 customers show as "X3"; the reward gets a per-unit yuan
		// suffix, so 500 shows as "500元/套".
		holder.customerNum.setText("X"+estates.get(position).getCustomerNum());
		holder.rewardPrice.setText(estates.get(position).getRewardPrice()+"元/套");
		// Status codes "0", "1" and "2" map to under review, certified and not passed, each with
		// its own color; the text is still set in mode 0 although the view is hidden, and any
		// other code leaves the recycled row's previous status.
		if(estates.get(position).getStatus().equals("0")){
			holder.status.setText("[审核中]");
			holder.status.setTextColor(Color.parseColor("#f99b1c"));
		}else if(estates.get(position).getStatus().equals("1")){
			holder.status.setText("[已认证]");
			holder.status.setTextColor(Color.parseColor("#73b649"));
		}else if(estates.get(position).getStatus().equals("2")){
			holder.status.setText("[未通过]");
			holder.status.setTextColor(Color.parseColor("#f58360"));
		}
		return convertView;
	}
	
	class ViewHolder{
		ImageView TypeIcon;
		ImageView picture;
		TextView name;
		TextView avePrice;
		TextView createDateStr;
		TextView customerNum;
		TextView rewardPrice;
		TextView status;
	}
	
	public void refresh(){
		notifyDataSetChanged();
	}
}
