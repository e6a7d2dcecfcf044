/*
 * Shared keys and codes for intent extras, stored values and request codes used across the app.
 */
package com.seldevo.shop.tool;

public class Constants {
	public static final String APP_ID = "YOUR_APP_ID";
	public static final String SCOPE = "get_user_info, get_simple_userinfo, add_share";
	
	public static final String openid = "openid";
	public static final String expires_in = "expires_in";
	public static final String access_token = "access_token";
	public static final String KEY_SESSIONID = "key_sessionid";
	public static final String KEY_DOWM_TO_LOCATIONPATH = "key_dowm_to_locationpath";
	public static final String KEY_DOWNLOAD_URL = "key_download_url";
	public static final String KEY_URL ="key_url";
	/**
	 * Extra that carries the picked region text back from the region picker.
	 */
	public static final String KEY_USER_ADDRESS = "key_user_address";
	
	/**
	 * Request code the address editor uses to open the region picker and to match its result.
	 */
	public static final int REQUEST_ADDRESS_CHOICE = 100;
	public static final String KEY_TOKEN = "token";
	
	public static final int FRAGMENT_SHOPCAR = 0;
	public static final int ACTIVITY_SHOPCAR = 1;
	public static final String TYPE_SHOPCAR = "type_shopcar";
}
