// Stand-in for the share SDK's UMWXHandler (com.umeng.socialize.weixin.controller): the WeChat (or
// WeChat Moments) platform handler.
package com.umeng.socialize.weixin.controller;

import android.content.Context;

import com.umeng.socialize.sso.UMSsoHandler;

public class UMWXHandler extends UMSsoHandler {

	public UMWXHandler(Context context, String appId, String appSecret) {
	}

	/** Nothing to switch: the share sheet offers the apps the device has. */
	public void setToCircle(boolean toCircle) {
	}
}
