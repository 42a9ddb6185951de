/*
 * Serializable record for one form entry: string identifiers, label, order and counts, a raw JSON
 * string, a list of FormData items, and three int values. Getters and setters read and write the
 * fields directly with no checks, so string fields start null and int fields start at 0 until set.
 * LastCaseManagementFormModel keeps a list of these under each section.
 */
package com.as.delta.models;

import java.io.Serializable;
import java.util.ArrayList;

public class ListInnerForm implements Serializable {

    /**
     * CompletedNumber and InProgressNumber are kept as strings, so callers must parse them before
     * doing arithmetic. FormJson holds JSON text that this class never parses.
     */
    String FormId, FormLable, DisplayOrderNumber, CompletedNumber, InProgressNumber, LanguageId, FormcontentId, Id,FormJson;
    ArrayList<FormData> arlstformData;
    /**
     * These ints default to 0, so a value that was never set reads the same as an explicit 0.
     */
    int parentposition,isQuaterlyFilledForm,formCanBeFilledAfter;
    /**
     * Stored and returned as given; no parsing happens here.
     */
    String lastSubmissionData;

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

    public int getParentposition() {
        return parentposition;
    }

    public void setParentposition(int parentposition) {
        this.parentposition = parentposition;
    }

    public String getFormId() {
        return FormId;
    }

    public void setFormId(String formId) {
        FormId = formId;
    }

    public String getFormLable() {
        return FormLable;
    }

    public void setFormLable(String formLable) {
        FormLable = formLable;
    }

    public String getDisplayOrderNumber() {
        return DisplayOrderNumber;
    }

    public void setDisplayOrderNumber(String displayOrderNumber) {
        DisplayOrderNumber = displayOrderNumber;
    }

    public String getCompletedNumber() {
        return CompletedNumber;
    }

    public void setCompletedNumber(String completedNumber) {
        CompletedNumber = completedNumber;
    }

    public String getInProgressNumber() {
        return InProgressNumber;
    }

    public void setInProgressNumber(String inProgressNumber) {
        InProgressNumber = inProgressNumber;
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

    public String getFormJson() {
        return FormJson;
    }

    public void setFormJson(String formJson) {
        FormJson = formJson;
    }

    /**
     * Returns the stored list, not a copy; null unless setArlstformData was called.
     */
    public ArrayList<FormData> getArlstformData() {
        return arlstformData;
    }

    public void setArlstformData(ArrayList<FormData> arlstformData) {
        this.arlstformData = arlstformData;
    }

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

}
