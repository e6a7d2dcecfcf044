/*
 * Keeps at most one progress dialog open at a time through a single static reference.
 */
package com.seldevo.shop.tool;

import android.app.ProgressDialog;
import android.content.Context;

public class ProgressDialogUtils {
	private static ProgressDialog mProgressDialog;

	public static void showProgressDialog(Context context, String message) {
		// Dismisses any earlier dialog first, so a second show never leaves the first one
		// stranded.
		closeProgressDialog();
		mProgressDialog = ProgressDialog.show(context, null, message);
	}

	public static void closeProgressDialog() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
		mProgressDialog = null;
	}
}
