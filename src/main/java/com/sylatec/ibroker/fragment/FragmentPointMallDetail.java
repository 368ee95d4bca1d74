/*
 * Shows one points-mall item's detail screen. It picks the item id from a static list chosen by
 * the "type" and "position" arguments, posts a detail request, then fills the name, price, counts,
 * badge icons, first comment and a picture carousel. The carousel is a ViewPager built by
 * PictureAdapter, with dot indicators from addDataInGallery. A background thread moves it to the
 * next page every 7 seconds while the shared running flag stays true; back, onKeyBack and onPause
 * clear that flag. Footer buttons open a service chat or bottom dialogs, and pulling up from the
 * end opens the image-text detail through MyTask.
 */
package com.sylatec.ibroker.fragment;

import android.content.Intent;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.sylatec.ibroker.main.emchat.ChatActivity;
import com.sylatec.ibroker.main.MainActivity;
import com.sylatec.ibroker.main.R;
import com.sylatec.ibroker.model.MallDetail;
import com.sylatec.ibroker.model.MyResponse;
import com.sylatec.ibroker.redefineviews.AddShopCartDialog;
import com.sylatec.ibroker.redefineviews.ExchangeNowDialog;
import com.sylatec.ibroker.redefineviews.MyTextView;
import com.sylatec.ibroker.tool.LoadingDialog;
import com.sylatec.ibroker.tool.OkHttpClientManager;
import com.sylatec.ibroker.tool.OkHttpClientManager.Param;
import com.sylatec.ibroker.util.Tools;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

