/*
 * Holds one section record: display order, section name, CaseManagementId and section id, plus a
 * list of ListInnerFormSubcaseModel entries. Its accessors read and write the fields directly.
 */
package com.as.delta.models;

import java.io.Serializable;
import java.util.ArrayList;

public class ParentSubcaseModel implements Serializable {
    String DisplayOrderNumber;
    String SectionName;
    String CaseManagementId;
    String SectionId;

    public ArrayList<ListInnerFormSubcaseModel> getArlstlistInnerFormSubcase() {
        return arlstlistInnerFormSubcase;
    }

    public void setArlstlistInnerFormSubcase(ArrayList<ListInnerFormSubcaseModel> arlstlistInnerFormSubcase) {
        this.arlstlistInnerFormSubcase = arlstlistInnerFormSubcase;
    }
    /**
     * Has no initializer, so this list is null until setArlstlistInnerFormSubcase is called. After
     * that the getter returns the caller's own list, not a copy.
     */
    ArrayList<ListInnerFormSubcaseModel> arlstlistInnerFormSubcase;

    public String getDisplayOrderNumber() {
        return DisplayOrderNumber;
    }

    public void setDisplayOrderNumber(String displayOrderNumber) {
        // The capitalised field names differ from the parameter names, so these bare assignments
        // reach the fields without this.
        DisplayOrderNumber = displayOrderNumber;
    }

    public String getCaseManagementId() {
        return CaseManagementId;
    }

    public void setCaseManagementId(String caseManagementId) {
        CaseManagementId = caseManagementId;
    }

    public String getSectionName() {
        return SectionName;
    }

    public void setSectionName(String sectionName) {
        SectionName = sectionName;
    }

    public String getSectionId() {
        return SectionId;
    }

    public void setSectionId(String sectionId) {
        SectionId = sectionId;
    }
}
