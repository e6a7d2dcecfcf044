/*
 * Data for one block: a title and its rows' descriptors in display order. Both are kept as given,
 * and the list is not copied.
 */
package com.norvavel.widgets;

import java.util.ArrayList;

/**
 * 一个分块的数据：标题和该块中各行的描述符
 * **/
public class GroupDescriptor {
	public String title;
	public ArrayList<BaseRowDescriptor> descriptors;

	public GroupDescriptor(String title, ArrayList<BaseRowDescriptor> descriptors) {
		this.title = title;
		this.descriptors = descriptors;
	}
}
