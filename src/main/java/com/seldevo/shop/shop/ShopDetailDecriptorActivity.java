/*
 * Shows the product's text-and-image description by loading a server page in a WebView, with the
 * product id from the "shop_id" extra appended as a query parameter.
 */
package com.seldevo.shop.shop;

import android.webkit.WebView;

import com.seldevo.shop.server.ServerUrl;
import com.seldevo.shop2.R;
import com.android.lib.BaseTitleActivity;

/**
 * 商品详情的图文详解。只有一个WebView。
 */
public class ShopDetailDecriptorActivity extends BaseTitleActivity {

	private WebView webView;
	private String shopId;

	@Override
	public void setContentView() {
		setContentView(R.layout.layout_shop_image_font_decriptor);
	}

	@Override
	public void initializeData() {
		super.initializeData();
		this.shopId = this.getIntent().getStringExtra("shop_id");
	}

	@Override
	public void initializeView() {
		super.initializeView();
		setTitle("图文详细");
		webView = (WebView) findViewById(R.id.mShopDetailWv);
		// E.g. shopId "42" loads ACTION_SHOP_DESC_INFO + "?shop.shop_id=42"; a missing extra gives
		// "null".
		webView.loadUrl(ServerUrl.ACTION_SHOP_DESC_INFO + "?shop.shop_id=" + shopId);
	}
}
