/*
 * Lazily creates one shared Observable on the first getInstance call. The private constructor
 * blocks any other instance.
 */
package com.seldevo.shop.home;

import java.util.Observable;

/**
 * 推送消息监听器, 观察者为PushWatch
 */
public class PushChanger extends Observable {
	private static PushChanger mInstance;

	private PushChanger() {
	}

	public static PushChanger getInstance() {
		if (mInstance == null) {
			mInstance = new PushChanger();
		}
		return mInstance;
	}

}
