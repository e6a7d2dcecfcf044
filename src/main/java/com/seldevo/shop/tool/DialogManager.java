/*
 * Builds AlertDialogs on the held context: a confirm-and-cancel dialog, an OK-only notice, and a
 * list picker. Each method returns the dialog without showing it, so the caller must call show.
 */
package com.seldevo.shop.tool;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class DialogManager {
	private Context context;

	public DialogManager(Context context) {
		this.context = context;
	}

	/**
	 * 确定/取消对话框
	 */
	public AlertDialog createNormalDialog(String title, String message,
			DialogInterface.OnClickListener listener) {
		// The cancel button gets a null listener, so it only dismisses the dialog.
		return new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setPositiveButton("确定", listener).setNegativeButton("取消", null).create();
	}

	/**
	 * 只有确定按钮的提示框
	 */
	public AlertDialog createNormalDialog(String title, String message) {
		// Passes a null listener, so OK only closes the notice.
		return createNormalDialog2(title, message, null);
	}

	public AlertDialog createNormalDialog2(String title, String message,
			DialogInterface.OnClickListener listener) {
		return new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setPositiveButton("确定", listener).create();
	}

	public AlertDialog createListDialog(String title, String[] items,
			DialogInterface.OnClickListener listener) {
		return new AlertDialog.Builder(context).setTitle(title).setItems(items, listener).create();
	}
}
