/*
 * Carries one record as strings. It has the ids, case name, Gl values, responses, dates, status
 * and flag-like values also found in Editableengaggebean, plus a closed flag and a primary case
 * id, name and sub-case id. It also holds two lists, of ParentSubcaseModel and of
 * LastCaseManagementFormModel entries, which the accessors pass by reference. No method validates,
 * copies or converts anything.
 */
package com.as.delta.models;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * No constructor is declared, so its twenty-five strings and two lists all start null.
 */
public class FormListBean implements Serializable {

    /**
     * Fields have package access, so code in this package can change them without going through
     * the setters.
     */
    String Id;
    String ModuleId;
    String CaseManagementId;
    String UserId;
    String CaseName;
    /**
     * The four numbered Gl values and CustomGl are stored independently; nothing here checks them
     * against one another.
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
     * A field despite its name, which is why its accessors read getSetIsGL4Editable and
     * setSetIsGL4Editable.
     */
    String setIsGL4Editable;
    String FullFormWithResponse;
    String IsGeographyLevelEnabled;
    String GeoLevel;
    String IsFormCustom;
    /**
     * A flag held as text like the other Is-prefixed values; it is null until set, never false.
     */
    String IsFormClosed;
    String CustomCaseLabel;
    String IsDefaultEngagementForm;
    /**
     * PrimaryCaseId, PrimaryCaseName and PrimarySubCaseId are set one by one; nothing keeps them
     * in step with CaseManagementId or with each other.
     */
    String PrimaryCaseId;
    String PrimaryCaseName;
    String PrimarySubCaseId;
    /**
     * Java serialization of this bean succeeds only if the list elements are themselves
     * Serializable; a null or empty list needs nothing of them.
     */
    ArrayList<ParentSubcaseModel> parentSubcaseModelArrayList;
    /**
     * Starts null, so a caller iterating it before any list is set gets a NullPointerException.
     */
    ArrayList<LastCaseManagementFormModel> arlstlastCaseManagementFormModel;

    public String getPrimarySubCaseId() {
        return PrimarySubCaseId;
    }

    public void setPrimarySubCaseId(String primarySubCaseId) {
        PrimarySubCaseId = primarySubCaseId;
    }

    public String getPrimaryCaseName() {
        return PrimaryCaseName;
    }

    public void setPrimaryCaseName(String primaryCaseName) {
        PrimaryCaseName = primaryCaseName;
    }

    /**
     * Returns the stored list itself, so adding to or removing from the result changes this bean's
     * list.
     */
    public ArrayList<LastCaseManagementFormModel> getArlstlastCaseManagementFormModel() {
        return arlstlastCaseManagementFormModel;
    }

    /**
     * Keeps the caller's list reference, so later changes the caller makes to that list show up
     * here.
     */
    public void setArlstlastCaseManagementFormModel(ArrayList<LastCaseManagementFormModel> arlstlastCaseManagementFormModel) {
        this.arlstlastCaseManagementFormModel = arlstlastCaseManagementFormModel;
    }

    public String getPrimaryCaseId() {
        return PrimaryCaseId;
    }

    public void setPrimaryCaseId(String primaryCaseId) {
        PrimaryCaseId = primaryCaseId;
    }

    /**
     * getIsGeographyLevelEnabled and its setter are split by other accessors but share one field.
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

    public String getIsFormCustom() {
        return IsFormCustom;
    }

    public void setIsFormCustom(String isFormCustom) {
        IsFormCustom = isFormCustom;
    }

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

    /**
     * Hands out the same list held in the field, not a copy.
     */
    public ArrayList<ParentSubcaseModel> getParentSubcaseModelArrayList() {
        return parentSubcaseModelArrayList;
    }

    public void setParentSubcaseModelArrayList(ArrayList<ParentSubcaseModel> parentSubcaseModelArrayList) {
        this.parentSubcaseModelArrayList = parentSubcaseModelArrayList;
    }

    public String getIsFormClosed() {
        return IsFormClosed;
    }

    public void setIsFormClosed(String isFormClosed) {
        IsFormClosed = isFormClosed;
    }
}
