// Stand-in for the share SDK's platform handler base (com.umeng.socialize.sso): Android's share sheet
// and the local sign-in need no platform registered, so adding one does nothing.
package com.umeng.socialize.sso;

public abstract class UMSsoHandler {

	public void addToSocialSDK() {
	}
}
