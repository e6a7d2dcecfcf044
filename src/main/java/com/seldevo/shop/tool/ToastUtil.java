/*
 * Shows toasts through one shared static Toast, cancelling the previous one so that a new message
 * replaces it at once.
 */
package com.seldevo.shop.tool;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {
	private static Toast toast;

	public static void showTextToast(Context context, String msg) {
		showTextToast(context, msg, Toast.LENGTH_SHORT);
	}

	/**
	 * @param time Toast.LENGTH_SHORT 或 Toast.LENGTH_LONG
	 */
	public static void showTextToast(Context context, String msg, int time) {
		if (toast != null) {
			toast.cancel();
		}
		// Uses the application context, so the kept Toast never holds an Activity.
		toast = Toast.makeText(context.getApplicationContext(), msg, time);
		toast.show();
	}
}
