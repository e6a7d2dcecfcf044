/*
 * Groups the home-page data into a list of IndexLunfan items and a list of IndexMoudle modules.
 * Both lists are stored and returned by reference, with no copying.
 */
package com.seldevo.shop.index.entity;

import java.util.List;

public class ShopIndex {
	
	private List<IndexLunfan> indexLunfanList;
	private List<IndexMoudle> indexMoudleList;
	
	public List<IndexLunfan> getIndexLunfanList() {
		return indexLunfanList;
	}
	public void setIndexLunfanList(List<IndexLunfan> indexLunfanList) {
		this.indexLunfanList = indexLunfanList;
	}
	public List<IndexMoudle> getIndexMoudleList() {
		return indexMoudleList;
	}
	public void setIndexMoudleList(List<IndexMoudle> indexMoudleList) {
		this.indexMoudleList = indexMoudleList;
	}
	
}
