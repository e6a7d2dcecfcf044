/*
 * Grid fragment base whose initializeView keeps the hosting activity as context and makes a tap on
 * the search field open ShopSearchActivity.
 */
package com.android.lib;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.seldevo.shop.shop.ShopSearchActivity;
import com.seldevo.shop2.R;

/**
 * 具有搜索的gridview
 * 
 */
public abstract class BaseSearchTitleGridViewFragment extends BaseGridViewFragment {

	protected Context context;
	private EditText generalSearchEdt;
	
	@Override
	public void initializeView(View view) {
		context = getActivity();
		generalSearchEdt = (EditText) view.findViewById(R.id.generalSearchEdt);
		generalSearchEdt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Starts the search screen with the activity that was captured when the view was
				// initialized.
				Intent intent = new Intent(context,ShopSearchActivity.class);
				context.startActivity(intent);
			}
		});
	}
	
}
