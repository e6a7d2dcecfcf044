/*
 * Names of the request parameters used when querying shop data: paging keys, plus dotted keys that
 * address nested brand and type ids.
 */
package com.seldevo.shop.server;

/**
 * 本类为与商品相关的请求参数名字
 */
public class ShopParameterConstant {

	/******************************* 获取商品列表时的传参名字 Start **********************************/
	public static final String PAGE_NUM = "pageNum";

	public static final String NUM_PER_PAGE = "numPerPage";
	/**
	 * The dots belong to the key string itself, so editing it changes the parameter name that a
	 * request carries.
	 */
	public static final String BRAND_ID = "shop.brand_id.brand_id";

	public static final String SHOP_TYPE_ID = "shop.shop_type_id.type_id";

	public static final String SHOPTYPE_ID = "shopType.type_id";
	/******************************* 获取商品列表时的传参名字 End ***************************************/

	public static final String SHOP_INDEX = "shop.index";

}
