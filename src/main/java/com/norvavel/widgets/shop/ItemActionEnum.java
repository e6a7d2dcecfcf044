/*
 * Four constants that a descriptor's action field can hold.
 */
package com.norvavel.widgets.shop;

public enum ItemActionEnum {
    MY_POST,
    MY_FIRST,
    MY_SECEND,
    MY_THRID,
}