public class FragmentPointMallDetail extends MyFragment {
	private PullToRefreshScrollView scrollView;
	private ImageView btn_back, customStatusBar;
	private View rootView;
	private RelativeLayout galleryContent;
	private ViewPager viewPager;
	private LinearLayout galleryIndicator, moreCommentLinear, commentLinear,
			firstCommentLinear, toService, toAddCart, toExchangeNow;
	private PictureAdapter adapter;
	private ImageView curIndicator, moreMenuImageView;
	/**
	 * Loop condition for the carousel thread. It is set true in onCreateView and again on each
	 * successful detail load, and set false by the back button, onKeyBack and onPause.
	 */
	private boolean running;
	/**
	 * Time of the last carousel advance. The timer thread compares the current time against it and
	 * resets it each time 7000 ms have passed.
	 */
	private long startTime;
	/**
	 * Null until a successful response arrives, and reset to null at the start of every request;
	 * the service button does nothing while it is null.
	 */
	private MallDetail goods;
	private MyTextView getMoreComment, storageNum, likeNum, commentNum, name,
			price, noComment;
	/**
	 * type chooses which static list position indexes into. newIndex is sent as the "index"
	 * request parameter and stays 0 in this class.
	 */
	private int type, position, tag = 0, newIndex = 0, commentIndex = 0;
	private String mallId;
	private ImageView isReturnAndFreePostage, isReturnAndSevenDay, share;
	/**
	 * Filled by the PictureAdapter constructor from the shared mall detail.
	 */
	private List<String> pictures;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.point_mall_detail, container,
				false);
		running = true;
		moreCommentLinear = (LinearLayout) rootView.findViewById(R.id.point_mall_detail_more_comment_linear);
		noComment = (MyTextView) rootView.findViewById(R.id.point_mall_detail_no_comment);
		commentLinear = (LinearLayout) rootView.findViewById(R.id.point_mall_detail_comment_linear);
		firstCommentLinear = (LinearLayout) rootView.findViewById(R.id.point_mall_detail_first_comment);
		customStatusBar = (ImageView) rootView.findViewById(R.id.point_mall_detail_custom_status_bar);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {// 当android系统版本为4.4或4.4以上时
			customStatusBar.setVisibility(View.VISIBLE);
		}
		btn_back = (ImageView) rootView.findViewById(R.id.point_mall_detail_btn_back);
		btn_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				MainActivity.instance.extraViewsOperater
						.hideFragmentPointMallDetail();
				running = false;
			}
		});
		getMoreComment = (MyTextView) rootView.findViewById(R.id.point_mall_detail_get_more_comment);
		storageNum = (MyTextView) rootView.findViewById(R.id.point_mall_detail_storage_number);
		likeNum = (MyTextView) rootView.findViewById(R.id.point_mall_detail_like_number);
		commentNum = (MyTextView) rootView.findViewById(R.id.point_mall_detail_comment_number);
		isReturnAndFreePostage = (ImageView) rootView.findViewById(R.id.point_mall_detail_isreturnandfreepostage);
		isReturnAndSevenDay = (ImageView) rootView.findViewById(R.id.point_mall_detail_isreturnandsevenday);

		name = (MyTextView) rootView.findViewById(R.id.point_mall_detail_name);
		price = (MyTextView) rootView.findViewById(R.id.point_mall_detail_price);

		// Arguments must be set before the view is created; if getArguments() returns null, these
		// calls throw.
		type = getArguments().getInt("type");
		position = getArguments().getInt("position");

		// Must run before requestMallDetail, because the response callback sets the adapter on
		// viewPager.
		initGallery();
		// 0 reads the goods list, 1 the gallery list, 2 the search results and 3 the shopping
		// cart. Any other value leaves mallId unchanged, which is null on first creation, so the
		// request is sent with that value as searchKey.
		if (type == 0) {
			mallId = FragmentPointMall.mall.getGoods().get(position).getMallId();
		} else if (type == 1) {
			mallId = FragmentPointMall.mall.getGalleryAndExplodedView().get(position).getMallId();
		} else if (type == 2) {
			mallId = FragmentMallSearch.mallSearches.get(position).getMallId();
		} else if (type == 3) {
			mallId = FragmentPointMall.mall.getShoppingCart().get(position).getMallId();
		}
		share = (ImageView) rootView.findViewById(R.id.point_mall_detail_share);
		share.setVisibility(View.GONE);
		share.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});
		// 客服
		toService = (LinearLayout) rootView.findViewById(R.id.mall_footer_menu_service);
		toService.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
					// The Intent is built first, but if the detail has not loaded yet the click
					// returns without starting the chat.
					Intent it = new Intent(MainActivity.instance, ChatActivity.class);
					if (goods == null) {
						return;
					}
					it.putExtra("chatType", 1);
					// The service contact's JID and name come from this screen's mall detail, which
					// requestMallDetail fills in on success.
					it.putExtra("chatUser", goods.getServiceJID());
					it.putExtra("nickName", goods.getServiceName());
					it.putExtra("icon", "");
					startActivity(it);
			}
		});

		// 添加到购物车
		toAddCart = (LinearLayout) rootView.findViewById(R.id.mall_footer_menu_add_cart);
		toAddCart.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Bottom sheet for adding to the cart: it reuses the mall_exchange_now layout at
				// full width and height, gravity BOTTOM, footer_bar_anim animation and a
				// transparent window background, so only the layout's own content is visible.
				View mallExchangeNow = MainActivity.inflater.inflate(
						R.layout.mall_exchange_now, null);
				AddShopCartDialog dialog = new AddShopCartDialog(getActivity());
				dialog.setContentView(mallExchangeNow);
				dialog.setCanceledOnTouchOutside(true);
				Window window = dialog.getWindow();
				WindowManager.LayoutParams lp = window.getAttributes();
				window.setGravity(Gravity.BOTTOM);
				Rect rect = new Rect();
				View view = window.getDecorView();
				view.getWindowVisibleDisplayFrame(rect);
				lp.width = (WindowManager.LayoutParams.MATCH_PARENT);
				lp.height = (WindowManager.LayoutParams.MATCH_PARENT);
				window.setWindowAnimations(R.style.footer_bar_anim);
				window.setBackgroundDrawableResource(android.R.color.transparent);
				window.setAttributes(lp);
				dialog.show();
			}
		});

		toExchangeNow = (LinearLayout) rootView.findViewById(R.id.mall_footer_menu_exchange_now);
		toExchangeNow.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same window setup as the add-cart dialog, but this one is an ExchangeNowDialog
				// built on MainActivity.instance instead of getActivity().
				ExchangeNowDialog dialog = new ExchangeNowDialog(
						MainActivity.instance);
				View mallExchangeNow = MainActivity.inflater.inflate(
						R.layout.mall_exchange_now, null);
				dialog.setContentView(mallExchangeNow);
				dialog.setCanceledOnTouchOutside(true);
				Window window = dialog.getWindow();
				WindowManager.LayoutParams lp = window.getAttributes();
				window.setGravity(Gravity.BOTTOM);
				Rect rect = new Rect();
				View view = window.getDecorView();
				view.getWindowVisibleDisplayFrame(rect);
				lp.width = (WindowManager.LayoutParams.MATCH_PARENT);
				lp.height = (WindowManager.LayoutParams.MATCH_PARENT);
				window.setWindowAnimations(R.style.footer_bar_anim);
				window.setBackgroundDrawableResource(android.R.color.transparent);
				window.setAttributes(lp);
				dialog.show();
			}
		});

		scrollView = (PullToRefreshScrollView) rootView
				.findViewById(R.id.point_mall_detail_scrollview);
		// Only pulling up past the bottom of the scroll content triggers a refresh; pulling down
		// at the top does not.
		scrollView.setMode(Mode.PULL_FROM_END);
		scrollView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
					@Override
					public void onRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						DateUtils.formatDateTime(
								MainActivity.instance,
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);
						// Labels for the pull header, set inside the callback so they apply to
						// later pulls.
						scrollView
								.getLoadingLayoutProxy()
								.setPullLabel(
										"上拉加载图文");
						scrollView
								.getLoadingLayoutProxy()
								.setReleaseLabel(
										"释放查看图文详情");
						// MyTask uses this view id to pick its action in onPostExecute: it opens
						// the image-text detail and ends the refresh animation.
						new MyTask(R.id.point_mall_detail_scrollview)
								.execute();
					}
				});

		moreMenuImageView = (ImageView) rootView.findViewById(R.id.point_mall_detail_more_menu);
		moreMenuImageView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// fragmentChatList is read right after showFragmentChatList, so that call must
				// leave the field non-null.
				MainActivity.instance.extraViewsOperater
						.showFragmentChatList();
				MainActivity.instance.extraViewsOperater.fragmentChatList.type = 2;
			}
		});
		// mallId must already be resolved here because it is sent as searchKey.
		requestMallDetail();
		return rootView;
	}

	@Override
	public void onKeyBack() {
		// Same steps as the back button, so the carousel thread stops on a hardware back press
		// too.
		MainActivity.instance.extraViewsOperater
				.hideFragmentPointMallDetail();
		running = false;
	}

	/**
	 * 初始化轮播图
	 */
	void initGallery() {
		galleryContent = (RelativeLayout) rootView
				.findViewById(R.id.point_mall_detail_gallery_content);
		// Setting the height to the screen width makes the gallery square, for example 1080 x 1080
		// px on a 1080 px wide screen.
		galleryContent.getLayoutParams().height = MainActivity.screenWidth;
		galleryIndicator = (LinearLayout) rootView
				.findViewById(R.id.point_mall_detail_gallery_indicator);
		viewPager = (ViewPager) rootView
				.findViewById(R.id.point_mall_detail_gallery);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Stops the carousel thread. onResume does not restart it; only a new successful detail
		// response sets running back to true and starts a new thread.
		running = false;
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	/**
	 * 轮播图
	 */
	class PictureAdapter extends PagerAdapter {
		/**
		 * One inflated page per picture, all built up front, so instantiateItem and destroyItem
		 * only add and remove the same views by index.
		 */
		List<View> list;

		PictureAdapter() {
			// Reads from the shared mall detail, so setMallDetail must run before this
			// constructor, as it does in onResponse.
			pictures = FragmentPointMall.mall.getMallDetail().getPictures();
			list = new ArrayList<View>();
			for (int i = 0; i < pictures.size(); i++) {
				View v = View.inflate(MainActivity.instance,
						R.layout.estate_picture, null);
				ImageView imageView = (ImageView) v
						.findViewById(R.id.estate_picture);
				Tools.displayImageByImageLoader(pictures.get(i), imageView);
				list.add(v);
			}
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(list.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(list.get(position));
			return list.get(position);
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Works by identity because instantiateItem returns the page view itself.
			return arg0 == arg1;
		}
	}

	// 下一张图片
	void nextGalleryItem() {
		// Called from the timer thread, so the page change is posted to the UI thread. It wraps at
		// the end: with 3 pictures, index 2 goes to 0, while indexes 0 and 1 go to the next page.
		MainActivity.instance.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				int currentItemIndex = viewPager.getCurrentItem();
				if (currentItemIndex < adapter.getCount() - 1) {
					viewPager.setCurrentItem(currentItemIndex + 1, true);
				} else {
					viewPager.setCurrentItem(0, true);
				}
			}
		});
	}

	// 请求商品详情
	void requestMallDetail() {
		goods = null;
		final LoadingDialog dialog = new LoadingDialog(MainActivity.instance);
		dialog.show();
		// Drops images cached in memory before a new detail loads.
		if(ImageLoader.getInstance().getMemoryCache() != null) {
			ImageLoader.getInstance().clearMemoryCache();
		}
		OkHttpClientManager.ResultCallback<MyResponse<MallDetail>> resultCallback = new OkHttpClientManager.ResultCallback<MyResponse<MallDetail>>() {
			@Override
			public void onError(Request request, Exception e) {
				dialog.dismiss();
				System.out.println("result==" + request.toString());
			}

			@Override
			public void onResponse(MyResponse<MallDetail> response) {
				// Any nonzero status counts as failure; only status 0 fills the screen.
				if (response.getStatus() != 0) {
					Toast.makeText(MainActivity.instance, "请求失败，请重试",
							Toast.LENGTH_SHORT).show();
					dialog.dismiss();
				} else {
					// The shared detail is stored first because PictureAdapter reads its pictures
					// from there.
					FragmentPointMall.mall.setMallDetail(response.getResultObj());
					goods = response.getResultObj();
					// With no pictures, the request stops here: goods is kept, but the texts,
					// carousel and comment stay unfilled.
					if (FragmentPointMall.mall.getMallDetail().getPictures() == null || FragmentPointMall.mall.getMallDetail().getPictures().size() == 0) {
						Toast.makeText(MainActivity.instance, "没有商品详情数据",
								Toast.LENGTH_SHORT).show();
						dialog.dismiss();
						return;
					}
					goods = response.getResultObj();
					adapter = new PictureAdapter();
					viewPager.setAdapter(adapter);
					// Resetting startTime makes the first automatic advance happen 7000 ms after
					// the load.
					startTime = System.currentTimeMillis();
					running = true;
					addDataInGallery();
					// The thread checks elapsed time in a loop with no sleep. Each successful
					// response starts its own thread, and all of them end once running turns
					// false.
					new Thread(new Runnable() {
						@Override
						public void run() {
							while (running) {
								if ((System.currentTimeMillis() - startTime) >= 7000) {
									startTime = System.currentTimeMillis();
									nextGalleryItem();
								}
							}
						}
					}).start();
					getMoreComment.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// Passes the resolved mallId so the more-comments screen loads
							// comments for the same item.
							MainActivity.instance.extraViewsOperater.showFragmentMallMoreComment(mallId);
						}
					});
					name.setText(goods.getMallName());
					price.setText("" + goods.getCurrentPrice());
					storageNum.setText("兑换" + goods.getStorageNum() + "套");
					likeNum.setText("" + goods.getLikeNum());
					commentNum.setText("(" + goods.getCommentNum() + ")");
					if(goods.isReturnAndFreePostage()) {
						isReturnAndFreePostage.setImageResource(R.mipmap.point_mall_detail_ok_1);
					} else {
						isReturnAndFreePostage.setImageResource(R.mipmap.broker_review_clause_readed);
					}
					if(goods.isReturnAndSevenDay()) {
						isReturnAndSevenDay.setImageResource(R.mipmap.point_mall_detail_ok_1);
					} else {
						isReturnAndSevenDay.setImageResource(R.mipmap.broker_review_clause_readed);
					}
					dialog.dismiss();
					// A comment with a null name is treated as no comment: it shows the
					// placeholder and hides the first-comment area and the more-comments link.
					if(goods.getComment().getName() == null) {
						Toast.makeText(MainActivity.instance, "暂无评论", Toast.LENGTH_SHORT).show();
						noComment.setVisibility(View.VISIBLE);
						firstCommentLinear.setVisibility(View.GONE);
						getMoreComment.setVisibility(View.GONE);
					} else {
						noComment.setVisibility(View.GONE);
						firstCommentLinear.setVisibility(View.VISIBLE);
						getMoreComment.setVisibility(View.VISIBLE);
						// Builds one comment row from the single comment in the detail and appends
						// it to firstCommentLinear.
						View v = MainActivity.inflater.inflate(R.layout.point_mall_detail_more_comment_item, null);
						ImageView imageView = (ImageView) v.findViewById(R.id.point_mall_detail_item_comment_icon);
						MyTextView userName = (MyTextView) v.findViewById(R.id.point_mall_detail_item_comment_name);
						MyTextView comments = (MyTextView) v.findViewById(R.id.point_mall_detail_item_comment_content);
						MyTextView createDate = (MyTextView) v.findViewById(R.id.point_mall_detail_item_comment_create_date);
						if (goods.getComment().getIcon() != null) {
							Tools.displayImageByImageLoader(goods.getComment().getIcon(), imageView);
						}
						userName.setText(goods.getComment().getName());
						comments.setText(goods.getComment().getComments());
						createDate.setVisibility(View.VISIBLE);
						createDate.setText(goods.getComment().getCreateDate());
						Log.i("ibroker", "createDate==" + goods.getComment().getCreateDate());
						firstCommentLinear.addView(v);
					}
				}
			}
		};
		// Posts the user detail id, the item id as searchKey, a count of "20" and newIndex as
		// index; the callback above handles the result.
		OkHttpClientManager.postAsyn(OkHttpClientManager.ip + "/api/Mall/GetMallDetailById", resultCallback, new Param("userDetailId", MainActivity.user.getUserDetail().getID()),
				new Param("searchKey", mallId), new Param("count", "20"),
				new Param("index", "" + newIndex));
	}

	/**
	 * 设置圆点指示器的个数
	 */
	private void addDataInGallery() {
		// Each dot is 10 dp square with 5 dp margins on every side, converted to pixels for the
		// current screen density.
		final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				Tools.dip2px(MainActivity.instance, 10),
				Tools.dip2px(MainActivity.instance, 10));
		int marginValue = Tools.dip2px(MainActivity.instance, 5);
		params.setMargins(marginValue, marginValue, marginValue, marginValue);
		// Adds one dot per page in page order, so the child at index i matches page i. Dot 0
		// starts "on" and becomes curIndicator.
		for (int i = 0; i < adapter.getCount(); i++) {
			ImageView indicator = (ImageView) View.inflate(
					MainActivity.instance, R.layout.gallery_indicator, null);
			if (i == 0) {
				indicator.setImageResource(R.drawable.indicator_on);
				curIndicator = indicator;
			}
			galleryIndicator.addView(indicator, params);
		}

		// When a page is selected, the previous dot is turned off and the dot at the same index is
		// turned on, so exactly one dot stays lit.
		viewPager.setOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int position) {
				// 将当前的指示器圆点设置为”off“
				curIndicator.setImageResource(R.drawable.indicator_off);
				// 取得新位置的指示器圆点
				ImageView tempIndicator = (ImageView) galleryIndicator
						.getChildAt(position);
				// 将新的指示器圆点改为”on“
				tempIndicator.setImageResource(R.drawable.indicator_on);
				// 当前指示器变量改变
				curIndicator = tempIndicator;
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	/**
	 * doInBackground does nothing, so this task only runs onPostExecute on the UI thread after the
	 * refresh callback has returned.
	 */
	private class MyTask extends AsyncTask<Void, Void, Void> {
		int viewId;

		public MyTask(int viewId) {
			this.viewId = viewId;
		}

		@Override
		protected Void doInBackground(Void... params) {
			return null;
		}

		@Override
		protected void onPostExecute(Void aVoid) {
			super.onPostExecute(aVoid);
			// Only the scroll view id has an action; any other id does nothing.
			switch (viewId) {
			case R.id.point_mall_detail_scrollview:
				MainActivity.instance.extraViewsOperater.showFragmentMallImageTextDetail();
				// Ends the refresh so the pull header hides before the next pull.
				if (scrollView.isRefreshing()) {
					scrollView.onRefreshComplete();
				}
				break;
			default:
				break;
			}
		}
	}
}
