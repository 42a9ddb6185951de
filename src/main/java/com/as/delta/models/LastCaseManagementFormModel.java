/*
 * Plain serializable holder for one case-management section: string identifiers, order and status
 * values, plus a list of ListInnerForm entries. Getters and setters read and write the fields
 * directly with no checks or conversion, so every value is whatever string the caller set, and any
 * field never set stays null.
 */
package com.as.delta.models;

import java.io.Serializable;
import java.util.ArrayList;

public class LastCaseManagementFormModel implements Serializable {

    String SectionId, SectionName;

    /**
     * Returns the stored list itself, not a copy, so a caller's changes to it show up in this
     * object; null until setArlstlistInnerForm is called.
     */
    public ArrayList<ListInnerForm> getArlstlistInnerForm() {
        return arlstlistInnerForm;
    }

    public void setArlstlistInnerForm(ArrayList<ListInnerForm> arlstlistInnerForm) {
        this.arlstlistInnerForm = arlstlistInnerForm;
    }

    /**
     * Java serialization carries this list along with the section, and ListInnerForm also
     * implements Serializable.
     */
    ArrayList<ListInnerForm> arlstlistInnerForm;

    public String getSectionId() {
        return SectionId;
    }

    public void setSectionId(String sectionId) {
        SectionId = sectionId;
    }

    public String getSectionName() {
        return SectionName;
    }

    public void setSectionName(String sectionName) {
        SectionName = sectionName;
    }

    public String getCaseManagementId() {
        return CaseManagementId;
    }

    public void setCaseManagementId(String caseManagementId) {
        CaseManagementId = caseManagementId;
    }

    public String getDisplayOrderNumber() {
        return DisplayOrderNumber;
    }

    public void setDisplayOrderNumber(String displayOrderNumber) {
        DisplayOrderNumber = displayOrderNumber;
    }

    public String getIsDeleted() {
        return IsDeleted;
    }

    public void setIsDeleted(String isDeleted) {
        IsDeleted = isDeleted;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }

    /**
     * Despite the list-like name, this property is a single String, not a collection.
     */
    public String getLstCaseManagementSectionContentModel() {
        return lstCaseManagementSectionContentModel;
    }

    public void setLstCaseManagementSectionContentModel(String lstCaseManagementSectionContentModel) {
        this.lstCaseManagementSectionContentModel = lstCaseManagementSectionContentModel;
    }

    /**
     * These fields are package-private, so other classes in com.as.delta.models can read or write
     * them without the accessors.
     */
    String CaseManagementId, DisplayOrderNumber, IsDeleted, Status, lstCaseManagementSectionContentModel;


}
