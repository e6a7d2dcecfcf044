/*
 * Row data with an icon resource id and a label; its constructor also sets the inherited action
 * and row kind on the base descriptor.
 */
package com.norvavel.widgets;

/***
 * 封装了列表一行所需要的数据
 * */
public class SimpleInfoRowDescriptor extends BaseRowDescriptor{
	public int iconResId;
	public String label;
	
	public SimpleInfoRowDescriptor(int iconResId,String label,RowActionEnum action,RowClassEnum clazz){
		this.iconResId=iconResId;
		this.label=label;
		this.action=action;
		this.clazz=clazz;
	}
	
}
