/*
 * Serializable form entry within a section: two ids, a label and a list of LstReminderDateModel
 * entries, linking the section level to its reminder dates.
 */
package com.as.delta.remindermodel;

import java.io.Serializable;
import java.util.ArrayList;

public class LstReminderInnerForm implements Serializable {

    int sectionId;
    int formId;
    String formLable;

    /**
     * Null until setArListReminderDateModel runs; the getter returns the same list object.
     */
    ArrayList<LstReminderDateModel> arListReminderDateModel;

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

    public String getFormLable() {
        return formLable;
    }

    public void setFormLable(String formLable) {
        this.formLable = formLable;
    }

    public ArrayList<LstReminderDateModel> getArListReminderDateModel() {
        return arListReminderDateModel;
    }

    public void setArListReminderDateModel(ArrayList<LstReminderDateModel> arListReminderDateModel) {
        this.arListReminderDateModel = arListReminderDateModel;
    }
}
