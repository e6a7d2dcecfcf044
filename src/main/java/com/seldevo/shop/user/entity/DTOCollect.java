/*
 * Wraps one favourited product as a DTOShop, with a getter only.
 */
package com.seldevo.shop.user.entity;

import com.seldevo.shop.shop.entity.DTOShop;

/**
 * 收藏的商品
 */
public class DTOCollect {
    private DTOShop shop;

    public DTOShop getShop() {
        return shop;
    }

}
