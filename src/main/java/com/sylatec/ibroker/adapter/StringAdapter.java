/*
 * Lists the per-project results of one customer report. setData replaces all rows and the customer
 * details at once, then refreshes the view. The customer line is built from the same four fields
 * on every row. The photo button appears only for rows with a non-empty record id, and a click
 * hands that id to the Context, which must implement MyPhotoUpFile.
 */
package com.sylatec.ibroker.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sylatec.ibroker.bean.ReportBean;
import com.sylatec.ibroker.main.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The outcome of a customer report, one row per chosen project: the project, the server's
 * message and the customer as entered. A row with a record id offers a photo, which the screen
 * (a MyPhotoUpFile) takes and uploads for that record.
 */
public class StringAdapter extends BaseAdapter {

	/** The screen that takes and uploads the photo of one reported record. */
	public interface MyPhotoUpFile {
		void setPhotoUpData(String fuPutonRecodTempid);
	}

	private Context context;
	/**
	 * Owned by the adapter: setData copies entries into it, so the caller's list can change later
	 * without touching the rows shown.
	 */
	private List<ReportBean> list;
	private String name, gender, phone, area;

	public StringAdapter(Context context) {
		this.context = context;
		this.list = new ArrayList<ReportBean>();
	}

	/**
	 * A null data list clears all rows, and the customer fields are replaced even then.
	 */
	public void setData(List<ReportBean> data, String name, String gender, String phone, String area) {
		this.list.clear();
		if (data != null) {
			this.list.addAll(data);
		}
		this.name = name;
		this.gender = gender;
		this.phone = phone;
		this.area = area;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public ReportBean getItem(int position) {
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
			convertView = LayoutInflater.from(context).inflate(R.layout.report_dialog_item, null);
			holder = new ViewHolder();
			holder.project = (TextView) convertView.findViewById(R.id.report_dialog_item_project);
			holder.message = (TextView) convertView.findViewById(R.id.report_dialog_item_message);
			holder.customer = (TextView) convertView.findViewById(R.id.report_dialog_item_customer);
			holder.photo = (TextView) convertView.findViewById(R.id.report_dialog_item_photo);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final ReportBean bean = list.get(position);
		holder.project.setText(bean.getCompanyName());
		holder.message.setText(bean.getMessage());
		// Only gender "1" gives 先生; any other value, null included, gives 女士. For example, name A,
		// gender "1", phone 123 and area 90 show "A(先生)  123  90平米".
		holder.customer.setText(name + ("1".equals(gender) ? "(先生)  " : "(女士)  ") + phone + "  " + area + "平米");
		if (bean.getId() != null && bean.getId().length() > 0) {
			holder.photo.setVisibility(View.VISIBLE);
			// The listener captures this row's bean, so a recycled row sends its own record id.
			// The cast of context runs only on click, and it throws ClassCastException then if the
			// Context is not a MyPhotoUpFile.
			holder.photo.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					((MyPhotoUpFile) context).setPhotoUpData(bean.getId());
				}
			});
		} else {
			holder.photo.setVisibility(View.GONE);
			// Drops the listener left by an earlier row, and with it that row's bean, when this
			// row has no id.
			holder.photo.setOnClickListener(null);
		}
		return convertView;
	}

	private class ViewHolder {
		TextView project, message, customer, photo;
	}
}
