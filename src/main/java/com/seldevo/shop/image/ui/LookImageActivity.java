/*
 * Shows a swipeable, zoomable gallery of images. It reads the URL list and start position from the
 * extras that ImageIntent writes. Each page is a PhotoView filled from its URL through
 * imageLoader. A label shows the current page as position over total and is updated whenever a new
 * page is selected.
 */
package com.seldevo.shop.image.ui;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.seldevo.shop2.R;
import com.android.lib.BaseTitleActivity;
import com.norvavel.widgets.shop.MyViewPager;

import java.util.ArrayList;

import uk.co.senab.photoview.PhotoView;

public class LookImageActivity extends BaseTitleActivity implements ViewPager.OnPageChangeListener{
	
	private MyViewPager  viewPager;
	private TextView mLabel;
	private int selectedPosition;
	private int index;
	
	
	private PicApdater picApdater;
	private ArrayList<String> imgUrls=new ArrayList<String>();
	
	@Override
	public void setContentView() {
		setContentView(R.layout.layout_shop_pic_list);
	}

	@Override
	public void initializeData() {
		super.initializeData();
		// If the IMAGES extra is absent, this leaves imgUrls null and replaces the empty list from
		// the field initializer.
		imgUrls = getIntent().getStringArrayListExtra(ImageIntent.IMAGES);
		// Defaults to the first image when no position was passed.
		index = getIntent().getIntExtra(ImageIntent.SELECTED_POSITION, 0);
		
	}

	@Override
	public void initializeView() {
		super.initializeView();
		setTitle("图片列表");
		mLabel = (TextView) findViewById(R.id.mLabel);
		viewPager = (MyViewPager) findViewById(R.id.viewPager);
		picApdater = new PicApdater();
		viewPager.setAdapter(picApdater);
		viewPager.setOnPageChangeListener(this);
		viewPager.setCurrentItem(index);
		// Positions are zero-based but the label is one-based: index 0 with five URLs shows "1/5".
		mLabel.setText((index+1)+"/"+imgUrls.size());
	}

	@Override
	public void onPageSelected(int position) {
		selectedPosition = position;
		mLabel.setText((position+1)+"/"+imgUrls.size());
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}
	
	
	class PicApdater extends PagerAdapter {

		@Override
		public boolean isViewFromObject(View view, Object o) {
			// The object returned from instantiateItem is the page view itself, so identity
			// comparison is enough.
			return view == o;
		}

		@Override
		public void destroyItem(ViewGroup vp, int position, Object object) {
			Log.i("test", "销毁view位置:" + position);
			vp.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup vp, int position) {

			// A new PhotoView is built for every page the pager asks for, and its image is loaded
			// into it from the URL at that position.
			PhotoView view = new PhotoView(vp.getContext());
			imageLoader.displayImage(imgUrls.get(position),view,options);
			vp.addView(view, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			Log.i("test", "实例化view位置pos:" + position);
			return view;
		}

		@Override
		public int getCount() {
			return imgUrls.size();
		}

	}
}
