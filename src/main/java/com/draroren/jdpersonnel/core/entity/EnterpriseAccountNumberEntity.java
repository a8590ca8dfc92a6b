/*
 * One enterprise account application row: the company name, the operator's name and phone, the
 * request time and how many of its accounts are verified. Each value is a String with a plain
 * getter and setter.
 */
package com.draroren.jdpersonnel.core.entity;

/**
 * 企业账号实体类
 */
public class EnterpriseAccountNumberEntity {
    /**
     * Record id with no note of its own; nothing here links it to unit_name.
     */
    private String id;
    private String unit_name;               // 企业名称
    private String name;                    // 操作人姓名
    private String tel;                     // 手机号
    private String create_time;             // 申请时间
    /**
     * A count stored as text; parse it before comparing, since as strings "10" sorts before "9".
     */
    private String num;                     // 已认证账号数

    public String getUnit_name() {
        return unit_name;
    }

    public void setUnit_name(String unit_name) {
        this.unit_name = unit_name;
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

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
