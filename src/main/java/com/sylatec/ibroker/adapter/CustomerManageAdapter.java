/*
 * Fills each customer row with name, phone, property and a status badge taken from the record's
 * state code, and opens a detail screen when the row is tapped. Name and phone choose between the
 * current customer fields and the user fields. The phone turns red once a deadline computed from a
 * base time and a rule length has passed. The state code selects the badge text, background, date
 * field and icon. Numeric fields that fail to parse fall back to zero, which leads to the gray
 * colour.
 */
package com.sylatec.ibroker.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylatec.ibroker.bean.FhPutOnRecord;
import com.sylatec.ibroker.main.R;
import com.sylatec.ibroker.main.broker.CustomerDetailActivity;
import com.sylatec.ibroker.util.LogUtils;
import com.sylatec.ibroker.util.PublicUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 客源管理列表ListView使用的适配器
 */
public class CustomerManageAdapter extends BaseAdapter {

	/**
	 * Used to inflate rows, look up colours and start the detail activity, so it has to be
	 * non-null.
	 */
	private Context context;
	private List<FhPutOnRecord> list;

	public CustomerManageAdapter(Context context) {
		super();
		this.context = context;
		list = new ArrayList<FhPutOnRecord>();
	}

	public CustomerManageAdapter(Context context, List<FhPutOnRecord> list) {
		super();
		this.context = context;
		this.list = new ArrayList<FhPutOnRecord>();
		// The caller's list is kept by reference, so later changes to it appear after
		// notifyDataSetChanged.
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final FhPutOnRecord bean = list.get(position);
		ViewHolder holder = null;
		if (convertView == null) {
			// Inflated without a parent, so the list does not supply layout parameters to the
			// row's root.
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
			holder.icon = (ImageView) convertView
					.findViewById(R.id.customer_name_icon);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();

		}
		// A blank current phone shows the user name; otherwise the user name is shown only when it
		// equals the current phone, for example current phone "A" and user name "A" shows "A",
		// while user name "B" shows the current customer name.
		if (bean.getCustomerTelNow() != null
				&& bean.getCustomerTelNow().trim().length() > 0) {
			if (bean.getCustomerTelNow().equals(bean.getUserName())) {
				holder.customerName.setText(bean.getUserName());

				LogUtils.v("----------------------bean.getUserName():"
						+ bean.getUserName());
			} else {
				holder.customerName.setText(bean.getCustomerNameNow());
			}
		} else {
			holder.customerName.setText(bean.getUserName());
		}

		// A blank current phone falls back to the user phone; otherwise the trimmed current phone
		// is compared with the user phone, and when they differ the untrimmed current phone is
		// shown.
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

		// Each numeric field that is missing or not an integer stays 0; a state of 0 matches
		// neither colour rule, and a rule length of 0 or less turns its rule off.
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
		// 带访状态——有效到期前三天内，红色字体显示手机号
		// 已成交状态-入住到期前三天内，红色字体显示手机号
		Date validTime = PublicUtils.StringToDate(bean.getValidTime(),
				"yyyy-MM-dd HH:mm");
		Date lastComeInTime = PublicUtils.StringToDate(
				bean.getLastComeInTime(), "yyyy-MM-dd HH:mm");
		// State 10 counts from the valid time with rule10, and state 15 counts from the last
		// check-in time with rule95. The base time is shifted by the rule length minus 3 through
		// PublicUtils.date_add, and the phone turns red once that shifted time is earlier than
		// now; with rule10 = 7 the offset passed is 4. Any other state, or a missing date, stays
		// gray.
		if (rcState == 10) {
			if (validTime == null || rule10 <= 0) {
				holder.customer_phone.setTextColor(context.getResources()
						.getColor(R.color.text_dark_gray));
			} else {
				if (PublicUtils.date_add(validTime, rule10 - 3).getTime() < new Date()
						.getTime()) {
					holder.customer_phone.setTextColor(context.getResources()
							.getColor(R.color.text_dark_red));
				} else {
					holder.customer_phone.setTextColor(context.getResources()
							.getColor(R.color.text_dark_gray));
				}
			}
		} else if (rcState == 15) {
			if (lastComeInTime == null || rule95 <= 0) {
				holder.customer_phone.setTextColor(context.getResources()
						.getColor(R.color.text_dark_gray));
			} else {
				if (PublicUtils.date_add(lastComeInTime, rule95 - 3).getTime() < new Date()
						.getTime()) {
					holder.customer_phone.setTextColor(context.getResources()
							.getColor(R.color.text_dark_red));
				} else {
					holder.customer_phone.setTextColor(context.getResources()
							.getColor(R.color.text_dark_gray));
				}
			}
		} else {
			holder.customer_phone.setTextColor(context.getResources()
					.getColor(R.color.text_dark_gray));
		}
		// Htype is matched against fixed type identifiers, and each match appends a bracketed
		// property-type label (residential, villa, shop, office or apartment) to the company name;
		// an unmatched type leaves the house text unchanged from the row's previous binding.
		switch (bean.getHtype()) {
		case "9f26dc24c323498890c21b5694aac610":
			holder.customerHouse.setText(bean.getCompanyName() + "[住宅]");
			break;
		case "2d75926081934babb8128854c3cda8ab":
			holder.customerHouse.setText(bean.getCompanyName() + "[别墅]");
			break;
		case "9583f325f4c641129b20ad6df68f2d15":
			holder.customerHouse.setText(bean.getCompanyName() + "[商铺]");
			break;
		case "a82ef1203ab9432db11bfb960aa003f8":
			holder.customerHouse.setText(bean.getCompanyName() + "[写字间]");
			break;
		case "58da3844b02a47eead3f9987c48c2683":
			holder.customerHouse.setText(bean.getCompanyName() + "[公寓]");
			break;
		}
		// The state string selects the badge text, background, the date field to show and the
		// icon. Codes 0 and 11 share the pending-review label but show different dates and icon
		// colours.
		switch (bean.getState()) {
		case "0":// 待审核
			holder.customerState.setText("等待审核");
			holder.customerState.setBackgroundResource(R.drawable.orange_corner_bg_30dp);
			holder.customerDate.setText(bean.getCreateDate());
			holder.icon.setImageResource(R.mipmap.customer_icon_green);
			break;
		case "11":// 带访失效等待审核
			holder.customerState.setText("等待审核");
			holder.customerState.setBackgroundResource(R.drawable.orange_corner_bg_30dp);
			holder.customerDate.setText(bean.getValidTime());
			holder.icon.setImageResource(R.mipmap.customer_icon_blue);
			break;
		case "10":// 带访确认
			holder.customerState.setText("带访确认");
			holder.customerState.setBackgroundResource(R.drawable.green_corner_bg_30dp);
			holder.customerDate.setText(bean.getValidTime());
			holder.icon.setImageResource(R.mipmap.customer_icon_green);
			break;
		case "15":// 已入住
			// Unlike the other states, a checked-in record takes its badge text from
			// getComeInSizeStr instead of a fixed label.
			holder.customerState.setText(bean.getComeInSizeStr());
			holder.customerState
					.setBackgroundResource(R.drawable.blue_corner_bg_30dp);
			holder.customerDate.setText(bean.getLastComeInTime());
			holder.icon.setImageResource(R.mipmap.customer_icon_blue);
			break;
		// Codes -1 and -95 share the invalid badge, gray icon and invalid time.
		case "-1":
			holder.customerState.setText("无效客户");
			holder.customerState.setBackgroundResource(R.drawable.gray_corner_bg_30dp);
			holder.customerDate.setText(bean.getInvalidTime());
			holder.icon.setImageResource(R.mipmap.customer_icon_gray);
			break;
		case "-95":// 主动申请无效
			holder.customerState.setText("无效客户");
			holder.customerState.setBackgroundResource(R.drawable.gray_corner_bg_30dp);
			holder.customerDate.setText(bean.getInvalidTime());
			holder.icon.setImageResource(R.mipmap.customer_icon_gray);
			break;
		case "-15":// 入住后掉单
			holder.customerState.setText("无效客户");
			holder.customerState.setBackgroundResource(R.drawable.gray_corner_bg_30dp);
			holder.icon.setImageResource(R.mipmap.customer_icon_gray);
		case "-90":// 带访未成功
			holder.customerState.setText("无效客户");
			holder.customerState.setBackgroundResource(R.drawable.gray_corner_bg_30dp);
			holder.customerDate.setText(bean.getInvalidTime());
			holder.icon.setImageResource(R.mipmap.customer_icon_gray);
			break;
		case "90":// 已认筹
			holder.customerState.setText("已认筹");
			holder.customerState.setBackgroundResource(R.drawable.orange_corner_bg_30dp);
			holder.customerDate.setText(bean.getRcTime());
			holder.icon.setImageResource(R.mipmap.customer_icon_orange);
			break;
		case "95":// 已成交
			// A closed deal always gets the red icon. A blank account state shows the plain deal
			// badge; otherwise the parsed code picks the label for -20 (green), -15 or -5
			// (orange), and any other value falls back to the plain red deal badge. Every branch
			// shows the finish time.
			holder.icon.setImageResource(R.mipmap.customer_icon_red);
			if (bean.getFhAccountState() == null
					|| "".equals(bean.getFhAccountState().trim())) {
				holder.customerState.setText("已成交");
				holder.customerState
						.setBackgroundResource(R.drawable.red_corner_bg_30dp);
				holder.customerDate.setText(bean.getFinishTime());
			} else {
				switch (Integer.parseInt(bean.getFhAccountState())) {
				case -20:
					holder.customerState.setText("已调单");
					holder.customerState
							.setBackgroundResource(R.drawable.green_corner_bg_30dp);
					holder.customerDate.setText(bean.getFinishTime());
					break;
				case -15:
					holder.customerState.setText("调单中");
					holder.customerState
							.setBackgroundResource(R.drawable.orange_corner_bg_30dp);
					holder.customerDate.setText(bean.getFinishTime());
					break;
				case -5:
					holder.customerState.setText("退单中");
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
			}
			break;
		// Unlisted states leave the badge, date and icon as the recycled row last had them.
		default:
			break;
		}

		// A new listener is attached on every bind, so a recycled row opens the record it
		// currently shows; the detail screen receives the record id and its raw state string.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, CustomerDetailActivity.class);
				intent.putExtra("id", bean.getId());
				intent.putExtra("type", bean.getState());
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	/**
	 * Held in the row's tag so that findViewById runs only when a row is first inflated.
	 */
	private class ViewHolder {
		TextView customerName;

		// 客源来源楼盘
		TextView customerHouse;

		TextView customer_phone;
		// 客源当前状态
		TextView customerState;

		// 客源当前状态对应的时间
		TextView customerDate;

		// 客源的状态图标
		ImageView icon;
	}

}
