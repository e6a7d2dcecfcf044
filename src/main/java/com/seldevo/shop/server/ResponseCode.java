/*
 * Fixed integer return codes, 99 to 101: not logged in, success and error.
 */
package com.seldevo.shop.server;

/**
 * 此类为返回值
 *
 */
public class ResponseCode {
	public static final int NO_LOGIN = 99;
	public static final int SUCCESS = 100;
	public static final int ERROR = 101;

}
