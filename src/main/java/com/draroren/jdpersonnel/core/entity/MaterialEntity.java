/*
 * One required document for a project application, together with the images already uploaded for
 * it. The class is Serializable, and writing it also writes lists, whose ImageEntity elements are
 * Serializable as well.
 */
package com.draroren.jdpersonnel.core.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 项目申报材料实体类
 */
public class MaterialEntity implements Serializable {
    private String material_id;
    private String name;                    // 材料名称
    /**
     * getLists returns this same list object, not a copy; it is null unless set.
     */
    private List<ImageEntity> lists;        // 已上传的图片

    public String getMaterial_id() {
        return material_id;
    }

    public void setMaterial_id(String material_id) {
        this.material_id = material_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<ImageEntity> getLists() {
        return lists;
    }

    public void setLists(List<ImageEntity> lists) {
        this.lists = lists;
    }
}
