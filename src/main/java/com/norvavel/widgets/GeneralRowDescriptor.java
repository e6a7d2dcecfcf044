/*
 * Row data with an icon resource id and a label; the constructor also sets the inherited action
 * and row kind.
 */
package com.norvavel.widgets;

public class GeneralRowDescriptor extends BaseRowDescriptor{
	public int iconResId;
	public String label;
	public GeneralRowDescriptor(int iconResId,String label,RowActionEnum action,RowClassEnum clazz){
		this.iconResId=iconResId;
		this.label=label;
		this.action=action;
		this.clazz=clazz;
	}
}
