/*
 * Serializable middle node of the reminder tree. It carries section and form ids, display strings
 * and a list of LstReminderDateDetailModel entries. LstReminderInnerForm keeps lists of these.
 */
package com.as.delta.remindermodel;

import java.io.Serializable;
import java.util.ArrayList;

public class LstReminderDateModel implements Serializable {

    /**
     * Both ids default to 0 when never set, so a zero id cannot be told apart from an unset one.
     */
    int sectionId;
    int formId;
    /**
     * sectionName and formLable repeat values the enclosing section and form objects also hold.
     * Nothing keeps the copies in step, so changing one side leaves the other as it was.
     */
    String mainRminderDate, reminderMessage, formLable, sectionName, caseNameTitle;
    /**
     * Null until set; the getter hands out the stored list itself rather than a copy.
     */
    ArrayList<LstReminderDateDetailModel> arListReminderDateDetailModel;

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

    public ArrayList<LstReminderDateDetailModel> getArListReminderDateDetailModel() {
        return arListReminderDateDetailModel;
    }

    public void setArListReminderDateDetailModel(ArrayList<LstReminderDateDetailModel> arListReminderDateDetailModel) {
        this.arListReminderDateDetailModel = arListReminderDateDetailModel;
    }

    public String getCaseNameTitle() {
        return caseNameTitle;
    }

    public void setCaseNameTitle(String caseNameTitle) {
        this.caseNameTitle = caseNameTitle;
    }

    public String getSectionName() {
        return sectionName;
    }

    public void setSectionName(String sectionName) {
        this.sectionName = sectionName;
    }

    public String getFormLable() {
        return formLable;
    }

    public void setFormLable(String formLable) {
        this.formLable = formLable;
    }
}
