/*
 * Serializable holder for a form's JSON definition with its language and form content ids, the
 * last submission text and two int form settings, each read and written through a getter and
 * setter.
 */
package com.as.delta.models;

import java.io.Serializable;

public class SubcaseFormStructureModel implements Serializable {
    /**
     * Raw JSON text; this class neither parses nor validates it.
     */
    String FormJson;

    public String getLastSubmissionData() {
        return lastSubmissionData;
    }

    public void setLastSubmissionData(String lastSubmissionData) {
        this.lastSubmissionData = lastSubmissionData;
    }

    /**
     * Declared after the first accessor pair; Java field order does not affect access, and these
     * Strings start as null.
     */
    String LanguageId;
    String FormcontentId;
    String lastSubmissionData;
    int isQuaterlyFilledForm;
    int formCanBeFilledAfter;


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

    public String getFormJson() {
        return FormJson;
    }

    public void setFormJson(String formJson) {
        FormJson = formJson;
    }

    public String getFormcontentId() {
        return FormcontentId;
    }

    public void setFormcontentId(String formcontentId) {
        FormcontentId = formcontentId;
    }

    public String getLanguageId() {
        return LanguageId;
    }

    public void setLanguageId(String languageId) {
        LanguageId = languageId;
    }
}
