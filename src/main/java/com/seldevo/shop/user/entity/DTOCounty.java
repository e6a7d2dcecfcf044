/*
 * Holds one county entry, by name, as filled from the district lookup.
 */
package com.seldevo.shop.user.entity;

/**
 * 县
 */
public class DTOCounty {
    public String disName;//县名字

}
