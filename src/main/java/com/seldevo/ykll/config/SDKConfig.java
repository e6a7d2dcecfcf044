/*
 * Static holders for QQ and WeChat credentials. Each config method sets one platform's pair, and
 * those fields stay null until it runs.
 */
package com.seldevo.ykll.config;

/**
 * 第三方平台的appId/appKey,在Application中配置
 */
public class SDKConfig {
	public static String qqAppId;
	public static String qqAppKey;
	public static String weiXinAppId;
	public static String weiXinAppSecret;

	public static void configQQ(String appId, String appKey) {
		qqAppId = appId;
		qqAppKey = appKey;
	}

	public static void configWeiXin(String appId, String appSecret) {
		weiXinAppId = appId;
		weiXinAppSecret = appSecret;
	}
}
