// Stand-in for the QQ open SDK's UserInfo (com.tencent.connect): answers the QQ user of the local
// test identity.
package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class UserInfo {

	public UserInfo(Context context, QQToken token) {
	}

	public void getUserInfo(IUiListener listener) {
		Map<String, String> answer = new HashMap<String, String>();
		answer.put("nickname", "测试用户");
		answer.put("gender", "男");
		answer.put("figureurl_qq_2", "");
		listener.onComplete(new JSONObject(answer));
	}
}
