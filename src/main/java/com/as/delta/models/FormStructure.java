/*
 * Pairs a language id and a form content id with a form JSON string; the JSON is kept as raw text
 * and never parsed here.
 */
package com.as.delta.models;

import java.io.Serializable;

/**
 * Serializable with only String fields, so Java serialization writes all three.
 */
public class FormStructure implements Serializable {

    String LanguageId;
    String FormcontentId;
    String FormJson;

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
}
