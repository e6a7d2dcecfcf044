/*
 * Observer base class whose three callbacks are empty, so subclasses override only those they
 * need.
 */
package com.seldevo.shop.home;

import java.util.Observable;
import java.util.Observer;

public abstract class PushWatch implements Observer {

	@Override
	public void update(Observable observable, Object data) {

	}

	public void notifyMessage(Object object) {

	}

	public void notifyNotice(Object object) {

	}

}
