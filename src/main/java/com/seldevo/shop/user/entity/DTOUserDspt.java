/*
 * Serializable bean for one saved delivery address: an id, a recipient name, a phone number,
 * address text and the owning user. Each value is reached through a plain getter and setter pair,
 * with no checks or derived values.
 */
package com.seldevo.shop.user.entity;

import java.io.Serializable;

public class DTOUserDspt implements  Serializable {
    /**
     * Kept fixed so that serialized instances still match after recompiling; change it only when
     * the field layout changes incompatibly.
     */
    private static final long serialVersionUID = 1L;
    private Integer dsptId;
    private String dsptName;
    private String dsptTel;
    private String dsptAddress;
    /**
     * The address requests send the owner only as the parameter userDspt.user.user_id, not through
     * this field.
     */
    private DTOUser user;
    public Integer getDsptId() {
        return dsptId;
    }
    public void setDsptId(Integer dsptId) {
        this.dsptId = dsptId;
    }
    public String getDsptName() {
        return dsptName;
    }
    public void setDsptName(String dsptName) {
        this.dsptName = dsptName;
    }
    public String getDsptTel() {
        return dsptTel;
    }
    public void setDsptTel(String dsptTel) {
        this.dsptTel = dsptTel;
    }
    public String getDsptAddress() {
        return dsptAddress;
    }
    public void setDsptAddress(String dsptAddress) {
        this.dsptAddress = dsptAddress;
    }
    public DTOUser getUser() {
        return user;
    }
    public void setUser(DTOUser user) {
        this.user = user;
    }

}
