// Stand-in for the share SDK's UMQQSsoHandler (com.umeng.socialize.sso): the QQ platform handler.
package com.umeng.socialize.sso;

import android.app.Activity;

public class UMQQSsoHandler extends UMSsoHandler {

	public UMQQSsoHandler(Activity activity, String appId, String appKey) {
	}
}
