/*
 * Renders FhBespeakCar order records as list rows and forwards row taps to a caller-supplied
 * callback. setDate replaces the adapter's list and notifies the view. getView reuses cached child
 * views from the row tag, fills the text fields, maps the numeric state to a label, a header
 * colour and call-photo visibility, and attaches new click listeners tied to the row position. The
 * two listeners hand the record's look id or end-photo URL to the PhotoGrashInterface given to the
 * two-argument constructor.
 */
package com.sylatec.ibroker.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylatec.ibroker.bean.FhBespeakCar;
import com.sylatec.ibroker.main.R;
import com.sylatec.ibroker.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 专车订单   传入的为专车订单实体类
 */
public class PcarOrderAdapter extends BaseAdapter {
	Context context;
	List<FhBespeakCar> list = new ArrayList<FhBespeakCar>();
	String accountType;
	/**
	 * Receives the row taps; only the two-argument constructor sets it, and both click handlers
	 * call it.
	 */
	PhotoGrashInterface mPhotoGrashInterface;
	
	public PcarOrderAdapter(Context context) {
		this.context = context;
	}
	
	public PcarOrderAdapter(Context context,PhotoGrashInterface photoGrashInterface) {
		this.context = context;
		this.mPhotoGrashInterface = photoGrashInterface;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public FhBespeakCar getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int i, View view, ViewGroup viewGroup) {
		ViewHolder viewHolder;

		View v;
		// A new row is inflated once and its lookups are stored in the holder kept as the view's
		// tag; recycled rows take the holder back from that tag.
		if (view == null) {
			viewHolder = new ViewHolder();
			v = View.inflate(context, R.layout.pcar_driver_order_manage_item, null);
			viewHolder.orderItemTitleLayout = (LinearLayout) v.findViewById(R.id.pcar_driver_order_item_title_layout);

			viewHolder.orderItemCity = (TextView) v.findViewById(R.id.pcar_driver_order_item_city);
			viewHolder.orderItemId = (TextView) v.findViewById(R.id.pcar_driver_order_item_id);
			viewHolder.orderItemDate = (TextView) v.findViewById(R.id.pcar_driver_order_item_date);

			viewHolder.orderItemUserName = (TextView) v.findViewById(R.id.pcar_driver_order_item_user_name);
			viewHolder.orderItemUserPhone = (TextView) v.findViewById(R.id.pcar_driver_order_item_user_phone);

			viewHolder.orderItemOrderMoney = (TextView) v.findViewById(R.id.pcar_dirver_order_item_money);
			viewHolder.orderItemOrderState = (TextView) v.findViewById(R.id.pcar_dirver_order_item_state);
			viewHolder.orderItemOrderStartAddress = (TextView) v.findViewById(R.id.pcar_driver_order_item_startaddress);
			viewHolder.orderItemOrderEndAddress = (TextView) v.findViewById(R.id.pcar_driver_order_item_endaddress);
			
			viewHolder.orderItemOrderCallPhoto = (LinearLayout) v.findViewById(R.id.pcar_driver_order_item_callphoto);
			viewHolder.orderItemOrderCallPhotoGrash = (LinearLayout) v.findViewById(R.id.pcar_driver_order_item_photograph);
		
			v.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
			v = view;
		}

		// Each text field is set on every bind so a recycled row does not keep the values of the
		// record it showed before.
		viewHolder.orderItemId.setText(list.get(i).getCode());
		// 订单时间
		viewHolder.orderItemDate.setText(list.get(i).getAcceptTime());
		// 客户的姓名
		viewHolder.orderItemUserName.setText(list.get(i).getName());
		// 客户的电话
		viewHolder.orderItemUserPhone.setText(list.get(i).getPhone());
		// 订单费用
		viewHolder.orderItemOrderMoney.setText(String.valueOf(list.get(i).getPrice()));
		// 起点位置
		viewHolder.orderItemOrderStartAddress.setText(list.get(i).getBeginPointAddress());
		// 终点位置
		viewHolder.orderItemOrderEndAddress.setText(list.get(i).getEndPointName());
		
		//订单状态
		String orderState = "";
		// The state string is parsed to an int for the switch: 0 and -95 show the call-photo
		// layout, 10 and 95 hide it, and each case sets its own header colour. Any other value
		// leaves the label empty and sets neither colour nor visibility.
		switch (Integer.valueOf(list.get(i).getState())) {
		// 0 未完成，10 待审核，95 审核通过，-95 审核不通过
		case 0:
			orderState = "未完成";
			viewHolder.orderItemOrderCallPhoto.setVisibility(View.VISIBLE);
			viewHolder.orderItemTitleLayout.setBackgroundColor(context.getResources().getColor(R.color.blue));
			break;
		case 10:
			orderState = "待审核";
			viewHolder.orderItemTitleLayout.setBackgroundColor(context.getResources().getColor(R.color.blue));
			//隐藏对客户和复印照片显示
			viewHolder.orderItemOrderCallPhoto.setVisibility(View.GONE);
			break;
		case 95:
			orderState = "审核通过";
			viewHolder.orderItemTitleLayout.setBackgroundColor(context.getResources().getColor(R.color.text_green));
			//隐藏对客户和复印照片显示
			viewHolder.orderItemOrderCallPhoto.setVisibility(View.GONE);
			break;
		case -95:
			orderState = "审核不通过";
			viewHolder.orderItemTitleLayout.setBackgroundColor(context.getResources().getColor(R.color.text_gray));
			//显示对客户和复印照片显示
			viewHolder.orderItemOrderCallPhoto.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
		
		viewHolder.orderItemOrderState.setText(orderState);

		//点击通知打电话位置
		viewHolder.orderItemOrderCallPhoto.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Listeners are replaced on each bind, so they capture the current position i; a
				// tap passes the tapped view and that record's look id.
				mPhotoGrashInterface.callPhotoGrash(v, list.get(i).getFhBespeakLookId());
			}
		});
		//点击查看照片
		viewHolder.orderItemOrderCallPhotoGrash.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The URL is read from the list when the tap happens, so it reflects the list
				// contents at click time, not at bind time.
				String url  = list.get(i).getEndPhoto();
				LogUtils.v("-=--专车订单-查看图片==list.get(i).getEndPhoto():"+list.get(i).getEndPhoto());
				mPhotoGrashInterface.showPhotoGrash(v, url);
			}
		});
		
		return v;
	}

	/**
	 * Holds the row's child views; it is stored as the row view's tag so recycled rows skip
	 * findViewById.
	 */
	private class ViewHolder {
		LinearLayout orderItemTitleLayout;

		TextView orderItemCity;
		TextView orderItemId;
		TextView orderItemDate;
		//客户信息
		TextView orderItemUserName;
		TextView orderItemUserPhone;
		//订单信息
		TextView orderItemOrderMoney;
		TextView orderItemOrderState;
		TextView orderItemOrderStartAddress;
		TextView orderItemOrderEndAddress;

		LinearLayout orderItemOrderCallPhoto;
		LinearLayout orderItemOrderCallPhotoGrash;
	}

	/**
	 * Copies obj into the adapter's own list, so obj must not be null; accountType is stored
	 * alongside, and the notify makes visible rows rebind.
	 */
	public void setDate(List<FhBespeakCar> obj, String accountType) {
		this.accountType = accountType;
		list.clear();
		list.addAll(obj);
		notifyDataSetChanged();
	}
	
	/**
	 * 拍照相关操作的回调接口
	 */
	public interface PhotoGrashInterface {

		/**
		 * Called from the call-photo layout's click handler with the tapped view and the record's
		 * look id.
		 */
		public void callPhotoGrash(View v, String fhBespeakLookId);

		/**
		 * Called from the photo layout's click handler with the tapped view and the record's
		 * end-photo URL.
		 */
		public void showPhotoGrash(View v,String endPhtotUrl);
	}
}
