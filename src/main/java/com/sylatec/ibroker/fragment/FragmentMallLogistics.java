/*
 * Shows the logistics tracking of one point-mall order together with recommended goods.
 * onCreateView reads the logistics id from the fragment arguments and binds the views. It then
 * starts two independent asynchronous POST requests: one fills the status header and the tracking
 * timeline, and the other stores recommended goods in the shared static FragmentPointMall.mall and
 * lays them out in two columns. Their callbacks may arrive in either order, because each writes to
 * its own containers. The back button and the back key both hide the screen through MainActivity's
 * extraViewsOperater.
 */
package com.sylatec.ibroker.fragment;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sylatec.ibroker.main.MainActivity;
import com.sylatec.ibroker.main.R;
import com.sylatec.ibroker.model.Logistics;
import com.sylatec.ibroker.model.LogisticsDetail;
import com.sylatec.ibroker.model.MyResponse;
import com.sylatec.ibroker.model.PointMallGood;
import com.sylatec.ibroker.redefineviews.MyTextView;
import com.sylatec.ibroker.tool.LoadingDialog;
import com.sylatec.ibroker.tool.OkHttpClientManager;
import com.sylatec.ibroker.util.Tools;
import com.squareup.okhttp.Request;

import java.util.List;

import org.json.JSONException;

/**
 * 积分商城物流界面
 */
public class FragmentMallLogistics extends MyFragment {

