package com.norvavel.widgets;

/**
 * BaseRow 与 BaseRowDescriptor的分类枚举类
 * **/
public enum RowClassEnum {
	/**
	 * Every constant needs a case in RowViewFactory, or produceRowView returns null.
	 */
	generalRowView,simpleInfoRowView;
}
