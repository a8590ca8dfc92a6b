/*
 * Serializable pair of a school grade id and its display name, both strings behind plain getters
 * and setters.
 */
package com.draroren.jdpersonnel.core.entity;

import java.io.Serializable;

/**
 * 年级实体类
 */
public class GradeEntity implements Serializable {
    private String grade_id;
    private String name;

    public String getGrade_id() {
        return grade_id;
    }

    public void setGrade_id(String grade_id) {
        this.grade_id = grade_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
