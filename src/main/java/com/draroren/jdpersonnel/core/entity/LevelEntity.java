/*
 * Pairs an identity level code with its display name, both strings behind plain getters and
 * setters.
 */
package com.draroren.jdpersonnel.core.entity;

/**
 * 身份实体类
 */
public class LevelEntity {
    private String level;
    private String level_name;              // 身份名称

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
}
