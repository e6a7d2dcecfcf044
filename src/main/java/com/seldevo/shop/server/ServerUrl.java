/*
 * Builds every server address the app calls as string constants, all rooted at IP_PORT. IP_PORT
 * comes from the "shop.server" system property, with a built-in default. The address is set up in
 * layers: IP_PORT, then a context segment (FRAME, INDEX, USER, SHOP, ORDER), then an action path.
 * Because these fields are computed rather than compile-time constants, they are filled once when
 * the class loads. The property must therefore be set before anything touches ServerUrl, because
 * later changes are never seen.
 */
package com.seldevo.shop.server;

/**
 * 服务器地址
 */
public class ServerUrl {
	/**
	 * Segments are appended to IP_PORT with no leading slash, so any value given through
	 * "shop.server" must end with "/", as the default does.
	 */
	public static final String IP_PORT = System.getProperty("shop.server", "http://203.0.113.10:80/");
	public static final String ROOT = IP_PORT;
	/**
	 * The base segments below end without a slash, and each action path starts with "/". For
	 * example, ACTION_PROVINCE is FRAME followed by "/selectProvince.action".
	 */
	public static final String ACTION_ROOT = IP_PORT + "xiguodao_shopsite/seldevoShop/site";
	public static final String FRAME = IP_PORT + "xiguodao_shopsite/seldevoShop/frame";
	public static final String INDEX = IP_PORT + "xiguodao_shopsite/seldevoShop/site/index";
	public static final String USER = IP_PORT + "xiguodao_shopsite/seldevoShop/site/user";
	public static final String SHOP = IP_PORT + "xiguodao_shopsite/seldevoShop/site/shop";
	/**
	 * Unlike the other segments, this one is appended with a leading slash after IP_PORT.
	 */
	public static final String IMAGE_ROOT = IP_PORT + "/xiguodao_shopplat/";
	public static final String COMMENT_IMAGE_ROOT = IP_PORT + "xiguodao_shopsite/";
	public static final String ORDER = IP_PORT + "xiguodao_shopsite/seldevoShop/site/order";

	/**
	 * The frame context holds the province, city and district lookups, which are meant to be
	 * called in that order, each narrowing the last.
	 */
	public static final String ACTION_PROVINCE = FRAME + "/selectProvince.action";// 选择省份
	public static final String ACTION_CITY = FRAME + "/selectCity.action"; // 选择城市
	public static final String ACTION_DISTRICT = FRAME + "/selectDistrict.action";// 选择区县

	public static final String ACTION_INDEX = INDEX + "/selectShopIndexData.action";// 获取首页数据
	public static final String ACTION_USER_LOGIN = USER + "/userLogin.action";// 登录

	/**
	 * Built on INDEX, while the address list, add, update and delete actions below sit under USER.
	 */
	public static final String ACTION_GETSHOPADDRESS = INDEX + "/selectAddress.action";// 收货地址列表

	/**
	 * The user address actions (list, delete, update and add) share one base, so moving USER moves
	 * all four together.
	 */
	public static final String ACTION_USER_LIST_ADDRESS = USER + "/selectUserDsptList.action";// 没有分页的收货地址列表
	public static final String ACTION_USER_DELETE_ADDRESS = USER + "/deleteUserDsptInfo.action";// 删除用户地址
	public static final String ACTION_USER_UPDATE_ADDRESS = USER + "/updateUserDsptInfo.action";// 更新用户地址
	public static final String ACTION_USER_ADD_ADDRESS = USER + "/insertUserDsptInfo.action";// 添加用户地址
	public static final String ACTION_USER_REGISTER = USER + "/userRegist.action";// 用户注册
	public static final String ACTION_USER_UPDATE = USER + "/updateUserInfo.action";// 修改用户信息
	public static final String ACTION_USER_FIND_PASSWORD = USER + "/restUserPwd.action";// 找回密码
	public static final String ACTION_GETIDCEODE = USER + "/createCode.action";// 创建验证码
	public static final String ACTION_GETIDCEODEFORFINDPWD = USER + "/findPwdCode.action";// 创建验证码(找回密码)
	public static final String ACTION_SHOPTYPE = SHOP + "/selectShopTypeList.action";// 获取商品分类列表
	public static final String ACTION_SHOP_INFO_LIST = SHOP + "/selectShopInfoList.action";// 获取商品信息列表
	public static final String ACTION_SHOP_BRAND_LIST = SHOP + "/selectShopBrandList.action";// 根据商品分类查询商品品牌列表
	public static final String ACTION_SHOP_COLLECT = SHOP + "/insertShopCollection.action";// 商品收藏
	public static final String ACTION_SHOP_COLLECT_LIST = SHOP + "/selectShopCollectionList.action";// 商品收藏列表
	public static final String ACTION_SHOP_CANCL_COLLECT = SHOP + "/deleteShopCollection.action";// 取消商品收藏
	public static final String ACTION_SHOP_SELECT_ISCOLLETION = SHOP + "/selectShopCollectionCount.action";// 查询商品是否收藏

