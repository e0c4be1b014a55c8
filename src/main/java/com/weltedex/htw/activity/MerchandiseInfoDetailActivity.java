/*
 * Shows, in one WebView, either product HTML from the productDesc extra when cominfo is true, or
 * the page at web_url.
 */
package com.weltedex.htw.activity;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.weltedex.htw.R;

/**
 * 商品图文详情(productDesc，cominfo为true)或轮播图链接页面(web_url)
 */
public class MerchandiseInfoDetailActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_merchandise_info_detail);
		setActivity(this);
		closeActivity();
		Intent in = getIntent();
		WebView webView = (WebView) findViewById(R.id.amid_webview);
		// A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
		// another app.
		webView.setWebViewClient(new WebViewClient());
		if (in.getBooleanExtra("cominfo", false)) {
			setStrTitle("商品详情");
			// With a null base URL the HTML string is loaded directly as UTF-8 text.
			webView.loadDataWithBaseURL(null, in.getStringExtra("productDesc"), "text/html", "UTF-8", null);
		} else {
			setStrTitle("详情");
			webView.loadUrl(in.getStringExtra("web_url"));
		}
	}
}
