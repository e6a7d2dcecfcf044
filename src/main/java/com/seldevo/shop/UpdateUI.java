/*
 * Callback pair for one typed result: the success value or an AppException.
 */
package com.seldevo.shop;

import com.cynetro.exception.AppException;

public interface UpdateUI<T> {
	public void onSuccess(T obj);
	public void onFailure(AppException e);
}
