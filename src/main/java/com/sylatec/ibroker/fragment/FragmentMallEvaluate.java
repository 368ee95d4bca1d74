/*
 * Comment form for one mall order. It shows the first item's name and picture and opens the
 * keyboard on the comment box. Send posts the same comment text once for each item in
 * order.getMallStoragePage(). Replies are counted through pendingComments and commentFailed. After
 * the last reply it either shows a failure toast, or removes the order from the my-order list and
 * closes. setOrder must be called before the view is created, because onCreateView reads the
 * order.
 */
package com.sylatec.ibroker.fragment;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.sylatec.ibroker.main.MainActivity;
import com.sylatec.ibroker.main.R;
import com.sylatec.ibroker.model.MyResponse;
import com.sylatec.ibroker.model.Order;
import com.sylatec.ibroker.redefineviews.MyTextView;
import com.sylatec.ibroker.tool.OkHttpClientManager;
import com.sylatec.ibroker.util.Tools;
import com.squareup.okhttp.Request;

import org.json.JSONException;

public class FragmentMallEvaluate extends MyFragment {
	private View rootView;
	private ImageView customStatusBar;
	private ImageView btn_back;
	private MyTextView send;
	private ImageView mallIcon;
	private MyTextView mallName;
	private EditText comments;
	/**
	 * Must be set before onCreateView, and its item list needs at least one entry or get(0)
	 * throws.
	 */
	private Order order;
	private int index;
	private int pendingComments;
	private boolean commentFailed;
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,
							 @Nullable ViewGroup container,
							 @Nullable Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.mall_evaluate, container, false);
		customStatusBar = (ImageView) rootView.findViewById(R.id.mall_evaluate_custom_status_bar);
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {//4.4以上显示自定义状态栏
			customStatusBar.setVisibility(View.VISIBLE);
		}
		//返回
		btn_back = (ImageView) rootView.findViewById(R.id.mall_evaluate_btn_back);
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MainActivity.instance.extraViewsOperater.hideFragmentMallEvaluate();
				Tools.KeyBoard(comments, "close");
			}
		});
		//发送
		send =(MyTextView) rootView.findViewById(R.id.mall_evaluate_send);
		send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 发表评论
				pendingComments = order.getMallStoragePage().size();
				// Reset on each send so a failure from an earlier attempt does not carry over.
				commentFailed = false;
				for(int i = 0; i < order.getMallStoragePage().size(); i++){
					requestCreateComment(order.getMallStoragePage().get(i).getMallId());
				}
				Tools.KeyBoard(comments, "close");
			}
		});
		//商品图标
		mallIcon = (ImageView) rootView.findViewById(R.id.mall_evaluate_mall_icon);
		//商品名字
		mallName = (MyTextView) rootView.findViewById(R.id.mall_evaluate_mall_name);
		mallName.setText(order.getMallStoragePage().get(0).getMallName());
		//加载商品图片
		Tools.displayImageByImageLoader(order.getMallStoragePage().get(0).getPicture(), mallIcon);
		//评论内容
		comments = (EditText) rootView.findViewById(R.id.mall_evaluate_comment_content);

		// Focus is taken first so the keyboard opens on the comment box.
		comments.requestFocus();
		Tools.KeyBoard(comments, "open");
		return rootView;
	}

	/**
	 * index is the order's position in fragmentMallMyOrder.orders; the order itself is removed once
	 * every comment is saved.
	 */
	public void setOrder(Order order, int index) {
		this.order = order;
		this.index = index;
	}
	void requestCreateComment(String mallId){
		OkHttpClientManager.ResultCallback<MyResponse<String>> callback = new OkHttpClientManager.ResultCallback<MyResponse<String>>() {
			@Override
			public void onError(Request request, Exception e) {
				commentFailed = true;
				onCommentFinished();
			}
			@Override
			public void onResponse(MyResponse<String> response) throws JSONException {
				// A non-zero status is a failed comment, like an error.
				if (response.getStatus() != 0) {
					commentFailed = true;
				}
				onCommentFinished();
			}
		};
		// The comment text is read when each request is built. The storage id comes from the order
		// and the mall id from each item.
		OkHttpClientManager.postAsyn(OkHttpClientManager.ip + "/api/mall/CreateMallComments", callback,
				new OkHttpClientManager.Param("userDetailId", MainActivity.user.getUserDetail().getID()),
				new OkHttpClientManager.Param("comments", comments.getText().toString()),
				new OkHttpClientManager.Param("storageId", order.getMallStorageId()),
				new OkHttpClientManager.Param("mallId", mallId));
	}
	private void onCommentFinished() {
		// Pre-decrement: with 2 pending, the first reply leaves 1 and returns, and the second
		// reaches 0 and continues.
		if (--pendingComments > 0) {
			return;
		}
		if (commentFailed) {
			Toast.makeText(MainActivity.instance, "\u8bc4\u8bba\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5", Toast.LENGTH_SHORT).show();
			// On failure the order and this screen stay, so Send can be tapped again, which posts
			// every item again.
			return;
		}
		// Success is shown only once every request has replied without failure.
		Toast.makeText(MainActivity.instance, "\u53d1\u8868\u6210\u529f", Toast.LENGTH_SHORT).show();
		// The order is removed by object rather than by the stored index, then the list adapter is
		// refreshed.
		MainActivity.instance.extraViewsOperater.fragmentMallMyOrder.orders.remove(order);
		MainActivity.instance.extraViewsOperater.fragmentMallMyOrder.adapter.notifyDataSetChanged();
		MainActivity.instance.extraViewsOperater.hideFragmentMallEvaluate();
	}
	@Override
	public  void onKeyBack() {
		// The keyboard is closed before the fragment is hidden.
		Tools.KeyBoard(comments, "close");
		MainActivity.instance.extraViewsOperater.hideFragmentMallEvaluate();
	}
}
