/*
 * Holds one review image's URL, readable through a getter only.
 */
package com.seldevo.shop.shop.entity;

/**
 * 评论图片
 */
public class DTOImageEntity {
	private String imageUrl;

	public String getImageUrl() {
		return imageUrl;
	}

}
