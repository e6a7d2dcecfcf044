/*
 * Tab-host activity pairing a ViewPager with a bottom RadioGroup, with one button and one page per
 * drawable id from initializeBottomTabImgs. initializeData loads the fragment manager and id
 * array. initializeView builds the buttons, attaches a HomePageAdapter whose pages come from
 * getFragmentAtPosition, and opens on tab 0. Swiping reports onPageSelected and tapping reports
 * onCheckedChanged; both funnel into setTabSelection, which checks the matching button and moves
 * the pager, keeping the two in step.
 */
package com.android.lib;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.seldevo.shop2.R;
import com.cynetro.net.util.Trace;

/**
 * 用Viewpger 做主页框架的activity
 */
public abstract class BaseHomeTabPagerActivity extends BaseActivity implements ViewPager.OnPageChangeListener ,CompoundButton.OnCheckedChangeListener {

	/**
	 * fragment管理者
	 */
	private FragmentManager supportFragmentManager;
	
	private int[] bottomTabImgs;
	
	private ViewPager generalViewPager;//主页的ViewPager
	
	private RadioGroup mHomeBottomRG;
	
	@Override
	public void initializeData() {
		supportFragmentManager = getSupportFragmentManager();
		//得到底部tab的图片id
		bottomTabImgs = initializeBottomTabImgs();
		// A null array aborts creation; the array's length later sets the page count.
		if(bottomTabImgs==null){
			throw new IllegalArgumentException("you must impl initializeBottomTabImgs() and return int[] ");
		}
	}
	
	/**
	 * 返回底部Tab的img的的id
	 * @return
	 */
	public abstract int[] initializeBottomTabImgs();

	@Override
	public void initializeView() {
		//初始化底部
		initailizeBottomTab();
		
		generalViewPager = (ViewPager) findViewById(R.id.generalViewPager);
		//viewpager监听事件
		generalViewPager.setOnPageChangeListener(this);
		
		adapter = new HomePageAdapter(supportFragmentManager);
		// Keeps up to four pages on each side of the current one alive, so with five tabs every
		// page stays created after first display.
		generalViewPager.setOffscreenPageLimit(4);
		generalViewPager.setAdapter(adapter);
		setTabSelection(0);
	}
	
	/**
	 * 初始化底部导航
	 */
	@SuppressLint("NewApi")
	private void initailizeBottomTab(){
		mHomeBottomRG = (RadioGroup) findViewById(R.id.mHomeBottomRG);
		for(int i=0;i<bottomTabImgs.length;i++){
			int imgId = bottomTabImgs[i];
			Drawable drawable  = getResources().getDrawable(imgId);
			//填充 rb
			RadioButton radioButton = (RadioButton) LayoutInflater.from(this).inflate(R.layout.tab_radiobutton, mHomeBottomRG, false);
			// The id equals the index, which onCheckedChanged passes on as the page number.
			radioButton.setId(i);
			//设置上面图片
			if(Integer.parseInt(Build.VERSION.SDK)<Build.VERSION_CODES.JELLY_BEAN_MR1){
				radioButton.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
			}else{
				radioButton.setCompoundDrawablesRelativeWithIntrinsicBounds(null, drawable, null, null);
			}
			//设置bg
			if(getRadioButtonBg()!=-1){
				Drawable drawablebg  = getResources().getDrawable(getRadioButtonBg());
				radioButton.setBackgroundDrawable(drawablebg);
			}

			//设置事件
			radioButton.setOnCheckedChangeListener(this);
			
			mHomeBottomRG.addView(radioButton);
		}
	}
	/**
	 * 获取rb 的bg，如果没有返回-1，默认为-1
	 * @return
	 */
	public int getRadioButtonBg(){
		// -1 means no background is applied to the buttons.
		return -1;
	}
	
	/**
	 * 设置选中时的tab<br/>
	 * 选中对应的rb并切换viewpager
	 * @param index
	 */
	private void setTabSelection(int index){
		//viewpager定位到哪一个
		((RadioButton)mHomeBottomRG.getChildAt(index)).setChecked(true);
		generalViewPager.setCurrentItem(index);
	}
	
	@Override
	public void protectApp() {
		Trace.d(this.getClass().getSimpleName() + "  protectApp");
		finish();
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {	
	
	}

	@Override
	public void onPageSelected(int position) {
		Trace.d("滑动 onPageSelected:选项卡改变了" + position);
		setTabSelection(position);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if(isChecked){
			Trace.d("onCheckedChanged:选项卡改变了" + buttonView.getId());
			setTabSelection(buttonView.getId());		
		}
	}

	class HomePageAdapter extends FragmentStatePagerAdapter{

		public HomePageAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return getFragmentAtPosition(position);
		}

		@Override
		public int getCount() {
			// The page count follows the icon array, so getFragmentAtPosition receives positions 0
			// to length-1.
			return bottomTabImgs.length;
		}
	}
		
	
	/**
	 * 根据子类在创建fragment
	 * @param position
	 * @return
	 */
	public abstract BasePageFragment getFragmentAtPosition(int position);
	
	protected HomePageAdapter adapter;

}
