/*
 * Holds the same string fields as Editableengaggebean, minus IsDefaultEngagementForm and
 * IsFormCustom, with matching getters and setters and no validation or conversion. Values go in
 * one setter at a time and come out unchanged through the getters. Because it is Serializable and
 * holds only String fields, Java object serialization can write an instance whole.
 */
package com.as.delta.models;

import java.io.Serializable;

/**
 * No constructor is declared, so the implicit no-argument one leaves all nineteen fields null.
 */
public class EditenggaeBean implements Serializable {

    /**
     * Package access lets other classes in this package read or write these fields directly,
     * skipping the setters.
     */
    String Id;
    String ModuleId;
    String CaseManagementId;
    String UserId;
    String CaseName;
    /**
     * The four numbered Gl values and CustomGl are separate strings; nothing here ties them
     * together or checks their contents.
     */
    String Gl1;
    String Gl2;
    String Gl3;
    String Gl4;
    String CustomGl;
    String FormResponse;
    String CreatedDate;
    String Status;
    String ModifiedDate;
    /**
     * A field despite its name, which yields the doubled accessor names getSetIsGL4Editable and
     * setSetIsGL4Editable.
     */
    String setIsGL4Editable;
    /**
     * Independent of FormResponse: setting one leaves the other as it was.
     */
    String FullFormWithResponse;
    /**
     * Stored as text, so a flag value here is whatever string was set, and null until then.
     */
    String IsGeographyLevelEnabled;
    String GeoLevel;
    String CustomCaseLabel;

    public String getCustomCaseLabel() {
        return CustomCaseLabel;
    }

    public void setCustomCaseLabel(String customCaseLabel) {
        CustomCaseLabel = customCaseLabel;
    }

    /**
     * This getter and setIsGeographyLevelEnabled further down are separated by the GeoLevel
     * accessors but share the one field.
     */
    public String getIsGeographyLevelEnabled() {
        return IsGeographyLevelEnabled;
    }

    public String getGeoLevel() {
        return GeoLevel;
    }

    public void setGeoLevel(String geoLevel) {
        GeoLevel = geoLevel;
    }

    public void setIsGeographyLevelEnabled(String isGeographyLevelEnabled) {
        IsGeographyLevelEnabled = isGeographyLevelEnabled;
    }

    public String getSetIsGL4Editable() {
        return setIsGL4Editable;
    }

    public void setSetIsGL4Editable(String setIsGL4Editable) {
        this.setIsGL4Editable = setIsGL4Editable;
    }

    public String getFullFormWithResponse() {
        return FullFormWithResponse;
    }

    public void setFullFormWithResponse(String fullFormWithResponse) {
        FullFormWithResponse = fullFormWithResponse;
    }

    public String getModifiedDate() {
        return ModifiedDate;
    }

    public void setModifiedDate(String modifiedDate) {
        ModifiedDate = modifiedDate;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public String getId() {
        return Id;
    }

    public String getCreatedDate() {
        return CreatedDate;
    }

    public void setCreatedDate(String createdDate) {
        CreatedDate = createdDate;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getModuleId() {
        return ModuleId;
    }

    public void setModuleId(String moduleId) {
        ModuleId = moduleId;
    }

    public String getCaseManagementId() {
        return CaseManagementId;
    }

    public void setCaseManagementId(String caseManagementId) {
        CaseManagementId = caseManagementId;
    }

    public String getUserId() {
        return UserId;
    }

    public void setUserId(String userId) {
        UserId = userId;
    }

    public String getCaseName() {
        return CaseName;
    }

    public void setCaseName(String caseName) {
        CaseName = caseName;
    }

    public String getGl1() {
        return Gl1;
    }

    public void setGl1(String gl1) {
        Gl1 = gl1;
    }

    public String getGl2() {
        return Gl2;
    }

    public void setGl2(String gl2) {
        Gl2 = gl2;
    }

    public String getGl3() {
        return Gl3;
    }

    public void setGl3(String gl3) {
        Gl3 = gl3;
    }

    public String getGl4() {
        return Gl4;
    }

    public void setGl4(String gl4) {
        Gl4 = gl4;
    }

    public String getCustomGl() {
        return CustomGl;
    }

    public void setCustomGl(String customGl) {
        CustomGl = customGl;
    }

    public String getFormResponse() {
        return FormResponse;
    }

    public void setFormResponse(String formResponse) {
        FormResponse = formResponse;
    }
}
