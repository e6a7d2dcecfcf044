/*
 * Holds the list of group descriptors, stored as passed without copying.
 */
package com.norvavel.widgets;

import java.util.ArrayList;

/**
 * 用于包裹所有分块的数据集合的类
 * **/
public class ContainerDescriptor {
	public  ArrayList<GroupDescriptor> groupDescriptors;
	
	public ContainerDescriptor(ArrayList<GroupDescriptor> groupDescriptors){
		this.groupDescriptors=groupDescriptors;
	}
}
