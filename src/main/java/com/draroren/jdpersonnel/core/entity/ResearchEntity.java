/*
 * Pairs a research-carrier id with its name, both strings behind plain getters and setters.
 */
package com.draroren.jdpersonnel.core.entity;

/**
 * 科研载体实体类
 */
public class ResearchEntity {
    private String id;
    private String name;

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
}
