/*
 * Shows the signed-in user's points page: profile details from MainActivity.user, the point
 * balance from FragmentMyWallet.userWallet, and a grid of recommended mall goods fetched from the
 * server. onCreateView binds the views and the navigation buttons, then calls requestMall. The
 * callback of requestMall hands the goods to the shared FragmentPointMall.mall and calls
 * initSixImg, which inflates one item view per good into two columns. All page switches go through
 * MainActivity.instance.extraViewsOperater.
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
import android.widget.Toast;

import com.sylatec.ibroker.main.MainActivity;
import com.sylatec.ibroker.main.R;
import com.sylatec.ibroker.model.MyResponse;
import com.sylatec.ibroker.model.PointMallGood;
import com.sylatec.ibroker.redefineviews.MyTextView;
import com.sylatec.ibroker.view.RoundImageView;
import com.sylatec.ibroker.tool.LoadingDialog;
import com.sylatec.ibroker.tool.OkHttpClientManager;
import com.sylatec.ibroker.util.Tools;
import com.squareup.okhttp.Request;

import java.util.List;

/**点击“我的积分“后进入到这个页面*/
public class FragmentMyPoint  extends MyFragment {
	
	private View rootView;
	
	private RoundImageView icon; //头像
	private MyTextView name; //姓名
	private MyTextView phone; //电话
	private MyTextView signature; //个性签名
	private MyTextView pointNum; //积分数量
	private ImageView btn_back; //返回按钮
	private MyTextView pointMall; //积分商城
	private MyTextView pointExchange; //积分兑换
	private LinearLayout llLeft; //推荐积分商城六个图标的左边一列
	private LinearLayout llRight; //推荐积分商城六个图标的右边一列
	/**
	 * Reused for each inflated goods item in initSixImg, as are img, synopsis, price and
	 * exchangedNum, so after the loop they refer only to the last item added.
	 */
	private View llItem;
	private ImageView img; //商城商品图片
	private MyTextView synopsis; //商城商品简介
	private MyTextView price; //商城商品的价格
	private MyTextView exchangedNum; //兑换人数
	private MyTextView bottomText; //底部的文字
	/**
	 * Placeholder under the system status bar; made visible only on KitKat (API 19) and later, and
	 * otherwise left at its layout visibility.
	 */
	private ImageView customStatusBar;
	
	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater,@Nullable ViewGroup container,@Nullable Bundle savedInstanceState) {
		rootView=inflater.inflate(R.layout.mypoint,container,false);
		name=(MyTextView)rootView.findViewById(R.id.my_point_name);
		phone=(MyTextView)rootView.findViewById(R.id.my_point_phone);
		icon=(RoundImageView)rootView.findViewById(R.id.my_point_icon);
		signature=(MyTextView)rootView.findViewById(R.id.my_point_signature);
		pointNum=(MyTextView)rootView.findViewById(R.id.my_point_point_number);
		pointMall=(MyTextView)rootView.findViewById(R.id.mypoint_pointmall);
		llLeft=(LinearLayout)rootView.findViewById(R.id.my_point_six_image_left);
		llRight=(LinearLayout)rootView.findViewById(R.id.my_point_six_image_right);
		customStatusBar = (ImageView)rootView.findViewById(R.id.mypoint_custom_status_bar);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			customStatusBar.setVisibility(View.VISIBLE);
		}
		
		btn_back=(ImageView)rootView.findViewById(R.id.mypoint_btn_back);
		btn_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				MainActivity.instance.extraViewsOperater.hideFragmentMyPoint();	
			}
		});
		
		pointMall.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MainActivity.instance.extraViewsOperater.showFragmentPointMall();
				
			}
		});
		
		pointExchange=(MyTextView)rootView.findViewById(R.id.mypoint_pointexchange);
		pointExchange.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//进入积分兑换界面
				MainActivity.instance.extraViewsOperater.showFragmentPointExchange();
				
			}
		});
		
		
	    
		// The signature is set only when non-null, so otherwise the layout's own text stays in
		// place.
		if(MainActivity.user.getUserDetail().getSignature()!=null){
			signature.setText(MainActivity.user.getUserDetail().getSignature());
		}
		name.setText(MainActivity.user.getUserDetail().getName());
		phone.setText(MainActivity.user.getPhone());
		Tools.displayImageByImageLoader(MainActivity.user.getUserDetail().getIcon(), icon);
		// Reads the static wallet that FragmentMyWallet fills. The wallet page wires its points
		// row only after its wallet response arrives, so opening this page from there shows the
		// server's score.
		pointNum.setText(""+FragmentMyWallet.userWallet.getUserScores());
		
		//请求显示商城信息
		bottomText=(MyTextView)rootView.findViewById(R.id.mypoint_bottom_text);
		// bottomText must be found before requestMall runs, because initSixImg in the callback
		// makes it visible.
		requestMall();
		
		return rootView;
	}
	
	/**
	 * Shows a loading dialog and posts the user ID to the recommended-mall endpoint. Every
	 * callback path dismisses the dialog, and an error closes it without showing any message.
	 */
	private void requestMall(){
		final LoadingDialog dialog = new LoadingDialog(getActivity());
		dialog.show();
		OkHttpClientManager.ResultCallback<MyResponse<List<PointMallGood>>> callback = new OkHttpClientManager.ResultCallback<MyResponse<List<PointMallGood>>>() {

			@Override
			public void onError(Request request, Exception e) {
				dialog.dismiss();
			}

			@Override
			public void onResponse(MyResponse<List<PointMallGood>> response) {
				// A non-zero status counts as failure: a toast is shown and both columns stay
				// empty.
				if(response.getStatus() != 0){
					Toast.makeText(getActivity(),"服务器未响应，请稍后再试", Toast.LENGTH_SHORT).show();
					dialog.dismiss();
					return;
				}
				// The list goes to the shared FragmentPointMall.mall first, because initSixImg
				// reads the goods back from there rather than from the response.
				FragmentPointMall.mall.setGalleryAndExplodedView(response.getResultObj());
				initSixImg();
				dialog.dismiss();
			}
		};
		OkHttpClientManager.postAsyn(OkHttpClientManager.ip+"/api/mall/GetRecommenedMall", callback, new OkHttpClientManager.Param("userID",MainActivity.user.getUserDetail().getUserID()));
	}
	
	
	/**
	 * Inflates one waterfall_flow_item per good and deals the items alternately into the left and
	 * right columns. Each call appends, and items already in the columns are not removed.
	 */
	private void initSixImg(){
		int i;
		// One LayoutParams object, full width with a 3 dp top margin converted to pixels, is
		// shared by every item.
		LinearLayout.LayoutParams paramsItemView = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		paramsItemView.topMargin= Tools.dip2px(MainActivity.instance, 3);
		for( i= 0;i<FragmentPointMall.mall.getGalleryAndExplodedView().size();i++){
			// Final copy of the loop index so the click listener can capture it; it is the good's
			// position in the mall list, passed with 1 to showFragmentPointMallDetail.
			final int j=i;
			llItem=MainActivity.inflater.inflate(R.layout.waterfall_flow_item, null);
			llItem.setLayoutParams(paramsItemView);
			// The item view's tag holds its good object.
			llItem.setTag(FragmentPointMall.mall.getGalleryAndExplodedView().get(i));
			img=(ImageView)llItem.findViewById(R.id.waterfall_flow_item_img);
	        synopsis=(MyTextView)llItem.findViewById(R.id.waterfall_flow_item_synopsis);
	        price=(MyTextView)llItem.findViewById(R.id.waterfall_flow_item_price);
	        exchangedNum=(MyTextView)llItem.findViewById(R.id.waterfall_flow_item_exchangednum);
	        llItem.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					MainActivity.instance.extraViewsOperater.showFragmentPointMallDetail(1, j); //这里的j表示点击第几个商品
					
				}
			});
	        
	        //设置图片
			Tools.displayImageByImageLoader(FragmentPointMall.mall.getGalleryAndExplodedView().get(i).getPicture(), img);
			//设置简介
			synopsis.setText(FragmentPointMall.mall.getGalleryAndExplodedView().get(i).getMallName());
			//设置价格（积分）
			price.setText(FragmentPointMall.mall.getGalleryAndExplodedView().get(i).getCurrentPrice()+"");
			//设置兑换人数
			exchangedNum.setText(FragmentPointMall.mall.getGalleryAndExplodedView().get(i).getStorageNum()+"人兑换");
			// Even indices go left and odd ones go right: with six goods, 0, 2 and 4 fill the left
			// column and 1, 3 and 5 fill the right.
			if(i==0||i%2==0){
				llLeft.addView(llItem);	
			}else{
				llRight.addView(llItem);		
			}	
			// Runs once per good, so the bottom text only becomes visible when the list has at
			// least one item.
			bottomText.setVisibility(View.VISIBLE);
		}	
	}
	
	/**
	 * Hardware back hides the page the same way the on-screen back button does.
	 */
	@Override
	public void onKeyBack() {
		MainActivity.instance.extraViewsOperater.hideFragmentMyPoint();
	}

}
