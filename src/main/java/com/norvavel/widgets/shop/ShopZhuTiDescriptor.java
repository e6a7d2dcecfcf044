/*
 * Data for a ShopZhuTiGroup: the list of item descriptors that the group lays out two images per
 * row, reachable through both the public field and the accessors.
 */
package com.norvavel.widgets.shop;

import java.util.ArrayList;

public class ShopZhuTiDescriptor extends BaseItemDescriptor {
    public ArrayList<ShopZhuTiItemDescriptor> itemDescriptors;

    public ArrayList<ShopZhuTiItemDescriptor> getItemDescriptors() {
        return itemDescriptors;
    }

    public void setItemDescriptors(ArrayList<ShopZhuTiItemDescriptor> itemDescriptors) {
        this.itemDescriptors = itemDescriptors;
    }
}
