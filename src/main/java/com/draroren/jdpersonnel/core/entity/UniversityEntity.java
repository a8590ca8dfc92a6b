/*
 * Holds one university record with an id, name, address, leading disciplines and research-transfer
 * text, each a String with a plain getter and setter. As a Serializable class it can travel whole,
 * for example as an Intent extra.
 */
package com.draroren.jdpersonnel.core.entity;

import java.io.Serializable;

/**
 * 高校实体类
 */
public class UniversityEntity implements Serializable {
    private String id;
    private String name;
    private String address_detail;          // 地址
    /**
     * advantage and achievement are free text, and the class neither splits nor formats them.
     */
    private String advantage;               // 一流学科
    private String achievement;             // 成果转化

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress_detail() {
        return address_detail;
    }

    public void setAddress_detail(String address_detail) {
        this.address_detail = address_detail;
    }

    public String getAdvantage() {
        return advantage;
    }

    public void setAdvantage(String advantage) {
        this.advantage = advantage;
    }

    public String getAchievement() {
        return achievement;
    }

    public void setAchievement(String achievement) {
        this.achievement = achievement;
    }
}