	/**
	 * Server time sits under INDEX, next to the activity and theme queries further down.
	 */
	public static final String ACTION_GETSERVERDATETIME = INDEX + "/selectSystemTime.action";// 获取服务器当前时间
	public static final String ACTION_SHOP_DETAIL_INFO = SHOP + "/selectShopInfo.action";// 获取商品详细信息
	public static final String ACTION_SHOP_DESC_INFO = SHOP + "/selectShopDesc.action";// 商品描述

	public static final String ACTION_SHOP_ALL_COMMENT = SHOP + "/selectShopCommentAllList.action";// 获取商品所有评价
	public static final String ACTION_SHOP_ALL_COMMENT_PJ = SHOP + "/selectShopCommentListByTab.action";// 根据评价标签获取评价
	public static final String ACTION_SHOP_DO_COMMENT_PJ = SHOP + "/insertShopComment.action";// 商品评价信息

	public static final String ACTION_SHOP_UPLOAD_PJ_IMAGE = SHOP + "/insertShopCommentImage.action";// 商品评价图片上传接口

	/**
	 * ORDER-based actions cover single-order detail, cancel and receipt confirmation. The
	 * status-filtered order lists below use the same base.
	 */
	public static final String ACTION_ORDER_SELELCT_DETAIL = ORDER + "/selectShopOrderInfo.action";// 商品订单详细信息
	public static final String ACTION_ORDER_CACEL = ORDER + "/cancleShopOrder.action";// 取消订单 
	public static final String ACTION_ORDER_OK_RECEIVER = ORDER + "/receiveShopOrder.action";// 确认收货

	public static final String ACTION_GETACTIVITYTIME = INDEX + "/selectActivityTime.action";
	public static final String ACTION_SHOP_ALL_ZHUTI = INDEX + "/selectMoreTheme.action";// 首页所有主题
	public static final String ACTION_SHOP_SHOPS_BY_ZHUTI = INDEX + "/selectShopListByTheme.action";// 根据主题ID查询商品列表
	public static final String ACTION_CHECK_ORDER_STATE = ORDER + "/selectOrderStatus.action";// 查询订单状态
	public static final String ACTION_FEED_BACK = INDEX + "/insertFeedBackInfo.action";

	public static final String ACTION_ORDER_CREATE = ORDER + "/insertShopOrderInfo.action";// 创建订单
	/**
	 * These five list actions each select orders in one state: waiting for payment, waiting for
	 * receipt, waiting for a comment, completed and expired.
	 */
	public static final String ACTION_ORDER_LIST_WAIT_PAY = ORDER + "/selectNoPayShopOrderBasic.action";// 待支付主订单列表
	public static final String ACTION_ORDER_LIST_WAIT_RECEIVER = ORDER + "/selectNoReceiveShopOrderBasic.action";// 待收货
	public static final String ACTION_ORDER_LIST_WAIT_COMMENT = ORDER + "/selectNoCommentShopOrderBasic.action";// 待评价
	public static final String ACTION_ORDER_LIST_COMPLETE = ORDER + "/selectOverShopOrderBasic.action";// 完成订单
	public static final String ACTION_ORDER_LIST_FAILED = ORDER + "/selectOldShopOrderBasic.action";// 失效订单

	/**
	 * This constant spells out the index path in full instead of using INDEX, so changing INDEX
	 * will not change it. The same holds for the agreement, about, share and update constants that
	 * follow.
	 */
	public static final String SHOP_EVENT_DETAIL_URL = IP_PORT
			+ "xiguodao_shopsite/seldevoShop/site/index/selectActivityInformation.action";

	public static final String USER_AGREEMENT_URL = IP_PORT
			+ "xiguodao_shopsite/seldevoShop/site/index/selectAgreementInfo.action";
	/**
	 * This entry and the one after it point to .jsp pages, not .action endpoints.
	 */
	public static final String ABOUT_OUR = IP_PORT + "xiguodao_shopsite/seldevoShop/site/index/about.jsp";
	public static final String APP_SHARE_URL = IP_PORT + "xiguodao_shopsite/seldevoShop/site/index/down.jsp";

	/**
	 * The logo and the APK download sit under the shopplat and shopsite roots, outside the
	 * seldevoShop site tree.
	 */
	public static final String LOGO_URL = IP_PORT + "xiguodao_shopplat/upload/common/logo.png";//分享logo
	public static final String APK_DOWN_URL = IP_PORT+"xiguodao_shopsite/XiGuoDao.apk";
	
	/**
	 * Update check, built from the full index path rather than from INDEX.
	 */
	public static final String APK_UPDATE = IP_PORT+"xiguodao_shopsite/seldevoShop/site/index/selectVersionUpdate.action";
	
	
	/**
	 * Order notify endpoint, written out from IP_PORT rather than from ORDER, so it must be kept
	 * in step with ORDER by hand.
	 */
	public static final String payCallBack = IP_PORT+"xiguodao_shopsite/seldevoShop/site/order/notifyUrl.action";
	
	
	
}
