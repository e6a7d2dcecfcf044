/*
 * Contract for list row holders: views are bound from convertView, then data is filled for each
 * position.
 */
package com.seldevo.shop.adapter;

import android.view.View;

public abstract class QBaseViewHolder {
	
	/***
	 * 当条目在幕中显示时，加载对应布局*
	 */
	public abstract void initializeView(View convertView);
	
	/***
	 * 当条目要在幕中显示时，加载数据*
	 */
	public abstract void initializeData(int position);
	
}
