/*
 * Carries one ASHA's name, phone number, village, ids, module count, dates and geography as plain
 * text fields with accessors, and does no checking or conversion of its own. Being Serializable,
 * an instance can be put whole into an Intent extra or Bundle, and all seventeen fields travel
 * with it.
 */
package com.as.delta.models;

import java.io.Serializable;

/**
 * An ASHA as the supervisor's lists show her.
 */
public class AshaBean implements Serializable {

    /**
     * These fields have no access modifier, so any class in this package can read or change them
     * without the accessors. Each String field is null until it is set.
     */
    String FirstName;
    String LastName;
    String PhoneNumber;
    String VillageName;
    String VillageId;
    String RweUserId;
    String AshaProfileImage;
    /**
     * ModuleCounts is text, not a number. A caller that needs a count must parse it and handle
     * null or non-digit values itself.
     */
    String ModuleCounts;
    /**
     * StartDate and PassedDate are stored exactly as given, and no format is checked here, so any
     * conversion happens where they are shown.
     */
    String StartDate;
    String PassedDate;
    String AspNetUserId;
    String StateId;
    String StateName;
    String DistrictId;
    String DistrictName;
    String TalukaId;
    String TalukaName;

    public String getFirstName() {
        return FirstName;
    }

    public void setFirstName(String firstName) {
        this.FirstName = firstName;
    }

    public String getLastName() {
        return LastName;
    }

    public void setLastName(String lastName) {
        this.LastName = lastName;
    }

    public String getPhoneNumber() {
        return PhoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.PhoneNumber = phoneNumber;
    }

    public String getVillageName() {
        return VillageName;
    }

    public void setVillageName(String villageName) {
        this.VillageName = villageName;
    }

    public String getVillageId() {
        return VillageId;
    }

    public void setVillageId(String villageId) {
        this.VillageId = villageId;
    }

    public String getRweUserId() {
        return RweUserId;
    }

    public void setRweUserId(String rweUserId) {
        this.RweUserId = rweUserId;
    }

    public String getAshaProfileImage() {
        return AshaProfileImage;
    }

    public void setAshaProfileImage(String ashaProfileImage) {
        this.AshaProfileImage = ashaProfileImage;
    }

    public String getModuleCounts() {
        return ModuleCounts;
    }

    public void setModuleCounts(String moduleCounts) {
        this.ModuleCounts = moduleCounts;
    }

    public String getStartDate() {
        return StartDate;
    }

    public void setStartDate(String startDate) {
        this.StartDate = startDate;
    }

    public String getPassedDate() {
        return PassedDate;
    }

    public void setPassedDate(String passedDate) {
        this.PassedDate = passedDate;
    }

    /**
     * AspNetUserId and the state, district and taluka fields have setters only in this class, but
     * code in the same package can still read the fields directly.
     */
    public void setAspNetUserId(String aspNetUserId) {
        this.AspNetUserId = aspNetUserId;
    }

    public void setStateId(String stateId) {
        this.StateId = stateId;
    }

    public void setStateName(String stateName) {
        this.StateName = stateName;
    }

    public void setDistrictId(String districtId) {
        this.DistrictId = districtId;
    }

    public void setDistrictName(String districtName) {
        this.DistrictName = districtName;
    }

    public void setTalukaId(String talukaId) {
        this.TalukaId = talukaId;
    }

    public void setTalukaName(String talukaName) {
        this.TalukaName = talukaName;
    }
}
