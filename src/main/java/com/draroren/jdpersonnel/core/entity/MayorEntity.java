/*
 * Serializable holder of a single string, the owning unit, with a getter and setter.
 */
package com.draroren.jdpersonnel.core.entity;

import java.io.Serializable;

/**
 * 市长帮实体类
 */
public class MayorEntity implements Serializable {
    private String unit;                    // 所属单位

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }
}
