/*
 * Renders each order account record as a list row, choosing texts, colours and visibility from the
 * record's fields and from the account type passed in. setDate copies in a new list, stores the
 * account type and notifies the list view, and getView reads both on every bind. Rows are recycled
 * through a ViewHolder kept in the view's tag, so each bind must set every view whose look depends
 * on the record. getView runs in a fixed order: header and customer fields, then the account-type
 * block, then the record-type block, then the state block, which may override colours and texts
 * set earlier.
 */
package com.sylatec.ibroker.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylatec.ibroker.bean.FhAccount;
import com.sylatec.ibroker.bean.FhAccountStep;
import com.sylatec.ibroker.main.R;
import com.sylatec.ibroker.util.PublicUtils;

import java.util.ArrayList;
import java.util.List;

public class OrderAdapter extends BaseAdapter {
	/**
	 * Used to inflate row layouts and to resolve colour resources on each bind.
	 */
	Context context;
	/**
	 * Owned by the adapter: setDate replaces its contents rather than the reference, so the
	 * caller's list is not held.
	 */
	List<FhAccount> list = new ArrayList<FhAccount>();
	/**
	 * "1" selects the unsettled look and any other value the settled one; getView reads it on
	 * every bind, so setDate must run before rows are drawn.
	 */
	String accountType;

