/*
 * Binds a shopping-cart list to rows with a checkbox, an image, plus/minus buttons and a
 * long-press delete. Running totals of selected goods count and price live in fields shared by
 * every row listener. Each listener updates the model item, these totals and the labels on the
 * cart fragment, which it reaches through MainActivity.instance. Selection is limited to one shop:
 * the first checked row sets currentManagerId, which is cleared when totalNum returns to zero.
 * Deletion posts the item ID asynchronously and changes the list and totals only when the server
 * answers "true".
 */
package com.sylatec.ibroker.adapter;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.sylatec.ibroker.fragment.FragmentPointMall;
import com.sylatec.ibroker.main.MainActivity;
import com.sylatec.ibroker.main.R;
import com.sylatec.ibroker.model.MyResponse;
import com.sylatec.ibroker.model.ShoppingCart;
import com.sylatec.ibroker.redefineviews.MyTextView;
import com.sylatec.ibroker.tool.OkHttpClientManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.okhttp.Request;

import java.util.List;

public class MallCartAdapter extends BaseAdapter {
	public List<ShoppingCart> shoppingCarts;
	int allNum;
	/**
	 * allNum is summed here from each row's goods count and is kept in step when counts change
	 * and rows are deleted, so the select-all check compares against the current count.
	 */
	public MallCartAdapter(List<ShoppingCart> shoppingCarts) {
		super();
		this.shoppingCarts = shoppingCarts;
		for(int i=0;i<shoppingCarts.size();i++){
			allNum+=shoppingCarts.get(i).getGoodsNum();
		}
	}
	
	public int totalNum=0; //被选中商品的总数
	/**
	 * Sum of count times current price over the selected rows; e.g. selecting 3 at 10 and 1 at 25
	 * gives 55.
	 */
	public int totalMoney;
	public String currentManagerId = "";  //记录当前购物车的店铺id
	/**
	 * Reassigned on every getView call, so it holds the holder of whichever row was bound last;
	 * listeners that read it later see that row.
	 */
	ViewHolder holder;
	
	@Override
	public int getCount() {
		return shoppingCarts.size();
	}

