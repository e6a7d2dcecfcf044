/*
 * Base class for item descriptors, holding one ItemActionEnum value in the public action field.
 */
package com.norvavel.widgets.shop;

public class BaseItemDescriptor {
    public ItemActionEnum action;
}