	public OrderAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public FhAccount getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position itself, not anything taken from the record.
		return position;
	}

	/**
	 * Reuses the holder from a recycled view's tag, or builds one on first use, then fills the row
	 * from the record at position i.
	 */
	@Override
	public View getView(final int i, View view, ViewGroup viewGroup) {
		ViewHolder viewHolder;
		// Set only in the state -10 or -20 branch under account type "1": the agency_step
		// receivable, added to the moment price when that price has been paid.
		double agencyPriceDouble;
		double sumPrice;

		View v;
		// A null view means no recycled row is available, so the layout is inflated once and its
		// lookups are stored in the holder; later binds of this view skip findViewById.
		if (view == null) {
			viewHolder = new ViewHolder();
			v = View.inflate(context, R.layout.order_manage_item, null);
			viewHolder.orderItemTitleLayout = (LinearLayout) v.findViewById(R.id.order_item_title_layout);

			viewHolder.orderItemCity = (TextView) v.findViewById(R.id.order_item_city);
			viewHolder.orderItemId = (TextView) v.findViewById(R.id.order_item_id);
			viewHolder.orderItemDate = (TextView) v.findViewById(R.id.order_item_date);

			viewHolder.orderItemUserName = (TextView) v.findViewById(R.id.order_item_user_name);
			viewHolder.orderItemUserPhone = (TextView) v.findViewById(R.id.order_item_user_phone);

			viewHolder.orderItemProject = (TextView) v.findViewById(R.id.order_item_project);
			viewHolder.orderItemType = (TextView) v.findViewById(R.id.order_item_type);
			viewHolder.orderItemYongjin = (TextView) v.findViewById(R.id.order_item_yongjin);

			viewHolder.orderItemJiesuanLayout = (LinearLayout) v.findViewById(R.id.order_item_jiesuan_layout);
			viewHolder.orderItemJiesuanText = (TextView) v.findViewById(R.id.order_item_jiesuan_text);
			viewHolder.orderItemMiaojieDateLayout = (LinearLayout) v.findViewById(R.id.order_item_miaojie_date_layout);
			viewHolder.orderItemMiaojieDateText = (TextView) v.findViewById(R.id.order_item_miaojie_date_text);
			viewHolder.orderItemJiesuanDateLayout = (LinearLayout) v.findViewById(R.id.order_item_jiesuan_date_layout);
			viewHolder.orderItemJiesuanDateText = (TextView) v.findViewById(R.id.order_item_jiesuan_date_text);

			viewHolder.orderItemMiaojieLayout = (LinearLayout) v.findViewById(R.id.order_item_miaojie_layout);
			viewHolder.orderItemMiaojieText = (TextView) v.findViewById(R.id.order_item_miaojie_text);

			viewHolder.orderItemJiesuanZhuangtai = (TextView) v.findViewById(R.id.order_item_jiesuan_zhuangtai);

			// 退单原因、状态 ---start
			viewHolder.orderStatusTag = (LinearLayout) v.findViewById(R.id.order_item_orderstatus);
			viewHolder.orderStatus = (TextView) v.findViewById(R.id.order_item_user_status);
			viewHolder.orderCause = (TextView) v.findViewById(R.id.order_item_user_cause);
			viewHolder.orderConfigTag = (TextView) v.findViewById(R.id.order_item_status_tag);
			viewHolder.commissionMoney = (TextView) v.findViewById(R.id.order_item_commission_money);
			viewHolder.commissionMoneyTag = (TextView) v.findViewById(R.id.order_item_commission_tag);
			viewHolder.orderItemCommissionTag = (LinearLayout) v.findViewById(R.id.order_item_money_commission_tag);
			// 退单原因、状态 ---end
			v.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
			v = view;
		}

		viewHolder.orderItemCity.setText(list.get(i).getCityName());
		// Code and agency name are joined with no separator, then a colon and the store name: code
		// A1, agency X and store Y give "A1X:Y".
		viewHolder.orderItemId.setText(list.get(i).getCode() + list.get(i).getAgencyName() + ":" + list.get(i).getStoreName());
		// 订单时间
		viewHolder.orderItemDate.setText(PublicUtils.DateToString(PublicUtils.StringToDate(list.get(i).getUpdateDate(), "yyyy-MM-dd HH:mm"), "yyyy-MM-dd HH:mm"));
		// 客户的姓名
		if (list.get(i).getCustomerTelNow() != null && list.get(i).getCustomerTelNow().trim().length() > 0) {
			// A non-blank current customer tel equal to the user name shows the user name; a
			// different tel shows the current customer name; a null or blank tel falls back to the
			// user name.
			if (list.get(i).getCustomerTelNow().equals(list.get(i).getUserName())) {
				viewHolder.orderItemUserName.setText(list.get(i).getUserName());
			} else {
				viewHolder.orderItemUserName.setText(list.get(i).getCustomerNameNow());
			}
		} else {
			viewHolder.orderItemUserName.setText(list.get(i).getUserName());
		}
		// 客户的电话(objCustomerTelNow为空时候直接使用UserPhone)
		if (list.get(i).getCustomerTelNow() != null && list.get(i).getCustomerTelNow().trim().length() > 0) {
			// The tel is trimmed before comparing: a match, or a blank tel, shows the user's
			// display phone, and a differing tel shows its own display form.
			if (list.get(i).getCustomerTelNow().trim().equals(list.get(i).getUserPhoneShow())) {
				viewHolder.orderItemUserPhone.setText(list.get(i).getUserPhoneShow());
			} else {
				viewHolder.orderItemUserPhone.setText(list.get(i).getCustomerTelNowShow());
			}
		} else {
			viewHolder.orderItemUserPhone.setText(list.get(i).getUserPhoneShow());
		}

		// The amount is the price of the last step in the list, so the list must be non-empty;
		// with three steps, index 2 is used.
		viewHolder.orderItemYongjin.setText(PublicUtils.getDoubleStr(list.get(i).getStepList().get(list.get(i).getStepList().size() - 1).getPrice()) + "元");
		// 商品房
		viewHolder.orderItemProject.setText(list.get(i).getHouseCompanyName() + "[" + list.get(i).getHouseTypeName() + "]");
		// 1:未结算，其他:已结算
		if (accountType.equals("1")) {
			// 未结算界面
			viewHolder.orderItemTitleLayout.setBackgroundColor(context.getResources().getColor(R.color.blue));
			// The settled-date row is hidden here, but the state block below can show it again for
			// state -10 or -20 with a finish date.
			viewHolder.orderItemJiesuanZhuangtai.setText("未结算");
			viewHolder.orderItemJiesuanDateLayout.setVisibility(View.GONE);
		} else {
			// 已结算界面===结算时间
			viewHolder.orderItemTitleLayout.setBackgroundColor(context.getResources().getColor(R.color.dark_blue));
			viewHolder.orderItemJiesuanZhuangtai.setText("已结算");
			viewHolder.orderItemJiesuanDateLayout.setVisibility(View.VISIBLE);
			viewHolder.orderItemJiesuanDateText.setText("结算时间" + list.get(i).getFinishDate());
		}

		// 订单录入方式，判断是线上还是线下成交
		if (list.get(i).getRecordType().equals("1")) {
			// 线上成交===隐藏秒结
			viewHolder.orderItemType.setText("线上成交");
			// Online records hide both moment layouts and the Jiesuan layout; this has to be done
			// on every bind because a recycled row may still show them from an offline record.
			viewHolder.orderItemMiaojieLayout.setVisibility(View.GONE);
			viewHolder.orderItemMiaojieDateLayout.setVisibility(View.GONE);
			viewHolder.orderItemJiesuanLayout.setVisibility(View.GONE);
		} else {
			viewHolder.orderItemType.setText("线下成交");
			// Offline records show the moment section only when getIsMomentAccount is "1"; then
			// getIsMomentPay "1" picks the paid text and the moment date, and any other value
			// picks the unpaid texts.
			if (list.get(i).getIsMomentAccount().equals("1")) {
				// 有秒结===显示秒结
				viewHolder.orderItemMiaojieLayout.setVisibility(View.VISIBLE);
				// 有秒结===显示秒结时间
				viewHolder.orderItemMiaojieDateLayout.setVisibility(View.VISIBLE);

				if (list.get(i).getIsMomentPay().equals("1")) {
					viewHolder.orderItemMiaojieText.setText("已秒结  " + PublicUtils.getDoubleStr(list.get(i).getMomentPrice()) + "元");
					viewHolder.orderItemMiaojieDateText.setText("秒结时间" + list.get(i).getMomentDate());
				} else {
					viewHolder.orderItemMiaojieText.setText("未秒结  " + PublicUtils.getDoubleStr(list.get(i).getMomentPrice()) + "元");
					viewHolder.orderItemMiaojieDateText.setText("未秒结");
					viewHolder.orderItemMiaojieDateLayout.setVisibility(View.VISIBLE);
				}

			} else {
				// 没有秒结===隐藏秒结
				viewHolder.orderItemMiaojieLayout.setVisibility(View.GONE);
				// 没有秒结===隐藏秒结时间
				viewHolder.orderItemMiaojieDateLayout.setVisibility(View.GONE);
			}

			// 查找house_step财务步骤，设置回款时间
			FhAccountStep step = null;
			// Looks for the first step named house_step; a step whose name check throws is passed
			// over by the empty catch and the search goes on.
			if(list.get(i).getStepList() != null && list.get(i).getStepList().size()>0){
				for (int j = 0; j < list.get(i).getStepList().size(); j++) {
						try {
							if(list.get(i).getStepList().get(j).getStepName().equals("house_step")){
								step = list.get(i).getStepList().get(j);
								break;
							}
						} catch (Exception e) {
						}
				}
			}
			if(step!=null){
				// For state 900 the step's finish date is written into the text; in both branches
				// the layout is set to GONE.
				if(step.getState().equals("900")){
					viewHolder.orderItemJiesuanText.setText("回款时间" + step.getFinishDate());
					viewHolder.orderItemJiesuanLayout.setVisibility(View.GONE);
				}else{
					viewHolder.orderItemJiesuanLayout.setVisibility(View.GONE);
				}
			}

		}

		// 订单状态(为空或不是数字时不处理)
		String curState = list.get(i).getState();
		// The state is kept only if it is made wholly of '-', '/' and digits, such as "-10"; null,
		// blank or any other text hides the status block and skips all state handling below.
		if (curState != null && !curState.trim().equals("") && curState.matches("[-//0-9]+")) {
			curState = curState.trim();
		} else {
			curState = "";
			viewHolder.orderStatusTag.setVisibility(View.GONE);
		}
		if (!"".equals(curState)) {
			// -5 and -15 show the status block with the commission tag hidden; -10 and -20 also
			// grey the header, show the commission tag and relabel it.
			int realState = Integer.parseInt(curState);
			if (realState == -5) {
				// 退单中
				viewHolder.orderStatusTag.setVisibility(View.VISIBLE);
				viewHolder.orderCause.setText(list.get(i).getCfmComments());
				viewHolder.orderStatus.setText("退单中");
				viewHolder.orderItemCommissionTag.setVisibility(View.GONE);
				viewHolder.orderStatus.setTextColor(context.getResources().getColor(R.color.text_dark_red));
				viewHolder.orderConfigTag.setTextColor(context.getResources().getColor(R.color.text_dark_red));
			} else if (realState == -10) {
				// 已退单，将背景置灰
				viewHolder.orderItemTitleLayout.setBackgroundColor(context.getResources().getColor(R.color.text_gray));
				// The grey header overrides the colour chosen by the account-type block; that
				// block runs first on every bind, which restores the colour when this view is
				// reused for another state.
				viewHolder.orderStatusTag.setVisibility(View.VISIBLE);
				viewHolder.orderCause.setText(list.get(i).getCfmComments());
				viewHolder.orderStatus.setText("已退单");
				viewHolder.orderItemCommissionTag.setVisibility(View.VISIBLE);
				viewHolder.orderStatus.setTextColor(context.getResources().getColor(R.color.text_dark_red));
				viewHolder.orderConfigTag.setTextColor(context.getResources().getColor(R.color.text_dark_red));
				viewHolder.commissionMoney.setTextColor(context.getResources().getColor(R.color.text_dark_red));
				viewHolder.commissionMoneyTag.setTextColor(context.getResources().getColor(R.color.text_dark_red));
				viewHolder.commissionMoneyTag.setText("退还佣金:");
			} else if (realState == -15) {
				// 申请调单
				viewHolder.orderStatusTag.setVisibility(View.VISIBLE);
				viewHolder.orderCause.setText(list.get(i).getCfmComments());
				viewHolder.orderStatus.setText("调单中");
				viewHolder.orderItemCommissionTag.setVisibility(View.GONE);
				viewHolder.orderStatus.setTextColor(context.getResources().getColor(R.color.text_dark_red));
				viewHolder.orderConfigTag.setTextColor(context.getResources().getColor(R.color.text_dark_red));
			} else if (realState == -20) {
				// 已调单
				viewHolder.orderItemTitleLayout.setBackgroundColor(context.getResources().getColor(R.color.text_gray));
				viewHolder.orderStatusTag.setVisibility(View.VISIBLE);
				viewHolder.orderCause.setText(list.get(i).getCfmComments());
				viewHolder.orderItemCommissionTag.setVisibility(View.VISIBLE);
				// The status line includes the new order code from getNewcode.
				viewHolder.orderStatus.setText("已调单(单号:" + list.get(i).getNewcode() + ")");
				viewHolder.orderStatus.setTextColor(context.getResources().getColor(R.color.text_dark_red));
				viewHolder.orderConfigTag.setTextColor(context.getResources().getColor(R.color.text_dark_red));
				// 显示退还佣金
				viewHolder.commissionMoney.setTextColor(context.getResources().getColor(R.color.text_dark_red));
				viewHolder.commissionMoneyTag.setTextColor(context.getResources().getColor(R.color.text_dark_red));
				viewHolder.commissionMoneyTag.setText("退还佣金:");
			} else {
				// Any other numeric state hides the status block. An empty or non-numeric
				// state has already hidden it above.
				viewHolder.orderStatusTag.setVisibility(View.GONE);
			}
			// 已退单或已调单时显示佣金
			if ((realState == -10) || (realState == -20)) {
				// Account type "1" works out the returned commission from moment and agency
				// amounts; other types show the last step's price, as in the header amount.
				if ("1".equals(accountType)) {
					agencyPriceDouble = 0.0;
					try {
						//查看和自己相关的代理商
						List<FhAccountStep> stepList = list.get(i).getStepList();
						if(stepList !=null && stepList.size()>0){
							// The loop has no break, so the last agency_step wins; a parse that
							// throws leaves the amount at the value held before it, 0.0 if none,
							// and prints the stack trace.
							for (FhAccountStep fhAccountStep : stepList) {
								if(fhAccountStep.getStepName()!=null){
									if(fhAccountStep.getStepName().equals("agency_step")){
										agencyPriceDouble =Double.parseDouble(fhAccountStep.getReceivablesPrice());
									}
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					// With no finish date, the amount is the moment price if it was paid,
					// otherwise "0元", and the settled texts are not touched.
					if (list.get(i).getFinishDate() == null || list.get(i).getFinishDate().length() <= 0) {
						if (list.get(i).getIsMomentPay().equals("1")){

							viewHolder.commissionMoney.setText(PublicUtils.getDoubleStr(list.get(i).getMomentPrice()) + "元");
						}else{
							viewHolder.commissionMoney.setText("0元");

						}
					} else{
						//秒结
						if (list.get(i).getIsMomentPay().equals("1")){
							// With a finish date and a paid moment price, both parts are added: a
							// moment price of "30" and a receivable of "20" give 50.0, which is
							// then formatted by getDoubleStr.
							sumPrice = Double.parseDouble(list.get(i).getMomentPrice()) + agencyPriceDouble;
							viewHolder.commissionMoney.setText(PublicUtils.getDoubleStr(sumPrice) + "元");
						}else{
							viewHolder.commissionMoney.setText(PublicUtils.getDoubleStr(agencyPriceDouble) + "元");
						}
						// 显示结算时间
						viewHolder.orderItemJiesuanZhuangtai.setText("已结算");
						// This overrides the unsettled texts set earlier, so a returned record
						// that has a finish date shows as settled with that date even under
						// account type "1".
						viewHolder.orderItemJiesuanDateLayout.setVisibility(View.VISIBLE);
						viewHolder.orderItemJiesuanDateText.setText("结算时间" + list.get(i).getFinishDate());

					}
				} else {
					// 交易佣金：当前用户账目表最后一步的价格
					viewHolder.commissionMoney.setText(PublicUtils.getDoubleStr(list.get(i).getStepList().get(list.get(i).getStepList().size() - 1).getPrice()) + "元");
				}

			}
		}

		return v;
	}

	/**
	 * Holds the row's child views; it is stored as the row view's tag so recycled rows skip the
	 * lookups.
	 */
	private class ViewHolder {
		LinearLayout orderItemTitleLayout;

		TextView orderItemCity;
		TextView orderItemId;
		TextView orderItemDate;

		TextView orderItemUserName;
		TextView orderItemUserPhone;

		TextView orderItemProject;
		TextView orderItemType;
		TextView orderItemYongjin;
		LinearLayout orderItemJiesuanLayout;
		TextView orderItemJiesuanText;
		LinearLayout orderItemMiaojieLayout;
		TextView orderItemMiaojieText;
		LinearLayout orderItemMiaojieDateLayout;
		TextView orderItemMiaojieDateText;

		LinearLayout orderItemJiesuanDateLayout;
		TextView orderItemJiesuanDateText;
		TextView orderItemJiesuanZhuangtai;

		LinearLayout orderStatusTag;
		TextView orderStatus;
		TextView orderCause;
		TextView orderConfigTag;
		// 佣金部分
		LinearLayout orderItemCommissionTag;
		TextView commissionMoney;
		TextView commissionMoneyTag;
	}

	/**
	 * obj must not be null, since addAll reads it; notifyDataSetChanged makes the list view rebind
	 * the visible rows with the new type and records.
	 */
	public void setDate(List<FhAccount> obj, String accountType) {
		this.accountType = accountType;
		list.clear();
		list.addAll(obj);
		notifyDataSetChanged();
	}
}
