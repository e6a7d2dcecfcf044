/*
 * Starts the order detail screen for an order id, through one lazily created shared instance.
 */
package com.seldevo.shop.order;

import android.app.Activity;
import android.content.Intent;

public class OrderIntent {
	
	private OrderIntent(){}
	
	public final static String ORDER_ID="order_id";
	
	private static OrderIntent orderIntent;
	
	/**
	 * Creates the instance on the first call and returns that same object afterwards.
	 */
	public static OrderIntent getInstance(){
		if(orderIntent==null){
			orderIntent =new OrderIntent();
		}
		return orderIntent;
	}
	
	/**
	 * Request code 100 lets the calling activity react when the detail screen closes.
	 */
	public void toOrderDetailActivity(Activity activity,String orderId){
		Intent intent = new Intent(activity,OrderDetailActivity.class);
		// ORDER_ID is the key under which OrderDetailActivity reads the id back.
		intent.putExtra(ORDER_ID, orderId);
		activity.startActivityForResult(intent, 100);
	}
}
