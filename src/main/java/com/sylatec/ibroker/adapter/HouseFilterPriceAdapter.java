/*
 * Feeds a list of WBList entries into a list widget as one text row each, and keeps a single
 * selected index that is drawn in a highlight colour while every other row is grey. The index is
 * only stored. Callers set it with setSelected or reset it through setDataChangeTo. setSelected
 * does not notify the widget, so the caller has to trigger a redraw after calling it.
 */
package com.sylatec.ibroker.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sylatec.ibroker.bean.WBList;
import com.sylatec.ibroker.main.R;

import java.util.List;

public class HouseFilterPriceAdapter extends BaseAdapter {
	
	Context context;
	List<WBList> content ;
	int selected;
	
	public  void setSelected(int position){
		this.selected = position;
	}
	
	/**
	 * Replaces the data and puts the selection back on the first row, so getSelectedData then
	 * reads index 0 of the new list.
	 */
	public void setDataChangeTo(List<WBList> content){
		this.content = content ;
		notifyDataSetChanged();
		setSelected(0);
	}
	
	/**
	 * Requires content to hold an element at the selected index; with an empty list, get(0) throws
	 * IndexOutOfBoundsException.
	 */
	public WBList getSelectedData(){
		return content.get(selected);
	}
	
	public HouseFilterPriceAdapter(Context context,List<WBList> content,int selected){
		this.context = context;
		this.content = content;
		this.selected = selected;
	}
	
	@Override
	public int getCount() {
		return content.size();
	}
	
	@Override
	public WBList getItem(int i) {
		return content.get(i);
	}
	
	@Override
	public long getItemId(int i) {
		return i;
	}
	
	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		
		ViewHolder vh;
		
		// A recycled row already carries its ViewHolder as its tag, so the id lookup runs only
		// once per inflated row.
		if(null == view){
			vh = new ViewHolder();
			view = View.inflate(context, R.layout.house_resources_list_popup_item , null);
			vh.tv = (TextView) view.findViewById(R.id.house_resources_list_popup_adapter_item_two_tv);
			view.setTag(vh);
		}else{
			vh = (ViewHolder) view.getTag();
		}
		
		vh.tv.setText(content.get(i).getName());
		
		// Both branches set a colour because rows are recycled; a row that was drawn as selected
		// earlier would otherwise keep the highlight.
		if(i == selected){
			ColorStateList csl = context.getResources().getColorStateList(R.color.blue);
			if(null != csl){
				vh.tv.setTextColor(csl);
			}
		}else{
			ColorStateList csl = context.getResources().getColorStateList(R.color.text_dark_gray);
			if(null != csl){
				vh.tv.setTextColor(csl);
			}
		}
		return view;
	}
	
	class ViewHolder{
		TextView tv;
	}
}
