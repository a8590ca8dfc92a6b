/*
 * Holds one selectable type option with an id, a name and a check flag. Because it implements
 * Serializable, it can be passed whole through Java serialization, for example as an Intent extra.
 */
package com.draroren.jdpersonnel.core.entity;

import java.io.Serializable;

/**
 * 类型选择实体类
 */
public class TypeEntity implements Serializable {
    private String id;
    private String name;
    /**
     * The check flag is a String, so a selection test compares text rather than a boolean.
     */
    private String check;                   // 1:选中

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

    public String getCheck() {
        return check;
    }

    public void setCheck(String check) {
        this.check = check;
    }
}
