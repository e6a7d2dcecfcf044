// Stand-in for the share SDK's QZoneSsoHandler (com.umeng.socialize.sso): the QQ zone platform handler.
package com.umeng.socialize.sso;

import android.app.Activity;

public class QZoneSsoHandler extends UMSsoHandler {

	public QZoneSsoHandler(Activity activity, String appId, String appKey) {
	}
}
