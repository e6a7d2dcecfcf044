/*
 * Receives progress as a current amount and a total length.
 */
package com.android.net;

/**
 * 请求进度监听
 */
public interface IRequestListener {
	void onProgressUpdate(int process, int length);
}
