/*
 * Binds a list of FhPutOnRecord beans to customer rows in a list view, and recycles row views
 * through a ViewHolder kept in each view's tag. For each row, getView picks a display name and
 * phone and turns the phone red when a state-specific deadline is near. It also appends a
 * bracketed category to the company name based on the bean's htype, and sets a status label,
 * background and date based on the state string. Tapping a row opens CustomerDetailActivity with
 * the bean's id and state as extras.
 */
package com.sylatec.ibroker.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sylatec.ibroker.bean.FhPutOnRecord;
import com.sylatec.ibroker.main.R;
import com.sylatec.ibroker.main.broker.CustomerDetailActivity;
import com.sylatec.ibroker.util.PublicUtils;

import java.util.Date;
import java.util.List;

public class CustomerSearchAdapter extends BaseAdapter {

	/**
	 * This is the caller's list itself, not a copy, and getCount and getView read it on every
	 * call. Callers change this list and then call notifyDataSetChanged to refresh the rows.
	 */
	private List<FhPutOnRecord> list;
	/**
	 * Used to inflate rows, resolve colours and drawables, and start the detail screen.
	 */
	private Context context;

	public CustomerSearchAdapter(Context context, List<FhPutOnRecord> list) {
		super();
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public FhPutOnRecord getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids do not stay stable when the list is reordered or
		// changed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final FhPutOnRecord bean = list.get(position);
		ViewHolder holder;
		// A new row is inflated and its five text views are looked up once; a recycled row takes
		// them from its tag instead.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.cusromer_item_layout, null);
			holder = new ViewHolder();

			holder.customerName = (TextView) convertView
					.findViewById(R.id.customer_name);
			holder.customer_phone = (TextView) convertView
					.findViewById(R.id.customer_phone);
			holder.customerHouse = (TextView) convertView
					.findViewById(R.id.customer_house);
			holder.customerState = (TextView) convertView
					.findViewById(R.id.customer_state);

			holder.customerDate = (TextView) convertView
					.findViewById(R.id.customer_date);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The parsed value is discarded, and a null or non-numeric count-down is ignored so the
		// row is still bound.
		try {
			Integer.parseInt(bean.getCountDown().trim());
		} catch (Exception e) {
		}
		// The name is userName when customerTelNow is null or blank, or when it equals userName;
		// otherwise it is customerNameNow.
		if (bean.getCustomerTelNow() != null
				&& bean.getCustomerTelNow().trim().length() > 0) {
			if (bean.getCustomerTelNow().equals(bean.getUserName())) {
				holder.customerName.setText(bean.getUserName());
			} else {
				holder.customerName.setText(bean.getCustomerNameNow());
			}
		} else {
			holder.customerName.setText(bean.getUserName());
		}
		// The phone follows the same pattern: userPhone when customerTelNow is blank or, once
		// trimmed, equals userPhone; otherwise customerTelNow itself.
		if (bean.getCustomerTelNow() != null
				&& bean.getCustomerTelNow().trim().length() > 0) {
			if (bean.getCustomerTelNow().trim().equals(bean.getUserPhone())) {
				holder.customer_phone.setText(bean.getUserPhone());
			} else {
				holder.customer_phone.setText(bean.getCustomerTelNow());
			}
		} else {
			holder.customer_phone.setText(bean.getUserPhone());
		}
		// A new listener is set on each bind so that a recycled view opens the bean for this
		// position, not the one it showed before.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, CustomerDetailActivity.class);
				intent.putExtra("id", bean.getId());
				intent.putExtra("type", bean.getState());
				context.startActivity(intent);
			}
		});
		// State and both rules stay 0 when missing or non-numeric. A 0 in any of them leads to the
		// gray branches below.
		int rcState = 0;
		try {
			rcState = Integer.parseInt(bean.getState());
		} catch (Exception e) {

		}
		int rule10 = 0;
		try {
			rule10 = Integer.parseInt(bean.getRule10());
		} catch (Exception e) {
		}
		int rule95 = 0;
		try {
			rule95 = Integer.parseInt(bean.getRule95());
		} catch (Exception e) {
		}
		// A null result from StringToDate also selects the gray colour for its state.
		Date validTime = PublicUtils.StringToDate(bean.getValidTime(),
				"yyyy-MM-dd HH:mm");
		Date lastComeInTime = PublicUtils.StringToDate(
				bean.getLastComeInTime(), "yyyy-MM-dd HH:mm");
		// Highlight the phone in red when the deadline is less than 3 days away
		if (rcState == 10) {
			if (validTime != null && rule10 > 0) {
				// Example: with rule10 = 30 the cutoff is validTime moved by 27 through date_add.
				// Once the current time passes that point the phone is red; before that it stays
				// dark gray.
				if (PublicUtils.date_add(validTime, rule10 - 3).getTime() < new Date()
						.getTime()) {
					holder.customer_phone.setTextColor(context.getResources()
							.getColor(R.color.text_dark_red));
				} else {
					holder.customer_phone.setTextColor(context.getResources()
							.getColor(R.color.text_dark_gray));
				}
			} else {
				holder.customer_phone.setTextColor(context.getResources()
						.getColor(R.color.text_dark_gray));
			}

		} else if (rcState == 15) {
			if (lastComeInTime != null && rule95 > 0) {
				if (PublicUtils.date_add(lastComeInTime, rule95 - 3).getTime() < new Date()
						.getTime()) {

					holder.customer_phone.setTextColor(context.getResources()
							.getColor(R.color.text_dark_red));
				} else {
					holder.customer_phone.setTextColor(context.getResources()
							.getColor(R.color.text_dark_gray));
				}
			} else {
				holder.customer_phone.setTextColor(context.getResources()
						.getColor(R.color.text_dark_gray));
			}
		} else {
			holder.customer_phone.setTextColor(context.getResources().getColor(
					R.color.text_dark_gray));
		}
		// Each known htype id appends a fixed bracketed category to the company name. An unmatched
		// id leaves the house text as it was.
		switch (bean.getHtype()) {
		case "a82ef1203ab9432db11bfb960aa003f8":
			holder.customerHouse.setText(bean.getCompanyName() + "[写字间]");
			break;
		case "58da3844b02a47eead3f9987c48c2683":
			holder.customerHouse.setText(bean.getCompanyName() + "[公寓]");
			break;
		case "9583f325f4c641129b20ad6df68f2d15":
			holder.customerHouse.setText(bean.getCompanyName() + "[商铺]");
			break;
		case "2d75926081934babb8128854c3cda8ab":
			holder.customerHouse.setText(bean.getCompanyName() + "[别墅]");
			break;
		case "9f26dc24c323498890c21b5694aac610":
			holder.customerHouse.setText(bean.getCompanyName() + "[住宅]");
			break;
		default:
			break;
		}

		// Each listed state sets the status text, its rounded background and the date shown. That
		// date is the creation date for 0, the invalid time for the negative states, the valid
		// time for 10, the last visit time for 11 and 15, and the rc time for 90. A state not
		// listed here changes none of these three views.
		switch (bean.getState()) {

		case "0":
			holder.customerState.setText("等待审核");
			holder.customerState
					.setBackgroundResource(R.drawable.orange_corner_bg_30dp);
			holder.customerDate.setText(bean.getCreateDate());
			break;

		case "-1":
			holder.customerState.setText("无效客户");
			holder.customerState
					.setBackgroundResource(R.drawable.gray_corner_bg_30dp);
			holder.customerDate.setText(bean.getInvalidTime());
			break;
		case "-15":
			holder.customerState.setText("无效客户");
			holder.customerState
					.setBackgroundResource(R.drawable.gray_corner_bg_30dp);
		case "-90":
			holder.customerState.setText("无效客户");
			holder.customerState
					.setBackgroundResource(R.drawable.gray_corner_bg_30dp);
			holder.customerDate.setText(bean.getInvalidTime());
			break;
		case "-95":
			holder.customerState.setText("无效客户");
			holder.customerState
					.setBackgroundResource(R.drawable.gray_corner_bg_30dp);
			holder.customerDate.setText(bean.getInvalidTime());
			break;
		case "10":
			holder.customerState.setText("带访确认");
			holder.customerState
					.setBackgroundResource(R.drawable.green_corner_bg_30dp);
			holder.customerDate.setText(bean.getValidTime());
			break;

		case "11":
			holder.customerState.setText("等待审核");
			holder.customerState
					.setBackgroundResource(R.drawable.orange_corner_bg_30dp);
			holder.customerDate.setText(bean.getLastComeInTime());
			break;

		// Shows the text from getComeInSizeStr instead of a fixed label.
		case "15":
			holder.customerState.setText(bean.getComeInSizeStr());
			holder.customerState
					.setBackgroundResource(R.drawable.blue_corner_bg_30dp);
			holder.customerDate.setText(bean.getLastComeInTime());
			break;

		case "90":
			holder.customerState.setText("已认筹");
			holder.customerState
					.setBackgroundResource(R.drawable.orange_corner_bg_30dp);
			holder.customerDate.setText(bean.getRcTime());
			break;

		case "95":
			// A null or blank account state is shown like an unlisted one: the same label, a red
			// background and the finish time.
			if(bean.getFhAccountState()==null||"".equals(bean.getFhAccountState().trim())){
				holder.customerState.setText("已成交");
				holder.customerState
				.setBackgroundResource(R.drawable.red_corner_bg_30dp);
				holder.customerDate.setText(bean.getFinishTime());			
				break;
            }
			// Account states -20, -5 and -15 each get their own label and background; all of them
			// still show the finish time.
			switch (Integer.parseInt(bean.getFhAccountState())) {
			case -20:
				holder.customerState.setText("已调单");
				holder.customerState
						.setBackgroundResource(R.drawable.green_corner_bg_30dp);
				holder.customerDate.setText(bean.getFinishTime());
				break;

			case -5:
				holder.customerState.setText("退单中");
				holder.customerState
						.setBackgroundResource(R.drawable.orange_corner_bg_30dp);
				holder.customerDate.setText(bean.getFinishTime());
				break;

			case -15:
				holder.customerState.setText("调单中");
				holder.customerState
						.setBackgroundResource(R.drawable.orange_corner_bg_30dp);
				holder.customerDate.setText(bean.getFinishTime());
				break;

			default:
				holder.customerState.setText("已成交");
				holder.customerState
						.setBackgroundResource(R.drawable.red_corner_bg_30dp);
				holder.customerDate.setText(bean.getFinishTime());
				break;
			}
			break;

		default:
			break;
		}
		return convertView;
	}

	/**
	 * Caches the row's text views in its tag so that rebinding a recycled row skips the lookups.
	 */
	private class ViewHolder {
		TextView customerName;
		TextView customerHouse;
		TextView customerDate;

		TextView customerState;

		TextView customer_phone;
	}

}
