/*
 * Data for a ShoppingClassGroupView: the heading label and the item descriptors placed three per
 * row beneath it.
 */
package com.norvavel.widgets.shop;

import java.util.ArrayList;

public class ShoppingClassGroupDescriptor extends BaseItemDescriptor {
    public String label;

    public ArrayList<ShoppingClassItemDescriptor> itemDescriptors;

    public ShoppingClassGroupDescriptor(String label, ArrayList<ShoppingClassItemDescriptor> itemDescriptors) {
        this.label = label;
        this.itemDescriptors = itemDescriptors;
    }
}
