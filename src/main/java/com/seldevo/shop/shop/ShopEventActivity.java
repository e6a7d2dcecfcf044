/*
 * Shows an event's detail page in a WebView with JavaScript enabled, passing the "shop_id" extra
 * as the informationId query parameter.
 */
package com.seldevo.shop.shop;

import android.webkit.WebView;

import com.seldevo.shop.server.ServerUrl;
import com.seldevo.shop2.R;
import com.android.lib.BaseTitleActivity;

public class ShopEventActivity extends BaseTitleActivity {

	private WebView wv_event_detail;

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_shop_event);
	}

	@Override
	public void initializeData() {
		super.initializeData();
	}

	@Override
	public void initializeView() {
		super.initializeView();
		setTitle("活动详情");
		wv_event_detail = (WebView) findViewById(R.id.wv_event_detail);
		String shop_id = getIntent().getStringExtra("shop_id");
		// JavaScript is turned on before loadUrl so the page's scripts run on the first load.
		wv_event_detail.getSettings().setJavaScriptEnabled(true);
		wv_event_detail.loadUrl(ServerUrl.SHOP_EVENT_DETAIL_URL + "?informationId=" + shop_id);
	}

}
