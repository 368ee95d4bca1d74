/*
 * Binds a list of Order objects to ListView rows. Each row shows the order's goods as nested
 * sub-rows, plus a footer whose visible views, text and click actions depend on the single
 * adapter-wide type value, 0 to 4. getView rebinds every row on each call and reuses inflated
 * views through a ViewHolder stored in the row's tag. Clicks either open screens through
 * MainActivity.instance and its extraViewsOperater, or call one of the three private request
 * methods. Those methods post to the server through OkHttpClientManager; for removal and receipt
 * confirmation they delete the order from orderList and call notifyDataSetChanged once the reply
 * reports success.
 */
package com.sylatec.ibroker.adapter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.sylatec.ibroker.fragment.FragmentPointMall;
import com.sylatec.ibroker.main.emchat.ChatActivity;
import com.sylatec.ibroker.main.MainActivity;
import com.sylatec.ibroker.main.R;
import com.sylatec.ibroker.model.MyResponse;
import com.sylatec.ibroker.model.Order;
import com.sylatec.ibroker.redefineviews.MyTextView;
import com.sylatec.ibroker.tool.LoadingDialog;
import com.sylatec.ibroker.tool.OkHttpClientManager;
import com.sylatec.ibroker.tool.OkHttpClientManager.Param;
import com.sylatec.ibroker.tool.OkHttpClientManager.ResultCallback;
import com.sylatec.ibroker.util.Tools;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class MallMyOrderAdapter extends BaseAdapter {
	/**
	 * Holder of the row currently being bound, overwritten on every getView call; the click
	 * listeners therefore capture the final index rather than reading this field later.
	 */
	ViewHolder holder;
	/**
	 * Chooses the footer branch in getView for every row at once; values 0 to 4 each have a
	 * branch, and any other value leaves the footer views as the XML or the previous binding left
	 * them.
	 */
	int type;
	/**
	 * The empty ArrayList is replaced by the constructor argument, so the adapter works on the
	 * caller's own list and the request callbacks remove orders from it directly.
	 */
	List<Order> orderList = new ArrayList<Order>();
	/**
	 * Most recently inflated goods sub-row; it is reassigned on each pass of the loop in getView.
	 */
	View linearItem;

	/**
	 * Keeps the list reference as given, without copying it.
	 */
	public MallMyOrderAdapter(List<Order> order , int type) {
		this.type = type;
		orderList = order;
	}

	/**
	 * Only updates the field; rows already on screen keep their old footer until the list rebinds
	 * them, for example after notifyDataSetChanged.
	 */
	public void setType(int type) {
		this.type = type;
	}

	@Override
	public int getCount() {
		return orderList.size();
	}

	@Override
	public Object getItem(int position) {
		return orderList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift when an order is removed from the list.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Final copy of position, captured by the click listeners below so each row's buttons act
		// on the order it was bound to.
		final int index = position;
		// A recycled row already carries its ViewHolder in the tag set below, so findViewById runs
		// only once per inflated row view.
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			// Inflated with a null parent, so the ListView supplies the layout parameters instead
			// of the root element's layout attributes.
			convertView = MainActivity.inflater.inflate(R.layout.mall_my_list_item,
					null);
			holder = new ViewHolder();
			holder.removeOrder = (MyTextView) convertView
					.findViewById(R.id.mall_my_list_item_remove_order);
			holder.waitTv = (MyTextView) convertView
					.findViewById(R.id.mall_my_list_wait_tv);
			holder.ischecked = (CheckBox) convertView
					.findViewById(R.id.mall_my_list_item_ischecked);
			holder.remind = (MyTextView) convertView
					.findViewById(R.id.mall_my_list_item_remind);
			holder.waitExchangeFooter = (LinearLayout) convertView
					.findViewById(R.id.mall_my_list_footer_item_menu_wait_exchange);
			holder.footerWaitTaking = (LinearLayout) convertView
					.findViewById(R.id.mall_my_list_item_footer_menu_wait_taking);
			holder.totalNum = (MyTextView) convertView
					.findViewById(R.id.mall_my_list_item_total_number);
			holder.myListlinear = (LinearLayout) convertView
					.findViewById(R.id.mall_my_list_item_item_linear);
			holder.exchange = (MyTextView) convertView
					.findViewById(R.id.mall_my_list_item_exchangelist);
			holder.totalPrice = (MyTextView) convertView
					.findViewById(R.id.mall_my_list_item_total_price);
			holder.lookOverLogistics = (MyTextView) convertView
					.findViewById(R.id.mall_my_list_item_lookover_logistics);
			holder.comment = (MyTextView) convertView
					.findViewById(R.id.mall_my_list_item_comment);
			holder.callService = (MyTextView) convertView
					.findViewById(R.id.mall_my_list_item_call_service);
			holder.priceLinear = (LinearLayout) convertView
					.findViewById(R.id.mall_my_list_item_price_linear);

			// Storing the holder in the tag is what lets the recycled branch above reach these
			// views again.
			convertView.setTag(holder);
		}
		// 为订单中的每件商品加入一行
		holder.myListlinear.removeAllViews();
		// Running sums over the goods: two lines with num 2 and 3 and prices 100 and 50 end with
		// totalNum 5 and totalPrice 150, because each price is added once, not multiplied by num.
		int totalNum = 0;
		int totalPrice = 0;
		// Every pass inflates a fresh sub-row, so no sub-row view is shared between orders.
		for (int i = 0; i < orderList.get(position).getMallStoragePage().size(); i++) {
			ImageView img;
			MyTextView name, color, content, buyNum, price ;

			linearItem = MainActivity.inflater.inflate(
					R.layout.mall_my_list_item_item, null);
			img = (ImageView) linearItem.findViewById(R.id.mall_my_list_item_img);
			name = (MyTextView) linearItem.findViewById(R.id.mall_my_list_item_name);
			color = (MyTextView) linearItem
					.findViewById(R.id.mall_my_list_item_color);
			content = (MyTextView) linearItem
					.findViewById(R.id.mall_my_list_item_content);
			buyNum = (MyTextView) linearItem
					.findViewById(R.id.mall_my_list_buynum);
			price = (MyTextView) linearItem
					.findViewById(R.id.mall_my_list_item_price);

			Tools.displayImageByImageLoader(orderList.get(position)
					.getMallStoragePage().get(i).getPicture(), img);
			name.setText(orderList.get(position).getMallStoragePage().get(i)
					.getMallName());
			// An empty color or content hides its line; because the sub-row is freshly inflated, a
			// GONE set for an earlier order cannot carry over to this one.
			if (orderList.get(position).getMallStoragePage().get(i).getColor()
					.equals(""))
				color.setVisibility(View.GONE);
			else
				color.setText("\u989c\u8272\u5206\u7c7b:"
						+ orderList.get(position).getMallStoragePage().get(i).getColor());
			if (orderList.get(position).getMallStoragePage().get(i).getContent()
					.equals(""))
				content.setVisibility(View.GONE);
			else
				content.setText("\u51c0\u542b\u91cf:"
						+ orderList.get(position).getMallStoragePage().get(i).getContent());
			buyNum.setText("X " + orderList.get(position).getMallStoragePage().get(i).getNum());
			price.setText(""+ orderList.get(position).getMallStoragePage().get(i).getCurrentPrice());
			totalNum += orderList.get(position).getMallStoragePage().get(i).getNum();
			// The price is parsed back from the text set just above, so getCurrentPrice has to
			// render as a plain integer string or Integer.parseInt throws NumberFormatException.
			totalPrice += Integer.parseInt(price.getText().toString());
			holder.myListlinear.addView(linearItem);
		}

		// 按订单状态切换各控件的可见性
		if (type == 0) {
			// Type 0 wires the exchange, remove and contact-service buttons. Each branch sets the
			// visibility of the views it uses, since a recycled holder keeps whatever the previous
			// row set.
			holder.priceLinear.setVisibility(View.VISIBLE);
			// Logs how many goods this order holds.
			Log.i("ibroker",
					"orderList.get(index).getMallStoragePage().size()=="
							+ orderList.get(index).getMallStoragePage().size());
			holder.waitTv.setText("\u7b49\u5f85\u4e70\u5bb6\u5151\u6362");
			holder.footerWaitTaking.setVisibility(View.GONE);
			holder.ischecked.setVisibility(View.GONE);
			holder.remind.setVisibility(View.GONE);
			holder.waitExchangeFooter.setVisibility(View.VISIBLE);
			
			holder.exchange.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					// Empties the selection held on the static FragmentPointMall.mall detail
					// before the exchange opens, so earlier selections are not carried into this
					// order; the null and size checks only skip clearing when there is nothing to
					// clear.
					if (FragmentPointMall.mall.getMallDetail().getSelectedMallDetailContents() != null&&
							FragmentPointMall.mall.getMallDetail().getSelectedMallDetailContents().size() != 0) {
						FragmentPointMall.mall.getMallDetail().getSelectedMallDetailContents().clear();
					}
					// Shows the password fragment with argument 2, then passes this order's total
					// price and storage id to the fragment instance held by extraViewsOperater;
					// the values are set only after the show call.
					MainActivity.instance.extraViewsOperater
							.showFragmentInputPasswordMallExchange(2);
					MainActivity.instance.extraViewsOperater.fragmentInputPasswordMallExchange
							.setAllPriceAndStorageId((orderList.get(index)
									.getAllPrice()),
									(orderList.get(index).getMallStorageId()));

				}
			});

			// 移除订单，成功后刷新数据
			holder.removeOrder.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Only the positive button calls requestRemoveOrder; the negative button has
					// no listener and just closes the dialog.
					new AlertDialog.Builder(MainActivity.instance)
							.setMessage("\u786e\u8ba4\u53d6\u6d88\u8ba2\u5355?")
							.setPositiveButton("\u786e\u5b9a",new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog,int which) {

							requestRemoveOrder(index);
						}
					}).setNegativeButton("\u53d6\u6d88", null)
					.show();
				}
			});

			holder.callService.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Opens ChatActivity on the order's service account: chatType 1, the service
					// name as nickName, an empty icon and the service JID as chatUser.
					Intent intent = new Intent(MainActivity.instance,ChatActivity.class);
					intent.putExtra("chatType", 1);
					intent.putExtra("nickName",orderList.get(index).getServiceName());
					intent.putExtra("icon", "");
					intent.putExtra("chatUser",orderList.get(index).getServiceJID());
					MainActivity.instance.startActivity(intent);
				}
			});
			
		} else if (type == 1) {
			// Type 1 shows the remind button; a click posts a reminder for this order through
			// requestRemindLogistics.
			holder.priceLinear.setVisibility(View.VISIBLE);
			holder.waitTv.setText("\u4e70\u5bb6\u5df2\u5151\u6362");
			holder.footerWaitTaking.setVisibility(View.GONE);
			holder.ischecked.setVisibility(View.GONE);
			holder.remind.setVisibility(View.VISIBLE);
			holder.waitExchangeFooter.setVisibility(View.GONE);
			// Recycled rows that once had type 4 keep lookOverLogistics and comment GONE until a
			// type 2 or 3 branch makes them visible again.
			holder.remind.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					requestRemindLogistics(index);
				}
			});
		} else if (type == 2) {
			// Type 2 shows the logistics footer; the comment view is given new text, and its click
			// confirms receipt through requestSureTaked after a dialog.
			holder.priceLinear.setVisibility(View.VISIBLE);
			holder.waitTv.setText("\u5546\u57ce\u5df2\u53d1\u8d27");
			holder.footerWaitTaking.setVisibility(View.VISIBLE);
			holder.ischecked.setVisibility(View.GONE);
			holder.remind.setVisibility(View.GONE);
			holder.waitExchangeFooter.setVisibility(View.GONE);
			// Listeners are replaced on every bind, so a recycled row never keeps the previous
			// order's click target.
			holder.lookOverLogistics.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					MainActivity.instance.extraViewsOperater
					.showFragmentMallLogistics(orderList.get(index).getLogisticsId());
				}
			});
			holder.lookOverLogistics.setVisibility(View.VISIBLE);
			holder.comment.setVisibility(View.VISIBLE);
			holder.comment.setText("\u786e\u8ba4\u6536\u8d27");
			holder.comment.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					new AlertDialog.Builder(MainActivity.instance)
							.setMessage("\u786e\u8ba4\u6536\u8d27\u5417?")
							.setPositiveButton("\u786e\u5b9a",new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									requestSureTaked(index);
								}
							}).setNegativeButton("\u53d6\u6d88", null)
							.show();
				}
			});
		} else if (type == 3) {
			// Type 3 uses the same footer as type 2, but the comment view opens the evaluation
			// fragment for this order.
			holder.priceLinear.setVisibility(View.VISIBLE);
			holder.waitTv.setText("\u5151\u6362\u6210\u529f");
			holder.footerWaitTaking.setVisibility(View.VISIBLE);
			holder.ischecked.setVisibility(View.GONE);
			holder.remind.setVisibility(View.GONE);
			holder.waitExchangeFooter.setVisibility(View.GONE);
			holder.lookOverLogistics.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					MainActivity.instance.extraViewsOperater.showFragmentMallLogistics(orderList.get(index).getLogisticsId());
				}
			});
			holder.lookOverLogistics.setVisibility(View.VISIBLE);
			holder.comment.setVisibility(View.VISIBLE);
			holder.comment.setText("\u6211\u8981\u8bc4\u4ef7");
			holder.comment.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					MainActivity.instance.extraViewsOperater.showFragmentMallEvaluate();
					// Passes both the Order and its position; as with the exchange, the values are
					// set after the fragment is shown.
					MainActivity.instance.extraViewsOperater.fragmentMallEvaluate.setOrder(orderList.get(index),index);
				}
			});
		} else if (type == 4) {
			// Type 4 hides the price block and every footer action; listeners attached by earlier
			// bindings stay on the hidden views.
			holder.priceLinear.setVisibility(View.GONE);
			holder.waitTv.setText("\u8ba2\u5355\u5df2\u5b8c\u6210");
			holder.footerWaitTaking.setVisibility(View.GONE);
			holder.ischecked.setVisibility(View.GONE);
			holder.remind.setVisibility(View.GONE);
			holder.waitExchangeFooter.setVisibility(View.GONE);
			holder.lookOverLogistics.setVisibility(View.GONE);
			holder.comment.setVisibility(View.GONE);
		}
		// For every type, the footer count and total are read from the order's getMallNumber and
		// getAllPrice.
		holder.totalNum.setText("\u5171" + orderList.get(index).getMallNumber()+ "\u4ef6\u5546\u54c1 \u5408\u8ba1\u79ef\u5206");
		holder.totalPrice.setText(""+ orderList.get(index).getAllPrice());

		return convertView;
	}

	/**
	 * Cached child views of one order row, kept in the row's tag.
	 */
	class ViewHolder {
		MyTextView goodsNum, waitTv;
		CheckBox ischecked;
		LinearLayout waitExchangeFooter, footerWaitTaking;
		MyTextView remind, removeOrder, totalNum, exchange, totalPrice,
				lookOverLogistics, comment, callService;
		LinearLayout myListlinear;
		LinearLayout priceLinear;
	}
	
	/**
	 * Posts the order's storage id as searchKey; the toast appears on any response whatever its
	 * content, and onError does nothing, so a failed request shows no message.
	 */
	private void requestRemindLogistics(int index) {
		// 提醒卖家发货
		ResultCallback<MyResponse<String>> callback = new ResultCallback<MyResponse<String>>() {

			@Override
			public void onError(Request request, Exception e) {
			}

			@Override
			public void onResponse(MyResponse<String> response)throws JSONException {
				Toast.makeText(MainActivity.instance, "\u5df2\u7ecf\u5e2e\u60a8\u63d0\u9192\u5356\u5bb6\u53d1\u8d27\u5566",Toast.LENGTH_SHORT).show();
			}
		};
		OkHttpClientManager
				.postAsyn(OkHttpClientManager.ip
						+ "/api/mall/GetMallStorageReminder", callback,
						new Param("searchKey", orderList.get(index)
								.getMallStorageId()));
	}

	private void requestSureTaked(final int index) {
		// 确认收货
		final Order order = orderList.get(index);
		// The loading dialog is dismissed on every path: on error, on a failure status and on
		// success.
		final LoadingDialog dialog = new LoadingDialog(MainActivity.instance);
		dialog.show();
		ResultCallback<MyResponse<String>> callback = new ResultCallback<MyResponse<String>>() {

			@Override
			public void onError(Request request, Exception e) {
				dialog.dismiss();
			}

			@Override
			public void onResponse(MyResponse<String> response) throws JSONException {
				// Any non-zero status counts as failure; a retry toast is shown and the order
				// stays in the list.
				if (response.getStatus() != 0) {
					Toast.makeText(MainActivity.instance, "\u8bf7\u6c42\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5",Toast.LENGTH_SHORT).show();
					dialog.dismiss();
					return;
				}
				Toast.makeText(MainActivity.instance, "\u5df2\u786e\u8ba4\u6536\u8d27\uff0c\u5feb\u53bb\u7ed9\u5546\u54c1\u8bc4\u4ef7\u5427",Toast.LENGTH_SHORT).show();
				orderList.remove(order);
				MallMyOrderAdapter.this.notifyDataSetChanged();
				dialog.dismiss();
			}
		};
		OkHttpClientManager.postAsyn(OkHttpClientManager.ip
						+ "/api/Logistics/FinishLogistics", callback,
						new Param("logisticsId",orderList.get(index).getLogisticsId()));
	}

	private void requestRemoveOrder(final int index) {
		// Captured for the same reason as in requestSureTaked, so removal goes by object rather
		// than by a possibly shifted index.
		final Order order = orderList.get(index);
		ResultCallback<MyResponse<String>> callback = new ResultCallback<MyResponse<String>>() {
			@Override
			public void onError(Request request, Exception e) {
			}
			@Override
			public void onResponse(MyResponse<String> response) throws JSONException {
				// Only a result object equal to the string "true" removes the order; any other
				// reply, or an error, leaves the list unchanged.
				if (response.getResultObj().equals("true")){
					orderList.remove(order);
					MallMyOrderAdapter.this.notifyDataSetChanged();
				}
			}
		};
		OkHttpClientManager.postAsyn(OkHttpClientManager.ip+ "/api/mall/RemoveMallStorage", callback, 
				new Param("searchKey", orderList.get(index) .getMallStorageId()));
	}
	
}
