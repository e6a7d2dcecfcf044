/*
 * Writes a request's parameters as a UTF-8 form body over HttpURLConnection, using request.method,
 * and returns the connection with the response unread for the callback. saveCookie is shared with
 * HttpClientUtil, and timeouts and other I/O errors become AppException with their own status.
 */
package com.android.net;

import com.cynetro.exception.AppException;
import com.cynetro.net.Request;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

/**
 * 以HttpURLConnection发出表单请求,响应由回调读取
 */
public class HttpUrlConnectionUtil {

	/**
	 * Fifteen seconds in milliseconds; HttpClientUtil uses it as well.
	 */
	public static final int CONNECT_TIMEOUT = 15 * 1000;

	public static HttpURLConnection execute(Request request) throws AppException {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(request.url).openConnection();
			// 未设读超时,SocketTimeoutException只来自连接
			conn.setConnectTimeout(CONNECT_TIMEOUT);
			conn.setRequestMethod(request.method);
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream os = conn.getOutputStream();
			os.write(request.getContent().getBytes("UTF-8"));
			os.close();
			// Reading a header makes the connection fetch the response headers. This only happens
			// when the request asks for the cookie.
			if (request.isSaveCookie) saveCookie(request, conn.getHeaderField("Set-Cookie"));
			return conn;
		} catch (SocketTimeoutException e) {
			// SocketTimeoutException is an IOException, so this catch must come first.
			throw new AppException(AppException.ExceptionStatu.ConnectTimeoutException, "ConnectTimeoutException:" + e.getMessage());
		} catch (IOException e) {
			throw new AppException(AppException.ExceptionStatu.IOException, "IOException:" + e.getMessage());
		}
	}

	/**
	 * setCookie如"JSESSIONID=abc; Path=/",回调得到session id "abc"和"JSESSIONID=abc"
	 */
	static void saveCookie(Request request, String setCookie) {
		if (setCookie == null) return;
		// Without an '=', indexOf gives -1, so the session id becomes the whole first part.
		String cookie_clean = setCookie.split(";")[0];
		request.callback.saveCookie(cookie_clean.substring(cookie_clean.indexOf('=') + 1), cookie_clean);
	}
}
