/*
 * Data for one ShoppingClassItemView cell: an image URL, a caption and a type id. The whole object
 * goes back to the click listener, and being Serializable it can be put in an Intent or Bundle.
 */
package com.norvavel.widgets.shop;

import java.io.Serializable;

public class ShoppingClassItemDescriptor extends BaseItemDescriptor implements Serializable {
    private static final long serialVersionUID = 1l;
    public String imageUrl;
    public String label;
    public String typeId;

    /**
     * The arguments come in typeId, imageUrl, label order, which differs from the field order.
     */
    public ShoppingClassItemDescriptor(String typeId, String imageUrl, String label) {
        this.imageUrl = imageUrl;
        this.label = label;
        this.typeId = typeId;
    }

}
