/*
 * Carries one record as plain strings: ids for module, case management and user, a case name, four
 * numbered Gl values and a custom one, two response texts, dates, status and several flag-like
 * values. Callers fill it field by field through the setters and read it back through the getters.
 * No method checks, trims or converts a value. Being Serializable with only String fields, an
 * instance can be written whole by Java object serialization.
 */
package com.as.delta.models;

import java.io.Serializable;

/**
 * Only the implicit no-argument constructor exists, so a new instance holds null in all twenty-one
 * fields until the setters run.
 */
public class Editableengaggebean implements Serializable {

    /**
     * Fields have package access, so classes in this package can read or write them directly,
     * bypassing the accessors.
     */
    String Id;
    String ModuleId;
    String CaseManagementId;
    String UserId;
    String CaseName;
    /**
     * Gl1 to Gl4 and CustomGl are five independent strings; setting one never touches the others,
     * and nothing here keeps them consistent.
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
     * This is a field despite its name, so its accessors come out as getSetIsGL4Editable and
     * setSetIsGL4Editable.
     */
    String setIsGL4Editable;
    /**
     * Kept apart from FormResponse; writing either one leaves the other unchanged.
     */
    String FullFormWithResponse;
    String IsGeographyLevelEnabled;
    String GeoLevel;
    String CustomCaseLabel;
    /**
     * Like the other Is-prefixed values this is a string, so callers compare text rather than a
     * boolean, and an unset value reads as null.
     */
    String IsDefaultEngagementForm;

    public String getIsFormCustom() {
        return IsFormCustom;
    }

    public void setIsFormCustom(String isFormCustom) {
        IsFormCustom = isFormCustom;
    }

    /**
     * Declared after its accessors; where a field sits in the class body does not change how the
     * accessors reach it.
     */
    String IsFormCustom;

    public String getCustomCaseLabel() {
        return CustomCaseLabel;
    }

    public void setCustomCaseLabel(String customCaseLabel) {
        CustomCaseLabel = customCaseLabel;
    }

    public String getIsDefaultEngagementForm() {
        return IsDefaultEngagementForm;
    }

    public void setIsDefaultEngagementForm(String isDefaultEngagementForm) {
        IsDefaultEngagementForm = isDefaultEngagementForm;
    }

    public String getGeoLevel() {
        return GeoLevel;
    }

    public void setGeoLevel(String geoLevel) {
        GeoLevel = geoLevel;
    }

    public String getIsGeographyLevelEnabled() {
        return IsGeographyLevelEnabled;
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
