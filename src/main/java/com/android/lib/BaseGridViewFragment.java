package com.android.lib;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Page fragment whose view is inflated from getFragmentLayoutId() and handed to initializeView().
 */
public abstract class BaseGridViewFragment extends BasePageFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(getFragmentLayoutId(), container, false);
		initializeView(view);
		return view;
	}

	/**
	 * fragment的layout
	 */
	public abstract int getFragmentLayoutId();

	/**
	 * 初始化view
	 */
	public abstract void initializeView(View view);

}
