/*
 * Shows the gifts of a live video room as tiles with an icon and a score price, shaded in two
 * alternating colors. setData swaps the list, and tapping a tile's picture passes the gift and
 * that tile's selection mark to AvActivity.setGiftSelected.
 */
package com.sylatec.ibroker.adapter;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylatec.ibroker.ilvb.ILVBGift;
import com.sylatec.ibroker.ilvb.activity.AvActivity;
import com.sylatec.ibroker.main.R;
import com.sylatec.ibroker.util.Tools;

import java.util.ArrayList;
import java.util.List;

public class ILVBGiftAdapter extends BaseAdapter{
	AvActivity avActivity;
	List<ILVBGift> gifts;
	
	public ILVBGiftAdapter(AvActivity avActivity) {
		super();
		this.avActivity = avActivity;
		gifts = new ArrayList<ILVBGift>();
	}
	/**
	 * Replaces the list by reference without notifying observers.
	 */
	public void setData(List<ILVBGift> gifts){
		this.gifts = gifts;
	}
	@Override
	public int getCount() {
		return gifts.size();
	}

	@Override
	public ILVBGift getItem(int position) {
		return gifts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		final ILVBGift gift = gifts.get(position);
		if(convertView == null){
			convertView = View.inflate(AvActivity.instance, R.layout.ilvb_gift_item, null);
			holder = new ViewHolder();
			convertView.setTag(holder);
			holder.pic = (ImageView) convertView.findViewById(R.id.ilvb_gift_item_pic);
			holder.mark = (ImageView) convertView.findViewById(R.id.ilvb_gift_item_select);
			holder.price = (TextView) convertView.findViewById(R.id.ilvb_gift_item_price);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		// Shading flips every four positions: in 0 to 3 even positions get the first color, in 4
		// to 7 odd ones do, so positions 0 and 5 share a color while 4 gets the other.
		if((position/4)%2==0){
			if(position%2==0){
				convertView.setBackgroundColor(Color.parseColor("#77000000"));
			}else{
				convertView.setBackgroundColor(Color.parseColor("#99000000"));
			}
		}else{
			if(position%2==1){
				convertView.setBackgroundColor(Color.parseColor("#77000000"));
			}else{
				convertView.setBackgroundColor(Color.parseColor("#99000000"));
			}
		}
		final ViewHolder holder1 = holder;
		// The listener is replaced on every bind, so a recycled tile reports the gift at its
		// current position, not the one it was created for.
		holder.pic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				avActivity.setGiftSelected(gift,holder1.mark);
			}
		});
		holder.price.setText(""+gift.getScores());
		Tools.displayImageByImageLoader(gift.getIcon(), holder.pic);
		return convertView;
	}
	class ViewHolder{
		ImageView pic;
		ImageView mark;
		TextView name;
		TextView price;
	}
}
