/*
 * Holds one province's name and number, both read through getters only.
 */
package com.seldevo.shop.user.entity;

/**
 * 省
 */
public class DTOProvice {
    private String proName;//省名字
    private Integer proSort;//省编号,查市时作为city.proId

    public String getProName() {
        return proName;
    }

    public Integer getProSort() {
        return proSort;
    }

}
