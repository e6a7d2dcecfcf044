package com.seldevo.shop;

/**
 * Tags a ResponseEntity so a UIWatcher can tell which request a notification answers.
 */
public enum UserAction {
	LOGIN,//登陆
	LOGIN_FOR_THREE,//第三方登陆
}
