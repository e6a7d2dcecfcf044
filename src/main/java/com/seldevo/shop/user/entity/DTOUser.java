/*
 * The logged-in user as ORMLite stores it, keyed by user_id, with no explicit table name given.
 * Identity, profile and token fields have getters only. The activity-purchase flag is the one
 * field with a setter, so it is the only value callers can change on a loaded user before saving
 * it again.
 */
package com.seldevo.shop.user.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 登录用户, 存入本地数据库
 */
@DatabaseTable
public class DTOUser implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * The key is not generated, so user_id must already be set before ORMLite can save the row.
     */
    @DatabaseField(id = true)
    private Integer user_id;
    @DatabaseField
    private String user_nick;
    @DatabaseField
    private String user_avatar;
    @DatabaseField
    private Integer user_plat;//0普通登陆,1qq
    @DatabaseField
    private Integer sex;//0男,1女
    @DatabaseField
    private String phone;
    @DatabaseField
    private String remark;
    @DatabaseField
    private String token;
    @DatabaseField
    private Integer is_buy_activity;//1已购买过活动商品
    public Integer getUser_id() {
        return user_id;
    }
    public String getUser_nick() {
        return user_nick;
    }
    public String getUser_avatar() {
        return user_avatar;
    }
    public Integer getUser_plat() {
        return user_plat;
    }
    public Integer getSex() {
        return sex;
    }
    public String getPhone() {
        return phone;
    }
    public String getRemark() {
        return remark;
    }
    public String getToken() {
        return token;
    }
    public Integer getIs_buy_activity() {
        return is_buy_activity;
    }
    public void setIs_buy_activity(Integer is_buy_activity) {
        this.is_buy_activity = is_buy_activity;
    }

}
