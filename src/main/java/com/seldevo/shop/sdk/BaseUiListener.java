/*
 * Default handler for QQ SDK callbacks. A completed request is only logged, an error is logged
 * with its code and toasted with its message, and a cancel shows a short toast. The type number is
 * kept only so that log lines tell the requests apart.
 */
package com.seldevo.shop.sdk;

import android.content.Context;

import com.seldevo.shop.tool.ToastUtil;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;
import com.cynetro.net.util.Trace;

/**
 * QQ SDK回调基类,type标记请求(0:登录,2:获取用户信息);子类重写onComplete处理返回的JSONObject
 */
public class BaseUiListener implements IUiListener {
	private Context context;
	private int type;

	public BaseUiListener(Context context, int type) {
		this.context = context;
		this.type = type;
	}

	@Override
	public void onComplete(Object response) {
		Trace.d("QQ onComplete(" + type + "):" + response);
	}

	@Override
	public void onError(UiError e) {
		Trace.d("QQ onError(" + type + "):" + e.errorCode + " " + e.errorMessage);
		ToastUtil.showTextToast(context, "QQ授权失败:" + e.errorMessage);
	}

	@Override
	public void onCancel() {
		ToastUtil.showTextToast(context, "已取消");
	}
}
