/*
 * Shows the page given in the "url" extra inside a WebView. When the user reaches a page whose
 * address contains "entinfo", it reveals a button that opens GrabActivity with a key cut from that
 * address. The same parse runs on forward navigation in the WebViewClient and on Back in
 * onKeyDown, so key and the button's visibility follow the page being shown.
 */
package com.sylatec.ibroker.main.broker;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebBackForwardList;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylatec.ibroker.main.BaseActivity;
import com.sylatec.ibroker.main.R;

public class CollectionWebViewActivity extends BaseActivity {

	private String key;
	private String id;
	
	private TextView collectionEnter;
	WebView webView;
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_collection_web_view);
		super.onCreate(savedInstanceState);
	}

	private ImageView normalTittleBlueLeftIv;
	private TextView normalTittleBlueCenterTv;
	private LinearLayout normalTittleBlueTittle;
	
	@Override
	protected void initTittle() {
		super.initTittle();
		normalTittleBlueLeftIv = (ImageView) findViewById(R.id.normal_tittle_blue_left_iv);
		normalTittleBlueCenterTv = (TextView) findViewById(R.id.normal_tittle_blue_center_tv);
		normalTittleBlueLeftIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
					finish();
			}
		});
		normalTittleBlueCenterTv.setText("房源采集");
	}

	@Override
	protected void initView() {
		super.initView();
		webView = (WebView) findViewById(R.id.collection_webView);
		collectionEnter = (TextView) findViewById(R.id.collection_enter);
	}
	
	@Override
	protected void initData() {
		super.initData();
		webView.loadUrl(getIntent().getStringExtra("url"));
		webView.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (url.contains("entinfo")) { // 判断只有包含该字符串的url才显示采集按钮
					collectionEnter.setVisibility(View.VISIBLE);
					// Example: for .../x/abcdefghij?p=1, the part before ? ends in the segment
					// abcdefghij (10 characters), and dropping its last 7 leaves key abc. An id of
					// 7 characters or fewer gives an empty key because of Math.max.
					String[] enterId = url.split("\\?");
					String[] enterIds = enterId[0].split("/");
					id = enterIds[enterIds.length-1]; // 获取每条信息的id
					key = id.substring(0, Math.max(0, id.length()-7)); // 去掉id末尾7个字符作为key
				}
				else {
					collectionEnter.setVisibility(View.GONE);
				}
				// Returning true after loading the url here keeps every followed link inside this
				// WebView. The first page, opened by loadUrl, does not pass through this callback.
				view.loadUrl(url);
				return true;
			}
		});
		
		WebSettings webSettings = webView.getSettings(); // 允许webView交互
		webSettings.setJavaScriptEnabled(true);
		webSettings.setBlockNetworkImage(false);
        webView.getSettings().setDomStorageEnabled(true);
	}
	
	@Override
	protected void setListener() {
		super.setListener();
		collectionEnter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// key comes from the most recent entinfo page parsed, and is sent under the extra
				// name id.
				Intent intent = new Intent(CollectionWebViewActivity.this, 
						GrabActivity.class);
				intent.putExtra("id", key);
				startActivity(intent);
			}
		});
	}
	
	public boolean onKeyDown(int ketCode, KeyEvent event) {
		if (ketCode == KeyEvent.KEYCODE_BACK) {
			if (webView.canGoBack()) {
				WebBackForwardList history = webView.copyBackForwardList();
				// The previous entry is read before goBack, because once goBack runs the current
				// index already points at that entry.
				String backUrl = history.getItemAtIndex(history.getCurrentIndex() - 1).getUrl();
				webView.goBack();
				if (backUrl != null && backUrl.contains("entinfo")) {
					collectionEnter.setVisibility(View.VISIBLE);
					String[] enterId = backUrl.split("\\?");
					String[] enterIds = enterId[0].split("/");
					id = enterIds[enterIds.length-1]; // 获取每条信息的id
					key = id.substring(0, Math.max(0, id.length()-7)); // 去掉id末尾7个字符作为key
				}
				else {
					collectionEnter.setVisibility(View.GONE);
				}
				return true;
			}
			// With no history left, Back closes only this screen.
			finish();
			return true;
		}
		return super.onKeyDown(ketCode, event);
	}
}
