// Stand-in for the QQ open SDK's Tencent (com.tencent.tauth): QQ login answers a local test identity.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;

import com.tencent.connect.auth.QQToken;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class Tencent {

	private boolean mSessionValid;

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}

	public boolean isSessionValid() {
		return mSessionValid;
	}

	public void login(Activity activity, String scope, IUiListener listener) {
		mSessionValid = true;
		Map<String, String> answer = new HashMap<String, String>();
		answer.put("openid", "local-test-openid");
		answer.put("access_token", "local-test-token");
		answer.put("expires_in", "7776000");
		listener.onComplete(new JSONObject(answer));
	}

	public QQToken getQQToken() {
		return new QQToken();
	}
}
