/*
 * Shows the mall item detail's colors or its contents as single text rows, chosen once by the
 * constructor's type argument. A type other than "color" or "content" leaves the list empty, so no
 * rows are shown. The first row is drawn enabled in white, and every other row is drawn disabled
 * in grey.
 */
package com.sylatec.ibroker.adapter;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.sylatec.ibroker.fragment.FragmentPointMall;
import com.sylatec.ibroker.main.MainActivity;
import com.sylatec.ibroker.main.R;
import com.sylatec.ibroker.redefineviews.MyTextView;

import java.util.ArrayList;
import java.util.List;

public class MallExchangeNowContentsAdapter extends BaseAdapter{
	List<String> list = new ArrayList<>();
	public MallExchangeNowContentsAdapter(String type) {
		super();
		if(type.equals("color")){
			list = FragmentPointMall.mall.getMallDetail().getColors();
		}else if(type.equals("content")){
			list = FragmentPointMall.mall.getMallDetail().getContents();
		}
	}

	@Override
	public int getCount() {
		// getCount, getItem and getItemId each print to standard output on every call.
		System.out.println("getCount=="+list.size());
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		System.out.println("getItem=="+list.get(position));
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		System.out.println("getItemId=="+position);
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView!=null){
			holder = (ViewHolder) convertView.getTag();
		}else{
			convertView = MainActivity.inflater.inflate(R.layout.mall_exchange_now_contents_colors, null);
			holder = new ViewHolder();
			holder.text = (MyTextView) convertView.findViewById(R.id.content_color);
			convertView.setTag(holder);
		}
		// Both branches set the enabled state and the color, because a recycled view may arrive
		// with either one.
		if(position==0){
			holder.text.setEnabled(true);
			holder.text.setTextColor(Color.WHITE);
		}else{
			holder.text.setEnabled(false);
			holder.text.setTextColor(0xff4c4c4c);
		}
		// An empty option string hides its text view.
		if(list.get(position).equals("")){
			holder.text.setVisibility(View.GONE);
		}
		holder.text.setText(list.get(position));
		return convertView;
	}

	class ViewHolder{
		MyTextView text;
	}
}
