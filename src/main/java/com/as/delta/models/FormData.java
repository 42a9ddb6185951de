/*
 * Carries one record with ids for itself, its language, form content and case management data,
 * plus a case name, creation date, status, response texts, last submission data, a form type and
 * two integer settings. Everything passes through unchanged with no validation. As a Serializable
 * type, an instance can be written by Java object serialization.
 */
package com.as.delta.models;

import java.io.Serializable;

/**
 * Only the implicit no-argument constructor exists, so the strings start null and the two ints
 * start at 0.
 */
public class FormData implements Serializable {

    /**
     * Package-private fields let classes in this package skip the accessors.
     */
    String Id;
    String LanguageId;
    String FormcontentId;
    String CaseManagementdataID;
    /**
     * A flag kept as a string, not a boolean, so an unset value reads as null.
     */
    String IsConvertedToPrimaryCase;
    String CaseName;
    String CreatedDate;
    String Status;
    String FormResponse;
    /**
     * Held separately from FormResponse and lastSubmissionData; setting one changes neither of the
     * others.
     */
    String FullFormWithResponse;
    String lastSubmissionData;
    /**
     * Unlike the string flags this is an int, so an unset value is 0 rather than null.
     */
    int isQuaterlyFilledForm;
    /**
     * An int whose meaning is left to callers; no range is checked, so a negative value is stored
     * as given.
     */
    int formCanBeFilledAfter;

    public String getFormType() {
        return FormType;
    }

    public void setFormType(String formType) {
        FormType = formType;
    }

    /**
     * Declared below its accessors; its position in the class has no effect on them.
     */
    String FormType;


    public String getCaseManagementdataID() {
        return CaseManagementdataID;
    }

    public void setCaseManagementdataID(String caseManagementdataID) {
        CaseManagementdataID = caseManagementdataID;
    }

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getLanguageId() {
        return LanguageId;
    }

    public void setLanguageId(String languageId) {
        LanguageId = languageId;
    }

    public String getFormcontentId() {
        return FormcontentId;
    }

    public void setFormcontentId(String formcontentId) {
        FormcontentId = formcontentId;
    }

    public String getIsConvertedToPrimaryCase() {
        return IsConvertedToPrimaryCase;
    }

    public void setIsConvertedToPrimaryCase(String isConvertedToPrimaryCase) {
        IsConvertedToPrimaryCase = isConvertedToPrimaryCase;
    }

    public String getCaseName() {
        return CaseName;
    }

    public void setCaseName(String caseName) {
        CaseName = caseName;
    }

    public String getCreatedDate() {
        return CreatedDate;
    }

    public void setCreatedDate(String createdDate) {
        CreatedDate = createdDate;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public String getFormResponse() {
        return FormResponse;
    }

    public void setFormResponse(String formResponse) {
        FormResponse = formResponse;
    }

    public String getFullFormWithResponse() {
        return FullFormWithResponse;
    }

    public void setFullFormWithResponse(String fullFormWithResponse) {
        FullFormWithResponse = fullFormWithResponse;
    }

    public String getLastSubmissionData() {
        return lastSubmissionData;
    }

    public void setLastSubmissionData(String lastSubmissionData) {
        this.lastSubmissionData = lastSubmissionData;
    }

    public int getIsQuaterlyFilledForm() {
        return isQuaterlyFilledForm;
    }

    public void setIsQuaterlyFilledForm(int isQuaterlyFilledForm) {
        this.isQuaterlyFilledForm = isQuaterlyFilledForm;
    }

    public int getFormCanBeFilledAfter() {
        return formCanBeFilledAfter;
    }

    public void setFormCanBeFilledAfter(int formCanBeFilledAfter) {
        this.formCanBeFilledAfter = formCanBeFilledAfter;
    }
}
