/*
 * Holds the status code and message of a server reply, both read through getters only.
 */
package com.seldevo.shop.resonpse;

/**
 * 返回头, responseCode见ResponseCode(100成功,101失败,99未登录)
 */
public class ResponseHeader {
	private Integer responseCode;
	private String message;

	public Integer getResponseCode() {
		return responseCode;
	}

	public String getMessage() {
		return message;
	}

}
