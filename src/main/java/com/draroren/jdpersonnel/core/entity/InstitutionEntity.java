/*
 * An office listing: its name, address, working hours and contact number, all free-text strings
 * with plain accessors.
 */
package com.draroren.jdpersonnel.core.entity;

/**
 * 机构实体类
 */
public class InstitutionEntity {
    private String name;
    /**
     * Unlike the town pairs in other entities, there is no matching code field; this is the only
     * address value.
     */
    private String address_name;            // 地址
    private String time;                    // 工作时间
    private String tel;                     // 联系方式

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress_name() {
        return address_name;
    }

    public void setAddress_name(String address_name) {
        this.address_name = address_name;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }
}
