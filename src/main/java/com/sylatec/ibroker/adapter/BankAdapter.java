/*
 * Lists the banks to choose from for a withdrawal, showing each BankBean's name, with a check mark
 * on any bank whose flag is "1". Views are recycled through a ViewHolder kept in the tag.
 */
package com.sylatec.ibroker.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylatec.ibroker.bean.BankBean;
import com.sylatec.ibroker.main.R;

import java.util.List;

/**
 * 提现选择银行列表：每行显示银行名称，flag 为 "1" 的银行显示选中标记。
 */
public class BankAdapter extends BaseAdapter {
	Context context;
	List<BankBean> list;

	public BankAdapter(Context context, List<BankBean> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public BankBean getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.pcar_bank_item, null);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.pcar_bank_item_name);
			holder.check = (ImageView) convertView.findViewById(R.id.pcar_bank_item_check);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.name.setText(list.get(position).getName());
		// Comparing against the literal first makes a null flag count as unchecked. INVISIBLE
		// rather than GONE keeps the mark's space, so names stay aligned either way; for example,
		// flag "1" shows the mark and "0" or null hides it.
		holder.check.setVisibility("1".equals(list.get(position).getFlag()) ? View.VISIBLE : View.INVISIBLE);
		return convertView;
	}

	private class ViewHolder {
		TextView name;
		ImageView check;
	}
}
