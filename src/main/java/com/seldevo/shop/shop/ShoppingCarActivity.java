package com.seldevo.shop.shop;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.seldevo.shop.home.ShopCarFragment;
import com.seldevo.shop2.R;
import com.android.lib.BaseActivity;

/**
 * 购物车Activity
 */
public class ShoppingCarActivity extends BaseActivity {

	private FragmentManager fragmentManager;

	@Override
	public void setContentView() {
		setContentView(R.layout.shopping_car_list_activity);
	}

	@Override
	public void initializeData() {
	}

	/**
	 * Adds a new ShopCarFragment into mShopCarContainer, unless a recreated activity got its fragment
	 * back there. The container comes from the layout, so setContentView must run first.
	 */
	@Override
	public void initializeView() {
		// 获取FragmentManager
		fragmentManager = getSupportFragmentManager();
		if (fragmentManager.findFragmentById(R.id.mShopCarContainer) != null) {
			return;
		}

		// 开启事务
		FragmentTransaction transaction = fragmentManager.beginTransaction();

		// 将fragment添加到activity
		transaction.add(R.id.mShopCarContainer, ShopCarFragment.newInstance());

		// 提交事务
		transaction.commit();
	}

}
