/*
 * Sends a request's parameters as a UTF-8 form-encoded POST with Apache HttpClient and returns the
 * response with its body unread. It always posts, whatever request.method holds. It uses the
 * connect timeout from HttpUrlConnectionUtil and passes the first Set-Cookie header to the shared
 * saveCookie when the request asks. Failures become AppException.
 */
package com.android.net;

import com.cynetro.exception.AppException;
import com.cynetro.net.Request;

import java.io.IOException;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.HttpClients;

/**
 * 以HttpClient发出表单请求,响应由回调读取
 */
public class HttpClientUtil {

	public static HttpResponse execute(Request request) throws AppException {
		HttpPost post = new HttpPost(request.url);
		post.setConfig(RequestConfig.custom().setConnectTimeout(HttpUrlConnectionUtil.CONNECT_TIMEOUT).build());
		post.setEntity(new StringEntity(request.getContent(), ContentType.create("application/x-www-form-urlencoded", "UTF-8")));
		try {
			// A new default client is built for every call.
			HttpResponse response = HttpClients.createDefault().execute(post);
			Header setCookie = response.getFirstHeader("Set-Cookie");
			if (request.isSaveCookie && setCookie != null) HttpUrlConnectionUtil.saveCookie(request, setCookie.getValue());
			return response;
		} catch (ConnectTimeoutException e) {
			// ConnectTimeoutException is itself an IOException, so it must be caught before the
			// general handler to keep its own status.
			throw new AppException(AppException.ExceptionStatu.ConnectTimeoutException, "ConnectTimeoutException:" + e.getMessage());
		} catch (IOException e) {
			throw new AppException(AppException.ExceptionStatu.IOException, "IOException:" + e.getMessage());
		}
	}
}
