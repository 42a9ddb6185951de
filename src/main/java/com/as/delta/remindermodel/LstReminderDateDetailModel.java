/*
 * Serializable leaf of the reminder tree, kept in lists by LstReminderDateModel: a section id, a
 * form id and three strings, all set and read through plain accessors with no checks.
 */
package com.as.delta.remindermodel;

import java.io.Serializable;

public class LstReminderDateDetailModel implements Serializable {

    int sectionId;
    int formId;
    /**
     * All three strings start as null and are returned unchanged, so callers must handle null
     * themselves.
     */
    String mainRminderDate, reminderMessage, informationString;

    public int getSectionId() {
        return sectionId;
    }

    public void setSectionId(int sectionId) {
        this.sectionId = sectionId;
    }

    public int getFormId() {
        return formId;
    }

    public void setFormId(int formId) {
        this.formId = formId;
    }

    public String getMainRminderDate() {
        return mainRminderDate;
    }

    public void setMainRminderDate(String mainRminderDate) {
        this.mainRminderDate = mainRminderDate;
    }

    public String getReminderMessage() {
        return reminderMessage;
    }

    public void setReminderMessage(String reminderMessage) {
        this.reminderMessage = reminderMessage;
    }

    public String getInformationString() {
        return informationString;
    }

    public void setInformationString(String informationString) {
        this.informationString = informationString;
    }
}
