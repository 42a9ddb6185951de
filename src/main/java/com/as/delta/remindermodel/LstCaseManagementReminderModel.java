/*
 * Serializable top node of a section → form → reminder date tree: it holds a section id, its name
 * and a list of LstReminderInnerForm entries, which in turn hold LstReminderDateModel lists.
 */
package com.as.delta.remindermodel;

import java.io.Serializable;
import java.util.ArrayList;

public class LstCaseManagementReminderModel implements Serializable {

    int sectionId;
    String SectionName;
    /**
     * Stays null until the setter runs. The getter returns this same list object, so changes made
     * through it show up here.
     */
    ArrayList<LstReminderInnerForm> arListReminderInnerForm;

    public String getSectionName() {
        return SectionName;
    }

    public void setSectionName(String sectionName) {
        SectionName = sectionName;
    }

    public int getSectionId() {
        return sectionId;
    }

    public void setSectionId(int sectionId) {
        this.sectionId = sectionId;
    }

    public ArrayList<LstReminderInnerForm> getArListReminderInnerForm() {
        return arListReminderInnerForm;
    }

    public void setArListReminderInnerForm(ArrayList<LstReminderInnerForm> arListReminderInnerForm) {
        this.arListReminderInnerForm = arListReminderInnerForm;
    }
}
