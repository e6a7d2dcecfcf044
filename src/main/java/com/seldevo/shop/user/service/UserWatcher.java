/*
 * Observer that takes no action on any notification it receives.
 */
package com.seldevo.shop.user.service;

import java.util.Observable;
import java.util.Observer;

public class UserWatcher implements Observer {

	@Override
	public void update(Observable observable, Object data) {
	}
}
