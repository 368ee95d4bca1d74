/*
 * Shows a pick-and-confirm dialog for one goods item read from FragmentPointMall.mall: the user
 * chooses a content and a color from two horizontal lists, sets a quantity, and confirms.
 * currentContent and currentColor are the shared selection keys; every change runs setTxt, which
 * finds the matching variant and refreshes the image, price and stock and sets variantMatched.
 * Quantity lives in the exchangeNum text, stepped by the plus and minus buttons or typed in a
 * number prompt. Confirm opens the exchange list and writes one SelectedMallOrder built from that
 * text into the goods' selected list.
 */
package com.sylatec.ibroker.redefineviews;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.math.BigInteger;

import com.sylatec.ibroker.adapter.MallExchangeNowContentsAdapter;
import com.sylatec.ibroker.fragment.FragmentPointMall;
import com.sylatec.ibroker.main.MainActivity;
import com.sylatec.ibroker.main.R;
import com.sylatec.ibroker.model.MallDetail;
import com.sylatec.ibroker.model.SelectedMallOrder;
import com.sylatec.ibroker.util.Tools;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ExchangeNowDialog extends Dialog {

	MallExchangeNowContentsAdapter contentsAdapter, colorsAdapter;
	ImageView shadow, x, img;
	MyTextView enter, add, sub, price;
	MyTextView haveNum;
	TextView exchangeNum;
	Context context;
	HorizontalListView contentHorizontalListView, colorHorizontalListView;
	View content, layoutRes;
	private MallDetail goods;
	/**
	 * Selection keys compared with each variant's getColor and getContent; list clicks set them
	 * from the tapped label text.
	 */
	String currentColor = null;
	String currentContent = null;
	/**
	 * Icon of the last matched variant, copied into the order.
	 */
	String currentIcon=null;
	int position2 = 0;
	/**
	 * Quantity stepped by the plus and minus buttons, starting at 1; a typed quantity changes only
	 * the exchangeNum text, not this field.
	 */
	int count = 1;
	/**
	 * Stock of the last matched variant; upper limit for both the plus button and typed input.
	 */
	int haveNumber = 0;
	/**
	 * Set by setTxt; confirm refuses to proceed while it is false.
	 */
	boolean variantMatched = false;

	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Goods come from the shared static mall object, so it must hold a detail before the
		// dialog is shown.
		goods = FragmentPointMall.mall.getMallDetail();
		contentsAdapter = new MallExchangeNowContentsAdapter("content");
		colorsAdapter = new MallExchangeNowContentsAdapter("color");
		// initView runs first because initView2 (through setTxt) and initListener both use the
		// views it finds.
		initView();
		initView2();
		initListener();
	};

	private void initView2() {
		contentHorizontalListView = (HorizontalListView) findViewById(R.id.mall_exchange_now_contents_listview);
		contentHorizontalListView.setAdapter(contentsAdapter);
		colorHorizontalListView = (HorizontalListView) findViewById(R.id.mall_exchange_now_colors_listview);
		colorHorizontalListView.setAdapter(colorsAdapter);
		// The first variant is preselected; an empty variant list makes get(0) throw
		// IndexOutOfBoundsException.
		currentColor = goods.getMallDetailContents().get(0).getColor();
		currentContent = goods.getMallDetailContents().get(0).getContent();
		setTxt(0);
	}

	private void initListener() {
		// 内容
		contentHorizontalListView
				.setOnItemClickListener(new HorizontalListView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						position2 = position;
						// 判断点击的单元格是否被选中
						if (!view.isEnabled()) {
							// Only the children currently attached to the list are walked; the
							// clicked child is matched by identity rather than by index.
							for (int i = 0; i < contentHorizontalListView
									.getChildCount(); i++) {
								MyTextView txt = (MyTextView) contentHorizontalListView
										.getChildAt(i).findViewById(
												R.id.content_color);
								if (contentHorizontalListView.getChildAt(i) == view) {
									txt.setEnabled(true);
									txt.setTextColor(Color.WHITE);
									// The label text becomes the key, so it must equal a variant's
									// getContent value for setTxt to match.
									currentContent = txt.getText().toString();
								} else {
									txt.setEnabled(false);
									txt.setTextColor(Color.BLACK);
								}
							}
							// If no variant has this content and color, variantMatched becomes
							// false and the image, price and stock keep their earlier values.
							setTxt(0);
						}
					}
				});
		// 颜色
		colorHorizontalListView
				.setOnItemClickListener(new HorizontalListView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Same single-selection logic as the content list, applied to colors.
						if (!view.isEnabled()) {
							for (int i = 0; i < colorHorizontalListView
									.getChildCount(); i++) {
								MyTextView txt = (MyTextView) colorHorizontalListView
										.getChildAt(i).findViewById(
												R.id.content_color);
								if (colorHorizontalListView.getChildAt(i) == view) {
									txt.setEnabled(true);
									txt.setTextColor(Color.WHITE);
									currentColor = txt.getText().toString();
								} else {
									txt.setEnabled(false);
									txt.setTextColor(Color.BLACK);
								}
							}
							setTxt(0);
						}
					}
				});

		// 确定兑换
		enter.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Checks run in order: a matched variant first, then a quantity other than "0".
				if (!variantMatched) {
					Toast.makeText(MainActivity.instance, "该规格暂无商品",
							Toast.LENGTH_SHORT).show();
				} else if (!exchangeNum.getText().toString().equals("0")) {
					MainActivity.instance.extraViewsOperater
							.showFragmentMallExchangeList(0);
					setSelectedMallOrder();
					dismiss();
				} else {
					Toast.makeText(MainActivity.instance, "请选择购买数量",
							Toast.LENGTH_SHORT).show();
				}

			}
		});
		// 加
		add.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// With haveNumber 3 and count 3, a tap changes nothing; count never passes the
				// stock.
				if(count<haveNumber){
					count++;
					exchangeNum.setText(count + "");
				}
			}
		});
		// 减
		sub.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Count never drops below 1.
				if(count!=1){
					count--;
					exchangeNum.setText(count + "");
				}
			}
		});
		x.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		shadow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		exchangeNum.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showEditAlertDialog();
			}
		});

	}

	private void showEditAlertDialog(){
		final EditText editText = new EditText(context);
		editText.setInputType(InputType.TYPE_CLASS_NUMBER);
		new AlertDialog.Builder(context)
				.setTitle("请输入商品数量").setIcon(android.R.drawable.ic_dialog_info)
				.setView(editText)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String editStr=editText.getText().toString();
						// Empty input and "0" leave the quantity unchanged, and the keyboard is
						// not closed in that case.
						if(!editStr.equals("")&&!editStr.equals("0")){
							// A very long digit string is compared without overflowing an int.
							if(new BigInteger(editStr).compareTo(BigInteger.valueOf(haveNumber))<=0){
								exchangeNum.setText(editStr);
							}else
								Toast.makeText(context, "输入数量不能超过库存数量", Toast.LENGTH_SHORT).show();
							Tools.KeyBoard(editText, "close");
						}
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Tools.KeyBoard(editText, "close");
					}
				}).show();
		// Focus and keyboard are requested after show() so the prompt opens ready for typing.
		editText.requestFocus();
		Tools.KeyBoard(editText, "open"); 
		
		
	}
	
	private void initView() {

		shadow = (ImageView) findViewById(R.id.mall_exchange_now_shadow);
		enter = (MyTextView) findViewById(R.id.mall_exchange_now_enter);
		add = (MyTextView) findViewById(R.id.mall_exchange_now_add);
		sub = (MyTextView) findViewById(R.id.mall_exchange_now_sub);
		x = (ImageView) findViewById(R.id.mall_exchange_now_x);
		haveNum = (MyTextView) findViewById(R.id.mall_exchange_now_have_number);
		price = (MyTextView) findViewById(R.id.mall_exchange_now_price);
		img = (ImageView) findViewById(R.id.mall_exchange_now_img);
		exchangeNum = (TextView) findViewById(R.id.mall_exchange_now_exchangenum);
		
	}

	public ExchangeNowDialog(Context context) {
		super(context);
		this.context = context;
		// The context must be an Activity; any other Context makes this cast throw
		// ClassCastException.
		setOwnerActivity((Activity) context);
	}

	/**
	 * Scans variants in order and stops at the first one whose content and color both equal the
	 * current keys; the type argument is not read.
	 */
	void setTxt(int type) {

		// 显示图片
		variantMatched = false;
		for (int i = 0; i < goods.getMallDetailContents().size(); i++) {
			if (goods.getMallDetailContents().get(i).getContent()
					.equals(currentContent)
					&& goods.getMallDetailContents().get(i).getColor()
							.equals(currentColor)) {
				ImageLoader.getInstance().displayImage(
						goods.getMallDetailContents().get(i).getIcon(), img);
				currentIcon=goods.getMallDetailContents().get(i).getIcon();
				// Price is shown as bare digits because setSelectedMallOrder parses it back with
				// Integer.parseInt.
				price.setText(""
						+ goods.getMallDetailContents().get(i)
								.getCurrentPrice());
				haveNumber=goods.getMallDetailContents().get(i)
						.getInventoryAmount();
				haveNum.setText("库存" +haveNumber+ "件");
				variantMatched = true;
				break;
			}
		}
	}

	private void setSelectedMallOrder() {
		// Clearing first leaves the selected list holding only the order built below.
		if (goods.getSelectedMallDetailContents() != null)
			goods.getSelectedMallDetailContents().clear();
		for (int i = 0; i < goods.getMallDetailContents().size(); i++) {
			if (goods.getMallDetailContents().get(i).getContent()
					.equals(currentContent)
					&& goods.getMallDetailContents().get(i).getColor()
							.equals(currentColor)) {
				SelectedMallOrder order = new SelectedMallOrder(); 
				// Quantity and price are read back from the displayed text, so they reflect any
				// typed quantity and the last matched variant.
				order.setGoodsNum(Integer.parseInt(exchangeNum.getText().toString()));
				order.setUserDetailId(MainActivity.user.getUserDetail().getID());
				order.setCurrentPrice(Integer.parseInt(price.getText().toString()));
				order.setMallDetailId(goods.getMallDetailContents().get(i).getMallDetailId());
				order.setContent(currentContent);
				order.setColor(currentColor);
				order.setIcon(currentIcon);
				FragmentPointMall.mall.getMallDetail().getSelectedMallDetailContents().add(order);
				break;
			}
		}
	}

}
