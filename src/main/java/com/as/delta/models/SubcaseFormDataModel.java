/*
 * Serializable holder for a sub case form record: the same name, date, status, response and
 * scheduling fields as SubCaseModel, plus case, language and form content ids, form type, case
 * name, a conversion marker and a list of inner form entries. It does not extend SubCaseModel, so
 * a field added to one class is not present in the other.
 */
package com.as.delta.models;

import java.io.Serializable;
import java.util.ArrayList;

public class SubcaseFormDataModel implements Serializable {
    String Name;
    String StartDate;
    String Status;
    String FormResponse;
    String FullFormWithResponse;
    String IsCaseCreated;
    /**
     * Every id here is stored as a String, so a caller comparing against numeric ids has to parse
     * them first.
     */
    String CaseManagementdataID;
    String LanguageId;
    String Id;
    String FormcontentId;
    String FormType;
    String CaseName;
    /**
     * Text value like IsCaseCreated; no conversion to boolean is done here.
     */
    String IsConvertedToPrimaryCase;
    String lastSubmissionData;

    /**
     * Both ints default to 0 until set.
     */
    int isQuaterlyFilledForm;
    int formCanBeFilledAfter;


    /**
     * Returns the stored list itself, not a copy, so changes made by the caller show up in this
     * object.
     */
    public ArrayList<ListInnerFormSubcaseModel> getArlstlistInnerFormSubcase() {
        return arlstlistInnerFormSubcase;
    }

    /**
     * Keeps the caller's list reference; later edits to that list are visible here.
     */
    public void setArlstlistInnerFormSubcase(ArrayList<ListInnerFormSubcaseModel> arlstlistInnerFormSubcase) {
        this.arlstlistInnerFormSubcase = arlstlistInnerFormSubcase;
    }

    /**
     * Null until the setter runs; when this object is serialized each list element is serialized
     * too, so ListInnerFormSubcaseModel must be Serializable for that to succeed.
     */
    ArrayList<ListInnerFormSubcaseModel> arlstlistInnerFormSubcase;

    public String getIsCaseCreated() {
        return IsCaseCreated;
    }

    public void setIsCaseCreated(String isCaseCreated) {
        IsCaseCreated = isCaseCreated;
    }

    public String getName() {
        return Name;
    }

    /**
     * The parameter name differs from the field Name only by case, which is why the assignment
     * needs no this.
     */
    public void setName(String name) {
        Name = name;
    }

    public String getStartDate() {
        return StartDate;
    }

    public void setStartDate(String startDate) {
        StartDate = startDate;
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

    public String getCaseManagementdataID() {
        return CaseManagementdataID;
    }

    public void setCaseManagementdataID(String caseManagementdataID) {
        CaseManagementdataID = caseManagementdataID;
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

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getFormType() {
        return FormType;
    }

    public void setFormType(String formType) {
        FormType = formType;
    }

    public String getCaseName() {
        return CaseName;
    }

    public void setCaseName(String caseName) {
        CaseName = caseName;
    }

    public String getIsConvertedToPrimaryCase() {
        return IsConvertedToPrimaryCase;
    }

    public void setIsConvertedToPrimaryCase(String isConvertedToPrimaryCase) {
        IsConvertedToPrimaryCase = isConvertedToPrimaryCase;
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
