/*
 * Request parameter names for the username and password fields.
 */
package com.seldevo.shop.server;

/**
 * 此类为与用户相关的请求参数名字
 */
public class UserParameterConstant {

	public static final String USER_NAME = "username";

	public static final String USER_PASSWORD = "password";
}
