/*
 * List page fragment whose initializeView stores the hosting activity as context and finds the
 * title TextView that setTitle writes to.
 */
package com.android.lib;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.seldevo.shop2.R;

/**
 * 一般主页面的fragment使用的list fragment
 * 
 */
public abstract class BaseLabelTitleListPageFragment extends BaseListPagerFragment {

	protected Context context;
	private TextView generalTitleLabel;

	@Override
	public void initializeView(View view) {
		context = getActivity();
		generalTitleLabel = (TextView) view.findViewById(R.id.generalTitleLabel);
	}
	
	/**
	 * 设置title lab 
	 * @param title
	 */
	public void setTitle(String title){
		// initializeView must run first; before that the label is null.
		generalTitleLabel.setText(title);
	}

}
