/*
 * Describes an account's identity: a role code and its name, a verification status, the login
 * phone, the operator's name, the account holder and the reviewer's phone. All fields are Strings,
 * so the role and status codes are compared as text.
 */
package com.draroren.jdpersonnel.core.entity;

/**
 * 身份实体类
 */
public class IdentityEntity {
    /**
     * Codes "1" to "3" and "4" to "5" fall in the two groups noted; any other value belongs to no
     * group here.
     */
    private String role;                    // 1、2、3:系统分配 4、5:企业、人才账号
    private String role_name;               // 身份名称
    /**
     * Only "1" and "2" are labelled; other status values are given no meaning in this class.
     */
    private String status;                  // 1:未认证 2:待审核
    private String tel;                     // 登录账号
    private String name;                    // 操作人姓名
    private String main;                    // 账号主体
    /**
     * Kept as text like tel, with no format check.
     */
    private String examine_tel;             // 审核人电话

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getRole_name() {
        return role_name;
    }

    public void setRole_name(String role_name) {
        this.role_name = role_name;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMain() {
        return main;
    }

    public void setMain(String main) {
        this.main = main;
    }

    public String getExamine_tel() {
        return examine_tel;
    }

    public void setExamine_tel(String examine_tel) {
        this.examine_tel = examine_tel;
    }
}
