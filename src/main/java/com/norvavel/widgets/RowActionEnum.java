/*
 * Actions a row can report to OnRowClickListener when it is clicked.
 */
package com.norvavel.widgets;

/**
 * BaseRow 与 BaseRowDescriptor的动作枚举类
 * **/
public enum RowActionEnum {
	All_Order,My_Point,add_to_wishlis,shopping_cart,fvaluate,coupon,phone,address,feedback,about,outLogin,money;
}
