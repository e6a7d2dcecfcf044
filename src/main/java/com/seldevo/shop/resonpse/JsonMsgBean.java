/*
 * A generic envelope for server replies, where T is the body type chosen for each request and both
 * parts have getters only.
 */
package com.seldevo.shop.resonpse;

/**
 * 服务器返回的json: responseHeader(返回码和提示) + responseBody(数据)
 */
public class JsonMsgBean<T> {
	private ResponseHeader responseHeader;
	private T responseBody;

	public ResponseHeader getResponseHeader() {
		return responseHeader;
	}

	public T getResponseBody() {
		return responseBody;
	}

}
