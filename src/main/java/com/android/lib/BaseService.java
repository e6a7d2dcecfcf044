/*
 * Observable base for services that send requests through the app's Request class. Each call
 * builds a Request for the action, adds the optional parameters and the app token when one is set,
 * attaches the callback and executes it.
 */
package com.android.lib;

import com.seldevo.shop.MyApplication;
import com.cynetro.net.Request;
import com.cynetro.net.callback.JsonCallBack;
import com.cynetro.net.callback.StringCallBack;

import java.util.Map;
import java.util.Observable;

public class BaseService extends Observable {
	public void reuqestNet(String action, Map<String, String> paramters,
			StringCallBack callBack) {
		Request request = new Request(action);
		if (paramters != null)
			request.setRequestParameter(paramters);
		// The token is added after the parameter map, on every request while MyApplication holds
		// one.
		if (MyApplication.getToken() != null) {
			request.setRequestParameter("token", MyApplication.getToken());
		}
		request.setCallBack(callBack);
		request.execute();
	}

	public void reuqestNet(String action, StringCallBack callBack) {
		reuqestNet(action, null, callBack);
	}

	public <T> void reuqestNet(String action, Map<String, String> paramters,
			JsonCallBack<T> callBack,boolean isSaveCookie) {
		Request request = new Request(action);
		// Only the JSON variant sets isSaveCookie; the short JSON overload passes false.
		request.isSaveCookie=isSaveCookie;
		if (paramters != null)
			request.setRequestParameter(paramters);
		if (MyApplication.getToken() != null) {
			request.setRequestParameter("token", MyApplication.getToken());
		}
		request.setCallBack(callBack);
		request.execute();
	}

	public <T> void reuqestNet(String action, JsonCallBack<T> callBack) {
		reuqestNet(action, null,callBack,false);
	}
	
}
