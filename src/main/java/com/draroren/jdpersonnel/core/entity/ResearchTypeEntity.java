/*
 * Pairs a research-carrier type id, held as carrier_id, with its name; both are strings with plain
 * accessors.
 */
package com.draroren.jdpersonnel.core.entity;

/**
 * 科研载体类型实体类
 */
public class ResearchTypeEntity {
    private String carrier_id;
    private String name;

    public String getCarrier_id() {
        return carrier_id;
    }

    public void setCarrier_id(String carrier_id) {
        this.carrier_id = carrier_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
