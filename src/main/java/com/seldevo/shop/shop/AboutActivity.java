/*
 * Shows a web page titled 关于我们 in a WebView, loading the URL passed in the "key_url" intent extra.
 */
package com.seldevo.shop.shop;

import android.webkit.WebView;

import com.seldevo.shop2.R;
import com.android.lib.BaseTitleActivity;

public class AboutActivity extends BaseTitleActivity{

	private WebView webView;
	private String url;
	
	@Override
	public void setContentView() {
		super.setContentView(R.layout.activity_about);
	}
	
	@Override
	public void initializeData() {
		
		super.initializeData();
		this.url = getIntent().getStringExtra("key_url");
	}
	
	@Override
	public void initializeView() {
		super.initializeView();
		setTitle("关于我们");
		this.webView = (WebView) this.findViewById(R.id.mShopDetailWv);
		// url is set in initializeData, so that step has to have run before this one.
		this.webView.loadUrl(url);
	}
	
	
}
