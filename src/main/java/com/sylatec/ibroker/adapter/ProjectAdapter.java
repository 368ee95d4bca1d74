/*
 * Binds a list of Estate objects to project rows: each row shows a thumbnail, name, address, a
 * type label, a coupon badge, up to four extra labels, price, area, a record count, commission and
 * moment-price text, and an optional reward marker. getView reuses recycled rows through a
 * ViewHolder kept in the view tag, then rewrites the row from the Estate at that position. Taps
 * lead to three screens: the whole row opens ProjectDetailActivity with the Estate, the bottom
 * detail area opens HouseDetailActivity with only the id, and the reward text opens
 * ZoomImageViewActivity with the Estate. The list is held by reference, so changes to it show once
 * notifyDataSetChanged is called.
 */
package com.sylatec.ibroker.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylatec.ibroker.bean.Estate;
import com.sylatec.ibroker.main.R;
import com.sylatec.ibroker.main.broker.ProjectDetailActivity;
import com.sylatec.ibroker.main.broker.ZoomImageViewActivity;
import com.sylatec.ibroker.main.house.HouseDetailActivity;
import com.sylatec.ibroker.util.Tools;

import java.util.List;

public class ProjectAdapter extends BaseAdapter {

	private Context context; // 运行上下文
	private List<Estate> list; // 数据源

