/*
 * Lists MyBuyHouseGift entries, each row pairing the realty name with the coupon name, with child
 * views cached in a ViewHolder in the row's tag.
 */
package com.sylatec.ibroker.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.sylatec.ibroker.main.MainActivity;
import com.sylatec.ibroker.main.R;
import com.sylatec.ibroker.model.MyBuyHouseGift;
import com.sylatec.ibroker.redefineviews.MyTextView;

import java.util.List;

public class MyBuyHouseGiftAdapter extends BaseAdapter {
	/**
	 * The caller's list, kept by reference without copying.
	 */
	List<MyBuyHouseGift> myBuyHouseGifts;

	public MyBuyHouseGiftAdapter(List<MyBuyHouseGift> myBuyHouseGifts) {
		this.myBuyHouseGifts = myBuyHouseGifts;
	}

	@Override
	public int getCount() {
		return myBuyHouseGifts.size();
	}

	@Override
	public Object getItem(int position) {
		return myBuyHouseGifts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Recycled rows reuse the holder from their tag; new rows are inflated with a null parent
		// and their two text views are looked up once.
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			convertView = MainActivity.inflater.inflate(R.layout.my_buy_house_gift_item, null);
			holder = new ViewHolder();
			holder.center = (MyTextView) convertView.findViewById(R.id.my_buy_house_gift_item_center);
			holder.gift = (MyTextView) convertView.findViewById(R.id.my_buy_house_gift_item_gift);
			convertView.setTag(holder);
		}
		// Both texts are rewritten on every bind, so a recycled row never shows the previous gift.
		holder.center.setText(myBuyHouseGifts.get(position).getRealtyName());
		holder.gift.setText(myBuyHouseGifts.get(position).getCouponsName());
		return convertView;
	}

	class ViewHolder {
		MyTextView center, gift;
	}

}
