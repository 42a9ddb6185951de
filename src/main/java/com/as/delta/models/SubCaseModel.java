/*
 * Serializable holder for one sub case row: name, start date, status, response texts and a
 * case-created marker as strings, plus the last submission text and two int form settings, each
 * reached through a plain getter and setter pair.
 */
package com.as.delta.models;

import java.io.Serializable;

public class SubCaseModel implements Serializable {
    /**
     * Fields start with a capital letter, so Name and the setter's name parameter are different
     * identifiers and the setters assign without this.
     */
    String Name;
    String StartDate;
    String Status;
    String FormResponse;
    String FullFormWithResponse;
    /**
     * Kept as a String rather than a boolean; no parsing or checking happens here.
     */
    String IsCaseCreated;
    /**
     * The int fields default to 0 and the String fields to null until a setter runs.
     */
    int isQuaterlyFilledForm;
    String lastSubmissionData;
    int formCanBeFilledAfter;


    public String getIsCaseCreated() {
        return IsCaseCreated;
    }

    public void setIsCaseCreated(String isCaseCreated) {
        IsCaseCreated = isCaseCreated;
    }

    public String getName() {
        return Name;
    }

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
