/*
 * Holds a row's click action and the kind of row view that renders it.
 */
package com.norvavel.widgets;

/** 
 * BaseRow描述符,在列表添加一个BaseRow时，用户必须继承优越BaseRowDescriptor,封装行所需要的数据
 */
public class BaseRowDescriptor {
	public RowActionEnum action;
	public RowClassEnum clazz;
}
