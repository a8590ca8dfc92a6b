/*
 * Couples a task and an arrival time, both Strings, with one EnterpriseEntity in a Serializable
 * holder.
 */
package com.draroren.jdpersonnel.core.entity;

import java.io.Serializable;

public class ServiceUnitEntity implements Serializable {
    private String task;
    private String arrive_time;
    /**
     * Serializing this object also writes enterpriseEntity. When it is non-null, its class must be
     * serializable, or writing fails with NotSerializableException.
     */
    private EnterpriseEntity enterpriseEntity;

    public EnterpriseEntity getEnterpriseEntity() {
        return enterpriseEntity;
    }

    public void setEnterpriseEntity(EnterpriseEntity enterpriseEntity) {
        this.enterpriseEntity = enterpriseEntity;
    }


    public String getTask() {
        return task;
    }

    public void setTask(String task) {
        this.task = task;
    }

    public String getArrive_time() {
        return arrive_time;
    }

    public void setArrive_time(String arrive_time) {
        this.arrive_time = arrive_time;
    }
}
