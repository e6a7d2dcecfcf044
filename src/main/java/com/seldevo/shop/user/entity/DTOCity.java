/*
 * Holds one city's name and number, read through getters only.
 */
package com.seldevo.shop.user.entity;

/**
 * 市
 */
public class DTOCity {
    private String cityName;//市名字
    private Integer citySort;//市编号,查县时作为district.cityId

    public String getCityName() {
        return cityName;
    }

    public Integer getCitySort() {
        return citySort;
    }

}
