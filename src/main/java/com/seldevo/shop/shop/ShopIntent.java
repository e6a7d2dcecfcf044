/*
 * Gives one shared, lazily created object whose methods build intents for the product detail,
 * event, comment list and comment pages, each passing the product id or an order detail as an
 * extra under a fixed key.
 */
package com.seldevo.shop.shop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.seldevo.shop.order.entity.ShopOrderDetail;

public class ShopIntent {

	private static ShopIntent shopIntent;

	public static final String SHOP_ID = "shop_id";
	public static final String SHOP_DETAIL_ENTITY = "shopdetail_entity";

	private ShopIntent() {
		// Do nothing
	}

	public static ShopIntent getInstance() {
		// Created on the first call and reused after that.
		if (shopIntent == null) {
			shopIntent = new ShopIntent();
		}
		return shopIntent;
	}

	/**
	 * 进入商品的详细页面。
	 */
	public void toShopDetailActivity(Context con, String shopId) {
		Intent intent = new Intent(con, ShopDetailActivity.class);
		// Appending "" keeps the extra a String, so null input becomes "null"; the key matches
		// SHOP_ID.
		intent.putExtra("shop_id", shopId + "");
		con.startActivity(intent);
	}

	/**
	 * 活动详情页面
	 */
	public void toShopEventActivity(Context con, String shopId) {
		Intent intent = new Intent(con, ShopEventActivity.class);
		intent.putExtra("shop_id", shopId);
		con.startActivity(intent);
	}

	/**
	 * 进入商品的评论详情页面。
	 */
	public void toShopCommentListActivity(Context con, String shopId) {
		Intent intent = new Intent(con, ShopCommentListActivity.class);
		intent.putExtra(SHOP_ID, shopId);
		con.startActivity(intent);
	}

	public void toCommentActivity(Activity activity, int requestCode, ShopOrderDetail shopDetailEntity) {
		Intent intent = new Intent(activity, CommentActivity.class);
		intent.putExtra(SHOP_DETAIL_ENTITY, shopDetailEntity);
		// Started for a result so the caller gets the outcome back under its own requestCode.
		activity.startActivityForResult(intent, requestCode);
	}

}
