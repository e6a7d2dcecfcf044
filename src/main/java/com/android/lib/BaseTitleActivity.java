/*
 * Activity base that reads a "title" Intent extra in initializeData; initializeView then shows
 * that title and makes the optional back image finish the activity.
 */
package com.android.lib;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.seldevo.shop2.R;

public abstract class BaseTitleActivity extends BaseImageLoaderSupportActivity{

	private ImageView mBackImg;
	private TextView mTitle;
	private String title;
	@Override
	public void initializeData() {
		title = getIntent().getStringExtra("title");
	}

	@Override
	public void initializeView() {
		mBackImg=(ImageView) findViewById(R.id.mBackImg);
		mTitle = (TextView) findViewById(R.id.mTitle);
		setTitle(title);
		if(mBackImg!=null){
			mBackImg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					BaseTitleActivity.this.finish();
				}
			});
		}
	}
	
	/**
	 * This method takes a String, so calls with a String bind here rather than to
	 * Activity.setTitle. It does nothing for layouts without mTitle or for null or empty text.
	 */
	public void setTitle(String title){
		if(mTitle!=null&&!TextUtils.isEmpty(title)){
			mTitle.setText(title);
		}
	}

}