	@Override
	public Object getItem(int position) {
		return shoppingCarts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row already carries its ViewHolder as its tag, so only new rows are inflated
		// and have their child views looked up.
		if(convertView!=null){
			holder = (ViewHolder) convertView.getTag();
		}else{
			convertView = MainActivity.inflater.inflate(R.layout.mall_cart_list_item, null);
			holder = new ViewHolder();
			convertView.setTag(holder);
			holder.ischecked =  (CheckBox) convertView.findViewById(R.id.mall_cart_list_item_ischecked);
			holder.img = (ImageView) convertView.findViewById(R.id.mall_cart_list_item_img);
			holder.mallName = (MyTextView) convertView.findViewById(R.id.mall_cart_list_item_mall_name);
			holder.color = (MyTextView) convertView.findViewById(R.id.mall_cart_list_item_color);
			holder.content = (MyTextView) convertView.findViewById(R.id.mall_cart_list_item_content);
			holder.buyNum = (MyTextView) convertView.findViewById(R.id.mall_cart_list_item_buy_num);
			holder.price = (MyTextView) convertView.findViewById(R.id.mall_cart_list_item_price);
			holder.add = (MyTextView) convertView.findViewById(R.id.mall_cart_list_item_add);
			holder.sub = (MyTextView) convertView.findViewById(R.id.mall_cart_list_item_sub);
			holder.linear = (LinearLayout) convertView.findViewById(R.id.mall_cart_list_item_linear);
		}
		// Captured as final so that each listener created below acts on the row it was bound for;
		// the listeners are replaced on every bind.
		final int index=position;
		holder.buyNum.setText(""+shoppingCarts.get(index).getGoodsNum());
		if(shoppingCarts.get(index).isSelected()){
			holder.ischecked.setChecked(true);
		}else{
			holder.ischecked.setChecked(false);
		}
		// The model's isSelected flag, not the box's own toggled state, decides whether this click
		// selects or deselects the row.
		holder.ischecked.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(shoppingCarts.get(index).isSelected()){
					
					// Once a row is unchecked, not every row is selected any more.
					MainActivity.instance.extraViewsOperater.fragmentMyCart.isAllChecked.setChecked(false);
					shoppingCarts.get(index).setSelected(false);
					totalNum-=shoppingCarts.get(index).getGoodsNum();
					// With nothing selected, the shop lock is released and the button label drops
					// its count.
					if(totalNum==0){
						currentManagerId = "";
						MainActivity.instance.extraViewsOperater.fragmentMyCart.enter.setText("兑换");
					}else{
						MainActivity.instance.extraViewsOperater.fragmentMyCart.enter.setText("兑换("+totalNum+")");
					}
					
					// Removes the whole row's value, e.g. 2 items at 30 take 60 off the total.
					totalMoney-=shoppingCarts.get(index).getGoodsNum()*shoppingCarts.get(index).getCurrentPrice();
					MainActivity.instance.extraViewsOperater.fragmentMyCart.totalMoney.setText(totalMoney+"");
				}else{
					// The first selection made while nothing is selected fixes the shop; every
					// later selection must have the same manager id.
					if(currentManagerId.equals("")&&totalNum==0){
						currentManagerId = shoppingCarts.get(index).getUserManagerId();
					}else{
						if(!currentManagerId.equals(shoppingCarts.get(index).getUserManagerId())){
							// A rejected selection unchecks the box and redraws the list, so the
							// row keeps showing the model's unselected state and no totals change.
							Toast.makeText(MainActivity.instance, "请选择同一店铺下的商品", Toast.LENGTH_SHORT).show();
							holder.ischecked.setChecked(false);
							MallCartAdapter.this.notifyDataSetChanged();
							return;
						}
					}
					Log.i("iborker", "currentManagerId=="+currentManagerId);
					shoppingCarts.get(index).setSelected(true);
					totalNum+=shoppingCarts.get(index).getGoodsNum();  //商品总数
					if(totalNum==allNum){     //如果所有商品都被选中,则全选按钮为选中状态
						MainActivity.instance.extraViewsOperater.fragmentMyCart.isAllChecked.setChecked(true);
					}
					MainActivity.instance.extraViewsOperater.fragmentMyCart.enter.setText("兑换("+totalNum+")");
					totalMoney+=(shoppingCarts.get(index).getGoodsNum()*shoppingCarts.get(index).getCurrentPrice());
					MainActivity.instance.extraViewsOperater.fragmentMyCart.totalMoney.setText(totalMoney+"");  //显示总金额
					
				}
			}
		});
		
		// RGB_565 uses two bytes per pixel instead of four; images are cached both in memory and
		// on disk.
		ImageLoader.getInstance().displayImage(shoppingCarts.get(position).getPicture(),
				holder.img, new DisplayImageOptions.Builder().bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true).cacheOnDisk(true).build());
		
		holder.img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MainActivity.instance.extraViewsOperater.showFragmentPointMallDetail(3, index);
			}
		});
		holder.mallName.setText(shoppingCarts.get(position).getMallName());
		holder.color.setText("颜色分类："+shoppingCarts.get(position).getColor());
		holder.content.setText("净含量:"+shoppingCarts.get(position).getContent());
		holder.price.setText(""+shoppingCarts.get(position).getCurrentPrice());
		holder.add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The count always changes. Totals only change when the row itself is checked.
				shoppingCarts.get(index).setGoodsNum(shoppingCarts.get(index).getGoodsNum()+1);
				allNum++;
				
				if(shoppingCarts.get(index).isSelected()){
					totalMoney+=shoppingCarts.get(index).getCurrentPrice();
					MainActivity.instance.extraViewsOperater.fragmentMyCart.totalMoney.setText(totalMoney+"");  //显示总金额
					
					totalNum++;
					MainActivity.instance.extraViewsOperater.fragmentMyCart.enter.setText("兑换("+totalNum+")");
				}
				MallCartAdapter.this.notifyDataSetChanged();
			}
		});
		
		holder.sub.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A row's count never goes below 1 this way; removing a row is left to the
				// long-press delete.
				if(shoppingCarts.get(index).getGoodsNum()==1){
					return;
				}
				else{
					shoppingCarts.get(index).setGoodsNum(shoppingCarts.get(index).getGoodsNum()-1);
					allNum--;
					if(shoppingCarts.get(index).isSelected()){
						totalMoney-=shoppingCarts.get(index).getCurrentPrice();
						MainActivity.instance.extraViewsOperater.fragmentMyCart.totalMoney.setText(totalMoney+"");  //显示总金额
						
						totalNum--;
						MainActivity.instance.extraViewsOperater.fragmentMyCart.enter.setText("兑换("+totalNum+")");
					}
					MallCartAdapter.this.notifyDataSetChanged();
				}
			}
		});
		
		// Deletion runs only after the dialog's positive button; the negative button has no
		// listener and just dismisses.
		holder.linear.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				Log.i("ibroker", "执行");
				new  AlertDialog.Builder(MainActivity.instance).setTitle("删除商品").setMessage("确定删除吗？").setPositiveButton("是",new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						requestDeleteShoppingCart(index);
					}
				}).setNegativeButton("否",null).show();
				// Returning true consumes the long press, so no click is delivered after it.
				return true;
			}
		});
		return convertView;
	}

	/**
	 * Sends the ID of the item at this position in FragmentPointMall.mall's cart; the callback
	 * removes the row locally only when status is 0 and the result string equals "true", and
	 * onError does nothing.
	 */
	private void requestDeleteShoppingCart(final int position){
		OkHttpClientManager.ResultCallback<MyResponse<String>> myResultCallback = new OkHttpClientManager.ResultCallback<MyResponse<String>>() {
			@Override
			public void onError(Request request, Exception e) {}
			@Override
			public void onResponse(final MyResponse<String> mallIdResponse) {
				if(mallIdResponse.getStatus()!=0){
					Toast.makeText(MainActivity.instance, "请求失败", Toast.LENGTH_SHORT).show();
					return;
				}
				if(mallIdResponse.getResultObj()==null){
					Toast.makeText(MainActivity.instance, "删除失败请重试", Toast.LENGTH_SHORT).show();
					return;
				}
				if(mallIdResponse.getResultObj().equals("true")){
					Toast.makeText(MainActivity.instance, "删除成功", Toast.LENGTH_SHORT).show();
					// Totals are reduced by the removed row before the list is redrawn; e.g. a
					// selected row of 2 at 15 lowers allNum and totalNum by 2 and totalMoney by
					// 30.
					ShoppingCart removed = shoppingCarts.remove(position);
					allNum-=removed.getGoodsNum();
					if(removed.isSelected()){
						totalNum-=removed.getGoodsNum();
						totalMoney-=removed.getGoodsNum()*removed.getCurrentPrice();
						if(totalNum==0){
							currentManagerId = "";
							MainActivity.instance.extraViewsOperater.fragmentMyCart.enter.setText("兑换");
						}else{
							MainActivity.instance.extraViewsOperater.fragmentMyCart.enter.setText("兑换("+totalNum+")");
						}
						MainActivity.instance.extraViewsOperater.fragmentMyCart.totalMoney.setText(totalMoney+"");
					}
					// The totalNum>0 test stops the box from being checked when nothing is
					// selected, e.g. when both counts are zero after the last row is deleted.
					if(totalNum>0&&totalNum==allNum){     //如果所有商品都被选中,则全选按钮为选中状态
						MainActivity.instance.extraViewsOperater.fragmentMyCart.isAllChecked.setChecked(true);
					}
					MallCartAdapter.this.notifyDataSetChanged();
				}
				else {
					Toast.makeText(MainActivity.instance, "删除失败", Toast.LENGTH_SHORT).show();
				}
		}};
		OkHttpClientManager.postAsyn(OkHttpClientManager.ip+"/api/Mall/RemoveMallShoppingCar",myResultCallback,new OkHttpClientManager.Param("ID",FragmentPointMall.mall.getShoppingCart().get(position).getID()));
	}
	
	
	/**
	 * Caches a row's child views so that a recycled row skips the findViewById lookups.
	 */
	class ViewHolder{
		MyTextView add,sub,mallName,color,content,price,buyNum;
		CheckBox ischecked;
		ImageView img;
		LinearLayout linear;
	}

}
