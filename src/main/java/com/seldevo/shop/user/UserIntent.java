/*
 * Starts the address screens from other pages through one shared instance. The managing screen
 * gets a title and a mode extra, while the choosing screen is started for a result under the
 * caller's request code.
 */
package com.seldevo.shop.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * 页面跳转用
 */
public class UserIntent {
	/**
	 * Created on the first getInstance call and reused after that.
	 */
	private static UserIntent mInstance;

	public static UserIntent getInstance() {
		if (mInstance == null) {
			mInstance = new UserIntent();
		}
		return mInstance;
	}

	private UserIntent() {
	}

	public void toAddressManagerActivityForLook(Context context) {
		Intent intent = new Intent(context, AddressManagerActivity.class);
		intent.putExtra("title", "管理收货地址");
		// AddressManagerActivity.open_editor is passed as the mode under the address_manager key.
		intent.putExtra("address_manager", AddressManagerActivity.open_editor);
		context.startActivity(intent);
	}

	/**
	 * The chosen address comes back to activity's onActivityResult under requestCode.
	 */
	public void toChoiceAddressActivity(Activity activity, int requestCode) {
		Intent intent = new Intent(activity, AddressChoiceActivity.class);
		activity.startActivityForResult(intent, requestCode);
	}

}
