/*
 * Holds a user's account data: id and token, the current role code and its display name, name,
 * phone, hashed password and three certification flags. All fields are Strings with plain getters
 * and setters, and nothing here validates them or derives one field from another.
 */
package com.draroren.jdpersonnel.core.entity;

/**
 * 用户实体类
 */
public class UserEntity {
    private String user_id;
    /**
     * The token is stored as given; this class neither checks nor refreshes it.
     */
    private String user_token;
    /**
     * level holds a code and level_name its label. Setting one does not update the other, so
     * callers must set both to keep them consistent.
     */
    private String level;                   // 当前身份
    private String level_name;              // 身份名称
    private String name;
    private String tel;                     // 手机号
    private String pass;                    // md5后的密码
    /**
     * is_all has no stated meaning, unlike is_per and is_en; like them it is a String, not a
     * boolean.
     */
    private String is_all;
    private String is_per;                  // 人才认证
    private String is_en;                   // 企业认证

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getUser_token() {
        return user_token;
    }

    public void setUser_token(String user_token) {
        this.user_token = user_token;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getLevel_name() {
        return level_name;
    }

    public void setLevel_name(String level_name) {
        this.level_name = level_name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getPass() {
        return pass;
    }

    public void setPass(String pass) {
        this.pass = pass;
    }

    public String getIs_all() {
        return is_all;
    }

    public void setIs_all(String is_all) {
        this.is_all = is_all;
    }

    public String getIs_per() {
        return is_per;
    }

    public void setIs_per(String is_per) {
        this.is_per = is_per;
    }

    public String getIs_en() {
        return is_en;
    }

    public void setIs_en(String is_en) {
        this.is_en = is_en;
    }
}
