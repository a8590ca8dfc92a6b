/*
 * Serializable pair of a school id and its name as strings. Here school_id identifies a school,
 * unlike ChildrenSchoolEntity's school_id, whose note marks it as an application id.
 */
package com.draroren.jdpersonnel.core.entity;

import java.io.Serializable;

/**
 * 学校实体类
 */
public class SchoolEntity implements Serializable {
    private String school_id;
    private String name;

    public String getSchool_id() {
        return school_id;
    }

    public void setSchool_id(String school_id) {
        this.school_id = school_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
