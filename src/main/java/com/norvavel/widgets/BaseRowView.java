/*
 * Abstract LinearLayout base for list rows. Each constructor stores the context and a row kind.
 * The three layout-style constructors fix that kind to generalRowView. Subclasses fill themselves
 * from a descriptor and listener through initializeData, and redraw through notifyDataChanged.
 */
package com.norvavel.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public abstract class BaseRowView extends LinearLayout{
	protected RowClassEnum clazz;
	protected Context context;
	
	public BaseRowView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initializeContext(context, RowClassEnum.generalRowView);
	}
	
	public BaseRowView(Context context,
			AttributeSet attrs) {
		super(context, attrs);
		initializeContext(context, RowClassEnum.generalRowView);
	}
	
	public BaseRowView(Context context) {
		super(context);
		initializeContext(context, RowClassEnum.generalRowView);
	}
	
	/**
	 * This is the only constructor that takes a kind other than generalRowView, and it has no
	 * AttributeSet.
	 */
	public BaseRowView(Context context, RowClassEnum clazz) {
		super(context);
		initializeContext(context, clazz);
	}

	private void initializeContext(Context context, RowClassEnum clazz) {
		this.clazz = clazz;
		this.context = context;
	}

	/**
	 * 此方法是BaseRowView的核心方法,参数列表必须要包含BaseRowDescriptor,这个实体子类包含了需要的数据
	 * */
	public abstract void initializeData(BaseRowDescriptor data,OnRowClickListener onRowClickListener);
	
	/**
	 * 调用刷新数据
	 * */
	public abstract void notifyDataChanged();
}