	private ImageView btn_back;
	private LinearLayout logisticsLinear;
	private MyTextView logisticsStatus;
	private MyTextView logisticsType;
	private MyTextView logisticsNumber;
	private MyTextView logisticsPhone;
	private Logistics logistics;
	private List<LogisticsDetail> logisticsDetails;
	private View rootView;
	private String logisticsId;
	private ImageView customStatusBar;
	private LinearLayout llLeft;
	private LinearLayout llRight;
	/**
	 * llItem, img, synopsis, price and exchangedNum are overwritten on every pass of initSixImg,
	 * so after it runs they refer only to the last item built.
	 */
	private View llItem;
	private ImageView img;
	private MyTextView synopsis;
	private MyTextView price;
	private MyTextView exchangedNum;


	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		rootView=inflater.inflate(R.layout.mall_logistics,container,false);
		logisticsLinear= (LinearLayout) rootView.findViewById(R.id.mall_logistics_item_linear);
		logisticsStatus= (MyTextView) rootView.findViewById(R.id.mall_logistics_order_status);
		logisticsType= (MyTextView) rootView.findViewById(R.id.mall_logistics_type);
		logisticsNumber= (MyTextView) rootView.findViewById(R.id.mall_logistics_number);
		logisticsPhone= (MyTextView) rootView.findViewById(R.id.mall_logistics_phone);
		// getArguments() must be non-null here; a missing key yields null for the id sent to the
		// server.
		logisticsId=getArguments().getString("logisticsId");
		//沉浸式
		customStatusBar= (ImageView) rootView.findViewById(R.id.mall_logistics_custom_status_bar);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			customStatusBar.setVisibility(View.VISIBLE);
		}
		//后退键
		btn_back= (ImageView) rootView.findViewById(R.id.mall_logistics_btn_back);
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MainActivity.instance.extraViewsOperater.hideFragmentMallLogistics();
			}
		});
		//推荐商品的左右两列
		llLeft= (LinearLayout) rootView.findViewById(R.id.mall_logistics_six_image_left);
		llRight= (LinearLayout) rootView.findViewById(R.id.mall_logistics_six_image_right);
		requestMall();
		//通过当前的物流ID号获取物流详情
		requestLookLogistics();
		return rootView;
	}

	private void requestLookLogistics() {
		// The loading dialog covers only this request; it is dismissed on error, on an empty
		// result, and after the timeline is drawn.
		final LoadingDialog dialog=new LoadingDialog(getActivity());
		dialog.show();
		OkHttpClientManager.ResultCallback<MyResponse<Logistics>> listener=new OkHttpClientManager.ResultCallback<MyResponse<Logistics>>() {
			@Override
			public void onError(Request request, Exception e) {
				dialog.dismiss();
			}

			@Override
			public void onResponse(MyResponse<Logistics> response) throws JSONException {
				logistics=response.getResultObj();
				// With no result object, the header keeps its layout texts and no timeline rows
				// are added.
				if (logistics==null){
					dialog.dismiss();
					return;
				}
				logisticsDetails=logistics.getLogisticsDetails();
				logisticsStatus.setText(logistics.getStatusStr());
				logisticsType.setText(logistics.getLogisticCompany());
				logisticsNumber.setText(logistics.getLogisticOrderNum());
				logisticsPhone.setText(logistics.getPhone());
				//显示物流列表的方法
				showLogistics();
				dialog.dismiss();
			}
		};
		//根据物流id获取该订单的物流详情
		OkHttpClientManager.postAsyn(OkHttpClientManager.ip+"/api/Logistics/GetAllLogisticsById",listener,
				new OkHttpClientManager.Param("logisticsId",logisticsId));
	}

	//这里编写加载出物流的方法,从服务器上拿到以后,循环遍历设置他的内容,时间,再添加他
	private void showLogistics() {
		// Each call appends rows to logisticsLinear without clearing it, and logisticsDetails must
		// be non-null.
		for (int i=0;i<logisticsDetails.size();i++){
			//物流项
			View item= MainActivity.inflater.inflate(R.layout.mall_logistics_item,null);
			ImageView topLine= (ImageView) item.findViewById(R.id.mall_logistics_item_top_line);
			ImageView bottomLine= (ImageView) item.findViewById(R.id.mall_logistics_item_bottom_line);
			MyTextView content= (MyTextView) item.findViewById(R.id.mall_logistics_item_content);
			MyTextView createDate= (MyTextView) item.findViewById(R.id.mall_logistics_item_create_date);
			ImageView icon= (ImageView) item.findViewById(R.id.mall_logistics_item_icon);
			//颜色
			if (i==0){
				topLine.setVisibility(View.INVISIBLE);
				content.setTextColor(0xfffd991c);
				icon.setBackgroundResource(R.drawable.oval_logistics_big);
			}else {
				icon.setImageResource(R.drawable.oval_logistics_little);
				content.setTextColor(0xff4c4c4c);
				topLine.setVisibility(View.VISIBLE);
			}
			if (i==logisticsDetails.size()-1){
				bottomLine.setVisibility(View.INVISIBLE);
			}else {
				bottomLine.setVisibility(View.VISIBLE);
			}
			// Row text is the location and the comments joined by one space.
			content.setText(logisticsDetails.get(i).getLocation()+" "+logisticsDetails.get(i).getComments());
			createDate.setText(logisticsDetails.get(i).getCreateDate());
			//添加的方法
			logisticsLinear.addView(item);
		}
	}

	//请求推荐商品
	private void requestMall() {
		OkHttpClientManager.ResultCallback<MyResponse<List<PointMallGood>>> listener=new OkHttpClientManager.ResultCallback<MyResponse<List<PointMallGood>>>() {
			// A failed request leaves both recommendation columns empty.
			@Override
			public void onError(Request request, Exception e) {
			}
			@Override
			public void onResponse(MyResponse<List<PointMallGood>> response) {
					// The list is written into the shared static mall before initSixImg reads it
					// back from there, so other screens using that object see the same list.
					FragmentPointMall.mall.setGalleryAndExplodedView(response.getResultObj());
					initSixImg();
			}
		};
		OkHttpClientManager.postAsyn(OkHttpClientManager.ip+"/api/mall/GetRecommenedMall",listener,
				new OkHttpClientManager.Param("userID",MainActivity.user.getUserDetail().getUserID()));
	}

	private void initSixImg() {
		// One params object is shared by every item; the 3dp top margin is converted to pixels for
		// the current device.
		final LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		params.topMargin = Tools.dip2px(MainActivity.instance,3);
		for (int i=0;i< FragmentPointMall.mall.getGalleryAndExplodedView().size();i++){
			// j copies the loop index so each click listener opens the detail of its own good.
			final int j=i;
			llItem=MainActivity.inflater.inflate(R.layout.waterfall_flow_item,null);
			llItem.setLayoutParams(params);
			llItem.setTag(FragmentPointMall.mall.getGalleryAndExplodedView().get(i));
			img= (ImageView) llItem.findViewById(R.id.waterfall_flow_item_img);
			synopsis= (MyTextView) llItem.findViewById(R.id.waterfall_flow_item_synopsis);
			price= (MyTextView) llItem.findViewById(R.id.waterfall_flow_item_price);
			exchangedNum= (MyTextView) llItem.findViewById(R.id.waterfall_flow_item_exchangednum);
			llItem.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					MainActivity.instance.extraViewsOperater.showFragmentPointMallDetail(1,j);
				}
			});
			Tools.displayImageByImageLoader(FragmentPointMall.mall.getGalleryAndExplodedView().get(i).getPicture(),img);
			synopsis.setText(FragmentPointMall.mall.getGalleryAndExplodedView().get(i).getMallName());
			price.setText(FragmentPointMall.mall.getGalleryAndExplodedView().get(i).getCurrentPrice()+"");
			// The storage number is shown with a suffix marking it as an exchange count.
			exchangedNum.setText(FragmentPointMall.mall.getGalleryAndExplodedView().get(i).getStorageNum()+"人兑换");
			// Even indices go left and odd ones go right; with five goods, indices 0, 2 and 4 fill
			// the left column and 1 and 3 fill the right.
			if (i==0||i%2==0){
				llLeft.addView(llItem);
			}else {
				llRight.addView(llItem);
			}
		}
	}

	/**
	 * Same hide as the back button.
	 */
	@Override
	public void onKeyBack() {
		MainActivity.instance.extraViewsOperater.hideFragmentMallLogistics();
	}

}
