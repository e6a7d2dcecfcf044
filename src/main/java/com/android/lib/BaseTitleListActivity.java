/*
 * List activity base that adds a title from the "title" Intent extra and a back control that runs
 * handlerClose before finishing.
 */
package com.android.lib;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.seldevo.shop2.R;

public abstract class BaseTitleListActivity extends  BaseListActivity{

	private View mBackImg;
	protected TextView mTitle;
	protected String title;
	@Override
	public void initializeData() {
		title = getIntent().getStringExtra("title");
	}

	@Override
	public void initializeView() {
		super.initializeView();
		// Unlike BaseTitleActivity there is no null check here, so the layout must contain
		// mBackImg.
		mBackImg=findViewById(R.id.mBackImg);
		mTitle = (TextView) findViewById(R.id.mTitle);
		setTitle(title);
		mBackImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				handlerClose();
				finish();
			}
		});
	}
	/**
	 * Hook called just before finish on a back tap; empty by default.
	 */
	protected void handlerClose(){
		
	}
	
	public void setTitle(String title){
		if(!TextUtils.isEmpty(title)){
			mTitle.setText(title);
		}
	}


}
