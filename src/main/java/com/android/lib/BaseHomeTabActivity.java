/*
 * Tab-host activity that builds one bottom RadioButton per drawable id returned by
 * initializeBottomTabImgs and leaves fragment switching to subclasses through setTabSelection and
 * hideFragments. initializeData fetches the fragment manager and the id array, and initializeView
 * fills the RadioGroup and selects tab 0. Each button check is routed back to setTabSelection by
 * the button's id.
 */
package com.android.lib;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.seldevo.shop2.R;

/**
 * 用fragmentTransaction 做主页框架的activity
 */
public abstract class BaseHomeTabActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {
	/**
	 * fragment管理者
	 */
	protected FragmentManager supportFragmentManager;
	
	/**
	 * 底部的图片的id
	 */
	private int[] bottomTabImgs;
	
	protected RadioGroup mHomeBottomRG;
	
	@Override
	public void initializeData() {
		supportFragmentManager = getSupportFragmentManager();
		//得到底部tab的图片id
		bottomTabImgs = initializeBottomTabImgs();
		// A null array stops creation here with an exception; an empty array passes and yields a
		// bar with no buttons.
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
			// The button id is its index in bottomTabImgs, so onCheckedChanged can hand getId()
			// straight to setTabSelection; for example, the third button has id 2 and selects tab
			// 2.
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
		// -1 is the no-background value checked in initailizeBottomTab; override to return a
		// drawable id to give every tab button that background.
		return -1;
	}
	
	/**
	 * 设置选中时的tab<br/>
	 * 这里根据子类的构造来创建fragment
	 * @param index
	 */
	protected abstract void setTabSelection(int index);
	

	/**
	 * 隐藏所有的fragments,根据子类决定隐藏方式
	 * @param transaction
	 */
	protected abstract void hideFragments(FragmentTransaction transaction);	
	
	@Override
	public void protectApp() {
		//直接结束当前activity
		finish();
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Unchecking also fires this listener; only the newly checked button switches the tab.
		if(isChecked){
			setTabSelection(buttonView.getId());		
		}
	}
		

}
