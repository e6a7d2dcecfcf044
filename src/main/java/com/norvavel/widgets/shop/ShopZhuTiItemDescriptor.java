package com.norvavel.widgets.shop;

/**
 * One theme image in ShopZhuTiGroup: the theme id, its image path and its name.
 */
public class ShopZhuTiItemDescriptor extends BaseItemDescriptor {
    private String id;
    public String imgUrl;
    public String name;

    public ShopZhuTiItemDescriptor(String id, String imgUrl, String name) {
        this.id = id;
        this.imgUrl = imgUrl;
        this.name = name;
    }

    public String getId() {
        return id;
    }
}
