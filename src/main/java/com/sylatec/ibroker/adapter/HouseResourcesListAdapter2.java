/*
 * Renders each Estate2 as a list row using the same layout and type-id mapping as the Estate list.
 * Unlike that list, it appends the city to the name when one is present, and it shows the split
 * labels without checking them for emptiness. Views are cached in a ViewHolder tag, and every hide
 * has a matching show, so recycled rows do not carry over a previous estate's visibility. Label
 * slots two to five take the comma-separated label names in order, and any slot past the label
 * count is hidden.
 */
package com.sylatec.ibroker.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylatec.ibroker.bean.Estate2;
import com.sylatec.ibroker.main.R;
import com.sylatec.ibroker.util.Tools;

import java.util.List;

public class HouseResourcesListAdapter2 extends BaseAdapter{
	
	Context	context;
	List<Estate2> content ;
	
	public HouseResourcesListAdapter2(Context context,List<Estate2> content){
		this.context = context;
		this.content = content;
	}
	
	@Override
	public int getCount() {
		return content.size();
	}
	
	@Override
	public Estate2 getItem(int position) {
		return content.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		 
		ViewHolder vh;
		
		if(null == convertView){
			vh = new ViewHolder();
			convertView = View.inflate(context, R.layout.house_resources_list_item, null);
			vh.img = (ImageView) convertView.findViewById(R.id.house_list_item_img);
			vh.coupon = (TextView) convertView.findViewById(R.id.house_list_item_coupon);
			vh.name = (TextView) convertView.findViewById(R.id.house_list_item_name);
			vh.address = (TextView) convertView.findViewById(R.id.house_list_item_address);
			vh.label1 = (TextView) convertView.findViewById(R.id.house_list_item_label_one);
			vh.label2 = (TextView) convertView.findViewById(R.id.house_list_item_label_two);
			vh.label3 = (TextView) convertView.findViewById(R.id.house_list_item_label_three);
			vh.label4 = (TextView) convertView.findViewById(R.id.house_list_item_label_four);
			vh.label5 = (TextView) convertView.findViewById(R.id.house_list_item_label_five);
			vh.price = (TextView) convertView.findViewById(R.id.house_list_item_price);
			vh.area = (TextView) convertView.findViewById(R.id.house_list_item_area);
			convertView.setTag(vh);
		}else{
			vh = (ViewHolder) convertView.getTag();
		}
		
		// A null or empty thumbnail falls back to the default image.
		if(content.get(position).getThumbnail()!=null&&content.get(position).getThumbnail().length()>0){
			Tools.displayImageByImageLoader(content.get(position).getThumbnail(), vh.img);
		}else{
			vh.img.setImageResource(R.mipmap.default_img_97_72);
		}
		// Only a null city drops the suffix. An empty city still appends the separator dot; for
		// example, name "X" and city "" give "X·".
		if(content.get(position).getCity()==null){
			vh.name.setText(content.get(position).getCompanyName());
		}else{
			vh.name.setText(content.get(position).getCompanyName()+"·"+content.get(position).getCity());
		}
		
		vh.address.setText(content.get(position).getAddress());
		// a recycled row may have had its type label hidden
		vh.label1.setVisibility(View.VISIBLE);
		// Five fixed htype ids each set a type label text and a coupon background; any other id
		// hides the label and leaves the coupon background unchanged.
		if(content.get(position).getHtype().equals("9f26dc24c323498890c21b5694aac610")){		// 住宅
			vh.label1.setText("住宅");
			vh.coupon.setBackgroundResource(R.mipmap.red_coupon_bg);
		}else if(content.get(position).getHtype().equals("a82ef1203ab9432db11bfb960aa003f8")){	// 写字间
			vh.label1.setText("写字间");
			vh.coupon.setBackgroundResource(R.mipmap.blue_coupon_bg);
		}else if(content.get(position).getHtype().equals("58da3844b02a47eead3f9987c48c2683")){	// 公寓
			vh.label1.setText("公寓");
			vh.coupon.setBackgroundResource(R.mipmap.purple_coupon_bg);
		}else if(content.get(position).getHtype().equals("9583f325f4c641129b20ad6df68f2d15")){	// 商铺
			vh.label1.setText("商铺");
			vh.coupon.setBackgroundResource(R.mipmap.orange_coupon_bg);
		}else if(content.get(position).getHtype().equals("2d75926081934babb8128854c3cda8ab")){	// 别墅
			vh.label1.setText("别墅");
			vh.coupon.setBackgroundResource(R.mipmap.light_nlue_coupon_bg);
		}else{
			vh.label1.setVisibility(View.GONE);
		}
		// The coupon badge appears only for a non-null coupon that is neither empty nor the fixed
		// placeholder text; otherwise it is hidden.
		if(content.get(position).getCoupon()!=null&&!content.get(position).getCoupon().equals("暂无")&&!content.get(position).getCoupon().equals("")){
			vh.coupon.setVisibility(View.VISIBLE);
			vh.coupon.setText(content.get(position).getCoupon());
		}else{
			vh.coupon.setVisibility(View.GONE);
		}
		
		// split(",") drops trailing empty strings. So an empty label string yields one empty
		// element, and case 1 shows label2 with no text, while ",," yields length 0 and hides all
		// four slots.
		String[] labels = content.get(position).getLableNames().split(",");
		switch(labels.length){
			case 0:
				vh.label2.setVisibility(View.GONE);
				vh.label3.setVisibility(View.GONE);
				vh.label4.setVisibility(View.GONE);
				vh.label5.setVisibility(View.GONE);
				break;
			case 1:
				vh.label2.setVisibility(View.VISIBLE);
				vh.label3.setVisibility(View.GONE);
				vh.label4.setVisibility(View.GONE);
				vh.label5.setVisibility(View.GONE);
				vh.label2.setText(labels[0]);
				break;
			case 2:
				vh.label2.setVisibility(View.VISIBLE);
				vh.label3.setVisibility(View.VISIBLE);
				vh.label4.setVisibility(View.GONE);
				vh.label5.setVisibility(View.GONE);
				vh.label2.setText(labels[0]);
				vh.label3.setText(labels[1]);
				break;
			case 3:
				vh.label2.setVisibility(View.VISIBLE);
				vh.label3.setVisibility(View.VISIBLE);
				vh.label4.setVisibility(View.VISIBLE);
				vh.label5.setVisibility(View.GONE);
				vh.label2.setText(labels[0]);
				vh.label3.setText(labels[1]);
				vh.label4.setText(labels[2]);
				break;
			// With five labels "a,b,c,d,e", the slots show a to d and the fifth is dropped.
			default:
				vh.label2.setVisibility(View.VISIBLE);
				vh.label3.setVisibility(View.VISIBLE);
				vh.label4.setVisibility(View.VISIBLE);
				vh.label5.setVisibility(View.VISIBLE);
				vh.label2.setText(labels[0]);
				vh.label3.setText(labels[1]);
				vh.label4.setText(labels[2]);
				vh.label5.setText(labels[3]);
				break;
			
		}
		
		vh.price.setText(content.get(position).getPrice());
		vh.area.setText(content.get(position).gethArea());
		
		return convertView;
	}
	
	class ViewHolder{
		ImageView	img;
		TextView	coupon;
		TextView	name;
		TextView	address;
		TextView	label1;
		TextView	label2;
		TextView	label3;
		TextView	label4;
		TextView	label5;
		TextView	price;
		TextView	area;
	}
}
