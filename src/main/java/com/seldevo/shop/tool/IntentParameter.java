/*
 * Intent extra keys shared between screens; the address editor reads ADDRESS_MANAGER to choose its
 * mode and sends ACTIVITY_TITLE to the region picker.
 */
package com.seldevo.shop.tool;

public class IntentParameter {
	public static final String SHOP_TYPE_DESCIPTOR="shop_type_desciptor";
	
	public static final String ACTIVITY_TITLE = "title";
	
	public static final String SHOP_ID ="shop_id";
	
	public static final String ORDER_ID="order_id";
	
	public static final String ADDRESS_MANAGER = "address_manager";
	
	public static final String ORDER_ENTITY= "order_entity";
	
	public static final String SHOP_THEME_ID = "shop_theme_id";//专题的id.
	public static final String LOGIN_STATE = "login_state";
}
