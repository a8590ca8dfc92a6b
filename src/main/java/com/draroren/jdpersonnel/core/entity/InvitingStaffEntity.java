/*
 * Bundles three PersonnelEntity lists, town, mayor and person, into one Serializable object.
 */
package com.draroren.jdpersonnel.core.entity;

import java.io.Serializable;
import java.util.List;

public class InvitingStaffEntity implements Serializable {
    /**
     * Java serialization writes these lists too, so each list set here must itself be
     * serializable, along with its elements.
     */
    private List<PersonnelEntity> town;
    private List<PersonnelEntity> mayor;
    private List<PersonnelEntity> person;

    public List<PersonnelEntity> getTown() {
        return town;
    }

    public void setTown(List<PersonnelEntity> town) {
        this.town = town;
    }

    public List<PersonnelEntity> getMayor() {
        return mayor;
    }

    public void setMayor(List<PersonnelEntity> mayor) {
        this.mayor = mayor;
    }

    public List<PersonnelEntity> getPerson() {
        return person;
    }

    public void setPerson(List<PersonnelEntity> person) {
        this.person = person;
    }
}