	/**
	 * 构造器
	 * @param context 运行上下文
	 * @param list 数据源
	 */
	public ProjectAdapter(Context context, List<Estate> list) {
		super();
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Estate getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is the position itself, so ids move when the list is reordered or items are
		// inserted.
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Declared final so the click listeners created below capture the Estate of this position.
		final Estate bean = list.get(position); // 数据
		ViewHolder viewHolder; // 视图容器
		// Views are inflated and looked up only when no recycled row is offered; a recycled row
		// brings its holder back through the tag, so scrolling avoids repeated findViewById calls.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.project_item_layout, null);
			viewHolder = new ViewHolder();
			viewHolder.projectItemIcon = (ImageView) convertView.findViewById(R.id.project_item_icon);
			viewHolder.projectItemCoupon=(TextView)convertView.findViewById(R.id.project_item_coupon);
			viewHolder.projectItemName = (TextView) convertView.findViewById(R.id.project_item_name);
			viewHolder.projectItemAddr = (TextView) convertView.findViewById(R.id.project_item_addr);
			viewHolder.projectItemLabel1 = (TextView) convertView.findViewById(R.id.project_item_label1);
			viewHolder.projectItemLabel2 = (TextView) convertView.findViewById(R.id.project_item_label2);
			viewHolder.projectItemLabel3 = (TextView) convertView.findViewById(R.id.project_item_label3);
			viewHolder.projectItemLabel4 = (TextView) convertView.findViewById(R.id.project_item_label4);
			viewHolder.projectItemLabel5 = (TextView)convertView.findViewById(R.id.project_item_label5);
			viewHolder.projectItemPrice = (TextView) convertView.findViewById(R.id.project_item_price);
			viewHolder.projectItemArea = (TextView) convertView.findViewById(R.id.project_item_area);
			viewHolder.projectItemCount = (TextView) convertView.findViewById(R.id.project_item_count);
			viewHolder.projectItemCommission3 = (TextView) convertView.findViewById(R.id.project_item_commission_3);
			viewHolder.projectItemMiaoJie3 = (TextView) convertView.findViewById(R.id.project_item_miaojie_3);
			viewHolder.projectItemDetail3 = (LinearLayout) convertView.findViewById(R.id.project_item_detail_3);
			viewHolder.company_activeimg = (TextView)convertView.findViewById(R.id.company_activeimg);
			viewHolder.company_activeimg_icon = convertView.findViewById(R.id.company_activeimg_icon);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// An empty thumbnail string gives the bundled default image; any other value is handed to
		// the image loader helper.
		if (!bean.getThumbnail().equals("")) {
			Tools.displayImageByImageLoader(bean.getThumbnail(), viewHolder.projectItemIcon);
		} else {
			viewHolder.projectItemIcon.setImageResource(R.mipmap.default_img_97_72);
		}
		viewHolder.projectItemName.setText(bean.getCompanyName());
		viewHolder.projectItemAddr.setText(bean.getAddress());
		/* 设置标签 */
		// 房屋类型
		switch (bean.getHtype()) {
		case "9f26dc24c323498890c21b5694aac610":viewHolder.projectItemLabel1.setText("住宅");
		viewHolder.projectItemCoupon.setBackgroundResource(R.mipmap.red_coupon_bg);//设置背景色
			break;
		case "a82ef1203ab9432db11bfb960aa003f8":viewHolder.projectItemLabel1.setText("写字间");
		viewHolder.projectItemCoupon.setBackgroundResource(R.mipmap.blue_coupon_bg);
			break;
		case "58da3844b02a47eead3f9987c48c2683":viewHolder.projectItemLabel1.setText("公寓");
		viewHolder.projectItemCoupon.setBackgroundResource(R.mipmap.purple_coupon_bg);
			break;
		case "9583f325f4c641129b20ad6df68f2d15":viewHolder.projectItemLabel1.setText("商铺");
		viewHolder.projectItemCoupon.setBackgroundResource(R.mipmap.orange_coupon_bg);
			break;
		case "2d75926081934babb8128854c3cda8ab":viewHolder.projectItemLabel1.setText("别墅");
		viewHolder.projectItemCoupon.setBackgroundResource(R.mipmap.light_nlue_coupon_bg);
			break;
		default:
			viewHolder.projectItemLabel1.setVisibility(View.GONE);
			break;
		}
		// 优惠券
		if (bean.getCoupon().equals("暂无") || bean.getCoupon().equals("")) {
			viewHolder.projectItemCoupon.setVisibility(View.GONE);
		} else {
			viewHolder.projectItemCoupon.setVisibility(View.VISIBLE);
			viewHolder.projectItemCoupon.setText(bean.getCoupon());
		}
		// 其他标签
		if (bean.getLableNames() != null && bean.getLableNames().length() > 0) {
			String[] labels = bean.getLableNames().split(",");
			// Length 0 is reachable: for "," split removes trailing empty strings and returns an
			// empty array.
			switch (labels.length) {
			case 0:
				viewHolder.projectItemLabel2.setVisibility(View.GONE);
				viewHolder.projectItemLabel3.setVisibility(View.GONE);
				viewHolder.projectItemLabel4.setVisibility(View.GONE);
				viewHolder.projectItemLabel5.setVisibility(View.GONE);
				break;
			case 1:
				viewHolder.projectItemLabel2.setVisibility(View.VISIBLE);
				viewHolder.projectItemLabel3.setVisibility(View.GONE);
				viewHolder.projectItemLabel4.setVisibility(View.GONE);
				viewHolder.projectItemLabel5.setVisibility(View.GONE);
				viewHolder.projectItemLabel2.setText(labels[0]);
				break;
			case 2:
				viewHolder.projectItemLabel2.setVisibility(View.VISIBLE);
				viewHolder.projectItemLabel3.setVisibility(View.VISIBLE);
				viewHolder.projectItemLabel4.setVisibility(View.GONE);
				viewHolder.projectItemLabel5.setVisibility(View.GONE);
				viewHolder.projectItemLabel2.setText(labels[0]);
				viewHolder.projectItemLabel3.setText(labels[1]);
				break;
			case 3:
				viewHolder.projectItemLabel2.setVisibility(View.VISIBLE);
				viewHolder.projectItemLabel3.setVisibility(View.VISIBLE);
				viewHolder.projectItemLabel4.setVisibility(View.VISIBLE);
				viewHolder.projectItemLabel5.setVisibility(View.GONE);
				viewHolder.projectItemLabel2.setText(labels[0]);
				viewHolder.projectItemLabel3.setText(labels[1]);
				viewHolder.projectItemLabel4.setText(labels[2]);
				break;
			default:
				viewHolder.projectItemLabel2.setVisibility(View.VISIBLE);
				viewHolder.projectItemLabel3.setVisibility(View.VISIBLE);
				viewHolder.projectItemLabel4.setVisibility(View.VISIBLE);
				viewHolder.projectItemLabel5.setVisibility(View.VISIBLE);
				viewHolder.projectItemLabel2.setText(labels[0]);
				viewHolder.projectItemLabel3.setText(labels[1]);
				viewHolder.projectItemLabel4.setText(labels[2]);
				viewHolder.projectItemLabel5.setText(labels[3]);
				break;
			}
		} else {
			viewHolder.projectItemLabel2.setVisibility(View.GONE);
			viewHolder.projectItemLabel3.setVisibility(View.GONE);
			viewHolder.projectItemLabel4.setVisibility(View.GONE);
			viewHolder.projectItemLabel5.setVisibility(View.GONE);
		}
		viewHolder.projectItemPrice.setText(bean.getPrice());
		viewHolder.projectItemArea.setText(bean.gethArea());
		// Concatenating with 人 makes the count a String, so setText gets text rather than an int
		// that it would read as a resource id.
		viewHolder.projectItemCount.setText(bean.getMyRecordCount()+"人");
		
		// 底部栏目
		viewHolder.projectItemCommission3.setText(bean.getCommisionStr());
		// A new listener is set on every bind, replacing the old one, so a recycled row opens the
		// detail of its current Estate.
		viewHolder.projectItemDetail3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, HouseDetailActivity.class);
				// Only the id is passed here, while the row and reward clicks put the Estate
				// itself, which requires Estate to be Serializable or Parcelable for putExtra to
				// accept it.
				intent.putExtra("id", bean.getId());
				context.startActivity(intent);
			}
		});
		
		// 项目点击事件
		convertView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, ProjectDetailActivity.class);
				intent.putExtra("estate", bean);
				context.startActivity(intent);
			}
		});
		
		// 秒结
		viewHolder.projectItemMiaoJie3.setText("秒结:"+bean.getMomentPriceStr());
		
		//添加标识图片
		//状态为1时显示标识图片
		if (bean.getActiveState() == 1) {
			viewHolder.company_activeimg.setVisibility(View.VISIBLE);
			viewHolder.company_activeimg_icon.setVisibility(View.VISIBLE);
			viewHolder.company_activeimg.setText("额外奖励");
			viewHolder.company_activeimg.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, ZoomImageViewActivity.class);
					intent.putExtra("estate", bean);
					context.startActivity(intent);
				}
			});
		}else{
			viewHolder.company_activeimg.setVisibility(View.VISIBLE);
			viewHolder.company_activeimg_icon.setVisibility(View.GONE);
			viewHolder.company_activeimg.setText("");
		}
		return convertView;
	}

	/**
	 * Caches the child views of one inflated row; one instance lives in each row's tag.
	 */
	private class ViewHolder {
		public ImageView projectItemIcon;
		public TextView projectItemCoupon;

		public TextView projectItemName;
		public TextView projectItemAddr;
		public TextView projectItemLabel1;
		public TextView projectItemLabel2;
		public TextView projectItemLabel3;
		public TextView projectItemLabel4;
		public TextView projectItemLabel5;
		public TextView projectItemPrice;
		public TextView projectItemArea;
		public TextView projectItemCount;

		
		
		public TextView company_activeimg;
		// 底部栏目
		public TextView projectItemCommission3;
		public TextView projectItemMiaoJie3;
		public LinearLayout projectItemDetail3;
		
		public View company_activeimg_icon;
	}
}
