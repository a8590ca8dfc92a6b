/*
 * Pairs an industry-domain id with its display name as two strings, exposed through plain getters
 * and setters.
 */
package com.draroren.jdpersonnel.core.entity;

/**
 * 行业领域实体类
 */
public class DomainEntity {
    private String domain_id;
    private String name;

    public String getDomain_id() {
        return domain_id;
    }

    public void setDomain_id(String domain_id) {
        this.domain_id = domain_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
